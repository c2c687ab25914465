/*
 * Handles a notification tap: a premium category notification logs a click for the category found
 * by its id, any other notification logs by its notification id, and both then open MainActivity.
 */
package com.helper.notifs.scheduled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.MainActivity;
import com.helper.utils.Utils;

import java.util.HashMap;

/**
 * A tap on a reminder or premium category notification: logs the click, then opens MainActivity
 * with the extras the notification carried.
 */
public class NotifClickedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("true".equals(intent.getStringExtra("premium_category_notif"))) {
            HashMap<Integer, CategoryModel> categories = Utils.ReturnFinalHashMapCategories(context);
            // A null map, or an id of -1 or one not in the map, skips the log, but the app still
            // opens.
            CategoryModel categoryModel = categories == null ? null : categories.get(intent.getIntExtra("premium_category_ID", -1));
            if (categoryModel != null)
                Utils.LogPremiumCategoryNotifEvent(context, Utils.ReturnEnShortenedNameForCategory(categoryModel), true);
        } else {
            Utils.LogNotifEvent(context, intent.getIntExtra("notifikacija_id", -1), true);
        }

        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        // All extras are copied, so MainActivity can see which notification opened it.
        mainActivityIntent.putExtras(intent);
        // NEW_TASK is needed because the context a receiver gets is not an activity.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainActivityIntent);
    }
}
