/*
 * Posts a one-time notification that advertises a premium category when its scheduled broadcast
 * arrives. It needs a category ID and a notification ID in the intent, plus a category model found
 * in the map from Utils, and stops silently otherwise. The text is a fixed string resource rather
 * than the category name, and a tap sends the category ID on to NotifClickedReceiver. After
 * posting, it records in app-wide shared preferences that the notification was shown and logs an
 * event named after the category.
 */
package com.helper.notifs.scheduled;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class PremiumCategoryNotifReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Both extras are checked with hasExtra before they are read, so the -1 defaults are never
        // used.
        if (!intent.hasExtra("PREMIUM_CATEGORY_ID")) {
            return;
        }

        int categoryID = intent.getIntExtra("PREMIUM_CATEGORY_ID", -1);

        if (!intent.hasExtra("NOTIF_ID")) {
            return;
        }

        int notifID = intent.getIntExtra("NOTIF_ID", -1);

        CategoryModel mCategoryModel = null;
        // The map is fetched up to three times. A null map returns, and a missing key leaves the
        // model null, which the next check stops.
        if (Utils.ReturnFinalHashMapCategories(context) != null) {

            if (Utils.ReturnFinalHashMapCategories(context)
                    .containsKey(categoryID)
            ) {
                mCategoryModel = Utils.ReturnFinalHashMapCategories(context).get(categoryID);
            }
        } else {
            return;
        }

        if (mCategoryModel == null)
            return;

        String premiumCategoryString = context.getString(R.string.premium_category_dialog_title);

        Intent clickIntent = new Intent(context, NotifClickedReceiver.class);
        // The flag is stored as the string "true", not a boolean, so a receiver reading it with
        // getBooleanExtra would get its default.
        clickIntent.putExtra("premium_category_notif", "true");
        clickIntent.putExtra("premium_category_ID", categoryID);

        // The request code is the notification ID, apart from the reminders' text indexes 0-2.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, notifID, clickIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = "com.bestringtonesapps.notificationsounds";
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.small_image)
                .setColor(Color.parseColor("#3d8424"))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_image))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(premiumCategoryString)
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
                //ignored
            }
        }

        // The notification ID comes from the sender, so two broadcasts with the same NOTIF_ID
        // replace each other on screen.
        mNotifyMgr.notify(notifID, mNotifyBuilder.build());

        //save to prefs that the premium category notif was already shown
        AppClass.getSharedPreferences().edit()
                .putBoolean("PREMIUM_NOTIF_SHOWN_PREFS_KEY", true)
                .apply();

        // The event is labelled with the shortened name Utils returns for this model, not with the
        // displayed text.
        String shortenedCategoryEnName = Utils.ReturnEnShortenedNameForCategory(mCategoryModel);
        Utils.LogPremiumCategoryNotifEvent(context, shortenedCategoryEnName, false);
    }


}
