/*
 * Handles scheduled reminder broadcasts and ignores any intent whose NOTIF_ID is not one of three
 * IDs held in Utils. It rotates through reminder texts using an index kept in default shared
 * preferences, and a tap on the notification goes to NotifClickedReceiver. The Friday alarm also
 * re-arms the Friday and Saturday alarms before its notification is shown. Each run reads the
 * stored index, shows its text, stores the next index, posts the notification and logs the event
 * through Utils.
 */
package com.helper.notifs.scheduled;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.landetor.template.R;
import com.helper.utils.Utils;

public class NotifReceiverNew extends BroadcastReceiver {

    /**
     * Preference key under which the next text index is kept between broadcasts.
     */
    private final String NOTIF_FOR_SCHEDULE_INDEX_KEY = "NOTIF_FOR_SCHEDULE_INDEX_KEY";

    @Override
    public void onReceive(Context context, Intent intentMine) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);


        // Without the extra the ID would read as -1; returning here stops intents that carry no
        // ID.
        if (!intentMine.hasExtra("NOTIF_ID")) {
            return;
        }

        int notifID = intentMine.getIntExtra("NOTIF_ID", -1);


        // The then-branch is empty on purpose: only the three listed IDs pass, and any other value
        // returns.
        if (notifID == Utils.twentyfour_hourNotifID || notifID == Utils.fridayNotifID || notifID == Utils.saturdayNotifID) {

        } else {
            return;
        }

        boolean scheduledForFriday = false;

        // Only the Friday alarm clears its stored flag and schedules both the Friday and the
        // Saturday alarm again. The 24-hour and Saturday alarms do neither here.
        if (notifID == Utils.fridayNotifID) {
            scheduledForFriday = true;
            sharedPreferences.edit().putBoolean("FRIDAY_NOTIF_SCHEDULED_PREFS_KEY", false).apply();

            Utils.ScheduleFridayNotif(context);

            Utils.ScheduleSaturdayNotif(context);
        }


        int notifIndex = sharedPreferences.getInt(NOTIF_FOR_SCHEDULE_INDEX_KEY, 0);

        // A stored 1 is moved to 2, so the notif_text1 case is not reached. Trace: stored 0 shows
        // notif_text2 and stores 1; the next run reads 1, moves it to 2, shows notif_text3 and
        // stores 0.
        if (notifIndex == 1) {
            notifIndex++;
        }

        String textNotif = "";

        switch (notifIndex) {
            case 0:
                textNotif = context.getResources().getString(R.string.notif_text2);
                break;
            case 1:
                textNotif = context.getResources().getString(R.string.notif_text1);
                break;
            case 2:
                textNotif = context.getResources().getString(R.string.notif_text3);
                break;
            // Covers a stored value outside 0 to 2, which then shows the app name.
            default:
                textNotif = context.getResources().getString(R.string.app_name);
                break;

        }


        // For example, index 0 stores 1, and index 2 stores (2 + 1) % 3 = 0.
        int nextNotifIndex = (notifIndex + 1) % 3;

        sharedPreferences.edit().putInt(NOTIF_FOR_SCHEDULE_INDEX_KEY, nextNotifIndex).apply();

        Intent clickIntent = new Intent(context, NotifClickedReceiver.class);
        // The click receiver gets the same index that is used below as the notification ID.
        clickIntent.putExtra("notifikacija_id", notifIndex);

        if (scheduledForFriday) {
            clickIntent.putExtra("friday_notif_clicked", "friday_notif_type");
        }

        // The request code is the notification ID, so each shown notification keeps its own extras.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, notifIndex, clickIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = "com.bestringtonesapps.notificationsounds";
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.small_image)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_image))
                .setColor(Color.parseColor("#3d8424"))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(textNotif)
                .setContentIntent(pIntent)
                .setChannelId(channelId);


        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mNotifyBuilder.setSound(notificationSound);

        // Get an instance of the Notification manager
        NotificationManager mNotifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Create the notification channel
            NotificationChannel notificationChannel = null;
            try {


                notificationChannel = new NotificationChannel(channelId,
                        channelId,
                        NotificationManager.IMPORTANCE_HIGH);
                mNotifyMgr.createNotificationChannel(notificationChannel);

            } catch (Exception e) {

            }
        }


        // The notification ID is the text index, so in the usual 0/2 rotation a new reminder
        // replaces one still on screen with the same index.
        mNotifyMgr.notify(notifIndex, mNotifyBuilder.build());

        // Logged only after the notification has been posted.
        Utils.LogNotifEvent(context, notifIndex, false);
    }
}
