// Stand-in for Google Mobile Ads 19.x InterstitialAd (SDK not served): loads through StubFill;
// show() opens the ad, StubFill.click()/close() play the user.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Ad unit id and paid listener are ignored in this stub, and show() needs no activity because
 * nothing is drawn.
 */
public final class InterstitialAd {
    private AdListener adListener = new AdListener() {
    };
    private boolean loading, loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        StubFill.answer(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                adListener.onAdLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                loading = false;
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        StubFill.shown(adListener);
    }
}
