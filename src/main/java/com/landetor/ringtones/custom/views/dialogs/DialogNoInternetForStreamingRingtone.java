/*
 * Shows a frameless dialog from the no-internet-for-streaming layout. It offers a cancel button
 * and a button that forwards to a Wi-Fi callback. The callback type is this class's own nested
 * DialogInterface, so a listener for the general no-internet dialog does not fit here even though
 * the method is the same. setDialogInterface must be called before the view is created; otherwise
 * onCreateView closes the dialog and returns no view. Cancel and the outer area only close it.
 * ok_btn calls GoToWifi and then closes.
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

public class DialogNoInternetForStreamingRingtone extends ParrentClassDialog {

    public static String NO_INTERNET_FOR_STREAMING_RINGTONE_DIALOG_TAG = "NO_INTERNET_FOR_STREAMING_RINGTONE_DIALOG_TAG";
    private static String parcelableKey = "dialog_parcelable_key";
    /**
     * Held only in memory, not in the arguments bundle, so a system-recreated instance finds it
     * null and closes itself in onCreateView.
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


    public DialogNoInternetForStreamingRingtone() {
        this.setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public static DialogNoInternetForStreamingRingtone newInstance(String currentCategory) {
        DialogNoInternetForStreamingRingtone dialog = new DialogNoInternetForStreamingRingtone();
        Bundle args = new Bundle();
        args.putString(parcelableKey, currentCategory);
        dialog.setArguments(args);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog_no_internet_for_streaming_ringtone, container);

        // This check comes before any listener is wired, which is what lets the ok_btn handler
        // call the callback without a null test.
        if (dialogInterface == null) {
            CloseDialog();
            return null;
        }

        InitializeDialogView(rootView);

        return rootView;
    }

    private void InitializeDialogView(final View rootView) {

        // Touches on the card are consumed so they never reach the closing area beneath it.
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
                // The callback runs before the dialog is dismissed, while the fragment is still
                // attached.
                dialogInterface.GoToWifi();
                CloseDialog();
            }
        });
    }

    public void CloseDialog() {
        // Allowing state loss lets dismissal proceed after the host saved its state instead of
        // throwing IllegalStateException.
        this.dismissAllowingStateLoss();
    }

}
