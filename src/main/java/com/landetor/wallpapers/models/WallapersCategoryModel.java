package com.landetor.wallpapers.models;

import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.template.AppClass;
import com.helper.utils.Utils;

import java.util.HashMap;

/**
 * Model for one wallpaper category. It is stored with Gson in the category map, and the code
 * changes copies taken from that map, so the unlocked and seen states live in shared preferences
 * keyed by categoryID.
 */
public class WallapersCategoryModel extends RecyclerAbstractItemModel {

    /**
     * Time the wallpaper categories were first stored; the days a category stays locked count from it.
     */
    public static final String UNLOCK_START_TIME_PREFS_KEY = "WALLPAPERS_UNLOCK_START_TIME";

    private int categoryID, numOfWallapers, categoryColor, jsonPositionInList, lockedForDays;
    private boolean defaultCategory;
    private String categoryIconUrl;
    private HashMap<String, String> categoryNameHashTable;

    public WallapersCategoryModel() {
        // Gson calls this no-arg constructor when present, so instances read back from the
        // category map get the category view type too.
        setRecycler_view_type(RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE);
    }

    /**
     * Falls back from the requested language to "en" and then to the literal "category".
     */
    public String getCategoryName(String isoVal) {
        // The name table must be set before this is called, by the setter or by Gson; the lookups
        // have no null check on the table itself.
        if (categoryNameHashTable.containsKey(isoVal)) {
            return categoryNameHashTable.get(isoVal);
        } else if (categoryNameHashTable.containsKey("en")) {
            return categoryNameHashTable.get("en");
        } else {
            return "category";
        }
    }

    public void setCategoryNameHashTable(HashMap<String, String> categoryNameHashTable) {
        this.categoryNameHashTable = categoryNameHashTable;
    }

    /**
     * A category with no locked days is always unlocked; a locked one once its days have passed
     * since the unlock start time, or once SetCategoryUnlocked was called (the unlock alarm).
     */
    public boolean isCategoryUnlocked() {
        // The day count is checked first, so a category with no locked days never reads the
        // preferences. Until the start time is stored, ReturnUnlockTimeInMs counts from now, so a
        // category with positive days stays locked.
        return lockedForDays <= 0
                || AppClass.getSharedPreferences().getBoolean("wallpaper_cat_unlocked" + categoryID, false)
                || System.currentTimeMillis() >= ReturnUnlockTimeInMs();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so
     * isCategoryUnlocked sees the flag on the next call. The flag is keyed by categoryID, so it
     * holds for every copy of the category.
     */
    public void SetCategoryUnlocked() {
        AppClass.getSharedPreferences().edit().putBoolean("wallpaper_cat_unlocked" + categoryID, true).apply();
    }

    /**
     * Before the start time is stored, the count starts now.
     */
    public long ReturnUnlockTimeInMs() {
        long startTime = AppClass.getSharedPreferences().getLong(UNLOCK_START_TIME_PREFS_KEY, System.currentTimeMillis());
        // With lockedForDays 3 this is the stored start time plus three times oneDayInMs. Zero or
        // negative days never reach here from isCategoryUnlocked.
        return startTime + lockedForDays * Utils.oneDayInMs;
    }

    public boolean isCategoryAlreadySeen() {
        return AppClass.getSharedPreferences().getBoolean("wallpaper_cat_seen" + categoryID, false);
    }

    /**
     * Keyed by categoryID like the unlock flag, so marking one copy as seen marks them all.
     */
    public void SetCategoryAlreadySeen() {
        AppClass.getSharedPreferences().edit().putBoolean("wallpaper_cat_seen" + categoryID, true).apply();
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public int getNumOfWallapers() {
        return numOfWallapers;
    }

    public void setNumOfWallapers(int numOfWallapers) {
        this.numOfWallapers = numOfWallapers;
    }

    public int getCategoryColor() {
        return categoryColor;
    }

    public void setCategoryColor(int categoryColor) {
        this.categoryColor = categoryColor;
    }

    public int getJsonPositionInList() {
        return jsonPositionInList;
    }

    public void setJsonPositionInList(int jsonPositionInList) {
        this.jsonPositionInList = jsonPositionInList;
    }

    public int getLockedForDays() {
        return lockedForDays;
    }

    public void setLockedForDays(int lockedForDays) {
        this.lockedForDays = lockedForDays;
    }

    public boolean isDefaultCategory() {
        return defaultCategory;
    }

    public void setDefaultCategory(boolean defaultCategory) {
        this.defaultCategory = defaultCategory;
    }

    public String getCategoryIconUrl() {
        return categoryIconUrl;
    }

    public void setCategoryIconUrl(String categoryIconUrl) {
        this.categoryIconUrl = categoryIconUrl;
    }
}
