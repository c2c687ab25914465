/*
 * Plays a ringtone tapped on a home-screen widget, or opens the main activity when the broadcast
 * carries GO_TO_APP_ACTION. One MediaPlayer is kept in a static field shared by all broadcasts.
 * The id of the last ringtone started is kept in default shared preferences, so tapping the
 * ringtone that is playing stops it and tapping another one replaces it. While a sound plays, a
 * handler refreshes the widgets every 500 ms. StopWidgetMediaPlayer ends playback: it releases the
 * player, refreshes the widgets once and cancels that loop, and it runs on completion, on error or
 * on any exception while the player is set up.
 */
package com.helper.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.MainActivity;
import com.helper.utils.Utils;

import java.io.FileInputStream;

public class WidgetSoundPlayReceiver extends BroadcastReceiver {

    /**
     * Static so that the player started by one broadcast can be found, stopped or replaced by a
     * later one.
     */
    public static MediaPlayer widgetMediaPlayer;
    private static Handler handlerForUpdatingWidget;
    private static Runnable runnableForUpdatingWidget;
    /**
     * Delay in milliseconds between widget refreshes while a ringtone plays.
     */
    private static int timeMSforUpdatingWidget = 500;

    public static final String LAST_PLAYED_RINGTONE_ID_FROM_WIDGET = "LAST_PLAYED_RINGTONE_ID_FROM_WIDGET";
    public static String GO_TO_APP_ACTION = "GO_TO_APP_ACTION";

    /**
     * Context from the most recent onReceive; the refresh runnable reads it each time it runs and
     * stops rescheduling when it is null.
     */
    private static Context context;

    SharedPreferences sharedPreferences;
    int lastPlayedRingtoneID = 0;

    /**
     * Cancels any pending refresh first, so only one chain exists at a time. Each run refreshes
     * the widgets and calls this method again, which queues the next run 500 ms later. The chain
     * therefore continues until stopUpdatingWidget removes the queued runnable. The Handler is
     * bound to the looper of the thread that calls this method.
     */
    private static void startUpdatingWidget() {


        stopUpdatingWidget();
        handlerForUpdatingWidget = new Handler();
        runnableForUpdatingWidget = new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    Utils.UpdateMyWidgets(context);
                    startUpdatingWidget();
                }
            }
        };

        handlerForUpdatingWidget.postDelayed(runnableForUpdatingWidget, timeMSforUpdatingWidget);

    }

    /**
     * Removes the queued runnable and clears both fields, so the next startUpdatingWidget builds a
     * fresh handler and runnable.
     */
    private static void stopUpdatingWidget() {
        if (handlerForUpdatingWidget != null && runnableForUpdatingWidget != null) {
            handlerForUpdatingWidget.removeCallbacks(runnableForUpdatingWidget);
        }

        handlerForUpdatingWidget = null;
        runnableForUpdatingWidget = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored before any branch so the refresh loop and later callbacks use the newest context.
        WidgetSoundPlayReceiver.context = context;

        if ( (intent.getAction() != null) &&
             (intent.getAction().equals(GO_TO_APP_ACTION)) ) {
            GoToApp(context);
            return;
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        RingtoneItem audioItemClickedRingtone = (RingtoneItem) intent.getExtras().getParcelable(CustomWidgetProvider.USE_SOUND_WIDGET_BUNDLE_KEY);

        // A stored value of 0 means no ringtone has been started from the widget, so the first
        // branch plays without checking the current player.
        lastPlayedRingtoneID = sharedPreferences.getInt(LAST_PLAYED_RINGTONE_ID_FROM_WIDGET, 0);
        // Example: the first tap on ringtone 7 plays it and stores 7. A second tap on 7 while it
        // plays releases the player and plays nothing. A tap on 9 while 7 plays releases the
        // player, plays 9 and stores 9. Any tap after playback has ended goes to the last branch
        // and plays the tapped ringtone.
        if (lastPlayedRingtoneID == 0) {
            //Never launched player from Widget -> do Widget player

            if (widgetMediaPlayer != null) {
                //Free player if it was created before
                widgetMediaPlayer.release();
                widgetMediaPlayer = null;
            }

            try {
                if (audioItemClickedRingtone.getRingtone_type() == RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE) {
                    // A local file is read through its file descriptor and prepared synchronously;
                    // playback starts from the prepared listener, which is registered before
                    // prepare().
                    widgetMediaPlayer = new MediaPlayer();
                    // The player keeps its own copy of the descriptor, so the stream is closed at once.
                    try (FileInputStream fis = new FileInputStream(audioItemClickedRingtone.getSoundFilePath())) {
                        widgetMediaPlayer.setDataSource(fis.getFD());
                    }
                    widgetMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            Log.i("widgetplayer", "onPrepared 3 ");
                            mp.start();
                        }
                    });
                    widgetMediaPlayer.prepare();
                } else {
                    // MediaPlayer.create returns a player that is already prepared, so start is
                    // called at once. If create returns null, the start call throws, and the catch
                    // below stops everything.
                    widgetMediaPlayer = MediaPlayer.create(context, audioItemClickedRingtone.getSoundFileRid());
                    Log.i("widgetplayer", "onPrepared 4 ");
                    widgetMediaPlayer.start();
                }
                // Completion and error both go to StopWidgetMediaPlayer, which frees the player
                // and ends the refresh loop.
                widgetMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        //Player done it's work
                        StopWidgetMediaPlayer(context);
                    }
                });
                widgetMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        //Player got error
                        StopWidgetMediaPlayer(context);
                        return false; //true - means it was handled, false - the completion listener is called as well.
                    }
                });

                // The loop starts and the id is saved only after setup succeeds. On an exception
                // both are skipped, so the stored id keeps its previous value.
                startUpdatingWidget();
                sharedPreferences.edit().putInt(LAST_PLAYED_RINGTONE_ID_FROM_WIDGET, audioItemClickedRingtone.getRingtoneID()).apply();
            } catch (Exception ex) {
                //If it throws exception - we stop player
                StopWidgetMediaPlayer(context);
            }

        } else {

            //It's was at least one ringtone play before - do the logic

            if ((widgetMediaPlayer != null) && (widgetMediaPlayer.isPlaying())) {
                //player already exists and play something

                widgetMediaPlayer.release();
                widgetMediaPlayer = null;

                // Second tap on the ringtone that is playing. The player is already released
                // above, so only the refresh loop is left to stop. The stored id stays the same,
                // so the next tap on it starts it again.
                if (audioItemClickedRingtone.getRingtoneID() == lastPlayedRingtoneID) {
                    //last time also was clicked same ringtone
                    //we player just stopped for that one - no need to play this one
                    stopUpdatingWidget();
                } else {
                    //or let us play another ringtone in widget
                    try {
                        // Same setup as the first branch, here used to switch from the ringtone
                        // that was playing to the newly tapped one.
                        if (audioItemClickedRingtone.getRingtone_type() == RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE) {
                            widgetMediaPlayer = new MediaPlayer();
                            try (FileInputStream fis = new FileInputStream(audioItemClickedRingtone.getSoundFilePath())) {
                                widgetMediaPlayer.setDataSource(fis.getFD());
                            }
                            widgetMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                public void onPrepared(MediaPlayer mp) {
                                    Log.i("widgetplayer", "onPrepared start ");
                                    mp.start();
                                }
                            });
                            widgetMediaPlayer.prepare();
                        } else {
                            Log.i("widgetplayer", "pusta iz resursa ");
                            widgetMediaPlayer = MediaPlayer.create(context, audioItemClickedRingtone.getSoundFileRid());
                            widgetMediaPlayer.start();
                        }

                        widgetMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                //Player done it's work
                                StopWidgetMediaPlayer(context);
                            }
                        });
                        widgetMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                //Player got error
                                StopWidgetMediaPlayer(context);
                                return false;
                            }
                        });

                        startUpdatingWidget();
                        sharedPreferences.edit().putInt(LAST_PLAYED_RINGTONE_ID_FROM_WIDGET,
                                audioItemClickedRingtone.getRingtoneID()).apply();

                    } catch (Exception ex) {
                        StopWidgetMediaPlayer(context);
                    }
                }
            } else {

                //if player exists and stopped for some reason - we destroy it and play on new
                if (widgetMediaPlayer != null) {
                    // An existing player that is not playing, for example one that has finished,
                    // is released before a new one is created for the tapped ringtone.
                    widgetMediaPlayer.release();
                    widgetMediaPlayer = null;
                }

                try {
                    if (audioItemClickedRingtone.getRingtone_type() == RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE) {
                        //SDCard ringtone
                        widgetMediaPlayer = new MediaPlayer();
                        try (FileInputStream fis = new FileInputStream(audioItemClickedRingtone.getSoundFilePath())) {
                            widgetMediaPlayer.setDataSource(fis.getFD());
                        }
                        widgetMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mp) {
                                Log.i("widgetplayer", "onPrepared 2 ");
                                mp.start();
                            }
                        });
                        widgetMediaPlayer.prepare();
                    } else {
                        //Resource(App) ringtone
                        Log.i("widgetplayer", "onPrepared 5");
                        widgetMediaPlayer = MediaPlayer.create(context, audioItemClickedRingtone.getSoundFileRid());
                        widgetMediaPlayer.start();
                    }
                    widgetMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            //Player done it's work
                            StopWidgetMediaPlayer(context);
                        }
                    });
                    widgetMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            //Player got error
                            StopWidgetMediaPlayer(context);
                            return false;
                        }
                    });

                    startUpdatingWidget();
                    sharedPreferences.edit().putInt(LAST_PLAYED_RINGTONE_ID_FROM_WIDGET,
                            audioItemClickedRingtone.getRingtoneID()).apply();

                } catch (Exception ex) {
                    StopWidgetMediaPlayer(context);
                }


            }

            // A single immediate refresh shows the new state even when no refresh loop is running,
            // as after a tap that stopped playback.
            Utils.UpdateMyWidgets(WidgetSoundPlayReceiver.context);
        }
    }

    /**
     * Releases the player if one exists, refreshes the widgets with the given context, then
     * cancels the refresh loop. It is called from the player listeners and the catch blocks,
     * including when no player was created.
     */
    public static void StopWidgetMediaPlayer(Context context) {

        if (widgetMediaPlayer != null) {
            widgetMediaPlayer.release();
            widgetMediaPlayer = null;
        }
        Utils.UpdateMyWidgets(context);

        stopUpdatingWidget();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's context
     * rather than from an activity.
     */
    private void GoToApp(Context context) {
        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainActivityIntent);
    }

}
