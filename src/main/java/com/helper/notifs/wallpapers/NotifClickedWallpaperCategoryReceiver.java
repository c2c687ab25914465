package com.helper.notifs.wallpapers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;

/**
 * A tap on a wallpaper category notification: logs the click for the category's day, then opens
 * MainActivity with the extras the notification carried.
 */
public class NotifClickedWallpaperCategoryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int daysForWallpaper = intent.getIntExtra("notif_wallpaper_day_num", 0);
        // A missing extra defaults to 0 and logs nothing. Day 3 logs
        // wallpapers_notif_pack_day_3_clicked.
        if (daysForWallpaper > 0) {
            AppClass.LogEventUsingFirebase(context, "wallpapers_notif_pack_day_" + daysForWallpaper + "_clicked");
        }

        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        mainActivityIntent.putExtras(intent);
        // NEW_TASK is needed to start an activity from a receiver's context.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainActivityIntent);
    }
}
