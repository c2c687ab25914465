package com.landetor.ringtones.custom.views.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs. Their layouts bring their own full-screen backdrop (colider_dialog)
 * around the card, so the window fills the screen and has no background of its own.
 */
public class ParrentClassDialog extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is shown as a plain view, so the window is set up
        // only for a real dialog.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            // Done in onStart, once the dialog window exists. MATCH_PARENT lets the layout's
            // backdrop cover the whole screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
