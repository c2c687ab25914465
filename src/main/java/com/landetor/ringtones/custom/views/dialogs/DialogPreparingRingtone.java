/*
 * Downloads one ringtone's sound file while showing progress, then hands the item, now holding the
 * local file path, to the host and closes. The item is stored in the fragment arguments. The
 * completion callback must be set through the setter before showing, or the dialog closes at once.
 * Taps on the outer area are ignored, the cancel button closes the dialog, and every dismissal
 * cancels the download.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.R;
import com.helper.custom.downloadmanager.DownloadRingtoneHelper;

public class DialogPreparingRingtone extends ParrentClassDialog {

    RelativeLayout colider;
    View cancelBtn;
    ProgressBar progressBar;
    DialogPreparingRTInterface dialogInterface;
    DownloadRingtoneHelper downloadRingtoneHelper;
    private RingtoneItem ringtoneItem;
    public static String PREPARE_RINGTONE_DIALOG = "PREPARE_RINGTONE_DIALOG";
    private static String parcelableKey = "dialog_parcelable_key";


    public void setDialogInterface(DialogPreparingRTInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }




    public DialogPreparingRingtone() {
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }
    public static DialogPreparingRingtone newInstance(RingtoneItem ringtoneItem) {
        DialogPreparingRingtone dialogPreparingRingtone = new DialogPreparingRingtone();

        Bundle extras = new Bundle();
        extras.putParcelable(parcelableKey, ringtoneItem);
        dialogPreparingRingtone.setArguments(extras);

        return dialogPreparingRingtone;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_streaming_ringtone, container);

        if (dialogInterface == null) {
            CloseDialog();
            return null;
        }

        // Read before InitDialog and InitDownloadHelper, because both the helper's callbacks and
        // the file name passed to execute come from this item.
        ringtoneItem = getArguments().getParcelable(parcelableKey);
        // The views are set up before the download starts, so progressBar exists when the first
        // SetProgress call arrives.
        InitDialog(view);
        InitDownloadHelper();

        return view;
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first and the download is cancelled afterwards, whether the
        // dialog was closed by the cancel button or after finishing.
        super.onDismiss(dialog);
        StopDownload();
    }

    private void InitDownloadHelper() {

        downloadRingtoneHelper = new DownloadRingtoneHelper();
        downloadRingtoneHelper.setDownloadRingtoneHelperInterface(new DownloadRingtoneHelper.DownloadRingtoneHelperInterface() {
            @Override
            public void DownloadStarted() {
                Log.i("ringtone_downlaod", "DownloadStarted ");
            }

            @Override
            public void SetProgress(int downloadPercentage) {
                // The helper's percentage is passed straight to the bar.
                progressBar.setProgress(downloadPercentage);
            }

            @Override
            public void DownloadFinished(String pathOfRington) {
                Log.i("ringtone_downlaod", "DownloadFinished " + ringtoneItem.getRingtoneName("en"));
                // The path is stored on the item before the host receives it. Closing afterwards
                // runs StopDownload on a helper that has already finished.
                ringtoneItem.setSoundFilePath(pathOfRington);
                dialogInterface.DownloadFinished(ringtoneItem);
                CloseDialog();
            }
        });

        downloadRingtoneHelper.execute(ringtoneItem.getSoundFileName());

    }


    private void InitDialog(View view) {

        progressBar = (ProgressBar) view.findViewById(R.id.progressBarDownloadRingtone);

        colider = (RelativeLayout) view.findViewById(R.id.colider_dialog);
        // This empty listener swallows taps on the outer area, so unlike the category dialogs, a
        // tap outside does not close this one.
        colider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });



    }

    public void CloseDialog() {
        dismissAllowingStateLoss();
    }

    public interface DialogPreparingRTInterface {
       void DownloadFinished(RingtoneItem ringtoneItem);
    }

    /**
     * cancel(true) may interrupt the running task. A dialog closed before it made one has none.
     */
    private void StopDownload() {
        if (downloadRingtoneHelper != null)
            downloadRingtoneHelper.cancel(true);
        // Set to null so a repeated StopDownload finds no helper and skips the cancel.
        downloadRingtoneHelper = null;
    }
}
