/*
 * Static helpers shared across the app. They build local file paths and preference keys from
 * category links, cache category maps deserialized from shared preferences, and schedule or cancel
 * alarm-driven notifications. They also track ad revenue, fire analytics events and refresh
 * home-screen widgets. Category links become ids and folder names through String.hashCode, so one
 * link gives the same number in paths, map keys and preference keys. Several static fields are
 * process-wide caches that load lazily on first read and are cleared by the Anulate or Annulate
 * methods, so code that rewrites the stored data must clear the matching cache. Many once-only
 * actions store a boolean flag in shared preferences before doing their work.
 */
package com.helper.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.entry.EntryData;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.FirebaseEventReceiver;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.notifs.scheduled.NotifReceiverNew;
import com.helper.notifs.scheduled.PremiumCategoryNotifReceiver;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.helper.widget.CustomWidgetProvider;
import com.helper.widget.DatabaseElement;
import com.helper.widget.WidgetSoundPlayReceiver;
import com.helper.widget.WidgetsDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Holds only static members, two nested enums and one static nested class; its caches live as long
 * as the process, so values loaded from preferences stay in memory until a matching Anulate or
 * Annulate method clears them.
 */
public class Utils {

    /**
     * These ids double as PendingIntent request codes for the alarms, so they must stay distinct
     * from each other and from saturdayNotifID, fridayNotifID and
     * notificationIdForFirebaseLTVEvent; an equal code with the same receiver would make one alarm
     * replace another.
     */
    public static final int premiumCategoryNotifID = 65456;
    public static final int twentyfour_hourNotifID = 65123;
    /**
     * Flag that lets ScheduleTwentyFourHourNotif do its work only once while preferences are kept.
     */
    public static final String TWENTY_FOUR_HOUR_NOTIF_SCHEDULED_PREFS_KEY = "TWENTY_FOUR_HOUR_NOTIF_SCHEDULED_PREFS_KEY";

    public static int numOfCategories = 10;
    public static int screenWidth = 600;

    /**
     * Key of the Gson JSON holding the category-id to CategoryModel map read by
     * ReturnFinalHashMapCategories; the in-app, streaming, premium and no-premium-order keys below
     * hold Integer-to-Boolean maps read by their matching Return methods.
     */
    public static String CATEGORIES_HASM_MAP_PREFS_KEY = "CATEGORIES_HASM_MAP_PREFS_KEY_VER2";
    /**
     * Key of the wallpaper category map JSON read by ReturnFinalHashMapWallapersCategories.
     */
    public static String WALLPAERS_CATEGORIES_HASM_MAP_PREFS_KEY = "WALLPAERS_CATEGORIES_HASM_MAP_PREFS_KEY";
    public static String INAPP_CATEGORIES_HASH_MAP_PREFS_KEY = "INAPP_CATEGORIES_HASH_MAP_PREFS_KEY";
    public static String STREAMING_CATEGORIES_HASH_MAP_PREFS_KEY = "STREAMING_CATEGORIES_HASH_MAP_PREFS_KEY";
    public static String PREMIUM_CATEGORIES_HASH_MAP_PREFS_KEY = "PREMIUM_CATEGORIES_HASH_MAP_PREFS_KEY_VER2";
    public static String NO_PREMIUM_ORDER_CATEGORIES_HASH_MAP_PREFS_KEY = "NO_PREMIUM_ORDER_CATEGORIES_HASH_MAP_PREFS_KEY_VER2";
    public static final String PREMIUM_NOTIF_SHOWN_PREFS_KEY = "PREMIUM_NOTIF_SHOWN_PREFS_KEY";
    public static final String KEY_SHARED_PREFS_CATEGORIES_JSON = "KEY_SHARED_PREFS_CATEGORIES_JSON_VER2";
    public static final String PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY = "PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY";
    public static final String SEARCH_RINGTONE_LIST_PREFS_KEY = "SEARCH_RINGTONE_LIST_PREFS_KEY_VER2";
    public static final String KEY_NUM_OF_DEFAULT_RINGTONES = "KEY_NUM_OF_DEFAULT_RINGTONES";
    public static final String KEY_BUNDLE_RECEIVER_ACTIVITY_URL = "KEY_BUNDLE_RECEIVER_ACTIVITY_URL";
    /**
     * Appended to each broadcast action below, so an action matches only between senders and
     * receivers that build it from these same constants.
     */
    public static final String NOTIF_CHANNEL_NAME = "com.bestringtonesapps.notificationsounds";
    public static final String ACTION_UNZIP_RECIVER_ACTIVITY_SUCCSESS = "ACTION_UNZIP_RECIVER_ACTIVITY_SUCCSESS" + NOTIF_CHANNEL_NAME;
    public static final String ACTION_DOWNLOAD_RECIVER_ACTIVITY_SUCCSESS = "ACTION_DOWNLOAD_RECIVER_ACTIVITY_SUCCSESS" + NOTIF_CHANNEL_NAME;
    public static final String ACTION_DOWNLOAD_RECIVER_ACTIVITY_FAILED = "ACTION_DOWNLOAD_RECIVER_ACTIVITY_FAILED" + NOTIF_CHANNEL_NAME;
    public static final String ACTION_WALLPER_CATEGORY_UNLOCKED = "ACTION_WALLPER_CATEGORY_UNLOCKED" + NOTIF_CHANNEL_NAME;
    /**
     * Each Generate...KeyFromLink method appends a fixed suffix to the category link, so one link
     * gets a separate preference key per purpose: for a link L this gives L followed by
     * premium_unlocked_n, while GenerateDownloadKeyFromLink(L) gives L followed by download_n.
     */
    public static String GeneratePremiumCategoryUnlockedKeyFromLink(String link) {
        return link + "premium_unlocked_n";
    }

    public static String GenerateDownloadKeyFromLink(String link) {
        return link + "download_n";
    }

    public static String GenerateAssignedKeyFromLink(String link) {
        return link + "assigned_n";
    }

    public static String GenerateUnzipingStateKeyFromLink(String link) {
        return link + "unzipingstate_n";
    }

    public static String GenerateInappCategoryStateKeyFromLink(String link) {
        return link + "inapp_state_cat_n";
    }

    public static String GenerateStreamingCategoryStateKeyFromLink(String link) {
        return link + "streaming_state_cat_n";
    }


    /**
     * Truncates rather than rounds and expects a fraction: 0.456 becomes 45, giving "45 %", and
     * 1.0 gives "100 %".
     */
    public static String GeneratePercentigeFromDouble(double progress) {
        int rounded = (int) (progress * 100);
        return Integer.toString(rounded) + " %";
    }

    /**
     * The folder name is the link's hashCode in decimal, which can be negative (for example
     * "-1234567"), so a given link always maps to the same folder under the internal files
     * directory; if building the path throws, null is returned.
     */
    public static String ReturnCategoryLocalFolderPath(Context appContext, String link) {
        String folderName = Integer.toString(link.hashCode());
        String dataDirPath = null;
        try {
            dataDirPath = getDataDir(appContext) + File.separator + folderName;
        } catch (Exception e) {
        }
        return dataDirPath;
    }

    /**
     * Returns the absolute path of the app's internal files directory, the root under which every
     * folder path in this class is built.
     */
    public static String getDataDir(Context context) {
        ContextWrapper contextWrapper = new ContextWrapper(context);
        File dir = contextWrapper.getFilesDir();
        return dir.getAbsolutePath();
    }

    /**
     * The category's JSON is expected as ringtones.json inside the folder chosen by
     * ReturnCategoryLocalFolderPath.
     */
    public static String ReturnJsonCategoryPath(Context appContext, String link) {
        return ReturnCategoryLocalFolderPath(appContext, link) + File.separator + "ringtones.json";
    }

    /**
     * urlPath is appended as given, so a relative path with subfolders lands in matching
     * subfolders of the category folder.
     */
    public static String ReturnRingtoneSoundFileFullPath(Context appContext, String link, String urlPath) {
        return ReturnCategoryLocalFolderPath(appContext, link) + File.separator + urlPath;
    }

    /**
     * Copies in 1 MiB chunks until read returns -1 at end of stream; neither stream is closed
     * here, so the caller owns and must close both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1048576];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Stores the count under KEY_NUM_OF_DEFAULT_RINGTONES; GetNumOfDefaultRingtones reads the same
     * key and falls back to 0 when nothing was stored.
     */
    public static void RememberNumOfDefaultRingtones(int numOfRingtones) {
        AppClass.getSharedPreferences().edit().putInt(KEY_NUM_OF_DEFAULT_RINGTONES, numOfRingtones).apply();
    }

    public static int GetNumOfDefaultRingtones(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_NUM_OF_DEFAULT_RINGTONES, 0);
    }

    /**
     * Reads the asset into one buffer sized by available() and decodes it as UTF-8; any failure,
     * such as a missing asset, returns null, so callers must handle null.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            return null;
        }
        return json;
    }

    /**
     * Returns the first category in list order whose default flag is set, or null for an empty
     * list or when none is flagged; the wallpaper version below works the same way.
     */
    public static CategoryModel FindDefaultCategory(ArrayList<CategoryModel> list) {
        for (CategoryModel item : list) {
            if (item.isDefaultCategory()) {
                return item;
            }
        }
        return null;
    }

    public static WallapersCategoryModel FindDefaultWallpaperCategory(ArrayList<WallapersCategoryModel> list) {
        for (WallapersCategoryModel item : list) {
            if (item.isDefaultCategory()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Converts a dimension resource id to whole pixels for the current display density, using the
     * application context.
     */
    public static int ReturnPixelValueFromDimensDP(int rid) {
        return AppClass.getAppContext().getResources().getDimensionPixelSize(rid);
    }

    public static final long CHANGING_MODE_TRANSLATION_DURRATION = 300;
    public static final String FRIDAY_NOTIF_SCHEDULED_PREFS_KEY = "FRIDAY_NOTIF_SCHEDULED_PREFS_KEY";

    /**
     * Category ids are the link's hashCode, the same number ReturnCategoryLocalFolderPath uses as
     * folder name, so ids, map keys and folders for one link line up.
     */
    public static int GenerateCategoryIDFromLink(String link) {
        return link.hashCode();
    }

    /**
     * Strips the extension at the last dot, so "bell.mp3" looks up a raw resource named "bell";
     * getIdentifier returns 0 when no such resource exists, and a url without a dot makes
     * substring throw.
     */
    public static int ReturnDefaultSoundFileRID(Context context, String url) {
        String resourceName = url.substring(0, url.lastIndexOf("."));
        return context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
    }

    /**
     * Case-insensitive prefix test; a prefix longer than str gives false because regionMatches
     * rejects out-of-range regions.
     */
    public static boolean startsWithIgnoreCase(String str, String prefix) {
        return str.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    /**
     * Collapses each run of whitespace, tabs and newlines included, to one space and trims the
     * ends, so "  a   b " becomes "a b".
     */
    public static String RemoveUnwantedSpaces(String str) {
        return str.replaceAll("\\s+", " ").trim();
    }

    /**
     * Takes the first two characters of the language code, such as "en"; the language must have at
     * least two characters or substring throws.
     */
    public static String GetTwoLetterCurrentLocale(Context context) {
        return getCurrentLocale(context).getLanguage().substring(0, 2);
    }

    /**
     * On API 24 and later the first entry of the configured locale list is used; older releases
     * read the single locale field of the configuration.
     */
    public static Locale getCurrentLocale(Context context) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N ? context.getResources().getConfiguration().getLocales().get(0) : context.getResources().getConfiguration().locale;
    }

    /**
     * The id is the hashCode of the two strings joined, so it depends on their order and changes
     * if either string changes.
     */
    public static int GenerateRingtoneUniqueID(String sound_file_url, String category_url) {
        return (sound_file_url + category_url).hashCode();
    }

    /**
     * The span covers only the first character, which is enough for LeadingMarginSpan to indent
     * the first line by 30 pixels while later lines get 0; input must be non-empty or setSpan
     * throws.
     */
    public static void IndentFirstLine(TextView textView, SpannableString input) {
        input.setSpan(new LeadingMarginSpan.Standard(30, 0), 0, 1, 0);
        textView.setText(input);
    }

    /**
     * The local name is the remote path's hashCode plus ".mp3", so a given remote path always maps
     * to the same cached file; the streaming folder is created on demand, and null is returned if
     * building the path fails.
     */
    public static String ReturnRingtoneFileLocalPath(Context context, String remotePath) {
        String localFileName = Integer.toString(remotePath.hashCode()) + ".mp3";
        String fullFilePath = null;

        try {
            String folderForStreaming = GetFolderPathForStreaming(context);
            File fileNew = new File(folderForStreaming);
            if (!fileNew.exists()) {
                fileNew.mkdirs();
            }
            fullFilePath = folderForStreaming + File.separator + localFileName;
        } catch (Exception e) {

        }
        return fullFilePath;
    }

    /**
     * Deletes the entries directly inside the streaming folder one at a time, ignoring each
     * failure so one undeletable entry does not stop the rest; the folder itself is kept.
     */
    public static void DeleteDownloadedStreamingRingtones(Context context) {
        String dir = GetFolderPathForStreaming(context);
        File myDir = new File(dir);
        try {
            if (myDir.exists() && myDir.isDirectory()) {
                String[] children = myDir.list();
                for (int i = 0; i < children.length; i++) {
                    try {
                        new File(myDir, children[i]).delete();
                    } catch (Exception ex) {

                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Single place naming the streaming cache folder, shared by ReturnRingtoneFileLocalPath and
     * DeleteDownloadedStreamingRingtones so both act on the same directory.
     */
    private static String GetFolderPathForStreaming(Context context) {
        return getDataDir(context) + File.separator + "tempFolderForStreaming";
    }

    /**
     * Both wallpaper directory methods return paths only and create nothing; they return null if
     * building the path throws.
     */
    public static String ReturnWallapersJsonsZipDirectoryFinalPath(Context context) {
        String zipDirPath = null;
        try {
            zipDirPath = getDataDir(context) + File.separator + "wallpapers_zip_file";
        } catch (Exception e) {
        }
        return zipDirPath;
    }

    public static String ReturnWallpaperJsonFilesDirectoryFinalPath(Context context) {
        String jsonDirPath = null;
        try {
            jsonDirPath = getDataDir(context) + File.separator + "wallpapers_json_files";
        } catch (Exception e) {
        }
        return jsonDirPath;
    }

    /**
     * In-memory copy of the stored removal count, reloaded from preferences on each call of
     * RemoveFromFavoritesCountAndLogToFirebase.
     */
    static int countRemoveFromFavs;
    private static final String REMOVE_FROM_FAV_COUNT = "REMOVE_FROM_FAV_COUNT";
    private static final String removeFromFavLogText = "remove_from_fav_5x";

    /**
     * Names this long or longer are cut to this many characters by
     * ReturnEnShortenedNameForCategory.
     */
    static final int maxCahrNumberForShortendName = 15;

    public static final String HIGHT_LTV_OVERALL_EVENT_SENT = "HIGHT_LTV_OVERALL_EVENT_SENT";

    /**
     * Local-path items are read through a file descriptor of the sound file, while other types
     * turn the raw resource id into an android.resource URI for this package; the metadata
     * duration is in milliseconds and FormatTime turns 125000 into "02:05".
     */
    public static String ReturnMp3Durration(Context context, RingtoneItem ringtoneItem, RingtoneItem.RINGTONE_TYPE ringtone_type) {

        String durration = "--:--";
        MediaMetadataRetriever mmr = null;
        FileInputStream inputStream = null;
        try {
            mmr = new MediaMetadataRetriever();
            if (ringtone_type == RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE) {
                // The stream stays open until the finally block because setDataSource reads
                // through its file descriptor.
                inputStream = new FileInputStream(ringtoneItem.getSoundFilePath());
                mmr.setDataSource(inputStream.getFD());
            } else {
                mmr.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + ringtoneItem.getSoundFileRid()));
            }
            String durr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration makes parseLong throw, so the "--:--" placeholder is returned.
            long duration = Long.parseLong(durr);
            durration = FormatTime(duration);
        } catch (Exception ex) {

        } finally {
            // The retriever and stream are released whether or not the duration was read.
            try {
                if (mmr != null) mmr.release();
                if (inputStream != null) inputStream.close();
            } catch (Exception ex) {
            }
        }
        return durration;
    }

    /**
     * Splits into whole minutes and leftover seconds, each padded to two digits: 125000 ms leaves
     * 125000 % 60000 = 5000, so 5 seconds and 2 minutes, giving "02:05"; 6000000 ms gives "100:00"
     * since only single digits are padded.
     */
    public static String FormatTime(long duration) {
        String seconds = String.valueOf((duration % 60000) / 1000);
        String minutes = String.valueOf(duration / 60000);
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }
        if (seconds.length() == 1) {
            seconds = "0" + seconds;
        }
        return minutes + ":" + seconds;
    }

    /**
     * Lazily filled cache of the wallpaper category map; AnulateWallapersCategoriesFinalHasMap
     * clears it so the next read parses preferences again.
     */
    private static HashMap<Integer, WallapersCategoryModel> finalWallapersCategoryHasMap;

    public static void AnulateWallapersCategoriesFinalHasMap() {
        finalWallapersCategoryHasMap = null;
    }

    /**
     * Parses the stored JSON only while the cache is null; with nothing stored the string is empty
     * and the parsed map may be null, which leaves the cache unset so the next call tries again.
     */
    public static HashMap<Integer, WallapersCategoryModel> ReturnFinalHashMapWallapersCategories(Context context) {
        if (finalWallapersCategoryHasMap == null) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            Gson gson = new Gson();
            String json = prefs.getString(WALLPAERS_CATEGORIES_HASM_MAP_PREFS_KEY, "");
            finalWallapersCategoryHasMap = gson.fromJson(json, new TypeToken<HashMap<Integer, WallapersCategoryModel>>() {
            }.getType());
        }
        return finalWallapersCategoryHasMap;
    }

    /**
     * The category id must be present in a loadable map, because the returned model is used
     * without a null check.
     */
    public static String ReturnLocalizedWallaperCategoryName(int categoryId, Context context) {
        WallapersCategoryModel wallapersCategoryModel = ReturnFinalHashMapWallapersCategories(context).get(categoryId);
        return wallapersCategoryModel.getCategoryName(Utils.GetTwoLetterCurrentLocale(context));
    }


    /**
     * Lazily filled from preferences by the matching Return...HashMap methods below and cleared
     * together by AnulateGategoriesFinalHasMap.
     */
    private static HashMap<Integer, CategoryModel> finalCategoryHasMap;
    private static HashMap<Integer, Boolean> inappCategoriesHasMap;
    private static HashMap<Integer, Boolean> streamingCategoriesHasMap;

    private static HashMap<Integer, Boolean> ringtonePremiumCategoriesHasMap;

    private static HashMap<Integer, Boolean> noPremiumOrderCategoriesHasMap;

    /**
     * Every cached category map is reset, so the next read takes the stored categories.
     */
    public static void AnulateGategoriesFinalHasMap() {
        finalCategoryHasMap = null;
        inappCategoriesHasMap = null;
        streamingCategoriesHasMap = null;
        ringtonePremiumCategoriesHasMap = null;
        noPremiumOrderCategoriesHasMap = null;
    }

    /**
     * The JSON under CATEGORIES_HASM_MAP_PREFS_KEY is parsed only while the cache is null, so code
     * that rewrites that key must clear the cache or readers keep the old map.
     */
    public static HashMap<Integer, CategoryModel> ReturnFinalHashMapCategories(Context context) {
        if (finalCategoryHasMap == null) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            Gson gson = new Gson();
            String json = prefs.getString(CATEGORIES_HASM_MAP_PREFS_KEY, "");
            finalCategoryHasMap = gson.fromJson(json, new TypeToken<HashMap<Integer, CategoryModel>>() {
            }.getType());
        }
        return finalCategoryHasMap;
    }

    /**
     * This method and the three below follow the same lazy load, each reading its own key into its
     * own field.
     */
    public static HashMap<Integer, Boolean> ReturnInappCategoriesHashMap(Context context) {
        if (inappCategoriesHasMap == null) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            Gson gson = new Gson();
            String json = prefs.getString(INAPP_CATEGORIES_HASH_MAP_PREFS_KEY, "");
            inappCategoriesHasMap = gson.fromJson(json, new TypeToken<HashMap<Integer, Boolean>>() {
            }.getType());
        }
        return inappCategoriesHasMap;
    }

    public static HashMap<Integer, Boolean> ReturnStreamingCategoriesHashMap(Context context) {
        if (streamingCategoriesHasMap == null) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            Gson gson = new Gson();
            String json = prefs.getString(STREAMING_CATEGORIES_HASH_MAP_PREFS_KEY, "");
            streamingCategoriesHasMap = gson.fromJson(json, new TypeToken<HashMap<Integer, Boolean>>() {
            }.getType());
        }
        return streamingCategoriesHasMap;
    }


    public static HashMap<Integer, Boolean> ReturnRingtonePremiumCategoriesHashMap(Context context) {
        if (ringtonePremiumCategoriesHasMap == null) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            Gson gson = new Gson();
            String json = prefs.getString(PREMIUM_CATEGORIES_HASH_MAP_PREFS_KEY, "");
            ringtonePremiumCategoriesHasMap = gson.fromJson(json, new TypeToken<HashMap<Integer, Boolean>>() {
            }.getType());
        }
        return ringtonePremiumCategoriesHasMap;
    }

    public static HashMap<Integer, Boolean> ReturnRingtoneNoPremiumOrderCategoriesHashMap(Context context) {
        if (noPremiumOrderCategoriesHasMap == null) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            Gson gson = new Gson();
            String json = prefs.getString(NO_PREMIUM_ORDER_CATEGORIES_HASH_MAP_PREFS_KEY, "");
            noPremiumOrderCategoriesHasMap = gson.fromJson(json, new TypeToken<HashMap<Integer, Boolean>>() {
            }.getType());
        }
        return noPremiumOrderCategoriesHasMap;
    }

    /**
     * Any failure, a missing map or id included, logs cat_hash_is_empty and yields an empty name,
     * so callers such as UpdateMyWidgets get an empty name instead of an exception.
     */
    public static String ReturnLocalizedCategoryName(int categoryId, Context context) {
        try {
            HashMap<Integer, CategoryModel> categoriesHashMap = ReturnFinalHashMapCategories(context);
            CategoryModel categoryModel = categoriesHashMap.get(categoryId);
            return categoryModel.getCategoryName(Utils.GetTwoLetterCurrentLocale(context));
        } catch (Exception ex) {
            AppClass.LogEventUsingFirebase(AppClass.getAppContext(), "cat_hash_is_empty");
            return "";
        }
    }

    /**
     * The url is turned into an id exactly as GenerateCategoryIDFromLink does, so the result is
     * null when that id is not a key; a null map is not checked here.
     */
    public static CategoryModel ReturnCategoryModelFromUrl(Context context, String categoryUrl) {
        int categoryID = Utils.GenerateCategoryIDFromLink(categoryUrl);
        HashMap<Integer, CategoryModel> int2catModelHash = ReturnFinalHashMapCategories(context);
        return int2catModelHash.get(categoryID);
    }

    /**
     * HashMap iteration order is unspecified, so if several categories are flagged as default,
     * which one is returned is not fixed; null comes back when none is flagged or loading fails.
     */
    public static CategoryModel ReturnDefaultCategory(Context context) {
        CategoryModel finalCat = null;
        try {
            HashMap<Integer, CategoryModel> int2catModelHash = ReturnFinalHashMapCategories(context);

            for (Integer key : int2catModelHash.keySet()) {
                CategoryModel cat = int2catModelHash.get(key);
                if (cat.isDefaultCategory()) {
                    finalCat = cat;
                    break;
                }
            }
        } catch (Exception ex) {

        }
        return finalCat;
    }

    /**
     * Returns null when the layout manager has no view for that position, such as one scrolled off
     * screen.
     */
    public static View ReturnRecyclerViewByPosition(RecyclerView recyclerView, int position) {
        View v = null;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        v = lm.findViewByPosition(position);
        return v;
    }

    /**
     * Returns true if any network reported by the ConnectivityManager is a WIFI or MOBILE entry
     * that is both connected and available; other types are ignored, and a null manager yields
     * false.
     */
    public static boolean isOnline(Context mContext) {
        boolean retbool = false;
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo net : netInfo) {
                if (net.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (net.isConnected() && net.isAvailable())
                        retbool = true;
                }
                if (net.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (net.isConnected() && net.isAvailable())
                        retbool = true;
                }
            }
        }
        return retbool;
    }

    /**
     * The purchase flag is written before the main activity is notified, so it persists even if
     * that call fails, for example when no activity instance exists; the failure is swallowed.
     */
    public static void FullAppBought(Context context) {
        try {
            final String BUY_KEY = "FULL_VERSION_BOUGHT";
            PreferenceManager
                    .getDefaultSharedPreferences(context).edit().putBoolean(BUY_KEY, true).apply();
            MainActivity.mainActivityInstance.InappBought();
        } catch (Exception ex) {

        }
    }

    /**
     * Reads the flag that FullAppBought writes; false until a purchase is recorded.
     */
    public static boolean IsFullAppBought(Context context) {
        final String BUY_KEY = "FULL_VERSION_BOUGHT";
        return PreferenceManager
                .getDefaultSharedPreferences(context).getBoolean(BUY_KEY, false);
    }

    /**
     * The scheduled flag is stored before the weekday check, so a call on Thursday sets the flag
     * without scheduling and later calls return early.
     */
    public static void ScheduleTwentyFourHourNotif() {

        if (AppClass.getSharedPreferences().getBoolean(TWENTY_FOUR_HOUR_NOTIF_SCHEDULED_PREFS_KEY, false)) {
            return;
        }
        AppClass.getSharedPreferences().edit().putBoolean(TWENTY_FOUR_HOUR_NOTIF_SCHEDULED_PREFS_KEY, true).apply();
        Calendar c = Calendar.getInstance();
        // no 24h notification when it would land on the Friday notification
        if (c.get(Calendar.DAY_OF_WEEK) < Calendar.THURSDAY || c.get(Calendar.DAY_OF_WEEK) >= Calendar.FRIDAY) {
            // Calendar.SUNDAY is 1, THURSDAY 5 and FRIDAY 6, so calls on Sunday to Wednesday,
            // Friday or Saturday schedule for the same time on the next day.
            c.add(Calendar.HOUR, 24);
            SqueduleLocalNotification(AppClass.getAppContext(), c, Utils.twentyfour_hourNotifID);
        }
    }


    /**
     * Runs once per stored flag: any earlier Friday alarm is cancelled, then a new one is set for
     * Friday evening.
     */
    public static void ScheduleFridayNotif(Context appContext) {

        if (AppClass.getSharedPreferences().getBoolean(FRIDAY_NOTIF_SCHEDULED_PREFS_KEY
                , false)) {
            return;
        }
        try {
            UnscheduleNotification(appContext, fridayNotifID);
        } catch (Exception ex) {

        }
        AppClass.getSharedPreferences().edit().putBoolean(FRIDAY_NOTIF_SCHEDULED_PREFS_KEY, true).apply();
        final int fridayInt = Calendar.FRIDAY;
        Calendar c = Calendar.getInstance();
        // Setting DAY_OF_WEEK moves to Friday within the current calendar week, which may already
        // be past; the check below pushes it on by a week.
        c.set(Calendar.DAY_OF_WEEK, fridayInt);
        // nextInt(1) returns 0, so the hour is 19, and nextInt(59) gives a minute from 0 to 58.
        int hour = 19 + new Random().nextInt(1);
        int minute = 0 + new Random().nextInt(59);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);

        Calendar currentDate = Calendar.getInstance();
        long diff = c.getTimeInMillis() - currentDate.getTimeInMillis();
        long MILI_SECONDS_IN_DAY = 1000L * 60 * 60 * 24;
        // A slot less than a day ahead, or already past, moves a week later: on Friday at 18:00 a
        // 19:30 slot is 1.5 hours away and becomes next Friday, while on a Tuesday the coming
        // Friday is kept.
        if (diff < MILI_SECONDS_IN_DAY) {
            c.setTimeInMillis(c.getTimeInMillis() + 7 * MILI_SECONDS_IN_DAY);
        }
        SqueduleLocalNotification(appContext, c, fridayNotifID);
    }

    /**
     * One day and one hour in milliseconds, 86400000 and 3600000; the premium notification fires
     * timeForPremiumNotif after the current time.
     */
    public static long oneDayInMs = 24 * 60 * 60 * 1000;
    static long timeForPremiumNotif = 1000 * 60 * 60;

    /**
     * Nothing is scheduled for buyers, when the category map is not loaded, or when no locked
     * premium category remains; otherwise the locked premium category with the lowest JSON
     * position becomes the notification's category id.
     */
    public static void SchedulePremiumCategoryNotifIfNedded(Context context) {
        if (IsFullAppBought(context)) {
            return;
        }

        if (ReturnFinalHashMapCategories(context) != null) {
            HashMap<Integer, CategoryModel> categoryHashMap = ReturnFinalHashMapCategories(context);
            boolean hasPremiumCategories = false;
            //napravi listu premium kategorija....
            ArrayList<CategoryModel> premiumCategoriesList = new ArrayList<>();
            // Collects premium categories still locked; hasPremiumCategories is true exactly when
            // this list is non-empty.
            for (Integer key : categoryHashMap.keySet()) {
                CategoryModel categoryModel = categoryHashMap.get(key);
                if (categoryModel.isCategoryPremium(context)) {
                    if (!categoryModel.isPremiumCategoryUnlocked()) {
                        hasPremiumCategories = true;
                        premiumCategoriesList.add(categoryModel);
                    }
                }
            }

            // Ascending by JSON position, so for positions 7, 2 and 5 the category at position 2
            // comes first and is chosen below.
            Collections.sort(premiumCategoriesList, new Comparator<CategoryModel>() {
                @Override
                public int compare(CategoryModel first, CategoryModel second) {
                    int firstValue = first.getJsonPositionInList();
                    int secondValue = second.getJsonPositionInList();
                    if (firstValue < secondValue) {
                        return -1;
                    }
                    if (firstValue == secondValue) {
                        return 0;
                    }
                    return 1;
                }
            });

            //uzmi prvu kategoriju i nju koristi u notifikaciji..
            int downloadCategoryID = 0;
            if (premiumCategoriesList.size() > 0) {
                CategoryModel categoryModelForNotif = premiumCategoriesList.get(0);
                downloadCategoryID = categoryModelForNotif.getCategoryID();
            }

            if (!hasPremiumCategories) {
                return;
            }

            // Until the shown flag is set, each call moves the alarm to one hour from now,
            // replacing the pending one with the same request code through FLAG_CANCEL_CURRENT.
            if (!AppClass.getSharedPreferences().getBoolean(PREMIUM_NOTIF_SHOWN_PREFS_KEY, false)) {
                try {
                    UnscheduleNotification(context, premiumCategoryNotifID);
                } catch (Exception ex) {

                }

                Calendar c = Calendar.getInstance();
                long finalTime = c.getTimeInMillis() + timeForPremiumNotif;
                c.setTimeInMillis(finalTime);
                SqueduleLocalNotificationForPremiumCategory(context, c, premiumCategoryNotifID, downloadCategoryID);
            }
        }
    }

    /**
     * Alarm request codes and notification ids for the weekly Saturday and Friday notifications.
     */
    public static final int saturdayNotifID = 65345;
    public static final int fridayNotifID = 65234;

    /**
     * Has no once-only flag, so each call cancels and re-creates the Saturday alarm with a new
     * random minute.
     */
    public static void ScheduleSaturdayNotif(Context context) {
        try {
            UnscheduleNotification(context, Utils.saturdayNotifID);
        } catch (Exception ex) {

        }
        Calendar c = Calendar.getInstance();
        // Same week-relative jump as the Friday method: hour 19, minute 0 to 58.
        c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        int hour = 19 + new Random().nextInt(1);
        int minute = 0 + new Random().nextInt(59);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);

        Calendar currentDate = Calendar.getInstance();
        long diff = c.getTimeInMillis() - currentDate.getTimeInMillis();
        // A Saturday slot less than half an hour away or already past moves to next week.
        long MILI_SECONDS_IN_HALF_HOUR = 1000 * 60 * 30; //30 min
        if (diff < MILI_SECONDS_IN_HALF_HOUR) {
            // 7 * 24 * 60 * 60 * 1000 is 604800000, which fits in an int, so this week offset does
            // not overflow.
            c.setTimeInMillis(c.getTimeInMillis() + 7 * 24 * 60 * 60 * 1000);
        }


        SqueduleLocalNotification(context, c, Utils.saturdayNotifID);
    }

    /**
     * Builds a PendingIntent with the same receiver class and request code as
     * SqueduleLocalNotification; extras play no part in PendingIntent matching, so it refers to
     * the alarm for notifId, which is then cancelled; failures are ignored.
     */
    public static void UnscheduleNotification(Context context, int notifId) {
        try {
            Intent intent = new Intent(context, NotifReceiverNew.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
        }
    }

    /**
     * The notification id doubles as request code, so scheduling an id that is already pending
     * replaces it through FLAG_CANCEL_CURRENT; RTC_WAKEUP uses wall-clock time and wakes the
     * device, and the receiver gets the id in the NOTIF_ID extra.
     */
    private static void SqueduleLocalNotification(Context context, Calendar c, int notif_id) {
        SimpleDateFormat df = new SimpleDateFormat("EEEE, MMMM d, yyyy 'at' h:mm a");
        LogToConsole(" zakazuje SqueduleLocalNotifications za notif id= " + Integer.toString(notif_id) + " za datum " + df.format(c.getTime()));

        Intent intent = new Intent(context, NotifReceiverNew.class);
        intent.putExtra("NOTIF_ID", notif_id);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notif_id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
    }


    private static void LogToConsole(String msg) {
    }

    /**
     * Like SqueduleLocalNotification but targets PremiumCategoryNotifReceiver and adds the
     * PREMIUM_CATEGORY_ID extra.
     */
    private static void SqueduleLocalNotificationForPremiumCategory(Context context, Calendar c, int notif_id, int categoryID) {
        SimpleDateFormat df = new SimpleDateFormat("EEEE, MMMM d, yyyy 'at' h:mm a");
        LogToConsole(" zakazuje SqueduleLocalNotifications za premium category za notif id= " + Integer.toString(notif_id) + " za datum " + df.format(c.getTime()));

        Intent intent = new Intent(context, PremiumCategoryNotifReceiver.class);
        intent.putExtra("NOTIF_ID", notif_id);
        intent.putExtra("PREMIUM_CATEGORY_ID", categoryID);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notif_id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
    }

    /**
     * Rebuilds the PendingIntent with the receiver class and request code used by
     * SqueduleLocalNotificationForPremiumCategory, so the cancel applies to the premium alarm.
     */
    public static void UnscheduleNotificationForPremiumCategory(Context context) {

        try {
            Intent intent = new Intent(context, PremiumCategoryNotifReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, premiumCategoryNotifID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Converts micro-units to currency units, adds them to both the in-memory session sum and the
     * stored lifetime total, then checks milestones against the new total: 50000 micros add 0.05,
     * so a stored 0.07 becomes 0.12.
     */
    public static void SetTotalRevenueForUser(double microUnits_totalRevenue) {
        float prevRevenue = GetTotalRevenueForUser();
        float realTotalRevenue = (float) Utils.ConvertMicroTotalRevenueToRealRevenue(microUnits_totalRevenue);
        Utils.SetRevenuePerSession(realTotalRevenue);
        prevRevenue += realTotalRevenue;
        AppClass.getSharedPreferences().edit().putFloat(TOTAL_REVENUE_FOR_USER, prevRevenue).apply();
        TryToSendPaidEventOnFirebase(prevRevenue);
    }

    /**
     * Preference key of the lifetime revenue total, kept as a float.
     */
    private static final String TOTAL_REVENUE_FOR_USER = "TOTAL_REVENUE_FOR_USER";

    private static float GetTotalRevenueForUser() {
        return AppClass.getSharedPreferences().getFloat(TOTAL_REVENUE_FOR_USER, 0.f);
    }

    /**
     * One revenue milestone: an event name, the total that triggers it, and a per-name preference
     * flag so each milestone is logged at most once.
     */
    static class LtvEvent {

        private static final String HIGH_LTV_USER_EVENT_SENT_TO_FIREBASE = "HIGH_LTV_USER_EVENT_SENT_TO_FIREBASE";

        private String eventName;
        private float eventValue;

        public LtvEvent(String name, float value) {
            this.eventName = name;
            this.eventValue = value;
        }

        public String getEventName() {
            return eventName;
        }

        public float getEventValue() {
            return eventValue;
        }

        private String returnPrefsKey() {
            return HIGH_LTV_USER_EVENT_SENT_TO_FIREBASE + this.eventName;
        }

        private boolean IsHighValueUserSentToFirebase() {
            return AppClass.getSharedPreferences().getBoolean(returnPrefsKey(), false);
        }

        private void SetHighValueUserSentToFirebase() {
            AppClass.getSharedPreferences().edit().putBoolean(returnPrefsKey(), true).apply();
        }

        /**
         * The sent flag is stored before logging, so the milestone counts as sent even if the
         * logging call then throws.
         */
        public void LogEventIfNeeded() {
            boolean isEventSent = IsHighValueUserSentToFirebase();
            if (!isEventSent) {
                SetHighValueUserSentToFirebase();
                AppClass.LogEventUsingFirebase(AppClass.getAppContext(), eventName);
            }
        }

    }

    /**
     * Thresholds ascend from 0.05 to 50; TryToSendPaidEventOnFirebase stops at the first one not
     * reached, so this order must be kept.
     */
    static LtvEvent[] ltvEvents = {
            new LtvEvent("ltv_0005", 0.05f),
            new LtvEvent("ltv_0010", 0.1f),
            new LtvEvent("ltv_0050", 0.5f),
            new LtvEvent("ltv_0100", 1.f),
            new LtvEvent("ltv_0500", 5.f),
            new LtvEvent("ltv_1000", 10.f),
            new LtvEvent("ltv_2000", 20.f),
            new LtvEvent("ltv_3000", 30.f),
            new LtvEvent("ltv_5000", 50.f)};

    /**
     * Updates the revenue user property, then walks the milestones from the smallest: a total of
     * 0.12 logs ltv_0005 and ltv_0010 if not sent before and stops at the 0.5 threshold.
     */
    static void TryToSendPaidEventOnFirebase(float totalGoningRevenue) {

        SetFirebaseUserTotalRevenueProperty(totalGoningRevenue);

        for (int i = 0; i < ltvEvents.length; i++) {
            if (totalGoningRevenue >= ltvEvents[i].getEventValue()) {
                ltvEvents[i].LogEventIfNeeded();
            } else {
                break;
            }
        }
    }

    private static final String USER_PROPERTY_TOTAL_REVENUE = "total_rev_property";

    /**
     * Sends the total as its decimal string, so 0.12 becomes "0.12".
     */
    private static void SetFirebaseUserTotalRevenueProperty(float totalRevenue) {
        String userPropertyName = USER_PROPERTY_TOTAL_REVENUE;
        String userPropertyValue = String.valueOf(totalRevenue);
        FirebaseAnalytics.getInstance(AppClass.getAppContext()).setUserProperty(userPropertyName, userPropertyValue);
    }

    /**
     * Returns a value from min inclusive to max exclusive, so (3, 7) gives 3 to 6; max must exceed
     * min or nextInt throws.
     */
    public static int GetRandomInt(int min, int max) {
        Random r = new Random();
        return r.nextInt(max - min) + min;
    }

    /**
     * Revenue since the last per-session log, held only in memory, so it starts again at 0 with a
     * new process as well as after LogHighValueUserPerSessionWithParam.
     */
    private static float revenuePerSession = 0f;


    /**
     * Values sent with the LTV bucket events; ReturnEventNameForSpecificTotalRevenue picks one per
     * total-revenue range.
     */
    private static double avgRevenue_1 = 0.06;
    private static double avgRevenue_2 = 0.18;
    private static double avgRevenue_3 = 0.35;
    private static double avgRevenue_4 = 0.56;
    private static double avgRevenue_5 = 1.55;

    /**
     * Event names for the overall LTV buckets; tier1_ltv_all is sent as well when the bucket value
     * is above 0.005.
     */
    public static final String tier1_ltv_0000_0003 = "tier1_ltv_0000_0003_001";
    public static final String tier1_ltv_0003_0040 = "tier1_ltv_0003_0040_025";
    public static final String tier1_ltv_0040_0080 = "tier1_ltv_0040_0080_070";
    public static final String tier1_ltv_0080_0096 = "tier1_ltv_0080_0096_090";
    public static final String tier1_ltv_0096_0130 = "tier1_ltv_0096_0130_100";
    public static final String tier1_ltv_0130 = "tier1_ltv_0130_200";

    public static final String tier1_ltv_all = "tier1_ltv_all";

    /**
     * Side output of ReturnEventNameForSpecificTotalRevenue that LogHighValueUserOverall reads
     * right after that call, so the two must stay in that order.
     */
    private static double valueForEvent = 0.;

    private static void SetRevenuePerSession(float revenue) {
        revenuePerSession += revenue;
    }

    private static void ResetRevenuePerSession() {
        revenuePerSession = 0f;
    }

    public static float GetRevenuePerSession() {
        return revenuePerSession;
    }

    /**
     * Logs the session sum to Firebase as ltv_total with value, USD currency and last_rev, then to
     * AppsFlyer; the reset sits outside the try, so the sum is cleared even if logging throws.
     */
    public static void LogHighValueUserPerSessionWithParam() {
        try {
            Bundle bundle = new Bundle();
            double value = GetRevenuePerSession();
            bundle.putDouble("value", value);
            bundle.putString("currency", "USD");
            bundle.putFloat("last_rev", GetRevenuePerSession());
            FirebaseAnalytics.getInstance(AppClass.getAppContext()).logEvent("ltv_total", bundle);
            LogHighValueUserPerSessionWithParamOnAppsFlyer(GetRevenuePerSession());
        } catch (Exception e) {

        }
        ResetRevenuePerSession();
    }

    /**
     * Mirrors the Firebase event through AppsFlyer, sending the same value as af_revenue and
     * last_rev with USD as af_currency.
     */
    private static void LogHighValueUserPerSessionWithParamOnAppsFlyer(double value) {
        Map<String, Object> map = new HashMap<>();
        map.put("af_revenue", value);
        map.put("af_currency", "USD");
        map.put("last_rev", value);

        AppsFlyerLib.getInstance().logEvent(AppClass.getAppContext(), "ltv_total", map);
    }

    /**
     * Turns the first bracketed span into an HTML anchor whose text is the bracket contents: "See
     * [policy] here" becomes "See ", then an anchor with text " policy", then " here"; the string
     * must contain '[' before ']' or substring throws.
     */
    public static String GDPRPrivacyPolicyTxtFixer(Context context) {
        String priv_pol_text = context.getResources().getString(R.string.gdpr_privacy_policy);
        int indexOfOpenBracket = priv_pol_text.indexOf("[");
        int indexOfCloseBracket = priv_pol_text.indexOf("]");
        String linkText = priv_pol_text.substring(indexOfOpenBracket + 1, indexOfCloseBracket);
        String textForReplacement = priv_pol_text.substring(indexOfOpenBracket, indexOfCloseBracket + 1); //s [ do ]
        String link = "https://privacy.example/privacy-policy-for-free-apps/";
        String html = "<a href=\"" + link + "\"> " + linkText + "</a>";
        priv_pol_text = priv_pol_text.replace(textForReplacement, html);
        return priv_pol_text;
    }

    /**
     * -1 marks not yet loaded; the first call of ReturnIconSizeOfcategoryImagePx reads the
     * dimension and caches it for the process.
     */
    private static int categoryimageHeightWidth = -1;

    public static int ReturnIconSizeOfcategoryImagePx(Context context) {
        if (categoryimageHeightWidth < 0) {
            categoryimageHeightWidth = context.getResources().getDimensionPixelSize(R.dimen.category_icon_width_height);
        }
        return categoryimageHeightWidth;
    }

    /**
     * Deletes depth-first, with contents first because File.delete removes only empty directories,
     * then the argument itself; a plain file is just deleted, and failures are logged or swallowed
     * rather than thrown.
     */
    public static void DeleteDirectory(File fileOrDirectory) {
        try {
            Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + fileOrDirectory.getPath());
            if (fileOrDirectory.isDirectory()) {
                String[] children = fileOrDirectory.list();
                for (int i = 0; i < children.length; i++) {
                    File child = new File(fileOrDirectory, children[i]);
                    if (child.isDirectory()) {
                        Log.d("DeleteRecursive", "Recursive Call" + child.getPath());
                        DeleteDirectory(child);
                    } else {
                        Log.d("DeleteRecursive", "Delete File" + child.getPath());
                        boolean deleted = child.delete();
                        if (!deleted) {
                            Log.d("DeleteRecursive", "DELETE FAIL");
                        }
                    }
                }
            }

            fileOrDirectory.delete();
        } catch (Exception ex) {
        }
    }




    /**
     * Kinds of premium-unlock dialog events; getValue returns 1 or 2, and
     * LogPremiumCategoryDialogEvent maps SHOWN to the _imp suffix and READY to _ready.
     */
    public enum PREMIUM_DIALOG_EVENT_TYPE {
        SHOWN(1),
        READY(2);

        private int value;

        private PREMIUM_DIALOG_EVENT_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Sends dialog_unlock_<category>_imp or _ready to Firebase only, so category "rock" with SHOWN
     * gives dialog_unlock_rock_imp.
     */
    public static void LogPremiumCategoryDialogEvent(Context context, String categoryNameParam, PREMIUM_DIALOG_EVENT_TYPE event) {
        String eventName = "";
        switch (event) {
            case SHOWN:
                eventName = "dialog_unlock_" + categoryNameParam + "_imp";
                break;
            case READY:
                eventName = "dialog_unlock_" + categoryNameParam + "_ready";
                break;
        }
        if (eventName.equals("")) {
            return;
        }
        LogPremiumCategoryEvents(context, eventName);
    }


    /**
     * Clicked notifications log notif_unlock_<category>_click and shown ones _imp, to Firebase
     * only.
     */
    public static void LogPremiumCategoryNotifEvent(Context context, String categoryNameParam, boolean clicked) {
        String eventName = "";
        if (clicked) {
            eventName = "notif_unlock_" + categoryNameParam + "_click";
        } else {
            eventName = "notif_unlock_" + categoryNameParam + "_imp";
        }
        LogPremiumCategoryEvents(context, eventName);
    }

    /**
     * Sends one name to both Flurry and Firebase: notification 65234, clicked, gives
     * notifikacija_v6_3_id_65234_clicked.
     */
    public static void LogNotifEvent(Context context, int notifID, boolean clicked) {

        String eventName = null;

        try {
            if (clicked) {
                eventName = "notifikacija_v6_3_id_" + Integer.toString(notifID) + "_clicked";
            } else {
                eventName = "notifikacija_v6_3_id_" + Integer.toString(notifID) + "_sent";
            }

            if (eventName == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        LogNotifEventUsingFlurry(context, eventName);
        LogNotifEventUsingFirebase(context, eventName);
    }

    /**
     * Writes the name to logcat under the video_events_test tag before sending it to Firebase.
     */
    public static void LogPremiumCategoryEvents(Context context, String eventName) {
        Log.i("video_events_test", "Firebase--> " + eventName);
        LogNotifEventUsingFirebase(context, eventName);
    }

    /**
     * The Flurry agent is built with the API key on each call before the event is logged; any
     * failure is swallowed so it does not reach the caller.
     */
    private static void LogNotifEventUsingFlurry(Context context, String eventName) {
        try {

            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withCaptureUncaughtExceptions(true)
                    .withLogLevel(Log.VERBOSE)
                    .withListener(new FlurryAgentListener() {
                        @Override
                        public void onSessionStarted() {

                        }
                    })
                    .build(context, EntryData.FLURRY_API_KEY);


            FlurryAgent.logEvent(eventName);

        } catch (Exception ex) {

        }
    }

    /**
     * Spaces and colons become underscores, since analytics event names allow only letters, digits
     * and underscores, so "Interst a:b" becomes "Interst_a_b"; the cleaned name is also sent as
     * the event_name parameter.
     */
    private static void LogNotifEventUsingFirebase(Context context, String eventName) {
        try {
            eventName = eventName.replace(" ", "_").replace(":", "_");
            Bundle eventBundle = new Bundle();
            eventBundle.putString("event_name", eventName);
            FirebaseAnalytics.getInstance(context).logEvent(eventName, eventBundle);
        } catch (Exception e) {

        }
    }


    /**
     * Looks up an existing MediaStore row by file path, or inserts one when none is found and the
     * path is non-empty. The cursor is closed before returning.
     */
    public static Uri getImageContentUri(Context context, String imagePath) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{imagePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            // The projection asks only for _ID, and the returned URI is the images collection with
            // that id appended.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
        } else {
            if (cursor != null) cursor.close();
            if (!imagePath.isEmpty()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Fills a MemoryInfo snapshot from the ActivityManager; IsMemoryLow reads its lowMemory flag
     * and reports false if anything fails.
     */
    public static ActivityManager.MemoryInfo getAvailableMemory(Activity context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }


    public static boolean IsMemoryLow(Activity activity) {
        try {
            ActivityManager.MemoryInfo mi = getAvailableMemory(activity);
            return mi.lowMemory;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Sends ad_click through LogEventUsingAppsFlyer with the application context.
     */
    public static void LogInterstitialNativeAndVideoClickOnAppMetrica() {
        LogEventUsingAppsFlyer(AppClass.getAppContext(), "ad_click");
    }

    /**
     * Logs the event with no extra values; failures are swallowed.
     */
    public static void LogEventUsingAppsFlyer(Context context, String eventName) {
        try {
            AppsFlyerLib.getInstance().logEvent(context, eventName, null);
        } catch (Exception ex) {

        }
    }

    /**
     * Gives the first old-design native ad still marked with
     * MARKER_POSITION_FOR_LAST_RINGTONE_LIST_NATIVE_AD the computed position, so each call
     * resolves at most one marked ad.
     */
    public static void ReplacePositionForAdAboveMostPopularCategory() {
        int magicPositionInt = ReturnPositionForSpecialNativeAdAboveMostPopular();
        for (NativeAdInitializer nativeAd : EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS_OLD_DESIGN) {
            if (nativeAd.getPositionInList() == MARKER_POSITION_FOR_LAST_RINGTONE_LIST_NATIVE_AD) {
                nativeAd.setPositionInList(magicPositionInt);
                break;
            }
        }
    }

    /**
     * Placeholder position that marks the ad whose real slot is computed from the default ringtone
     * count.
     */
    public static final int MARKER_POSITION_FOR_LAST_RINGTONE_LIST_NATIVE_AD = -500;

    /**
     * Starts from the last ad's position plus 5 as a fallback; if the bundled ringtone JSON reads
     * and parses, it uses ringtone count plus ad count minus 1, plus 1 when the most-popular
     * screen is shown, so 20 ringtones and 4 ads give 23, or 24 with that screen.
     */
    private static int ReturnPositionForSpecialNativeAdAboveMostPopular() {
        int returnValue = EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS[EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS.length - 1].getPositionInList() + 5;
        String assetsRingtonesPath = "default_ringtones/ringtones.json";
        String json = Utils.loadJSONFromAsset(AppClass.getAppContext(), assetsRingtonesPath);
        try {

            JSONObject jsonRootObject = new JSONObject(json);
            int maxNumOfDefaultRingtoneLoadedInAdapter = jsonRootObject.getJSONArray("ringtones").length();
            returnValue = maxNumOfDefaultRingtoneLoadedInAdapter + EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS.length - 1;
            if (RemoteConfigHelper.isMostPopularScreenVisible()) {
                returnValue = returnValue + 1;
            }
        } catch (Exception ex) {

        }
        return returnValue;
    }

    /**
     * True for a premium category still locked whose download progress or assigned download id is
     * negative.
     */
    public static boolean SuperSpecialPremiumCategoryConditionForDefaultCategory(CategoryModel categoryModel) {
        return ((categoryModel.getCurrentDownloadProgres() < 0 || categoryModel.getAssignedDMID() < 0) && categoryModel.isCategoryPremium(AppClass.getAppContext()) && !categoryModel.isPremiumCategoryUnlocked());
    }

    /**
     * True only for the default category while the most-popular screen is hidden.
     */
    public static boolean CheckSpecialConditionForDefaultCategory(CategoryModel categoryModel) {
        return (!RemoteConfigHelper.isMostPopularScreenVisible() && categoryModel.isDefaultCategory());
    }

    private static int counterForUnlockedCategories;
    private static final String NUMBER_OF_UNLOCKED_CATEGOIRES = "NUMBER_OF_UNLOCKED_CATEGOIRES";

    /**
     * Increments the stored unlock count and logs only when it becomes exactly 2 or exactly 5; a
     * third or sixth unlock logs nothing.
     */
    public static void LogCategoryUnlockedIfNeeded(Context context) {
        counterForUnlockedCategories = AppClass.getSharedPreferences().getInt(NUMBER_OF_UNLOCKED_CATEGOIRES, 0);
        counterForUnlockedCategories++;
        AppClass.getSharedPreferences().edit().putInt(NUMBER_OF_UNLOCKED_CATEGOIRES, counterForUnlockedCategories).apply();
        switch (counterForUnlockedCategories) {
            case 2:
                AppClass.LogEventUsingFirebase(context, "categories_unlocked_2x");
                break;
            case 5:
                AppClass.LogEventUsingFirebase(context, "categories_unlocked_5x");
                break;
        }
    }

    private static int GetNumberOfUnlockedCategories() {
        return AppClass.getSharedPreferences().getInt(NUMBER_OF_UNLOCKED_CATEGOIRES, 0);
    }

    /**
     * One million, the same divisor ConvertMicroTotalRevenueToRealRevenue uses.
     */
    private static final float million = 1E06F;

    /**
     * Divides by one million, so 2500000 micro-units become 2.5.
     */
    public static double ConvertMicroTotalRevenueToRealRevenue(double microUnits) {
        double result = microUnits;
        result = microUnits / 1000000;
        return result;
    }

    private static boolean isFirstRun = false;

    /**
     * Runs at most once and only for tier-1 countries, storing the sent flag before logging. The
     * bucket event goes first, then tier1_ltv_all with the same value unless that value is 0.005
     * or less: a total of 0.3 falls in 0.26 to 0.42, so value 0.35 is sent with
     * tier1_ltv_0040_0080 and then with tier1_ltv_all.
     */
    public static void LogHighValueUserOverall() {
        if (AppClass.getSharedPreferences().getBoolean(HIGHT_LTV_OVERALL_EVENT_SENT, false)) {
            return;
        }
        if(!RemoteConfigHelper.IsTier1Country()){
            return;
        }
        AppClass.getSharedPreferences().edit().putBoolean(HIGHT_LTV_OVERALL_EVENT_SENT, true).apply();

        String eventName = "";
        float totalUserRevenue = GetTotalRevenueForUser();
        eventName = Utils.ReturnEventNameForSpecificTotalRevenue(totalUserRevenue);
        if (RemoteConfigHelper.IsTier1Country()) {
            LogHighLtvEventOnFirebase(valueForEvent, eventName);
        }
        if (valueForEvent <= 0.005) {
            return;
        }
        String totalLtvEventName = "";
        if (RemoteConfigHelper.IsTier1Country()) {
            totalLtvEventName = tier1_ltv_all;
            LogHighLtvEventOnFirebase(valueForEvent, totalLtvEventName);
        }
    }

    /**
     * Sends the value with USD currency; failures are swallowed.
     */
    private static void LogHighLtvEventOnFirebase(double valueParam, String event) {
        try {
            Bundle bundle = new Bundle();
            bundle.putDouble("value", valueParam);
            bundle.putString("currency", "USD");
            FirebaseAnalytics.getInstance(AppClass.getAppContext()).logEvent(event, bundle);
        } catch (Exception ex) {
        }
    }

    /**
     * Ranges are checked from lowest to highest; below 0.005, or outside tier-1 countries, the
     * name is empty and valueForEvent is 0. A total of 0.9 is at least 0.76, giving value 1.55 and
     * tier1_ltv_0096_0130.
     */
    private static String ReturnEventNameForSpecificTotalRevenue(float totalRevenue) {
        String eventName = "";
        if (!RemoteConfigHelper.IsTier1Country()) {
            valueForEvent = 0;
            return eventName;
        }
        if (totalRevenue >= 0.005 && totalRevenue < 0.11) {
            valueForEvent = avgRevenue_1;
            eventName = tier1_ltv_0003_0040;
            return eventName;
        }
        if (totalRevenue >= 0.11 && totalRevenue < 0.26) {
            valueForEvent = avgRevenue_2;
            eventName = tier1_ltv_0003_0040;
            return eventName;
        }
        if (totalRevenue >= 0.26 && totalRevenue < 0.42) {
            valueForEvent = avgRevenue_3;
            eventName = tier1_ltv_0040_0080;
            return eventName;
        }
        if (totalRevenue >= 0.42 && totalRevenue < 0.76) {
            valueForEvent = avgRevenue_4;
            eventName = tier1_ltv_0080_0096;
            return eventName;
        }
        if (totalRevenue >= 0.76) {
            valueForEvent = avgRevenue_5;
            eventName = tier1_ltv_0096_0130;
            return eventName;
        }
        valueForEvent = 0;
        return eventName;
    }

    /**
     * Called only from SetFirstEntryInApp on the first run, so the stored time marks the first app
     * start.
     */
    private static void SetTimeOfFirstEntry(){
        long startTime = System.currentTimeMillis();
        AppClass.getSharedPreferences().edit().putLong(TIME_OF_FIRST_ENTRY,startTime).apply();
    }

    /**
     * True while the time since first entry is under the remote-config maximum; with no stored
     * first entry the start reads as 0, the elapsed time is huge and the result is false.
     */
    public static boolean isTimeForSchedulingFirebaseLTVEvent(){
        long timeOfFirstEntry = AppClass.getSharedPreferences().getLong(TIME_OF_FIRST_ENTRY,0);
        long timeFromFirstStart = System.currentTimeMillis() - timeOfFirstEntry;
        if(timeFromFirstStart < RemoteConfigHelper.ReturnMaxTimeForSendingTotalLTVInMillis()){
            return true;
        }
        return false;
    }

    /**
     * Request code shared by the schedule and unschedule methods so their PendingIntents match.
     */
    private static int notificationIdForFirebaseLTVEvent = 656123;

    /**
     * Runs once per stored flag: cancels any earlier alarm, then sets a one-shot
     * ELAPSED_REALTIME_WAKEUP alarm for the remote-config delay, measured on the clock since boot
     * so wall-clock changes do not move it, delivering to FirebaseEventReceiver.
     */
    public static void ScheduleSendingFirebaseLTVEvent(Context context) {

        if(Utils.IsHighLTVUserScheduled()){
            return;
        }
        Utils.SetHighValueUserSentScheduled();
        UnScheduleSendingFirebaseLTVEvent();
        Intent myIntent = new Intent(context, FirebaseEventReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationIdForFirebaseLTVEvent, myIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        long duration = RemoteConfigHelper.ReturnTimeForSendingTotalLTVInMillis();
        long elapsedTimeNow = SystemClock.elapsedRealtime();
        long triggerAtElapsedTime = elapsedTimeNow + duration;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtElapsedTime, pendingIntent);
    }

    public static void UnScheduleSendingFirebaseLTVEvent(){
        // The PendingIntent matches the scheduled one: FirebaseEventReceiver and its request code.
        Intent intent = new Intent(AppClass.getAppContext(), FirebaseEventReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppClass.getAppContext(), notificationIdForFirebaseLTVEvent, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager) AppClass.getAppContext().getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }

    private static final String TIME_OF_FIRST_ENTRY = "TIME_OF_FIRST_ENTRY";

    /**
     * The flag set by SetHighValueUserSentScheduled limits ScheduleSendingFirebaseLTVEvent to one
     * run.
     */
    private static boolean IsHighLTVUserScheduled() {
        return AppClass.getSharedPreferences().getBoolean("IsHighLTVUserScheduled", false);
    }

    private static void SetHighValueUserSentScheduled() {
        AppClass.getSharedPreferences().edit().putBoolean("IsHighLTVUserScheduled", true).apply();
    }

    /**
     * Meaningful only after SetFirstEntryInApp has run in this process; before that it returns
     * false.
     */
    public static boolean IsFirstEntryInApp() {
        return isFirstRun;
    }

    private static final String FIRST_ENTRY_IN_APP = "FIRST_OPEN";

    /**
     * The stored FIRST_OPEN flag decides: on the first call ever it is absent, so isFirstRun
     * becomes true, the flag is saved and the first-entry time recorded; any later call, in this
     * or a later process, leaves isFirstRun false.
     */
    public static void SetFirstEntryInApp() {
        isFirstRun = false;
        boolean isFirstRunKeyPresent = AppClass.getSharedPreferences().getBoolean(FIRST_ENTRY_IN_APP,false);
        if(isFirstRunKeyPresent){
            return;
        }
        isFirstRun = true;
        AppClass.getSharedPreferences().edit().putBoolean(FIRST_ENTRY_IN_APP, true).apply();
        Utils.SetTimeOfFirstEntry();
    }

    /**
     * The cast truncates, so 0.999 gives 254 rather than 255.
     */
    public static int CalculateIntAlpha(float factor) {
        float clampedFactor = factor;
        // Factors below 0 or above 1 fall back to full opacity: 0.5 gives 127, -1 gives 255.
        if (factor < 0.0f || factor > 1.0f) {
            clampedFactor = 1.0f;
        }
        return (int)(255 * clampedFactor);
    }

    /**
     * Color palette loaded lazily from resources; AnnulateRingtonesColorArray clears it so the
     * next call reloads the array.
     */
    public static int[] ringtoneColorsArray;
    public static void AnnulateRingtonesColorArray(){
        ringtoneColorsArray = null;
    }

    public static int ReturnRingtoneColorFromPosition(Context context, int position) {
        if (Utils.ringtoneColorsArray == null) {
            Utils.ringtoneColorsArray = context.getResources().getIntArray(R.array.ringtone_icon_colors); // getting array through xml
        }

        // Cycles through the palette by position: with 8 colors, position 10 uses index 2;
        // position must be non-negative, since a negative remainder is not a valid index.
        int indexColor = position % Utils.ringtoneColorsArray.length;
        return Utils.ringtoneColorsArray[indexColor];
    }

    /**
     * Refreshes each home-screen widget of CustomWidgetProvider from its row in the widgets
     * database: a widget whose ringtone still exists shows its name, category, duration and a play
     * or stop button, and the rest get an empty layout that only opens the app. The whole loop
     * sits in one try, so an exception on one widget skips the remaining ones.
     */
    public static void UpdateMyWidgets(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, CustomWidgetProvider.class);
            int[] ids = appWidgetManager.getAppWidgetIds(componentName);

            for (int widgetId : ids) {
                // A database is opened and closed per widget around the single lookup.
                WidgetsDatabase widgetsDatabase = new WidgetsDatabase(context);
                DatabaseElement dbElement = widgetsDatabase.getDatabaseElement(widgetId);
                widgetsDatabase.close();
                if (dbElement.getRingtoneItem() != null && CheckIfSoundExists(context, dbElement.getRingtoneItem().getRingtoneID())) {
                    RemoteViews views = new RemoteViews(context.getPackageName(),
                            R.layout.widget1);
                    views.setTextViewText(R.id.ringtone_name_name_tv, dbElement.getRingtoneItem().getRingtoneName(Utils.GetTwoLetterCurrentLocale(context)));

                    String categoryName = Utils.ReturnLocalizedCategoryName(dbElement.getRingtoneItem().getCategoryID(), context);
                    views.setTextViewText(R.id.ringtone_category_name_tv, categoryName);

                    Intent widgetIntent = new Intent(context, WidgetSoundPlayReceiver.class);
                    widgetIntent.putExtra(CustomWidgetProvider.USE_SOUND_WIDGET_BUNDLE_KEY, dbElement.getRingtoneItem()); // RingtoneItem, keyword
                    // The widget id is the request code, so each widget gets its own play
                    // PendingIntent carrying its own ringtone, and FLAG_CANCEL_CURRENT replaces
                    // the extras from the previous refresh.
                    PendingIntent pendingIntentWidget = PendingIntent.getBroadcast(context, widgetId, widgetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    views.setOnClickPendingIntent(R.id.play_wrap, pendingIntentWidget);
                    views.setViewVisibility(R.id.play_stop_iv, View.VISIBLE);

                    // The current time truncated to an int is the request code, giving a new
                    // open-app PendingIntent on each refresh.
                    int timeInMills = (int)System.currentTimeMillis();
                    Intent goToAppIntent = new Intent(context, WidgetSoundPlayReceiver.class);
                    goToAppIntent.setAction(WidgetSoundPlayReceiver.GO_TO_APP_ACTION);
                    goToAppIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);


                    PendingIntent gotoPendingIntent = PendingIntent.getBroadcast(context, timeInMills, goToAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.widget_left_part_wrapper, gotoPendingIntent);
                    views.setOnClickPendingIntent(R.id.widget_right_part_wrapper, gotoPendingIntent);

                    int lastRingtoneIDFromWidget = PreferenceManager.getDefaultSharedPreferences(context).getInt("LAST_PLAYED_RINGTONE_ID_FROM_WIDGET",-1);
                    views.setInt(R.id.play_stop_iv, "setColorFilter", ContextCompat.getColor(context, R.color.officialColor));
                    // The stop icon and elapsed/total time show only when the shared widget player
                    // is playing and the last ringtone played from a widget is this one; otherwise
                    // the play icon and total duration show.
                    if( WidgetSoundPlayReceiver.widgetMediaPlayer != null){
                        if(WidgetSoundPlayReceiver.widgetMediaPlayer.isPlaying() && ( lastRingtoneIDFromWidget == dbElement.getRingtoneItem().getRingtoneID())){
                            //play
                            views.setImageViewResource(R.id.play_stop_iv, R.drawable.bra_widget_ico_stop);
                            // Elapsed time is the player position in milliseconds formatted by
                            // FormatTime, such as "00:12", followed by the stored duration text.
                            views.setTextViewText(R.id.durration_tv,
                                    Utils.FormatTime(WidgetSoundPlayReceiver.widgetMediaPlayer.getCurrentPosition()) + "/" + dbElement.getRingtoneItem().getRingtoneDurration());
                        }else{
                            views.setImageViewResource(R.id.play_stop_iv, R.drawable.bra_widget_ico_play);
                            views.setTextViewText(R.id.durration_tv,
                                    dbElement.getRingtoneItem().getRingtoneDurration());
                        }
                    }else{
                        views.setImageViewResource(R.id.play_stop_iv, R.drawable.bra_widget_ico_play);
                        views.setTextViewText(R.id.durration_tv,
                                dbElement.getRingtoneItem().getRingtoneDurration());
                    }


                    // Instruct the widget manager to update the widget
                    appWidgetManager.updateAppWidget(widgetId, views);
                }else{

                    // For a widget with no stored ringtone, or one gone from the ringtone
                    // database, the texts are cleared and the play button hidden with its click
                    // removed, while both halves still open the app.
                    RemoteViews views = new RemoteViews(context.getPackageName(),
                            R.layout.widget1);
                    views.setTextViewText(R.id.ringtone_name_name_tv,"");
                    views.setTextViewText(R.id.durration_tv,"");
                    views.setViewVisibility(R.id.play_stop_iv, View.INVISIBLE);
                    views.setOnClickPendingIntent(R.id.play_wrap, null);

                    int timeInMills = (int)System.currentTimeMillis();
                    Intent goToAppIntent = new Intent(context, WidgetSoundPlayReceiver.class);
                    goToAppIntent.setAction(WidgetSoundPlayReceiver.GO_TO_APP_ACTION);
                    goToAppIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    PendingIntent gotoPendingIntent = PendingIntent.getBroadcast(context, timeInMills, goToAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.widget_left_part_wrapper, gotoPendingIntent);
                    views.setOnClickPendingIntent(R.id.widget_right_part_wrapper, gotoPendingIntent);


                    // Instruct the widget manager to update the widget
                    appWidgetManager.updateAppWidget(widgetId, views);
                }
            }

        } catch (Exception e) {

        }
    }
    /**
     * Looks the ringtone id up in the app's ringtone database.
     */
    private static boolean CheckIfSoundExists(Context context, int id){
        boolean returnValue = false;
        returnValue = AppClass.getRigtonesDatabase().CheckIfRingtoneExists(id);
        return returnValue;
    }

    /**
     * Replaces the {{NUM_OF_RINGTONES}} placeholder in the localized string with the count; the
     * wallpaper version does the same with {{NUM_OF_WALLPAPERS}}.
     */
    public static String ReturnLocalizedTextForNumOfRingtonesInCategory(Context context, int numOfRingtones){
        String returnValue = "";
        returnValue = context.getString(R.string.category_ringtone_num).replace("{{NUM_OF_RINGTONES}}", Integer.toString(numOfRingtones));
        return returnValue;
    }
    public static String ReturnLocalizedTextForNumOfWallpapersInCategory(Context context, int numOfWallpapers){
        String returnValue = "";
        returnValue = context.getString(R.string.category_wallpaper_num).replace("{{NUM_OF_WALLPAPERS}}", Integer.toString(numOfWallpapers));
        return returnValue;
    }


    /**
     * Only TextViews are changed: each {{APP_NAME}} in the current text becomes the app name, and
     * null or other views are ignored.
     */
    public static void fixAppNameOccurencies( View view ) {
        if ( view != null && view instanceof TextView ) {
            TextView textView = ((TextView)view);
            String originalText = textView.getText().toString();
            String fixedText = originalText.replace("{{APP_NAME}}", AppClass.getAppContext().getString(R.string.app_name));
            textView.setText(fixedText);
        }
    }

    /**
     * Same replacement for {{CATEGORY_NAME}} through ReturnCategoryNameReplacedString, applied
     * only to TextViews.
     */
    public static void fixCategoryNameOccurencies( View view, String categoryName ) {
        if ( view != null && view instanceof TextView ) {
            TextView textView = ((TextView)view);
            String originalText = textView.getText().toString();
            String fixedText = ReturnCategoryNameReplacedString(originalText, categoryName);
            textView.setText(fixedText);
        }
    }

    public static String ReturnCategoryNameReplacedString(String text, String categoryName){
        return text.replace("{{CATEGORY_NAME}}", categoryName);
    }
    /**
     * Minimum free space in MB expected before a download; GetAvailableSpaceInMBForAppLocalDir
     * returns exactly this value when it cannot measure.
     */
    public static final long MIN_FRE_STORAGE_MB_REQUIRED_FOR_DOWNLOAD = 50;
    /**
     * Free bytes are blocks times block size computed in doubles so the product cannot overflow an
     * int, then divided by 1048576 and truncated: 100000 blocks of 4096 bytes are 409600000 bytes,
     * which gives 390 MB.
     */
    public static long GetAvailableSpaceInMBForAppLocalDir(Context context) {
        long sdAvailSize;
        try {
            StatFs stat = new StatFs(getDataDir(context));
            double sdAvailSizeD = (double)stat.getAvailableBlocks() * (double)stat.getBlockSize();
            sdAvailSizeD = sdAvailSizeD / 1048576;
            sdAvailSize = (long)sdAvailSizeD;
        } catch (Exception ex) {
            sdAvailSize = MIN_FRE_STORAGE_MB_REQUIRED_FOR_DOWNLOAD; //da se ne pojavljuje da je memorija u fuli
        }
        return sdAvailSize;
    }

    public static final String KEY_BACKUP_DIALOG_SHOWN_AFTER_PESMISSION_SCREEN = "KEY_BACKUP_DIALOG_SHOWN_AFTER_PESMISSION_SCREEN";
    /**
     * Flag read and set by these two methods so the backup dialog after the permission screen
     * shows once.
     */
    public static boolean IsBackupDialogOnClosePermissionScreenShown(){
        return AppClass.getSharedPreferences().getBoolean(KEY_BACKUP_DIALOG_SHOWN_AFTER_PESMISSION_SCREEN,false);
    }

    public static void SetBackupDialogOnClosePermissionScreenShown(){
        AppClass.getSharedPreferences().edit().putBoolean(KEY_BACKUP_DIALOG_SHOWN_AFTER_PESMISSION_SCREEN, true).apply();
    }

    /**
     * Uses the English name: names shorter than 15 characters return whole, longer ones are cut to
     * their first 15, so "Classical Orchestra" becomes "Classical Orche"; a null category gives an
     * empty string and a null name gives null.
     */
    public static String ReturnEnShortenedNameForCategory(CategoryModel categoryModel){
        if(categoryModel == null){
            return "";
        }
        String shortenedName = categoryModel.getCategoryName("en");
        if(shortenedName != null){
            if(shortenedName.length() < Utils.maxCahrNumberForShortendName){
                return shortenedName;
            }else{
                shortenedName = shortenedName.substring(0,Utils.maxCahrNumberForShortendName);
            }
        }
        return shortenedName;
    }

    /**
     * Increments the stored count and logs remove_from_fav_5x only when it becomes exactly 5, so
     * the event fires once while preferences are kept.
     */
    public static void RemoveFromFavoritesCountAndLogToFirebase(Context context) {
        countRemoveFromFavs = AppClass.getSharedPreferences().getInt(REMOVE_FROM_FAV_COUNT, 0);
        countRemoveFromFavs++;
        AppClass.getSharedPreferences().edit().putInt(REMOVE_FROM_FAV_COUNT, countRemoveFromFavs).apply();
        if (countRemoveFromFavs == 5) {
            LogNotifEventUsingFirebase(context, removeFromFavLogText);
        }
    }

    /**
     * Same string as the local BUY_KEY in FullAppBought and IsFullAppBought.
     */
    public static final String FULL_VERSION_BOUGHT = "FULL_VERSION_BOUGHT";

    public static void LogIntersttialAndNativeEventsOnFirebase(Context context,String eventName){
        LogNotifEventUsingFirebase(context,eventName);
    }
    public static void LogIntersttialAndNativeEventsOnAppMetrica(Context context,String eventName){
        LogEventUsingAppsFlyer(AppClass.getAppContext(),eventName);
    }

    /**
     * For ulaz, set_as_rngt and set_as_wllp, a stored counter per location and ad type picks
     * _prvi_put for the first impression and _sl_put afterwards; the counter is saved only while
     * below 3, so it stops at 2. Native types add _ntv: the first native fullscreen impression at
     * ulaz gives Interst_ulaz_prvi_put_ntv_Impres, and a location such as home gives
     * Interst_home_Impres.
     */
    private static String FormEventNameForInterstitialImpression(String location, INTERSTIAL_TYPE interstialType){
        String impOrder = "";
        if(location.equals("ulaz") ||
                location.equals("set_as_rngt") ||
                location.equals("set_as_wllp")){
            String counterForPrefsKey = returnInterstitialLocationImpressionNumberPrefsKey(location,interstialType);
            int interstialImpCounter = AppClass.getSharedPreferences().getInt(counterForPrefsKey,0);
            if(interstialImpCounter == 0){
                impOrder = "_prvi_put";
            }else{
                impOrder = "_sl_put";
            }
            interstialImpCounter++;
            if(interstialImpCounter < 3){
                AppClass.getSharedPreferences().edit().putInt(counterForPrefsKey,interstialImpCounter).apply();
            }
        }

        String interstialTypeIfNative = "";
        if(interstialType == INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL|| interstialType == INTERSTIAL_TYPE.NATIVE_BOTTOM_SINGLE_PAGE){
            interstialTypeIfNative = "_ntv";
            impOrder = impOrder + interstialTypeIfNative;
        }
        final String IntersttialTextTest = "Interst_";
        return IntersttialTextTest + location + impOrder + "_Impres";
    }

    /**
     * Reads the impression counter without changing it; a count of exactly 1 means one impression
     * so far, so a click after the first impression gets _prvi_put and later clicks _sl_put, which
     * holds only if impressions are logged before clicks.
     */
    private static String FormEventNameForInterstitialClicked(String location, INTERSTIAL_TYPE interstialType){
        String impOrder = "";
        if(location.equals("ulaz") ||
                location.equals("set_as_rngt") ||
                location.equals("set_as_wllp")){
            String counterForPrefsKey = returnInterstitialLocationImpressionNumberPrefsKey(location,interstialType);
            int interstialImpCounter = AppClass.getSharedPreferences().getInt(counterForPrefsKey,0);
            if(interstialImpCounter == 1){
                impOrder = "_prvi_put";
            }else{
                impOrder = "_sl_put";
            }
        }

        String interstialTypeIfNative = "";
        if(interstialType == INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL|| interstialType == INTERSTIAL_TYPE.NATIVE_BOTTOM_SINGLE_PAGE){
            interstialTypeIfNative = "_ntv";
            impOrder = impOrder + interstialTypeIfNative;
        }
        final String IntersttialTextTest = "Interst_";
        return IntersttialTextTest + location + impOrder + "_Click";
    }

    /**
     * ulaz with NATIVE_FULLSCREEN_INTERSTITIAL gives ulazimpressionNATIVE_FULLSCREEN_INTERSTITIAL.
     */
    private static String returnInterstitialLocationImpressionNumberPrefsKey(String location,INTERSTIAL_TYPE interstialType) {
        return location + "impression" + interstialType.toString();
    }

    /**
     * Logs the location-specific name plus an aggregate impression event to Firebase, AppsFlyer
     * and the main activity; MainActivity.mainActivityInstance must be set, as it is used last
     * without a null check.
     */
    public static void LogInterstitialImpression(Context context,String location,INTERSTIAL_TYPE interstialType){
        LogIntersttialAndNativeEventsOnFirebase(context,FormEventNameForInterstitialImpression(location,interstialType ));
        LogIntersttialAndNativeEventsOnFirebase(context, "Interstitial_all_Impression");
        LogIntersttialAndNativeEventsOnAppMetrica(context,"Interstitial_all_Impression");
        MainActivity.mainActivityInstance.LogEventOnFB("Interstitial_all_Impression");
    }

    /**
     * Click counterpart of LogInterstitialImpression, with the same order of destinations and the
     * same need for a main activity instance.
     */
    public static void LogInterstitialClicked(Context context,String location,INTERSTIAL_TYPE interstialType){
        LogIntersttialAndNativeEventsOnFirebase(context,FormEventNameForInterstitialClicked(location,interstialType ));
        LogIntersttialAndNativeEventsOnFirebase(context, "Interstitial_all_Click");
        LogIntersttialAndNativeEventsOnAppMetrica(context,"Interstitial_all_Click");
        MainActivity.mainActivityInstance.LogEventOnFB("Interstitial_all_Click");
    }
    public static INTERSTIAL_TYPE ReturnRandomInterstitlaType(){
        //prikazujem samo native bigscreen
        return INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL;
    }

    /**
     * getValue gives 1, 3, 4 or 5; the constant names, through toString, also form the impression
     * counter keys, so renaming a constant starts those counters again from 0.
     */
    public enum INTERSTIAL_TYPE{
        STANDARD_INTERSTITIAL(1),
        NATIVE_FULLSCREEN_INTERSTITIAL(3),
        NATIVE_BOTTOM_SINGLE_PAGE(4),
        APP_OPEN_AD_ONE_ENTRY(5);

        private int value;

        private INTERSTIAL_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Tries the store's market URI first; if starting it throws, for example when no app handles
     * that scheme, the web store page opens instead, and a second failure is ignored.
     */
    public static void OpenHouseAdApp(Context context, String packageName) {
        // Link to be open if Play store is installed
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(marketIntent);
        } catch (Exception ex) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                context.startActivity(intent);
            } catch (Exception exx) {

            }
        }
    }

    /**
     * Avoids repeating the brand: manufacturer "maker" with model "X100" gives "Maker X100", while
     * a model already starting with the manufacturer string is returned alone, capitalized; the
     * prefix check is case-sensitive.
     */
    public static String getDeviceName() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (model.startsWith(manufacturer)) {
                return capitalize(model);
            } else {
                return capitalize(manufacturer) + " " + model;
            }
        } catch (Exception e) {
            return "unknown";
        }


    }

    // capitalizes the first letter of every whitespace-separated word
    private static String capitalize(String s) {
        // Null or empty input returns unchanged; a non-letter after whitespace keeps the flag set,
        // so "a 2b" becomes "A 2B".
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        StringBuilder builder = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                builder.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Reads the default display size in pixels and returns its height.
     */
    public static int getScreenHeight() {
        Display display = ((WindowManager) AppClass.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        return screenHeight;
    }
}
