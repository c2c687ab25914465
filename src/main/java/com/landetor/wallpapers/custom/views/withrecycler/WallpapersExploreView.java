/*
 * Shows the wallpaper categories in a vertical list and keeps their lock state and unlock alarms
 * current. Init builds the adapter and forwards its callbacks to the host interface or to the
 * activity the interface returns. InitializeExploreViewAfterLoader does the real work in a fixed
 * order: it parses the categories, stores the category map and the lock start time in shared
 * preferences, schedules alarms for locked categories, picks the default category and gives the
 * list to the adapter. The two refresh methods later rebind ad rows or hand the stored list to the
 * adapter again.
 */
package com.landetor.wallpapers.custom.views.withrecycler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.adapters.categories.WallpapersCategoriesRecyclerAdapter;
import com.landetor.wallpapers.custom.views.footerview.FooterViewWallpapers;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.entry.EntryData;
import com.google.gson.Gson;
import com.helper.json.wallpapers_parsers.categories.WallpapersCategoriesJsonParser;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.notifs.wallpapers.NotifReceiverWallpapersCategory;
import com.helper.nativeads.NativeAdsManager;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wallpaper categories screen. Unlike the ringtone explore view it is filled synchronously: the
 * fragment reads getDefaultCategory() right after InitializeExploreViewAfterLoader returns.
 */
public class WallpapersExploreView extends RelativeLayout {
    Context context;
    RecyclerView categoriesRecyclerView;
    WallpapersCategoriesRecyclerAdapter mainRecyclerAdapter;
    /**
     * Null until InitializeExploreViewAfterLoader has run.
     */
    private WallapersCategoryModel defaultCategory = null;
    /**
     * Starts empty, so a refresh before the first fill hands the adapter an empty list; each fill
     * replaces it.
     */
    private ArrayList<WallapersCategoryModel> listOfCategories = new ArrayList<>();
    ExploreViewInterface exploreViewInterface;
    /**
     * Base added to a category ID to form that category's notification ID and alarm request code.
     */
    private static final int WALLPAPER_CATEGORY_NOTIF_ID_BASE = 66000;

    public interface ExploreViewInterface {
        void OpenCategoryClicked(WallapersCategoryModel selectedCategory);
        MainActivity ReturnMainActivity();
    }

    public void setExploreViewInterface(ExploreViewInterface exploreViewInterface) {
        this.exploreViewInterface = exploreViewInterface;
    }

    public WallpapersExploreView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WallpapersExploreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WallpapersExploreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The adapter exists from the start, since the fragment notifies it unchecked.
     */
    private void init() {
        View view = inflate(context, R.layout.wallpapers_explore_view, this);
        categoriesRecyclerView = view.findViewById(R.id.categories_recycler_view);
        mainRecyclerAdapter = new WallpapersCategoriesRecyclerAdapter();
        mainRecyclerAdapter.setWallpaperscategoriesRecyclerAdapaterInterface(new WallpapersCategoriesRecyclerAdapter.WallpapersCategoriesRecyclerAdapaterInterface() {
            @Override
            public void OpenCategoryClicked(WallapersCategoryModel clickedOnCategoryModel) {
                // Every callback reads exploreViewInterface when it runs, so
                // setExploreViewInterface must come before rows can be tapped or bound.
                exploreViewInterface.OpenCategoryClicked(clickedOnCategoryModel);
            }

            @Override
            public NativeAdsManager ReturnNativeAdsManager() {
                return exploreViewInterface.ReturnMainActivity().getNativeAdsManager();
            }

            @Override
            public RecyclerView ReturnRecyclerView() {
                return categoriesRecyclerView;
            }

            @Override
            public FooterViewWallpapers ReturnFootersViewForWallpaers() {
                return exploreViewInterface.ReturnMainActivity().getFooterViewWallpapers();
            }
        });
        categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, notifyItemChanged rebinds a row in place instead of
        // cross-fading old and new views, which matters for the per-row refreshes in
        // RefreshNativeAdsPositions.
        itemAnimator.setSupportsChangeAnimations(false);
        categoriesRecyclerView.setItemAnimator(itemAnimator);
        categoriesRecyclerView.setAdapter(mainRecyclerAdapter);

        // consume all touches on the root view
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Parses the categories (which also fills the wallpapers database) and stores them as the map
     * Utils.ReturnFinalHashMapWallapersCategories reads, before the adapter's footer badge reads it.
     */
    public void InitializeExploreViewAfterLoader() {
        listOfCategories = WallpapersCategoriesJsonParser.ParseJson(context);
        // The start time must be in preferences before the alarms are scheduled, because
        // ReturnUnlockTimeInMs reads it; apply updates the in-memory preferences at once, so that
        // read already sees the value.
        FillCategoriesHashMap(listOfCategories);
        ScheduleUnlockNotifs(listOfCategories);
        // Chosen before the adapter gets the list, so getDefaultCategory is valid as soon as this
        // method returns.
        defaultCategory = Utils.FindDefaultWallpaperCategory(listOfCategories);
        mainRecyclerAdapter.setListOfItems(listOfCategories);
    }

    /**
     * The first call also starts the days that locked categories wait for.
     */
    private void FillCategoriesHashMap(ArrayList<WallapersCategoryModel> categories) {
        HashMap<Integer, WallapersCategoryModel> categoriesHashMap = new HashMap<>();
        for (WallapersCategoryModel categoryItem : categories) {
            // Keyed by category ID; if two categories share an ID, the later one in the list
            // replaces the earlier.
            categoriesHashMap.put(categoryItem.getCategoryID(), categoryItem);
        }
        SharedPreferences sharedPreferences = AppClass.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit().putString(Utils.WALLPAERS_CATEGORIES_HASM_MAP_PREFS_KEY, new Gson().toJson(categoriesHashMap));
        // Only the first fill stores a start time, so later launches never restart the waits.
        // Example: stored on day 0, a category locked for 3 days unlocks on day 3 even if the app
        // is reopened on day 2.
        if (!sharedPreferences.contains(WallapersCategoryModel.UNLOCK_START_TIME_PREFS_KEY)) {
            editor.putLong(WallapersCategoryModel.UNLOCK_START_TIME_PREFS_KEY, System.currentTimeMillis());
        }
        editor.apply();
        // Runs after apply, whose in-memory write later preference reads see at once.
        Utils.AnulateWallapersCategoriesFinalHasMap();
    }

    /**
     * One alarm per locked category, at its unlock time, for NotifReceiverWallpapersCategory; each
     * fill sets them again, replacing the earlier ones (request code = notification id).
     */
    private void ScheduleUnlockNotifs(ArrayList<WallapersCategoryModel> categories) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (WallapersCategoryModel categoryItem : categories) {
            // Unlocked categories need no alarm; for a locked one the unlock time is still ahead,
            // since isCategoryUnlocked compares it with now.
            if (categoryItem.isCategoryUnlocked()) {
                continue;
            }
            // Example: category 12 gives 66012, used both as the notification ID extra and as the
            // PendingIntent request code.
            int notifID = WALLPAPER_CATEGORY_NOTIF_ID_BASE + categoryItem.getCategoryID();
            Intent intent = new Intent(context, NotifReceiverWallpapersCategory.class);
            intent.putExtra("notif_ID_wallpaper_cat", notifID);
            intent.putExtra("wallpaper_cat_id", categoryItem.getCategoryID());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // set is inexact, so the system may deliver the broadcast somewhat after the unlock
            // time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, categoryItem.ReturnUnlockTimeInMs(), pendingIntent);
        }
    }

    public WallapersCategoryModel getDefaultCategory() {
        return defaultCategory;
    }

    public RecyclerView getCategoriesRecyclerView() {
        return categoriesRecyclerView;
    }

    public void RefreshNativeAdsPositions() {
        try {
            // Notifies each position listed in EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS so the
            // adapter rebinds those rows; an exception ends the loop and is dropped.
            for (NativeAdInitializer nativeAdInitializer : EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS) {
                mainRecyclerAdapter.notifyItemChanged(nativeAdInitializer.getPositionInList());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Refilters the same categories, so one unlocked since the last fill shows up.
     */
    public void RefreshListOfCategoriesExternaly() {
        mainRecyclerAdapter.setListOfItems(listOfCategories);
    }

    public void onDestroy() {
    }
}
