/*
 * Checks the single ringtone screen's set-as buttons and the dialogs it opens, starting from the
 * first raw-resource ringtone of the default category. openSingleScreen opens that screen through
 * RingtonesFragment.UseRingtone. Results are then read from Robolectric's shadow content resolver
 * (insert and update statements and registered output streams), from RingtoneManager's default
 * sound URIs, and from each button's check mark. The first test depends on its button order: each
 * set-as writes a new media row, so ringtone, alarm, contact and SMS get rows 1 to 4 in that
 * order. The second test follows a refused contacts permission, then the licence and widget
 * dialogs.
 */
package com.landetor.template;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.entry.EntryData;
import com.helper.userpermissions.UserPermisionsHelper;
import com.landetor.ringtones.custom.views.single.SingleRingtoneView;
import com.landetor.ringtones.custom.views.dialogs.DialogPreparingRingtone;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.fragments.RingtonesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SetAsRingtoneTest {

    /**
     * The contact URI the picker result returns; contactUpdate looks for the resolver update made
     * to exactly this URI.
     */
    private static final Uri CONTACT = Uri.parse("content://com.android.contacts/contacts/7");

    /** The single screen of the first default (raw resource) ringtone. */
    private static SingleRingtoneView openSingleScreen(MainActivity activity) throws Exception {
        // Searches the activity's fragments for the ringtones page, and the test fails with an
        // AssertionError if there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof RingtonesFragment) {
                RingtonesFragment ringtones = (RingtonesFragment) fragment;
                ringtones.UseRingtone((RingtoneItem) AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(
                        ringtones.getExploreView().getDefaultCategory().getCategoryID(), RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE).get(0), false);
                StartApp.settle();
                // The single screen is looked up in the fragment's view after settling, once
                // UseRingtone has switched to it.
                return ringtones.getView().findViewById(R.id.single_ringtone_view);
            }
        throw new AssertionError("no ringtones page");
    }

    private static void click(View screen, int buttonId) throws Exception {
        screen.findViewById(buttonId).performClick();
        StartApp.settle();
    }

    private static boolean checkMarkShown(View screen, int buttonId) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
        // drawable, which the tests treat as the check mark.
        return ((TextView) screen.findViewById(buttonId)).getCompoundDrawables()[2] != null;
    }

    private static ContentValues contactUpdate(ShadowContentResolver resolver) {
        // Returns the values of the first update made to CONTACT, or null if there was none, and
        // the refusal test relies on that null.
        for (ShadowContentResolver.UpdateStatement update : resolver.getUpdateStatements())
            if (update.getUri().equals(CONTACT)) return update.getContentValues();
        return null;
    }

    @Test
    public void eachButtonSetsItsSystemSoundAndShowsItsCheckMark() throws Exception {
        MainActivity activity = StartApp.start();
        SingleRingtoneView screen = openSingleScreen(activity);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Robolectric's fake media provider numbers the new rows from 1.
        ByteArrayOutputStream[] files = new ByteArrayOutputStream[4];
        // Each of rows 1 to 4 gets its own output stream, so the bytes copied for each set-as can
        // be checked separately; files[i] is assigned inline.
        for (int i = 0; i < 4; i++)
            resolver.registerOutputStream(Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + (1 + i)), files[i] = new ByteArrayOutputStream());

        click(screen, R.id.ringtone_btn);
        assertEquals(Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1"), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        // The newest insert marks its row as a ringtone, and the sound's bytes went to row 1's
        // stream.
        assertTrue(resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1).getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertTrue(files[0].size() > 0);
        assertTrue(checkMarkShown(screen, R.id.ringtone_btn));
        // Only the tapped button shows its check mark.
        assertFalse(checkMarkShown(screen, R.id.alarm_btn));

        click(screen, R.id.alarm_btn);
        assertEquals(Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/2"), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
        assertTrue(checkMarkShown(screen, R.id.alarm_btn));

        // With both contacts permissions granted, the contact button goes straight to the contact
        // picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        click(screen, R.id.contact_ringtone_btn);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick is answered with RESULT_OK and the contact's URI, just as a picker would answer
        // it.
        shadowOf(activity).receiveResult(pick.intent, MainActivity.RESULT_OK, new Intent().setData(CONTACT));
        StartApp.settle();
        // The contact's custom ringtone points at row 3, the third media row written.
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/3", contactUpdate(resolver).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertTrue(checkMarkShown(screen, R.id.contact_ringtone_btn));

        // A streaming sound is downloaded from the content server first.
        RingtoneItem streaming = new RingtoneItem();
        streaming.setRingtone_type(RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);
        streaming.setStreamRingtone(true);
        streaming.setSoundFileName(EntryData.OnContentHost("https://archive.org/download/notsnd/streaming/stream_1.ogg"));
        streaming.setRingtoneNameHashTable(new HashMap<String, String>());
        screen.setSelectedRingtoneItem(streaming);
        // Setting it for SMS makes it the default notification sound at row 4, and the bytes
        // written to row 4's stream equal the length of the matching local file.
        click(screen, R.id.sms_btn);
        assertEquals(Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/4"), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(new File("stubs/content/download/notsnd/streaming/stream_1.ogg").length(), files[3].size());
        assertTrue(checkMarkShown(screen, R.id.sms_btn));

        // Its dialog recreated (as on rotation) has no listener left and closes quietly.
        DialogPreparingRingtone.newInstance(streaming).show(activity.getSupportFragmentManager(), DialogPreparingRingtone.PREPARE_RINGTONE_DIALOG);
        StartApp.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DialogPreparingRingtone.PREPARE_RINGTONE_DIALOG));
    }

    @Test
    public void refusedContactsPermissionSetsNothingAndIsRemembered() throws Exception {
        MainActivity activity = StartApp.start();
        SingleRingtoneView screen = openSingleScreen(activity);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());

        // Without granted contacts permissions the tap requests them, and Robolectric records that
        // request as an activity started for result with the helper's request code.
        click(screen, R.id.contact_ringtone_btn);
        assertEquals(UserPermisionsHelper.sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Both permissions are denied.
        activity.onRequestPermissionsResult(UserPermisionsHelper.sPERMISSIONS_READ_WRITE_CONTACTS_REQUEST_CONST,
                new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        StartApp.settle();
        // After the refusal no contact picker starts, no contact is updated and no check mark
        // shows.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(contactUpdate(resolver));
        assertFalse(checkMarkShown(screen, R.id.contact_ringtone_btn));
        // The refusal is remembered in default shared preferences under the helper's prefix
        // followed by 2001.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(UserPermisionsHelper.SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + 2001, false));

        // Asked again, the remembered refusal gives the explanation with the way to the settings.
        click(screen, R.id.contact_ringtone_btn);
        // The second tap shows the denial message, with its {{APP_NAME}} placeholder replaced by
        // the app's name.
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_denial_of_read_contacts_message).replace("{{APP_NAME}}", activity.getString(R.string.app_name)),
                shadowOf(explanation).getMessage().toString());

        // The licence button shows the item's author and licence.
        click(screen, R.id.copyright_button);
        // The message must contain the selected item's author name, author URL and privacy policy
        // name.
        String licence = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        RingtoneItem item = screen.getSelectedRingtoneItem();
        assertTrue(licence.contains(item.getAuthorName()) && licence.contains(item.getAuthorUrl()) && licence.contains(item.getPrivacyPolicyName()));

        // The widget button explains the home-screen widget.
        click(screen, R.id.widget_btn);
        // The widget dialog's message must be exactly the widget text string.
        assertEquals(activity.getString(R.string.main_widget_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
