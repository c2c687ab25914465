/*
 * Runs the whole app from StartApp.start() under Robolectric and takes category packages through
 * download, unzipping, playback and deletion. The test acts as the system. Tapping a row's
 * download button enqueues a request with the shadow DownloadManager. systemFinishes then fetches
 * the package from the request's URI into the cache, points the request's destination at that
 * file, sets the status, broadcasts completion and settles the app. Categories are found by
 * English name in the map Utils returns, so the assertions read the same CategoryModel the UI
 * changed. The streaming-category map cached in Utils outlives an app start; it is cleared by
 * reflection where a fresh process is meant.
 */
package com.helper.custom.downloadmanager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.entry.EntryData;
import com.helper.json.ringtones_parsers.categories.CategoriesJsonParser;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.template.StartApp;
import com.landetor.template.fragments.RingtonesFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A category package downloaded from the content server, unzipped, played, deleted; a failed download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategoryDownloadJobTest {

    /**
     * Always fetched from the application context, so every call reaches the same shadow and its
     * recorded requests.
     */
    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** The system's part: the package is fetched into the download's place, the status set, completion sent. */
    private static void systemFinishes(long id, int status) throws Exception {
        // This is the request the app enqueued under this id; a wrong id would return no request
        // and fail at once.
        DownloadManager.Request request = shadowOf(downloads()).getRequest(id);
        // The file is named after the download id, so two downloads never share a file;
        // REPLACE_EXISTING covers a rerun with the same id.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".zip");
        // Only a successful download gets content. For a failed one no package is fetched, and the
        // app must act on the failed status alone.
        if (status == DownloadManager.STATUS_SUCCESSFUL)
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        // The request has no public setter for its destination, so the field is set by reflection
        // to make the download's local URI point at the fetched file.
        ReflectionHelpers.setField(request, "mDestinationUri", Uri.fromFile(file));
        // The status is set before the broadcast, so any query the receiver makes sees the final
        // state.
        shadowOf(request).setStatus(status);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Settling lets the completion handling, unzipping and list refresh finish before the
        // caller asserts.
        StartApp.settle();
    }

    /** The row's download button tapped; returns the download's id. */
    private static long download(RingtonesFragment fragment, String name) throws Exception {
        // The id is read back from the model, so the app must have stored its enqueue id on the
        // category for this to return it.
        StartApp.categoryRow(fragment.getExploreView().getCategoriesRecyclerView(), name).findViewById(R.id.download_state_wrap).performClick();
        StartApp.settle();
        return category(fragment.getActivity(), name).getAssignedDMID();
    }

    /**
     * Linear search by English name. It returns null when no category matches, and the callers
     * would then fail on a null dereference.
     */
    private static CategoryModel category(Context context, String name) {
        for (CategoryModel c : com.helper.utils.Utils.ReturnFinalHashMapCategories(context).values())
            if (name.equals(c.getCategoryName("en"))) return c;
        return null;
    }

    /** Opens the shown category's ringtone row and taps it. */
    private static void tapRingtone(RingtonesFragment fragment, RingtoneItem item) throws Exception {
        // The row must be scrolled into view and laid out first, because findViewByPosition
        // returns null for rows that are not bound.
        RecyclerView list = fragment.getCategoriesRingtonesView().getRingtonesRecyclerView();
        int position = fragment.getCategoriesRingtonesView().getRingtonesCustomListAdapter().ReturnPositionForUpdate(item.getRingtoneID());
        list.scrollToPosition(position);
        StartApp.settle();
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.whole_content_wrap).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void categoryDownloadsToPlayableRingtonesThenDeletesAndAFailedDownloadIsCancelled() throws Exception {
        // Every source is reported as a 3000 ms sound, so preparing any ringtone succeeds in the
        // shadow player.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MainActivity activity = StartApp.start();
        // Any free-space check on the files directory sees ample room, so the download is not
        // refused for lack of space.
        ShadowStatFs.registerStats(activity.getFilesDir(), 100000, 100000, 100000);
        RingtonesFragment fragment = StartApp.ringtonesFragment(activity);
        activity.findViewById(R.id.explore_button).performClick();
        StartApp.settle();

        long id = download(fragment, "Classic Tones");
        CategoryModel classic = category(activity, "Classic Tones");
        // The enqueued URI must be exactly the category's package URL.
        assertEquals(classic.getPackageUrl(), shadowOf(shadowOf(downloads()).getRequest(id)).getUri().toString());

        // A successful finish must leave the category downloaded, no longer unzipping, with its
        // action button shown and three ringtones stored for it.
        systemFinishes(id, DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(classic.isDownloaded());
        assertFalse(classic.isCategoryUnziping());
        View row = StartApp.categoryRow(fragment.getExploreView().getCategoriesRecyclerView(), "Classic Tones");
        assertEquals(View.VISIBLE, row.findViewById(R.id.cta_btn_wrap).getVisibility());
        ArrayList<RecyclerAbstractItemModel> ringtones = AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(
                classic.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);
        assertEquals(3, ringtones.size());

        // Tapping the row's body opens the category's ringtone list mode.
        row.findViewById(R.id.main_view_wrapper).performClick();
        StartApp.settle();
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE, fragment.getCurentlyActiveMode());
        RingtoneItem first = (RingtoneItem) ringtones.get(0);
        tapRingtone(fragment, first);
        assertTrue(MainActivity.mediaPlayerState.isPlayerActive());
        assertEquals(first.getRingtoneID(), MainActivity.mediaPlayerState.getActivesoundRingtone_ID());

        // Back returns to the explore list, where the row's delete button opens the confirmation
        // dialog found by its tag.
        activity.onBackPressed();
        StartApp.settle();
        StartApp.categoryRow(fragment.getExploreView().getCategoriesRecyclerView(), "Classic Tones").findViewById(R.id.remove_from_favs_btn).performClick();
        shadowOf(getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag(com.landetor.ringtones.custom.views.dialogs.DialogDeleteCategory.DELETE_DIALOG_TAG)
                .getView().findViewById(R.id.widget_dialog_delete_button).performClick();
        StartApp.settle();
        // The delete must stop the player on one of its sounds, remove its rows and sound files,
        // and bring back the download button.
        assertFalse(classic.isDownloaded());
        assertFalse(MainActivity.mediaPlayerState.isPlayerActive());
        assertTrue(AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(classic.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE).isEmpty());
        assertFalse(new File(first.getSoundFilePath()).exists());
        assertEquals(View.VISIBLE, StartApp.categoryRow(fragment.getExploreView().getCategoriesRecyclerView(), "Classic Tones").findViewById(R.id.download_state_wrap).getVisibility());

        // A second download that fails leaves the category not downloaded, the download button
        // visible and the action button invisible.
        systemFinishes(download(fragment, "Classic Tones"), DownloadManager.STATUS_FAILED);
        assertFalse(classic.isDownloaded());
        row = StartApp.categoryRow(fragment.getExploreView().getCategoriesRecyclerView(), "Classic Tones");
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_state_wrap).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.cta_btn_wrap).getVisibility());
    }

    @Test
    public void streamingCategoryRingtonePlaysFromTheServer() throws Exception {
        streamingCategoryStreams(StartApp.start());
    }

    /** The streaming category downloaded from its row; its ringtone plays from the content host. */
    private static void streamingCategoryStreams(MainActivity activity) throws Exception {
        // Records each source the shadow player prepares, so the last entry is the one the tap
        // started.
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        ShadowStatFs.registerStats(activity.getFilesDir(), 100000, 100000, 100000);
        RingtonesFragment fragment = StartApp.ringtonesFragment(activity);
        activity.findViewById(R.id.explore_button).performClick();
        StartApp.settle();
        systemFinishes(download(fragment, "Streaming Hits"), DownloadManager.STATUS_SUCCESSFUL);
        CategoryModel streaming = category(activity, "Streaming Hits");
        RingtoneItem first = (RingtoneItem) AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(
                streaming.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE).get(0);
        // Checks every stored ringtone: a ringtone streams exactly when it belongs to the
        // streaming category.
        assertTrue(first.IsStreamingRingtone());
        for (RingtoneItem any : AppClass.getRigtonesDatabase().ReturnAllRingtones())
            assertEquals(any.getCategoryID() == streaming.getCategoryID(), any.IsStreamingRingtone());

        StartApp.categoryRow(fragment.getExploreView().getCategoriesRecyclerView(), "Streaming Hits").findViewById(R.id.main_view_wrapper).performClick();
        StartApp.settle();
        tapRingtone(fragment, first);
        // Playback must use the content host URL for the sound, not a local file.
        assertEquals(DataSource.toDataSource(EntryData.ContentHost() + "/download/notsnd/streaming/stream_1.ogg"), played.get(played.size() - 1));
        assertTrue(MainActivity.isExoPlayerPlaying());
    }

    @Test
    public void aCategoryWhoseStreamingFlagIsFalseDoesNotStream() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The asset JSON is changed at index 4 and stored under the preference key, so the parser
        // reads the edited copy.
        JSONObject json = new JSONObject(com.helper.utils.Utils.loadJSONFromAsset(app, "categories_default_json/categories.json"));
        json.getJSONArray("categories").getJSONObject(4).put("streaming_cat", false);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(com.helper.utils.Utils.KEY_SHARED_PREFS_CATEGORIES_JSON, json.toString()).apply();
        // Index 4 must be Streaming Hits, which the next assertion confirms, so the flag edit hit
        // the right category.
        CategoryModel streaming = CategoriesJsonParser.ParseJson(app).get(4);
        // Drops the map cached earlier, so isCategoryForStreaming rebuilds it from the edited
        // JSON.
        ReflectionHelpers.setStaticField(com.helper.utils.Utils.class, "streamingCategoriesHasMap", null);
        assertEquals("Streaming Hits", streaming.getCategoryName("en"));
        assertFalse(streaming.isCategoryForStreaming(app));
    }

    /**
     * The categories JSON comes from the server on start; a download no category of it claims is cancelled; on the
     * next start in the process, a streaming category it brought streams.
     */
    @Test
    public void categoriesJsonRefreshedFromServerCancelsDownloadsNotInIt() throws Exception {
        ReflectionHelpers.setStaticField(com.helper.utils.Utils.class, "streamingCategoriesHasMap", null); // a new process
        Context app = RuntimeEnvironment.getApplication();
        JSONObject older = new JSONObject(com.helper.utils.Utils.loadJSONFromAsset(app, "categories_default_json/categories.json"));
        // Without index 4 the stored JSON lacks Streaming Hits, so its presence after start can
        // come only from the server copy.
        older.getJSONArray("categories").remove(4);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(com.helper.utils.Utils.KEY_SHARED_PREFS_CATEGORIES_JSON, older.toString()).apply();
        // No category in any JSON claims this package URL, so the start must cancel the download.
        long stale = downloads().enqueue(new DownloadManager.Request(Uri.parse("https://archive.org/download/notsnd/packages/gone.zip")));

        MainActivity activity = StartApp.start();
        // After start the preference must hold exactly the served categories file, byte for byte.
        assertEquals(new String(Files.readAllBytes(new File("stubs/content/download/notsnd/jsons/categories.json").toPath()), "UTF-8"),
                PreferenceManager.getDefaultSharedPreferences(app).getString(com.helper.utils.Utils.KEY_SHARED_PREFS_CATEGORIES_JSON, null));
        boolean streamingListed = false;
        for (CategoryModel c : CategoriesJsonParser.ParseJson(activity))
            streamingListed |= "Streaming Hits".equals(c.getCategoryName("en"));
        assertTrue(streamingListed);
        // A null request means the start removed the stale download.
        assertEquals(null, shadowOf(downloads()).getRequest(stale));

        // The activity is destroyed and a new one started, while static state stays as it would in
        // the same process.
        StartApp.controller.pause().stop().destroy();
        streamingCategoryStreams(StartApp.start());
    }
}
