/*
 * Both tests run on the plain application context under Robolectric and never start MainActivity.
 * The layout test inflates every R.layout entry under the app theme and collects each failure
 * instead of stopping at the first one. The JSON test runs the explore view's own start, then
 * compares the category IDs from categories.json with those in the search list.
 */
package com.landetor.template;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.helper.json.ringtones_parsers.categories.CategoriesJsonParser;
import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;
import com.helper.utils.Utils;
import com.landetor.ringtones.custom.views.withrecycler.ExploreView;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's layouts inflate, and its bundled JSON goes through the app's own parsers. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private static Context themed() {
        // Wrapping the application in AppTheme lets layouts resolve the theme attributes they
        // refer to.
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = themed();
        LayoutInflater inflater = LayoutInflater.from(context);
        ArrayList<String> failed = new ArrayList<>();
        // MainActivity sets its instance before it inflates its layout; the footer there calls it.
        MainActivity.mainActivityInstance = Robolectric.buildActivity(MainActivity.class).get();
        try {
            // Every R.layout field is a static int resource ID, so getInt(null) reads it, and new
            // layouts are covered without changing the test.
            for (Field layout : R.layout.class.getFields()) {
                try {
                    // Inflating into a fresh FrameLayout with attachToRoot true gives each layout
                    // root layout params, and it lets layouts whose root is a merge tag inflate,
                    // since those need both.
                    inflater.inflate(layout.getInt(null), new FrameLayout(context), true);
                } catch (Exception | Error e) {
                    failed.add(layout.getName() + ": " + e);
                }
            }
        } finally {
            // Cleared in finally so the unstarted activity does not stay in the static field for
            // later tests.
            MainActivity.mainActivityInstance = null;
        }
        // The failure message lists each failing layout with its exception, one per line.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void bundledJsonParsesThroughTheAppParsers() {
        Context context = RuntimeEnvironment.getApplication();
        Utils.AnulateGategoriesFinalHasMap();

        // The explore screen's own start: categories, then the default category's bundled ringtones.
        ExploreView explore = new ExploreView(themed());
        // Runnable::run makes the explore start run inline, so the default category and its
        // ringtones are ready when the call returns.
        explore.InitializeExploreViewAfterLoader(Runnable::run);
        CategoryModel defaultCategory = explore.getDefaultCategory();
        assertNotNull(defaultCategory);
        ArrayList<RecyclerAbstractItemModel> bundled = AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(
                defaultCategory.getCategoryID(), RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE);
        assertFalse(bundled.isEmpty());
        // Each bundled ringtone must resolve to a non-zero raw resource ID, and the failure
        // message names the sound file that did not resolve.
        for (RecyclerAbstractItemModel item : bundled)
            assertNotEquals(((RingtoneItem) item).getSoundFileName(), 0, ((RingtoneItem) item).getSoundFileRid());

        // Every category's key in the search list resolves to a category of categories.json.
        Set<Integer> categoryIds = new HashSet<>();
        for (CategoryModel category : CategoriesJsonParser.ParseJson(context)) categoryIds.add(category.getCategoryID());
        Set<Integer> searchedIds = new HashSet<>();
        for (RingtoneItem item : RingtonesJsonParser.GetSearchRingtonesFromJson(context)) searchedIds.add(item.getCategoryID());
        // Set equality holds both ways: every searched ringtone's category is in categories.json,
        // and every category has at least one ringtone in the search list.
        assertEquals(categoryIds, searchedIds);
    }
}
