/*
 * Plays one ringtone at a time and reports state and buffering changes to a listener, which must
 * be set before any play or stop because it is called without a null check. PlayRingtone releases
 * the current player and records the ringtone id. It then opens the sound either synchronously,
 * from a file descriptor or a raw resource, or, for a stream, through prepareAsync with callbacks
 * that start playback once the player is prepared. StopRingtone and the completion and error
 * callbacks all go through ReleasePlayer, which resets the three flags together. A static ticker
 * on the main looper writes elapsed and total time into duration text views every 500 ms, and puts
 * back their original durations from the view tags when it stops.
 */
package com.landetor.template;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helper.utils.Utils;
import com.landetor.ringtones.custom.views.helper.ListItemRingtoneView;
import com.landetor.ringtones.models.RingtoneItem;

import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Holds the one player of the ringtone screens. A bundled sound plays from its raw resource, a
 * downloaded one from its file, and a streaming one from its URL, prepared asynchronously. The id
 * of the last started ringtone is kept while the player is stopped.
 */
public class MediaPlayerClass {

    /**
     * Callbacks to the screen: StateChanged after play, stop and preparation; BufferingChanged
     * when a stream starts or stops buffering; StreamingError when a stream fails to open or fails
     * while playing.
     */
    public interface MediaPlayerClassInterface {
        void StateChanged();

        void BufferingChanged(boolean buffering);

        void StreamingError();
    }

    private final Context context;
    private MediaPlayer mediaPlayer;
    private MediaPlayerClassInterface mediaPlayerClassInterface;
    /**
     * playerActive is true from start, or from the start of stream buffering, until release;
     * ringtoneBuffering is true only between prepareAsync and onPrepared; streamingPlayer is true
     * only for a stream player.
     */
    private boolean playerActive = false;
    private boolean ringtoneBuffering = false;
    private boolean streamingPlayer = false;
    /**
     * -1 until the first PlayRingtone.
     */
    private int activesoundRingtone_ID = -1;

    public MediaPlayerClass(Context context) {
        this.context = context;
    }

    public void setMediaPlayerClassInterface(MediaPlayerClassInterface mediaPlayerClassInterface) {
        this.mediaPlayerClassInterface = mediaPlayerClassInterface;
    }

    public boolean isPlayerActive() {
        return playerActive;
    }

    public int getActivesoundRingtone_ID() {
        return activesoundRingtone_ID;
    }

    public boolean isRingtoneBuffering() {
        return ringtoneBuffering;
    }

    /**
     * True only once a stream has been prepared and started, and never for bundled or downloaded
     * sounds.
     */
    public boolean isStreamingPlayerPlaying() {
        return streamingPlayer && playerActive && !ringtoneBuffering;
    }

    /**
     * Any earlier sound is stopped first. A sound that fails to open leaves the player stopped.
     */
    public void PlayRingtone(RingtoneItem ringtoneItem) {
        // Read before ReleasePlayer clears the flag, so a listener that was shown a buffering
        // state gets the matching BufferingChanged(false).
        boolean wasBuffering = ringtoneBuffering;
        ReleasePlayer();
        if (wasBuffering)
            mediaPlayerClassInterface.BufferingChanged(false);
        // Set before opening, so the id is kept even when opening fails and the catch releases the
        // player.
        activesoundRingtone_ID = ringtoneItem.getRingtoneID();
        try {
            if (ringtoneItem.IsStreamingRingtone()) {
                // PlayStreamingRingtone sends its own StateChanged, so returning here skips the
                // shared notification at the end.
                PlayStreamingRingtone(ringtoneItem.getSoundFileName());
                return;
            }
            if (ringtoneItem.getRingtone_type() == RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE) {
                mediaPlayer = new MediaPlayer();
                FileInputStream fis = new FileInputStream(ringtoneItem.getSoundFilePath());
                mediaPlayer.setDataSource(fis.getFD());
                mediaPlayer.prepare();
                fis.close();
            } else {
                // MediaPlayer.create prepares the player itself and returns null when the resource
                // cannot be opened; the next call then throws and the catch leaves the player
                // stopped.
                mediaPlayer = MediaPlayer.create(context, ringtoneItem.getSoundFileRid());
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Playing to the end goes through the same path as a user stop, so the row
                    // loses its playing state.
                    StopRingtone();
                }
            });
            mediaPlayer.start();
            playerActive = true;
        } catch (Exception e) {
            // The flag can be true here only if the stream setup threw after it was set.
            boolean wasBufferingStream = ringtoneBuffering;
            ReleasePlayer();
            if (wasBufferingStream)
                mediaPlayerClassInterface.BufferingChanged(false);
            if (ringtoneItem.IsStreamingRingtone())
                mediaPlayerClassInterface.StreamingError();
        }
        // Reached after a synchronous start or after any failure, so the listener redraws either
        // way.
        mediaPlayerClassInterface.StateChanged();
    }

    /**
     * The player counts as active while it buffers, so the row shows its loading animation.
     */
    private void PlayStreamingRingtone(String url) throws Exception {
        streamingPlayer = true;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(url);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The flag is cleared before the two callbacks, so listeners already see
                // isStreamingPlayerPlaying() as true.
                mp.start();
                ringtoneBuffering = false;
                mediaPlayerClassInterface.BufferingChanged(false);
                mediaPlayerClassInterface.StateChanged();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                StopRingtone();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Releasing first means the StreamingError listener sees an inactive player.
                StopRingtone();
                mediaPlayerClassInterface.StreamingError();
                // Handled here, so no completion callback follows.
                return true;
            }
        });
        // Set before prepareAsync, so isStreamingPlayerPlaying stays false until onPrepared clears
        // ringtoneBuffering.
        playerActive = true;
        ringtoneBuffering = true;
        mediaPlayer.prepareAsync();
        mediaPlayerClassInterface.BufferingChanged(true);
        mediaPlayerClassInterface.StateChanged();
    }

    /**
     * Safe when nothing plays.
     */
    public void StopRingtone() {
        boolean wasBuffering = ringtoneBuffering;
        ReleasePlayer();
        // Restores the durations at once; otherwise the ticker would only restore them at its next
        // tick, when it sees the inactive player.
        StopUpdatingProgressBar();
        if (wasBuffering)
            mediaPlayerClassInterface.BufferingChanged(false);
        mediaPlayerClassInterface.StateChanged();
    }

    /**
     * Sends no callbacks, leaving that to the callers; an error from release() is ignored so that
     * the flags are still reset.
     */
    private void ReleasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            mediaPlayer = null;
        }
        playerActive = false;
        ringtoneBuffering = false;
        streamingPlayer = false;
    }

    /**
     * Null while nothing plays or a stream is still buffering.
     */
    private String ReturnProgressText(String duration) {
        if (mediaPlayer == null || !playerActive || ringtoneBuffering)
            return null;
        // The current position is formatted by Utils.FormatTime and joined to the duration from
        // the tag with a slash.
        return Utils.FormatTime(mediaPlayer.getCurrentPosition()) + "/" + duration;
    }

    /* PROGRESS IN THE DURATION TEXT: "00:03/00:21" every 500 ms; the binders keep the duration in the tag */

    private static final long PROGRESS_UPDATE_MS = 500;
    /**
     * Static and bound to the main looper, so there is one ticker for all instances and views are
     * only touched on the UI thread.
     */
    private static final Handler progressHandler = new Handler(Looper.getMainLooper());
    private static Runnable progressRunnable;
    /**
     * Each view whose text the ticker replaced, listed once, so StopUpdatingProgressBar can
     * restore them all.
     */
    private static final ArrayList<TextView> updatedDurationViews = new ArrayList<>();

    public static void StartUpdatingProgressBar(final RecyclerView recyclerView, final int positionForUpdate, final ListItemRingtoneView listItemRingtoneView) {
        // Only one ticker runs: starting a new one first cancels the previous ticker and restores
        // its views.
        StopUpdatingProgressBar();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads the player through the activity's static field, so the ticker ends itself
                // once that field is null or its player is inactive.
                MediaPlayerClass state = MainActivity.mediaPlayerState;
                if (state == null || !state.isPlayerActive()) {
                    StopUpdatingProgressBar();
                    return;
                }
                if (listItemRingtoneView != null)
                    ShowProgress(state, listItemRingtoneView.getDurattionOfRingtone());
                if (recyclerView != null && positionForUpdate >= 0) {
                    // The row is looked up again on every tick because the view at that position
                    // can change as rows are recycled; a null row is skipped for that tick.
                    View row = Utils.ReturnRecyclerViewByPosition(recyclerView, positionForUpdate);
                    if (row != null)
                        ShowProgress(state, row.findViewById(R.id.ringtone_durration));
                }
                // Reposts itself, so the loop ends only through StopUpdatingProgressBar.
                progressHandler.postDelayed(this, PROGRESS_UPDATE_MS);
            }
        };
        progressHandler.post(progressRunnable);
    }

    private static void ShowProgress(MediaPlayerClass state, TextView durationView) {
        // Only views whose tag holds the duration string are changed, since that tag is the text
        // restored later.
        if (durationView == null || !(durationView.getTag() instanceof String))
            return;
        String progressText = state.ReturnProgressText((String) durationView.getTag());
        if (progressText == null)
            return;
        durationView.setText(progressText);
        // The contains check keeps each view in the list once across the ticks.
        if (!updatedDurationViews.contains(durationView))
            updatedDurationViews.add(durationView);
    }

    /**
     * Puts back the duration each updated view keeps in its tag; its row may since show another
     * ringtone, whose binder set that tag.
     */
    public static void StopUpdatingProgressBar() {
        if (progressRunnable != null) {
            // Removing the callback stops a tick that is already posted from running after the
            // stop.
            progressHandler.removeCallbacks(progressRunnable);
            progressRunnable = null;
        }
        for (TextView durationView : updatedDurationViews) {
            if (durationView.getTag() instanceof String)
                durationView.setText((String) durationView.getTag());
        }
        updatedDurationViews.clear();
    }
}
