/*
 * Seeds by hand the data an app's first start would store, then places a widget through
 * Robolectric's widget manager. It runs the configure activity by tapping the first category and
 * then the first ringtone, and checks that the choice is saved in WidgetsDatabase, redrawn by the
 * provider from that row, and played by the receiver's media player. tapRow idles one second
 * before and after each tap, so the list has bound its rows and the click's posted work has run.
 */
package com.helper.widget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.helper.json.ringtones_parsers.categories.CategoriesJsonParser;
import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;
import com.helper.utils.Utils;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A widget is placed, configured through WidgetConfigActivity (category, then ringtone), drawn by
 * the provider from its stored row, and its play button starts the ringtone.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tapRow(RecyclerView list, int clickableId) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // findViewHolderForAdapterPosition returns null until the row is laid out, which is why
        // tapRow idles first.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(clickableId).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void configuredWidgetShowsAndPlaysItsRingtone() {
        Application app = RuntimeEnvironment.getApplication();
        // The app's first start: bundled categories into the stored map, the default category's
        // bundled ringtones into the ringtones database.
        ArrayList<CategoryModel> categories = CategoriesJsonParser.ParseJson(app);
        // Categories are stored as a Gson map from category ID to model under the prefs key the
        // app reads.
        HashMap<Integer, CategoryModel> map = new HashMap<>();
        for (CategoryModel categoryModel : categories) map.put(categoryModel.getCategoryID(), categoryModel);
        AppClass.getSharedPreferences().edit().putString(Utils.CATEGORIES_HASM_MAP_PREFS_KEY, new Gson().toJson(map)).commit();
        Utils.AnulateGategoriesFinalHasMap();
        // Only the default category's bundled ringtones go into the database, as resource-type
        // items, so the configure lists have rows to show.
        CategoryModel defaultCategory = Utils.FindDefaultCategory(categories);
        AppClass.getRigtonesDatabase().InsertRingtonesInDatabase(app,
                RingtonesJsonParser.GetRingtonesFromJson(app, defaultCategory.getPackageUrl(), RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Makes the shadow rebuild the widget view on every update, so getViewFor reflects the
        // latest drawing.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int widgetId = widgets.createWidget(CustomWidgetProvider.class, R.layout.widget1);

        // The configure intent carries the new widget's id, which the activity must hand back in
        // its result.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WidgetConfigActivity activity = Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();
        tapRow((RecyclerView) activity.findViewById(R.id.widget_categories_recycler_view), R.id.main_view_wrapper);
        RecyclerView ringtonesList = activity.findViewById(R.id.widget_ringtones_recycler_view);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Records the first ringtone's name before tapping it, for comparison with what gets
        // stored and drawn.
        String tappedName = text(ringtonesList.findViewHolderForAdapterPosition(0).itemView, R.id.ringtone_name);
        tapRow(ringtonesList, R.id.whole_content_wrap);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Finishing with RESULT_OK and the same widget id tells the widget manager that
        // configuration succeeded.
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        WidgetsDatabase widgetsDatabase = new WidgetsDatabase(app);
        RingtoneItem stored = widgetsDatabase.getDatabaseElement(widgetId).getRingtoneItem();
        // The database is closed right after the one read it is needed for.
        widgetsDatabase.close();
        assertEquals(tappedName, stored.getRingtoneName("en"));
        assertEquals(defaultCategory.getCategoryID(), stored.getCategoryID());

        // The provider redraws the widget from the stored row alone.
        widgets.getAppWidgetProviderFor(widgetId).onUpdate(app, AppWidgetManager.getInstance(app), new int[]{widgetId});
        View widgetView = widgets.getViewFor(widgetId);
        assertEquals(tappedName, text(widgetView, R.id.ringtone_name_name_tv));
        assertEquals(defaultCategory.getCategoryName("en"), text(widgetView, R.id.ringtone_category_name_tv));
        assertEquals(stored.getRingtoneDurration(), text(widgetView, R.id.durration_tv));
        assertEquals(View.VISIBLE, widgetView.findViewById(R.id.play_stop_iv).getVisibility());

        // Robolectric's media player needs info registered for a data source before that source
        // can be used. Here the ringtone's resource URI is given a 5000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + stored.getSoundFileRid()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        widgetView.findViewById(R.id.play_wrap).performClick();
        shadowOf(getMainLooper()).idle();
        // The play tap reaches WidgetSoundPlayReceiver, whose static player must be playing the
        // stored resource id.
        assertTrue(WidgetSoundPlayReceiver.widgetMediaPlayer.isPlaying());
        assertEquals(stored.getSoundFileRid(), shadowOf(WidgetSoundPlayReceiver.widgetMediaPlayer).getSourceResId());
    }
}
