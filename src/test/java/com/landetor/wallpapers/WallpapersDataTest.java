/*
 * Feeds the served wallpapers.zip through ZipManager and WallpapersCategoriesJsonParser and checks
 * what lands in the category list and the wallpapers database. The parse runs with the valid-data
 * flag set, as after a download, and must clear it; a second parse must keep a favourite set in
 * between. Another test deletes the downloaded JSON directory before parsing, and the last checks
 * the stored category map and the explore list after a full app start.
 */
package com.landetor.wallpapers;

import android.content.Context;

import com.helper.json.wallpapers_parsers.categories.WallpapersCategoriesJsonParser;
import com.helper.utils.Utils;
import com.helper.zipFileHelper.ZipManager;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.custom.views.withrecycler.WallpapersExploreView;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import contentserver.ContentServer;
import com.landetor.template.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The served wallpapers.zip through the unzip and the parser into the wallpapers database.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpapersDataTest {

    /**
     * The same app context is passed to the unzip, the parser and the Utils lookups.
     */
    private final Context context = AppClass.getAppContext();

    @Test
    public void servedZipFillsTheDatabaseAndKeepsFavorites() throws Exception {
        // The returned host is the prefix of every icon and preview link the parser is expected to
        // produce.
        String host = ContentServer.start();
        assertTrue(ZipManager.UnzipWallpaperJsons(context, new FileInputStream("stubs/content/download/notsnd/jsons/wallpapers.zip")));
        // Sets the flag to the state the download task leaves after a successful fetch, so the
        // parser treats the unzipped files as fresh data.
        AppClass.getSharedPreferences().edit().putBoolean(WallpapersCategoriesJsonParser.downloaded_data_wallpapers_valid_key, true).apply();

        ArrayList<WallapersCategoryModel> categories = WallpapersCategoriesJsonParser.ParseJson(context);
        assertEquals(3, categories.size());
        // Category 1 is the default, and the third category's icon link is built on the server's
        // host.
        assertEquals(1, Utils.FindDefaultWallpaperCategory(categories).getCategoryID());
        assertEquals(host + "/download/notsnd/wallpapers/icons/space.png", categories.get(2).getCategoryIconUrl());
        // taken, so the download task may run again after its period
        assertFalse(AppClass.getSharedPreferences().getBoolean(WallpapersCategoriesJsonParser.downloaded_data_wallpapers_valid_key, true));

        ArrayList<RecyclerAbstractItemModel> nature = AppClass.getWallapersDatabase().ReturnWallpapersFromCategory(1);
        assertEquals(3, nature.size());
        // Position 1 in category 1 is Forest, wallpaper ID 102, whose preview link is built on the
        // host.
        WallpaperRecyclerModel forest = (WallpaperRecyclerModel) nature.get(1);
        assertEquals("Forest", forest.getImageName());
        assertEquals(host + "/download/notsnd/wallpapers/preview/102.png", forest.getImageLowResolutionLink());

        // The favourite is set before a second parse refills the database, and it must still be
        // the only favourite afterwards.
        AppClass.getWallapersDatabase().setFavorite(forest.getWallpaper_ID(), true);
        WallpapersCategoriesJsonParser.ParseJson(context);
        ArrayList<RecyclerAbstractItemModel> favorites = AppClass.getWallapersDatabase().GetAllFavorites();
        assertEquals(1, favorites.size());
        assertEquals(102, ((WallpaperRecyclerModel) favorites.get(0)).getWallpaper_ID());
    }

    @Test
    public void withoutDownloadedFilesTheBundledZipGivesTheDefaultCategory() {
        // With the downloaded JSON directory removed, the parse must still give the default
        // category three wallpapers.
        Utils.DeleteDirectory(new File(Utils.ReturnWallpaperJsonFilesDirectoryFinalPath(context)));

        ArrayList<WallapersCategoryModel> categories = WallpapersCategoriesJsonParser.ParseJson(context);
        WallapersCategoryModel defaultCategory = Utils.FindDefaultWallpaperCategory(categories);
        assertEquals(3, AppClass.getWallapersDatabase().ReturnWallpapersFromCategory(defaultCategory.getCategoryID()).size());
    }

    @Test
    public void theWallpapersPageStoresTheCategoryMapAndListsTheUnlockedOnes() throws Exception {
        MainActivity activity = StartApp.start();

        Utils.AnulateWallapersCategoriesFinalHasMap();
        // After the app start, the stored map holds all three categories, including category 3
        // locked for three days. Explore lists only the two unlocked ones.
        assertEquals(3, Utils.ReturnFinalHashMapWallapersCategories(context).size());
        assertEquals(3, Utils.ReturnFinalHashMapWallapersCategories(context).get(3).getLockedForDays());
        WallpapersExploreView explore = activity.findViewById(R.id.wallpaper_explore_view);
        assertEquals(2, explore.getCategoriesRecyclerView().getAdapter().getItemCount());
    }
}
