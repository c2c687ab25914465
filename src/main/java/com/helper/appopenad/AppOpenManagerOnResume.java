package com.helper.appopenad;

/**
 * App-open ad on return to the app. The interstitial code clears the flag while its own ads are
 * open, so returning from one of them does not show a second ad.
 */
public class AppOpenManagerOnResume {

    public static boolean isTimeForAppOpenAd = true;
}
