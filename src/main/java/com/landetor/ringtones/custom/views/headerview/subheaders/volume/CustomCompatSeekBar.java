package com.landetor.ringtones.custom.views.headerview.subheaders.volume;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The volume bar's seek bar; exposes its thumb so the bar can tint it.
 */
public class CustomCompatSeekBar extends AppCompatSeekBar {

    public CustomCompatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the thumb the bar draws, not a copy, so a filter set on it changes the shown thumb.
     */
    public Drawable getSeekBarThumb() {
        return getThumb();
    }
}
