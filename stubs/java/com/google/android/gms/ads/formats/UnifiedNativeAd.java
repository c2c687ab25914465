// Stand-in for Google Mobile Ads 19.x formats.UnifiedNativeAd (SDK not served).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;

import java.util.List;

/**
 * Declares only part of the real API; advertiser, price and store getters are absent.
 */
public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();

    public abstract Double getStarRating();

    public abstract VideoController getVideoController();

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract void recordImpression();

    public abstract void performClick();

    public abstract void destroy();
}
