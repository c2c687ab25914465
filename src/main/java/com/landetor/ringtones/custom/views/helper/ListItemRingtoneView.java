package com.landetor.ringtones.custom.views.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class ListItemRingtoneView extends RelativeLayout {

	private LottieAnimationView addToFavoritesBtn;
	private LottieAnimationView removeFromFavoritesBtn;
	private TextView ringtoneNameTV;
	private TextView durattionOfRingtone;
	private LottieAnimationView ringtonePlayStopIcon;
	private LottieAnimationView loadingAnimView;
	private ImageView ringtoneIconBackground;
	
	private View wholeContentWrap;
	
	/**
	 * This progress splits the favorites animation in two. From 0 to 25/32 (0.78125) is the add
	 * segment, which ends on the favorite state, and from 25/32 to 1 is the remove segment.
	 */
	float breakPointFavsAnim = 25f / 32f;
	
	private View moreBtn;
	private View copyRightBtn;
	
	LottieResult<LottieComposition> adToFavsComposition = null;
	LottieResult<LottieComposition> playStopComposition = null;
	
	Context context;
	
	public ListItemRingtoneView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    
    public ListItemRingtoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    
    public ListItemRingtoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }
    
    public TextView getDurattionOfRingtone() {
    	return this.durattionOfRingtone;
    }
    
    SingleRingtoneViewInterface singleRingtoneViewInterface;
    
    public void setSingleRingtoneViewInterface(SingleRingtoneViewInterface singleRingtoneViewInterface) {
    	this.singleRingtoneViewInterface = singleRingtoneViewInterface;
    }
	
	private void init() {
		// The loads are synchronous, so both compositions are ready when setComposition runs
		// below.
		adToFavsComposition = LottieCompositionFactory.fromRawResSync(context,R.raw.anim_add_to_favorites_icon_animation);
		playStopComposition = LottieCompositionFactory.fromRawResSync(context,R.raw.anim_play_stop_icon);
		
		View view = inflate(context,R.layout.list_item_ringtone,this);
		
		loadingAnimView = view.findViewById(R.id.loading_anim);
		wholeContentWrap = view.findViewById(R.id.whole_content_wrap);
		
		ringtoneNameTV = view.findViewById(R.id.ringtone_name);
		durattionOfRingtone = view.findViewById(R.id.ringtone_durration);
		removeFromFavoritesBtn = view.findViewById(R.id.remove_from_favs_btn);
		addToFavoritesBtn = view.findViewById(R.id.add_to_favs_btn);
		ringtoneIconBackground = view.findViewById(R.id.ringtone_icon_bg);
		ringtonePlayStopIcon = view.findViewById(R.id.play_stop_icon);
		
		moreBtn = findViewById(R.id.listItemMoreButton);
		copyRightBtn = findViewById(R.id.copyright_button);
		
		moreBtn.setVisibility(View.INVISIBLE);
		copyRightBtn.setVisibility(View.VISIBLE);
		copyRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is read at click time, so a recycled row reports the ringtone it
				// currently shows.
				singleRingtoneViewInterface.CopyrightBtnClicked(singleRingtoneViewInterface.returnRingtoneItem());
			}
		});
		
		ringtonePlayStopIcon.setComposition(playStopComposition.getValue());
		addToFavoritesBtn.setComposition(adToFavsComposition.getValue());
		
		// Returning true consumes any touch that reaches the root without a child handling it, so
		// the touch does not pass on to the parent.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	/**
	 * The row click sets this and the end of UpdateSingleRingtoneData clears it, so only the first
	 * refresh after a click animates.
	 */
	boolean withAnim = false;
	
	public void UpdateSingleRingtoneData() {
		
		int ringtoneBackgroundColor = Utils.ReturnRingtoneColorFromPosition(context, singleRingtoneViewInterface.returnRingtoneItem().ReturnRingtoneColorIndex());
		// mutate gives this row its own drawable state, so the tint does not spread to other rows
		// sharing the same drawable resource.
		ringtoneIconBackground.getDrawable().mutate().setColorFilter( ringtoneBackgroundColor, PorterDuff.Mode.MULTIPLY);

		//Update every view of the single ringtone item.

		//Ringtone name depending on current language
		ringtoneNameTV.setText(singleRingtoneViewInterface.returnRingtoneItem().getRingtoneName(MainActivity.currentLocale_two_letter));
		
		//Ringtone duration
		durattionOfRingtone.setText(singleRingtoneViewInterface.returnRingtoneItem().getRingtoneDurration());
		durattionOfRingtone.setTag(singleRingtoneViewInterface.returnRingtoneItem().getRingtoneDurration());
		
		//State for favorite button, depending if the current ringtone is favorite or not. The
		// full range comes back first, as a click on a recycled item may have narrowed it.
		addToFavoritesBtn.setMinAndMaxProgress(0f, 1f);
		if (singleRingtoneViewInterface.returnRingtoneItem().isFavorite()) {
			// This shows the end of the add segment, the favorite state, without playing.
			addToFavoritesBtn.setProgress(breakPointFavsAnim);
		}
		else {
			addToFavoritesBtn.setProgress(0f);
		}
		
		addToFavoritesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read once, before anything changes. The chosen segment, the
				// database write and the in-memory item all follow from this value, and the last
				// two get it flipped.
				boolean isFavoriteRT = singleRingtoneViewInterface.returnRingtoneItem().isFavorite();
				if (!isFavoriteRT) {
					MainActivity.mainActivityInstance.LogAddToFavs(singleRingtoneViewInterface.returnRingtoneItem());
					
					// This plays 0 to 25/32, ending on the favorite frame.
					addToFavoritesBtn.setMinAndMaxProgress(0f, breakPointFavsAnim);
					addToFavoritesBtn.playAnimation();
				}
				else {
					// This plays the remove segment from 25/32 to 1.
					addToFavoritesBtn.setMinAndMaxProgress(breakPointFavsAnim, 1f);
					addToFavoritesBtn.playAnimation();
					
					Utils.RemoveFromFavoritesCountAndLogToFirebase(context);
				}
				
				//Updates in db.
				AppClass.getRigtonesDatabase()
				.setFavorite(singleRingtoneViewInterface.returnRingtoneItem().getRingtoneID(), !isFavoriteRT);
				
				// The bound item is kept in step with the database, so the next click and the next
				// refresh see the new state.
				singleRingtoneViewInterface.returnRingtoneItem().setFavorite(!isFavoriteRT);
			}
		});
		
		//The active soundplayer sound. check if sound is active and it is the current object.
		if (MainActivity.mediaPlayerState.isPlayerActive() && 
		MainActivity.mediaPlayerState.getActivesoundRingtone_ID() == singleRingtoneViewInterface.returnRingtoneItem().getRingtoneID()) {
			wholeContentWrap.setBackgroundColor( ContextCompat.getColor(AppClass.getAppContext(), R.color.listItemActiveColor));
			if (!withAnim) {
				// This restores the upper bound of 1, which StopLoadAnimation may have set to 0,
				// then puts the icon at its end without playing.
				ringtonePlayStopIcon.setMaxProgress(1f);
				ringtonePlayStopIcon.setProgress(1.2f);
			}
			else {
				float lastProgress = ringtonePlayStopIcon.getProgress();
				// The icon plays from wherever it is now to the end, at double speed.
				ringtonePlayStopIcon.setMinAndMaxProgress(lastProgress, 1.0f);
				ringtonePlayStopIcon.setSpeed(2.0f);
				ringtonePlayStopIcon.playAnimation();
			}

		}
		else {
			wholeContentWrap.setBackgroundColor( ContextCompat.getColor(AppClass.getAppContext(), R.color.listItemColor));
			if (!withAnim) {
				ringtonePlayStopIcon.setProgress(0f);
			}
			else {
				// A negative speed plays the full range backward toward 0 at double speed.
				ringtonePlayStopIcon.setSpeed(-2.0f);
				ringtonePlayStopIcon.setMinAndMaxProgress(0f, 1f);
				ringtonePlayStopIcon.playAnimation();
			}
		}
		
		//Reset flag
		withAnim = false;
		
		wholeContentWrap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//Stop this ringtone if it is playing, otherwise play it.
				if (MainActivity.mediaPlayerState.isPlayerActive() && 
				MainActivity.mediaPlayerState.getActivesoundRingtone_ID() == singleRingtoneViewInterface.returnRingtoneItem().getRingtoneID()) {
					// Both branches raise the flag, so the refresh that follows the player change
					// animates the icon.
					withAnim = true;
					singleRingtoneViewInterface.returnMainActivity().stopMediaPlayer();
				}
				else {
					withAnim = true;
					singleRingtoneViewInterface.returnMainActivity().startMediaPlayer(singleRingtoneViewInterface.returnRingtoneItem());
				}
			}
		});
	}
	
	public void StartLoadAnimation() {
		loadingAnimView.setVisibility(View.VISIBLE);
		ringtonePlayStopIcon.setVisibility(View.INVISIBLE);
		
		// The loop repeats 50 times after the first play rather than indefinitely.
		loadingAnimView.setRepeatCount(50);
		loadingAnimView.playAnimation();
	}
	
	public void StopLoadAnimation() {
		Log.i("stream_rt", "StopLoadAnimation single page");
		ringtonePlayStopIcon.setVisibility(View.VISIBLE);
		// When the player is playing, the icon plays up to 1, its playing end. Otherwise the upper
		// bound of 0 leaves it at 0.
		if (MainActivity.isExoPlayerPlaying()) {
			Log.i("stream_rt", "StopLoadAnimation single page 11");
			ringtonePlayStopIcon.setMaxProgress(1f);
		}
		else {
			Log.i("stream_rt", "StopLoadAnimation single page 22");
			ringtonePlayStopIcon.setMaxProgress(0f);
		}
		ringtonePlayStopIcon.playAnimation();
		
		loadingAnimView.cancelAnimation();
		// GONE also takes the loader out of the layout, not just out of sight.
		loadingAnimView.setVisibility(View.GONE);
	}
	
	/**
	 * This is implemented by whatever binds the row. returnRingtoneItem is called on every refresh
	 * and click, so it must return the item currently bound.
	 */
	public interface SingleRingtoneViewInterface {
		public void CopyrightBtnClicked(RingtoneItem ringtone);
		public RingtoneItem returnRingtoneItem();
		public MainActivity returnMainActivity();
	}
}
