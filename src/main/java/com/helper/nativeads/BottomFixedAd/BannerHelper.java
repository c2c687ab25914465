/*
 * Loads a smart-size AdMob banner, records whether it has loaded, and re-checks it on a 30-second
 * handler timer. LoadBanner builds a fresh AdView and attaches a paid-event listener that adds
 * revenue through Utils. It also attaches an ad listener that sets bannerLoaded and notifies the
 * optional BannerHelperInterface, then requests an ad unless the full app is bought.
 * getAdMobbannerView hands the view out only once it has loaded, and destroyBanner (also reached
 * through onDestroy) tears down the view and any pending timer.
 */
package com.helper.nativeads.BottomFixedAd;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.helper.utils.Utils;

public class BannerHelper {
    private Activity activityInstance = null;
    private AdView adMobbannerView;
    /**
     * Delay in milliseconds (30 s) before each scheduled run of bannerRunnable.
     */
    private final int BANNER_REFRESH_TIME = 30000;
    /**
     * Set true only in onAdLoaded; cleared by LoadBanner, a failed load and destroyBanner, and it
     * gates both getAdMobbannerView and the timer's reload.
     */
    private boolean bannerLoaded = false;

    BannerHelperInterface bannerHelperInterface;

    public interface BannerHelperInterface
    {
        void AdStateChanged();
    }

    public void setBannerHelperInterface(BannerHelperInterface bannerHelperInterface) {
        this.bannerHelperInterface = bannerHelperInterface;
    }

    public BannerHelper(Activity activity)
    {
        activityInstance = activity;
    }


    /**
     * Each call replaces adMobbannerView with a new AdView without destroying the old one, so the
     * listener and the timer call destroyBanner first.
     */
    public void LoadBanner() {
        bannerLoaded = false;
        adMobbannerView = new AdView(activityInstance);
        adMobbannerView.setAdSize(AdSize.SMART_BANNER);
        adMobbannerView.setAdUnitId("YOUR_AD_UNIT_ID");
        adMobbannerView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                Utils.SetTotalRevenueForUser(adValue.getValueMicros());
            }
        });

        if (activityInstance == null) {
            return;
        }



        final AdRequest adRequest = new AdRequest.Builder().build();
        adMobbannerView.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
                // An opened (clicked) banner is destroyed and reloaded; destroyBanner notifies the
                // listener first so the old view can be dropped.
                destroyBanner();
                LoadBanner();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                bannerLoaded = false;
            }

            @Override
            public void onAdLoaded() {
                bannerLoaded = true;

                if (bannerHelperInterface!=null)
                {
                    bannerHelperInterface.AdStateChanged();
                }
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });


        // With the full app bought, no ad is requested and no timer is posted, so bannerLoaded
        // stays false and getAdMobbannerView returns null.
        if (Utils.IsFullAppBought(activityInstance))
            return;

        adMobbannerView.loadAd(adRequest);
        bannerHandler.postDelayed(bannerRunnable, BANNER_REFRESH_TIME);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this helper, so
     * the runnable runs there.
     */
    Handler bannerHandler = new Handler();
    Runnable bannerRunnable = new Runnable() {

        // While loading it re-posts itself for another 30 s; after a failure (bannerLoaded false)
        // it rebuilds the banner, and LoadBanner posts a new timer; after success nothing is
        // posted, so checks stop until the next LoadBanner.
        public void run() {
            if (adMobbannerView != null && adMobbannerView.isLoading()) {
                bannerHandler.postDelayed(bannerRunnable, BANNER_REFRESH_TIME);
            } else {
                if (!bannerLoaded) {
                    destroyBanner();
                    LoadBanner();
                }
            }
        }
    };

    private void destroyBanner() {
        bannerLoaded = false;
        if (adMobbannerView != null) {
            adMobbannerView.destroy();
        }
        // Removing the pending runnable keeps a destroyed banner from being rebuilt by the timer.
        bannerHandler.removeCallbacks(bannerRunnable);

        // bannerHelperInterface CAN BE NULL
        if (bannerHelperInterface!=null)
        {
            bannerHelperInterface.AdStateChanged();
        }
    }


    // PUBLIC RESOURCE CLEANABLE METHODS
    public void onDestroy()
    {
        destroyBanner();
    }


    // PUBLIC AD RETURNING AND SHOWING METHODS
    public View getAdMobbannerView() {

        // Null while still loading, after a failed load, or after destroyBanner.
        if (adMobbannerView!=null && bannerLoaded)
        {
            // BANNER IS LOADED AND READY TO SHOW
            return adMobbannerView;
        }

        return null;
    }
}
