package com.helper.custom.downloadmanager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.template.StartApp;
import com.landetor.template.fragments.RingtonesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A category package downloaded from the content server, unzipped, played, deleted; a failed download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategoryDownloadJobTest {

    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static RingtonesFragment ringtonesFragment(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof RingtonesFragment) return (RingtonesFragment) fragment;
        throw new AssertionError("no ringtones page");
    }

    /** The explore row showing the category name. */
    private static View exploreRow(RingtonesFragment fragment, String name) {
        RecyclerView list = fragment.getExploreView().getCategoriesRecyclerView();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            TextView text = row == null ? null : row.findViewById(R.id.category_name);
            if (text != null && name.contentEquals(text.getText())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** The system's part: the package is fetched into the download's place, the status set, completion sent. */
    private static void systemFinishes(long id, int status) throws Exception {
        DownloadManager.Request request = shadowOf(downloads()).getRequest(id);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".zip");
        if (status == DownloadManager.STATUS_SUCCESSFUL)
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        ReflectionHelpers.setField(request, "mDestinationUri", Uri.fromFile(file));
        shadowOf(request).setStatus(status);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        StartApp.settle();
    }

    private static long lastRequest() {
        return shadowOf(downloads()).getRequestCount() - 1;
    }

    @Test
    public void categoryDownloadsToPlayableRingtonesThenDeletesAndAFailedDownloadIsCancelled() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MainActivity activity = StartApp.start();
        RingtonesFragment fragment = ringtonesFragment(activity);
        activity.findViewById(R.id.explore_button).performClick();
        StartApp.settle();

        exploreRow(fragment, "Classic Tones").findViewById(R.id.download_state_wrap).performClick();
        StartApp.settle();
        long id = lastRequest();
        CategoryModel classic = null;
        for (CategoryModel c : com.helper.utils.Utils.ReturnFinalHashMapCategories(activity).values())
            if ("Classic Tones".equals(c.getCategoryName("en"))) classic = c;
        assertEquals(classic.getPackageUrl(), shadowOf(shadowOf(downloads()).getRequest(id)).getUri().toString());
        assertEquals(id, classic.getAssignedDMID());

        systemFinishes(id, DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(classic.isDownloaded());
        assertFalse(classic.isCategoryUnziping());
        View row = exploreRow(fragment, "Classic Tones");
        assertEquals(View.VISIBLE, row.findViewById(R.id.cta_btn_wrap).getVisibility());
        ArrayList<RecyclerAbstractItemModel> ringtones = AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(
                classic.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);
        assertEquals(3, ringtones.size());

        row.findViewById(R.id.main_view_wrapper).performClick();
        StartApp.settle();
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE, fragment.getCurentlyActiveMode());
        RecyclerView list = fragment.getCategoriesRingtonesView().getRingtonesRecyclerView();
        RingtoneItem first = (RingtoneItem) ringtones.get(0);
        int position = fragment.getCategoriesRingtonesView().getRingtonesCustomListAdapter().ReturnPositionForUpdate(first.getRingtoneID());
        list.scrollToPosition(position);
        StartApp.settle();
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.whole_content_wrap).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(MainActivity.mediaPlayerState.isPlayerActive());
        assertEquals(first.getRingtoneID(), MainActivity.mediaPlayerState.getActivesoundRingtone_ID());

        activity.onBackPressed();
        StartApp.settle();
        exploreRow(fragment, "Classic Tones").findViewById(R.id.remove_from_favs_btn).performClick();
        shadowOf(getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag(com.landetor.ringtones.custom.views.dialogs.DialogDeleteCategory.DELETE_DIALOG_TAG)
                .getView().findViewById(R.id.widget_dialog_delete_button).performClick();
        StartApp.settle();
        assertFalse(classic.isDownloaded());
        assertFalse(MainActivity.mediaPlayerState.isPlayerActive());
        assertTrue(AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(classic.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE).isEmpty());
        assertFalse(new File(first.getSoundFilePath()).exists());
        assertEquals(View.VISIBLE, exploreRow(fragment, "Classic Tones").findViewById(R.id.download_state_wrap).getVisibility());

        exploreRow(fragment, "Classic Tones").findViewById(R.id.download_state_wrap).performClick();
        StartApp.settle();
        systemFinishes(lastRequest(), DownloadManager.STATUS_FAILED);
        assertFalse(classic.isDownloaded());
        row = exploreRow(fragment, "Classic Tones");
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_state_wrap).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.cta_btn_wrap).getVisibility());
    }
}
