/*
 * Shows a frameless dialog built from the streaming-playback error layout, with one OK button. The
 * string given to newInstance is kept in the arguments bundle under the shared key. onCreateView
 * inflates the layout and wires the listeners through InitializeDialogView. The OK button and the
 * area around the card both close the dialog through CloseDialog. No callback is involved, so the
 * dialog needs no setup beyond creation.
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

public class DialogErrorPlayingStreamingRingtone extends ParrentClassDialog {

    public static String ERROR_PLAYING_STREAMING_RINGTONE_DIALOG_TAG = "ERROR_PLAYING_STREAMING_RINGTONE_DIALOG_TAG";
    private static String parcelableKey = "dialog_parcelable_key";
    View coliderDialog;
    TextView dialogOKBtn;


    public DialogErrorPlayingStreamingRingtone() {
        this.setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public static DialogErrorPlayingStreamingRingtone newInstance(String currentCategory) {
        DialogErrorPlayingStreamingRingtone dialog = new DialogErrorPlayingStreamingRingtone();
        Bundle args = new Bundle();
        args.putString(parcelableKey, currentCategory);
        dialog.setArguments(args);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog_error_playing_streaming_ringtone, container);

        InitializeDialogView(rootView);

        return rootView;
    }

    private void InitializeDialogView(final View rootView) {

        // Consuming every touch on the card keeps taps on it from reaching the closing area
        // beneath.
        rootView.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Tapping anywhere outside the card closes the dialog, just like the OK button.
        coliderDialog = rootView.findViewById(R.id.colider_dialog);
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CloseDialog();
            }
        });


        dialogOKBtn =  rootView.findViewById(R.id.ok_btn);
        dialogOKBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });

    }

    public void CloseDialog() {
        // Allowing state loss avoids IllegalStateException when a click arrives after the host
        // activity has saved its state.
        this.dismissAllowingStateLoss();
    }

}
