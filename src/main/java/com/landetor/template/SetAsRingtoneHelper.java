/*
 * Carries one pending request (item, target type and, for a contact, the picked contact) through a
 * chain of checks in Continue(): contacts permission, storage permission before Android 10, the
 * write-settings grant for system sounds, then a contact pick. Each check the user must answer
 * starts a request and returns. OnRequestPermissionsResult and OnActivityResult, forwarded by
 * MainActivity, re-enter Continue(), which runs every check again from the top. A streaming item
 * is first downloaded through DialogPreparingRingtone. SetSound clears the pending item, copies
 * the sound into MediaStore, applies it to the system setting or the contact and then posts a
 * local broadcast and an ad; any failure shows a toast.
 */
package com.landetor.template;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.helper.userpermissions.UserPermisionsHelper;
import com.helper.utils.Utils;
import com.landetor.ringtones.custom.views.dialogs.DialogPreparingRingtone;
import com.landetor.ringtones.models.RingtoneItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sets a ringtone item as the phone ringtone, a contact's ringtone, the notification sound or the
 * alarm: the sound goes into MediaStore as that kind of sound, then into the system setting or the
 * contact. Each step that waits for the user (permission, settings screen, contact picker) or for a
 * streaming download comes back through MainActivity and carries on with Continue().
 */
public class SetAsRingtoneHelper {

    /**
     * 0 lies outside the RingtoneManager TYPE_ constants used for the other three targets, so one
     * int can select among all four.
     */
    public static final int SET_AS_CONTACT = 0;
    /**
     * MainActivity must route these request codes to OnActivityResult.
     */
    static final int WRITE_SETTINGS_REQUEST_CODE = 2002;
    static final int PICK_CONTACT_REQUEST_CODE = 2003;

    private final MainActivity activity;
    private final UserPermisionsHelper userPermisionsHelper;
    /**
     * State of the one request in progress; a null pendingItem means nothing waits, and results
     * that arrive then are ignored.
     */
    private RingtoneItem pendingItem;
    private int pendingType;
    private Uri pendingContactUri;

    public SetAsRingtoneHelper(MainActivity activity) {
        this.activity = activity;
        userPermisionsHelper = new UserPermisionsHelper(activity);
    }

    /**
     * type is RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION, TYPE_ALARM or SET_AS_CONTACT.
     */
    public void SetAs(RingtoneItem ringtoneItem, int type) {
        pendingItem = ringtoneItem;
        pendingType = type;
        // Cleared so that each new contact request opens the picker instead of reusing the
        // previous contact.
        pendingContactUri = null;
        Continue();
    }

    private void Continue() {
        // Asked first because SetSound writes the CUSTOM_RINGTONE column into the picked contact.
        if (pendingType == SET_AS_CONTACT && !userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST)) {
            // The answer comes back through OnRequestPermissionsResult, or through
            // OnActivityResult under the same request code.
            userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST, "", 1);
            return;
        }
        // Before Android 10 the sound file has to be written to shared storage for MediaStore.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)) {
            userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST, "", 1);
            return;
        }
        // Only system sounds need this grant, for RingtoneManager.setActualDefaultRingtoneUri; a
        // contact ringtone goes through the contacts provider, and before Android 6 no grant is
        // asked.
        if (pendingType != SET_AS_CONTACT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName())), WRITE_SETTINGS_REQUEST_CODE);
            return;
        }
        // OnActivityResult stores the picked contact and calls back, after which this check
        // passes.
        if (pendingType == SET_AS_CONTACT && pendingContactUri == null) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT_REQUEST_CODE);
            return;
        }
        // The dialog downloads the stream and hands back the item; a null file path is treated as
        // a failed download.
        if (pendingItem.IsStreamingRingtone()) {
            DialogPreparingRingtone dialog = DialogPreparingRingtone.newInstance(pendingItem);
            dialog.setDialogInterface(new DialogPreparingRingtone.DialogPreparingRTInterface() {
                @Override
                public void DownloadFinished(RingtoneItem ringtoneItem) {
                    if (ringtoneItem.getSoundFilePath() == null)
                        Failed();
                    else
                        SetSound(ringtoneItem.getSoundFilePath());
                }
            });
            dialog.show(activity.getSupportFragmentManager(), DialogPreparingRingtone.PREPARE_RINGTONE_DIALOG);
            return;
        }
        // A downloaded file is copied from its path, and any other item from its raw resource.
        SetSound(pendingItem.getRingtone_type() == RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE ? pendingItem.getSoundFilePath() : null);
    }

    /**
     * A granted permission carries the waiting action on; a refusal drops it.
     */
    public void OnRequestPermissionsResult(int requestCode, boolean granted) {
        // Results with other request codes, or arriving when no request waits, are ignored.
        if (pendingItem == null || (requestCode != UserPermisionsHelper.sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST && requestCode != UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST))
            return;
        if (granted)
            Continue();
        else
            pendingItem = null;
    }

    /**
     * Back from the write-settings screen, the app details screen (permission request codes) or
     * the contact picker.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingItem == null)
            return;
        if (requestCode == PICK_CONTACT_REQUEST_CODE) {
            // A cancelled pick leaves the URI null and the request waiting until the next SetAs
            // replaces it.
            pendingContactUri = resultCode == MainActivity.RESULT_OK && data != null ? data.getData() : null;
            if (pendingContactUri != null)
                Continue();
        } else if (requestCode == WRITE_SETTINGS_REQUEST_CODE) {
            // Returning from the settings screen without the grant leaves the request waiting.
            if (Settings.System.canWrite(activity))
                Continue();
        } else if (requestCode == UserPermisionsHelper.sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST || requestCode == UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            // Carries on only if the permission is granted by the time the user comes back.
            if (userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode))
                Continue();
        }
    }

    /**
     * localPath is the sound file, or null for the item's raw resource.
     */
    private void SetSound(String localPath) {
        // Copied to locals and cleared before any work, so a late callback cannot run the same
        // request twice; pendingContactUri is left set for the update below.
        RingtoneItem ringtoneItem = pendingItem;
        int type = pendingType;
        pendingItem = null;
        try {
            Uri soundUri = InsertIntoMediaStore(ringtoneItem, type, localPath);
            if (type == SET_AS_CONTACT) {
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, soundUri.toString());
                activity.getContentResolver().update(pendingContactUri, values, null, null);
            } else {
                // Here type is passed on as the RingtoneManager type, which is why SET_AS_CONTACT
                // takes the other branch.
                RingtoneManager.setActualDefaultRingtoneUri(activity, type, soundUri);
            }
        } catch (Exception e) {
            // An exception from the copy or the update ends here with a toast and no broadcast.
            Failed();
            return;
        }
        // The extra tells which tone was set; TYPE_RINGTONE falls through to the last value.
        final String message = type == SET_AS_CONTACT ? "sContactRingtoneClikedLast"
                : type == RingtoneManager.TYPE_NOTIFICATION ? "sSmsNotificationClikedLast"
                : type == RingtoneManager.TYPE_ALARM ? "sAlarmToneClikedLast" : "sRingtoneClikedLast";
        // Posted, so that after a settings screen or the picker the activity has resumed and the
        // single ringtone view listens again.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("LOCAL_BROADCAST_RINGTONE_IS_SET").putExtra("message", message));
                activity.ShowSetAsRingtoneAd();
            }
        });
    }

    private Uri InsertIntoMediaStore(RingtoneItem ringtoneItem, int type, String localPath) throws Exception {
        String soundFileName = ringtoneItem.getSoundFileName();
        // Takes the text after the last dot: "bell.mp3" gives "mp3". A name without a dot yields
        // the whole name, because lastIndexOf returns -1 and substring starts at 0.
        String extension = soundFileName.substring(soundFileName.lastIndexOf('.') + 1);
        String title = ringtoneItem.getRingtoneName(MainActivity.currentLocale_two_letter);
        // SET_AS_CONTACT and TYPE_RINGTONE both use the Ringtones folder.
        String folder = type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                : type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES;

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, title + "." + extension);
        // MimeTypeMap returns null for an extension it does not know.
        values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        // For each of the four types SetAs takes, exactly one of the three sound flags is true; a
        // contact ringtone counts as a ringtone.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE || type == SET_AS_CONTACT);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        ContentResolver resolver = activity.getContentResolver();
        InputStream in = localPath != null ? new FileInputStream(localPath) : activity.getResources().openRawResource(ringtoneItem.getSoundFileRid());
        Uri soundUri;
        OutputStream out;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the folder is given as a relative path, MediaStore creates the file,
            // and the data is written through the returned URI.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
            soundUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            out = resolver.openOutputStream(soundUri);
        } else {
            // Before Android 10 the file is written directly into the public folder, and its path
            // is stored in the DATA column.
            File file = new File(Environment.getExternalStoragePublicDirectory(folder), title + "." + extension);
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            // Any existing MediaStore row for this path is deleted first, so setting the same
            // sound again does not add a second row for one file.
            resolver.delete(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            soundUri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
        }
        // Both streams are closed even when the copy throws; the exception still reaches the catch
        // in SetSound.
        try {
            Utils.copyFile(in, out);
        } finally {
            in.close();
            out.close();
        }
        return soundUri;
    }

    /**
     * Also drops a request that is still waiting, as when a streaming download returns no file
     * path.
     */
    private void Failed() {
        pendingItem = null;
        Toast.makeText(activity, R.string.set_as_failed, Toast.LENGTH_LONG).show();
    }
}
