package com.helper.appopenad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.entry.EntryData;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.helper.utils.Utils;
import com.landetor.template.MainActivity;

/**
 * App-open ad: shown on entry when InterstitialHelper's entry chain asks MainActivity for it, and
 * on return to the app. The interstitial code clears the flag while its own ads are open, so
 * returning from one of them does not show a second ad.
 */
public class AppOpenManagerOnResume implements Application.ActivityLifecycleCallbacks {

    /**
     * Static so the interstitial code can clear it without holding this manager. While it is
     * false, a return to the app shows nothing.
     */
    public static boolean isTimeForAppOpenAd = true;

    private final Application application;
    private AppOpenAd appOpenAd;
    private boolean loading, showing, wentToBackground;
    private int startedActivities;

    public AppOpenManagerOnResume(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /** Nothing loads for a buyer of the full app. */
    public void LoadAd() {
        // One load at a time and one ad held. A failed load leaves appOpenAd null, so the next
        // activity start tries again.
        if (loading || appOpenAd != null || Utils.IsFullAppBought(application))
            return;
        loading = true;
        AppOpenAd.load(application, EntryData.ADMOB_APP_OPEN_AD, new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                loading = false;
                appOpenAd = ad;
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
            }
        });
    }

    public boolean IsAdReady() {
        return appOpenAd != null && !showing && !Utils.IsFullAppBought(application);
    }

    /** Shows the loaded ad; when it ends, the next one loads. */
    public void ShowAd(Activity activity, final boolean onReturn) {
        if (!IsAdReady())
            return;
        showing = true;
        // The ad is taken before show, so a second call cannot show it twice. The showing flag
        // keeps IsAdReady false until the ad is dismissed or fails.
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        ad.show(activity, new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (onReturn && MainActivity.mainActivityInstance != null)
                    MainActivity.mainActivityInstance.AppOpenAdOnResumeShown();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                showing = false;
                LoadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                showing = false;
                LoadAd();
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only a start from a count of zero after a real background stop is a return. Moving
        // between activities keeps the count above zero, because the next one starts before the
        // last one stops.
        boolean cameBack = startedActivities++ == 0 && wentToBackground;
        // Cleared on every start, so one trip to the background shows at most one ad.
        wentToBackground = false;
        if (cameBack && isTimeForAppOpenAd && RemoteConfigHelper.isShowingAdOnResumeAllowed() && IsAdReady())
            ShowAd(activity, true);
        else
            LoadAd();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A rotation stops the activity at a count of zero. isChangingConfigurations keeps that
        // from counting as leaving the app.
        if (--startedActivities == 0 && !activity.isChangingConfigurations())
            wentToBackground = true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
