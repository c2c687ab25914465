/*
 * A list-row view that requests one AdMob unified native ad, fills one of three inflated layout
 * designs with its assets, and reports progress to a NativeCategoryListAdInterface listener.
 * LoadNativeAd drops any earlier ad and builds an AdLoader whose native-ad callback stores the ad
 * and runs populateNativeUnifiedAdView. That method picks the design from the remote config, binds
 * the asset views through ActivateNativeDesign, formats the text and marks the ad as loaded. A
 * Handler timer started after each fill flags the ad as expired, and isNativeAdLoaded reports
 * false from then on. The listener must be set before LoadNativeAd or onDestroy, because
 * destroyAds calls it without a null check.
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

public class NativeCategoryListAd extends RelativeLayout {

    /**
     * 3540 * 1000 ms is 3,540,000 ms, which is 59 minutes from the moment an ad is filled until it
     * is treated as expired.
     */
    long timeForAdmobInvalidation = 3540 * 1000;
    boolean admobTimedOut = false;
    Handler handlerForAdmobInvalidation = new Handler();
    /**
     * Runs on the Handler's thread when the delay ends. It sets the expired flag and tells the
     * listener, and nothing clears the flag except StopInvalidationHandler.
     */
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            admobTimedOut = true;
            nativeCategoryListAdInterface.AdMobInvalidated();
        }
    };

    /**
     * Stopping first removes any pending runnable, so at most one expiry is queued and each fill
     * restarts the full 59 minutes.
     */
    private void StartInvalidationHandler() {
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    /**
     * Also resets admobTimedOut, so if adLoaded is still true after a stop, isNativeAdLoaded
     * reports true again.
     */
    private void StopInvalidationHandler() {
        admobTimedOut = false;
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        } catch (Exception e) { }
    }

    /**
     * True from the end of populateNativeUnifiedAdView until destroyAds runs.
     */
    boolean adLoaded = false;
    Context context;

    public interface NativeCategoryListAdInterface {
        public void onInterstitialLoaded();
        public void onAdOpened();
        public void onAdClosed();
        public void onAdDestroyed();
        public void AdMobInvalidated();
    }

    NativeCategoryListAdInterface nativeCategoryListAdInterface;
    /**
     * Returns the button bound by the most recent ActivateNativeDesign call, or null before the
     * first fill.
     */
    public Button getAd_call_to_action() {return ad_call_to_action;}
    /**
     * Null until the first fill, then the design used by the latest populateNativeUnifiedAdView.
     */
    public RemoteConfigHelper.NATIVE_DESIGN_TYPE getPopulatedType() {return populatedType;}
    RemoteConfigHelper.NATIVE_DESIGN_TYPE populatedType;

    /**
     * False before the first LoadNativeAd. It is also false when the full app was bought, because
     * the loader is built in that case but never asked to load.
     */
    public boolean isnativeAdInProcessOfLoading()
    {
        if(adLoader != null && adLoader.isLoading()) return true; else return false;
    }

    public void setNativeCategoriesListAdInterface(NativeCategoryListAdInterface nativeCategoryListAdInterface)
    {
        this.nativeCategoryListAdInterface = nativeCategoryListAdInterface;
    }

    public NativeCategoryListAd(Context _context)
    {
        super(_context);
        context = _context;
        init();
    }

    public NativeCategoryListAd(Context _context, AttributeSet attrs)
    {
        super(_context, attrs);
        context = _context;
        init();
    }

    public NativeCategoryListAd(Context _context, AttributeSet attrs, int defStyleAttr)
    {
        super(_context, attrs, defStyleAttr);
        context = _context;
        init();
    }

    private View main_view_wrapper;

    private String nativeAdID;
    private UnifiedNativeAd unifiedNativeAd;
    private UnifiedNativeAdView unifiedNativeAdView;
    TextView ad_headline;
    Button ad_call_to_action;
    ImageView ad_icon;
    TextView ad_body;
    MediaView mediaView;
    RatingBar rating_bar;


    /**
     * Order matters: earlier ad torn down, loader built with callbacks, paid-user check, request
     * sent, old expiry timer cleared. The result arrives later through onUnifiedNativeAdLoaded.
     */
    public void LoadNativeAd(String _nativeAdId)
    {
        // Releases the previous ad and resets adLoaded, so isNativeAdLoaded stays false while the
        // new request runs. This also fires onAdDestroyed.
        destroyAds();

        if(context == null) return;

        nativeAdID = _nativeAdId;
        MainActivity.mainActivityInstance.getRemoteConfigHelper().getActiveNativeSubType();

        builder = new AdLoader.Builder(context, nativeAdID);
        // Called when an ad arrives. Paid-event values are passed on in micros. If populating
        // throws, the exception is swallowed, adLoaded stays false and the listener is never told.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                NativeCategoryListAd.this.unifiedNativeAd = unifiedNativeAd;
                NativeCategoryListAd.this.unifiedNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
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


        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();


        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();


        builder.withNativeAdOptions(adOptions);

        // Only onAdClosed and onAdOpened reach the listener. Opening the ad also stops the expiry
        // timer.
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                nativeCategoryListAdInterface.onAdClosed();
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
                nativeCategoryListAdInterface.onAdOpened();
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

        // For buyers of the full app no request is sent, and the timer is stopped, so no expiry
        // callback can fire.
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

        // Clears any expiry still pending from an earlier ad. A new timer starts only once the new
        // ad is filled.
        StopInvalidationHandler();

    }


    /**
     * Inflates the layout into this view. All three design containers exist in it, and
     * populateNativeUnifiedAdView later shows exactly one of them.
     */
    private void init()
    {
        View rootLayout = View.inflate(context, R.layout.native_category_list_ad_layout, this);
        main_view_wrapper = rootLayout.findViewById(R.id.main_view_wrapper);
        // Returning true consumes every touch that reaches the wrapper itself, so it goes no
        // further up the view tree.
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
     * The try covers the case where no ad has loaded yet. The listener is called on every call,
     * including the one at the start of each LoadNativeAd.
     */
    public void destroyAds()
    {
        try { unifiedNativeAd.destroy(); } catch (Exception e) { }
        adLoaded = false;
        nativeCategoryListAdInterface.onAdDestroyed();
    }

    View oldNativeDesign, newNativeDesignGrayBtn, newNativeDesignColoredBtn;
    AdLoader.Builder builder;

    AdLoader adLoader;
    /**
     * Runs only from the ad-loaded callback, after unifiedNativeAd has been set. It must run
     * ActivateNativeDesign before touching any asset field, because those fields are null until a
     * design is bound.
     */
    private void populateNativeUnifiedAdView() {
        // Hiding all three first ensures that only the design chosen below is visible.
        oldNativeDesign.setVisibility(View.GONE);
        newNativeDesignGrayBtn.setVisibility(View.GONE);
        newNativeDesignColoredBtn.setVisibility(View.GONE);

        RemoteConfigHelper.NATIVE_DESIGN_TYPE activeNativeSubType = MainActivity.mainActivityInstance.getRemoteConfigHelper().getActiveNativeSubType();

        // Any design value not listed falls back to the old design.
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

        VideoController vc = unifiedNativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Register the view used for each individual asset.
        unifiedNativeAdView.setHeadlineView(ad_headline);
        unifiedNativeAdView.setBodyView(ad_body);
        unifiedNativeAdView.setCallToActionView(ad_call_to_action);
        unifiedNativeAdView.setIconView(ad_icon);
        unifiedNativeAdView.setMediaView(mediaView);


        // Populate the UnifiedNativeAdView object with the native ad views.
        String headline = unifiedNativeAd.getHeadline().toString();
        // The body is an optional asset of a native ad.
        String body = unifiedNativeAd.getBody() != null ? unifiedNativeAd.getBody() : "";

        // Text goes through the formatters, so the headline is capped at 25 characters and the
        // body at 90.
        ad_headline.setText(FormatNativeAdTitle(headline));
        ad_body.setText(FormatNativeAdBody(body));
        ad_call_to_action.setText(unifiedNativeAd.getCallToAction());

        //Set the icon (app icon for google play
        NativeAd.Image icon = unifiedNativeAd.getIcon();
        // Both views start hidden. An icon wins. Without an icon, the media view shows only when
        // there is no video, and with video but no icon both stay hidden.
        ad_icon.setVisibility(View.GONE);
        mediaView.setVisibility(View.GONE);

        if (icon != null) {
            ad_icon.setImageDrawable(icon.getDrawable());
            ad_icon.setVisibility(View.VISIBLE);
        } else if(!vc.hasVideoContent()) {
            mediaView.setVisibility(View.VISIBLE);
        }

        // The body shows only when there is no rating to show: the design has no rating bar, or
        // the ad has no star rating.
        ad_body.setVisibility(View.GONE);

        if(rating_bar != null) {
            unifiedNativeAdView.setStarRatingView(rating_bar);
            rating_bar.setVisibility(View.GONE);
            if (unifiedNativeAd.getStarRating() != null) {
                rating_bar.setRating(unifiedNativeAd.getStarRating().floatValue());
                rating_bar.setVisibility(View.VISIBLE);
            } else {
                ad_body.setVisibility(View.VISIBLE);
            }
        } else {
            ad_body.setVisibility(View.VISIBLE);
        }


        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);

        // State is set before the listener call, so the listener already sees isNativeAdLoaded
        // return true. The expiry timer starts last.
        adLoaded = true;
        populatedType = activeNativeSubType;
        nativeCategoryListAdInterface.onInterstitialLoaded();
        StartInvalidationHandler();
    }

    public boolean isNativeAdLoaded()
    {
        if(admobTimedOut || !adLoaded) return false; else return true;
    }

    /**
     * A title of 30 characters becomes its first 25 plus "...", 28 in all. Titles of 25 characters
     * or fewer pass unchanged.
     */
    private String FormatNativeAdTitle(String title)
    {
        if(title.length() > 25) title = title.substring(0, 25) + "...";

        return title;
    }

    /**
     * Cuts the body to 90 characters plus "..." and indents its first line so it clears the label
     * width taken from the dimens.
     */
    private SpannableString FormatNativeAdBody(String body)
    {
        int max_chars_upto = 90;
        if(body.length() > max_chars_upto) body = body.substring(0, max_chars_upto) + "...";

        SpannableString text = new SpannableString(body);

        // Label width in pixels; new designs use a different label width than the old one.
        int labelWidthPx = Utils.ReturnPixelValueFromDimensDP(R.dimen.native_ad_label_width);

        RemoteConfigHelper.NATIVE_DESIGN_TYPE activeNativeSubType = MainActivity.mainActivityInstance.getRemoteConfigHelper().getActiveNativeSubType();

        if (activeNativeSubType != RemoteConfigHelper.NATIVE_DESIGN_TYPE.OLD_DESIGN) {
            labelWidthPx = Utils.ReturnPixelValueFromDimensDP(R.dimen.native_ad_label_width_new_design);
        }

        // For example, a 40 px label plus an 8 px right margin plus 5 gives a 53 px indent.
        int margin = labelWidthPx + Utils.ReturnPixelValueFromDimensDP(R.dimen.native_ad_label_right_margin);

        margin = margin + 5;

        // Standard(margin, 0) indents only the first line of the paragraph; the later lines start
        // at the left edge.
        final LeadingMarginSpan leadingMarginSpan = new LeadingMarginSpan.Standard(margin, 0);
        text.setSpan(leadingMarginSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return text;
    }

    /**
     * Points every asset field at the views inside v, so the fields always refer to the last
     * activated design, then makes v visible.
     */
    private void ActivateNativeDesign(View v)
    {
        unifiedNativeAdView =  v.findViewById(R.id.native_unified_ad_wrap);
        ad_headline = v.findViewById(R.id.ad_headline); ad_headline.setSelected(true);
        ad_body = v.findViewById(R.id.ad_body); ad_body.setSelected(true);
        ad_call_to_action = v.findViewById(R.id.ad_call_to_action); ad_call_to_action.setSelected(true);
        ad_icon = v.findViewById(R.id.ad_icon);
        mediaView = v.findViewById(R.id.media_view);
        rating_bar = v.findViewById(R.id.rating_bar);
        v.setVisibility(View.VISIBLE);
    }
}
