/*
 * Drives a locked premium category through every entry point (explore icon, search hit,
 * ringtone-of-the-day promo) and checks that downloads and unlocks happen only on the shown paths,
 * then checks the billing and full-app paths. Rewarded video ads come from StubFill, which is
 * reset before each test, so an ad is available only after a test calls fill. The helpers find the
 * promo's category, tap the promo, find the premium dialog by tag and press its action button,
 * idling the main looper after the taps so fragment transactions and posted work finish.
 */
package com.helper.videoads;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.StubFill;
import com.helper.notifs.scheduled.PremiumCategoryNotifReceiver;
import com.helper.utils.Utils;
import com.landetor.ringtones.custom.views.dialogs.DialogInappPending;
import com.landetor.ringtones.custom.views.dialogs.DialogInappSuccessBought;
import com.landetor.ringtones.custom.views.dialogs.DialogPleaseDownloadCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogPremiumCategory;
import com.landetor.ringtones.custom.views.helper.promocategories.PromoRingtoneOfTheDayView;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.template.StartApp;
import com.landetor.template.fragments.RingtonesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Premium categories open only for a watched video's reward; the full app only for a verified purchase. */
@RunWith(RobolectricTestRunner.class)
public class PremiumAndVipTest {

    @Before
    public void noFill() {
        // Clears any fill, close or reward state a previous test left in StubFill.
        StubFill.reset();
    }

    /** The locked premium category the ringtone of the day promotes. */
    private static CategoryModel RingtoneOfTheDayCategory(MainActivity activity) {
        return ((PromoRingtoneOfTheDayView) activity.getPromoUnlockView().findViewById(R.id.promo_ringtone_of_day_view))
                .getRingtoneOfDay().getRingtoneCategory();
    }

    /** A tap on the ringtone of the day, the premium category's promo. */
    private static void TapRingtoneOfTheDay(MainActivity activity) {
        activity.getPromoUnlockView().findViewById(R.id.promo_ringtone_of_day_view).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns null when the premium dialog is not showing.
     */
    private static DialogPremiumCategory PremiumDialog(MainActivity activity) {
        return (DialogPremiumCategory) activity.getSupportFragmentManager().findFragmentByTag(DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG);
    }

    /**
     * Presses the dialog's action button, the watch-video button. The dialog must be showing, or
     * getView fails on null.
     */
    private static void WatchVideoButton(MainActivity activity) {
        PremiumDialog(activity).getView().findViewById(R.id.action_btn).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Counts the scheduled alarms whose saved intent targets PremiumCategoryNotifReceiver,
     * whatever their NOTIF_ID.
     */
    private static int PremiumReminders(ShadowAlarmManager alarms) {
        int count = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(PremiumCategoryNotifReceiver.class.getName())) count++;
        return count;
    }

    @Test
    public void lockedPremiumCategoryIsNotDownloadedFromItsIconOrSearchHit() throws Exception {
        MainActivity activity = StartApp.start();
        // Registers 100000 total, free and available blocks for the files directory, so a
        // free-space check does not stop the download tested at the end.
        ShadowStatFs.registerStats(activity.getFilesDir(), 100000, 100000, 100000);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        RingtonesFragment fragment = StartApp.ringtonesFragment(activity);
        CategoryModel premium = RingtoneOfTheDayCategory(activity);

        activity.findViewById(R.id.explore_button).performClick();
        // A tap on the category's download control opens the premium dialog instead of starting a
        // download.
        StartApp.categoryRow(fragment.getExploreView().getCategoriesRecyclerView(), "Nature Sounds").findViewById(R.id.download_state_wrap).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotNull(PremiumDialog(activity));
        PremiumDialog(activity).CloseDialog();
        shadowOf(getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.header_search_field)).setText("birdsong");
        StartApp.settle();
        ((ListView) activity.findViewById(R.id.search_results_list)).performItemClick(null, 0, 0);
        StartApp.settle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogPleaseDownloadCategory.DOWNLOAD_DIALOG_TAG))
                .getView().findViewById(R.id.widget_dialog_download_button).performClick();
        // Even the download dialog's own download button leads to the premium dialog for this hit.
        shadowOf(getMainLooper()).idle();
        assertNotNull(PremiumDialog(activity));
        assertEquals(0, shadowOf(downloads).getRequestCount());
        // A negative download id means no download was ever assigned to the premium category.
        assertTrue(premium.getAssignedDMID() < 0);
        PremiumDialog(activity).CloseDialog();

        // The free default category, at the end of the Popular list, downloads from a tap on its row.
        activity.onBackPressed();
        StartApp.settle();
        RecyclerView popular = fragment.getPopularRingtonesView().getRingtonesRecyclerView();
        View freeRow = StartApp.categoryRow(popular, "Popular");
        freeRow.findViewById(R.id.main_view_wrapper).performClick();
        StartApp.settle();
        assertNull(PremiumDialog(activity));
        // Exactly one request, from the free category's row. The premium taps above added none.
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void onlyARewardedAndClosedVideoUnlocksAndDownloadsTheCategory() throws Exception {
        MainActivity activity = StartApp.start();
        ShadowStatFs.registerStats(activity.getFilesDir(), 100000, 100000, 100000);
        CategoryModel premium = RingtoneOfTheDayCategory(activity);

        TapRingtoneOfTheDay(activity);
        View dialogView = PremiumDialog(activity).getView();
        // With no fill, the action button first shows the please-wait text while it waits for a
        // video.
        assertEquals(activity.getString(R.string.please_wait), ((TextView) dialogView.findViewById(R.id.action_btn_txt)).getText().toString());
        // After 11 seconds without an ad, the dialog shows that offers are not available.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.VISIBLE, dialogView.findViewById(R.id.offers_not_available).getVisibility());
        PremiumDialog(activity).CloseDialog();

        StubFill.fill("Video", "Unlock", "Watch");
        // Lets the filled ad load before the promo is tapped again.
        StartApp.settle();
        TapRingtoneOfTheDay(activity);
        WatchVideoButton(activity);
        // Closing the video without a reward leaves the category locked.
        StubFill.close();
        shadowOf(getMainLooper()).idle();
        assertFalse(premium.isPremiumCategoryUnlocked());

        TapRingtoneOfTheDay(activity);
        WatchVideoButton(activity);
        StubFill.earnReward();
        // The reward alone does not unlock anything yet; the unlock waits for the video to close.
        assertFalse(premium.isPremiumCategoryUnlocked());
        StubFill.close();
        shadowOf(getMainLooper()).idle();
        assertTrue(premium.isPremiumCategoryUnlocked());
        // A non-negative download id shows the unlock also started the category's download.
        assertTrue(premium.getAssignedDMID() >= 0);
    }

    @Test
    public void fullAppOnlyForAVerifiedPurchaseAndItSkipsTheVideo() throws Exception {
        MainActivity activity = StartApp.start();
        activity.ShowInappCustomScreen();
        View inappView = activity.findViewById(R.id.inapp_view);
        // The buy button alone gets no purchase back, so nothing is bought and the purchase screen
        // stays visible.
        inappView.findViewById(R.id.action_btn).performClick();
        StartApp.settle();
        assertFalse(Utils.IsFullAppBought(activity));
        assertEquals(View.VISIBLE, inappView.getVisibility());

        // The activity's inappHelper field is its billing PurchasesUpdatedListener, so purchase
        // results can be fed in directly.
        PurchasesUpdatedListener purchaseHandler = ReflectionHelpers.getField(activity, "inappHelper");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        String purchased = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.landetor.template\",\"productId\":\"full_version\","
                + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":false}";
        // A completed purchase whose signature does not verify neither marks the app bought nor
        // shows the success dialog.
        purchaseHandler.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(purchased, "c2lnbmVkIGJ5IG5vIGtleQ==")));
        shadowOf(getMainLooper()).idle();
        assertFalse(Utils.IsFullAppBought(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DialogInappSuccessBought.INAPP_DIALOG_SUCCESS_TAG));

        // The same purchase with purchaseState 4 shows the pending dialog and still grants
        // nothing.
        purchaseHandler.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(purchased.replace("\"purchaseState\":0", "\"purchaseState\":4"), "")));
        shadowOf(getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DialogInappPending.INAPP_PENDING_TAG));
        assertFalse(Utils.IsFullAppBought(activity));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogInappPending.INAPP_PENDING_TAG)).dismiss();

        // The premium reminder is scheduled while unpaid and cancelled by the purchase.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        Utils.SchedulePremiumCategoryNotifIfNedded(activity);
        // While the app is unpaid, exactly one premium reminder alarm is scheduled.
        assertEquals(1, PremiumReminders(alarms));
        // Buying hides the purchase screen, shows the success dialog and cancels the premium
        // reminder.
        Utils.FullAppBought(activity);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, inappView.getVisibility());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DialogInappSuccessBought.INAPP_DIALOG_SUCCESS_TAG));
        assertEquals(0, PremiumReminders(alarms));
        CategoryModel premium = RingtoneOfTheDayCategory(activity);
        TapRingtoneOfTheDay(activity);
        // Once the full app is bought, the promo tap skips the premium dialog and the category
        // counts as unlocked.
        assertNull(PremiumDialog(activity));
        assertTrue(premium.isPremiumCategoryUnlocked());
    }
}
