/*
 * Drives the bottom navigation bar of the wallpapers screen, with Popular, Explore, Favorites and
 * More apps buttons; the first three have Lottie icons. A tab tap first asks the host, through
 * FooterViewInterface, which mode is active and ignores the tap if that tab is already active.
 * Otherwise it logs an analytics event, resets every icon, plays its own icon and then calls the
 * matching host callback. Explore also marks unlocked categories as seen and refreshes a badge
 * counting unlocked but unseen categories. The host interface must be set before the first tap,
 * since the click handlers call it with no null check.
 */
package com.landetor.wallpapers.custom.views.footerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.template.fragments.WallpapersFragment;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.helper.utils.Utils;

import java.util.HashMap;

public class FooterViewWallpapers extends RelativeLayout {
    Context context;

    private RelativeLayout most_popular_button;
    private LottieAnimationView most_popular_icon;
    private RelativeLayout explore_button;
    private LottieAnimationView explore_icon;
    private RelativeLayout favorites_button;
    private LottieAnimationView favorites_icon;
    private RelativeLayout more_apps_button;
    private TextView notif_on_explore_txt;

    /**
     * Host callbacks. ReturnActiveState is queried on every tab tap to decide whether the tap
     * changes anything; the other methods are called only after the footer has updated its own
     * icons.
     */
    FooterViewInterface footerViewInterface;
    public void setFooterViewInterface(FooterViewInterface footerViewInterface) {this.footerViewInterface = footerViewInterface;}
    public interface FooterViewInterface {
        void PopularClicked();
        void ExploreClicked();
        void FavoritesClicked();
        void MoreAppsClicked();
        /**
         * The result is compared against POPULAR_MODE, EXPLORE_MODE and FAVORITES_MODE. Any other
         * value lets all three tab taps through.
         */
        WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM ReturnActiveState();
    }

    public FooterViewWallpapers(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FooterViewWallpapers(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public FooterViewWallpapers(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        // Inflating with this view as the root attaches the layout to the footer itself, so
        // lookups on rootView and on this find the same children.
        View rootView = inflate(context, R.layout.wallpapers_footer_layout, this);

        notif_on_explore_txt = this.findViewById(R.id.notif_on_explore_txt);


        //main
        most_popular_icon = rootView.findViewById(R.id.most_popular_icon);
        most_popular_button = rootView.findViewById(R.id.most_popular_button);
        explore_icon = rootView.findViewById(R.id.explore_icon);
        explore_button = rootView.findViewById(R.id.explore_button);
        favorites_icon = rootView.findViewById(R.id.favorites_icon);
        favorites_button = rootView.findViewById(R.id.favorites_button);
        more_apps_button = rootView.findViewById(R.id.more_button);


        most_popular_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already active returns before logging, animating or
                // notifying, so the host never gets a repeat PopularClicked for a mode it is
                // already in.
                if (footerViewInterface.ReturnActiveState()==WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE) {
                    return;
                }
                AppClass.LogEventUsingFirebase(context,"btn_wallpapers_popular");
                // Visuals are updated before the host callback, so the icon is already animating
                // when the host switches content; the Explore and Favorites handlers keep the same
                // order.
                ActivatePopular();
                footerViewInterface.PopularClicked();
            }
        });
        explore_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerViewInterface.ReturnActiveState()==WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE) {
                    return;
                }
                AppClass.LogEventUsingFirebase(context,"btn_wallpapers_explore");
                ActivateExplore();
                footerViewInterface.ExploreClicked();
            }
        });
        favorites_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerViewInterface.ReturnActiveState()==WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.FAVORITES_MODE) {
                    return;
                }
                AppClass.LogEventUsingFirebase(context,"btn_wallpapers_favorites");
                ActivateFavorites();
                footerViewInterface.FavoritesClicked();
            }
        });

        // More apps is not a tab: it has no active-state check and no icon, and it leaves the
        // current tab's highlight untouched.
        more_apps_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppClass.LogEventUsingFirebase(context,"btn_wallpapers_more_apps");
                footerViewInterface.MoreAppsClicked();
            }
        });

        // Popular is shown as selected at creation without asking the host or firing
        // PopularClicked, so this step works before setFooterViewInterface is called.
        ActivatePopular();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the main activity reports that a view-pager scroll is blocking input, each touch
        // event is dropped here, so no footer button can be pressed.
        if (MainActivity.mainActivityInstance.blockOnViewPagerScrollActive()) {
            return false;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Returns all three tab icons to frame 0, cancels any running animation and re-enables the
     * buttons. Each Activate method calls this first, so only one icon ends up animated.
     */
    private void resetButtonsState() {
        most_popular_button.setEnabled(true);
        most_popular_icon.cancelAnimation();
        most_popular_icon.setProgress(0);

        explore_button.setEnabled(true);
        explore_icon.cancelAnimation();
        explore_icon.setProgress(0);

        favorites_button.setEnabled(true);
        favorites_icon.cancelAnimation();
        favorites_icon.setProgress(0);
    }

    /**
     * Changes only the visuals. It does not go through the click handler, so nothing is logged and
     * PopularClicked is not called, unlike the Explore variant below.
     */
    public void ActivatePopularOptionExternaly () {
        ActivatePopular();
    }

    public void ActivateExploreOptionExternaly () {
        // Goes through the real click path. It does nothing when Explore is already active;
        // otherwise it logs, marks categories seen, refreshes the badge and calls ExploreClicked.
        explore_button.performClick();
    }

    private void ActivatePopular () {
        resetButtonsState();
        // The range 0 to 1 lets the animation play across its whole length from the first frame.
        most_popular_icon.setMinAndMaxProgress(0f, 1f);
        most_popular_icon.playAnimation();
    }

    private void SetAllCurrentCategoriesAsSeen() {
        HashMap<Integer, WallapersCategoryModel> hashMapWallapersCategory = Utils.ReturnFinalHashMapWallapersCategories(context);
        for (Integer categoryID: hashMapWallapersCategory.keySet())
        {
            WallapersCategoryModel wallapersCategoryModel = hashMapWallapersCategory.get(categoryID);
            if (wallapersCategoryModel.isCategoryUnlocked()) {
                wallapersCategoryModel.SetCategoryAlreadySeen();
            }
        }
    }

    /**
     * Counts categories that are both unlocked and not yet seen. For example, with five categories
     * of which three are unlocked and one of those three is seen, the result is 2. Locked
     * categories never count, whatever their seen flag.
     */
    private int ReturnNumberOfNotSeenAndUnlockedCats () {
        int number = 0;
        HashMap<Integer, WallapersCategoryModel> hashMapWallapersCategory = Utils.ReturnFinalHashMapWallapersCategories(context);
        for (Integer categoryID: hashMapWallapersCategory.keySet())
        {
            WallapersCategoryModel wallapersCategoryModel = hashMapWallapersCategory.get(categoryID);
            if (wallapersCategoryModel.isCategoryUnlocked() && !wallapersCategoryModel.isCategoryAlreadySeen()) {
                number++;
            }
        }
        return number;
    }

    private void ActivateExplore () {
        // Categories are marked seen before the badge is recomputed, so the count reflects the
        // marking rather than the state from before Explore was opened.
        SetAllCurrentCategoriesAsSeen();
        // reset notif
        SetupExploreNotifVisibility();
        resetButtonsState();
        explore_icon.setMinAndMaxProgress(0f, 1f);
        explore_icon.playAnimation();
    }

    private void ActivateFavorites () {
        resetButtonsState();
        favorites_icon.setMinAndMaxProgress(0f, 1f);
        favorites_icon.playAnimation();
    }

    /**
     * Public so the host can refresh the badge on its own. A count of 2 shows the text 2; a count
     * of 0 sets the badge to GONE, so it takes no layout space.
     */
    public void SetupExploreNotifVisibility () {
        int numberOfNotSeenAndUnlockedCats = ReturnNumberOfNotSeenAndUnlockedCats();
        if (numberOfNotSeenAndUnlockedCats>0) {
            notif_on_explore_txt.setText(Integer.toString(numberOfNotSeenAndUnlockedCats));
            notif_on_explore_txt.setVisibility(VISIBLE);
        } else {
            notif_on_explore_txt.setVisibility(GONE);
        }
    }


}
