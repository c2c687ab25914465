/*
 * Checks two category rules. A category locked for N days reads unlocked only once the stored
 * unlock start time lies at least N days in the past. Unlocked and seen state set on a copy taken
 * from the stored category map is read back by a separate model with the same ID. Each test builds
 * bare models through category and moves the start time through startedDaysAgo in the app's shared
 * preferences.
 */
package com.landetor.wallpapers;

import com.google.gson.Gson;
import com.helper.utils.Utils;
import com.landetor.template.AppClass;
import com.landetor.wallpapers.models.WallapersCategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The category rules explore and the footer badge rest on: unlock after the locked days, and
 * states that reach every copy of a category from the stored map.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperCategoryRulesTest {

    /**
     * Builds a model carrying only an ID and a lock length in days; every other field keeps the
     * model's defaults.
     */
    private static WallapersCategoryModel category(int id, int lockedForDays) {
        WallapersCategoryModel model = new WallapersCategoryModel();
        model.setCategoryID(id);
        model.setLockedForDays(lockedForDays);
        return model;
    }

    /**
     * Sets the unlock start time to now minus the given days and one more second. For example,
     * startedDaysAgo(3) sits 3 days and 1000 ms back, so a check made a few milliseconds later is
     * still clearly past the day boundary.
     */
    private static void startedDaysAgo(long days) {
        AppClass.getSharedPreferences().edit().putLong(WallapersCategoryModel.UNLOCK_START_TIME_PREFS_KEY,
                System.currentTimeMillis() - days * Utils.oneDayInMs - 1000).apply();
    }

    @Test
    public void lockedCategoryUnlocksWhenItsDaysHavePassed() {
        WallapersCategoryModel threeDays = category(3, 3);
        // A zero-day lock reads unlocked before this test has written any start time.
        assertTrue(category(1, 0).isCategoryUnlocked());
        assertFalse(threeDays.isCategoryUnlocked());
        // Two days back is still short of the three-day lock; three days and a second back unlocks
        // it.
        startedDaysAgo(2);
        assertFalse(threeDays.isCategoryUnlocked());
        startedDaysAgo(3);
        assertTrue(threeDays.isCategoryUnlocked());
    }

    @Test
    public void unlockAndSeenOnAStoredCopyReachEveryCopy() {
        HashMap<Integer, WallapersCategoryModel> map = new HashMap<>();
        map.put(7, category(7, 5));
        AppClass.getSharedPreferences().edit().putString(Utils.WALLPAERS_CATEGORIES_HASM_MAP_PREFS_KEY, new Gson().toJson(map)).apply();
        Utils.AnulateWallapersCategoriesFinalHasMap();
        // This copy is built fresh and never put in the map, so it can see the stored copy's
        // changes only through state kept per category ID.
        WallapersCategoryModel explorerCopy = category(7, 5);

        // the unlock alarm's receiver and the footer work on copies taken from the stored map
        WallapersCategoryModel storedCopy = Utils.ReturnFinalHashMapWallapersCategories(AppClass.getAppContext()).get(7);
        assertFalse(explorerCopy.isCategoryAlreadySeen());
        storedCopy.SetCategoryUnlocked();
        storedCopy.SetCategoryAlreadySeen();

        assertTrue(explorerCopy.isCategoryUnlocked());
        assertTrue(explorerCopy.isCategoryAlreadySeen());
        // ID 8 was never marked, so seen state does not carry across IDs.
        assertFalse(category(8, 5).isCategoryAlreadySeen());
    }
}
