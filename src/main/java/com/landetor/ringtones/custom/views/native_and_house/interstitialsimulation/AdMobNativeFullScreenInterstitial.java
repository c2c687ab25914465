/*
 * Shows an AdMob unified native ad as a full-screen overlay that stands in for an interstitial.
 * The view starts hidden. LoadNativeAd releases any earlier ad and requests a new one, and
 * populateNativeUnifiedAdView then fills the asset views, sets adLoaded, notifies the listener and
 * starts a 59-minute timer that clears adLoaded if the ad is not shown by then. ShowInterstitial
 * cancels that timer and makes the view visible. CloseInterstititial, reached from the
 * tap-to-continue label or from the SDK's onAdClosed, hides the view and clears adLoaded. The
 * AdMobNativeFullScreenInterface listener has to be set before loading, since the load and show
 * paths call it directly.
 */
package com.landetor.ringtones.custom.views.native_and_house.interstitialsimulation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.helper.customevent.BundleBuilder;
import com.helper.customevent.adapter.AdmobNativeFeedAdAdapter;
import com.helper.utils.Utils;

public class AdMobNativeFullScreenInterstitial extends RelativeLayout {

    View dialog_x;
    View ad_content_wrap;
    private View main_view_wrapper;
    /**
     * Static, so every instance shares the value; 2 * 1000 ms is two seconds.
     */
    static public long interstitialBlockTime = 2 * 1000;

    AdLoader.Builder builder;
    AdLoader adLoader;


    Context context;
    ImageView ad_icon;
    TextView ad_headline, ad_body, ad_call_to_action;
    MediaView mediaView;
    private UnifiedNativeAd nativeUnifiedAd;
    private UnifiedNativeAdView native_unified_ad_wrap;
    private String nativeAdID;
    private Activity activity;
    /**
     * 59 minutes: 1000 * 60 * 59 = 3,540,000 ms.
     */
    long timeForAdmobInvalidation = 1000 * 60 * 59;


    // marks the loaded ad as stale once timeForAdmobInvalidation has passed
    Handler handlerForAdmobInvalidation = new Handler();
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            // Expiry only clears adLoaded here; unlike the fixed bottom ad, no listener callback
            // is made.
            adLoaded = false;

        }
    };


    public AdMobNativeFullScreenInterstitial(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AdMobNativeFullScreenInterstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public AdMobNativeFullScreenInterstitial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();

    }


    /**
     * Cancels any pending run first, so at most one expiry is scheduled at a time.
     */
    private void StartInvalidationHandler() {
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    private void StopInvalidationHandler() {
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        } catch (Exception ex) {
        }
    }

    public void setAdMobNativeFullScreenInterface(AdMobNativeFullScreenInterface adMobNativeFullScreenInterface) {
        this.adMobNativeFullScreenInterface = adMobNativeFullScreenInterface;
    }

    AdMobNativeFullScreenInterface adMobNativeFullScreenInterface;
    boolean adLoaded = false;

    /**
     * The request is asynchronous, and onInterstitialLoaded fires later from
     * populateNativeUnifiedAdView. A null activity leaves the view with no ad once destroyAds has
     * run. This path has no full-app purchase check.
     */
    public void LoadNativeAd(Activity activity, String nativeAdID) {
        destroyAds();
        if (activity == null)
            return;
        this.activity = activity;

        this.nativeAdID = nativeAdID;
        // The loader is built from the stored activity, not from the view's context.
        builder = new AdLoader.Builder(activity, nativeAdID);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                AdMobNativeFullScreenInterstitial.this.nativeUnifiedAd = unifiedNativeAd;

                AdMobNativeFullScreenInterstitial.this.nativeUnifiedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // Each paid event passes the ad value in micros to
                        // Utils.SetTotalRevenueForUser.
                        Utils.SetTotalRevenueForUser(adValue.getValueMicros());
                    }
                });
                // A failure while filling the views is dropped silently; adLoaded stays false and
                // onInterstitialLoaded is not called.
                try {
                    populateNativeUnifiedAdView();
                } catch (Exception ex) {
                    return;
                }

            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adMobNativeFullScreenInterface.onInterstitialFailedToLoad();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The SDK's close event goes through the same path as the tap-to-continue label.
                CloseInterstititial();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adMobNativeFullScreenInterface.OnNativeOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }


        };
        adLoader = builder.withAdListener(adListener).build();

        BundleBuilder bundleBuilder = new BundleBuilder();
        bundleBuilder.setCodeId("YOUR_INTERSTITIAL_CODE_ID");
        adLoader.loadAd(new AdRequest.Builder().addCustomEventExtrasBundle(AdmobNativeFeedAdAdapter.class, bundleBuilder.build()).build());
        // Cancels any expiry timer left from a previous ad; a new one starts only after this ad
        // has been populated.
        StopInvalidationHandler();
    }


    private void init() {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.native_fullscreen_interstitial, this);

        main_view_wrapper = v.findViewById(R.id.main_view_wrapper);
        // Consuming every touch on the wrapper keeps taps from reaching the screen below while the
        // overlay is up.
        main_view_wrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        native_unified_ad_wrap = v.findViewById(R.id.native_unified_ad_wrap);
        ad_headline = v.findViewById(R.id.ad_headline);
        ad_headline.setSelected(true);

        ad_body = v.findViewById(R.id.ad_body);
        ad_body.setSelected(true);

        ad_call_to_action = v.findViewById(R.id.ad_call_to_action);
        ad_call_to_action.setSelected(true);
        ad_icon = v.findViewById(R.id.ad_icon);
        mediaView = v.findViewById(R.id.media_view);


        ad_content_wrap = findViewById(R.id.ad_content_wrap);
        dialog_x = findViewById(R.id.tap_to_continue_label);
        // The tap-to-continue label is the overlay's close control.
        dialog_x.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseInterstititial();
            }
        });
        // The view stays hidden until ShowInterstitial; loading never makes it visible.
        setVisibility(GONE);

    }

    public void onDestroy() {
        StopInvalidationHandler();
        destroyAds();

    }

    /**
     * Private here, and it calls no listener. Before the first load, nativeUnifiedAd is null and
     * the exception this raises is swallowed.
     */
    private void destroyAds() {
        try {
            nativeUnifiedAd.destroy();
        } catch (Exception ex) {
        }
        adLoaded = false;

    }

    private void populateNativeUnifiedAdView() {

        final VideoController vc = nativeUnifiedAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });

        native_unified_ad_wrap.setHeadlineView(ad_headline);
        native_unified_ad_wrap.setBodyView(ad_body);
        native_unified_ad_wrap.setCallToActionView(ad_call_to_action);
        native_unified_ad_wrap.setIconView(ad_icon);
        native_unified_ad_wrap.setMediaView(mediaView);

        // Headline and body are set as given, without the length caps the fixed bottom ad applies.
        ad_headline.setText(nativeUnifiedAd.getHeadline());
        ad_body.setText(nativeUnifiedAd.getBody());
        ad_call_to_action.setText(nativeUnifiedAd.getCallToAction());


        NativeAd.Image icon = nativeUnifiedAd.getIcon();


        // Only the icon's visibility depends on the ad; the media view keeps whatever visibility
        // the layout gives it.
        if (icon != null) {
            ad_icon.setImageDrawable(icon.getDrawable());
            ad_icon.setVisibility(VISIBLE);
        } else {
            ad_icon.setVisibility(GONE);
        }
        native_unified_ad_wrap.setNativeAd(nativeUnifiedAd);

        // Sets adLoaded, notifies the listener, then starts the 59-minute expiry timer.
        adLoaded = true;
        adMobNativeFullScreenInterface.onInterstitialLoaded();
        StartInvalidationHandler();
    }


    public boolean isNativeAdLoaded() {
        // True from a successful populate until the timer fires, the overlay is closed, or the ad
        // is destroyed or replaced.
        return adLoaded;
    }


    public interface AdMobNativeFullScreenInterface {
        void onInterstitialLoaded();

        void onInterstitialFailedToLoad();

        void onInterstitialClosed();

        void OnNativeOpened();

        void onInterstitalShown();
    }


    /**
     * The listener is told first. If that call throws, the exception is swallowed and the view
     * stays visible with adLoaded unchanged.
     */
    public void CloseInterstititial() {
        try {
            adMobNativeFullScreenInterface.onInterstitialClosed();
            setVisibility(GONE);
            adLoaded = false;
        } catch (Exception ex) {
        }

    }

    /**
     * Stopping the timer first means an ad on screen is never marked stale. This method does not
     * itself check isNativeAdLoaded.
     */
    public void ShowInterstitial() {
        StopInvalidationHandler();
        dialog_x.setVisibility(View.VISIBLE);
        adMobNativeFullScreenInterface.onInterstitalShown();
        setVisibility(VISIBLE);
        return;
    }

    public boolean isVisible() {
        // INVISIBLE and GONE both count as not visible.
        return (getVisibility() == View.VISIBLE);
    }
}
