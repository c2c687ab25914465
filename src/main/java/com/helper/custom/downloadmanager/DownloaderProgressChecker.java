package com.helper.custom.downloadmanager;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

/**
 * Polls the DownloadManager on the main thread and reports every pending, running or paused
 * download with its link and its progress as a fraction from 0 to 1. Polling ends by itself when
 * no download is left.
 */
public class DownloaderProgressChecker {

    private static final long CHECK_INTERVAL_MS = 300;

    public interface DownloadProgreesCheckerInterface {
        void ProgressChanged(long dmID, String downloadLink, double progress);

        DownloadManager retunDownloadManager();
    }

    private DownloadProgreesCheckerInterface downloadProgreesCheckerInterface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself only while a download is active, so an empty query ends the loop without
     * stopProgressChecker.
     */
    private final Runnable progressCheck = new Runnable() {
        @Override
        public void run() {
            if (ReportActiveDownloads()) {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    public void setDownloadProgreesCheckerInterface(DownloadProgreesCheckerInterface downloadProgreesCheckerInterface) {
        this.downloadProgreesCheckerInterface = downloadProgreesCheckerInterface;
    }

    /**
     * Called on resume and by every new download; a running check is restarted, not doubled.
     */
    public void startProgressChecker() {
        // Removing first keeps a single chain of callbacks. Two chains would double the polling
        // rate.
        handler.removeCallbacks(progressCheck);
        handler.post(progressCheck);
    }

    public void stopProgressChecker() {
        handler.removeCallbacks(progressCheck);
    }

    /**
     * Returns whether any download is still active. A download whose size is not known yet
     * reports 0.
     */
    private boolean ReportActiveDownloads() {
        DownloadManager.Query query = new DownloadManager.Query();
        // The statuses are bit flags, so OR-ing them selects all three. Finished and failed
        // downloads drop out and no longer keep polling alive.
        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED);
        // The interface must be set before startProgressChecker. This query runs on the main
        // thread every 300 ms.
        Cursor cursor = downloadProgreesCheckerInterface.retunDownloadManager().query(query);
        boolean anyActive = false;
        try {
            while (cursor.moveToNext()) {
                anyActive = true;
                long dmID = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                String downloadLink = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long bytesSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // E.g. 1,500 of 6,000 bytes gives 0.25. A total of -1 (size unknown) or 0 gives 0
                // instead of a division.
                double progress = totalBytes > 0 ? (double) bytesSoFar / totalBytes : 0;
                downloadProgreesCheckerInterface.ProgressChanged(dmID, downloadLink, progress);
            }
        } finally {
            cursor.close();
        }
        return anyActive;
    }
}
