/*
 * Runs a wallpaper browser as one fragment with seven mutually exclusive screens: popular list,
 * category list, category explorer, favorites, single wallpaper, searched single wallpaper, and
 * the activity's settings view. onCreateView binds the child views and gives each one a callback:
 * category taps go to OpenCategory and wallpaper taps go to UseWallpaper. Both end in
 * ActivateMode, the only place that changes curentlyActiveMode. Three "last mode" fields record
 * where OnBackPressed should return. Much shared state lives on the static
 * MainActivity.mainActivityInstance: the bottom ad wrapper, header, footer, input lock and
 * settings view. The view fields must be bound before most public methods run, because those
 * methods use them without null checks.
 */
package com.landetor.template.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.template.MainActivity;
import com.landetor.template.MediaPlayerClass;
import com.landetor.template.R;
import com.landetor.wallpapers.custom.views.single.SingleWallpaperView;
import com.landetor.wallpapers.custom.views.withrecycler.CategoryWallpapersView;
import com.landetor.wallpapers.custom.views.withrecycler.FavoriteWallpapersView;
import com.landetor.wallpapers.custom.views.withrecycler.PopularWallpapersView;
import com.landetor.wallpapers.custom.views.withrecycler.WallpapersExploreView;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.helper.nativeads.NativeAdsModel;

public class WallpapersFragment extends Fragment {

    /**
     * These six view fields are assigned in InitializeViewIDs during onCreateView and stay null
     * until then.
     */
    WallpapersExploreView wallpapersExploreView;
    PopularWallpapersView popularWallpapersView;
    CategoryWallpapersView categoryWallpapersView;
    FavoriteWallpapersView favoriteWallpapersView;
    SingleWallpaperView singleWallpaperView;
    SingleWallpaperView searchedSingleWallpaperView;

    /**
     * In retunAppropriateViewMode each constant maps to one child view. SETTINGS_MODE maps to the
     * activity's settingsView rather than to a view in this fragment's layout.
     */
    public enum ACTIVE_MODE_WALLPAERS_ENUM {
        POPULAR_MODE(0), WALLPAPERS_CATEGORY_MODE(1), EXPLORE_MODE(2), FAVORITES_MODE(3), SINGLE_WALLPAPER_MODE(4), SEARCH_SINGLE_WALLPAPER_MODE(5), SETTINGS_MODE(6);

        private final int value;

        ACTIVE_MODE_WALLPAERS_ENUM(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Starts as POPULAR_MODE. Its only assignment is inside ActivateMode, after the outgoing view
     * has been looked up.
     */
    ACTIVE_MODE_WALLPAERS_ENUM curentlyActiveMode = ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;
    /**
     * Set by UseWallpaper for non-search taps just before the single view opens; backing out of
     * SINGLE_WALLPAPER_MODE returns here.
     */
    ACTIVE_MODE_WALLPAERS_ENUM lastActiveModeBeforeUseWallpaper = ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;
    /**
     * Set only through setLastActiveModeBeforeSearch, because UseWallpaper with fromSearch true
     * does not record a return mode.
     */
    ACTIVE_MODE_WALLPAERS_ENUM lastActiveModeBeforeSearchUseWallpaper = ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;
    /**
     * Recorded by SettingsClicked; backing out of SETTINGS_MODE returns here.
     */
    ACTIVE_MODE_WALLPAERS_ENUM lastActiveModeBeforeSettings = ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;

    /**
     * Set by OpenCategory. It must be set before WALLPAPERS_CATEGORY_MODE is activated, because
     * ActivateMode reads its category ID to fill the list.
     */
    private WallapersCategoryModel lastOpendCategoryModel;

    public WallpapersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.wallpapers_fragment, container, false);

        // Binding here means every child view exists before onViewCreated shows the first screen.
        InitializeViewIDs(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InitializeFirstScreen();
    }

    /**
     * Only the two single-wallpaper screens provide a container for the bottom native ad, so
     * callers get null in every other mode and must handle it.
     */
    public ViewGroup GetParrentViewForNativeAd() {
        ViewGroup viewGroup = null;

        if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.SINGLE_WALLPAPER_MODE) {
            viewGroup = singleWallpaperView.ReturnParrentForBottomNative();
        } else if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.SEARCH_SINGLE_WALLPAPER_MODE) {
            viewGroup = searchedSingleWallpaperView.ReturnParrentForBottomNative();
        }

        return viewGroup;
    }

    /**
     * Uses the same visibility rule as ActivateMode: the wrapper is hidden in the two
     * single-wallpaper modes and shown in all others. It then makes the three list-based views
     * recompute where their native ads sit.
     */
    public void NotifyAppropriateAdapterDataSetChanged() {

        if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.SINGLE_WALLPAPER_MODE || curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.SEARCH_SINGLE_WALLPAPER_MODE) {
            MainActivity.mainActivityInstance.SetBottomAdWrapperVisible(false);
        } else {
            MainActivity.mainActivityInstance.SetBottomAdWrapperVisible(true);
        }

        popularWallpapersView.RefreshNativeAdsPositions();
        categoryWallpapersView.RefreshNativeAdsPositions();
        wallpapersExploreView.RefreshNativeAdsPositions();
    }

    /**
     * Fully rebinds the popular and category adapters, then also rebinds whichever list is active.
     * In explore mode that means the categories list is refreshed too.
     */
    public void NotifyDataSetChanged() {
        popularWallpapersView.getWallpapersAdapter().notifyDataSetChanged();
        categoryWallpapersView.getWallpapersAdapter().notifyDataSetChanged();
        NotifyDataSetChangedIfNededOnHouseAdClicked();
    }

    /**
     * Safe to call before onCreateView; nothing happens while the explore view is unbound.
     */
    public void RefreshListOfCategoriesExternaly(){
        if(wallpapersExploreView != null){
            wallpapersExploreView.RefreshListOfCategoriesExternaly();
        }
    }

    /**
     * The guard stops a search made from the searched single screen from overwriting the return
     * mode with that same screen. Without it, back would have nowhere else to go.
     */
    public void setLastActiveModeBeforeSearch() {
        if (curentlyActiveMode != ACTIVE_MODE_WALLPAERS_ENUM.SEARCH_SINGLE_WALLPAPER_MODE) {
            lastActiveModeBeforeSearchUseWallpaper = curentlyActiveMode;
        }
    }

    public WallpapersExploreView getWallpapersExploreView() {
        return wallpapersExploreView;
    }

    public PopularWallpapersView getPopularWallpapersView() {
        return popularWallpapersView;
    }

    public ACTIVE_MODE_WALLPAERS_ENUM getCurentlyActiveMode() {
        return curentlyActiveMode;
    }

    /**
     * Affects only the single view currently on screen and does nothing in other modes.
     * ActivateMode resets the margin to 0 when leaving a single view.
     */
    public void SetScrollViewMargin(int pixMargin) {
        if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.SINGLE_WALLPAPER_MODE) {
            singleWallpaperView.setScrollViewMarginBottom(pixMargin);
        } else if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.SEARCH_SINGLE_WALLPAPER_MODE) {
            searchedSingleWallpaperView.setScrollViewMarginBottom(pixMargin);
        }
    }

    /**
     * Returns the category list, the popular list or the explorer's categories list. It returns
     * null for favorites, both single modes and settings, and also when a lookup throws, because
     * the exception is swallowed.
     */
    private RecyclerView returnActiveRecyclerView() {
        RecyclerView listToReturn = null;
        try{
            if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.WALLPAPERS_CATEGORY_MODE) {
                listToReturn = categoryWallpapersView.getWallpapersRecyclerView();
            } else if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE) {
                listToReturn = popularWallpapersView.getWallpapersRecyclerView();
            } else if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE) {
                listToReturn = wallpapersExploreView.getCategoriesRecyclerView();
            }

        }catch (Exception e){

        }

        return listToReturn;
    }

    /**
     * Fully rebinds the active list; does nothing in modes that have no list.
     */
    public void NotifyDataSetChangedIfNededOnHouseAdClicked() {
        RecyclerView list = returnActiveRecyclerView();
        if (list != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Redraws one item only when the ad type matches the visible list: category-list natives in
     * explore mode, and wallpaper-list natives in popular or category mode. Example: EXPLORE_MODE
     * with WALLPAPER_LIST_NATIVE leaves redrawNedded false, so nothing changes. The matching modes
     * are exactly those where returnActiveRecyclerView yields a list. Any exception from the
     * update is swallowed.
     */
    public void NotifyDataSetChangedOnNativeStateChanged(int positionChanged, NativeAdsModel.NativeAdSreenType typeMode) {
        RecyclerView list = returnActiveRecyclerView();

        try{

            boolean redrawNedded = false;
            if(curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE && typeMode == NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE){
                redrawNedded = true;
            }else if((curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE || curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.WALLPAPERS_CATEGORY_MODE)
                    && typeMode == NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE){
                redrawNedded = true;
            }

            if (redrawNedded) {
                list.getAdapter().notifyItemChanged(positionChanged);
            }
        }catch(Exception e){

        }
    }

    /**
     * Forwards the host's destroy to the explore view, skipping it if the view was never bound.
     */
    public void ActDestroyed() {
        if (wallpapersExploreView != null) {
            wallpapersExploreView.onDestroy();
        }
    }

    /**
     * The explorer is initialized first because activating POPULAR_MODE reads its default
     * category's ID. The first screen appears without animation. If anything throws, the exception
     * is swallowed and no screen is activated.
     */
    public void InitializeFirstScreen() {
        try{
            wallpapersExploreView.InitializeExploreViewAfterLoader();
            ActivateMode(ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE, false, false);
        }catch(Exception e){

        }
    }

    /**
     * Maps favorites and explore to popular, category to explore, and settings and both single
     * screens to their remembered modes, each with the back slide. It returns false in popular
     * mode so the host can handle back. Example: popular, explore, open category X, tap a
     * wallpaper. Back then goes to category, then explore, then popular, then returns false.
     */
    public boolean OnBackPressed() {

        boolean executed = false;

        if (curentlyActiveMode == WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.FAVORITES_MODE || curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE) {
            ActivateMode(ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE, true, true);
            executed = true;
        } else if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.WALLPAPERS_CATEGORY_MODE) {
            ActivateMode(ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE, true, true);
            executed = true;
        } else if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.SETTINGS_MODE) {
            ActivateMode(lastActiveModeBeforeSettings, true, true);
            executed = true;
        }
        else if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.SINGLE_WALLPAPER_MODE) {
            ActivateMode(lastActiveModeBeforeUseWallpaper, true, true);
            executed = true;
        } else if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.SEARCH_SINGLE_WALLPAPER_MODE) {
            ActivateMode(lastActiveModeBeforeSearchUseWallpaper, true, true);
            executed = true;
        }

        return executed;
    }

    /**
     * Each list view routes wallpaper taps to UseWallpaper with fromSearch false, and the explorer
     * routes category taps to OpenCategory. Every callback hands back the static activity
     * instance.
     */
    private void InitializeViewIDs(View view) {
        wallpapersExploreView = view.findViewById(R.id.wallpaper_explore_view);
        wallpapersExploreView.setExploreViewInterface(new WallpapersExploreView.ExploreViewInterface() {
            @Override
            public void OpenCategoryClicked(WallapersCategoryModel selectedCategory) {
                OpenCategory(selectedCategory);
            }

            @Override
            public MainActivity ReturnMainActivity() {
                return MainActivity.mainActivityInstance;
            }
        });

        categoryWallpapersView = view.findViewById(R.id.category_wallpapers_view);
        categoryWallpapersView.setCategoryWallpapersViewInterface(new CategoryWallpapersView.CategoryWallpaperViewInterface() {
            @Override
            public MainActivity returnMainActivity() {
                return MainActivity.mainActivityInstance;
            }

            @Override
            public void UseWallpaperClicked(WallpaperRecyclerModel wallpaperItem) {
                UseWallpaper(wallpaperItem, false);
            }
        });

        popularWallpapersView = view.findViewById(R.id.popular_wallpapers_view);
        popularWallpapersView.setPopularWallaperViewInterface(new PopularWallpapersView.PopularWallpapersViewInterface() {
            @Override
            public MainActivity returnMainActivity() {
                return MainActivity.mainActivityInstance;
            }

            @Override
            public void UseWallpaperClicked(WallpaperRecyclerModel wallpaperItem) {
                UseWallpaper(wallpaperItem, false);
            }


        });

        favoriteWallpapersView = view.findViewById(R.id.favorites_wallpapers_view);
        favoriteWallpapersView.setFavoritesWallpapersViewInterface(new FavoriteWallpapersView.FavoritesWallpaperViewInterface() {
            @Override
            public MainActivity returnMainActivity() {
                return MainActivity.mainActivityInstance;
            }

            @Override
            public void UseWallpaperClicked(WallpaperRecyclerModel wallpaperItem) {
                UseWallpaper(wallpaperItem, false);
            }
        });

        singleWallpaperView = view.findViewById(R.id.single_wallpaper_view);
        singleWallpaperView.setSingleWallpaperInterface(new SingleWallpaperView.SingleWallpaperInterface() {
            @Override
            public MainActivity returnMainActivity() {
                return MainActivity.mainActivityInstance;
            }
        });

        searchedSingleWallpaperView = view.findViewById(R.id.searched_single_wallpaper_view);
        searchedSingleWallpaperView.setSingleWallpaperInterface(new SingleWallpaperView.SingleWallpaperInterface() {
            @Override
            public MainActivity returnMainActivity() {
                return MainActivity.mainActivityInstance;
            }
        });
    }

    /**
     * The item is stored on the activity and loaded into the target view before ActivateMode runs,
     * so the content is in place before the view becomes visible. A search opened while already in
     * SEARCH_SINGLE_WALLPAPER_MODE keeps the same view: only its data and the header change.
     */
    public void UseWallpaper(WallpaperRecyclerModel wallpaperItem, boolean fromSearch) {

        if (fromSearch) {
            MainActivity.mainActivityInstance.lastSearchedWallpaperItem = wallpaperItem;
            searchedSingleWallpaperView.setSelectedWallpaperItem(wallpaperItem);
            searchedSingleWallpaperView.UpdateWallpaperSingleViewData();
            ActivateMode(ACTIVE_MODE_WALLPAERS_ENUM.SEARCH_SINGLE_WALLPAPER_MODE, true, false);
        } else {
            MainActivity.mainActivityInstance.lastUsedWallpaperItem = wallpaperItem;
            // Captured before ActivateMode overwrites curentlyActiveMode, so back returns to the
            // list the tap came from.
            lastActiveModeBeforeUseWallpaper = curentlyActiveMode;
            singleWallpaperView.setSelectedWallpaperItem(wallpaperItem);
            singleWallpaperView.UpdateWallpaperSingleViewData();
            ActivateMode(ACTIVE_MODE_WALLPAERS_ENUM.SINGLE_WALLPAPER_MODE, true, false);
        }
    }

    public WallapersCategoryModel getLastOpenedCategory() {
        return lastOpendCategoryModel;
    }

    /**
     * The default category leads to the popular screen and uses the back-style slide, so the
     * explorer slides away to reveal it. Any other category slides the category list in.
     */
    private void OpenCategory(WallapersCategoryModel selectedCategory) {

        lastOpendCategoryModel = selectedCategory;

        if (selectedCategory.isDefaultCategory()) {
            ActivateMode(ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE, true, true);
        } else {
            ActivateMode(ACTIVE_MODE_WALLPAERS_ENUM.WALLPAPERS_CATEGORY_MODE, true, false);
        }
    }

    /**
     * Refills the popular list for the default category; any exception is swallowed, leaving the
     * list as it was.
     */
    public void ResetPopularModeList() {
        try {
            popularWallpapersView.FillPopularWallpapersView(wallpapersExploreView.getDefaultCategory().getCategoryID());
        } catch (Exception e) {

        }
    }

    /**
     * shouldAnimate chooses between a 300 ms slide and an instant swap. fromBackPressed chooses
     * whether the old view slides out or the new view slides in.
     */
    public void ActivateMode(ACTIVE_MODE_WALLPAERS_ENUM modePassed, boolean shouldAnimate, boolean fromBackPressed) {

        if(modePassed == ACTIVE_MODE_WALLPAERS_ENUM.SINGLE_WALLPAPER_MODE || modePassed == ACTIVE_MODE_WALLPAERS_ENUM.SEARCH_SINGLE_WALLPAPER_MODE){
            MainActivity.mainActivityInstance.SetBottomAdWrapperVisible(false);
        }else{
            MainActivity.mainActivityInstance.SetBottomAdWrapperVisible(true);
        }

        // Checks the outgoing mode, which is still current here. Leaving a single view invalidates
        // its bottom native and clears the margin set by SetScrollViewMargin.
        if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.SINGLE_WALLPAPER_MODE) {
            MainActivity.mainActivityInstance.InvalidateBottomNativeIfNedded();
            singleWallpaperView.setScrollViewMarginBottom(0);
        } else if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.SEARCH_SINGLE_WALLPAPER_MODE) {
            MainActivity.mainActivityInstance.InvalidateBottomNativeIfNedded();
            searchedSingleWallpaperView.setScrollViewMarginBottom(0);
        }

        // Every mode switch stops the media player's progress updates, including a switch into the
        // same mode.
        MediaPlayerClass.StopUpdatingProgressBar();

        if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.SEARCH_SINGLE_WALLPAPER_MODE && modePassed == ACTIVE_MODE_WALLPAERS_ENUM.SEARCH_SINGLE_WALLPAPER_MODE) {
            /// same mode, only the header is updated
            MainActivity.mainActivityInstance.SetHeaderModeWallpapers(modePassed, false);
        } else {

            // The transition below locks input. The lock is lifted only in onAnimationEnd or in
            // the non-animated branch.
            MainActivity.mainActivityInstance.UnMarkAllHouseAds();

            MainActivity.mainActivityInstance.setUserInteractionEnabled(false);

            // Looked up before curentlyActiveMode changes, then held as final so the posted
            // Runnable can use both views.
            final View lastActiveView = retunAppropriateViewMode(curentlyActiveMode);

            curentlyActiveMode = modePassed;

            final View nextActiveView = retunAppropriateViewMode(modePassed);

            // Lists are filled before the posted transition. Popular mode also selects its footer
            // option and uses the explorer's default category ID.
            if (modePassed == ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE) {
                MainActivity.mainActivityInstance.ActivateFooterPopularOptionExternalyWallpapers();
                popularWallpapersView.FillPopularWallpapersView(wallpapersExploreView.getDefaultCategory().getCategoryID());
            } else if (modePassed == ACTIVE_MODE_WALLPAERS_ENUM.WALLPAPERS_CATEGORY_MODE) {
                categoryWallpapersView.FillPopularWallpapersView(lastOpendCategoryModel.getCategoryID());
            } else if (modePassed == ACTIVE_MODE_WALLPAERS_ENUM.FAVORITES_MODE) {
                favoriteWallpapersView.FillListWithFavorites();
            }

            // Posting defers all visibility and animation work to the UI thread's message queue,
            // so it runs after this call returns.
            nextActiveView.post(new Runnable() {
                @Override
                public void run() {


                    // All seven screens are hidden first. Only the outgoing and incoming views are
                    // then made visible again, so no stale screen shows during the slide.
                    popularWallpapersView.setVisibility(View.INVISIBLE);
                    wallpapersExploreView.setVisibility(View.INVISIBLE);
                    categoryWallpapersView.setVisibility(View.INVISIBLE);
                    MainActivity.mainActivityInstance.settingsView.setVisibility(View.INVISIBLE);
                    favoriteWallpapersView.setVisibility(View.INVISIBLE);
                    singleWallpaperView.setVisibility(View.INVISIBLE);
                    searchedSingleWallpaperView.setVisibility(View.INVISIBLE);


                    if (shouldAnimate) {
                        lastActiveView.setVisibility(View.VISIBLE);

                        // Back: the old view is brought to front and slides from x 0 to one parent
                        // width. With a 1080 px wide parent it ends 1080 px to the right,
                        // uncovering the new view, which is shown when the animation starts.
                        if (fromBackPressed) {
                            lastActiveView.bringToFront();
                            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                            translateAnimation.setDuration(300);

                            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    nextActiveView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    lastActiveView.setVisibility(View.INVISIBLE);
                                    MainActivity.mainActivityInstance.setUserInteractionEnabled(true);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            // Any running animation is cleared first, so a new slide replaces it
                            // rather than mixing with it.
                            lastActiveView.clearAnimation();
                            lastActiveView.setAnimation(translateAnimation);
                            translateAnimation.start();
                        } else {
                            // Forward: the new view starts one parent width to the right and
                            // slides to 0, on top of the old view. The old view is hidden when the
                            // slide ends.
                            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                            translateAnimation.setDuration(300);

                            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    nextActiveView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    lastActiveView.setVisibility(View.INVISIBLE);
                                    MainActivity.mainActivityInstance.setUserInteractionEnabled(true);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            nextActiveView.bringToFront();
                            nextActiveView.clearAnimation();
                            nextActiveView.setAnimation(translateAnimation);
                            translateAnimation.start();
                        }
                    } else {
                        // Without animation, only the incoming view is shown and input is unlocked
                        // at once.
                        nextActiveView.setVisibility(View.VISIBLE);
                        MainActivity.mainActivityInstance.setUserInteractionEnabled(true);
                    }

                    // The header is updated inside the Runnable, after the visibility changes.
                    MainActivity.mainActivityInstance.SetHeaderModeWallpapers(modePassed, shouldAnimate);
                }
            });

        }
    }

    /**
     * Every constant has a case, so the result is null only if the matching field is itself null.
     */
    private View retunAppropriateViewMode(ACTIVE_MODE_WALLPAERS_ENUM modePassed) {
        View dynamicView = null;

        switch (modePassed) {
            case POPULAR_MODE: {
                dynamicView = popularWallpapersView;
                break;
            }
            case EXPLORE_MODE: {
                dynamicView = wallpapersExploreView;
                break;
            }
            case WALLPAPERS_CATEGORY_MODE: {
                dynamicView = categoryWallpapersView;
                break;
            }
            case FAVORITES_MODE: {
                dynamicView = favoriteWallpapersView;
                break;
            }
            case SINGLE_WALLPAPER_MODE: {
                dynamicView = singleWallpaperView;
                break;
            }
            case SEARCH_SINGLE_WALLPAPER_MODE: {
                dynamicView = searchedSingleWallpaperView;
                break;
            }
            case SETTINGS_MODE: {
                dynamicView = MainActivity.mainActivityInstance.settingsView;
                break;
            }
        }

        return dynamicView;
    }

    public void SettingsClicked() {
        // Records where back from settings should return before switching to settings with a
        // forward slide.
        lastActiveModeBeforeSettings = curentlyActiveMode;
        ActivateMode(ACTIVE_MODE_WALLPAERS_ENUM.SETTINGS_MODE, true, false);
    }
}
