/*
 * Builds the wallpaper categories and stores the wallpapers from two JSON files in the wallpaper
 * JSON folder. When either file fails to parse, ParseJson unzips the bundled asset over that
 * folder and tries once more. Categories and wallpapers are built in file order, each with its
 * index. The wallpapers go to the database only after both arrays have parsed, and then the
 * categories are returned. Every call clears the downloaded-data flag, whether parsing succeeded
 * or not. Image and icon links pass through EntryData.OnContentHost, so a set content.host
 * replaces the default host.
 */
package com.helper.json.wallpapers_parsers.categories;

import android.content.Context;
import android.graphics.Color;

import com.entry.EntryData;
import com.landetor.template.AppClass;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.helper.utils.Utils;
import com.helper.zipFileHelper.ZipManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the two JSON files of wallpapers.zip from the wallpaper JSON folder: the categories it
 * returns, and the wallpapers it stores in the wallpapers database.
 */
public class WallpapersCategoriesJsonParser {

    /**
     * True from a finished download until the next parse has taken its data.
     */
    public static final String downloaded_data_wallpapers_valid_key = "DOWNLOADED_DATA_WALLPAPERS_VALID_KEY";

    /**
     * Both names must match entries at the top of the zip, because ZipManager writes each entry
     * under its own name inside the folder.
     */
    public static final String CATEGORIES_JSON_FILE_NAME = "categories.json";
    public static final String WALLPAPERS_JSON_FILE_NAME = "wallpapers.json";
    /**
     * A path inside the app's assets, opened through AssetManager.
     */
    private static final String BUNDLED_ZIP_ASSET = "wallpapers_default/wallpapers.zip";

    /**
     * Each key must match the JSON exactly, spelling included; a key that is not found fails the
     * whole parse.
     */
    private static final String categoriesRoot_JSON_TAG = "categories";
    private static final String categoryId_JSON_TAG = "category_id";
    private static final String defaultCategory_TAG = "deafult_category";
    private static final String categoryName_JSON_TAG = "category_name";
    private static final String numOfWallpapers_JSON_TAG = "number_of_wallpapers";
    private static final String categoryColor_JSON_TAG = "category_color";
    private static final String categoryIcon_JSON_TAG = "category_icon";
    private static final String lockedForDays_JSON_TAG = "locked_for_days";

    private static final String wallpapersRoot_JSON_TAG = "wallpapers";
    private static final String wallpaperId_JSON_TAG = "wallpaper_id";
    private static final String wallpaperName_JSON_TAG = "name";
    private static final String wallpaperAutorName_JSON_TAG = "author";
    private static final String wallpaperAutorUrl_JSON_TAG = "author_url";
    private static final String wallpaperLicenceName_JSON_TAG = "licence_name";
    private static final String wallpaperLicenceUrl_JSON_TAG = "licence_url";
    private static final String wallpaperFileName_JSON_TAG = "file_name";
    private static final String wallpaperPreviewFileName_JSON_TAG = "preview_file_name";

    /**
     * Before the first download, or when the downloaded files don't parse, the copy of
     * wallpapers.zip bundled in the assets is unzipped in their place. An empty list means neither parsed.
     */
    public static ArrayList<WallapersCategoryModel> ParseJson(Context context) {
        String jsonDir = Utils.ReturnWallpaperJsonFilesDirectoryFinalPath(context);
        ArrayList<WallapersCategoryModel> categories = ParseJsonFiles(jsonDir);
        // Null means a missing file or an incomplete entry in either file.
        if (categories == null) {
            try {
                // UnzipWallpaperJsons deletes the folder first, so broken files are replaced, not
                // merged; its boolean result is ignored, and a failed unzip shows up as null from
                // the second parse.
                ZipManager.UnzipWallpaperJsons(context, context.getAssets().open(BUNDLED_ZIP_ASSET));
            } catch (Exception e) {
            }
            categories = ParseJsonFiles(jsonDir);
        }
        // The data is taken, so GetWallpapersJsonsTask may fetch it again once its period has passed.
        AppClass.getSharedPreferences().edit().putBoolean(downloaded_data_wallpapers_valid_key, false).apply();
        // Callers always get a list, never null.
        return categories == null ? new ArrayList<WallapersCategoryModel>() : categories;
    }

    /**
     * Null if a file is missing or any entry lacks a key; the database is written only after both files parsed.
     */
    private static ArrayList<WallapersCategoryModel> ParseJsonFiles(String jsonDir) {
        try {
            // getJSONArray throws when the root key is absent, which ends in the catch and returns
            // null.
            JSONArray categoryArray = new JSONObject(ReadFile(new File(jsonDir, CATEGORIES_JSON_FILE_NAME))).getJSONArray(categoriesRoot_JSON_TAG);
            ArrayList<WallapersCategoryModel> categories = new ArrayList<>();
            for (int i = 0; i < categoryArray.length(); i++) {
                JSONObject categoryObj = categoryArray.getJSONObject(i);
                WallapersCategoryModel categoryModel = new WallapersCategoryModel();
                // getInt, getBoolean and getString throw on a missing key, so one incomplete
                // category discards every category.
                categoryModel.setCategoryID(categoryObj.getInt(categoryId_JSON_TAG));
                HashMap<String, String> categoryNamesHashTable = new HashMap<>();
                JSONObject categoryNames = categoryObj.getJSONObject(categoryName_JSON_TAG);
                // Every key of the name object is kept, each with its text passed through
                // Utils.RemoveUnwantedSpaces.
                Iterator<String> keys = categoryNames.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    categoryNamesHashTable.put(key, Utils.RemoveUnwantedSpaces(categoryNames.getString(key)));
                }
                categoryModel.setCategoryNameHashTable(categoryNamesHashTable);
                categoryModel.setDefaultCategory(categoryObj.getBoolean(defaultCategory_TAG));
                categoryModel.setNumOfWallapers(categoryObj.getInt(numOfWallpapers_JSON_TAG));
                // Text that parseColor cannot read, such as "#12345" with five digits, throws
                // IllegalArgumentException and also leads to null.
                categoryModel.setCategoryColor(Color.parseColor(categoryObj.getString(categoryColor_JSON_TAG)));
                categoryModel.setCategoryIconUrl(EntryData.OnContentHost(categoryObj.getString(categoryIcon_JSON_TAG)));
                categoryModel.setLockedForDays(categoryObj.getInt(lockedForDays_JSON_TAG));
                // The index records the JSON order; for example, the third category gets 2.
                categoryModel.setJsonPositionInList(i);
                categories.add(categoryModel);
            }

            JSONArray wallpapersArray = new JSONObject(ReadFile(new File(jsonDir, WALLPAPERS_JSON_FILE_NAME))).getJSONArray(wallpapersRoot_JSON_TAG);
            ArrayList<WallpaperRecyclerModel> wallpapers = new ArrayList<>();
            for (int i = 0; i < wallpapersArray.length(); i++) {
                JSONObject wallpaperObj = wallpapersArray.getJSONObject(i);
                WallpaperRecyclerModel wallpaper = new WallpaperRecyclerModel();
                wallpaper.setWallpaper_ID(wallpaperObj.getInt(wallpaperId_JSON_TAG));
                // The category id links a wallpaper to a category in categories.json; the link is
                // not checked here.
                wallpaper.setCategoryID(wallpaperObj.getInt(categoryId_JSON_TAG));
                wallpaper.setImageName(wallpaperObj.getString(wallpaperName_JSON_TAG));
                wallpaper.setImageAuthor(wallpaperObj.getString(wallpaperAutorName_JSON_TAG));
                wallpaper.setAuthorUrl(wallpaperObj.getString(wallpaperAutorUrl_JSON_TAG));
                wallpaper.setLicenceName(wallpaperObj.getString(wallpaperLicenceName_JSON_TAG));
                wallpaper.setLicenceUrl(wallpaperObj.getString(wallpaperLicenceUrl_JSON_TAG));
                wallpaper.setImageFullResolutionLink(EntryData.OnContentHost(wallpaperObj.getString(wallpaperFileName_JSON_TAG)));
                wallpaper.setImageLowResolutionLink(EntryData.OnContentHost(wallpaperObj.getString(wallpaperPreviewFileName_JSON_TAG)));
                wallpaper.setWallpaperJsonPositionInList(i);
                wallpapers.add(wallpaper);
            }

            // Reached only after both arrays parsed, so a bad file never leaves part of the
            // wallpapers in the database; an exception from this insert also returns null.
            AppClass.getWallapersDatabase().InsertWallpapersInDatabase(wallpapers);
            return categories;
        } catch (Exception e) {
            return null;
        }
    }

    private static String ReadFile(File file) throws Exception {
        DataInputStream dis = new DataInputStream(new FileInputStream(file));
        try {
            // The buffer is sized from file.length(), and readFully either fills it or throws.
            byte[] buffer = new byte[(int) file.length()];
            dis.readFully(buffer);
            return new String(buffer, "UTF-8");
        } finally {
            // Closing in finally also runs when the read throws.
            dis.close();
        }
    }
}
