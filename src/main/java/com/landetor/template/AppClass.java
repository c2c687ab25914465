/*
 * Builds the app-wide singletons once in onCreate, before any activity starts, and hands them out
 * through static getters: the application context, default preferences, one Picasso instance, the
 * three databases and the app-open ad manager. It also records the version code of the first
 * install and, three minutes after start, sets the flag that allows rate prompts. All static
 * fields stay null until onCreate has run.
 */
package com.landetor.template;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helper.appopenad.AppOpenManagerOnResume;
import com.landetor.ringtones.databases.RingtonesDatabase;
import com.landetor.ringtones.databases.RingtonesSearchDatabase;
import com.landetor.wallpapers.databases.WallpapersDatabase;
import com.squareup.picasso.Picasso;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppClass extends Application {

    private static final String KEY_FIRST_INSTALL_VERSION_CODE = "KEY_FIRST_INSTALL_VERSION_CODE";
    // Minutes a user spends in the app before rate prompts are allowed.
    private static final long TIME_IN_APP_FOR_RATE_MS = 3 * 60 * 1000;

    public static int FirstInstallBgVersionCode;
    /**
     * Starts false in each new process and is only ever set to true, by the post in onCreate, so
     * it counts time since the process started, background time included.
     */
    public static boolean TimeInAppMoreThanLimitTimeForRate = false;

    private static AppClass appClassInstance;
    private static Context appContext;
    private static SharedPreferences sharedPreferences;
    private static Picasso picassoInstance;
    private static RingtonesDatabase ringtonesDatabase;
    private static RingtonesSearchDatabase ringtonesSearchDatabase;
    private static WallpapersDatabase wallpapersDatabase;
    private static AppOpenManagerOnResume appOpenManager;

    /**
     * A single thread runs submitted tasks one at a time, in order; MainActivity downloads
     * wallpapers on it.
     */
    public ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first: the getters and the steps below read these fields.
        appClassInstance = this;
        appContext = getApplicationContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Robolectric and a manifest without the library's provider do not start Firebase by themselves.
        if (FirebaseApp.getApps(appContext).isEmpty())
            FirebaseApp.initializeApp(appContext);
        picassoInstance = new Picasso.Builder(appContext).build();
        ringtonesDatabase = new RingtonesDatabase(appContext);
        ringtonesSearchDatabase = new RingtonesSearchDatabase(appContext);
        wallpapersDatabase = new WallpapersDatabase(appContext);
        appOpenManager = new AppOpenManagerOnResume(this);
        // Runs after sharedPreferences is set, which it reads and writes.
        StoreFirstInstallVersionCode();
        // 180000 ms after start, on the main thread, the rate flag turns true.
        new Handler(Looper.getMainLooper()).postDelayed(() -> TimeInAppMoreThanLimitTimeForRate = true, TIME_IN_APP_FOR_RATE_MS);
    }

    private void StoreFirstInstallVersionCode() {
        // Stays 0 if the package cannot be looked up.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Written only when no value exists, so updates keep the first one: installing with code
        // 5, then updating to 7, still reads 5.
        if (!sharedPreferences.contains(KEY_FIRST_INSTALL_VERSION_CODE))
            sharedPreferences.edit().putInt(KEY_FIRST_INSTALL_VERSION_CODE, versionCode).apply();
        FirstInstallBgVersionCode = sharedPreferences.getInt(KEY_FIRST_INSTALL_VERSION_CODE, versionCode);
    }

    public static AppClass getAppClassInstance() {
        return appClassInstance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public static Picasso getPicassoInstance() {
        return picassoInstance;
    }

    public static RingtonesDatabase getRigtonesDatabase() {
        return ringtonesDatabase;
    }

    public static RingtonesSearchDatabase getRingtonesSearchDatabase() {
        return ringtonesSearchDatabase;
    }

    public static WallpapersDatabase getWallapersDatabase() {
        return wallpapersDatabase;
    }

    public static AppOpenManagerOnResume getAppOpenManager() {
        return appOpenManager;
    }

    /**
     * Spaces and colons become underscores, as Firebase event names allow neither; never throws.
     */
    public static void LogEventUsingFirebase(Context context, String eventName) {
        try {
            // E.g. "rate dialog:yes" is logged as "rate_dialog_yes" and also stored under
            // event_name in the event's bundle; a null name throws inside the try and nothing is
            // logged.
            eventName = eventName.replace(" ", "_").replace(":", "_");
            Bundle eventBundle = new Bundle();
            eventBundle.putString("event_name", eventName);
            FirebaseAnalytics.getInstance(context).logEvent(eventName, eventBundle);
        } catch (Exception ignored) {
        }
    }
}
