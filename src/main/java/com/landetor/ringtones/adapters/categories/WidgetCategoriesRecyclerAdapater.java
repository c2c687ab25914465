package com.landetor.ringtones.adapters.categories;

import android.graphics.PorterDuff;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.helper.utils.Utils;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.R;

/**
 * Category list for the widget screen: no native ads, no download, delete or unlock controls, and
 * a row tap opens the category. The screen lists only categories that can be opened.
 */
public class WidgetCategoriesRecyclerAdapater extends CategoriesRecyclerAdapater {

    /**
     * Left empty, so every list item is a CategoryModel, which the casts in onBindViewHolder rely
     * on.
     */
    @Override
    protected void InsertNativeadsInAppropriatePositions() {
        // No native ads are inserted in this list
    }

    /**
     * Binds only the name, the ringtone count and the icon. Every download, action, premium and
     * in-app control of the base row stays hidden.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryModel currentCategory = (CategoryModel) recyclerArrayList.get(position);
        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;

        categoryHolder.categoryName.setText(currentCategory.getCategoryName(Utils.GetTwoLetterCurrentLocale(AppClass.getAppContext())));
        categoryHolder.category_num_of_ringtones.setText(Utils.ReturnLocalizedTextForNumOfRingtonesInCategory(AppClass.getAppContext(), currentCategory.getNumOfRingtones()));
        // mutate() gives this row its own drawable state, so the tint does not spread to other
        // rows that use the same drawable resource.
        categoryHolder.category_icon_bg.getDrawable().mutate().setColorFilter(currentCategory.getCategoryColor(), PorterDuff.Mode.MULTIPLY);

        // The placeholder shows until the image arrives. The icon is scaled to fit a square of the
        // category icon size and keeps its aspect ratio.
        AppClass.getPicassoInstance()
                .load(currentCategory.getCategoryIconUrl())
                .placeholder(R.drawable.category_icon_place_holder)
                .resize(Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()), Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()))
                .centerInside()
                .into(categoryHolder.category_icon);

        // Recycled rows are reset to a plain row every bind.
        categoryHolder.downloadStateWrap.setVisibility(View.INVISIBLE);
        categoryHolder.listItemActionsWrapper.setVisibility(View.INVISIBLE);
        categoryHolder.premiumCategoriesActionsWrapper.setVisibility(View.INVISIBLE);
        categoryHolder.inapptLabelWrapper.setVisibility(View.INVISIBLE);
        categoryHolder.not_active_alpha_mask.setVisibility(View.INVISIBLE);
        categoryHolder.itemView.findViewById(R.id.click_blocker).setVisibility(View.INVISIBLE);

        // The listener is set again on every bind, so a recycled row opens the category it shows
        // now, not the one it showed before.
        categoryHolder.wholeViewWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoriesRecyclerAdapaterInterface.OpenCategoryClicked(currentCategory);
            }
        });
    }
}
