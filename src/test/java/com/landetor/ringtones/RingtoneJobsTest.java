/*
 * Walks the ringtone screens through whole user jobs under Robolectric. Each test boots the app
 * with StartApp.start and takes its RingtonesFragment, then clicks rows and buttons and presses
 * back, calling StartApp.settle after every step so the work a click posts has run before the next
 * assertion. The row helpers all scroll a RecyclerView to an adapter position and settle before
 * they fetch the laid-out row. Results are read back from static holders (the AppClass database
 * and shared preferences, MainActivity.mediaPlayerState) as well as from the fragment's active
 * mode. The classic category becomes downloaded only through Classic, which marks its download key
 * and then unpacks a local zip.
 */
package com.landetor.ringtones;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import com.entry.EntryData;
import com.helper.custom.downloadmanager.asyncunziper.AsyncUnziper;
import com.helper.utils.Utils;
import com.landetor.ringtones.adapters.ringtones.RingtonesCustomListAdapter;
import com.landetor.ringtones.custom.views.dialogs.DialogPleaseDownloadCategory;
import com.landetor.ringtones.custom.views.dialogs.DialogPremiumCategory;
import com.landetor.ringtones.custom.views.helper.HelperRecyclerView;
import com.landetor.ringtones.custom.views.helper.promocategories.RingtoneOfTheDayChooser.RingtoneChooser;
import com.landetor.ringtones.custom.views.helper.promocategories.adapters.PromoCategoriesVPagerAdapter;
import com.landetor.ringtones.custom.views.single.SingleRingtoneView;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.template.StartApp;
import com.landetor.template.fragments.RingtonesFragment;
import com.landetor.template.fragments.RingtonesFragment.ACTIVE_MODE_ENUM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ringtone screens' jobs, each from the app's start on the bundled data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RingtoneJobsTest {

    @Before
    public void setUp() {
        // ShadowMediaPlayer needs media info for every data source it is given; this provider
        // answers every source with a 600000 ms duration, so a sound started by a click is still
        // playing when the test checks it.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** A package link of the bundled categories JSON, on the content host the app runs with. */
    private static String Link(String name) {
        // The URL is passed through EntryData.OnContentHost, and the tests hand this same result
        // to Utils.ReturnCategoryModelFromUrl, which finds a category by its package URL.
        return EntryData.OnContentHost("https://archive.org/download/notsnd/packages/" + name + ".zip");
    }

    /** The row of the adapter position, scrolled into view. */
    private static View Row(RecyclerView list, int position) throws Exception {
        // findViewByPosition returns null for a position that is not laid out, so the list is
        // scrolled there and settled first; the result can still be null for a position the
        // adapter does not have.
        list.scrollToPosition(position);
        StartApp.settle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The row of the ringtone, scrolled into view. */
    private static View Row(RecyclerView list, RingtoneItem ringtone) throws Exception {
        // ReturnPositionForUpdate maps the ringtone ID to its adapter position, which is not its
        // database index: in the popular list the promo and ad rows shift it, so bundled ringtone
        // 2 sits at position 4 (promo at 0, ringtones 0 and 1 at 1 and 2, ad at 3).
        return Row(list, ((RingtonesCustomListAdapter) list.getAdapter()).ReturnPositionForUpdate(ringtone.getRingtoneID()));
    }

    /**
     * Indexes the category's database list for the given type, in database order; the tests pass
     * null as the type for the popular category, and RESOURCE_TYPE or LOCAL_PATH_TYPE when they
     * need a raw or a downloaded sound. An index past the end of the list throws.
     */
    private static RingtoneItem Ringtone(CategoryModel category, RingtoneItem.RINGTONE_TYPE type, int index) {
        return (RingtoneItem) AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(category.getCategoryID(), type).get(index);
    }

    /**
     * Settling after the click lets the caller assert on the state left once the click's queued
     * work has run.
     */
    private static void Click(View view) throws Exception {
        view.performClick();
        StartApp.settle();
    }

    /**
     * onBackPressed steps back one screen or mode at a time; settling lets that switch finish
     * before the mode is read.
     */
    private static void Back(MainActivity activity) throws Exception {
        activity.onBackPressed();
        StartApp.settle();
    }

    /** The classic package downloaded: the system's part of the download, then the app's unpacking. */
    private static CategoryModel Classic(MainActivity activity) throws Exception {
        CategoryModel classic = Utils.ReturnCategoryModelFromUrl(activity, Link("classic"));
        // The package's download key, derived from its URL by Utils.GenerateDownloadKeyFromLink,
        // is set to true in preferences before unpacking; the zip itself is read from a local file
        // URI rather than downloaded.
        AppClass.getSharedPreferences().edit().putBoolean(Utils.GenerateDownloadKeyFromLink(classic.getPackageUrl()), true).apply();
        new AsyncUnziper(activity, classic.getPackageUrl(), android.net.Uri.fromFile(new File("stubs/content/download/notsnd/packages/classic.zip")).toString()).execute();
        // settle is called so the unzip started by execute has completed before the category is
        // returned to the caller.
        StartApp.settle();
        return classic;
    }

    private static View Single(MainActivity activity, int screenID, int id) {
        // Both single screens, the one opened from a row and the one opened from search, are
        // SingleRingtoneView; the id is looked up inside the list-item view each embeds, so the
        // row ids whole_content_wrap, ringtone_durration and add_to_favs_btn are reached the same
        // way there.
        return ((SingleRingtoneView) activity.findViewById(screenID)).getListItemRingtoneView().findViewById(id);
    }

    @Test
    public void browseListsAndOpenCategories() throws Exception {
        MainActivity activity = StartApp.start();
        RingtonesFragment fragment = StartApp.ringtonesFragment(activity);
        CategoryModel popularCategory = fragment.getExploreView().getDefaultCategory();
        RecyclerView popular = fragment.getPopularRingtonesView().getRingtonesRecyclerView();
        RecyclerView.Adapter<?> rows = popular.getAdapter();
        // promo row, 6 bundled ringtones in order, the ad row at its place, the not downloaded category last
        assertEquals(9, rows.getItemCount());
        // Row 0 is the promo row, row 3 the native ad and row 8 the category not downloaded; the
        // six ringtones fill positions 1, 2 and 4 to 7.
        assertEquals(RECYCLER_VIEW_TYPE.PROMO_CATEGORIES_TYPE.getValue(), rows.getItemViewType(0));
        assertEquals(RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue(), rows.getItemViewType(3));
        assertEquals(RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue(), rows.getItemViewType(8));
        // Bundled ringtone 0 comes right after the promo row, and ringtone 2 comes right after the
        // ad.
        assertEquals(1, fragment.getPopularRingtonesView().getRingtonesCustomListAdapter().ReturnPositionForUpdate(Ringtone(popularCategory, null, 0).getRingtoneID()));
        assertEquals(4, fragment.getPopularRingtonesView().getRingtonesCustomListAdapter().ReturnPositionForUpdate(Ringtone(popularCategory, null, 2).getRingtoneID()));
        // The promo view the activity owns is placed in the first row's wrapper as its first
        // child, the very same instance and not a copy.
        assertSame(activity.getPromoUnlockView(), ((ViewGroup) Row(popular, 0).findViewById(R.id.promo_categories_wrapper)).getChildAt(0));
        TextView badge = activity.findViewById(R.id.notif_on_explore_txt);
        // The explore button's badge is visible on start and hides once explore is opened.
        assertEquals("5", badge.getText().toString());
        assertTrue(badge.isShown());

        Click(activity.findViewById(R.id.explore_button));
        assertEquals(ACTIVE_MODE_ENUM.EXPLORE_MODE, fragment.getCurentlyActiveMode());
        assertFalse(badge.isShown());
        RecyclerView explore = fragment.getExploreView().getCategoriesRecyclerView();
        // Explore row 1 is the classic category, not yet downloaded here, so tapping it leaves the
        // mode unchanged.
        Click(Row(explore, 1).findViewById(R.id.main_view_wrapper));
        assertEquals("a category not downloaded stays closed", ACTIVE_MODE_ENUM.EXPLORE_MODE, fragment.getCurentlyActiveMode());

        CategoryModel classic = Classic(activity);
        // After Classic installs the package, the explore adapter is notified, so row 1 is bound
        // again with the category now downloaded before it is tapped.
        fragment.NotifyExplorerViewdataSetChanged();
        Click(Row(explore, 1).findViewById(R.id.main_view_wrapper));
        assertEquals(ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE, fragment.getCurentlyActiveMode());
        // Opening the category puts its name in the header.
        assertEquals("Classic Tones", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        RecyclerView category = fragment.getCategoriesRingtonesView().getRingtonesRecyclerView();
        // its 3 ringtones, no promo row, the ad row at its place
        assertEquals(4, category.getAdapter().getItemCount());
        assertEquals(RECYCLER_VIEW_TYPE.RINGTONE_ITEM_TYPE.getValue(), category.getAdapter().getItemViewType(0));
        assertEquals(RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue(), category.getAdapter().getItemViewType(3));
        // The third downloaded file ringtone of the classic category has a row in the category
        // list.
        assertNotNull(Row(category, Ringtone(classic, RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE, 2)));

        // Back leaves the category for explore, and a second back returns from explore to the
        // popular list.
        Back(activity);
        assertEquals(ACTIVE_MODE_ENUM.EXPLORE_MODE, fragment.getCurentlyActiveMode());
        Back(activity);
        assertEquals(ACTIVE_MODE_ENUM.POPULAR_MODE, fragment.getCurentlyActiveMode());

        // With no favourites, the favourites screen shows its empty view, and that view's explore
        // button switches to explore.
        Click(activity.findViewById(R.id.favorites_button));
        assertEquals(ACTIVE_MODE_ENUM.FAVORITES_MODE, fragment.getCurentlyActiveMode());
        assertTrue(activity.findViewById(R.id.no_favs_view).isShown());
        Click(activity.findViewById(R.id.explore_btn_no_favs));
        assertEquals(ACTIVE_MODE_ENUM.EXPLORE_MODE, fragment.getCurentlyActiveMode());
    }

    @Test
    public void playStopFromRowsAndSingleScreen() throws Exception {
        MainActivity activity = StartApp.start();
        RingtonesFragment fragment = StartApp.ringtonesFragment(activity);
        CategoryModel classic = Classic(activity);
        RecyclerView popular = fragment.getPopularRingtonesView().getRingtonesRecyclerView();
        // A raw-resource ringtone of the default category, which the popular list shows.
        RingtoneItem raw = Ringtone(fragment.getExploreView().getDefaultCategory(), RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE, 0);
        // Tapping the whole row starts that ringtone and records its ID as the active sound.
        Click(Row(popular, raw).findViewById(R.id.whole_content_wrap));
        assertTrue(MainActivity.mediaPlayerState.isPlayerActive());
        assertEquals(raw.getRingtoneID(), MainActivity.mediaPlayerState.getActivesoundRingtone_ID());
        TextView rawDuration = Row(popular, raw).findViewById(R.id.ringtone_durration);
        // While the sound plays, the row's duration text reads elapsed time as two-digit minutes
        // and seconds, then a slash and the stored duration; Pattern.quote makes the stored
        // duration match literally.
        assertTrue(rawDuration.getText().toString().matches("\\d\\d:\\d\\d/" + Pattern.quote(raw.getRingtoneDurration())));

        // a downloaded sound from its category's row stops the first
        Click(activity.findViewById(R.id.explore_button));
        Click(Row(fragment.getExploreView().getCategoriesRecyclerView(), 1).findViewById(R.id.main_view_wrapper));
        RecyclerView category = fragment.getCategoriesRingtonesView().getRingtonesRecyclerView();
        // The first downloaded file ringtone of classic, played from its category row while the
        // raw one is still playing.
        RingtoneItem file = Ringtone(classic, RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE, 0);
        Click(Row(category, file).findViewById(R.id.whole_content_wrap));
        // The new sound becomes the active one, and the raw row's duration text, read from the
        // view kept earlier, is back to the plain stored duration.
        assertEquals(file.getRingtoneID(), MainActivity.mediaPlayerState.getActivesoundRingtone_ID());
        assertTrue(MainActivity.mediaPlayerState.isPlayerActive());
        assertEquals(raw.getRingtoneDurration(), rawDuration.getText().toString());
        // A second tap on the playing row stops playback.
        Click(Row(category, file).findViewById(R.id.whole_content_wrap));
        assertFalse(MainActivity.mediaPlayerState.isPlayerActive());

        // the single screen from the row, play and stop there, back to the category
        Click(Row(category, file).findViewById(R.id.listItemMoreButton));
        // The more button opens the single screen for that ringtone and keeps it as the activity's
        // last used ringtone.
        assertEquals(ACTIVE_MODE_ENUM.SINGLE_SOUND_MODE, fragment.getCurentlyActiveMode());
        assertEquals(file.getRingtoneID(), activity.lastUsedRingtoneItem.getRingtoneID());
        // The single screen's own row toggles playback like a list row does, and its duration
        // shows a slash while playing.
        Click(Single(activity, R.id.single_ringtone_view, R.id.whole_content_wrap));
        assertEquals(file.getRingtoneID(), MainActivity.mediaPlayerState.getActivesoundRingtone_ID());
        assertTrue(MainActivity.mediaPlayerState.isPlayerActive());
        assertTrue(((TextView) Single(activity, R.id.single_ringtone_view, R.id.ringtone_durration)).getText().toString().contains("/"));
        Click(Single(activity, R.id.single_ringtone_view, R.id.whole_content_wrap));
        assertFalse(MainActivity.mediaPlayerState.isPlayerActive());
        // Back from the single screen returns to the category it was opened from.
        Back(activity);
        assertEquals(ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE, fragment.getCurentlyActiveMode());

        // and a bundled sound on its single screen, opened from the popular list
        Back(activity);
        // Together with the back before it, this walks from category to explore to popular, where
        // the raw ringtone's row is then opened.
        Back(activity);
        Click(Row(popular, raw).findViewById(R.id.listItemMoreButton));
        Click(Single(activity, R.id.single_ringtone_view, R.id.whole_content_wrap));
        assertEquals(raw.getRingtoneID(), MainActivity.mediaPlayerState.getActivesoundRingtone_ID());
        assertTrue(MainActivity.mediaPlayerState.isPlayerActive());
        // Opened from the popular list, the single screen returns to popular on back.
        Back(activity);
        assertEquals(ACTIVE_MODE_ENUM.POPULAR_MODE, fragment.getCurentlyActiveMode());
    }

    @Test
    public void favouritesFromRowsAndSingleScreen() throws Exception {
        MainActivity activity = StartApp.start();
        RingtonesFragment fragment = StartApp.ringtonesFragment(activity);
        CategoryModel popularCategory = fragment.getExploreView().getDefaultCategory();
        RecyclerView popular = fragment.getPopularRingtonesView().getRingtonesRecyclerView();
        // The first two ringtones of the popular category, in database order.
        RingtoneItem first = Ringtone(popularCategory, null, 0), second = Ringtone(popularCategory, null, 1);
        // The first is added from its row's heart and the second from the single screen's heart,
        // then back closes that screen.
        Click(Row(popular, first).findViewById(R.id.add_to_favs_btn));
        Click(Row(popular, second).findViewById(R.id.listItemMoreButton));
        Click(Single(activity, R.id.single_ringtone_view, R.id.add_to_favs_btn));
        Back(activity);
        // The flags are read back through fresh database queries, so both hearts wrote to the
        // database and ringtone 2 stayed unmarked.
        assertTrue(Ringtone(popularCategory, null, 0).isFavorite() && Ringtone(popularCategory, null, 1).isFavorite());
        assertFalse(Ringtone(popularCategory, null, 2).isFavorite());

        Click(activity.findViewById(R.id.favorites_button));
        // The favourites list is the RecyclerView inside a HelperRecyclerView, and here its rows
        // are exactly the two favourites.
        RecyclerView favourites = ((HelperRecyclerView) activity.findViewById(R.id.favorites_recycler)).getRecyclerView();
        assertEquals(2, favourites.getAdapter().getItemCount());
        assertFalse(activity.findViewById(R.id.no_favs_view).isShown());
        // One favourite is removed from its row and the other from the single screen; after back
        // the favourites screen is active again, with no rows and its empty view shown.
        Click(Row(favourites, 0).findViewById(R.id.add_to_favs_btn));
        Click(Row(favourites, 1).findViewById(R.id.listItemMoreButton));
        Click(Single(activity, R.id.single_ringtone_view, R.id.add_to_favs_btn));
        Back(activity);
        assertEquals(ACTIVE_MODE_ENUM.FAVORITES_MODE, fragment.getCurentlyActiveMode());
        assertEquals(0, favourites.getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.no_favs_view).isShown());
        // the single screen's heart, last used to remove a favourite, is empty for a ringtone that is none
        fragment.UseRingtone(Ringtone(popularCategory, null, 2), false);
        StartApp.settle();
        assertEquals(0f, ((LottieAnimationView) Single(activity, R.id.single_ringtone_view, R.id.add_to_favs_btn)).getProgress(), 0f);

        // the flag lives in the database column, and survives the bundled rows' re-insertion at start
        AppClass.getRigtonesDatabase().setFavorite(first.getRingtoneID(), true);
        first.setFavorite(true);
        fragment.getExploreView().InitializeExploreViewAfterLoader(Runnable::run);
        StartApp.settle();
        // Afterwards exactly one favourite exists, and it is this ringtone.
        assertEquals(1, AppClass.getRigtonesDatabase().GetAllFavorites().size());
        assertEquals(first.getRingtoneID(), ((RingtoneItem) AppClass.getRigtonesDatabase().GetAllFavorites().get(0)).getRingtoneID());
    }

    @Test
    public void promoPagerAndRingtoneOfTheDay() throws Exception {
        MainActivity activity = StartApp.start();
        // The activity's promo view, which holds the promo pager and the ringtone-of-the-day row.
        View promo = activity.getPromoUnlockView();
        ViewPager pager = promo.findViewById(R.id.promo_viewpager);
        // GetRealNumOfElements gives the number of promo pages, and the page indicator's count
        // field, read by reflection, must match it.
        assertEquals(2, ((PromoCategoriesVPagerAdapter) pager.getAdapter()).GetRealNumOfElements());
        assertEquals(2, (int) ReflectionHelpers.getField(promo.findViewById(R.id.page_indicator_view), "count"));
        Set<Integer> buttonColours = new HashSet<>(); // each page's button in its own category's colour
        // Reads each laid-out page's button background; GradientDrawable.getColor returns a
        // ColorStateList, and its default colour is collected.
        for (int i = 0; i < pager.getChildCount(); i++)
            buttonColours.add(((GradientDrawable) pager.getChildAt(i).findViewById(R.id.cta_btn_wrap).getBackground()).getColor().getDefaultColor());
        // Two distinct colours across the pages means the two categories' buttons differ.
        assertEquals(2, buttonColours.size());
        // With no day spent yet, the pick is Birdsong, and tapping it opens the premium category
        // dialog.
        assertEquals("Birdsong", ((TextView) promo.findViewById(R.id.promo_ringtone_of_day_view).findViewById(R.id.ringtone_name)).getText().toString());
        Click(promo.findViewById(R.id.promo_ringtone_of_day_view));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DialogPremiumCategory.PREMIUM_CATEGORY_DIALOG_TAG));

        // one ringtone a day, interleaved by category; a spent day moves on, all spent starts over
        CategoryModel nature = Utils.ReturnCategoryModelFromUrl(activity, Link("nature")), vip = Utils.ReturnCategoryModelFromUrl(activity, Link("vip"));
        // A value stored under "promo" + category ID + ringtone name marks that ringtone's day as
        // spent. The interleaved order is Birdsong, Gold Fanfare, Rain, Crystal Ping, alternating
        // nature and vip, so with Birdsong spent the pick moves on to Gold Fanfare.
        AppClass.getSharedPreferences().edit().putLong("promo" + nature.getCategoryID() + "Birdsong", 1).apply();
        assertEquals("Gold Fanfare", RingtoneChooser.GetPotentialRingtonesOfTheDay().getRingtoneName());
        // Once all four are spent, the choice starts over at the first one, Birdsong.
        AppClass.getSharedPreferences().edit().putLong("promo" + vip.getCategoryID() + "Gold Fanfare", 1)
                .putLong("promo" + nature.getCategoryID() + "Rain", 1).putLong("promo" + vip.getCategoryID() + "Crystal Ping", 1).apply();
        assertEquals("Birdsong", RingtoneChooser.GetPotentialRingtonesOfTheDay().getRingtoneName());
        // an unlocked category leaves the pick and the pager; one left is no pager at all
        nature.setPremiumCategoryUnlocked(true);
        assertEquals("Gold Fanfare", RingtoneChooser.GetPotentialRingtonesOfTheDay().getRingtoneName());
        // After TurnOffAdditionalLoader and settle, the activity holds no promo view, and the
        // first popular row hides its promo wrapper.
        activity.TurnOffAdditionalLoader();
        StartApp.settle();
        assertNull(activity.getPromoUnlockView());
        assertFalse(Row(StartApp.ringtonesFragment(activity).getPopularRingtonesView().getRingtonesRecyclerView(), 0).findViewById(R.id.promo_categories_wrapper).isShown());
    }

    @Test
    public void volumeBarFollowsAndSetsMusicVolume() throws Exception {
        MainActivity activity = StartApp.start();
        // The bar runs from 0 to 1000, one step being max/1000 of the music volume, so progress =
        // volume / (max / 1000f), truncated to int.
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SeekBar bar = activity.findViewById(R.id.volume_seek_bar);
        // The volume is changed behind the bar's back, and the volume-down key-up makes the
        // activity read it again. For example, if max were 15, 15 / 2 = 7 in integer division, and
        // 7 / 0.015 is about 466.7, so the progress would be 466.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals((int) (max / 2 / (max / 1000f)), bar.getProgress());

        // Calls the bar's listener directly as a user drag to the top (fromUser true), then ends
        // the drag with onStopTrackingTouch; afterwards the stream is at max.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1000, true);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The bar is then set again from the new volume, so the expected value uses the same
        // formula and keeps that formula's float rounding and truncation rather than a literal
        // 1000.
        assertEquals((int) (max / (max / 1000f)), bar.getProgress());
    }

    @Test
    public void searchOpensRingtoneOrLeadsToCategory() throws Exception {
        MainActivity activity = StartApp.start();
        RingtonesFragment fragment = StartApp.ringtonesFragment(activity);
        EditText field = activity.findViewById(R.id.header_search_field);
        ListView results = activity.findViewById(R.id.search_results_list);
        // Typing fills the results list once the main thread settles; the match ignores case, so
        // "bell" finds Morning Bell and Desk Bell.
        field.setText("bell");
        StartApp.settle();
        // the bundled hits, then the hit of the category not downloaded
        assertEquals(3, results.getAdapter().getCount());
        assertTrue(results.getAdapter().getItem(2).toString().startsWith("Desk Bell"));
        // performItemClick with a null view still calls the list's item click listener for
        // position 0, here the bundled Morning Bell, which opens the search single screen.
        results.performItemClick(null, 0, 0);
        StartApp.settle();
        assertEquals(ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE, fragment.getCurentlyActiveMode());
        assertEquals("Morning Bell", ((TextView) Single(activity, R.id.searched_single__ringtone_view, R.id.ringtone_name)).getText().toString());
        // Back from the search single screen returns to the popular list.
        Back(activity);
        assertEquals(ACTIVE_MODE_ENUM.POPULAR_MODE, fragment.getCurentlyActiveMode());

        // The first hit for "desk" lies in the classic category, which is not downloaded, so
        // tapping it switches to explore and opens the download dialog; that dialog is dismissed
        // before the next step.
        field.setText("desk");
        StartApp.settle();
        results.performItemClick(null, 0, 0);
        StartApp.settle();
        assertEquals(ACTIVE_MODE_ENUM.EXPLORE_MODE, fragment.getCurentlyActiveMode());
        DialogPleaseDownloadCategory please = (DialogPleaseDownloadCategory) activity.getSupportFragmentManager().findFragmentByTag(DialogPleaseDownloadCategory.DOWNLOAD_DIALOG_TAG);
        please.dismissAllowingStateLoss();

        // while its download runs, the hit asks to wait
        Utils.ReturnCategoryModelFromUrl(activity, Link("classic")).setAssignedDMID(7);
        field.setText("desk");
        StartApp.settle();
        results.performItemClick(null, 0, 0);
        StartApp.settle();
        // getLatestAlertDialog returns the last AlertDialog shown, here the wait message.
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.main_please_wait_download), shadowOf(wait).getMessage().toString());
        wait.dismiss();

        // in another app language a name in that language is found, downloaded or not
        MainActivity.currentLocale_two_letter = "de";
        RingtoneItem bundled = Ringtone(fragment.getExploreView().getDefaultCategory(), RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE, 0);
        // A new item in the classic category, which goes only into the search database below.
        RingtoneItem notDownloaded = new RingtoneItem();
        notDownloaded.setCategoryID(Utils.ReturnCategoryModelFromUrl(activity, Link("classic")).getCategoryID());
        ArrayList<RingtoneItem> rows = new ArrayList<>();
        // Each item gets an English and a German name, suffixed by rows.size() taken before the
        // add: Bell 0 and Glocke 0, then Bell 1 and Glocke 1.
        for (RingtoneItem item : new RingtoneItem[]{bundled, notDownloaded}) {
            HashMap<String, String> names = new HashMap<>();
            names.put("en", "Bell " + rows.size());
            names.put("de", "Glocke " + rows.size());
            item.setRingtoneNameHashTable(names);
            rows.add(item);
        }
        // The bundled item goes into the ringtones database with ID -1 and the other into the
        // search database, so one hit comes from each source.
        bundled.setRingtoneID(-1);
        AppClass.getRigtonesDatabase().InsertRingtonesInDatabase(activity, new ArrayList<>(rows.subList(0, 1)));
        AppClass.getRingtonesSearchDatabase().InsertRingtonesInDatabase(activity, new ArrayList<>(rows.subList(1, 2)));
        // The German query finds both items, one from each database.
        field.setText("glocke");
        StartApp.settle();
        assertEquals(2, results.getAdapter().getCount());
    }
}
