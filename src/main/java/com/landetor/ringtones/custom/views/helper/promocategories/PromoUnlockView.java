/*
 * Combines the promo categories pager, a ringtone-of-the-day card with its title, and a see-all
 * link into one view, and forwards pause, resume, refresh and redraw calls to the pager. The
 * ringtone card refreshes itself: RefreshRingtoneOfTheDay shows the current pick and posts
 * refreshRunnable to run again when that pick becomes invalid. This chain stops when no ringtone
 * is returned or when remote config turns the section off. DestroyView cancels the chain and
 * detaches the view.
 */
package com.landetor.ringtones.custom.views.helper.promocategories;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.landetor.ringtones.custom.views.helper.promocategories.RingtoneOfTheDayChooser.RingtoneChooser;
import com.landetor.ringtones.custom.views.helper.promocategories.models.RingtoneOfDay;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.remoteconfig.RemoteConfigHelper;

public class PromoUnlockView extends RelativeLayout {

    private Context context;


    //UI members
    PromoCategoriesPagerView promoCategoriesPagerView;
    PromoRingtoneOfTheDayView promoRingtoneOfTheDayView;
    private View seeAllView;
    RelativeLayout ringtoneOfTheDayTitle;

    //Ringtone of the day refresher logic;
    Handler refreshHadler = new Handler();
    /**
     * Exceptions from a scheduled refresh are swallowed, which also ends the chain because no new
     * post is made.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            try{
                RefreshRingtoneOfTheDay();
            }catch (Exception ex){}
        }
    };


    public PromoUnlockView(Context context) {
        super(context);
        init(context);
    }

    public PromoUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PromoUnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        this.context = context;
        View v = View.inflate(context, R.layout.promo_unlock_view, this);

        promoCategoriesPagerView = v.findViewById(R.id.promo_categories_pager_view);
        promoRingtoneOfTheDayView = v.findViewById(R.id.promo_ringtone_of_day_view);
        ringtoneOfTheDayTitle = v.findViewById(R.id.middle_text_wrapper);

        // Remote config sets the section's initial visibility before any ringtone is loaded.
        if(RemoteConfigHelper.hasRingtoneOfTheDaySection()) {
            promoRingtoneOfTheDayView.setVisibility(VISIBLE);
            ringtoneOfTheDayTitle.setVisibility(VISIBLE);
        }else{
            promoRingtoneOfTheDayView.setVisibility(GONE);
            ringtoneOfTheDayTitle.setVisibility(GONE);
        }

        seeAllView = v.findViewById(R.id.see_all_txt);

        seeAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.mainActivityInstance.LeadUserToRingtoneExploreView();
            }
        });


        // Clears any pending pager tick, so auto-scroll starts only once ResumeAutoScrool or a
        // scroll-state change restarts it.
        PauseAutoScrool();
    }

    public void PauseAutoScrool() {
        promoCategoriesPagerView.PauseAutoScroolPagerView();
    }

    public void ResumeAutoScrool() {
        promoCategoriesPagerView.ContinueAutoScroolPagerView();
    }


    public void RefreshListOfCategories() {
        promoCategoriesPagerView.RefreshListOfCategories();
    }

    public void RefreshRingtoneOfTheDay(){
        RingtoneOfDay ringtoneOfDay = RingtoneChooser.GetPotentialRingtonesOfTheDay();

        // Without a ringtone only the card is hidden; the title keeps its current visibility and
        // no refresh is scheduled.
        if(ringtoneOfDay == null){
            promoRingtoneOfTheDayView.setVisibility(GONE);
        }else {
            if(RemoteConfigHelper.hasRingtoneOfTheDaySection()) {

                promoRingtoneOfTheDayView.setRingtoneOfDay(ringtoneOfDay);
                promoRingtoneOfTheDayView.setVisibility(VISIBLE);
                ringtoneOfTheDayTitle.setVisibility(VISIBLE);

                // The remaining time is passed straight to postDelayed, so it is taken as
                // milliseconds.
                long invalidationTime = ringtoneOfDay.GetRemainingTimeUntilInvalidation();
                ScheduleNextRefresh(invalidationTime);
            }else{
                promoRingtoneOfTheDayView.setVisibility(GONE);
                ringtoneOfTheDayTitle.setVisibility(GONE);
            }
        }
    }

    private void ScheduleNextRefresh(long timeTillInvalidation){
        // Removing first keeps at most one refresh pending.
        refreshHadler.removeCallbacks(refreshRunnable);
        refreshHadler.postDelayed(refreshRunnable,timeTillInvalidation);
    }


    public void DestroyView(){

        try{

            // The pending refresh is cancelled before the handler and runnable are cleared. Then
            // the children are removed and the view detaches itself from its parent if it has one,
            // with any exception ignored.
            refreshHadler.removeCallbacks(refreshRunnable);

            refreshHadler = null;
            refreshRunnable = null;

            removeAllViews();
            if(getParent() != null) {
                ViewGroup parent = ((ViewGroup) getParent());
                parent.removeView(this);
            }
        }catch (Exception ex){

        }

    }


    public void FixPromoPagerAdapterDrawingBug(){
        promoCategoriesPagerView.FixPromoPagerAdapterDrawingBug();
    }
}
