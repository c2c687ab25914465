/*
 * Reacts to system DownloadManager broadcasts for downloaded packages. On completion it looks up
 * the finished download by id. On success it stores flags in default shared preferences, keyed
 * from the source URL, broadcasts a success action with that URL, then unzips the local file. On
 * failure it stores false, broadcasts a failure action, and may show an error notification. A
 * notification click opens MainActivity in a new task.
 */
package com.helper.custom.downloadmanager.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.helper.custom.downloadmanager.asyncunziper.AsyncUnziper;
import com.helper.notifs.downloadstate.DownloadStateNotifs;
import com.helper.utils.Utils;

public class DownloadCategoryPackageReceiver extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive and read by the helper methods, so they only work after
     * onReceive has run.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        this.context = context;

        DownloadManager downloadManager = (DownloadManager) AppClass.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = null;
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // If the extra is missing, id 0 is queried; a cursor with no rows skips all handling.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            cursor = downloadManager.query(query);
            // The query filters by a single id, so only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                String downloadedPackageUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String downloadedUrl = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                // Other statuses such as pending, running or paused change no preferences and send
                // no broadcast.
                if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
                    SetUrlDownloaded(downloadedUrl, downloadedPackageUri);
                } else if (DownloadManager.STATUS_FAILED == cursor.getInt(columnIndex)) {
                    SetUrlFailedToDownload(downloadedUrl);
                }
            }
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            Intent newIntent = new Intent(AppClass.getAppContext(), MainActivity.class);
            // NEW_TASK is needed because the activity is started from an application context, not
            // from an activity.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppClass.getAppContext().startActivity(newIntent);
        }
        try {
            // The cursor stays null for notification clicks and other actions, so it is only
            // closed when a query ran.
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception exception) {
        }
    }

    private void SetUrlDownloaded(String url, String downloadedPackageUri) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Both the download flag and the unzipping-state flag are set true before unzipping
        // begins.
        pref.edit().putBoolean(Utils.GenerateDownloadKeyFromLink(url), true).apply();
        pref.edit().putBoolean(Utils.GenerateUnzipingStateKeyFromLink(url), true).apply();

        // The broadcast carries the source URL so listeners can match it to their item, and it is
        // sent before unzipping starts.
        Intent intent = new Intent();
        intent.setAction("ACTION_DOWNLOAD_RECIVER_ACTIVITY_SUCCSESScom.bestringtonesapps.notificationsounds");
        intent.putExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL", url);
        context.sendBroadcast(intent);
        UnzipPackage(url, downloadedPackageUri);
    }

    private void SetUrlFailedToDownload(String downloadedUrl) {
        // Only the download flag is set false here; the unzipping-state key is left unchanged.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(Utils.GenerateDownloadKeyFromLink(downloadedUrl), false).apply();

        Intent intent = new Intent();
        intent.setAction("ACTION_DOWNLOAD_RECIVER_ACTIVITY_FAILEDcom.bestringtonesapps.notificationsounds");
        intent.putExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL", downloadedUrl);
        context.sendBroadcast(intent);
        CategoryModel categoryModel = Utils.ReturnCategoryModelFromUrl(context, downloadedUrl);
        // The error notification is shown only while MainActivity is not resumed.
        if(!MainActivity.ActResumed)
            DownloadStateNotifs.ShowNotif(context, categoryModel, DownloadStateNotifs.DOWNLOAD_STATE_NOTIF.ERROR);
    }


    public void UnzipPackage(String url, String downloadedPackageUri) {
        // Hands the URL and the local file URI to AsyncUnziper; its result is not checked here.
        new AsyncUnziper(context, url, downloadedPackageUri).execute();
    }


}
