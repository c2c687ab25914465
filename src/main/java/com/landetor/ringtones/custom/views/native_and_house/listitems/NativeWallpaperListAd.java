/*
 * A list-row view that loads one unified native ad and shows it in one of three layout designs
 * picked by remote config. LoadNativeAd clears any earlier ad and starts an AdLoader. When the ad
 * arrives, populateNativeUnifiedAdView asks ActivateNativeDesign to bind the shared view fields to
 * the chosen design, fills those views, marks the ad loaded and tells the listener. It also starts
 * a timer that later marks the ad expired. setNativeWallpaperListAdInterface must be called before
 * LoadNativeAd, destroyAds or onDestroy, because each of them calls the listener.
 */
package com.landetor.ringtones.custom.views.native_and_house.listitems;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.MainActivity;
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
import com.helper.remoteconfig.RemoteConfigHelper;
import com.helper.utils.Utils;

public class NativeWallpaperListAd extends RelativeLayout {
    AdLoader adLoader;
    AdLoader.Builder builder;
    Context context;
    private View main_view_wrapper;
    private String nativeAdID;
    View newNativeDesignGrayBtn;
    View newNativeDesignColoredBtn;
    View oldNativeDesign;
    private UnifiedNativeAd nativeUnifedAd;
    private UnifiedNativeAdView native_unified_ad_wrap;
    TextView ad_headline;
    TextView ad_body;
    Button ad_call_to_action;
    MediaView mediaView;
    ImageView appIcon;
    RatingBar rating_bar;
    NativeWallpaperListAdInterface nativeWallpaperListAdInterface;
    RelativeLayout.LayoutParams media_view_LayoutParams;
    /**
     * Delay in milliseconds passed to postDelayed: 3540000 ms is 59 minutes after the ad view was
     * filled.
     */
    long timeForAdmobInvalidation = 3540000;
    /**
     * Set only by the timer runnable and cleared by every StopInvalidationHandler call; while it
     * is true, isNativeAdLoaded reports false even though adLoaded is still true.
     */
    boolean admobTimedOut = false;
    Handler handlerForAdmobInvalidation = new Handler();

    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            // The expired flag is set before the listener is told, so a listener that calls
            // isNativeAdLoaded already sees false.
            admobTimedOut = true;
            nativeWallpaperListAdInterface.AdMobInvalidated();
        }
    };


    /**
     * True from the end of populateNativeUnifiedAdView until the next destroyAds call.
     */
    boolean adLoaded = false;

    /**
     * Returns false before the first LoadNativeAd call, when no loader exists yet.
     */
    public boolean isnativeAdInProcessOfLoading() {
        if (adLoader != null)
            return adLoader.isLoading();
        return false;
    }

    public NativeWallpaperListAd(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NativeWallpaperListAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public NativeWallpaperListAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    /**
     * Removes any pending runnable first, so at most one expiry timer is queued and the countdown
     * restarts from zero.
     */
    private void StartInvalidationHandler() {
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    /**
     * Also clears admobTimedOut, so stopping the timer makes an expired ad count as loaded again
     * if adLoaded is still true.
     */
    private void StopInvalidationHandler() {
        admobTimedOut = false;
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        } catch (Exception e) {
        }
    }

    public void setNativeWallpaperListAdInterface(NativeWallpaperListAdInterface nativeWallpaperListAdInterface) {
        this.nativeWallpaperListAdInterface = nativeWallpaperListAdInterface;
    }


    /**
     * Each call replaces the previous ad, because destroyAds runs before the new loader is built.
     */
    public void LoadNativeAd(String ad_unit_id) {
        destroyAds();

        if (context == null) {
            return;
        }
        this.nativeAdID = ad_unit_id;
        MainActivity ma = MainActivity.mainActivityInstance;
        RemoteConfigHelper rch = ma.getRemoteConfigHelper();
        rch.getActiveNativeSubType();

        builder = new AdLoader.Builder(context, nativeAdID);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The ad is kept in a field because populateNativeUnifiedAdView and destroyAds
                // both read it.
                nativeUnifedAd = unifiedNativeAd;
                nativeUnifedAd
                        .setOnPaidEventListener(
                                new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(AdValue adValue) {
                                        // The SDK reports each paid event in micros of the
                                        // currency, and that amount is added to the user's running
                                        // revenue total.
                                        Utils.SetTotalRevenueForUser(adValue.getValueMicros());
                                    }
                                });
                // Any exception while filling the views is swallowed, so adLoaded stays false and
                // the listener is not told.
                try {
                    populateNativeUnifiedAdView();
                } catch (Exception e) {
                }

            }
        });


        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogToConsole("AdLoader onAdFailedToLoad" + errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                nativeWallpaperListAdInterface.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Once the user opens the ad, the expiry timer is cancelled, so the shown ad never
                // becomes invalidated by the timeout.
                StopInvalidationHandler();
                nativeWallpaperListAdInterface.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                LogToConsole("AdLoader onAdLoaded");
                super.onAdLoaded();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        }).build();

        // The loader is built even for users who bought the full app, but no request is sent, so
        // no ad ever arrives for them.
        if (Utils.IsFullAppBought(context)) {
            StopInvalidationHandler();
            return;
        }
            adLoader.loadAd(new AdRequest.Builder().addTestDevice("462AE883F5AC0FCB5B582EE08058DDCC")
                    .addTestDevice("427FA44F53837FDB9E94E41F999BE4A3").build());
        StopInvalidationHandler();

    }


    private void init() {
        // The layout holds all three designs at once; only the one chosen later is made visible.
        View v = View.inflate(context, R.layout.native_wallpaper_list_ad_layout, this);
        main_view_wrapper = v.findViewById(R.id.main_view_wrapper);
        // Returning true consumes touches that no child view handles, so they do not pass through
        // to the views behind the ad.
        main_view_wrapper.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        oldNativeDesign = v.findViewById(R.id.old_design);
        newNativeDesignGrayBtn = v.findViewById(R.id.new_design_gray_btn);
        newNativeDesignColoredBtn = v.findViewById(R.id.new_design_colored_btn);

    }


    public void onDestroy() {
        StopInvalidationHandler();
        destroyAds();
    }


    /**
     * If no ad has been loaded yet, the destroy call fails on null and the exception is ignored.
     */
    public void destroyAds() {
        {
            try {
                nativeUnifedAd.destroy();
            } catch (Exception e) {
            }
        }

        adLoaded = false;
        nativeWallpaperListAdInterface.onAdDestroyed();

    }

    private void populateNativeUnifiedAdView() {
        // All designs are hidden first, so only the one activated below ends up visible.
        oldNativeDesign.setVisibility(View.GONE);
        newNativeDesignGrayBtn.setVisibility(View.GONE);
        newNativeDesignColoredBtn.setVisibility(View.GONE);


        // True only for OLD_DESIGN, which keeps its layout size for the media view and indents the
        // body text to leave room for a label.
        boolean shouldTruncateBody_AND_LabelWidth_is_setManually = false;
        MainActivity ma = MainActivity.mainActivityInstance;
        RemoteConfigHelper rch = ma.getRemoteConfigHelper();
        RemoteConfigHelper.NATIVE_DESIGN_TYPE type = rch.getActiveNativeSubType();

        switch (type) {
            case OLD_DESIGN:
                ActivateNativeDesign(oldNativeDesign);
                shouldTruncateBody_AND_LabelWidth_is_setManually = true;
                break;
            case NEW_DESIGN_GRAY_BTN:
                ActivateNativeDesign(newNativeDesignGrayBtn);
                break;
            case NEW_DESIGN_COLORED_BTN:
                ActivateNativeDesign(newNativeDesignColoredBtn);
                break;
            // An unknown design type falls back to the old design but does not get the body
            // indent.
            default:
                ActivateNativeDesign(oldNativeDesign);
        }


        VideoController vc = nativeUnifedAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {

                super.onVideoEnd();
            }
        });


        // The value stays -1 if it cannot be read, and then the media view keeps its layout size.
        float aspectRatio = -1f;
        if (vc.hasVideoContent()) {
            aspectRatio = vc.getAspectRatio();
            Log.i("test_aspect_ratio", "ima video");
        } else {
            // For image ads the ratio comes from the first image, width over height; a 1200 x 628
            // image gives about 1.91.
            NativeAd.Image image = nativeUnifedAd.getImages().get(0);
            try {
                Drawable dr = image.getDrawable();
                aspectRatio = (float) dr.getIntrinsicWidth() / (float) dr.getIntrinsicHeight();

            } catch (Exception e) {
                Log.i("test_aspect_ratio", "error " + e.toString());
            }
        }


        Log.i("test_aspect_ratio", "aspect ratio--> " + aspectRatio);

        if (aspectRatio > 0 && type != RemoteConfigHelper.NATIVE_DESIGN_TYPE.OLD_DESIGN) {
            SetNewWidthHeightForAdImageWrapper(aspectRatio);
        }

        // The asset views must belong to the design activated above, because the view fields are
        // replaced on each activation.
        native_unified_ad_wrap.setHeadlineView(ad_headline);
        native_unified_ad_wrap.setBodyView(ad_body);
        native_unified_ad_wrap.setCallToActionView(ad_call_to_action);
        native_unified_ad_wrap.setMediaView(mediaView);
        native_unified_ad_wrap.setIconView(appIcon);

        String head_line = nativeUnifedAd.getHeadline().toString();
        // The body is an optional asset of a native ad.
        String body = nativeUnifedAd.getBody() != null ? nativeUnifedAd.getBody() : "";
        ad_headline.setText(FormatNativeAdTitle(head_line));
        ad_body.setText(FormatNativeAdBody(body, shouldTruncateBody_AND_LabelWidth_is_setManually));


        // The icon is hidden by default and shown only when the ad supplies one.
        appIcon.setVisibility(GONE);

        NativeAd.Image icon = nativeUnifedAd.getIcon();

        if (icon != null) {
            appIcon.setImageDrawable(icon.getDrawable());
            appIcon.setVisibility(VISIBLE);
        }

        ad_call_to_action.setText(nativeUnifedAd.getCallToAction());


        vc.hasVideoContent();

        // The body is hidden unless a star rating is missing: the rating and the body share the
        // space, and the body shows only when there is no rating bar or no rating.
        ad_body.setVisibility(GONE);


        if (rating_bar != null) {
            native_unified_ad_wrap.setStarRatingView(rating_bar);
            rating_bar.setVisibility(GONE);
            if (nativeUnifedAd.getStarRating() != null) {
                rating_bar.setRating(nativeUnifedAd.getStarRating().floatValue());
                rating_bar.setVisibility(VISIBLE);
            } else {
                ad_body.setVisibility(VISIBLE);
            }
        } else {
            ad_body.setVisibility(VISIBLE);
        }


        // Called after every asset view has been registered and filled, so the SDK sees the
        // complete ad view.
        native_unified_ad_wrap.setNativeAd(nativeUnifedAd);


        adLoaded = true;
        nativeWallpaperListAdInterface.onInterstitialLoaded();


        // The expiry countdown starts only once the ad is actually shown.
        StartInvalidationHandler();

    }


    /**
     * True only while an ad has been filled and its expiry timer has not fired.
     */
    public boolean isNativeAdLoaded() {
        return adLoaded && !admobTimedOut;
    }

    public interface NativeWallpaperListAdInterface {
        /**
         * Called when the native ad has been filled into the view, despite the name.
         */
        void onInterstitialLoaded();

        void onAdOpened();

        void onAdClosed();

        void onAdDestroyed();

        void AdMobInvalidated();

    }


    /**
     * Titles over 25 characters are cut: a 30-character title becomes its first 25 characters plus
     * "...", 28 in all, and a 25-character title is left unchanged.
     */
    private String FormatNativeAdTitle(String originalTitle) {
        String retval = originalTitle;
        if (originalTitle.length() > 25) {
            retval = retval.substring(0, 25) + "...";

        }

        return retval;
    }

    /**
     * Bodies over 90 characters are cut to 90 plus "...", then optionally indented on the first
     * line only.
     */
    private SpannableString FormatNativeAdBody(String originalBody, boolean addLabelMargin) {
        String body = originalBody;
        if (body.length() > 90) {
            body = body.substring(0, 90) + "...";
        }

        SpannableString wordtoSpan = new SpannableString(body);


        if (!addLabelMargin)
            return wordtoSpan;

        // The indent is the label width plus its right margin, both converted from dp to pixels,
        // plus 5 px; with 30 px and 4 px the first line starts 39 px in, while later lines have no
        // indent.
        int label_total_width = Utils.ReturnPixelValueFromDimensDP(R.dimen.native_ad_label_width) + Utils.ReturnPixelValueFromDimensDP(R.dimen.native_ad_label_right_margin);

        wordtoSpan.setSpan(new LeadingMarginSpan.Standard(label_total_width + 5, 0), 0, wordtoSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordtoSpan;


    }

    private void LogToConsole(String text) {
        Log.i(this.getClass().getSimpleName(), text);
    }


    /**
     * Every design uses the same child ids, so this method points all the shared view fields at
     * the children of the given design and makes it visible.
     */
    private void ActivateNativeDesign(View view) {
        native_unified_ad_wrap = (UnifiedNativeAdView) view.findViewById(R.id.native_unified_ad_wrap);
        ad_headline = (TextView) view.findViewById(R.id.ad_headline);
        // Selected state lets a TextView run marquee scrolling when its layout enables it.
        ad_headline.setSelected(true);
        ad_body = (TextView) view.findViewById(R.id.ad_body);
        ad_body.setSelected(true);
        ad_call_to_action = (Button) view.findViewById(R.id.ad_call_to_action);
        ad_call_to_action.setSelected(true);
        mediaView = (MediaView) view.findViewById(R.id.media_view);
        appIcon = (ImageView) view.findViewById(R.id.app_icon);
        rating_bar = (RatingBar) view.findViewById(R.id.rating_bar);
        // The media view's params are kept so SetNewWidthHeightForAdImageWrapper can change them
        // in place.
        media_view_LayoutParams = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();


        view.setVisibility(VISIBLE);
    }

    /**
     * The media view gets the full screen width and a height of width divided by the ratio, capped
     * at a dimen maximum.
     */
    private void SetNewWidthHeightForAdImageWrapper(float aspectRatio) {
        int screenWidth = Utils.screenWidth;
        int maxHeight = Utils.ReturnPixelValueFromDimensDP(R.dimen.full_screenmedia_view_max_height);
        // Example: a width of 1080 px and a ratio of 1.91 give a height of 565 px; with a maximum
        // of 500 px the height becomes 500 while the width stays 1080.
        int apsect_correct_image_height = (int) ((float) screenWidth / aspectRatio);

        if (apsect_correct_image_height > maxHeight) {  // clamp the height to the configured maximum
            Log.i("test_aspect_ratio", "aspect ratio--> stavlja na max");
            apsect_correct_image_height = maxHeight;
        } else {
            Log.i("test_aspect_ratio", "aspect ratio--> spodesava na ponudjenu");
        }

        media_view_LayoutParams.height = apsect_correct_image_height;
        media_view_LayoutParams.width = screenWidth;
        mediaView.setLayoutParams(media_view_LayoutParams);
    }

}
