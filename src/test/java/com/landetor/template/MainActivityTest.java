/*
 * Checks the main activity's state on start, a popular-list row's play and stop, and the order in
 * which back presses unwind the screens. Each test starts the app through StartApp.start and reads
 * the ringtones fragment's active mode and the static MainActivity.mediaPlayerState.
 * firstDefaultRingtone supplies the first raw-resource ringtone of the explore view's default
 * category to the first two tests.
 */
package com.landetor.template;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.fragments.RingtonesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    private static RingtoneItem firstDefaultRingtone(RingtonesFragment fragment) {
        ArrayList<RecyclerAbstractItemModel> ringtones = AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(
                fragment.getExploreView().getDefaultCategory().getCategoryID(), RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE);
        // An empty category fails here with a plain assertion rather than an index error.
        assertFalse(ringtones.isEmpty());
        return (RingtoneItem) ringtones.get(0);
    }

    @Test
    public void startShowsDefaultCategoryRingtonesWithTouchOn() throws Exception {
        MainActivity activity = StartApp.start();
        RingtonesFragment fragment = StartApp.ringtonesFragment(activity);

        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE, fragment.getCurentlyActiveMode());
        assertEquals(View.VISIBLE, fragment.getPopularRingtonesView().getVisibility());
        RingtoneItem ringtone = firstDefaultRingtone(fragment);
        // A position of 0 or more shows the ringtone has a row in the popular list's adapter.
        assertTrue(fragment.getPopularRingtonesView().getRingtonesCustomListAdapter().ReturnPositionForUpdate(ringtone.getRingtoneID()) >= 0);
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at (100, 300) px dispatched to the activity must be consumed, that is,
        // dispatchTouchEvent must return true.
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0)));
    }

    @Test
    public void listRowPlaysThenStopsItsRingtone() throws Exception {
        // A 20000 ms duration for every source keeps the sound playing through the 1200 ms by
        // which the clock is advanced below.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        MainActivity activity = StartApp.start();
        RingtonesFragment fragment = StartApp.ringtonesFragment(activity);
        RingtoneItem ringtone = firstDefaultRingtone(fragment);
        RecyclerView list = fragment.getPopularRingtonesView().getRingtonesRecyclerView();
        int position = fragment.getPopularRingtonesView().getRingtonesCustomListAdapter().ReturnPositionForUpdate(ringtone.getRingtoneID());
        // Scrolling and settling lay the row out, since findViewByPosition returns null for a row
        // that is not laid out.
        list.scrollToPosition(position);
        StartApp.settle();
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.whole_content_wrap).performClick();
        // idleFor moves the main looper's clock 1200 ms ahead and runs whatever falls due, so the
        // row's progress text has been updated by the time it is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
        TextView duration = list.getLayoutManager().findViewByPosition(position).findViewById(R.id.ringtone_durration);
        assertTrue(MainActivity.mediaPlayerState.isPlayerActive());
        assertEquals(ringtone.getRingtoneID(), MainActivity.mediaPlayerState.getActivesoundRingtone_ID());
        // The playing row's text ends with a slash followed by the stored duration.
        assertTrue(duration.getText().toString().endsWith("/" + ringtone.getRingtoneDurration()));

        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.whole_content_wrap).performClick();
        // idle runs only what is already due, without moving the clock, and that is enough for the
        // stop to take effect.
        shadowOf(getMainLooper()).idle();
        assertFalse(MainActivity.mediaPlayerState.isPlayerActive());
        assertEquals(ringtone.getRingtoneDurration(), duration.getText().toString());
    }

    @Test
    public void backClosesOverlaysThenScreensThenLeaves() throws Exception {
        MainActivity activity = StartApp.start();
        RingtonesFragment fragment = StartApp.ringtonesFragment(activity);
        // Settings opens first and the in-app screen then opens on top of it, so back has two
        // layers to close.
        activity.findViewById(R.id.header_settings_btn).performClick();
        StartApp.settle();
        activity.ShowInappCustomScreen();

        // The first back hides only the in-app overlay and leaves settings active; the second
        // returns to popular, and only the third, from popular, finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.inapp_view).getVisibility());
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.SETTINGS_MODE, fragment.getCurentlyActiveMode());
        activity.onBackPressed();
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE, fragment.getCurentlyActiveMode());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
