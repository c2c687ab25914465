/*
 * Hosts the auto-scrolling promo pager with a page indicator and fills it with the premium
 * categories that are still locked. RefreshListOfCategories sorts the shared list held by
 * RingtoneChooser and filters it. It then either builds a new adapter or, when fewer than two
 * entries remain, asks MainActivity to drop the promo view. A page-change listener maps fake pager
 * positions back to real ones for the indicator, recenters the pager when it reaches either end of
 * its range, and pauses or resumes the timer according to the scroll state.
 */
package com.landetor.ringtones.custom.views.helper.promocategories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.landetor.ringtones.custom.views.helper.promocategories.RingtoneOfTheDayChooser.RingtoneChooser;
import com.landetor.ringtones.custom.views.helper.promocategories.adapters.PromoCategoriesVPagerAdapter;
import com.landetor.ringtones.custom.views.helper.promocategories.models.PromoCategoryUnlockViewModel;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PromoCategoriesPagerView extends RelativeLayout {

    InfiniteAutoScrollViewPager loopingViewPager;
    PageIndicatorView pageIndicatorView;
    PromoCategoriesVPagerAdapter adapter;
    private Context context;

    public PromoCategoriesPagerView(Context context) {
        super(context);
        init(context);
    }


    public PromoCategoriesPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public PromoCategoriesPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View v = View.inflate(context, R.layout.promo_categories_pager_view, this);

        loopingViewPager = v.findViewById(R.id.promo_viewpager);
        pageIndicatorView = v.findViewById(R.id.page_indicator_view);

        // Returns the field rather than a captured value, so the pager always sees the adapter
        // most recently assigned by RefreshListOfCategories; before the first refresh this is
        // null.
        loopingViewPager.setInfiniteAutoScroolViewPagerInterface(new InfiniteAutoScrollViewPager.InfiniteAutoScroolViewPagerInterface() {
            @Override
            public PromoCategoriesVPagerAdapter returnPager() {
                return adapter;
            }
        });

        loopingViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reaching the first or last fake page recenters the pager instead of updating the
                // indicator.
                if (position == 0 || position == InfiniteAutoScrollViewPager.INFINITE_VIEW_PAGER_FAKE_NUM_OF_ELEMENTS - 1)
                    loopingViewPager.ResetPositionOfPager();
                else {
                    int realPagerPosition = loopingViewPager.ReturnRealPagerPosition(position);
                    pageIndicatorView.setSelection(realPagerPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The timer pauses only while the user drags and restarts on idle or settling.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        //Idle
                        loopingViewPager.ResumeAutoScroll();
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        //Dragging
                        loopingViewPager.PauseAutoScroll();
                        break;
                    default:
                        loopingViewPager.ResumeAutoScroll();
                        break;
                }
            }
        });
    }

    public void RefreshListOfCategories() {

        //Sort categories by their position in the JSON list
        Collections.sort(RingtoneChooser.promoCategoryUnlockViewModelArrayList, new Comparator<PromoCategoryUnlockViewModel>() {
            @Override
            public int compare(PromoCategoryUnlockViewModel o1, PromoCategoryUnlockViewModel o2) {

                int firstRingtoneCategoryPos = o1.getPromoCategory().getJsonPositionInList();
                int secondRingtoneCategoryPos = o2.getPromoCategory().getJsonPositionInList();

                // Ascending order: positions 4 and 2 return 1, which places the category at
                // position 2 first.
                if (firstRingtoneCategoryPos < secondRingtoneCategoryPos) {
                    return -1;
                } else if (firstRingtoneCategoryPos == secondRingtoneCategoryPos) return 0;
                else return 1;
            }
        });


        ArrayList<PromoCategoryUnlockViewModel> arrayViewModels = new ArrayList<PromoCategoryUnlockViewModel>();

        for (PromoCategoryUnlockViewModel promoCategoryUnlockViewModel : RingtoneChooser.promoCategoryUnlockViewModelArrayList) {

            // Only premium categories that are not yet unlocked are kept; free ones and unlocked
            // premium ones are skipped.
            if (promoCategoryUnlockViewModel.getPromoCategory().isCategoryPremium(context) == false) continue;

            if (promoCategoryUnlockViewModel.getPromoCategory().isPremiumCategoryUnlocked() == false) {

                arrayViewModels.add(promoCategoryUnlockViewModel);

            }
        }

        // With zero or one entry the promo view is torn down, and the current adapter and
        // indicator are left as they were.
        if (arrayViewModels.size() < 2) {
            MainActivity.mainActivityInstance.DestroyPromoUnlockView();
            return;
        }

        // A fresh adapter is built on every refresh; it is assigned to the field before
        // ResetPositionOfPager, which reads the real element count from it through the interface
        // and divides by that count.
        adapter = new PromoCategoriesVPagerAdapter(context);


        loopingViewPager.setAdapter(adapter);
        loopingViewPager.setTimeForAutoScrool(5);
        adapter.SetNewListOfCategories(arrayViewModels);

        loopingViewPager.ResetPositionOfPager();


        // The indicator shows one dot per kept category, for example three dots for three locked
        // premium categories, and starts on the first.
        pageIndicatorView.setCount(arrayViewModels.size());
        pageIndicatorView.setSelection(0);
    }

    public void PauseAutoScroolPagerView() {
        loopingViewPager.PauseAutoScroll();
    }


    public void ContinueAutoScroolPagerView() {
        loopingViewPager.ResumeAutoScroll();
    }


    public void FixPromoPagerAdapterDrawingBug() {
        loopingViewPager.FixPromoPagerAdapterDrawingBug();
    }

}
