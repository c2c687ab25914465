/*
 * Offers to unlock a premium category by watching a rewarded video and keeps the dialog in step
 * with connectivity and ad availability. After the view is built, a handler polls every second.
 * Offline selects NO_INTERNET, a ready video selects WATCH_VIDEO, and anything else selects
 * NO_VIDEO_LOADED, which also starts a ten-second countdown to the offers-not-available panel.
 * Each real mode change replays a segment of the package animation, swaps the button icon, fades
 * the button colour and rewrites the texts. The host must set DialogInterface before showing the
 * dialog; dismissal stops polling, the fade and the countdown.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class DialogPremiumCategory extends ParrentClassDialog {

    View offersNotAvailable;

    View actionBtn;
    View actionBtnNoOffers;

    TextView premium_dialog_message;
    TextView action_btn_txt;

    /**
     * Starting as UNDEFINED makes the first poll always count as a change, so the initial state
     * gets drawn.
     */
    DIALOG_MODE current_dialog_mode = DIALOG_MODE.UNDEFINED;

    ImageView ad_label;

    View coliderDialog;
    DialogInterface dialogInterface;
    CategoryModel categoryModel;

    LottieAnimationView package_image_anim;
    /**
     * Lottie progress fractions from 0 to 1 that bound each segment: 0 to 0.16 is the standard
     * intro, 0.16 to 0.9 is the offline look, and 0.9 to 1.0 returns from offline to standard.
     */
    float packageImageBreakPointFrameStandard_IN = 0.f;
    float packageImageBreakPointFrameStandard_OUT = 0.16f;

    float packageImageBreakPointFrameNoInternet_IN = 0.16f;
    float packageImageBreakPointFrameNoInternet_OUT = 0.9f;

    float packageImageBreakPointFrameNoInternetToStandard_IN = 0.9f;
    float packageImageBreakPointFrameNoInternetToStandard_OUT = 1.0f;
    LottieAnimationView wifi_icon;
    LottieAnimationView watch_video_icon;
    LottieAnimationView no_video_icon;
    /**
     * Queued countdown that shows the offers-not-available panel once the video has stayed
     * unavailable for the whole delay.
     */
    Handler noOffersAvailableHandler = new Handler();
    Runnable noOffersAvailableRunnable = new Runnable() {
        @Override
        public void run() {
            ActivateNoOffersAvailable();
        }
    };
    Handler handlerCheckDialogState = new Handler();
    /**
     * Each run picks the mode and then reposts itself one period later, which forms the polling
     * loop until StopCheckingState removes it.
     */
    Runnable runnableCheckDialogstate = new Runnable() {
        @Override
        public void run() {
            SetAppropriateModeForPremiumDialog();
            handlerCheckDialogState.postDelayed(runnableCheckDialogstate, time_for_checking_state);

        }
    };
    /**
     * Polling period in milliseconds.
     */
    private final long time_for_checking_state = 1000;
    ValueAnimator colorAnimation;
    /**
     * Duration of the action-button colour fade in milliseconds.
     */
    long animDuration = 300;
    String watchVideoText;
    public static String PREMIUM_CATEGORY_DIALOG_TAG = "PREMIUM_CATEGORY_DIALOG_TAG";

    private static String parcelableKey = "dialog_parcelable_key";

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    public DialogPremiumCategory() {
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public static DialogPremiumCategory newInstance(CategoryModel categoryModel) {
        DialogPremiumCategory instanceOfDialog = new DialogPremiumCategory();
        Bundle extras = new Bundle();
        extras.putParcelable(parcelableKey, categoryModel);
        instanceOfDialog.setArguments(extras);
        return instanceOfDialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_premium_category, container);

        // A dialog rebuilt without the host callback has no ad state to poll, so it closes itself
        // and returns no view.
        if (dialogInterface == null) {
            CloseDialog();
            return null;
        }

        categoryModel = getArguments().getParcelable(parcelableKey);

        InitializeDialogView(view);
        return view;
    }

    private void InitializeDialogView(View view) {

        // Consumes every touch on the card so that only taps on the outer area reach the closing
        // listener.
        view.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        coliderDialog = view.findViewById(R.id.colider_dialog);
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });

        offersNotAvailable = view.findViewById(R.id.offers_not_available);
        offersNotAvailable.setVisibility(View.INVISIBLE);

        actionBtn = view.findViewById(R.id.action_btn);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PerformApropriateAction();
            }
        });

        actionBtnNoOffers = view.findViewById(R.id.action_btn_no_offers);
        Drawable drawable = actionBtnNoOffers.getBackground();
        // The background is mutated before tinting with the official colour, so other views
        // sharing this drawable keep their own colour.
        drawable = drawable.mutate();

        drawable.setColorFilter(ContextCompat.getColor(AppClass.getAppContext(), R.color.officialColor), PorterDuff.Mode.MULTIPLY);
        actionBtnNoOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });

        // Stays empty when there is no category, so the placeholder is still replaced and never
        // shows literally.
        String localizedCategoryName = "";
        if (categoryModel != null)
            localizedCategoryName = Utils.ReturnLocalizedCategoryName(categoryModel.getCategoryID(), AppClass.getAppContext());
        // The {{PREMIUM_CAT_NAME}} marker in the message is replaced by the localized category
        // name. The result is kept for SetDialogTexts, which sets it on every mode change.
        watchVideoText = AppClass.getAppContext().getString(R.string.watch_video_message).replace("{{PREMIUM_CAT_NAME}}", localizedCategoryName);

        premium_dialog_message = (TextView) view.findViewById(R.id.premium_dialog_message);
        action_btn_txt = (TextView) view.findViewById(R.id.action_btn_txt);
        package_image_anim = (LottieAnimationView) view.findViewById(R.id.package_image_anim);
        wifi_icon = (LottieAnimationView) view.findViewById(R.id.wifi_icon);
        no_video_icon = (LottieAnimationView) view.findViewById(R.id.no_video_icon);
        watch_video_icon = (LottieAnimationView) view.findViewById(R.id.watch_video_icon);
        ad_label = (ImageView) view.findViewById(R.id.ad_label);

        // Logs a SHOWN event once per view creation, keyed by the shortened English category name.
        if (categoryModel != null) {
            String categoryNameEnglish = Utils.ReturnEnShortenedNameForCategory(categoryModel);
            Utils.LogPremiumCategoryDialogEvent(AppClass.getAppContext(), categoryNameEnglish,
                    Utils.PREMIUM_DIALOG_EVENT_TYPE.SHOWN);
        }
        // Runs the first check immediately, so the dialog has a mode before the first one-second
        // delay passes.
        StartCheckingState();


    }




    public void CloseDialog() {
        dismissAllowingStateLoss();
    }


    /**
     * Being offline takes precedence even if a video is reported ready. If any step throws, the
     * catch keeps the current mode unchanged until the next poll.
     */
    void SetAppropriateModeForPremiumDialog() {
        try {
            if (!Utils.isOnline(AppClass.getAppContext())) {
                ScheduleOffersNotAvailable(false);
                setCurrent_dialog_mode(DIALOG_MODE.NO_INTERNET);
            } else if (dialogInterface.isRewardedVideoReady()) {
                ScheduleOffersNotAvailable(false);
                setCurrent_dialog_mode(DIALOG_MODE.WATCH_VIDEO);
            } else {
                // Only entering NO_VIDEO_LOADED starts the countdown, and later polls in that mode
                // leave it running, so it fires ten seconds after the video first went missing.
                // The other two branches cancel it.
                if (current_dialog_mode != DIALOG_MODE.NO_VIDEO_LOADED)
                    ScheduleOffersNotAvailable(true);
                setCurrent_dialog_mode(DIALOG_MODE.NO_VIDEO_LOADED);
            }
        } catch (Exception ex) {
        }

    }


    /**
     * Returns early when the mode is unchanged, so one-second polls do not replay animations or
     * re-log events. The previous mode is passed on because the animation segment and the start
     * colour of the fade depend on it.
     */
    private void setCurrent_dialog_mode(DIALOG_MODE current_dialog_mode) {
        DIALOG_MODE previus_mode = this.current_dialog_mode;
        if (previus_mode == current_dialog_mode) {
            return;
        }

        // READY is logged each time the dialog enters WATCH_VIDEO, not on every poll while it
        // stays there.
        if (current_dialog_mode == DIALOG_MODE.WATCH_VIDEO && categoryModel != null) {
            String categoryNameEnglish = Utils.ReturnEnShortenedNameForCategory(categoryModel);
            Utils.LogPremiumCategoryDialogEvent(AppClass.getAppContext(), categoryNameEnglish,
                    Utils.PREMIUM_DIALOG_EVENT_TYPE.READY);
        }

        // The field must be updated before the calls below, because they read current_dialog_mode.
        this.current_dialog_mode = current_dialog_mode;

        PlayPackageAnimIfNedded(previus_mode);
        SetupActionBtn(previus_mode);
        SetDialogTexts();
    }


    /**
     * A first poll while offline plays 0.16 to 0.9, and a first poll while online plays 0 to 0.16.
     * Leaving NO_INTERNET for either other mode plays 0.9 to 1.0. Entering NO_INTERNET from
     * WATCH_VIDEO or NO_VIDEO_LOADED plays 0.16 to 0.9. Switching between those two plays nothing.
     */
    private void PlayPackageAnimIfNedded(DIALOG_MODE previus_mode) {

        if (previus_mode == DIALOG_MODE.UNDEFINED) {
            if (current_dialog_mode == DIALOG_MODE.NO_INTERNET) {
                package_image_anim.setMinProgress(packageImageBreakPointFrameNoInternet_IN);
                package_image_anim.setMaxProgress(packageImageBreakPointFrameNoInternet_OUT);
                package_image_anim.playAnimation();
            } else {
                package_image_anim.setMinProgress(packageImageBreakPointFrameStandard_IN);
                package_image_anim.setMaxProgress(packageImageBreakPointFrameStandard_OUT);
                package_image_anim.playAnimation();
            }
        } else {
            if (previus_mode == DIALOG_MODE.NO_INTERNET) {
                package_image_anim.setMinAndMaxProgress(packageImageBreakPointFrameNoInternetToStandard_IN, packageImageBreakPointFrameNoInternetToStandard_OUT);
                package_image_anim.playAnimation();
            } else {

                if (current_dialog_mode == DIALOG_MODE.NO_INTERNET) {
                    package_image_anim.setMinAndMaxProgress(packageImageBreakPointFrameNoInternet_IN, packageImageBreakPointFrameNoInternet_OUT);
                    package_image_anim.playAnimation();
                }
            }
        }
    }

    private void SetupActionBtn(DIALOG_MODE previus_mode) {
        SetActionBtnIcons();
        AnimateActionBtnColorBackground(previus_mode);
    }

    /**
     * Everything is hidden first, so only the new mode's icon (plus the ad label for WATCH_VIDEO)
     * ends up visible.
     */
    private void SetActionBtnIcons() {
        wifi_icon.setVisibility(View.INVISIBLE);
        no_video_icon.setVisibility(View.INVISIBLE);
        watch_video_icon.setVisibility(View.INVISIBLE);
        ad_label.setVisibility(View.INVISIBLE);

        switch (current_dialog_mode) {
            case NO_INTERNET:
                wifi_icon.setVisibility(View.VISIBLE);
                wifi_icon.playAnimation();
                break;
            case NO_VIDEO_LOADED:
                no_video_icon.setVisibility(View.VISIBLE);
                break;
            case WATCH_VIDEO:
                watch_video_icon.setVisibility(View.VISIBLE);
                ad_label.setVisibility(View.VISIBLE);
                watch_video_icon.playAnimation();
                break;
        }
    }

    private void SetDialogTexts() {

        // This is the default message, and only NO_INTERNET replaces it. NO_VIDEO_LOADED therefore
        // keeps the watch-video text and changes only the button label, to the please-wait string.
        premium_dialog_message.setText(watchVideoText);

        switch (current_dialog_mode) {
            case NO_INTERNET:
                premium_dialog_message.setText(AppClass.getAppContext().getString(R.string.premium_category_no_internet_text));
                action_btn_txt.setText(AppClass.getAppContext().getString(R.string.turn_on_wifi));
                break;
            case NO_VIDEO_LOADED:
                action_btn_txt.setText(AppClass.getAppContext().getString(R.string.please_wait));
                break;
            case WATCH_VIDEO:
                action_btn_txt.setText(AppClass.getAppContext().getString(R.string.watch_video_btn_txt));
                break;
        }
    }


    /**
     * The parameter type is fully qualified because the nested DialogInterface hides
     * android.content.DialogInterface inside this class.
     */
    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        StopAnimatingActionBtn();
        StopCheckingState();
        // Passing false cancels a queued countdown without posting a new one, so the panel does
        // not appear after dismissal.
        ScheduleOffersNotAvailable(false);
        super.onDismiss(dialog);

    }

    /**
     * This is the end state: with polling and the fade stopped, the mode no longer changes, and
     * the panel stays until the user closes the dialog.
     */
    private void ActivateNoOffersAvailable() {
        offersNotAvailable.setVisibility(View.VISIBLE);
        StopAnimatingActionBtn();
        StopCheckingState();
    }

    /**
     * Any queued countdown is removed first, so at most one is pending; true then posts a fresh
     * one for 1000 * 10 = 10000 ms.
     */
    void ScheduleOffersNotAvailable(boolean needToSchedule) {
        try {
            noOffersAvailableHandler.removeCallbacks(noOffersAvailableRunnable);
        } catch (Exception ex) {
        }
        if (needToSchedule)
            noOffersAvailableHandler.postDelayed(noOffersAvailableRunnable, 1000 * 10);

    }

    private void StartCheckingState() {

        SetAppropriateModeForPremiumDialog();
        handlerCheckDialogState.postDelayed(runnableCheckDialogstate, time_for_checking_state);

    }

    /**
     * Removes the queued poll, then drops the handler and runnable references.
     */
    private void StopCheckingState() {
        try {
            handlerCheckDialogState.removeCallbacks(runnableCheckDialogstate);
            handlerCheckDialogState = null;
            runnableCheckDialogstate = null;
        } catch (Exception ex) {

        }
    }


    /**
     * In NO_INTERNET the host handles Wi-Fi and the dialog stays open, so a later poll can pick up
     * the connection. NO_VIDEO_LOADED ignores the tap. WATCH_VIDEO starts the video through the
     * host and closes, and UNDEFINED just closes.
     */
    void PerformApropriateAction() {
        switch (current_dialog_mode) {
            case NO_INTERNET:
                dialogInterface.GoToWifi();
                break;
            case NO_VIDEO_LOADED:
                break;
            case WATCH_VIDEO:
                dialogInterface.WatchVideo();
                CloseDialog();
                break;
            default:
                CloseDialog();
                break;
        }
    }

    /**
     * Fades from the previous mode's colour to the new one's; for example, the first entry into
     * WATCH_VIDEO goes from transparent to green over 300 ms. Any running fade is cancelled first,
     * so two animators never drive the tint at once.
     */
    void AnimateActionBtnColorBackground(final DIALOG_MODE previus_mode) {
        StopAnimatingActionBtn();

        int colorR_ID_IOfActionBtn = current_dialog_mode.getColorR_ID_IOfActionBtn();
        int color__To = ContextCompat.getColor(AppClass.getAppContext(), colorR_ID_IOfActionBtn);

        int colorR_ID_IOfActionBtn_From = previus_mode.getColorR_ID_IOfActionBtn();
        int color_From = ContextCompat.getColor(AppClass.getAppContext(), colorR_ID_IOfActionBtn_From);

        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), color_From, color__To);
        colorAnimation.setDuration(animDuration); // milliseconds

        colorAnimation.setInterpolator(new AccelerateInterpolator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each frame multiplies the interpolated ARGB colour onto the action button's
                // background.
                actionBtn.getBackground().setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.MULTIPLY);
            }

        });
        // This later call replaces the accelerate interpolator set above, so the fade runs at
        // constant speed.
        colorAnimation.setInterpolator(new LinearInterpolator());
        colorAnimation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
            }

        });
        colorAnimation.start();
    }

    /**
     * If no fade has run, colorAnimation is null and the catch absorbs the resulting exception, so
     * this can be called at any time.
     */
    void StopAnimatingActionBtn() {
        try {
            colorAnimation.cancel();
            colorAnimation = null;
        } catch (Exception ex) {

        }
    }

    /**
     * Each mode carries the colour resource for the action button. UNDEFINED's transparent colour
     * serves as the start of the first fade.
     */
    public enum DIALOG_MODE {
        UNDEFINED(R.color.color_transparent),
        WATCH_VIDEO(R.color.premium_dialog_action_btn_green),
        NO_VIDEO_LOADED(R.color.premium_dialog_action_btn_gray),
        NO_INTERNET(R.color.premium_dialog_action_btn_blue);

        private final int colorR_ID_IOfActionBtn;

        DIALOG_MODE(int colorR_ID_IOfActionBtn) {
            this.colorR_ID_IOfActionBtn = colorR_ID_IOfActionBtn;
        }

        public int getColorR_ID_IOfActionBtn() {
            return this.colorR_ID_IOfActionBtn;
        }


    }


    /**
     * Implemented by the host: ad readiness is polled every second, and the two actions are
     * triggered by the button.
     */
    public interface DialogInterface {
        boolean isRewardedVideoReady();

        void WatchVideo();

        void GoToWifi();


    }
}
