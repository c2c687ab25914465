/*
 * Wraps the system DownloadManager for category package downloads. StartDownload enqueues a
 * request and starts a DownloaderProgressChecker, whose progress callbacks are passed on to the
 * listener set through setCustomDownloadManagerInterface; onResume and onPause start and stop that
 * checker. The cancel methods query the system downloads that are neither failed nor successful
 * and remove them. CancelAllDownloadsThatAreNotFoundInLastJsonVersion removes only those not
 * assigned to a current category, then clears the downloading flag in default shared preferences
 * for categories flagged as both downloading and unzipping.
 */
package com.helper.custom.downloadmanager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.notifs.downloadstate.DownloadStateNotifs;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomDownloadManager {

    private DownloadManager downloadManager;
    Context context;
    private DownloaderProgressChecker downloaderProgressChecker;
    public DownloadManager getDownloadManager(){
        return downloadManager;
    }
    CustomDownloadManagerInterface customDownloadManagerInterface;
    public void setCustomDownloadManagerInterface(CustomDownloadManagerInterface customDownloadManagerInterface){
        this.customDownloadManagerInterface=customDownloadManagerInterface;
    }

    private static CustomDownloadManager customDownloadManager;

    public CustomDownloadManager(Context context) {
        this.context = context;
        // The static field holds the most recently constructed instance; each new instance
        // overwrites it.
        customDownloadManager = this;
        // The service comes from the application context, not from the context passed in.
        downloadManager = (DownloadManager) AppClass.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
        downloaderProgressChecker=new DownloaderProgressChecker();
        downloaderProgressChecker.setDownloadProgreesCheckerInterface(new DownloaderProgressChecker.DownloadProgreesCheckerInterface() {
            @Override
            public void ProgressChanged(long dmID, String downloadLink, double progress) {
                // The listener is used without a null check, so it must be set before the checker
                // reports any progress.
                customDownloadManagerInterface.ProgressChanged(dmID,downloadLink,progress);
            }

            @Override
            public DownloadManager retunDownloadManager() {
                return downloadManager;
            }

        });

    }
    public void StartProgressChecker(){
        downloaderProgressChecker.startProgressChecker();
    }
    public void StopProgressChecker(){
        downloaderProgressChecker.stopProgressChecker();
    }
    public void onResume() {
        StartProgressChecker();
    }
    public void onPause() {
        StopProgressChecker();
    }
    /**
     * Returns the system download ID, or -1 when building or enqueueing the request throws. In
     * that case it broadcasts the failure action with the link as an extra, and shows an error
     * notification only when MainActivity.ActResumed is false.
     */
    public long StartDownload(String link, String categoryName) {
        long downloadID = -1;
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
            // Bitwise OR of the flags, so the download may run over either Wi-Fi or mobile data.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setTitle(AppClass.getAppContext().getString(R.string.app_name));
            request.setDescription(categoryName);
            downloadID = downloadManager.enqueue(request);
            // Polling is started after each enqueue, even if onPause stopped it earlier.
            downloaderProgressChecker.startProgressChecker();
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction("ACTION_DOWNLOAD_RECIVER_ACTIVITY_FAILEDcom.bestringtonesapps.notificationsounds");
            intent.putExtra("KEY_BUNDLE_RECEIVER_ACTIVITY_URL", link);
            context.sendBroadcast(intent);
            CategoryModel categoryModel = Utils.ReturnCategoryModelFromUrl(context, link);
            if (!MainActivity.ActResumed) {
                DownloadStateNotifs.ShowNotif(context, categoryModel, DownloadStateNotifs.DOWNLOAD_STATE_NOTIF.ERROR);
            }
        }
        return downloadID;
    }

    public void CancelDownload(long downloadID) {
        try {
            // Any exception is swallowed, so an unknown or already removed ID is silently ignored.
            downloadManager.remove(downloadID);
        } catch (Exception e) {}
    }

    public void CancelAllDownloads() {
        try {
            // Status constants are bit flags, so the complement keeps the pending, running and
            // paused bits set.
            DownloadManager.Query query = new DownloadManager.Query();
            // every status except failed and successful
            query.setFilterByStatus(~(DownloadManager.STATUS_FAILED
                    | DownloadManager.STATUS_SUCCESSFUL));

            Cursor cur = downloadManager.query(query);
            // An empty cursor makes moveToFirst false and nothing is removed. Each remove has its
            // own try, so one failure does not stop the loop.
            if (cur.moveToFirst()) {
                do {
                    long dmID = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_ID));
                    try {
                        downloadManager.remove(dmID);
                    }catch (Exception e){}
                } while (cur.moveToNext());
            }
            cur.close();
        } catch (Exception e) {}
    }

    public void CancelAllDownloadsThatAreNotFoundInLastJsonVersion(Context context) {
        try {
            // Only the category values are used; the integer keys are dropped. The stop step runs
            // before the unmark step, and an exception in either ends the method silently.
            HashMap<Integer, CategoryModel> categoryHashMap = Utils.ReturnFinalHashMapCategories(context);
            ArrayList<CategoryModel> categoryModelArrayList = new ArrayList<>();
            for (int keyCategoryId : categoryHashMap.keySet()) {
                categoryModelArrayList.add(categoryHashMap.get(keyCategoryId));
            }
            StopDownloadOfNotFoundCategories(categoryModelArrayList);
            UnMarkUnzippingStateForAllCategories(categoryModelArrayList);
        } catch (Exception e) {
        }
    }

    /**
     * For each active download, scans the categories linearly and removes the download when no
     * category's assigned ID equals it. With active IDs 5 and 9 and categories assigned 5 and -1,
     * only 9 is removed.
     */
    private void StopDownloadOfNotFoundCategories(ArrayList<CategoryModel> categoryModelArrayList) {
        DownloadManager.Query query = new DownloadManager.Query();
        // every status except failed and successful
        query.setFilterByStatus(~(DownloadManager.STATUS_FAILED
                | DownloadManager.STATUS_SUCCESSFUL));
        Cursor cur = downloadManager.query(query);
        if (cur.moveToFirst()) {
            do {
                long dmID = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_ID));
                boolean foundInLastJsonVersion = false;
                for (CategoryModel categoryModel : categoryModelArrayList) {
                    if (categoryModel.getAssignedDMID() == dmID) {
                        foundInLastJsonVersion = true;
                        break;
                    }
                }
                if (!foundInLastJsonVersion) {
                    try {
                        downloadManager.remove(dmID);
                    }catch(Exception e){}
                }
            } while (cur.moveToNext());
        }
        cur.close();
    }

    /**
     * Only categories flagged both downloading and unzipping get their downloading flag set to
     * false and the in-memory model's assigned ID reset to -1. The unzipping flag itself is left
     * unchanged, and categories that are only downloading are skipped.
     */
    private void UnMarkUnzippingStateForAllCategories(ArrayList<CategoryModel> categoryModelArrayList) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        for (CategoryModel categoryModel : categoryModelArrayList) {

            boolean currentlyDownloading = sharedPreferences.getBoolean(Utils.GenerateDownloadKeyFromLink(categoryModel.getPackageUrl()), false);
            if (currentlyDownloading) {
                boolean unziping = sharedPreferences.getBoolean(Utils.GenerateUnzipingStateKeyFromLink(categoryModel.getPackageUrl()), false);
                if (unziping) {
                    sharedPreferences.edit().putBoolean(Utils.GenerateDownloadKeyFromLink(categoryModel.getPackageUrl()),false).apply();
                    categoryModel.setAssignedDMID(-1);
                }
            }
        }
    }
    /**
     * Receives the system download ID, the link and the progress value forwarded from the progress
     * checker.
     */
    public interface CustomDownloadManagerInterface{
        public void ProgressChanged(long DMID, String downloadLink, double progress);
    }
}
