/*
 * Keeps one AdMob interstitial loaded for an activity, shows it on request and loads the next one
 * after each close. The constructor starts the first load. Each completed load starts a handler
 * timer that drops the ad reference after 59 minutes, and showing or reloading cancels that timer.
 * Listener callbacks set the static app-open flag in AppOpenManagerOnResume around the display and
 * pass shown, closed and left-app events to the optional listener. Of the lifecycle hooks, only
 * onDestroy does anything: it cancels the pending drop.
 */
package com.helper.interstitial.setasinterstitial;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.OnPaidEventListener;
import com.helper.appopenad.AppOpenManagerOnResume;
import com.helper.customevent.BundleBuilder;
import com.helper.customevent.adapter.AdmobFullScreenVideoAdapter;
import com.helper.utils.Utils;

public class SetAs_A_B_TestInterstitial {

    /**
     * 59 * 60000 ms = 3,540,000 ms, so the drop fires 59 minutes after the last onAdLoaded unless
     * it is cancelled first.
     */
    long timeForAdmobInvalidation = 59 * 60000;
    Handler handlerForAdmobInvalidation = new Handler();
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            // With the reference null, the next loadGoogleAdmobInterstitial builds a new
            // InterstitialAd and attaches its listeners, and isIntersttialLoaded reports false
            // until that ad loads.
            ad_mob_interstitialAd = null;
        }
    };
    SetAsAbTestInterstitialInterafce setAsAbTestInterstitialInterafce;
    public Activity activityInstance = null;
    private com.google.android.gms.ads.InterstitialAd ad_mob_interstitialAd;

    public SetAs_A_B_TestInterstitial(Activity activity) {
        activityInstance = activity;
        loadGoogleAdmobInterstitial();
    }

    public void setSetAsAbTestInterstitialInterafce(SetAsAbTestInterstitialInterafce setAsAbTestInterstitialInterafce) {
        this.setAsAbTestInterstitialInterafce = setAsAbTestInterstitialInterafce;
    }

    /**
     * Without a listener set through the optional setter, the open or close is not passed on.
     */
    private void setInterstitialShown(boolean shown) {
        if (setAsAbTestInterstitialInterafce != null)
            setAsAbTestInterstitialInterafce.InterstitialShown(shown);
    }

    private void StartInvalidationHandler() {
        // Removing first keeps at most one drop pending, so a second onAdLoaded restarts the full
        // 59-minute count instead of adding a second timer.
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    private void StopInvalidationHandler() {
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        } catch (Exception e) {
        }
    }

    private void loadGoogleAdmobInterstitial() {
        if (activityInstance == null)
            return;
        // The ad object and its listeners are created only when none exists; later calls reuse it,
        // so listeners are attached once per object.
        if (ad_mob_interstitialAd == null) {
            ad_mob_interstitialAd = new com.google.android.gms.ads.InterstitialAd(activityInstance);
            ad_mob_interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            ad_mob_interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    Utils.SetTotalRevenueForUser(adValue.getValueMicros());
                }
            });
            setListenersForAdMobInterstitial();
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        BundleBuilder bundleBuilder = new BundleBuilder();
        bundleBuilder.setCodeId("YOUR_CODE_ID");
        builder.addCustomEventExtrasBundle(AdmobFullScreenVideoAdapter.class, bundleBuilder.build());
        // No request is made while one is in flight or an ad is already ready, so repeated calls
        // to ShowInterstitialIfLoaded don't stack requests.
        if (!ad_mob_interstitialAd.isLoading() && !ad_mob_interstitialAd.isLoaded()) {
            AdRequest adRequest = builder.build();
            ad_mob_interstitialAd.loadAd(adRequest);
        }
        // Every load call clears the timer; onAdLoaded starts it again once the new ad arrives.
        StopInvalidationHandler();
    }

    private void setListenersForAdMobInterstitial() {
        ad_mob_interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                StartInvalidationHandler();
            }

            @Override
            public void onAdOpened() {
                // The app-open flag stays false while the interstitial is on screen and is set
                // back to true in onAdClosed.
                setInterstitialShown(true);
                AppOpenManagerOnResume.isTimeForAppOpenAd = false;
            }

            @Override
            public void onAdClosed() {
                AppOpenManagerOnResume.isTimeForAppOpenAd = true;
                setInterstitialShown(false);
                // Loading again right after close means a later show call usually finds a ready
                // ad.
                loadGoogleAdmobInterstitial();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app is what is reported as a click; onAdClicked passes nothing on.
                if (setAsAbTestInterstitialInterafce != null)
                    setAsAbTestInterstitialInterafce.InterstitialClicked();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
    }

    public void ShowInterstitialIfLoaded(Activity activity) {
        // The activity argument is only checked for null; the ad shown is the one created with
        // activityInstance.
        if (activityInstance == null || activity == null)
            return;
        // When no ad is ready, this call starts a load and shows nothing; the caller has to call
        // again later.
        if (ad_mob_interstitialAd != null && ad_mob_interstitialAd.isLoaded()) {
            // The timer is cancelled before showing, so the reference is not nulled while the ad
            // is on screen.
            StopInvalidationHandler();
            ad_mob_interstitialAd.show();
        } else
            loadGoogleAdmobInterstitial();
    }

    public boolean isIntersttialLoaded() {
        if (ad_mob_interstitialAd != null && ad_mob_interstitialAd.isLoaded()) {
            return true;
        } else return false;
    }

    public void onDestroy() {
        // Only the pending drop is cancelled; the ad object and the listener stay referenced.
        StopInvalidationHandler();
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public interface SetAsAbTestInterstitialInterafce {
        public void InterstitialShown(boolean shown);

        public void InterstitialClicked();
    }
}
