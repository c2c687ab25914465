/*
 * Runs the app under Robolectric through its scheduled reminders, notification taps, rate prompts
 * and push-token handling. It checks the results through shadows of the alarm, notification and
 * download services and through the app's shared preferences. The private helpers do by hand what
 * the system would do. alarm finds a pending alarm by receiver class and NOTIF_ID, deliver runs
 * the target receiver directly, and tap sends a notification's content intent and then delivers
 * the broadcast that follows. Each helper that triggers work idles the main looper afterwards,
 * because posted work only runs then.
 */
package com.helper.rate;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.database.StubDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.helper.FirebaseEventReceiver;
import com.helper.notifs.scheduled.NotifClickedReceiver;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.helper.services.FirebaseMessagingManager;
import com.helper.utils.Utils;
import com.landetor.ringtones.custom.views.dialogs.DialogDoYouLikeApp;
import com.landetor.ringtones.custom.views.dialogs.DialogPremiumCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogRateApp;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.template.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers fix the screen width, height and density, so every test inflates layouts from the
 * same resource buckets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RateAndNotificationsTest {

    /**
     * JUnit builds a new instance for each test, so these fields bind to that test's application
     * and its system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Scans every scheduled alarm and returns the last one whose saved intent targets the receiver
     * class and carries a matching NOTIF_ID, or null if none does. A missing extra reads as -1, so
     * passing -1 matches an alarm that has no NOTIF_ID, as the LTV alarm lookup does.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver, int notifId) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(receiver.getName()) && intent.getIntExtra("NOTIF_ID", -1) == notifId)
                found = a;
        }
        return found;
    }

    /** What the system does when an alarm or a tap fires: the target receiver gets the intent. */
    private void deliver(Intent intent) throws Exception {
        ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(app, intent);
        // Idles the looper so anything onReceive posted to the main thread has run before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the activity intent that the tap finally starts, so callers can check the extras
     * carried by that notification.
     */
    private Intent tap(int notificationId) throws Exception {
        Notification notification = shadowOf(notifications).getNotification(notificationId);
        notification.contentIntent.send();
        shadowOf(getMainLooper()).idle();
        // The last recorded broadcast is taken to be the one the content intent just sent, and
        // deliver hands it to its receiver.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        deliver(broadcasts.get(broadcasts.size() - 1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // A tap must end in MainActivity; any other started component fails here.
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /**
     * Fails if the notification's channel is not registered with the manager, then returns the
     * notification's body text.
     */
    private static String text(Notification notification) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Idles first so pending fragment transactions commit. It returns null when no fragment has
     * this tag, which lets tests assert that a dialog was not shown.
     */
    private static View dialogView(MainActivity activity, String tag) {
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    /**
     * Records an app entry through RateHelper and then advances the main looper three minutes.
     * Tests call this before the back press or settings tap that should offer rating.
     */
    private static void rateConditionsMet() {
        RateHelper.StoreEntryNumber(AppClass.getAppContext());
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
    }

    @Test
    public void remindersPostAndOpenTheAppThenBackAsksToRate() throws Exception {
        // The config fetch below has no server, so every value asserted in this block is the
        // helper's default.
        MainActivity activity = StartApp.start();
        SharedPreferences prefs = AppClass.getSharedPreferences();
        RemoteConfigHelper config = activity.getRemoteConfigHelper();
        // No config server: the fetch fails and the helper's defaults are read.
        assertFalse(config.isUserInGroupFiveStarsWithSubtitle() || config.isForceUpdateRequired() || RemoteConfigHelper.IsTier1Country()
                || RemoteConfigHelper.isInterstitialFirstOnEntry() || RemoteConfigHelper.showConsentScreenOnStart());
        assertTrue(RemoteConfigHelper.isShowingAdOnResumeAllowed() && RemoteConfigHelper.isMostPopularScreenOnStart() && RemoteConfigHelper.hasRingtoneOfTheDaySection());
        // 597600 ms is 9 minutes 57.6 seconds. This is the upper bound for the LTV alarm checked
        // below.
        assertEquals(597600, RemoteConfigHelper.ReturnTimeForSendingTotalLTVInMillis());
        // 86400000 ms is 24 hours.
        assertEquals(86400000, RemoteConfigHelper.ReturnMaxTimeForSendingTotalLTVInMillis());

        ShadowAlarmManager.ScheduledAlarm ltv = alarm(FirebaseEventReceiver.class, -1);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, ltv.type);
        // The LTV alarm counts elapsed time since boot. It must lie strictly after now and no more
        // than 597600 ms ahead.
        assertTrue(ltv.triggerAtTime > SystemClock.elapsedRealtime() && ltv.triggerAtTime <= SystemClock.elapsedRealtime() + 597600);

        // Fires the Friday reminder's alarm at once, whatever today is. Its notification is posted
        // with id 0 and the notif_text2 body.
        deliver(shadowOf(alarm(com.helper.notifs.scheduled.NotifReceiverNew.class, Utils.fridayNotifID).operation).getSavedIntent());
        assertEquals(app.getString(R.string.notif_text2), text(shadowOf(notifications).getNotification(0)));
        // Firing the alarm rescheduled it, so the lookup is repeated. The new trigger must fall on
        // a Friday at least one day away, measured against wall-clock time rather than elapsed
        // time.
        ShadowAlarmManager.ScheduledAlarm nextFriday = alarm(com.helper.notifs.scheduled.NotifReceiverNew.class, Utils.fridayNotifID);
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(nextFriday.triggerAtTime);
        assertEquals(Calendar.FRIDAY, when.get(Calendar.DAY_OF_WEEK));
        assertTrue(nextFriday.triggerAtTime - System.currentTimeMillis() >= Utils.oneDayInMs);
        assertNotNull(alarm(com.helper.notifs.scheduled.NotifReceiverNew.class, Utils.saturdayNotifID));
        // The rescheduled Friday alarm posts a second notification, with id 2 and the notif_text3
        // body.
        deliver(shadowOf(nextFriday.operation).getSavedIntent());
        assertEquals(app.getString(R.string.notif_text3), text(shadowOf(notifications).getNotification(2)));
        // No 24-hour reminder on a Thursday, where it would land on the Friday one's day.
        ShadowAlarmManager.ScheduledAlarm day = alarm(com.helper.notifs.scheduled.NotifReceiverNew.class, Utils.twentyfour_hourNotifID);
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
            assertNull(day);
        else {
            // The 24-hour reminder must trigger within 10 minutes (600000 ms) of exactly one day
            // from now.
            assertTrue(Math.abs(day.triggerAtTime - System.currentTimeMillis() - Utils.oneDayInMs) < 600000);
            deliver(shadowOf(day.operation).getSavedIntent());
            assertEquals(app.getString(R.string.notif_text2), text(shadowOf(notifications).getNotification(0)));
        }

        // The categories are stored now, as on a later start.
        Utils.SchedulePremiumCategoryNotifIfNedded(activity);
        // 65456 serves both as the alarm's NOTIF_ID and as the posted notification's id.
        deliver(shadowOf(alarm(com.helper.notifs.scheduled.PremiumCategoryNotifReceiver.class, 65456).operation).getSavedIntent());
        assertEquals(app.getString(R.string.premium_category_dialog_title), text(shadowOf(notifications).getNotification(65456)));

        // Each tap keeps its own notification's extras; the premium one's opens its category's dialog.
        Intent premiumTap = tap(65456);
        // The flag is carried as the string "true", not as a boolean extra.
        assertEquals("true", premiumTap.getStringExtra("premium_category_notif"));
        // Hands the tap's intent to the running activity as a new intent, which should open the
        // premium dialog.
        StartApp.controller.newIntent(premiumTap);
        shadowOf(getMainLooper()).idle();
        DialogPremiumCategory premium = (DialogPremiumCategory) activity.getSupportFragmentManager().findFragmentByTag(DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG);
        // The dialog's category must be the one whose ID the tap carried.
        assertEquals(premiumTap.getIntExtra("premium_category_ID", -1), ((CategoryModel) ReflectionHelpers.getField(premium, "categoryModel")).getCategoryID());
        premium.CloseDialog();
        // Offered once: not again when the app opened from the tap is recreated, nor for a category unlocked since, which downloads nothing.
        activity = StartApp.start(premiumTap);
        ((DialogPremiumCategory) activity.getSupportFragmentManager().findFragmentByTag(DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG)).CloseDialog();
        // After recreation, pastLoader returns the new activity once it is past loading, and the
        // dialog must not come back.
        StartApp.controller.recreate();
        activity = StartApp.pastLoader();
        assertNull(dialogView(activity, DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG));
        ((CategoryModel) ReflectionHelpers.getField(premium, "categoryModel")).setPremiumCategoryUnlocked(true);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Snapshot of download requests. An equal count after the next intent shows the unlocked
        // category started no download.
        int requests = downloads.getRequestCount();
        StartApp.controller.newIntent(premiumTap);
        assertNull(dialogView(activity, DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG));
        assertEquals(requests, downloads.getRequestCount());
        // The plain reminder's tap carries its notification id 0 as notifikacija_id.
        assertEquals(0, tap(0).getIntExtra("notifikacija_id", -1));
        Intent friday = tap(2);
        assertEquals(2, friday.getIntExtra("notifikacija_id", -1));
        // Only the Friday reminder's tap carries the friday_notif_clicked type.
        assertEquals("friday_notif_type", friday.getStringExtra("friday_notif_clicked"));

        rateConditionsMet();
        activity.onBackPressed();
        // With the rate conditions met, the first back press asks instead of finishing.
        assertFalse(activity.isFinishing());
        dialogView(activity, DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG).findViewById(R.id.do_you_like_yes_btn).performClick();
        assertTrue(prefs.getBoolean(DialogDoYouLikeApp.KEY_USER_LIKED_APP, false));
        // Five stars ends the rate process and opens the store page for the app's package.
        dialogView(activity, DialogRateApp.RATE_DIALOG_TAG).findViewById(R.id.five_stars).performClick();
        assertTrue(prefs.getBoolean(DialogRateApp.KEY_USER_FINISHED_WITH_RATE_PROCESS, false));
        assertEquals("market://details?id=com.landetor.template", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onBackPressed();
        // Once rating is finished, back finishes the activity.
        assertTrue(activity.isFinishing());

        // The LTV alarm sends the event once, and only for a tier-1 country (not the default).
        Intent ltvFired = shadowOf(ltv.operation).getSavedIntent();
        // The first delivery runs with the default country tier, so no event is sent.
        deliver(ltvFired);
        assertFalse(prefs.getBoolean(Utils.HIGHT_LTV_OVERALL_EVENT_SENT, false));
        // Because the fetch failed, defaults are what the helper reads. Changing the
        // tier_1_countries default makes IsTier1Country true, and the same intent is delivered
        // again.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("tier_1_countries", true));
        deliver(ltvFired);
        assertTrue(prefs.getBoolean(Utils.HIGHT_LTV_OVERALL_EVENT_SENT, false));
    }

    @Test
    public void settingsRateRowFeedbackThenBackAsksOnceAndLeaves() throws Exception {
        MainActivity activity = StartApp.start();
        SharedPreferences prefs = AppClass.getSharedPreferences();
        // The row is taken before settings open, so its visibility can be read before and after
        // the rate conditions are met.
        View rateRow = activity.settingsView.findViewById(R.id.rate_app);
        activity.findViewById(R.id.header_settings_btn).performClick();
        shadowOf(getMainLooper()).idle();
        // Before rateConditionsMet, the settings screen hides the rate row.
        assertEquals(View.GONE, rateRow.getVisibility());
        activity.settingsView.findViewById(R.id.share_app).performClick();
        // Share goes through a chooser, and the SEND intent is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.landetor.template", share.getStringExtra(Intent.EXTRA_TEXT));
        activity.settingsView.findViewById(R.id.privacy_policy).performClick();
        assertEquals("https://privacy.example/privacy-policy-for-free-apps/", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.settingsView.findViewById(R.id.more_apps).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
        activity.settingsView.findViewById(R.id.use_widget).performClick();
        assertEquals(app.getString(R.string.main_widget_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Closes settings before the rate conditions are set up.
        activity.onBackPressed();

        rateConditionsMet();
        activity.findViewById(R.id.header_settings_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, rateRow.getVisibility());
        // The feedback node may already hold children, so new entries are counted from this size.
        int sent = StubDatabase.children("feedback").size();
        // Runs the low-star feedback path twice, once with empty text and once with real text. The
        // dialog must close both times.
        for (String typed : new String[]{"", "More ringtones please"}) {
            rateRow.performClick();
            View rate = dialogView(activity, DialogRateApp.RATE_DIALOG_TAG);
            rate.findViewById(R.id.four_or_less_stars).performClick();
            ((EditText) rate.findViewById(R.id.edit_text_user_txt)).setText(typed);
            rate.findViewById(R.id.send_txt).performClick();
            assertNull(dialogView(activity, DialogRateApp.RATE_DIALOG_TAG));
        }
        List<Object> feedback = StubDatabase.children("feedback");
        // Only the non-empty text adds a child, and it lands at index sent.
        assertEquals("the empty text sends nothing", sent + 1, feedback.size());
        assertEquals("More ringtones please", feedback.get(sent));
        // Sending feedback after four or fewer stars also marks the rate process finished.
        assertTrue(prefs.getBoolean(DialogRateApp.KEY_USER_FINISHED_WITH_RATE_PROCESS, false));

        activity.onBackPressed();
        activity.onBackPressed();
        // The first back press is made with settings still open. After both presses the activity
        // is still running and shows the like-the-app question.
        assertFalse(activity.isFinishing());
        dialogView(activity, DialogDoYouLikeApp.DO_YOU_LIKE_APP_DIALOG_TAG).findViewById(R.id.do_you_like_no_btn).performClick();
        assertFalse(prefs.getBoolean(DialogDoYouLikeApp.KEY_USER_LIKED_APP, true));
        // Answering no records a dislike and does not lead on to the rate dialog.
        assertNull(dialogView(activity, DialogRateApp.RATE_DIALOG_TAG));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newPushTokenReachesUninstallTracking() {
        // setupService creates the messaging service so onNewToken can be called on it directly.
        FirebaseMessagingManager service = Robolectric.setupService(FirebaseMessagingManager.class);
        service.onNewToken("fcm-token-1");
        shadowOf(getMainLooper()).idle();
        SharedPreferences appsFlyer = app.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        // The stored uninstall token must contain the new token. On failure the message shows the
        // whole preferences map.
        assertTrue(appsFlyer.getAll().toString(), String.valueOf(appsFlyer.getString("afUninstallToken", "")).contains("fcm-token-1"));
    }
}
