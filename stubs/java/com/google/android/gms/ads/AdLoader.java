// Stand-in for Google Mobile Ads 19.x AdLoader (SDK not served): native loads go through StubFill
// and deliver a plain UnifiedNativeAd made of the test's texts.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the real loader, no request goes out: loadAd answers later on the main thread through
 * StubFill, and a fill hands the native listener one PlainNativeAd before onAdLoaded.
 */
public final class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener, AdListener adListener) {
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        StubFill.answer(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (nativeAdListener != null)
                    nativeAdListener.onUnifiedNativeAdLoaded(new PlainNativeAd(adListener));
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

    public static final class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener = new AdListener() {
        };

        /**
         * The context and ad unit id are ignored in this stub, while the real builder uses them
         * for the load.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        /**
         * Native ad options are dropped in this stub.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdListener, adListener);
        }
    }

    /** Texts as the test gave them, one grey image, no icon, no rating, no video. */
    private static final class PlainNativeAd extends UnifiedNativeAd {
        private final String headline = StubFill.headline, body = StubFill.body, callToAction = StubFill.callToAction;
        private final VideoController videoController = new VideoController();
        private AdListener adListener;

        PlainNativeAd(AdListener adListener) {
            this.adListener = adListener;
        }

        @Override
        public String getHeadline() {
            return headline;
        }

        @Override
        public String getBody() {
            return body;
        }

        @Override
        public String getCallToAction() {
            return callToAction;
        }

        @Override
        public NativeAd.Image getIcon() {
            return null;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.<NativeAd.Image>singletonList(new NativeAd.Image() {
                @Override
                public Drawable getDrawable() {
                    return new ColorDrawable(Color.LTGRAY);
                }
            });
        }

        @Override
        public Double getStarRating() {
            return null;
        }

        @Override
        public VideoController getVideoController() {
            return videoController;
        }

        /**
         * Paid events never fire in this stub.
         */
        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
        }

        @Override
        public void recordImpression() {
            adListener.onAdImpression();
        }

        @Override
        public void performClick() {
            StubFill.clickThrough(adListener);
        }

        @Override
        public void destroy() {
            adListener = new AdListener() {
            };
        }
    }
}
