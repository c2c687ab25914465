/*
 * Shows one AdMob unified native ad in a fixed bottom strip and reports its life cycle to a
 * NativeFixedBottomAdInterface listener. The constructors inflate the layout once. LoadNativeAd
 * then releases any previous ad, builds an AdLoader and requests an ad unless Utils reports the
 * full app bought. When the ad arrives, populateUnifiedAdView fills the views, sets adLoaded and
 * starts a 59-minute timer; when that timer fires, the ad is flagged as stale and isNativeAdLoaded
 * turns false. The listener has to be set before LoadNativeAd, since destroyAds and every callback
 * call it directly.
 */
package com.landetor.ringtones.custom.views.native_and_house.fixedbottom;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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

public class NativeFixedBottomAd extends RelativeLayout {

    private View main_view_wrapper;


    AdLoader.Builder builder;
    AdLoader adLoader;

    Context context;
    ImageView ad_icon;
    TextView ad_headline, ad_body;
    Button ad_call_to_action;
    MediaView mediaView;
    private UnifiedNativeAd unifiedNativeAd;
    private UnifiedNativeAdView unifiedNativeAdView;
    private String nativeAdID;

    /**
     * 59 minutes in milliseconds: 1000 * 60 * 59 = 3,540,000.
     */
    long timeForAdmobInvalidation = 1000 * 60 * 59;
    /**
     * The timer sets this and StopInvalidationHandler clears it; isNativeAdLoaded reports false
     * while it is true.
     */
    boolean admobTimedOut = false;
    // marks the loaded ad as stale once timeForAdmobInvalidation has passed
    Handler handlerForAdmobInvalidation = new Handler();
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            admobTimedOut = true;
            // The listener hears of the expiry at once, but adLoaded stays true, so only
            // isNativeAdLoaded reflects it.
            nativeFixedBottomAdInterface.AdMobInvalidated();
        }
    };


    /**
     * False before the first LoadNativeAd, because adLoader is only built there; after that it is
     * the loader's own isLoading state.
     */
    public boolean isnativeAdInProcessOfLoading() {
        if (adLoader == null)
            return false;
        else
            return adLoader.isLoading();
    }

    public NativeFixedBottomAd(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NativeFixedBottomAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public NativeFixedBottomAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();

    }


    /**
     * Restarts the timer instead of stacking a second run: StopInvalidationHandler removes any
     * pending run first and also clears admobTimedOut.
     */
    private void StartInvalidationHandler() {
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    /**
     * Clears the stale flag as well as cancelling the timer, so a new load, an opened ad or
     * onDestroy all make an expired ad count as not timed out.
     */
    private void StopInvalidationHandler() {

        admobTimedOut = false;
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        } catch (Exception ex) {
        }
    }

    public void setNativeFixedBottomAdInterface(NativeFixedBottomAdInterface nativeFixedBottomAdInterface) {
        this.nativeFixedBottomAdInterface = nativeFixedBottomAdInterface;
    }

    NativeFixedBottomAdInterface nativeFixedBottomAdInterface;
    boolean adLoaded = false;

    /**
     * Replaces any current ad: destroyAds releases it and resets adLoaded before the new request.
     * The request is asynchronous, so the ad can only be used after onInterstitialLoaded fires
     * from populateUnifiedAdView.
     */
    public void LoadNativeAd(String nativeAdID) {
        destroyAds();
        if (context == null)
            return;


        this.nativeAdID = nativeAdID;
        builder = new AdLoader.Builder(context, nativeAdID);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Kept in the field so destroyAds can release it and populateUnifiedAdView can
                // read its assets.
                NativeFixedBottomAd.this.unifiedNativeAd = unifiedNativeAd;

                NativeFixedBottomAd.this.unifiedNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // Each paid event passes the ad's value in micros to
                        // Utils.SetTotalRevenueForUser.
                        Utils.SetTotalRevenueForUser(adValue.getValueMicros());
                    }
                });
                // If filling the views throws, the exception is dropped and onInterstitialLoaded
                // is never called, so adLoaded stays false.
                try {
                    populateUnifiedAdView();
                } catch (Exception ex) {
                    return;
                }


            }
        });

        // Video creatives start muted.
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
                // The error code is not passed on to the listener.
                nativeFixedBottomAdInterface.onAdFailedToLoad();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                nativeFixedBottomAdInterface.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // An opened ad is no longer left to expire: the timer is cancelled and
                // admobTimedOut is cleared.
                StopInvalidationHandler();
                nativeFixedBottomAdInterface.onAdOpened();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        };
        // The loader is built before the purchase check. With the full app bought, adLoader exists
        // but no request is sent and no ad ever arrives.
        adLoader = builder.withAdListener(adListener).build();

        if (Utils.IsFullAppBought(context))
            return;

        BundleBuilder bundleBuilder = new BundleBuilder();

        // The code id reaches AdmobNativeFeedAdAdapter through the custom-event extras bundle,
        // which is keyed by that adapter class.
        bundleBuilder.setCodeId("YOUR_FIXED_BOTTOM_CODE_ID");
        adLoader.loadAd(new AdRequest.Builder().addCustomEventExtrasBundle(AdmobNativeFeedAdAdapter.class, bundleBuilder.build()).build());
        // Cancels any timer left from an earlier ad; populateUnifiedAdView starts a new one once
        // this ad has loaded.
        StopInvalidationHandler();
    }


    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View v = inflater.inflate(R.layout.native_fixed_bottom_ad_layout, this);

        main_view_wrapper = v.findViewById(R.id.main_view_wrapper);
        // Returning true consumes every touch on the wrapper, so touches on the strip never reach
        // the views beneath it.
        main_view_wrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });


        unifiedNativeAdView = v.findViewById(R.id.native_unified_ad_wrap);
        ad_headline = v.findViewById(R.id.ad_headline);
        // A TextView only scrolls a marquee ellipsize while selected, if the layout sets one.
        ad_headline.setSelected(true);

        ad_body = v.findViewById(R.id.ad_body);
        ad_body.setSelected(true);


        ad_call_to_action = v.findViewById(R.id.ad_call_to_action);
        ad_call_to_action.setSelected(true);
        ad_icon = v.findViewById(R.id.ad_icon);
        mediaView = v.findViewById(R.id.media_view);


    }

    public void onDestroy() {
        StopInvalidationHandler();
        destroyAds();

    }

    /**
     * Before any ad has loaded, unifiedNativeAd is null and the exception this raises is
     * swallowed. The listener is still told onAdDestroyed on every call.
     */
    public void destroyAds() {
        try {
            unifiedNativeAd.destroy();
        } catch (Exception ex) {
        }
        adLoaded = false;
        nativeFixedBottomAdInterface.onAdDestroyed();
    }

    private void populateUnifiedAdView() {

        final VideoController vc = unifiedNativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });

        // Registering the asset views lets the UnifiedNativeAdView tie them to the ad, and
        // setNativeAd at the end binds the ad to them.
        unifiedNativeAdView.setHeadlineView(ad_headline);
        unifiedNativeAdView.setBodyView(ad_body);
        unifiedNativeAdView.setCallToActionView(ad_call_to_action);
        unifiedNativeAdView.setIconView(ad_icon);
        unifiedNativeAdView.setMediaView(mediaView);

        String ad_headline_text = unifiedNativeAd.getHeadline().toString();
        // The body is an optional asset of a native ad.
        String ad_body_text = unifiedNativeAd.getBody() != null ? unifiedNativeAd.getBody() : "";

        // Headline and body are shortened first; see FormatNativeAdTitle and FormatNativeAdBody.
        ad_headline.setText(FormatNativeAdTitle(ad_headline_text));
        ad_body.setText(FormatNativeAdBody(ad_body_text));
        ad_call_to_action.setText(unifiedNativeAd.getCallToAction());


        NativeAd.Image icon = unifiedNativeAd.getIcon();

        // Both views start hidden and at most one is shown: the icon when the ad has one,
        // otherwise the media view, and the media view only for an ad without video content.
        ad_icon.setVisibility(View.GONE);
        mediaView.setVisibility(View.GONE);

        if (icon != null) {
            ad_icon.setImageDrawable(icon.getDrawable());
            ad_icon.setVisibility(View.VISIBLE);
        } else if (!vc.hasVideoContent()) {
            mediaView.setVisibility(View.VISIBLE);
        }
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);

        // This is the only place adLoaded becomes true, and the 59-minute stale timer starts from
        // this moment.
        adLoaded = true;
        nativeFixedBottomAdInterface.onInterstitialLoaded();
        StartInvalidationHandler();
    }


    public boolean isNativeAdLoaded() {
        // True from a successful populate until the timer fires or the ad is destroyed or
        // replaced.
        return (adLoaded) && !admobTimedOut;
    }

    public interface NativeFixedBottomAdInterface {
        /**
         * Called when the fixed bottom ad has been filled in and is ready.
         */
        void onInterstitialLoaded();

        void onAdFailedToLoad();

        void onAdClosed();

        void onAdOpened();

        void AdMobInvalidated();

        void onAdDestroyed();
    }


    /**
     * A title over 25 characters keeps its first 25 plus "...", so a 30-character title becomes 28
     * characters. A title of 25 or fewer passes unchanged.
     */
    private String FormatNativeAdTitle(String ad_title) {

        if (ad_title.length() > 25) {
            ad_title = ad_title.substring(0, 25) + "...";
        }
        return ad_title;
    }

    private SpannableString FormatNativeAdBody(String body) {

        // Same rule with a 90-character cap, so a 100-character body becomes 93 characters.
        if (body.length() > 90) {
            body = body.substring(0, 90) + "...";
        }

        SpannableString modifiedCaption = new SpannableString(body);

        int adLabelWidth = Utils.ReturnPixelValueFromDimensDP(R.dimen.native_ad_label_width);
        int adLabelRightMargin = Utils.ReturnPixelValueFromDimensDP(R.dimen.native_ad_label_right_margin);

        // Indents only the first line, by label width plus right margin plus 5, which leaves that
        // space at the start of the body; later lines have no indent.
        modifiedCaption.setSpan(new LeadingMarginSpan.Standard(adLabelWidth + adLabelRightMargin + 5, 0), 0, modifiedCaption.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return modifiedCaption;
    }

}
