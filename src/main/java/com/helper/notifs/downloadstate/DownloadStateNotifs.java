/*
 * Posts a one-off notification saying that a category download finished or failed. ShowNotif turns
 * the enum state into a fixed notification ID and a localized message with the category name
 * filled in. It then builds a notification that opens MainActivity when tapped, makes sure the
 * high-importance channel exists on Android 8.0 and later, and posts it. Any exception inside the
 * method is caught and dropped, so callers get no result and no error either way.
 */
package com.helper.notifs.downloadstate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class DownloadStateNotifs {

    /**
     * Because the IDs are fixed, a new success notification replaces an earlier success still on
     * screen, and the same holds for failures. A success and a failure can be shown side by side.
     */
    public static final int CATEGORY_DOWNLOADED_NOTIF_ID = 246810;
    public static final int CATEGORY_FAILED_TO_DOWNLOAD = 13579;


    public static void ShowNotif(Context context, CategoryModel mCategoryModel, DOWNLOAD_STATE_NOTIF mDownloadStateNotif) {

        try {

            int notificationId = 0;
            String notifText = "";

            // The two branches differ only in ID and string resource. A state matching neither
            // constant, which with two constants means null, returns before anything is built.
            if (mDownloadStateNotif == DOWNLOAD_STATE_NOTIF.SUCCSESS) {
                notificationId = CATEGORY_DOWNLOADED_NOTIF_ID;
                notifText = context.getString(R.string.notif_category_downloaded);

                // The category name is looked up for the device's two-letter locale code and put
                // into the template by Utils.
                notifText = Utils.ReturnCategoryNameReplacedString(notifText, mCategoryModel.getCategoryName(Utils.GetTwoLetterCurrentLocale(context)));

            } else if (mDownloadStateNotif == DOWNLOAD_STATE_NOTIF.ERROR) {
                notificationId = CATEGORY_FAILED_TO_DOWNLOAD;
                notifText = context.getString(R.string.download_failed);

                notifText = Utils.ReturnCategoryNameReplacedString(notifText, mCategoryModel.getCategoryName(Utils.GetTwoLetterCurrentLocale(context)));

            } else {
                return;
            }


            Intent mainActivityIntent = new Intent(context, MainActivity.class);
            // Every call uses request code 0, so FLAG_UPDATE_CURRENT refreshes the same pending
            // intent rather than making a new one. FLAG_ONE_SHOT lets it fire only once.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            String channelId = "com.bestringtonesapps.notificationsounds";
            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, channelId)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.small_image)
                    .setColor(Color.parseColor("#792679"))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_image))
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(notifText)
                    .setContentIntent(pIntent)
                    .setChannelId(channelId);

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mNotifyBuilder.setSound(notificationSound);

            // Get an instance of the Notification manager
            NotificationManager mNotifyMgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26. Creating a channel whose ID already exists keeps
            // the existing channel, so repeating this on every post does not duplicate it.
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


            // Reusing notificationId replaces any notification still shown with the same ID.
            mNotifyMgr.notify(notificationId, mNotifyBuilder.build());

        } catch (Exception e) {

        }
    }


    /**
     * The int values match declaration order, but they are stored explicitly, so getValue returns
     * 0 for success and 1 for error whatever the constant order.
     */
    public enum DOWNLOAD_STATE_NOTIF {
        SUCCSESS(0), ERROR(1);

        private final int value;

        private DOWNLOAD_STATE_NOTIF(int val) {
            this.value = val;
        }

        public int getValue() {
            return this.value;
        }
    }

}
