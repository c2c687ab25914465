/*
 * Feeds an auto-scrolling pager with promo category pages. It reports a huge page count and folds
 * each position back onto the real list with a modulo. Each page is inflated per position, colored
 * from its view model, given its image through Picasso, and wired to a click handler. Replacing
 * the list rebuilds every page, because getItemPosition reports all pages as gone.
 */
package com.landetor.ringtones.custom.views.helper.promocategories.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.PagerAdapter;

import com.landetor.ringtones.custom.views.helper.promocategories.InfiniteAutoScrollViewPager;
import com.landetor.ringtones.custom.views.helper.promocategories.models.PromoCategoryUnlockViewModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

import java.util.ArrayList;

public class PromoCategoriesVPagerAdapter extends PagerAdapter {

    /**
     * Package-visible, and replaced as a whole by SetNewListOfCategories.
     */
    ArrayList<PromoCategoryUnlockViewModel> listOfPromoCategories = new ArrayList<>();
    private Context mContext;

    public PromoCategoriesVPagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Maps a fake pager position onto a list index. With 5 categories, position 12 gives 12 % 5 =
     * 2.
     */
    public int calculateRealPosition(int position) {
        if(listOfPromoCategories.size() > 0) {
            return position % (listOfPromoCategories.size());
        }
        return 5;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.promo_category_pager_item, container, false);
        // The layout is both the page's view and its key: isViewFromObject matches it by identity
        // and destroyItem removes it.
        container.addView(layout);

        // Without categories the page stays as inflated, with no data and no click handler.
        if(listOfPromoCategories.size() > 0) {
            TextView categoryName = layout.findViewById(R.id.category_name);
            ImageView imgPromo = layout.findViewById(R.id.promo_image);
            View ctaBtnWrap = layout.findViewById(R.id.cta_btn_wrap);
            TextView callToActionLabel = layout.findViewById(R.id.label);

            int realPosition = calculateRealPosition(position);

            PromoCategoryUnlockViewModel promoCategoryUnlockViewModel = listOfPromoCategories.get(realPosition);

            //Setup custom colors
            int callToActionColor = promoCategoryUnlockViewModel.getCallToActionColor();
            int callToActionLabelColor = promoCategoryUnlockViewModel.getCallToActionLabelColor();
            int categoryNameTxtColor = promoCategoryUnlockViewModel.getCategoryNameTxtColor();

            categoryName.setText(Utils.ReturnLocalizedCategoryName(promoCategoryUnlockViewModel.getPromoCategory().getCategoryID(), mContext));
            categoryName.setTextColor(categoryNameTxtColor);
            // The fill is the call-to-action color with its alpha replaced, while the stroke below
            // keeps the full color.
            int callToActionFinalBackgroundColor = ColorUtils.setAlphaComponent(callToActionColor, Utils.CalculateIntAlpha(0.9f));
            // Mutates this page's own copy of the inflated drawable, so pages keep their colors; the
            // cast requires the cta_btn_wrap background to be a GradientDrawable.
            GradientDrawable ctaBtnBackground = (GradientDrawable) ctaBtnWrap.getBackground().mutate();
            ctaBtnBackground.setStroke(Utils.ReturnPixelValueFromDimensDP(R.dimen.promo_call_to_action_shape_stroke_width),
                    callToActionColor);
            ctaBtnBackground.setColor(callToActionFinalBackgroundColor);
            callToActionLabel.setTextColor(promoCategoryUnlockViewModel.getCallToActionLabelColor());

            // The broken_image drawable shows until the image loads.
            AppClass.getPicassoInstance()
                    .load(promoCategoryUnlockViewModel.getPromoCategoryImageUrl())
                    .placeholder(R.drawable.broken_image)
                    .into(imgPromo);

            // If the full app is bought, RewordUser gets the category right away. Otherwise in-app
            // categories open the in-app screen and the rest go to
            // ForceShowPremiumCategoryWatchVideo. This depends on
            // MainActivity.mainActivityInstance being set.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Utils.IsFullAppBought(mContext)){
                        MainActivity.mainActivityInstance.RewordUser(promoCategoryUnlockViewModel.getPromoCategory());
                    }
                    else{
                        if(promoCategoryUnlockViewModel.getPromoCategory().isCategoryForInapp(mContext)){
                            MainActivity.mainActivityInstance.ShowInappCustomScreen();
                        }
                        else {
                            MainActivity.mainActivityInstance.ForceShowPremiumCategoryWatchVideo(promoCategoryUnlockViewModel.getPromoCategory(), true);
                        }
                    }
                }
            });
        }

        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Return a huge number for "simulating" infinite scroll with this format:
        return InfiniteAutoScrollViewPager.INFINITE_VIEW_PAGER_FAKE_NUM_OF_ELEMENTS;
    }

    /**
     * The real category count, unlike the fake count that getCount reports.
     */
    public int GetRealNumOfElements(){
        return listOfPromoCategories.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Stores the given list itself and notifies the pager, which then destroys and re-instantiates
     * every page because of getItemPosition.
     */
    public void SetNewListOfCategories(ArrayList<PromoCategoryUnlockViewModel> listCategories){
        listOfPromoCategories = listCategories;
        notifyDataSetChanged();
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged drop every page, so no page keeps data from an old
     * list.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
