/*
 * Checks and requests Android runtime permissions for two request codes: one for writing external
 * storage and one for reading and writing contacts. RequestUserPermission picks a path from two
 * things: the platform's rationale flag and a per-code refusal flag read from default
 * SharedPreferences. The path is the system permission dialog, the app's settings screen, or an
 * explanation dialog with a button to those settings. The request code goes along each path, so
 * the activity's permission-result or activity-result callback gets the result under the same
 * number. The explanationDialogShown flag is true while that explanation dialog is on screen.
 */
package com.helper.userpermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.landetor.template.R;

public class UserPermisionsHelper {

    /**
     * These codes choose which permissions to check or request. They are also passed unchanged to
     * requestPermissions and startActivityForResult, so results come back tagged with them.
     */
    public static final int sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST = 2000;
    public static final int sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST = 2001;
    /**
     * The full preference key is this prefix followed by the request code, for example the prefix
     * plus "2001" for contacts; a missing key reads as false.
     */
    public static final String SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX = "SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX";


    /**
     * Sentinel meaning the request code matched no known permission.
     */
    private final String userPermissionNotFound = "USER_PERMISSION_NOT_FOUND";
    SharedPreferences sp;
    private Activity activityInstance;
    public static final int PERSMISSION_REQUEST_FOR_RINGTONE = 0;
    public static final int PERSMISSION_REQUEST_FOR_WALLPAPERS = 1;
    /**
     * Index 0 is WRITE_CONTACTS and index 1 is READ_CONTACTS; the contacts check needs both
     * granted.
     */
    String[] contactPermissions = new String[]{android.Manifest.permission.WRITE_CONTACTS,
            android.Manifest.permission.READ_CONTACTS};
    /**
     * Set true just after the explanation dialog is shown and back to false by its dismiss
     * listener.
     */
    boolean explanationDialogShown = false;

    public boolean isExplanationDialogShown() {
        return explanationDialogShown;
    }

    public void setExplanationDialogShown(boolean explanationDialogShown) {
        this.explanationDialogShown = explanationDialogShown;
    }

    public UserPermisionsHelper(Activity aActivityInstance) {
        activityInstance = aActivityInstance;
        sp = PreferenceManager.getDefaultSharedPreferences(aActivityInstance);
    }

    /**
     * Returns true only when every permission behind the code is granted: one permission for
     * storage, both for contacts. Any other code returns false without asking the system.
     */
    public boolean CheckIfUserPermmisionGranted(final int aPermissionRequestCode) {
        String userPermissionName = userPermissionNotFound;
        switch (aPermissionRequestCode) {
            case sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST: {
                userPermissionName = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            }
            case sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST: {
                return (ContextCompat.checkSelfPermission(activityInstance, contactPermissions[0]) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activityInstance, contactPermissions[1]) == PackageManager.PERMISSION_GRANTED);
            }
        }
        if (userPermissionName.equals(userPermissionNotFound)) {
            return false;
        }
        return (ContextCompat.checkSelfPermission(activityInstance, userPermissionName) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * aFRequestCode chooses the fallback once the user has refused before and no rationale is due.
     * 0 opens the app settings screen directly, 1 shows the explanation dialog first, and any
     * other value does nothing. An unknown permission code returns with no action.
     */
    public void RequestUserPermission(final int aPermissionRequestCode, final String aMessageToShowToUser, final int aFRequestCode) {
        String[] userPermissionName = new String[0];
        switch (aPermissionRequestCode) {
            case sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST: {
                userPermissionName = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            }
            case sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST: {
                userPermissionName = new String[]{android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS};
                break;
            }
        }
        if (userPermissionName.length == 0) {
            return;
        }
        // Only the first permission is checked, so for contacts the rationale decision follows
        // READ_CONTACTS alone.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activityInstance, userPermissionName[0])) {
            ShowSystemDialogForPermission(userPermissionName, aPermissionRequestCode);
        } else {
            // With no rationale due and no stored refusal for this code, the system dialog is
            // shown; for example code 2000 reads the key built from the prefix and "2000".
            if (!sp.getBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + Integer.toString(aPermissionRequestCode), false)) {
                ShowSystemDialogForPermission(userPermissionName, aPermissionRequestCode);
            } else {
                if (aFRequestCode == 0) {
                    Log.i("permission_test", "permission code " + aPermissionRequestCode);
                    OpenApplicationDetailsForPermissions(aPermissionRequestCode);
                } else if (aFRequestCode == 1) {
                    ShowBackupDialogIfNotShownAgainChoosen(aPermissionRequestCode);
                }
            }
        }
    }


    /**
     * The activity's onRequestPermissionsResult receives the result under aPermissionRequestCode.
     */
    private void ShowSystemDialogForPermission(String[] aPermissionName, int aPermissionRequestCode) {
        ActivityCompat.requestPermissions(activityInstance, aPermissionName, aPermissionRequestCode);
    }

    /**
     * The message comes from a string resource with {{APP_NAME}} replaced by the app name; an
     * unknown code leaves it empty. Both buttons dismiss the dialog, which runs the dismiss
     * listener and clears explanationDialogShown.
     */
    private void ShowBackupDialogIfNotShownAgainChoosen(final int fRequestCode) {
        String permissionMessage = "";
        switch (fRequestCode) {
            case sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST: {
                permissionMessage = activityInstance.getString(R.string.permission_denial_of_write_external_storage_message).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name));
                break;
            }
            case sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST: {
                permissionMessage = activityInstance.getString(R.string.permission_denial_of_read_contacts_message).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name));
                break;
            }
        }

        new AlertDialog.Builder(activityInstance, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        setExplanationDialogShown(false);
                    }
                })
                .setTitle(activityInstance.getString(R.string.permission_required))
                .setMessage(permissionMessage)
                .setNegativeButton(activityInstance.getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(activityInstance.getString(R.string.open_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Opens this package's details screen in system settings, and the
                        // activity's onActivityResult later gets fRequestCode. If starting it
                        // throws, the error is ignored and the dialog still closes.
                        try {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + activityInstance.getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);

                            activityInstance.startActivityForResult(intent, fRequestCode);
                        } catch (Exception e) {
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
        // Set after show(), so the flag turns true once the dialog is up; its dismiss listener
        // turns it false again.
        setExplanationDialogShown(true);
    }

    /**
     * Opens the same settings screen as the dialog's positive button, without asking first; a
     * failure to start it is ignored.
     */
    private void OpenApplicationDetailsForPermissions(final int fRequestCode) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activityInstance.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            activityInstance.startActivityForResult(intent, fRequestCode);
        } catch (Exception e) {
        }
    }
}
