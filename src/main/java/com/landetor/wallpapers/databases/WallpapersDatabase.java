/*
 * Stores the wallpapers of all categories in one SQLite table, one row per wallpaper keyed by its
 * ID, with a favourite flag next to the wallpaper data. InsertWallpapersInDatabase rebuilds the
 * whole table in one transaction and carries favourites over by reading them before the delete.
 * Both read methods go through ReturnWallpapers, which sorts rows by JSON position and builds new
 * models each time. setFavorite changes the flag of one row only.
 */
package com.landetor.wallpapers.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;

import java.util.ArrayList;
import java.util.HashSet;

public class WallpapersDatabase extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade, which drops the table and with it every favourite.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "wallpapers_database";

    private static final String TABLE_WALLPAPERS = "wallpapers_table";

    private static final String KEY_WALLPAPER_ID = "wallpaper_id";
    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_WALLPAPER_NAME = "wallpaper_name";
    private static final String KEY_WALLPAPER_AUTHOR_NAME = "wallpaper_author_name";
    private static final String KEY_WALLPAPER_AUTHOR_LINK = "wallpaper_author_link";
    private static final String KEY_WALLPAPER_LICENCE_NAME = "wallpaper_licence_name";
    private static final String KEY_WALLPAPER_LICENCE_LINK = "wallpaper_licence_link";
    private static final String KEY_IMAGE_LOW_RES_LINK = "image_low_res_link";
    private static final String KEY_IMAGE_FULL_RES_LINK = "image_full_res_link";
    private static final String KEY_WALLPAPER_JSON_POSITION_IN_LIST = "wallpaper_json_position_in_list";
    private static final String KEY_WALLPAPER_FAVORITE = "wallpaper_favorite";

    public WallpapersDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The wallpaper ID is the primary key, so a second row with the same ID is refused; a row
        // inserted without a favourite value gets 0.
        db.execSQL("CREATE TABLE " + TABLE_WALLPAPERS + "(" + KEY_WALLPAPER_ID + " INTEGER PRIMARY KEY," + KEY_CATEGORY_ID + " INTEGER,"
                + KEY_WALLPAPER_NAME + " TEXT," + KEY_WALLPAPER_AUTHOR_NAME + " TEXT," + KEY_WALLPAPER_AUTHOR_LINK + " TEXT,"
                + KEY_WALLPAPER_LICENCE_NAME + " TEXT," + KEY_WALLPAPER_LICENCE_LINK + " TEXT," + KEY_IMAGE_LOW_RES_LINK + " TEXT,"
                + KEY_IMAGE_FULL_RES_LINK + " TEXT," + KEY_WALLPAPER_JSON_POSITION_IN_LIST + " INTEGER,"
                + KEY_WALLPAPER_FAVORITE + " INTEGER DEFAULT 0" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WALLPAPERS);
        onCreate(db);
    }

    /**
     * Replaces every stored wallpaper with the given ones; a wallpaper that was a favourite stays one.
     */
    public void InsertWallpapersInDatabase(ArrayList<WallpaperRecyclerModel> wallpapers) {
        // Favourite IDs are read before the delete below, which would wipe them. Example:
        // favourites {3, 7} and a new list holding 3 and 9 store 3 as favourite and 9 as not, and
        // 7 is gone.
        HashSet<Integer> favoriteIds = new HashSet<>();
        for (RecyclerAbstractItemModel item : GetAllFavorites()) {
            // The cast holds because ReturnWallpapers builds only WallpaperRecyclerModel items.
            favoriteIds.add(((WallpaperRecyclerModel) item).getWallpaper_ID());
        }

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // An empty input list leaves the table empty, favourites included.
        db.delete(TABLE_WALLPAPERS, null, null);
        for (WallpaperRecyclerModel wallpaper : wallpapers) {
            ContentValues values = new ContentValues();
            values.put(KEY_WALLPAPER_ID, wallpaper.getWallpaper_ID());
            values.put(KEY_CATEGORY_ID, wallpaper.getCategoryID());
            values.put(KEY_WALLPAPER_NAME, wallpaper.getImageName());
            values.put(KEY_WALLPAPER_AUTHOR_NAME, wallpaper.getImageAuthor());
            values.put(KEY_WALLPAPER_AUTHOR_LINK, wallpaper.getAuthorUrl());
            values.put(KEY_WALLPAPER_LICENCE_NAME, wallpaper.getLicenceName());
            values.put(KEY_WALLPAPER_LICENCE_LINK, wallpaper.getLicenceUrl());
            values.put(KEY_IMAGE_LOW_RES_LINK, wallpaper.getImageLowResolutionLink());
            values.put(KEY_IMAGE_FULL_RES_LINK, wallpaper.getImageFullResolutionLink());
            values.put(KEY_WALLPAPER_JSON_POSITION_IN_LIST, wallpaper.returnWallpaperFinalPositionInList());
            values.put(KEY_WALLPAPER_FAVORITE, favoriteIds.contains(wallpaper.getWallpaper_ID()) ? 1 : 0);
            // insert returns -1 instead of throwing when the ID already exists, so for duplicate
            // IDs the first wallpaper in the list is the one kept.
            db.insert(TABLE_WALLPAPERS, null, values);
        }
        // Only a transaction marked successful commits at endTransaction; otherwise the delete and
        // inserts are rolled back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * A new list on every call, holding only WallpaperRecyclerModel items, in JSON order.
     */
    public ArrayList<RecyclerAbstractItemModel> ReturnWallpapersFromCategory(int category_id) {
        return ReturnWallpapers(KEY_CATEGORY_ID + "=?", new String[]{String.valueOf(category_id)});
    }

    public ArrayList<RecyclerAbstractItemModel> GetAllFavorites() {
        // The flag is compared with the literal 1, so no selection arguments are passed.
        return ReturnWallpapers(KEY_WALLPAPER_FAVORITE + "=1", null);
    }

    public void setFavorite(int wallpaper_id, boolean favorite) {
        ContentValues values = new ContentValues();
        values.put(KEY_WALLPAPER_FAVORITE, favorite ? 1 : 0);
        // An ID not in the table updates no row. Models already loaded keep their old favorite
        // field.
        getWritableDatabase().update(TABLE_WALLPAPERS, values, KEY_WALLPAPER_ID + "=?", new String[]{String.valueOf(wallpaper_id)});
    }

    private ArrayList<RecyclerAbstractItemModel> ReturnWallpapers(String selection, String[] selectionArgs) {
        ArrayList<RecyclerAbstractItemModel> wallpapersList = new ArrayList<>();
        Cursor cursor = getWritableDatabase().query(TABLE_WALLPAPERS, null, selection, selectionArgs, null, null,
                KEY_WALLPAPER_JSON_POSITION_IN_LIST + " ASC");
        while (cursor.moveToNext()) {
            WallpaperRecyclerModel wallpaper = new WallpaperRecyclerModel();
            wallpaper.setWallpaper_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_WALLPAPER_ID)));
            wallpaper.setCategoryID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CATEGORY_ID)));
            wallpaper.setImageName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WALLPAPER_NAME)));
            wallpaper.setImageAuthor(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WALLPAPER_AUTHOR_NAME)));
            wallpaper.setAuthorUrl(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WALLPAPER_AUTHOR_LINK)));
            wallpaper.setLicenceName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WALLPAPER_LICENCE_NAME)));
            wallpaper.setLicenceUrl(cursor.getString(cursor.getColumnIndexOrThrow(KEY_WALLPAPER_LICENCE_LINK)));
            wallpaper.setImageLowResolutionLink(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE_LOW_RES_LINK)));
            wallpaper.setImageFullResolutionLink(cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE_FULL_RES_LINK)));
            wallpaper.setWallpaperJsonPositionInList(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_WALLPAPER_JSON_POSITION_IN_LIST)));
            // Any stored value other than 1 reads as not favourite.
            wallpaper.setFavorite(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_WALLPAPER_FAVORITE)) == 1);
            wallpapersList.add(wallpaper);
        }
        cursor.close();
        return wallpapersList;
    }
}
