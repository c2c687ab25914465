/*
 * Handles the broadcast for a wallpaper category whose lock period has ended. It looks the
 * category up by ID, marks it unlocked, announces that with an app broadcast, and may then post a
 * notification. onReceive stores the context, notification ID and category model in fields that
 * FireNotif reads, so FireNotif must run only after onReceive has filled them. The notification is
 * built every time but is posted only when the wallpapers section has been opened before and the
 * category's lock length in days is positive.
 */
package com.helper.notifs.wallpapers;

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

import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.helper.utils.Utils;

public class NotifReceiverWallpapersCategory extends BroadcastReceiver {

    /**
     * These fields carry per-broadcast state from onReceive to FireNotif; each onReceive
     * overwrites them before making the call.
     */
    WallapersCategoryModel wallapersCategoryModel = null;
    Context context;
    int notifID = 100;


    @Override
    public void onReceive(Context context, Intent intentMine) {

        this.context = context;

        // 100 is used when the intent carries no notification ID.
        notifID = intentMine.getIntExtra("notif_ID_wallpaper_cat", 100);


        // A missing ID reads as -1, and the lookup then finds no model and stops, unless a
        // category is stored under -1.
        int wallpaaperCategoryID = intentMine.getIntExtra("wallpaper_cat_id", -1);

        // The map is fetched twice; a null map ends the broadcast before any unlock.
        if (Utils.ReturnFinalHashMapWallapersCategories(context) == null) {
            return;
        }

        wallapersCategoryModel = Utils.ReturnFinalHashMapWallapersCategories(context).get(wallpaaperCategoryID);

        if (wallapersCategoryModel == null) {
            return;
        }

        FireNotif();

    }




    /**
     * Unlocking and the broadcast come before either check on whether to notify, so the category
     * is unlocked even when no notification appears.
     */
    private void FireNotif() {

        //set category unlocked
        wallapersCategoryModel.SetCategoryUnlocked();

        //send broadcast that a wallpaper category got unlocked
        Intent intent = new Intent();
        intent.setAction("ACTION_WALLPER_CATEGORY_UNLOCKEDcom.bestringtonesapps.notificationsounds");
        // Listeners must register for exactly this action string to hear about the unlock.
        context.sendBroadcast(intent);


        int notificationId = notifID;
        int daysForWallpaper = wallapersCategoryModel.getLockedForDays();
        String notifText = "";

        String localizedCategoryName = wallapersCategoryModel.getCategoryName(Utils.GetTwoLetterCurrentLocale(context));

        Intent clickIntent = new Intent(context, NotifClickedWallpaperCategoryReceiver.class);

        // The day count is attached only when it is positive. For zero or fewer days, no
        // notification is posted further down either.
        if (daysForWallpaper > 0) {

            clickIntent.putExtra("notif_wallpaper_day_num", daysForWallpaper);
        }

        // The notification's ID as request code gives each notification its own pending intent.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationId, clickIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        notifText = context.getString(R.string.notif_category_wallpaper_added);

        // String.replace swaps every occurrence of the placeholder. For example,
        // "{{CATEGORY_NAME}} added" with the name "Nature" becomes "Nature added".
        String addedText = notifText.replace("{{CATEGORY_NAME}}", localizedCategoryName);


        String channelId = "com.bestringtonesapps.notificationsounds";
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.small_image)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_image))
                .setColor(Color.parseColor("#792679"))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(addedText)
                .setContentIntent(pIntent)
                .setChannelId(channelId);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mNotifyBuilder.setSound(notificationSound);

        // Get an instance of the Notification manager
        NotificationManager mNotifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel is created before the checks below, so it exists even when nothing is
        // posted.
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


        //only notify once the wallpapers section has been opened

        if (!(AppClass.getSharedPreferences().getBoolean("wallpapers_section_opened", false))) {
            // Returning here skips both the notification and the analytics event, although the
            // unlock has already happened.
            return;
        }

        // For example, a category locked for 3 days posts the notification and logs
        // "wallpapers_notif_pack_day_3_sent", while 0 days posts and logs nothing.
        if (daysForWallpaper > 0) {
            mNotifyMgr.notify(notificationId, mNotifyBuilder.build());
            AppClass.LogEventUsingFirebase(context, "wallpapers_notif_pack_day_" + daysForWallpaper + "_sent");
        }




    }


}
