package com.landetor.ringtones.custom.views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.helper.utils.Utils;

/**
 * First step of the rate flow: asks whether the user likes the app and stores the answer under
 * KEY_USER_LIKED_APP, which RateHelper reads; the host then goes on (the rate dialog on yes). A
 * tap outside closes it unanswered, so it is asked again later. A host must call
 * setDoYouLikeAppInterface before the view is created, or the dialog closes itself at once.
 */
public class DialogDoYouLikeApp extends ParrentClassDialog {

    public static String KEY_USER_LIKED_APP = "KEY_USER_LIKED_APP";
    public static String DO_YOU_LIKE_APP_DIALOG_TAG = "DO_YOU_LIKE_APP_DIALOG_TAG";

    DoYouLikeAppInterface doYouLikeAppInterface;

    public interface DoYouLikeAppInterface {
        void LikesApp();

        void DoesNotLikeApp();
    }

    /**
     * No frame, because the layout draws its own card and backdrop.
     */
    public DialogDoYouLikeApp() {
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public void setDoYouLikeAppInterface(DoYouLikeAppInterface doYouLikeAppInterface) {
        this.doYouLikeAppInterface = doYouLikeAppInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_do_you_like_app, container);

        // The interface lives only in a field, and a fragment the manager re-creates gets none.
        // Such a dialog closes itself, and returning null leaves it with no view.
        if (doYouLikeAppInterface == null) {
            CloseDialog();
            return null;
        }

        InitializeDialogView(view);

        return view;
    }

    private void InitializeDialogView(View view) {
        // A backdrop tap closes without an answer, so nothing is stored.
        view.findViewById(R.id.colider_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });
        // Consuming touches on the card keeps them from reaching the backdrop behind it.
        view.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        Utils.fixAppNameOccurencies(view.findViewById(R.id.dialog_title_do_you_like));

        view.findViewById(R.id.do_you_like_yes_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answered(true);
            }
        });
        view.findViewById(R.id.do_you_like_no_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answered(false);
            }
        });
    }

    /**
     * The answer is stored before the host is told. apply() updates the in-memory preferences at
     * once, so RateHelper sees the answer right away. On yes, the host's LikesApp opens the rate
     * dialog after this one closes.
     */
    private void Answered(boolean likesApp) {
        AppClass.getSharedPreferences().edit().putBoolean(KEY_USER_LIKED_APP, likesApp).apply();
        CloseDialog();
        if (likesApp)
            doYouLikeAppInterface.LikesApp();
        else
            doYouLikeAppInterface.DoesNotLikeApp();
    }

    /**
     * dismissAllowingStateLoss also closes after the host has saved its state, where dismiss would
     * throw.
     */
    public void CloseDialog() {
        dismissAllowingStateLoss();
    }
}
