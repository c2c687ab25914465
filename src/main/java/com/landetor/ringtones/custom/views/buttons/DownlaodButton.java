/*
 * Lottie animation view whose reset stops playback and returns it to the first frame.
 */
package com.landetor.ringtones.custom.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class DownlaodButton extends LottieAnimationView {


	public DownlaodButton(Context context) {
		super(context);
	}
	
	public DownlaodButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void ResetProgresToZero(){
		cancelAnimation();
		clearAnimation();
		// Lowering the minimum bound first keeps the following setProgress(0f) from being clamped
		// upward.
		setMinProgress(0f);
		setProgress(0f);
	};
	
	@Override
	public void setProgress(float progress) {
		super.setProgress(progress);
	}
}
