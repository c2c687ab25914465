/*
 * A two-step rating dialog: the first step offers five stars, four or fewer stars, or declining,
 * and the second step collects written feedback. Choosing five stars asks the listener to open
 * rating and closes. Choosing four or fewer switches activeRateMode to the feedback step and
 * raises the keyboard, and Send passes any non-empty text to the listener. The listener must be
 * set through setDialogInterface before the view is created, otherwise the dialog closes itself at
 * once. Every close path in this class goes through CloseDialog, and onDismiss then reports
 * DialogDismissed.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class DialogRateApp extends ParrentClassDialog {

    //Strings
    private static String parcelableKey = "dialog_parcelable_key";
    public static String RATE_DIALOG_TAG = "RATE_DIALOG_TAG";
    public static String KEY_USER_FINISHED_WITH_RATE_PROCESS = "KEY_USER_FINISHED_WITH_RATE_PROCESS";

    //Enums
    public enum RATE_MODE {
        /**
         * The numbers 1 and 2 are exposed through getValue, but this class compares the constants
         * themselves.
         */
        HOW_MANY_STARS(1), TELL_US_WHY(2);

        private final int value;

        private RATE_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    ;
    /**
     * Holds the current step, and the backdrop click listener reads it to decide whether to hide
     * the keyboard.
     */
    RATE_MODE activeRateMode = RATE_MODE.HOW_MANY_STARS;
    /**
     * Stays null until InitializeDialogView runs, and HideKeyboard's catch absorbs the failure if
     * it is called before then.
     */
    InputMethodManager imm;
    DialogInterface dialogInterface;
    TextView howMuchDoYouLikeTitle;
    View howManyStartsWrap;
    View tellUsWhyWrap;
    View tellUsWhyXClose;
    View fiveStars;
    View fourOrLessStars;
    View dontWontToSay;
    View coliderDialog;
    View sendTxt;
    EditText edit_text_user_txt;


    /**
     * Callbacks to the host. Of its four methods, returnMainActivity is the only one this class
     * does not call.
     */
    public interface DialogInterface {
        void GoToRateApp();

        void SendUserTxtToFirebaseDatabase(String usersTxt);

        void DialogDismissed();

        MainActivity returnMainActivity();
    }

    public DialogRateApp() {
        // Shows the dialog without a frame, using DialogsTheme.
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    /**
     * The string is stored in the arguments under parcelableKey and is not read back anywhere in
     * this class.
     */
    public static DialogRateApp newInstance(String dialog_parcelable_params) {

        DialogRateApp dialog = new DialogRateApp();

        Bundle args = new Bundle();
        args.putString(parcelableKey, dialog_parcelable_params);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rate_app,
                container);

        // Without a listener, no step is shown, the dialog closes and no view is returned.
        if (dialogInterface == null) {
            CloseDialog();
            return null;
        }

        InitializeDialogView(view);

        return view;
    }

    /**
     * Moves the feedback panel from the centre to the top of its parent, with a top margin taken
     * from dimens, and clears CENTER_IN_PARENT by passing 0. Any exception is swallowed, so a call
     * made before tellUsWhyWrap is found has no effect.
     */
    private void setTopParams(){
        try{
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tellUsWhyWrap.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.topMargin = Utils.ReturnPixelValueFromDimensDP(R.dimen.top_margin_tell_us_why_edit_txt);
            tellUsWhyWrap.setLayoutParams(layoutParams);
            tellUsWhyWrap.invalidate();
        }catch (Exception e){}
    }
    public void SetTopParams(){
        setTopParams();
    }

    /**
     * Unlike SetTopParams this has no try, so it must only be called after the view has been
     * initialised.
     */
    public void SetCenterParams(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tellUsWhyWrap.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        // The top-aligned rules are cleared with 0 so that only the centring rule stays in force.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.topMargin = 0;
        tellUsWhyWrap.setLayoutParams(layoutParams);
        tellUsWhyWrap.invalidate();
    }

    private void InitializeDialogView(View view) {

        AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "rate_stars_prikazan");
        imm = (InputMethodManager) AppClass.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        coliderDialog = view.findViewById(R.id.colider_dialog);
        // A tap on the backdrop hides the keyboard only while the feedback step is active.
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activeRateMode != RATE_MODE.HOW_MANY_STARS)
                    HideKeyboard();

            }
        });

        howMuchDoYouLikeTitle = (TextView) view.findViewById(R.id.dialog_title_how_much);
        Utils.fixAppNameOccurencies(howMuchDoYouLikeTitle);
        howManyStartsWrap = view.findViewById(R.id.how_many_starts_wrap);
        howManyStartsWrap.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch on the panel, so touches inside it don't
                // reach the views beneath.
                return true;
            }
        });
        tellUsWhyWrap = view.findViewById(R.id.tell_us_why_wrap);
        tellUsWhyWrap.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        tellUsWhyXClose = view.findViewById(R.id.tell_us_why_x_close);
        tellUsWhyXClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDialog();
            }
        });

        fiveStars = view.findViewById(R.id.five_stars);
        fiveStars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "rate_stars_5_stars");
                if (dialogInterface != null) {
                    // The null check repeats the guard in onCreateView, and the dialog closes even
                    // when the check fails.
                    dialogInterface.GoToRateApp();
                }
                CloseDialog();
            }
        });
        fourOrLessStars = view.findViewById(R.id.four_or_less_stars);
        fourOrLessStars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "rate_stars_4_or_less_stars");
                // The dialog stays open and only the panel changes.
                ActivateRateMode(RATE_MODE.TELL_US_WHY, false);
            }
        });
        dontWontToSay = view.findViewById(R.id.dont_wont_to_say);
        dontWontToSay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "rate_stars_dontwonttosay");
                CloseDialog();
            }
        });

        edit_text_user_txt = (EditText) view.findViewById(R.id.edit_text_user_txt);
        sendTxt = view.findViewById(R.id.send_txt);
        sendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "rate_stars_4_or_less_stars_feedback_sent");
                // The value stays null if reading the text fails. Null or empty text is not sent,
                // but the dialog still closes.
                String _users_txt = null;
                try {
                    _users_txt = edit_text_user_txt.getText().toString();
                } catch (Exception e) {

                }
                if (_users_txt != null && !_users_txt.isEmpty()) {
                    if (dialogInterface != null)
                        dialogInterface.SendUserTxtToFirebaseDatabase(_users_txt);
                }
                CloseDialog();
            }
        });

        // The dialog starts on the stars step, which also makes it non-cancelable.
        ActivateRateMode(RATE_MODE.HOW_MANY_STARS, false);
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        // This runs for any dismissal, including back or outside taps in the feedback step, so the
        // keyboard is hidden and the listener is told each time.
        super.onDismiss(dialog);
        HideKeyboard();
        if (dialogInterface != null)
            dialogInterface.DialogDismissed();
    }

    /**
     * Hides both panels and then shows the one for rateMode. The stars step is non-cancelable, so
     * back and outside taps cannot dismiss it, while the feedback step allows them.
     */
    private void ActivateRateMode(RATE_MODE rateMode, boolean forceRecreating) {

        howManyStartsWrap.setVisibility(View.INVISIBLE);
        tellUsWhyWrap.setVisibility(View.INVISIBLE);

        activeRateMode = rateMode;

        if (activeRateMode == RATE_MODE.HOW_MANY_STARS) {
            setCancelable(false);
            howManyStartsWrap.setVisibility(View.VISIBLE);
        } else if (activeRateMode == RATE_MODE.TELL_US_WHY) {
            setCancelable(true);
            tellUsWhyWrap.setVisibility(View.VISIBLE);
            // The keyboard request is posted so that it runs after the panel's visibility change
            // has been processed.
            edit_text_user_txt.post(new Runnable() {
                public void run() {
                    imm.showSoftInput(edit_text_user_txt, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        } else
            CloseDialog();

    }

    /**
     * Hides the keyboard first, while edit_text_user_txt still has its window token.
     */
    public void CloseDialog() {
        HideKeyboard();
        dismissAllowingStateLoss();
    }

    private void HideKeyboard() {
        // Errors are ignored, for example when imm or the edit text has not been set yet.
        try {
            imm.hideSoftInputFromWindow(edit_text_user_txt.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
}
