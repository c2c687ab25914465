/*
 * Drives the wallpapers page from a launcher start against the content server: listing,
 * favouriting, setting a wallpaper, the author link, footer tabs, explore and category modes, and
 * the single-wallpaper screen. It also covers a locked category's unlock alarm and the
 * notifications it posts. A second test fires the unlock receiver before the section was opened
 * and expects no notification. A third checks when GetWallpapersJsonsTask fetches again, based on
 * the last-success time and the parser's valid-data flag in shared preferences. StartApp.settle
 * follows each click or receiver call so the looper and background work finish before the UI or
 * preferences are read.
 */
package com.landetor.wallpapers;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.StubFill;
import com.helper.interstitial.InterstitialHelper;
import com.helper.json.wallpapers_parsers.GetWallpapersJsonsTask;
import com.helper.json.wallpapers_parsers.categories.WallpapersCategoriesJsonParser;
import com.helper.notifs.wallpapers.NotifClickedWallpaperCategoryReceiver;
import com.helper.notifs.wallpapers.NotifReceiverWallpapersCategory;
import com.helper.utils.Utils;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.template.StartApp;
import com.landetor.template.fragments.WallpapersFragment;
import com.landetor.template.fragments.WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM;
import com.landetor.wallpapers.custom.views.withrecycler.CategoryWallpapersView;
import com.landetor.wallpapers.models.WallapersCategoryModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallpapers page from the app's start on the stub server, and the rule of its data refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperJobsTest {

    /**
     * Preference key for the last successful data download time; the app writes it during the
     * start, and the third test rewinds it to control whether a fetch runs.
     */
    private static final String LAST_SUCCESS_KEY = "LAST_SUSSCESFULL_TIME_WALLPAPERS_DATA_MIG_2";
    /**
     * Used both to seed state before a step and to read what the app wrote after it.
     */
    private final SharedPreferences prefs = AppClass.getSharedPreferences();

    @Before
    public void setUp() {
        StubFill.reset();
    }

    /**
     * Finds the pager's wallpapers page among the activity's fragments and fails the test when
     * none is attached.
     */
    private static WallpapersFragment wallpapersFragment(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof WallpapersFragment) return (WallpapersFragment) fragment;
        throw new AssertionError("no wallpapers page");
    }

    /**
     * Settles first so the list has laid out before the row at position 0 is looked up; the result
     * is null if that position is not laid out.
     */
    private static View firstRow(RecyclerView list) throws Exception {
        StartApp.settle();
        return list.getLayoutManager().findViewByPosition(0);
    }

    @Test
    public void wallpapersPageListsExploresSetsAndUnlocks() throws Exception {
        MainActivity activity = StartApp.start();
        // The returned host is the prefix the author link is compared against.
        String host = ContentServer.start();
        // The launcher start has already fetched data, so a positive last-success time must exist.
        assertTrue(prefs.getLong(LAST_SUCCESS_KEY, -1) > 0);
        activity.findViewById(R.id.tab_wallpapers).performClick();
        StartApp.settle();
        // Clicking the tab sets this flag; the second test never clicks it.
        assertTrue(prefs.getBoolean("wallpapers_section_opened", false));
        WallpapersFragment fragment = wallpapersFragment(activity);

        // default category with its previews from the server; a row's favourite and author link
        RecyclerView popular = fragment.getPopularWallpapersView().getWallpapersRecyclerView();
        assertEquals(3, popular.getAdapter().getItemCount());
        View row = firstRow(popular);
        assertNotNull(((ImageView) row.findViewById(R.id.main_image)).getDrawable());
        assertTrue(row.findViewById(R.id.main_view_wrapper).isEnabled());
        // This favourite is what later makes the favourites list hold exactly one item.
        row.findViewById(R.id.add_to_favs_btn).performClick();
        // The call-to-action tap sets the wallpaper, which is checked through the system bitmap
        // held by the WallpaperManager shadow.
        row.findViewById(R.id.call_to_action).performClick();
        StartApp.settle();
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        row.findViewById(R.id.left_bottom_text).performClick();
        // The author tap must start a VIEW intent on the host's details path.
        Intent author = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, author.getAction());
        assertEquals(host + "/details/notsnd", author.getDataString());

        // the wallpapers footer's tabs (the ringtone footer has the same ids)
        View footer = activity.findViewById(R.id.footer_view_wallpapers);
        // Switching to favourites changes the fragment's active mode and shows the one wallpaper
        // favourited above.
        footer.findViewById(R.id.favorites_button).performClick();
        StartApp.settle();
        assertEquals(ACTIVE_MODE_WALLPAERS_ENUM.FAVORITES_MODE, fragment.getCurentlyActiveMode());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.favorites_wallpapers_recycler)).getAdapter().getItemCount());

        // explore hides the locked category and clears the badge; a category opens, back returns
        TextView badge = footer.findViewById(R.id.notif_on_explore_txt);
        // Opening explore hides the badge, and the list holds only two of the three categories
        // because the locked one is held back.
        footer.findViewById(R.id.explore_button).performClick();
        StartApp.settle();
        assertEquals(View.GONE, badge.getVisibility());
        RecyclerView categories = fragment.getWallpapersExploreView().getCategoriesRecyclerView();
        assertEquals(2, categories.getAdapter().getItemCount());
        // Opens the category at position 1, which lists two wallpapers. Back returns to explore,
        // and a second back leaves explore before the single screen is opened.
        categories.getLayoutManager().findViewByPosition(1).findViewById(R.id.main_view_wrapper).performClick();
        StartApp.settle();
        assertEquals(ACTIVE_MODE_WALLPAERS_ENUM.WALLPAPERS_CATEGORY_MODE, fragment.getCurentlyActiveMode());
        assertEquals(2, ((CategoryWallpapersView) activity.findViewById(R.id.category_wallpapers_view)).getWallpapersAdapter().getItemCount());
        activity.onBackPressed();
        assertEquals(ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE, fragment.getCurentlyActiveMode());
        activity.onBackPressed();
        StartApp.settle();

        // single screen: set as wallpaper downloads the full image into the wallpaper manager, then the set-as ad location
        firstRow(popular).findViewById(R.id.main_view_wrapper).performClick();
        StartApp.settle();
        assertEquals(ACTIVE_MODE_WALLPAERS_ENUM.SINGLE_WALLPAPER_MODE, fragment.getCurentlyActiveMode());
        // The toast count is taken before the tap so that exactly one new toast, the done message,
        // is checked.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.single_wallpaper_view).findViewById(R.id.single_wallpaper_set_as_btn).performClick();
        StartApp.settle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_done), ShadowToast.getTextOfLatestToast());
        // The interstitial helper's last call location is read by reflection to confirm the set-as
        // location was requested after the wallpaper was set.
        assertEquals(InterstitialHelper.INTERSTITIAL_ON_WALLPAPER_SET, ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "interstitialHelper"), "LastinterstitialCallLocation"));

        // the locked category's alarm, at its unlock time, unlocks it, refreshes explore and posts
        Application app = RuntimeEnvironment.getApplication();
        // Scans every scheduled alarm, skips those with no operation, and keeps the last one whose
        // saved intent targets NotifReceiverWallpapersCategory.
        ShadowAlarmManager.ScheduledAlarm unlockAlarm = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (alarm.operation != null && NotifReceiverWallpapersCategory.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                unlockAlarm = alarm;
        // Category 3 is the locked one, and its unlock time must match the alarm's trigger time
        // exactly.
        WallapersCategoryModel space = Utils.ReturnFinalHashMapWallapersCategories(app).get(3);
        assertEquals(space.ReturnUnlockTimeInMs(), unlockAlarm.triggerAtTime);
        // The alarm's saved intent is handed to onReceive directly instead of advancing the clock
        // to the trigger time.
        new NotifReceiverWallpapersCategory().onReceive(app, shadowOf(unlockAlarm.operation).getSavedIntent());
        StartApp.settle();
        assertEquals(4, categories.getAdapter().getItemCount()); // three categories and the ad slot at 2
        // The badge counts the one newly unlocked category.
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The first posted notification must name the unlocked category.
        assertTrue(shadowOf(notification).getContentText().toString().contains("Space"));

        // A notification tap is replayed by passing the notification's content intent to the click
        // receiver, which must start MainActivity.
        new NotifClickedWallpaperCategoryReceiver().onReceive(app, shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // another category alarm's notification keeps a tap of its own
        new NotifReceiverWallpapersCategory().onReceive(app, new Intent(shadowOf(unlockAlarm.operation).getSavedIntent()).putExtra("notif_ID_wallpaper_cat", 7));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        assertNotEquals(posted.get(0).contentIntent, posted.get(1).contentIntent);
    }

    @Test
    public void unlockBeforeTheWallpapersSectionWasOpenedPostsNothing() throws Exception {
        StartApp.start();
        Application app = RuntimeEnvironment.getApplication();
        // Sends an explicit intent for category 3 without opening the wallpapers tab. The category
        // is still unlocked in the stored map, but nothing is posted.
        new NotifReceiverWallpapersCategory().onReceive(app, new Intent(app, NotifReceiverWallpapersCategory.class).putExtra("wallpaper_cat_id", 3));
        assertTrue(Utils.ReturnFinalHashMapWallapersCategories(app).get(3).isCategoryUnlocked());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void dataIsFetchedAgainOnlyWhenTakenAndThreeDaysOld() throws Exception {
        ContentServer.start();
        long day = Utils.oneDayInMs;
        // The two times fall on either side of the three-day period in the test's name: two days
        // and four days back.
        long twoDaysAgo = System.currentTimeMillis() - 2 * day, fourDaysAgo = twoDaysAgo - 2 * day;
        // With the last success two days back, the task must leave the time as it was, which shows
        // no fetch ran.
        prefs.edit().putLong(LAST_SUCCESS_KEY, twoDaysAgo).apply();
        new GetWallpapersJsonsTask(AppClass.getAppContext()).StartwallapersTaskIfNeded();
        StartApp.settle();
        assertEquals(twoDaysAgo, prefs.getLong(LAST_SUCCESS_KEY, 0));

        // the last download is still untaken by the parser
        prefs.edit().putLong(LAST_SUCCESS_KEY, fourDaysAgo).putBoolean(WallpapersCategoriesJsonParser.downloaded_data_wallpapers_valid_key, true).apply();
        new GetWallpapersJsonsTask(AppClass.getAppContext()).StartwallapersTaskIfNeded();
        StartApp.settle();
        assertEquals(fourDaysAgo, prefs.getLong(LAST_SUCCESS_KEY, 0));

        // With the flag cleared and four days passed, a fetch runs. It writes a newer success time
        // and sets the flag again.
        prefs.edit().putBoolean(WallpapersCategoriesJsonParser.downloaded_data_wallpapers_valid_key, false).apply();
        new GetWallpapersJsonsTask(AppClass.getAppContext()).StartwallapersTaskIfNeded();
        StartApp.settle();
        assertTrue(prefs.getLong(LAST_SUCCESS_KEY, 0) > twoDaysAgo);
        assertTrue(prefs.getBoolean(WallpapersCategoriesJsonParser.downloaded_data_wallpapers_valid_key, false));
    }
}
