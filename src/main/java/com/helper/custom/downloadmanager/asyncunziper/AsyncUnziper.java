/*
 * Unpacks a downloaded category package and records the outcome. doInBackground opens the local
 * URI through the content resolver, passes the stream to ZipManager.UnzipCategory, and then,
 * whatever the result, stores -1 as the link's assigned download ID. Back on the main thread,
 * success leads, only while the link's downloading flag is still set, to parsing the ringtones
 * into the database, clearing the unzipping flag, broadcasting success, notifying and logging
 * analytics. Failure, or a parse yielding no ringtones, clears the downloading flag, broadcasts
 * failure and may show an error notification.
 */
package com.helper.custom.downloadmanager.asyncunziper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.flurry.android.FlurryAgent;
import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;
import com.helper.notifs.downloadstate.DownloadStateNotifs;
import com.helper.utils.Utils;
import com.helper.zipFileHelper.ZipManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AsyncUnziper extends AsyncTask {
    /**
     * Content URI string of the downloaded zip, opened through the content resolver.
     */
    String localUri;
    public String getDownloadLinkUri() {
        return downloadLinkUri;
    }

    /**
     * Remote link that keys the shared preference flags and the broadcast extras.
     */
    String downloadLinkUri;
    /**
     * Written on the worker thread and read in onPostExecute, which decides by this field rather
     * than by its parameter; both hold the same value.
     */
    boolean succsess = false;
    Context context;

    public AsyncUnziper(Context context, String downloadLinkUri, String localUri) {
        this.context = context;
        this.downloadLinkUri = downloadLinkUri;
        this.localUri = localUri;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            Uri zipFile = Uri.parse(localUri);
            InputStream iStream = context.getContentResolver().openInputStream(zipFile);
            // Any exception, such as an unopenable URI, leaves the flag false.
            succsess = ZipManager.UnzipCategory(context, downloadLinkUri, iStream);
        } catch (Exception e) {
        }
        // Runs after both success and failure, so the stored download ID is cleared either way.
        sharedPreferences.edit().putLong(Utils.GenerateAssignedKeyFromLink(downloadLinkUri),-1).apply();
        return succsess;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reset on the main thread before each run.
        succsess = false;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Object success) {
        super.onPostExecute(success);
        if (succsess) {
            SetUrlUnziped(downloadLinkUri);
        } else {
            SetUrlFailedToDownload(downloadLinkUri);
        }
    }

    /**
     * If the downloading flag was cleared meanwhile, nothing further happens: no database fill, no
     * broadcast, and the unzipping flag stays as it is.
     */
    private void SetUrlUnziped(String downloadUri) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean downloading = sharedPreferences.getBoolean(Utils.GenerateDownloadKeyFromLink(downloadUri), false);
        if (downloading) {
            FillDatabaseWithRingtones(downloadUri);
        }
    }

    /**
     * Clears only the unzipping flag; the downloading flag is not changed here.
     */
    private void FinishedWorkingWithCategory(String downloadUri) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean(Utils.GenerateUnzipingStateKeyFromLink(downloadUri), false).apply();
        Intent intent = new Intent();
        intent.setAction("ACTION_UNZIP_RECIVER_ACTIVITY_SUCCSESScom.bestringtonesapps.notificationsounds");
        intent.putExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL", downloadUri);
        context.sendBroadcast(intent);
        //Trying to display notification
        CategoryModel categoryModel = Utils.ReturnCategoryModelFromUrl(context, downloadUri);
        if (!MainActivity.ActResumed) {
            DownloadStateNotifs.ShowNotif(context, categoryModel, DownloadStateNotifs.DOWNLOAD_STATE_NOTIF.SUCCSESS);
        }
        // Event names embed the English name, so a category named Rock logs
        // category_Rock_finished.
        String categoryName = categoryModel.getCategoryName("en");
        AppClass.LogEventUsingFirebase(context, "category_" + categoryName + "_finished");
        LogCategoryDownloadFinishedFlurry(categoryName);
    }

    private void SetUrlFailedToDownload(String downloadUri) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the downloading flag is cleared; the unzipping flag is left untouched.
        sharedPreferences.edit().putBoolean(Utils.GenerateDownloadKeyFromLink(downloadUri), false).apply();
        Intent intent = new Intent();
        intent.setAction("ACTION_DOWNLOAD_RECIVER_ACTIVITY_FAILEDcom.bestringtonesapps.notificationsounds");
        intent.putExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL", downloadUri);
        context.sendBroadcast(intent);

        // Wrapped so a failed category lookup or notification does not escape onPostExecute.
        try {
            CategoryModel categoryModel = Utils.ReturnCategoryModelFromUrl(context, downloadUri);
            if (!MainActivity.ActResumed) {
                DownloadStateNotifs.ShowNotif(context, categoryModel, DownloadStateNotifs.DOWNLOAD_STATE_NOTIF.ERROR);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ringtones are parsed as local path items; a null or empty list is treated as a failure and
     * routed to SetUrlFailedToDownload.
     */
    private void FillDatabaseWithRingtones(String downloadLink) {
        ArrayList<RingtoneItem> ringtoneItems = RingtonesJsonParser.GetRingtonesFromJson(context, downloadLink,
                RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);

        if (ringtoneItems != null && ringtoneItems.size() > 0) {
            AppClass.getRigtonesDatabase().InsertRingtonesInDatabase(context, ringtoneItems);
            FinishedWorkingWithCategory(downloadLink);
        } else {
            SetUrlFailedToDownload(downloadLink);
        }
    }

    /**
     * Logs a Flurry event named category with the category name as its parameter; any exception
     * from the SDK is swallowed.
     */
    public void LogCategoryDownloadFinishedFlurry(String categoryName) {
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("category_download_finished", categoryName);
        try {
            FlurryAgent.logEvent("category", eventParams);
        } catch (Exception e) {
        }
    }
}
