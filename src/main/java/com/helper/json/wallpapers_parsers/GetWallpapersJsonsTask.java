/*
 * Downloads a zip of wallpaper JSON files from the content host in the background, unzips it
 * through ZipManager and records the result. StartwallapersTaskIfNeded executes the task only when
 * the downloaded-data flag is false and the last success is older than the update period.
 * doInBackground clears that flag before downloading. onPostExecute sets the flag back to true and
 * stores a fresh timestamp only when the unzip set the shared succsess field. Being an AsyncTask,
 * each instance can be executed only once.
 */
package com.helper.json.wallpapers_parsers;

import com.entry.EntryData;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.landetor.template.AppClass;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.helper.json.wallpapers_parsers.categories.WallpapersCategoriesJsonParser;
import com.helper.utils.Utils;
import com.helper.zipFileHelper.ZipManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class GetWallpapersJsonsTask extends AsyncTask {



    private static final String LAST_SUSSCESFULL_TIME_FOR_WALLPAPERS_JSON_CATEGORIES_UPDATE="LAST_SUSSCESFULL_TIME_WALLPAPERS_DATA_MIG_2";

    /**
     * Three days in milliseconds: 3*24*60*60*1000 = 259,200,000.
     */
    private static long TIME_PERIOD_FOR_UPDATE=3*24*60*60*1000;
    Context context;
    boolean succsess=false;
    /**
     * Default preferences of the given context; they hold the success timestamp, and the task
     * writes the valid flag here.
     */
    SharedPreferences sharedPreferences;

    public GetWallpapersJsonsTask(Context context) {
        super();
        this.context=context;
        this.sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void StartwallapersTaskIfNeded(){
         // The flag is read through AppClass.getSharedPreferences(); while it is true no download
         // starts, whatever the timestamp.
         boolean downloaded_internet_data_valid = AppClass.getSharedPreferences().getBoolean(WallpapersCategoriesJsonParser.downloaded_data_wallpapers_valid_key, false);

        if (!downloaded_internet_data_valid) {
            // With no stored success, the default -1 makes the difference roughly the current time
            // in milliseconds, far above the period, so a first run always starts.
            long lastsuccesfull_time = sharedPreferences.getLong(LAST_SUSSCESFULL_TIME_FOR_WALLPAPERS_JSON_CATEGORIES_UPDATE, -1);
            long timeDiffrence = System.currentTimeMillis() - lastsuccesfull_time;
            if (timeDiffrence > TIME_PERIOD_FOR_UPDATE) {
                this.execute();
            }
        }
    }


    @Override
    protected Object doInBackground(Object[] params) {

        SharedPreferences sPrefs = sharedPreferences;

        // Cleared first, so a download or unzip that throws or is cancelled leaves the data marked
        // invalid.
        sPrefs.edit().putBoolean(WallpapersCategoriesJsonParser.downloaded_data_wallpapers_valid_key, false).apply();

        String outputDir= Utils.ReturnWallapersJsonsZipDirectoryFinalPath(context);
        File fileDir = new File(outputDir);
        fileDir.mkdirs();

        // The zip is written inside the directory that is deleted after unzipping.
        String wantedOutputPath = outputDir + File.separator + "wallapers_jsons.zip";

        try {
            URL url = new URL(EntryData.ContentHost() + "/download/notsnd/jsons/wallpapers.zip");
            URLConnection conection = null;
            conection = url.openConnection();
            conection = (URLConnection) FirebasePerfUrlConnection.instrument(conection);
            conection.connect();
            conection.getContentLength();
            // The body is read through a second connection opened from the URL, not the one
            // connected above.
            // Both streams are closed whether the copy finishes or fails.
            try (InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);
                 OutputStream output = new FileOutputStream(wantedOutputPath)) {
                Utils.copyFile(input, output);
                output.flush();
            }


                FileInputStream fis = new FileInputStream(new File(wantedOutputPath));
                // The unzip result is the only thing that sets succsess; an exception before or
                // during it leaves it false.
                succsess = ZipManager.UnzipWallpaperJsons(context, fis);

                // Deletes the downloaded zip along with its directory; this step is skipped when
                // an earlier step throws.
                Utils.DeleteDirectory(fileDir);

            Log.i("test_wallpaper_database", "zip_task_wallpapers_prolaz_zavrsio sve uspesno");
        } catch (Exception e) {

        }

        return succsess;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        succsess=false;
    }


    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Reads the field rather than the returned object; both carry the same result.
        if (succsess) {
            SharedPreferences sPrefs = sharedPreferences;

            sPrefs.edit().putBoolean(WallpapersCategoriesJsonParser.downloaded_data_wallpapers_valid_key, true).apply();

            sPrefs.edit().putLong(LAST_SUSSCESFULL_TIME_FOR_WALLPAPERS_JSON_CATEGORIES_UPDATE, System.currentTimeMillis()).apply();
        }

    }

    public void StopTask(){
        try{
            // cancel(true) may interrupt the background thread, and a cancelled AsyncTask gets
            // onCancelled instead of onPostExecute, so nothing is marked valid.
            this.cancel(true);
        }catch (Exception e){

        }
    }
}
