/*
 * A list-row view that loads one AdMob unified native ad into one of three inflated designs and
 * reports events to a NativeRingtoneListAdInterface listener. LoadNativeAd destroys any earlier ad
 * and sends a new request, unless the full app was bought. The loaded callback stores the ad and
 * runs populateNativeUnifiedAdView, which chooses a design from the remote config, binds the asset
 * views, fills the text and image assets and sets adLoaded. Each fill then starts a 59-minute
 * Handler timer, after which isNativeAdLoaded returns false and the listener gets
 * AdMobInvalidated. The listener has to be set before LoadNativeAd or onDestroy, since destroyAds
 * calls it unconditionally.
 */
package com.landetor.ringtones.custom.views.native_and_house.listitems;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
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

public class NativeRingtoneListAd extends RelativeLayout {

    /**
     * 3540 seconds in milliseconds (3,540,000 ms), which is 59 minutes of validity after each
     * fill.
     */
    long timeForAdmobInvalidation = 3540 * 1000;
    boolean admobTimedOut = false;
    Handler handlerForAdmobInvalidation = new Handler();
    /**
     * Marks the ad as expired and notifies the listener. Only StopInvalidationHandler resets the
     * flag.
     */
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            admobTimedOut = true;
            nativeRingtoneListAdInterface.AdMobInvalidated();
        }
    };

    /**
     * Removing the old runnable first keeps a single pending expiry and restarts the full delay.
     */
    private void StartInvalidationHandler() {
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    /**
     * Resetting admobTimedOut here means that a stop after expiry makes isNativeAdLoaded true
     * again if adLoaded still holds.
     */
    private void StopInvalidationHandler() {
        admobTimedOut = false;
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        } catch (Exception e) { }
    }

    /**
     * Set at the end of populateNativeUnifiedAdView and cleared by destroyAds.
     */
    boolean adLoaded = false;
    Context context;

    public interface NativeRingtoneListAdInterface {
        public void onInterstitialLoaded();
        public void onAdOpened();
        public void onAdClosed();
        public void onAdDestroyed();
        public void AdMobInvalidated();
    }

    NativeRingtoneListAdInterface nativeRingtoneListAdInterface;

    /**
     * True only while a loader exists and the SDK still has its request pending. It is false
     * before any load, and for full-app buyers, whose loader never requests.
     */
    public boolean isnativeAdInProcessOfLoading()
    {
        if(adLoader != null && adLoader.isLoading()) return true; else return false;
    }

    public void setNativeRingtoneListAdInterface(NativeRingtoneListAdInterface nativeRingtoneListAdInterface)
    {
        this.nativeRingtoneListAdInterface = nativeRingtoneListAdInterface;
    }

    public NativeRingtoneListAd(Context _context)
    {
        super(_context);
        context = _context;
        init();
    }

    public NativeRingtoneListAd(Context _context, AttributeSet attrs)
    {
        super(_context, attrs);
        context = _context;
        init();
    }

    public NativeRingtoneListAd(Context _context, AttributeSet attrs, int defStyleAttr)
    {
        super(_context, attrs, defStyleAttr);
        context = _context;
        init();
    }

    private View main_view_wrapper;

    private String nativeAdID;
    private UnifiedNativeAd nativeUnifiedAd;
    private UnifiedNativeAdView native_unified_ad_wrap;
    TextView ad_headline;
    Button ad_call_to_action;
    ImageView ad_icon;
    TextView ad_body;
    MediaView mediaView;
    View ad_content_wrap;
    RatingBar rating_bar;

    /**
     * Tears down the earlier ad, configures the loader and its callbacks, sends the request and
     * clears the old expiry timer. The filled ad is delivered asynchronously to the native-ad
     * callback.
     */
    public void LoadNativeAd(String _nativeAdId)
    {
        // Frees the previous ad and sets adLoaded false before the new request. The listener also
        // receives onAdDestroyed here.
        destroyAds();

        if(context == null) return;

        nativeAdID = _nativeAdId;
        MainActivity.mainActivityInstance.getRemoteConfigHelper().getActiveNativeSubType();

        builder = new AdLoader.Builder(context, nativeAdID);
        // Runs when the ad arrives. Revenue is reported in micros. An exception while populating
        // is swallowed, leaving adLoaded false and the listener uninformed.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                NativeRingtoneListAd.this.nativeUnifiedAd = unifiedNativeAd;
                NativeRingtoneListAd.this.nativeUnifiedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        Utils.SetTotalRevenueForUser(adValue.getValueMicros());
                    }
                });
                try {
                    populateNativeUnifiedAdView();
                } catch (Exception e) { }
            }
        });


        // Video starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();


        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();


        builder.withNativeAdOptions(adOptions);

        // Only closing and opening are passed to the listener. Opening also stops the expiry
        // timer.
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                nativeRingtoneListAdInterface.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                StopInvalidationHandler();
                nativeRingtoneListAdInterface.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        }).build();

        // Full-app buyers get a built loader but no request, and the timer is stopped so no expiry
        // can fire.
        if (Utils.IsFullAppBought(context)) {
            StopInvalidationHandler();
            return;
        }

        adLoader.loadAd(new AdRequest.Builder()
                .addTestDevice("2CE74AECC443CCBC15FD1DC3FB2F4FE4")
                .addTestDevice("897D0DFDD10C5E2E9BBA0DC70D717456")
                .addTestDevice("C4F22BECCFC76CC4CBE753F2D42D42DD")
                .addTestDevice("88A62FB4D1820163913341C5BD909F08")
                .addTestDevice("322EDC37E34C14D1CF28700C61800FB9")
                .build());

        // Drops any expiry left from the previous ad. The next timer starts only when the new ad
        // is populated.
        StopInvalidationHandler();

    }

    /**
     * Inflates the ringtone-row layout into this view and keeps the three design containers. All
     * three exist, and at most one is made visible on fill.
     */
    private void init()
    {
        View rootLayout = View.inflate(context, R.layout.native_ringtone_list_ad_layout, this);
        main_view_wrapper = rootLayout.findViewById(R.id.main_view_wrapper);
        // Returning true consumes touches that land on the wrapper itself, so they are not passed
        // to parent views.
        main_view_wrapper.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        oldNativeDesign = rootLayout.findViewById(R.id.old_design);
        newNativeDesignGrayBtn = rootLayout.findViewById(R.id.new_design_gray_btn);
        newNativeDesignColoredBtn = rootLayout.findViewById(R.id.new_design_colored_btn);
    }

    public void onDestroy()
    {
        StopInvalidationHandler();
        destroyAds();
    }

    /**
     * The try handles a null ad before the first load. The listener is notified on every call,
     * including each LoadNativeAd.
     */
    public void destroyAds()
    {
        try { nativeUnifiedAd.destroy(); } catch (Exception e) { }
        adLoaded = false;
        nativeRingtoneListAdInterface.onAdDestroyed();
    }

    View oldNativeDesign, newNativeDesignGrayBtn, newNativeDesignColoredBtn;
    AdLoader.Builder builder;

    AdLoader adLoader;
    /**
     * Called only from the loaded callback, once nativeUnifiedAd is set. ActivateNativeDesign has
     * to run before any asset field is used, since those fields are null until a design is bound.
     */
    private void populateNativeUnifiedAdView() {
        // All designs are hidden so the one activated below is the only visible one.
        oldNativeDesign.setVisibility(View.GONE);
        newNativeDesignGrayBtn.setVisibility(View.GONE);
        newNativeDesignColoredBtn.setVisibility(View.GONE);

        RemoteConfigHelper.NATIVE_DESIGN_TYPE activeNativeSubType = MainActivity.mainActivityInstance.getRemoteConfigHelper().getActiveNativeSubType();

        // Unrecognised design values use the old design.
        switch (activeNativeSubType) {
            case OLD_DESIGN: {
                ActivateNativeDesign(oldNativeDesign);
                break;
            }
            case NEW_DESIGN_GRAY_BTN: {
                ActivateNativeDesign(newNativeDesignGrayBtn);
                break;
            }
            case NEW_DESIGN_COLORED_BTN: {
                ActivateNativeDesign(newNativeDesignColoredBtn);
                break;
            }
            default: {
                ActivateNativeDesign(oldNativeDesign);
                break;
            }
        }

        VideoController vc = nativeUnifiedAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Register the view used for each individual asset.
        native_unified_ad_wrap.setHeadlineView(ad_headline);
        native_unified_ad_wrap.setBodyView(ad_body);
        native_unified_ad_wrap.setCallToActionView(ad_call_to_action);
        native_unified_ad_wrap.setIconView(ad_icon);
        native_unified_ad_wrap.setMediaView(mediaView);


        // Populate the UnifiedNativeAdView object with the native ad views.
        String headline = nativeUnifiedAd.getHeadline().toString();
        // The body is an optional asset of a native ad.
        String body = nativeUnifiedAd.getBody() != null ? nativeUnifiedAd.getBody() : "";

        // The formatters cap the headline at 25 characters and the body at 90, each followed by
        // "..." when cut.
        ad_headline.setText(FormatNativeAdTitle(headline));
        ad_body.setText(FormatNativeAdBody(body));
        ad_call_to_action.setText(nativeUnifiedAd.getCallToAction());

        //Set the icon (app icon for google play
        NativeAd.Image icon = nativeUnifiedAd.getIcon();
        // Both start hidden. An icon is shown when present. Otherwise the media view shows only if
        // the ad has no video, and if there is video but no icon neither view shows.
        ad_icon.setVisibility(View.GONE);
        mediaView.setVisibility(View.GONE);

        if (icon != null) {
            ad_icon.setImageDrawable(icon.getDrawable());
            ad_icon.setVisibility(View.VISIBLE);
        } else if(!vc.hasVideoContent()) {
            mediaView.setVisibility(View.VISIBLE);
        }

        // The body appears when the design lacks a rating bar or the ad has no star rating. A
        // shown rating hides it.
        ad_body.setVisibility(View.GONE);

        if(rating_bar != null) {
            native_unified_ad_wrap.setStarRatingView(rating_bar);
            rating_bar.setVisibility(View.GONE);
            if (nativeUnifiedAd.getStarRating() != null) {
                rating_bar.setRating(nativeUnifiedAd.getStarRating().floatValue());
                rating_bar.setVisibility(View.VISIBLE);
            } else {
                ad_body.setVisibility(View.VISIBLE);
            }
        } else {
            ad_body.setVisibility(View.VISIBLE);
        }


        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        native_unified_ad_wrap.setNativeAd(nativeUnifiedAd);

        // adLoaded is set before the listener call, so the listener sees isNativeAdLoaded as true.
        // The 59-minute timer starts after that.
        adLoaded = true;
        nativeRingtoneListAdInterface.onInterstitialLoaded();
        StartInvalidationHandler();
    }

    public boolean isNativeAdLoaded()
    {
        if(admobTimedOut || !adLoaded) return false; else return true;
    }

    /**
     * For example, a 40-character title becomes 25 characters plus "...". Shorter titles are
     * returned as they are.
     */
    private String FormatNativeAdTitle(String title)
    {
        if(title.length() > 25) title = title.substring(0, 25) + "...";

        return title;
    }

    /**
     * Truncates the body to 90 characters plus "..." and adds a first-line indent sized by the
     * label dimens.
     */
    private SpannableString FormatNativeAdBody(String body)
    {
        int max_chars_upto = 90;
        if(body.length() > max_chars_upto) body = body.substring(0, max_chars_upto) + "...";

        SpannableString text = new SpannableString(body);

        RemoteConfigHelper.NATIVE_DESIGN_TYPE activeNativeSubType = MainActivity.mainActivityInstance.getRemoteConfigHelper().getActiveNativeSubType();

        // The label width comes from the dimens, and every design other than the old one swaps in
        // the new-design width.
        int labelWidthPx = Utils.ReturnPixelValueFromDimensDP(R.dimen.native_ad_label_width);

        if (activeNativeSubType != RemoteConfigHelper.NATIVE_DESIGN_TYPE.OLD_DESIGN) {
            labelWidthPx = Utils.ReturnPixelValueFromDimensDP(R.dimen.native_ad_label_width_new_design);
        }

        // For example, a 40 px label, an 8 px right margin and the extra 5 make a 53 px first-line
        // indent.
        int margin = labelWidthPx + Utils.ReturnPixelValueFromDimensDP(R.dimen.native_ad_label_right_margin);

        margin = margin + 5;

        // The first argument indents the paragraph's first line and the 0 leaves the following
        // lines unindented.
        final LeadingMarginSpan leadingMarginSpan = new LeadingMarginSpan.Standard(margin, 0);
        text.setSpan(leadingMarginSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return text;
    }

    /**
     * Rebinds each asset field to the matching view inside v and shows v, so the fields follow
     * whichever design was activated last.
     */
    private void ActivateNativeDesign(View v)
    {
        native_unified_ad_wrap =  v.findViewById(R.id.native_unified_ad_wrap);
        ad_headline = v.findViewById(R.id.ad_headline); ad_headline.setSelected(true);
        ad_body = v.findViewById(R.id.ad_body); ad_body.setSelected(true);
        ad_call_to_action = v.findViewById(R.id.ad_call_to_action); ad_call_to_action.setSelected(true);
        ad_icon = v.findViewById(R.id.ad_icon);
        mediaView = v.findViewById(R.id.media_view);
        // Unlike the other lookups, this one searches the whole inflated layout, not just v, so it
        // can match a view outside the chosen design.
        ad_content_wrap = findViewById(R.id.ad_content_wrap);
        rating_bar = v.findViewById(R.id.rating_bar);
        v.setVisibility(View.VISIBLE);
    }
}
