/*
 * Shows the music-stream volume as a seek bar with an animated Lottie icon and lets the user
 * change it by dragging. init inflates the layout, reads the stream maximum to derive valueFactor,
 * then syncs the bar to the system volume without animation. While the user drags, each progress
 * change sets the stream volume. When the touch ends, AdjustProgressBarToSystemVolume reads the
 * volume back, snaps the bar to it and moves the icon through AnimateLottieTo, which keeps one
 * ValueAnimator running at a time.
 */
package com.landetor.ringtones.custom.views.headerview.subheaders.volume;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.landetor.template.AppClass;
import com.landetor.template.R;

public class VolumeBar extends RelativeLayout {
	
	LottieAnimationView volumeIconLootieView;
	private CustomCompatSeekBar volumeSeekBar;
	
	private AudioManager audioManager;
	
	Context context;
	
    public VolumeBar(Context context) {
        super(context);
        this.context = context;
        init();
    }
    
    public VolumeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    
    public VolumeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }
	
	public AudioManager getAudioManager() {
		return this.audioManager;
	}
	
	/**
	 * The seek bar runs from 0 to numOfSteps, and each position is turned into stream volume units
	 * through valueFactor.
	 */
	int numOfSteps = 1000;
	// Maximum volume of the music stream.
	int maxVolume ;
	
	// Device volume units per seek bar step (maxVolume / numOfSteps).
	float valueFactor;
	
	// Last system volume applied to the bar.
	int lastVolumeValue = 0;
	
	private void init() {
		View view = inflate(context,R.layout.volume_bar,this);
		
		volumeIconLootieView = view.findViewById(R.id.volume_icon);
		
		// Every volume read and write in this view goes through this AudioManager, and
		// getAudioManager hands it out.
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// With a stream maximum of 15, valueFactor is 15 / 1000 = 0.015.
		valueFactor = ((float)maxVolume) / ((float)numOfSteps);
		
		volumeSeekBar = view.findViewById(R.id.volume_seek_bar);
		// This is set before the first setProgress, or progress would be clamped to the seek bar's
		// default maximum of 100.
		volumeSeekBar.setMax(numOfSteps);
		AdjustProgressBarToSystemVolume(false);//not with anim
		
		volumeSeekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(AppClass.getAppContext(), R.color.volume_bar_color), PorterDuff.Mode.SRC_IN);
		volumeSeekBar.getSeekBarThumb().setColorFilter(ContextCompat.getColor(AppClass.getAppContext(), R.color.volume_bar_color), PorterDuff.Mode.SRC_IN);
		
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	// With valueFactor 0.015, progress 500 gives 7.5, which is truncated to volume 7.
            	int deviceVolume = (int)((float)progress * valueFactor);
            	
            	// Clamp to the maximum stream volume.
            	if (deviceVolume > maxVolume) {
            		deviceVolume = maxVolume;
            	}
            	
            	// Progress set by code, as in AdjustProgressBarToSystemVolume, is not written
            	// back, so syncing the bar never changes the volume.
            	if (fromUser) {
	            	// Flags of 0 show no system volume panel and play no sound on change.
	            	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, deviceVolume, 0);
            	}
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	// Reading the volume back snaps the bar to the whole step actually set, and the
            	// icon, which is not updated during the drag, catches up.
            	AdjustProgressBarToSystemVolume(true);
            }
        });
	}
	
	/**
	 * Updates the seek bar progress and the volume icon from the current system volume.
	 * */
	public void AdjustProgressBarToSystemVolume(boolean withAnim) {
		int volumeN = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// This reverses the mapping in onProgressChanged: volume 7 with factor 0.015 gives about
		// 466.
		int actualProgress = (int)(((float)volumeN) / valueFactor);
		
		volumeSeekBar.setProgress(actualProgress);
		
		AdjustAnimationOfVolumeIcon(volumeN,withAnim);//lootie anim
		lastVolumeValue = volumeN;
	}
	
	private void AdjustAnimationOfVolumeIcon(int realVol,boolean withAnim) {
		// This is the fraction of the maximum, for example 7 / 15 ≈ 0.47.
		float stepFactor = ((float)realVol) / ((float)maxVolume);
		
		AnimateLottieTo(volumeIconLootieView,stepFactor);
	}
	
	LottieComposition volumeIconComposition = null;
	/**
	 * The current icon animator is kept so the next AnimateLottieTo call can cancel it.
	 */
	ValueAnimator valueAnimator = null;
	
	/**
	 * A ratio in (0, 0.33) shows 0.5, one in [0.33, 0.66) shows 0.75, and 0.66 or more shows 1. A
	 * ratio of 0 matches no branch and stays 0, and 0.47 becomes 0.75.
	 */
	private void AnimateLottieTo(LottieAnimationView lottieAnimView,float targetProgress) {		
		// Snap the volume ratio to one of the icon's states.
		if (targetProgress > 0f && targetProgress < 0.33f) {
			targetProgress = 0.5f;
		}
		else if (targetProgress >= 0.33f && targetProgress < 0.66f) {
			targetProgress = 0.75f;
		}
		else if (targetProgress >= 0.66f) {
			targetProgress = 1f;
		}

        try {
        	// Any running icon animation is stopped so two animators never drive the progress at
        	// once. Before the first call there is no animator, and the catch absorbs the
        	// resulting exception.
        	valueAnimator.cancel();
		} catch (Exception e) {
			
		}
        
        float currentProgress = lottieAnimView.getProgress();
		// Duration scales with the distance to travel: with a 1000 ms composition, going from 0.5
		// to 1 takes 1000 × 0.3 × 0.5 = 150 ms.
		valueAnimator = ValueAnimator.ofFloat(currentProgress, targetProgress).setDuration((long)((float)lottieAnimView.getDuration() * 0.3f * (Math.abs(targetProgress - currentProgress))));
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				lottieAnimView.setProgress((float)animation.getAnimatedValue());                        
			}
		});	
		valueAnimator.start();
	}
}
