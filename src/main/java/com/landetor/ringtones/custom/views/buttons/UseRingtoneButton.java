package com.landetor.ringtones.custom.views.buttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

/**
 * One "use as" action of the single ringtone screen. Label and icon come from the layout
 * (android:text, android:drawableLeft); a check mark at the end shows that the action was done.
 */
public class UseRingtoneButton extends AppCompatButton {

    public interface ClickButtonCallback {
        void ButtonClicked();
    }

    private ClickButtonCallback buttonClickCallBack;

    /**
     * The listener is set once, here. A later setOnClickListener would replace it and cut off the
     * callback. Until a callback is set, a click does nothing.
     */
    public UseRingtoneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickCallBack != null)
                    buttonClickCallBack.ButtonClicked();
            }
        });
    }

    public void setButtonClickCallBack(ClickButtonCallback buttonClickCallBack) {
        this.buttonClickCallBack = buttonClickCallBack;
    }

    public void ShowCheckMark() {
        SetCheckMark(ContextCompat.getDrawable(getContext(), android.R.drawable.checkbox_on_background));
    }

    public void RemoveCheckMark() {
        SetCheckMark(null);
    }

    /**
     * getCompoundDrawables returns left, top, right, bottom. Only the right slot changes, so the
     * layout's drawableLeft icon stays, and the check mark is drawn at its own intrinsic size.
     */
    private void SetCheckMark(Drawable checkMark) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], checkMark, drawables[3]);
    }
}
