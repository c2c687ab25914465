package com.landetor.ringtones;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.helper.custom.downloadmanager.asyncunziper.AsyncUnziper;
import com.helper.utils.Utils;
import com.landetor.ringtones.adapters.ringtones.RingtonesCustomListAdapter;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.template.StartApp;
import com.landetor.template.fragments.RingtonesFragment;
import com.landetor.template.fragments.RingtonesFragment.ACTIVE_MODE_ENUM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The ringtone screens' jobs, each from the app's start on the bundled data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RingtoneJobsTest {

    private static RingtonesFragment Fragment(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof RingtonesFragment) return (RingtonesFragment) fragment;
        throw new AssertionError("no ringtones page");
    }

    /** The row of the adapter position, scrolled into view. */
    private static View Row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        StartApp.settle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static int Position(RecyclerView list, int ringtoneID) {
        return ((RingtonesCustomListAdapter) list.getAdapter()).ReturnPositionForUpdate(ringtoneID);
    }

    private static RingtoneItem Ringtone(int categoryID, RingtoneItem.RINGTONE_TYPE type, int index) {
        return (RingtoneItem) AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(categoryID, type).get(index);
    }

    private static void Click(MainActivity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        StartApp.settle();
    }

    @Test
    public void browseListsAndOpenCategories() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        MainActivity activity = StartApp.start();
        RingtonesFragment fragment = Fragment(activity);
        RecyclerView popular = fragment.getPopularRingtonesView().getRingtonesRecyclerView();
        assertEquals(RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.PROMO_CATEGORIES_TYPE.getValue(), popular.getAdapter().getItemViewType(0));
        System.out.println("promo row shown " + Row(popular, 0).isShown() + " h=" + Row(popular, 0).getHeight());
        System.out.println("badge " + ((TextView) activity.findViewById(R.id.notif_on_explore_txt)).getText() + " vis=" + activity.findViewById(R.id.notif_on_explore_txt).getVisibility());

        Click(activity, R.id.explore_button);
        assertEquals(ACTIVE_MODE_ENUM.EXPLORE_MODE, fragment.getCurentlyActiveMode());
        System.out.println("badge after " + activity.findViewById(R.id.notif_on_explore_txt).getVisibility());
        RecyclerView explore = fragment.getExploreView().getCategoriesRecyclerView();
        System.out.println("explore items " + explore.getAdapter().getItemCount());

        // a downloaded category: the package unpacked as the download chain does
        CategoryModel classic = Utils.ReturnCategoryModelFromUrl(activity, "https://archive.org/download/notsnd/packages/classic.zip");
        AppClass.getSharedPreferences().edit().putBoolean(Utils.GenerateDownloadKeyFromLink(classic.getPackageUrl()), true).apply();
        new AsyncUnziper(activity, classic.getPackageUrl(),
                android.net.Uri.fromFile(new File("stubs/content/download/notsnd/packages/classic.zip")).toString()).execute();
        StartApp.settle();
        fragment.NotifyExplorerViewdataSetChanged();
        StartApp.settle();
        Row(explore, 1).findViewById(R.id.main_view_wrapper).performClick();
        StartApp.settle();
        System.out.println("mode after classic " + fragment.getCurentlyActiveMode());
        assertEquals(ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE, fragment.getCurentlyActiveMode());
        RecyclerView category = fragment.getCategoriesRingtonesView().getRingtonesRecyclerView();
        RingtoneItem file = Ringtone(classic.getCategoryID(), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE, 0);
        Row(category, Position(category, file.getRingtoneID())).findViewById(R.id.whole_content_wrap).performClick();
        StartApp.settle();
        assertTrue(MainActivity.mediaPlayerState.isPlayerActive());
        assertEquals(file.getRingtoneID(), MainActivity.mediaPlayerState.getActivesoundRingtone_ID());

        activity.onBackPressed();
        StartApp.settle();
        assertEquals(ACTIVE_MODE_ENUM.EXPLORE_MODE, fragment.getCurentlyActiveMode());
        Row(explore, 0).findViewById(R.id.main_view_wrapper).performClick();
        StartApp.settle();
        assertEquals(ACTIVE_MODE_ENUM.POPULAR_MODE, fragment.getCurentlyActiveMode());

        Click(activity, R.id.favorites_button);
        assertEquals(ACTIVE_MODE_ENUM.FAVORITES_MODE, fragment.getCurentlyActiveMode());
        assertTrue(activity.findViewById(R.id.no_favs_view).isShown());
        Click(activity, R.id.explore_btn_no_favs);
        assertEquals(ACTIVE_MODE_ENUM.EXPLORE_MODE, fragment.getCurentlyActiveMode());
    }
}
