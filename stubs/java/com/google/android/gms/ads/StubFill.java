// Test hook of the Google Mobile Ads stand-in (no such class in the SDK): loads fail with no fill
// unless a test calls fill(); the test also plays the user on an open ad (click, earn, close).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public final class StubFill {
    static String headline, body, callToAction;
    private static AdListener openListener;
    private static RewardedAdCallback openRewarded;
    private static FullScreenContentCallback openFullScreen;

    private StubFill() {
    }

    /** Every later load fills with a plain ad made of these texts. */
    public static void fill(String headline, String body, String callToAction) {
        StubFill.headline = headline;
        StubFill.body = body;
        StubFill.callToAction = callToAction;
    }

    /** Back to no fill, and no ad open. */
    public static void reset() {
        fill(null, null, null);
        openListener = null;
        openRewarded = null;
        openFullScreen = null;
    }

    /** The user taps the open interstitial. */
    public static void click() {
        if (openListener != null) {
            openListener.onAdClicked();
            openListener.onAdLeftApplication();
        }
    }

    /** The user watches the open rewarded ad to its end. */
    public static void earnReward() {
        if (openRewarded != null)
            openRewarded.onUserEarnedReward(new RewardItem() {
            });
    }

    /** The user closes the open ad, or comes back from a clicked native ad or banner. */
    public static void close() {
        AdListener listener = openListener;
        RewardedAdCallback rewarded = openRewarded;
        FullScreenContentCallback fullScreen = openFullScreen;
        openListener = null;
        openRewarded = null;
        openFullScreen = null;
        if (listener != null)
            listener.onAdClosed();
        if (rewarded != null)
            rewarded.onRewardedAdClosed();
        if (fullScreen != null)
            fullScreen.onAdDismissedFullScreenContent();
    }

    /** For the stand-ins: answers a load later on the main thread, with a fill or without. */
    public static void answer(final Runnable filled, final Runnable noFill) {
        // Unlike the SDK, no request goes out: a non-null headline when the post runs is all that
        // makes a load fill.
        post(new Runnable() {
            @Override
            public void run() {
                (headline != null ? filled : noFill).run();
            }
        });
    }

    /** For the stand-ins: a rewarded ad goes on screen. */
    public static void shown(final RewardedAdCallback callback) {
        openListener = null;
        openRewarded = callback;
        openFullScreen = null;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
            }
        });
    }

    /** For the stand-ins: a full-screen ad (app-open) goes on screen. */
    public static void shown(final FullScreenContentCallback callback) {
        openListener = null;
        openRewarded = null;
        openFullScreen = callback;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAdShowedFullScreenContent();
            }
        });
    }

    static void shown(final AdListener listener) {
        openListener = listener;
        openRewarded = null;
        openFullScreen = null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                listener.onAdImpression();
            }
        });
    }

    /** A tap on a native ad or banner opens the advertiser's page. */
    static void clickThrough(AdListener listener) {
        openListener = listener;
        openRewarded = null;
        openFullScreen = null;
        listener.onAdClicked();
        listener.onAdOpened();
        listener.onAdLeftApplication();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
