/*
 * Fetches one ringtone file from the URL given as the first execute argument into the local path
 * Utils derives from that URL, and reports to a listener. If the file already exists its path is
 * returned without calling DownloadStarted. Otherwise DownloadStarted and each SetProgress call
 * run on the background thread, and DownloadFinished runs on the main thread with the path, or
 * with null after any failure. The listener is used without null checks, so it must be set before
 * execute.
 */
package com.helper.custom.downloadmanager;

import android.os.AsyncTask;
import android.util.Log;

import com.landetor.template.AppClass;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.helper.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadRingtoneHelper extends AsyncTask<String, Integer, String> {
    public interface DownloadRingtoneHelperInterface {
        public void SetProgress(int progress);

        public void DownloadStarted();
        public void DownloadFinished(String localFilePath);
    }

    public DownloadRingtoneHelperInterface downloadRingtoneHelperInterface;

    public void setDownloadRingtoneHelperInterface(DownloadRingtoneHelperInterface downloadRingtoneHelperInterface) {
        this.downloadRingtoneHelperInterface = downloadRingtoneHelperInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.i("ringtone_downlaod", "onPreExecute");
    }

    @Override
    protected String doInBackground(String... params) {
        // Any exception below makes the method return null instead of this path.
        String localFilePath = "";
        try {
            Log.i("ringtone_downlaod", "doInBackground ");
            localFilePath = Utils.ReturnRingtoneFileLocalPath(AppClass.getAppContext(), params[0]);
            // A file already present is reused as is; on failure the catch block deletes the file,
            // so an incomplete file is not found here on a later run.
            if (new File(localFilePath).exists()) {
                return localFilePath;
            } else {
                Log.i("ringtone_downlaod", "DownloadStarted");
                // Called from the worker thread, so listener code that touches views must switch
                // threads itself.
                downloadRingtoneHelperInterface.DownloadStarted();
            }
            Log.i("ringtone_downlaod", "doInBackground 1 " + params[0]);
            URL link = new URL(params[0]);                   //File location
            // This connection only supplies the content length; the bytes are read from a separate
            // stream opened on the same URL below.
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(link.openConnection());
            connection.connect();
            Log.i("ringtone_downlaod", "doInBackground 2 ");
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();
            // download the file
            Log.i("ringtone_downlaod", "doInBackground ");
            Log.i("ringtone_downlaod", "localPath " + localFilePath);
            // Output stream to write file; both streams are closed on success and on error
            try (InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(link), 1024);
                 OutputStream output = new FileOutputStream(localFilePath)) {

                // The 1024-byte buffer matches the buffered stream's size; each read may return
                // fewer bytes, and only count bytes are written.
                byte data[] = new byte[1024];

                long total = 0;
                int count = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percentage of bytes received: 512 of 2048 gives 25. It is called on the
                    // background thread, not through publishProgress, and only for a known length.
                    if (fileLength > 0)
                        setProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
            }

            return localFilePath;
        } catch (Exception e) {
            Log.e("ringtone_downlaod ", "error " + e.getMessage());
            try {

                // The path is computed again because the exception may have been thrown before or
                // during the first computation.
                String localPath = Utils.ReturnRingtoneFileLocalPath(AppClass.getAppContext(), params[0]);
                File file = new File(localPath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception ex) {
                Log.e("ringtone_downlaod", "error 2" + e.getMessage());
            }
            Log.e("ringtone_downlaod ", "error " + e.getMessage());
        }
        return null;
    }

    /**
     * Runs on whatever thread calls it, here the background thread.
     */
    private void setProgress(int progress) {
        downloadRingtoneHelperInterface.SetProgress(progress);
    }

    @Override
    protected void onPostExecute(String localFilePath) {
        super.onPostExecute(localFilePath);
        // Runs on the main thread; a null path signals that the download failed.
        downloadRingtoneHelperInterface.DownloadFinished(localFilePath);
    }

}
