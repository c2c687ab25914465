/*
 * Shows a frameless informational dialog from the pending-purchase layout, with a single action
 * button. The string passed to newInstance is stored in the arguments bundle. onCreateView
 * inflates the layout and wires the listeners through InitializeDialogView. Both the action button
 * and the area around the card close the dialog. The action button's background is tinted with a
 * color resource.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.landetor.template.AppClass;
import com.landetor.template.R;

public class DialogInappPending extends ParrentClassDialog {

    public static String INAPP_PENDING_TAG = "INAPP_PENDING_TAG";
    private static String parcelableKey = "dialog_parcelable_key";
    View coliderDialog;
    View actionBtn;


    public DialogInappPending() {
        this.setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public static DialogInappPending newInstance(String currentCategory) {
        DialogInappPending dialog = new DialogInappPending();
        Bundle args = new Bundle();
        args.putString(parcelableKey, currentCategory);
        dialog.setArguments(args);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog_inapp_pending, container);

        InitializeDialogView(rootView);

        return rootView;
    }

    private void InitializeDialogView(final View rootView) {

        // Touches on the card are consumed so they do not fall through to the closing area behind
        // it.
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

        // The action button only closes the dialog; it starts no other work.
        actionBtn =  rootView.findViewById(R.id.action_btn);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });
        // The color is resolved from the application context via ContextCompat, and MULTIPLY
        // blends it into the button's existing background drawable.
        actionBtn.getBackground().setColorFilter(ContextCompat.getColor(AppClass.getAppContext(), R.color.premium_dialog_action_btn_green), PorterDuff.Mode.MULTIPLY);

    }

    public void CloseDialog() {
        // Allowing state loss lets dismissal go ahead even after the host's state was saved,
        // instead of throwing IllegalStateException.
        this.dismissAllowingStateLoss();
    }

}
