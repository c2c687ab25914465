/*
 * A bottom navigation bar with three tab buttons (popular, explore, favorites) and a more-apps
 * button. A tab click returns early if the listener reports that tab as already active. Otherwise
 * it logs an event, resets all icons and plays the chosen tab's Lottie animation, then notifies
 * the listener. Touches are dropped while the main activity reports a view-pager block. Tapping
 * explore stores a shared-preferences flag that hides the explore badge from then on.
 */
package com.landetor.ringtones.custom.views.footerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.template.fragments.RingtonesFragment;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.helper.utils.Utils;

public class FooterView  extends RelativeLayout
{
    /**
     * A badge showing the category count until explore is first tapped.
     */
    private TextView notif_on_explore_txt;
    Context context;

    //Views
    private LottieAnimationView most_popular_icon;
    private RelativeLayout most_popular_button;
    private RelativeLayout most_popular_wrapper;

    private LottieAnimationView explore_icon;
    private RelativeLayout explore_button;

    private LottieAnimationView favorites_icon;
    private RelativeLayout favorites_button;

    private RelativeLayout more_apps_button;

    private LinearLayout footer_wrapper_waight_holder;

    /**
     * Click handlers call this without a null check, so it must be set before the first tap.
     */
    FooterViewInterface footerViewInterface;

    //Interfaces
    public interface FooterViewInterface {
        RingtonesFragment.ACTIVE_MODE_ENUM ReturnActiveState();

        void PopularClicked();

        void ExploreClicked();

        void FavoritesClicked();

        void MoreAppsClicked();

        void InappClicked();
    }

    //override
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false drops the whole gesture for the footer and all its children. This relies
        // on MainActivity.mainActivityInstance having been set.
        if(!MainActivity.mainActivityInstance.blockOnViewPagerScrollActive())
            return super.dispatchTouchEvent(ev);
        else
            return false;
    }

    public void setFooterViewInterface(FooterViewInterface footerViewInterface) {
        this.footerViewInterface = footerViewInterface;
    }

    //inititalization
    public FooterView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with this as the root attaches footer_layout to this view and returns it, so
        // view.findViewById and this.findViewById search the same tree.
        View view = View.inflate(context, R.layout.footer_layout, this);

        notif_on_explore_txt = this.findViewById(R.id.notif_on_explore_txt);

        most_popular_icon = view.findViewById(R.id.most_popular_icon_rngt);
        most_popular_button = view.findViewById(R.id.most_popular_button);

        explore_icon = view.findViewById(R.id.explore_icon_rngt);
        explore_button = view.findViewById(R.id.explore_button);

        favorites_icon = view.findViewById(R.id.favorites_icon_rngt);
        favorites_button = view.findViewById(R.id.favorites_button);

        more_apps_button = view.findViewById(R.id.more_button);

        footer_wrapper_waight_holder = view.findViewById(R.id.footer_wrapper);

        //setOnButtonClick listeners
        most_popular_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeat tap on the active tab is ignored: nothing is logged, the animation does
                // not restart and the listener is not called.
                if(footerViewInterface.ReturnActiveState() == RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE)
                    return;

                AppClass.LogEventUsingFirebase(context, "btn_ringtones_popular");
                ActivatePopular();
                footerViewInterface.PopularClicked();
            }
        });

        explore_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(footerViewInterface.ReturnActiveState() == RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE)
                    return;

                AppClass.LogEventUsingFirebase(context, "btn_ringtones_explore");
                ActivateExplore();
                footerViewInterface.ExploreClicked();
            }
        });

        favorites_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(footerViewInterface.ReturnActiveState() == RingtonesFragment.ACTIVE_MODE_ENUM.FAVORITES_MODE)
                    return;

                AppClass.LogEventUsingFirebase(context, "btn_ringtones_favorites");
                ActivateFavorites();
                footerViewInterface.FavoritesClicked();
            }
        });

        // More apps has no active state, so each tap logs the event and is forwarded.
        more_apps_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppClass.LogEventUsingFirebase(context, "btn_ringtones_more_apps");
                footerViewInterface.MoreAppsClicked();
            }
        });

        // Popular is shown as active at construction no matter what the listener's state is. This
        // also calls into MainActivity.mainActivityInstance, so the activity must exist before the
        // footer is built.
        ActivatePopular();

        most_popular_wrapper = view.findViewById(R.id.most_popular_wrapper);
        // Remote config may remove the popular tab from the layout (GONE). Its click listener is
        // still attached.
        most_popular_wrapper.setVisibility(RemoteConfigHelper.isMostPopularScreenVisible() ? VISIBLE : GONE);
    }

    /**
     * Re-enables all three buttons and rewinds every icon to frame 0, so only the tab activated
     * next animates.
     */
    private void resetButtonsState()
    {
        most_popular_button.setEnabled(true);
        most_popular_icon.cancelAnimation();
        most_popular_icon.setProgress(0f);

        explore_button.setEnabled(true);
        explore_icon.cancelAnimation();
        explore_icon.setProgress(0f);

        favorites_button.setEnabled(true);
        favorites_icon.cancelAnimation();
        favorites_icon.setProgress(0f);
    }

    /**
     * performClick runs the normal handler, which activates the tab and calls the listener unless
     * it is already active. ActivatePopular then replays the icon, so the animation also plays
     * when the tab was already active.
     */
    public void ActivatePopularOptionExternaly()
    {
        most_popular_button.performClick();
        ActivatePopular();
    }

    public void ActivateExploreOptionExternaly()
    {
        explore_button.performClick();
        ActivateExplore();
    }

    private void ActivatePopular()
    {
        resetButtonsState();

        // Limits playback to the animation's full range, starting from the frame 0 set by
        // resetButtonsState.
        most_popular_icon.setMinAndMaxProgress(0f, 1f);
        most_popular_icon.playAnimation();
        MainActivity.mainActivityInstance.FixPromoPagerAdapterDrawingBug();
    }

    private void ActivateExplore()
    {
        //Setup Flag
        AppClass.getSharedPreferences().edit().putBoolean("notif_on_explore_clicked",true).apply();
        SetupExploreNotifVisibility();

        resetButtonsState();

        explore_icon.setMinAndMaxProgress(0f, 1f);
        explore_icon.playAnimation();
    }

    private void ActivateFavorites()
    {
        resetButtonsState();

        favorites_icon.setMinAndMaxProgress(0f, 1f);
        favorites_icon.playAnimation();
    }

    public void SetupExploreNotifVisibility(){
        // For example, if the flag is unset and Utils.numOfCategories is 12, the badge shows "12".
        // Once the flag is true, the badge is GONE.
        if(!AppClass.getSharedPreferences().getBoolean("notif_on_explore_clicked",false)){
            notif_on_explore_txt.setText(Integer.toString(Utils.numOfCategories));
            notif_on_explore_txt.setVisibility(VISIBLE);
        }else{
            notif_on_explore_txt.setVisibility(GONE);
        }
    }

    public void SetInappButtonVisibility(){ }
}
