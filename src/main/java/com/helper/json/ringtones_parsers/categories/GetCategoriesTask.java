package com.helper.json.ringtones_parsers.categories;

import android.content.Context;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.helper.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

/**
 * Downloads the categories JSON to a fixed file in the app data directory and stores its text in
 * preferences on the main thread, under the key CategoriesJsonParser reads.
 */
public class GetCategoriesTask extends AsyncTask<Void, Object, Object> {
    private static final String LOG_TAG = GetCategoriesTask.class.getSimpleName();
    Context context;
    String requestUrl = "";
    File jsonFileDirectory;

    public GetCategoriesTask(Context context, String requestUrl) {
        this.requestUrl = requestUrl;
        this.context = context;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected Object doInBackground(Void... params) {
        // A null data directory gives the path "null/categories_json", since string joining turns
        // null into "null".
        String mainDirectory = ReturnFileFinalPath(context);
        jsonFileDirectory = new File(mainDirectory);
        jsonFileDirectory.mkdirs();
        String path = mainDirectory + File.separator + "categories.json";
        try {
            URL url = new URL(requestUrl);
            // Tags this thread's sockets by thread ID so their traffic can be told apart in
            // network statistics.
            TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
            URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.connect();

            // The stream is opened again from the URL, separately from the connection above, so
            // the body is fetched on a second request.
            // Each download overwrites the same file; a failure midway leaves a partial file, but
            // no path is saved then. Both streams are closed either way.
            try (InputStream inputStream = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);
                 OutputStream output = new FileOutputStream(path)) {
                Utils.copyFile(inputStream, output);
                output.flush();
            }
            // Only a finished copy returns its text; any exception yields null and leaves the
            // stored preference as it was.
            try (Scanner scanner = new Scanner(new File(path), "UTF-8")) {
                return scanner.useDelimiter("\\A").next();
            }

        } catch (Exception e) {
            Log.i(LOG_TAG, "error--> " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result != null) {
            String categoriesJson = (String) result;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("KEY_SHARED_PREFS_CATEGORIES_JSON_VER2", categoriesJson).apply();
        }
    }

    public void StopTask() {
        try {
            cancel(true);
        } catch (Exception e) {

        }
    }

    private String ReturnFileFinalPath(Context context) {
        String fullPathFile = null;
        try {
            String dataDir = Utils.getDataDir(context);
            fullPathFile = dataDir + File.separator + "categories_json";
        } catch (Exception e) {

        }
        return fullPathFile;
    }

}
