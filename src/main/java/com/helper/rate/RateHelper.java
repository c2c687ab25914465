/*
 * Counts app entries in the default shared preferences and combines that count with app-wide time
 * and connectivity checks to decide which rating prompt the host should show. A caller registers a
 * RateHelperInterface, calls StoreEntryNumber on each entry, and then calls
 * RateConditionsFulfilledAndRateFired. That method asks for the "do you like" dialog first, and
 * for the rate dialog only after a stored positive answer.
 */
package com.helper.rate;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.landetor.ringtones.custom.views.dialogs.DialogDoYouLikeApp;
import com.landetor.ringtones.custom.views.dialogs.DialogRateApp;
import com.landetor.template.AppClass;
import com.helper.utils.Utils;

public class RateHelper {

    RateHelperInterface rateHelperInterface;
    private static final String NUM_OF_ENTRIES_PREFS_KEY = "NUM_OF_ENTRIES_PREFS_KEY";

    public void setRateHelperInterface(RateHelperInterface rateHelperInterface) {
        this.rateHelperInterface = rateHelperInterface;
    }

    public static void StoreEntryNumber(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int num_of_entries = sharedPreferences.getInt(NUM_OF_ENTRIES_PREFS_KEY, 0);
        // The count is capped at 10000, so repeated entries never push it past that bound or
        // overflow the int.
        num_of_entries++;
        if (num_of_entries > 10000)
            num_of_entries = 10000;
        sharedPreferences.edit().putInt(NUM_OF_ENTRIES_PREFS_KEY, num_of_entries).apply();
    }

    public static boolean AdditinalRateCondition(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int num_of_entries = sharedPreferences.getInt(NUM_OF_ENTRIES_PREFS_KEY, 0);
        // True from the second stored entry on: after one StoreEntryNumber call the count is 1 and
        // this returns false, and after two calls it is 2 and this returns true.
        if (num_of_entries > 1)
            return true;
        return false;
    }

    /**
     * Returns true only when the like dialog was requested; the rate-dialog branch still returns
     * false. rateHelperInterface must be set beforehand, since either dialog call goes through it.
     */
    public boolean RateConditionsFulfilledAndRateFired() {
        if (AppClass.TimeInAppMoreThanLimitTimeForRate && Utils.isOnline(AppClass.getAppContext()) && AdditinalRateCondition(AppClass.getAppContext())) {
            if (!AppClass.getSharedPreferences().contains(DialogDoYouLikeApp.KEY_USER_LIKED_APP)) {
                rateHelperInterface.ShowDoYouLikeAppDialog();
                return true;
            } else if (AppClass.getSharedPreferences().getBoolean(DialogDoYouLikeApp.KEY_USER_LIKED_APP, false) &&
                    !AppClass.getSharedPreferences().getBoolean(DialogRateApp.KEY_USER_FINISHED_WITH_RATE_PROCESS, false)) {
                rateHelperInterface.ShowRateAppDialog();
            }
        }
        return false;
    }

    public interface RateHelperInterface {
        void ShowRateAppDialog();

        void ShowDoYouLikeAppDialog();
    }
}
