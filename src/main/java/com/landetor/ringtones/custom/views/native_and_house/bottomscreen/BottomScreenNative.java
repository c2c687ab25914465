/*
 * Loads one AdMob unified native ad into a bottom panel and reports its lifecycle through
 * AdMobNativeBootomScreenInterafce. LoadNativeAd destroys any previous ad, builds an AdLoader with
 * muted video and requests an ad unless the full app was bought. When the ad arrives,
 * populateNativeUnifiedAdView binds its assets, marks it loaded and starts a 59-minute timer that
 * flags it as stale. isNativeAdLoaded combines the loaded flag with that timer. Closing through
 * the x button, the ad's onAdClosed or InvalidateIfNeded hides the panel and clears the flag. The
 * panel starts invisible.
 */
package com.landetor.ringtones.custom.views.native_and_house.bottomscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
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

public class BottomScreenNative extends RelativeLayout {

    public interface AdMobNativeBootomScreenInterafce {
        void OnNativeOpened();
        void onInterstitalShown();
        void onInterstitialClosed();
        void onInterstitialFailedToLoad();
        void onInterstitialLoaded();
    }

    private Activity activity;
    boolean adLoaded = false;
    private String nativeAdID;
    private UnifiedNativeAdView native_unified_ad_wrap;
    private UnifiedNativeAd nativeUnifiedAd;
    AdLoader adLoader;
    AdLoader.Builder builder;

    TextView ad_headline;
    TextView ad_body;
    TextView ad_call_to_action;
    MediaView mediaView;
    ImageView ad_icon;
    View adImageWrapper;
    View ad_content_wrap;
    View x_close;
    Context context;


    /**
     * 59 * 60000 ms = 3,540,000 ms, so a loaded ad counts as stale 59 minutes after it was
     * populated.
     */
    long timeForAdmobInvalidation = 59*60000;
    boolean admobTimedOut = false;
    Handler handlerForAdmobInvalidation = new Handler();
    /**
     * The runnable only raises the flag; isNativeAdLoaded then reports false while adLoaded stays
     * true.
     */
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            admobTimedOut = true;
        }
    };

    AdMobNativeBootomScreenInterafce adMobNativeBootomScreenInterafce;

    /**
     * Stopping first removes any pending runnable, so each populate restarts the full 59 minutes
     * instead of keeping an earlier deadline.
     */
    private void StartInvalidationHandler(){
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation , timeForAdmobInvalidation);
    }

    /**
     * Also clears admobTimedOut, so a call both resets the stale flag and cancels the timer.
     */
    private void StopInvalidationHandler(){
        admobTimedOut = false;
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        }catch (Exception e){

        }
    }

    public void LogBottomNativeShown(){
        adMobNativeBootomScreenInterafce.onInterstitalShown();
    }

    public BottomScreenNative(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BottomScreenNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BottomScreenNative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private View main_view_wrapper;
    private void init() {
        View view = inflate(context, R.layout.native_single_page_bottom, this);
        main_view_wrapper = view.findViewById(R.id.main_view_wrapper);
        // Consuming every touch on the wrapper stops taps on the panel's blank areas from reaching
        // the views behind it.
        main_view_wrapper.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        native_unified_ad_wrap = (UnifiedNativeAdView) view.findViewById(R.id.native_unified_ad_wrap);
        ad_headline = (TextView) view.findViewById(R.id.ad_headline);
        ad_headline.setSelected(true);
        ad_body = (TextView) view.findViewById(R.id.ad_body);
        ad_body.setSelected(true);
        ad_call_to_action = (TextView) view.findViewById(R.id.ad_call_to_action);
        ad_call_to_action.setSelected(true);
        ad_icon = (ImageView) view.findViewById(R.id.ad_icon);
        mediaView = (MediaView) view.findViewById(R.id.media_view);
        adImageWrapper = view.findViewById(R.id.adImageWrapper);
        // These two lookups run on this view rather than on the inflated view; that is the same
        // object, because inflate returns the root when it attaches to it.
        ad_content_wrap = findViewById(R.id.ad_content_wrap);
        x_close = findViewById(R.id.x_close);
        x_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseInterstititial();
            }
        });
        setVisibility(INVISIBLE);
    }

    public void onDestroy() {
        StopInvalidationHandler();
        destroyAds();
    }

    /**
     * nativeUnifiedAd is null until the first ad arrives; the catch absorbs the resulting
     * exception, so destroyAds can be called before any load.
     */
    private void destroyAds(){
        try {
            nativeUnifiedAd.destroy();
        }catch (Exception e){

        }
        adLoaded = false;
    }

    public void setAdMobNativeBootomScreenInterafce(AdMobNativeBootomScreenInterafce adMobNativeBootomScreenInterafce) {
        this.adMobNativeBootomScreenInterafce = adMobNativeBootomScreenInterafce;
    }

    public void LoadNativeAd(Activity activity, String nativeAdID) {
        destroyAds();
        // With a null activity, the previous ad has already been destroyed and no new loader is
        // built.
        if (activity == null) return;
        this.activity = activity;
        this.nativeAdID = nativeAdID;
        builder = new AdLoader.Builder(activity, nativeAdID);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                nativeUnifiedAd = unifiedNativeAd;
                // Each paid event reports its revenue in micros, e.g. 1,500 micros for 0.0015 of
                // the currency, and that raw value is passed to Utils.SetTotalRevenueForUser.
                nativeUnifiedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        Utils.SetTotalRevenueForUser(adValue.getValueMicros());
                    }
                });
                // If binding throws, the exception is swallowed before adLoaded is set, so the
                // flag stays false and onInterstitialLoaded is skipped for that ad.
                try {
                    populateNativeUnifiedAdView();
                } catch (Exception e) {

                }
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(nativeAdOptions);
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adMobNativeBootomScreenInterafce.onInterstitialFailedToLoad();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                CloseInterstititial();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adMobNativeBootomScreenInterafce.OnNativeOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        }).build();

        // For buyers the loader is built but no request is sent, and the stale timer is cleared.
        if(Utils.IsFullAppBought(this.context)){
            StopInvalidationHandler();
            return;
        }
        BundleBuilder bundleBuilder = new BundleBuilder();
        bundleBuilder.setCodeId("YOUR_CODE_ID");
        adLoader.loadAd(new AdRequest.Builder().addCustomEventExtrasBundle(AdmobNativeFeedAdAdapter.class , bundleBuilder.build()).build());
        // Resetting here cancels the timer of the ad destroyed above, so a fresh request starts
        // with admobTimedOut false.
        StopInvalidationHandler();
    }

    private void populateNativeUnifiedAdView() {

        VideoController videoController = nativeUnifiedAd.getVideoController();

        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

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

        ad_headline.setText(nativeUnifiedAd.getHeadline());
        ad_body.setText(nativeUnifiedAd.getBody());
        ad_call_to_action.setText(nativeUnifiedAd.getCallToAction());

        NativeAd.Image icon = nativeUnifiedAd.getIcon();

        // Both slots start hidden so a reused panel doesn't keep the previous ad's visibility. The
        // icon is shown when present; otherwise the media view is shown only when the controller
        // reports no video content.
        ad_icon.setVisibility(GONE);
        mediaView.setVisibility(GONE);

        if (icon != null) {
            ad_icon.setImageDrawable(icon.getDrawable());
            ad_icon.setVisibility(VISIBLE);
        }

        else if(!videoController.hasVideoContent()){
            mediaView.setVisibility(VISIBLE);
        }

        // setNativeAd comes after the asset views are registered, so the SDK knows which views
        // belong to the ad.
        native_unified_ad_wrap.setNativeAd(nativeUnifiedAd);
        adLoaded = true;
        adMobNativeBootomScreenInterafce.onInterstitialLoaded();
        StartInvalidationHandler();
    }

    /**
     * True only after a successful populate, before any close or destroy, and before the 59-minute
     * timer fires.
     */
    public boolean isNativeAdLoaded() {
        return adLoaded && !admobTimedOut;
    }

    /**
     * Notifies the host before hiding. The ad object is not destroyed here; a later destroyAds or
     * LoadNativeAd calls destroy on it.
     */
    public void CloseInterstititial() {
        adMobNativeBootomScreenInterafce.onInterstitialClosed();
        setVisibility(INVISIBLE);
        adLoaded = false;
    }

    /**
     * Returns whether it closed the panel, so callers can tell if a visible ad was dismissed; a
     * hidden panel is left as it is.
     */
    public boolean InvalidateIfNeded(){
        if(getVisibility() == VISIBLE){
            CloseInterstititial();
            return true;
        }
        return false;
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }
}
