/*
 * Shows a frameless dialog from the no-internet layout that offers a cancel button and a button
 * that forwards to a Wi-Fi callback. The caller must register DialogInterface through
 * setDialogInterface before the view is created. Without it, onCreateView closes the dialog and
 * returns no view. Cancel and the outer area only close the dialog. The ok_btn button first calls
 * GoToWifi and then closes, and every close goes through CloseDialog.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.landetor.template.R;

public class DialogNoInternet extends ParrentClassDialog {

    public static String NO_INTERNET_DIALOG_TAG = "NO_INTERNET_DIALOG_TAG";

    private static String parcelableKey = "dialog_parcelable_key";
    /**
     * Held only in memory, not in the arguments, so an instance recreated by the system has it
     * null and closes itself on view creation.
     */
    DialogInterface dialogInterface;
    View coliderDialog;

    TextView dialogCancleBtn;
    TextView dialogConnectToWifiBtn;

    public interface DialogInterface {
        void GoToWifi();
    }


    public void setDialogInterface(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }


    public DialogNoInternet() {
        this.setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public static DialogNoInternet newInstance(String currentCategory) {
        DialogNoInternet dialog = new DialogNoInternet();
        Bundle args = new Bundle();
        args.putString(parcelableKey, currentCategory);
        dialog.setArguments(args);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog_no_internet, container);

        // Checking here, before any listener is wired, guarantees the ok_btn handler never runs
        // with a null callback.
        if (dialogInterface == null) {
            CloseDialog();
            return null;
        }

        InitializeDialogView(rootView);

        return rootView;
    }

    private void InitializeDialogView(final View rootView) {

        // Consuming every touch on the card stops taps on it from reaching the closing area
        // behind.
        rootView.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        coliderDialog = rootView.findViewById(R.id.colider_dialog);
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CloseDialog();
            }
        });

        dialogCancleBtn =  rootView.findViewById(R.id.dialog_cancel);
        dialogCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });

        dialogConnectToWifiBtn =  rootView.findViewById(R.id.ok_btn);
        dialogConnectToWifiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal, so any screen it opens is started while this
                // dialog is still attached.
                dialogInterface.GoToWifi();
                CloseDialog();
            }
        });
    }

    public void CloseDialog() {
        // Allowing state loss avoids IllegalStateException if the click lands after the host saved
        // its state.
        this.dismissAllowingStateLoss();
    }

}
