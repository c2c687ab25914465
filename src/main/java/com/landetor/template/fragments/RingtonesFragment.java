/*
 * Hosts the app's ringtone screens as stacked views in one layout: a popular list, an explore grid
 * of categories, a single category's list, favorites, two single-ringtone detail views (one for
 * list taps, one for search hits), and a settings view owned by MainActivity. curentlyActiveMode
 * is the state nearly every method branches on, and ActivateMode is the only place it changes.
 * ActivateMode refills the target list, restarts playback progress tracking, and on the next UI
 * pass hides all views and slides the new one in. Back navigation reads the
 * lastActiveModeBefore... fields to decide where to return. onCreateView must run
 * InitializeViewIDs before any other method touches the views, and onViewCreated then picks the
 * start screen.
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

import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.custom.views.helper.ListItemRingtoneView;
import com.landetor.ringtones.custom.views.single.SingleRingtoneView;
import com.landetor.ringtones.custom.views.withrecycler.CategoryRingtonesView;
import com.landetor.ringtones.custom.views.withrecycler.ExploreView;
import com.landetor.ringtones.custom.views.withrecycler.FavoritesRingtonesView;
import com.landetor.ringtones.custom.views.withrecycler.PopularRingtonesView;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.MediaPlayerClass;
import com.landetor.template.R;
import com.helper.nativeads.NativeAdsModel;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.helper.utils.Utils;

/**
 * Callbacks from the child views and from MainActivity all reach MainActivity through its static
 * mainActivityInstance, read at call time rather than captured.
 */
public class RingtonesFragment extends Fragment {
    /**
     * Each constant carries its ordinal as an explicit int, 0 to 6, which getValue exposes.
     */
    public enum ACTIVE_MODE_ENUM
    {
        POPULAR_MODE(0),
        CATEGORY_RINGTONES_MODE(1),
        EXPLORE_MODE(2),
        FAVORITES_MODE(3),
        SINGLE_SOUND_MODE(4),
        SEARCH_SINGLE_SOUND_MODE(5),
        SETTINGS_MODE(6);



        private final int value;
        private ACTIVE_MODE_ENUM(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * All six views stay null until InitializeViewIDs finds them in the inflated layout; only a
     * few methods below check for null first.
     */
    PopularRingtonesView popularRingtonesView;
  ExploreView exploreView;
    CategoryRingtonesView categoryRingtonesView;
    FavoritesRingtonesView favoritesRingtonesView;
 SingleRingtoneView singleRingtoneView;
 SingleRingtoneView searched_single__ringtone_view;

    /**
     * Starts as POPULAR_MODE before any view is shown, so the first ActivateMode call treats the
     * popular view as the outgoing one.
     */
    ACTIVE_MODE_ENUM curentlyActiveMode=ACTIVE_MODE_ENUM.POPULAR_MODE;
    /**
     * Return target for back from SINGLE_SOUND_MODE; UseRingtone records it just before opening
     * the single view.
     */
    ACTIVE_MODE_ENUM  lastActiveModeBeforeUseRingtone=ACTIVE_MODE_ENUM.POPULAR_MODE;
    /**
     * Return target for back from SEARCH_SINGLE_SOUND_MODE, set only through
     * setLastActiveModeBeforeSearch.
     */
    ACTIVE_MODE_ENUM  lastActiveModeBeforeSearchUseRingtone=ACTIVE_MODE_ENUM.POPULAR_MODE;
    /**
     * Return target for back from SETTINGS_MODE, recorded by SettingsClicked.
     */
    ACTIVE_MODE_ENUM  lastActiveModeBeforeSettings=ACTIVE_MODE_ENUM.POPULAR_MODE;



    /**
     * Read by ActivateMode whenever CATEGORY_RINGTONES_MODE is entered, including by back
     * navigation, so it must be set before that mode is first reached.
     */
    private CategoryModel lastOpendCategoryModel;


    public RingtonesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Only inflates and wires the views; choosing the first screen waits for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ringtone_fragment, container, false);

        InitializeViewIDs(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InitializeFirstScreen();
    }

    /**
     * Only the two single-ringtone modes have a bottom native ad slot; every other mode yields
     * null.
     */
    public ViewGroup GetParrentViewForNativeAd()
    {
     if(curentlyActiveMode==ACTIVE_MODE_ENUM.SINGLE_SOUND_MODE)
         return singleRingtoneView.ReturnParrentForBottomNative();
     else if(curentlyActiveMode==ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE)
         return searched_single__ringtone_view.ReturnParrentForBottomNative();

        return null;
    }

 /**
  * Skipping this while already in search mode keeps the saved mode pointing at the screen shown
  * before the first search. Example: popular, then a search hit, then another hit; back still
  * returns to popular.
  */
 public void setLastActiveModeBeforeSearch()
 {
if(curentlyActiveMode!=ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE)
    lastActiveModeBeforeSearchUseRingtone=curentlyActiveMode;
 }

 public ExploreView getExploreView() {
        return exploreView;
    }


    public PopularRingtonesView getPopularRingtonesView() {
        return popularRingtonesView;
    }

    public CategoryRingtonesView getCategoriesRingtonesView() {
        return categoryRingtonesView;
    }

    public ACTIVE_MODE_ENUM getCurentlyActiveMode() {
        return curentlyActiveMode;
    }

    /**
     * Ignored outside the two single modes. ActivateMode puts the margin back to 0 when one of
     * those modes is left.
     */
    public void SetScrollViewMargin(int margin)
    {
        if(curentlyActiveMode==ACTIVE_MODE_ENUM.SINGLE_SOUND_MODE)
            singleRingtoneView.setScrollViewMarginBottom(margin);
        else if(curentlyActiveMode==ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE)
            searched_single__ringtone_view.setScrollViewMarginBottom(margin);
    }

    /**
     * Favorites, both single modes and settings fall through and give null. In explore mode the
     * categories grid counts as the active list. Any exception is swallowed and also gives null.
     */
    private RecyclerView returnActiveRecyclerView()
    {
        RecyclerView recyclerView=null;
        try {
            if(curentlyActiveMode==ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE)
                recyclerView= categoryRingtonesView.getRingtonesRecyclerView();
            else if(curentlyActiveMode==ACTIVE_MODE_ENUM.POPULAR_MODE)
                recyclerView= popularRingtonesView.getRingtonesRecyclerView();
            else if(curentlyActiveMode==ACTIVE_MODE_ENUM.EXPLORE_MODE)
                recyclerView= exploreView.getCategoriesRecyclerView();
        }
        catch (Exception ex)
        {}

        return recyclerView;
    }

    /**
     * Redraws every row of the active list; modes without a list are skipped by the null check.
     */
    public void NotifyDataSetChangedIfNededOnHouseAdClicked()
    {
        RecyclerView recyclerView=returnActiveRecyclerView();
        if(recyclerView!=null)
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Needs the mode to be popular, category or explore, the only modes in which
     * returnActiveRecyclerView gives a list. Only row 0 is redrawn.
     */
    public void TweekPromoView()
    {
        RecyclerView recyclerView=returnActiveRecyclerView();
        recyclerView.getAdapter().notifyItemChanged(0);
    }


    /**
     * Redraws one row only when the ad's screen type matches the list on screen; any exception is
     * swallowed.
     */
    public void NotifyDataSetChangedOnNativeStateChanged(int position,NativeAdsModel.NativeAdSreenType sreenType)
    {
        boolean shouldReload=false;
        RecyclerView recyclerView=returnActiveRecyclerView();
        try {
            // && binds tighter than ||, so this reads as (explore and category-list ad) or
            // ((popular or category) and ringtone-list ad). Example: EXPLORE_MODE with
            // RINGTONE_LIST_NATIVE leaves shouldReload false.
            if(curentlyActiveMode==ACTIVE_MODE_ENUM.EXPLORE_MODE&&sreenType== NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE
                    ||(curentlyActiveMode==ACTIVE_MODE_ENUM.POPULAR_MODE||curentlyActiveMode==ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE)&&sreenType==NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE)
                shouldReload=true;


            if(shouldReload) {
                recyclerView.getAdapter().notifyItemChanged(position);
            }
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Sends one download update to the ringtone list view and to the explore grid, whatever mode
     * is active.
     */
    public void DownloadProgressChanged(String categoryuRL, double progress, CategoriesRecyclerAdapater.UPDATE_TYPE updateType)
    {
       DownloadProgressChangedViewWithRingtones(categoryuRL,progress,updateType);
        DownloadProgressChangedExplorereView(categoryuRL,progress,updateType);
    }


    private void DownloadProgressChangedViewWithRingtones(String categoryuRL, double progress, CategoriesRecyclerAdapater.UPDATE_TYPE updateType)
    {
        // The remote-config flag, not curentlyActiveMode, picks which list gets the update.
        if(RemoteConfigHelper.isMostPopularScreenVisible())
            popularRingtonesView.UpdatelEmentWithUrl(categoryuRL,progress,updateType);
        else
            categoryRingtonesView.UpdatelEmentWithUrl(categoryuRL,progress,updateType);

    }

    /**
     * Runs even when explore is hidden, so its grid reflects download progress once it is shown
     * again.
     */
    public void DownloadProgressChangedExplorereView(String categoryuRL, double progress, CategoriesRecyclerAdapater.UPDATE_TYPE updateType)
    {
        exploreView.UpdatelEmentWithUrl(categoryuRL,progress,updateType);

    }

   /**
    * Guarded because this may run when onCreateView never inflated the views.
    */
   public void ActDestroyed()
   {
       if(exploreView!=null)
           exploreView.onDestroy();

   }


    /**
     * Called from onViewCreated after InitializeViewIDs, so exploreView is set here.
     */
    public void InitializeFirstScreen()
    {
        try {
            // The explore view is set up with the app's shared executor before any mode is
            // activated.
            exploreView.InitializeExploreViewAfterLoader(AppClass.getAppClassInstance().executorService);

            // A popular start appears without animation. An explore start slides in over the
            // popular view, which is still the "current" view at this point.
            if(RemoteConfigHelper.isMostPopularScreenOnStart())
                ActivateMode(ACTIVE_MODE_ENUM.POPULAR_MODE,false,false);
            else
                ActivateMode(ACTIVE_MODE_ENUM.EXPLORE_MODE,true,false);
        }
        catch (Exception ex)
        {}

    }


    /**
     * Returns true when the back press switched screens here, and false when it did not; any
     * exception also gives false.
     */
    public boolean OnBackPressed()
    {

        try {
            // With the popular screen hidden by remote config, explore is the root: back from
            // favorites goes to MainActivity's footer explore option, and back from explore is not
            // handled.
            if (!RemoteConfigHelper.isMostPopularScreenVisible()) {
                if (curentlyActiveMode == ACTIVE_MODE_ENUM.FAVORITES_MODE) {
                    MainActivity.mainActivityInstance.ActivateFooterExploreOptionExternaly();
                    return true;
                } else if (curentlyActiveMode == ACTIVE_MODE_ENUM.EXPLORE_MODE)
                    return false;
            }

            // Otherwise favorites and explore both lead back to popular, which is itself
            // unhandled. Each path passes fromBackPressed true, so the outgoing view slides out to
            // the right.
            if (curentlyActiveMode == ACTIVE_MODE_ENUM.FAVORITES_MODE || curentlyActiveMode == ACTIVE_MODE_ENUM.EXPLORE_MODE) {

                ActivateMode(ACTIVE_MODE_ENUM.POPULAR_MODE, true, true);
                return true;
            } else if (curentlyActiveMode == ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE) {
                ActivateMode(ACTIVE_MODE_ENUM.EXPLORE_MODE, true, true);
                return true;
            } else if (curentlyActiveMode == ACTIVE_MODE_ENUM.SETTINGS_MODE) {
                ActivateMode(lastActiveModeBeforeSettings, true, true);
                return true;
            } else if (curentlyActiveMode == ACTIVE_MODE_ENUM.SINGLE_SOUND_MODE) {
                ActivateMode(lastActiveModeBeforeUseRingtone, true, true);
                return true;
            }
            else if (curentlyActiveMode == ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE) {
                ActivateMode(lastActiveModeBeforeSearchUseRingtone, true, true);
                return true;
            }

            return false;
        }
        catch (Exception ex)
        {
            return false;
        }
    }


    /**
     * Guarded for calls made before the views exist.
     */
    public void NotifyExplorerViewdataSetChanged()
    {
        if(exploreView!=null)
        exploreView.NotifyAdpterDatasetChanged();
    }

    /**
     * Each view is found in the layout and given a callback. Category taps, premium and in-app
     * taps, and ringtone taps come back to this fragment. Download and delete taps go straight to
     * MainActivity.
     */
    private void InitializeViewIDs(View rootView)
    {
     exploreView=rootView.findViewById(R.id.explore_view);
     // The explore callbacks act on categories: open, download-state tap, delete, premium or
     // in-app.
     exploreView.setExploreViewInterface(new ExploreView.ExploreViewInterface() {
            @Override
            public void DownloadStateWrapperClicked(CategoryModel categoryModel) {
                // The download-state click is handed to MainActivity, which owns the download
                // handling.
                MainActivity.mainActivityInstance.DownloadStateWrapperClicked(categoryModel);
            }

            @Override
            public void DeleteBtnClicked(CategoryModel categoryModel) {
                MainActivity.mainActivityInstance.DeleteDownloadedCategory(categoryModel);
            }

            @Override
            public void OpenCategoryClicked(CategoryModel categoryModel) {
                OpenCategory(categoryModel);
            }

            @Override
            public void PremiumCategoryClicked(CategoryModel categoryModel) {
                OpenPremiumDialog(categoryModel);
            }

            @Override
            public void InappCategoryClicked(CategoryModel categoryModel) {
                OpenInappDialog(categoryModel);
            }

            @Override
            public MainActivity ReturnMainActivity() {
                return MainActivity.mainActivityInstance;
            }

        });

     // Category, popular and favorites views all route a ringtone tap to UseRingtone with
     // fromSearchQuery false, so it opens the normal single view.
     categoryRingtonesView=rootView.findViewById(R.id.category_ringtones_view);
      categoryRingtonesView.setCategoryRingtonesViewInterface(new CategoryRingtonesView.CategoryRingtonesViewInterface() {
          @Override
          public MainActivity returnMainActivity() {
              return MainActivity.mainActivityInstance;
          }

          @Override
          public void UseRingtoneClicked(RingtoneItem ringtoneItem) {
              UseRingtone(ringtoneItem,false);
          }

          @Override
          public void DownloadStateWrapperClicked(CategoryModel categoryModel) {
              MainActivity.mainActivityInstance.DownloadStateWrapperClicked(categoryModel);
          }

          @Override
          public void PremiumCategoryClicked(CategoryModel categoryModel) {
              OpenPremiumDialog(categoryModel);
          }

          @Override
          public void InappCategoryClicked(CategoryModel categoryModel) {
              OpenInappDialog(categoryModel);
          }
      });

        popularRingtonesView=rootView.findViewById(R.id.popular_ringtones_view);
        popularRingtonesView.setPopularRingtonesViewInterface(new PopularRingtonesView.PopularRingtonesViewInterface() {
            @Override
            public MainActivity returnMainActivity() {
                return MainActivity.mainActivityInstance;
            }

            @Override
            public void UseRingtoneClicked(RingtoneItem ringtoneItem) {
                UseRingtone(ringtoneItem,false);
            }

            @Override
            public void DownloadStateWrapperClicked(CategoryModel categoryModel) {
                MainActivity.mainActivityInstance.DownloadStateWrapperClicked(categoryModel);
            }

            @Override
            public void PremiumCategoryClicked(CategoryModel categoryModel) {
                OpenPremiumDialog(categoryModel);
            }

            @Override
            public void InappCategoryClicked(CategoryModel categoryModel) {
                OpenInappDialog(categoryModel);
            }
        });

        favoritesRingtonesView=rootView.findViewById(R.id.favorites_ringtones_view);
        favoritesRingtonesView.setFavoritesRingtonesViewInterface(new FavoritesRingtonesView.FavopritesRingtonesViewInterface() {
            @Override
            public MainActivity returnMainActivity() {
                return MainActivity.mainActivityInstance;
            }

            @Override
            public void UseRingtoneClicked(RingtoneItem ringtoneItem) {
                UseRingtone(ringtoneItem,false);
            }
        });

        // Both single-ringtone views only need access to MainActivity.
        singleRingtoneView=rootView.findViewById(R.id.single_ringtone_view);
        singleRingtoneView.setSingleRingtoneInterface(new SingleRingtoneView.SingleRingtoneInterface() {
            @Override
            public MainActivity returnMainActivity() {
                return MainActivity.mainActivityInstance;
            }
        });
        // A second single-ringtone view keeps search results apart from the view opened from
        // lists, so each keeps its own selected item.
        searched_single__ringtone_view=rootView.findViewById(R.id.searched_single__ringtone_view);
        searched_single__ringtone_view.setSingleRingtoneInterface(new SingleRingtoneView.SingleRingtoneInterface() {
            @Override
            public MainActivity returnMainActivity() {
                return MainActivity.mainActivityInstance;
            }
        });

    }

    /**
     * The category is not passed on; the same MainActivity screen is shown for any category.
     */
    private void OpenInappDialog(CategoryModel categoryModel) {
        MainActivity.mainActivityInstance.ShowInappCustomScreen();
    }

    /**
     * A search result whose duration is "-:-" stands for a category rather than a sound. Such a
     * result needs a non-null category looked up by its ID, or the download state read below throws.
     */
    public void UseRingtone(RingtoneItem ringtoneItem,boolean fromSearchQuery)
    {
        // Looked up only for search hits; otherwise categoryModel stays null, which is fine
        // because every use below is guarded by fromSearchQuery.
        CategoryModel categoryModel=null;
        if(fromSearchQuery)
            categoryModel=Utils.ReturnFinalHashMapCategories(AppClass.getAppContext()).get(ringtoneItem.getCategoryID());

        //A searched item with duration "-:-" stands for a category, not a ringtone
        String fakeRingtoneDurration=ringtoneItem.getRingtoneDurration();
        // The duration check runs before fromSearchQuery, so getRingtoneDurration must not return
        // null for any item, search hit or not.
        if(fakeRingtoneDurration.equals("-:-")&&fromSearchQuery)
        {
            // A negative assigned download ID counts as "no download started" (the progress lives
            // on the adapters' own models, not on this one). A category that is not downloaded but
            // has a running download gets the "please wait" dialog instead of the "please download" one.
            if(!categoryModel.isDownloaded()&&categoryModel.getAssignedDMID()<0)
            {
                //Category is not downloaded and no download process has been started.
                AfterSearchClickCategoryDownloadProcessNotInProgress(categoryModel);
            }
            else
            {
                //Category is downloaded or its download is in progress.
                AfterSearchClickCategoryDownlaodProcesInProgress(categoryModel);
            }

            // Whichever dialog was chosen, the footer is then switched to explore.
            MainActivity.mainActivityInstance.PerformClickOnExploreBtnInFooter();


        }
        else  if(fromSearchQuery)
        {
            // Unlike the list branch, no return mode is recorded here. If the search view is
            // already active, ActivateMode only refreshes the header and progress, since the
            // view's content was just updated above.
            MainActivity.mainActivityInstance.lastSearchedRingtoneItem=ringtoneItem;
            searched_single__ringtone_view.setSelectedRingtoneItem(ringtoneItem);
            searched_single__ringtone_view.UpdateSingleRingtoneView();
            ActivateMode(ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE,true,false);
        }
        else
        {
            // MainActivity keeps the chosen item while the single view is filled and shown.
            MainActivity.mainActivityInstance.lastUsedRingtoneItem=ringtoneItem;
            // Must come before ActivateMode, which overwrites curentlyActiveMode; otherwise back
            // would return to the single view itself.
            lastActiveModeBeforeUseRingtone=curentlyActiveMode;
            singleRingtoneView.setSelectedRingtoneItem(ringtoneItem);
            singleRingtoneView.UpdateSingleRingtoneView();
            ActivateMode(ACTIVE_MODE_ENUM.SINGLE_SOUND_MODE,true,false);
        }



    }

   /**
    * Shown for a category search hit with no download finished and none started; MainActivity is
    * passed false as the second argument.
    */
   void AfterSearchClickCategoryDownloadProcessNotInProgress(CategoryModel categoryModel)
{
    MainActivity.mainActivityInstance.ShowPleaseDownloadDialog(categoryModel,false);
}

    /**
     * Shown for a category search hit that is either downloaded or still downloading.
     */
    void AfterSearchClickCategoryDownlaodProcesInProgress(CategoryModel categoryModel)
    {
        MainActivity.mainActivityInstance.ShowPleaseWaitDownloadFinishDialog(categoryModel);
    }
    /**
     * Pairs a list with the row to redraw. A null list or a position of -1 means there is nothing
     * to update.
     */
    class RecyclerForUpdating
    {
        RecyclerView recyclerView=null;
        int positionForUpdate=-1;

        public RecyclerForUpdating()
        {}

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public void setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public int getPositionForUpdate() {
            return positionForUpdate;
        }

        public void setPositionForUpdate(int positionForUpdate) {
            this.positionForUpdate = positionForUpdate;
        }
    }

    /**
     * Only popular, category and favorites set a list; other modes return the defaults. The
     * position comes from the adapter's own lookup and may be negative, which the caller filters
     * out.
     */
    private RecyclerForUpdating returnCurrentlyActiveRecyclerViewWithRingtones(int ringtoneID)
    {
        RecyclerForUpdating recyclerForUpdating=new RecyclerForUpdating();
        if(curentlyActiveMode==ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE) {
            recyclerForUpdating.setRecyclerView(categoryRingtonesView.getRingtonesRecyclerView());
            recyclerForUpdating.setPositionForUpdate(categoryRingtonesView.getRingtonesCustomListAdapter().ReturnPositionForUpdate(ringtoneID));
        }
        else if(curentlyActiveMode==ACTIVE_MODE_ENUM.POPULAR_MODE)
        {
            recyclerForUpdating.setRecyclerView(popularRingtonesView.getRingtonesRecyclerView());
            recyclerForUpdating.setPositionForUpdate(popularRingtonesView.getRingtonesCustomListAdapter().ReturnPositionForUpdate(ringtoneID));
        }
        else if(curentlyActiveMode==ACTIVE_MODE_ENUM.FAVORITES_MODE)
        {
            recyclerForUpdating.setRecyclerView(favoritesRingtonesView.getHelperRecyclerView());
            recyclerForUpdating.setPositionForUpdate(favoritesRingtonesView.getRingtonesCustomListAdapter().ReturnPositionForUpdate(ringtoneID));
        }


        return recyclerForUpdating;
    }

    /**
     * May be a category that OpenCategory stored but did not open.
     */
    public CategoryModel getLastOpenedCategory()
    {
        return lastOpendCategoryModel;
    }

    /**
     * Passes false as the dialog's second argument, like ShowPleaseDownloadDialog.
     */
    private void OpenPremiumDialog(CategoryModel categoryModel)
    {
        MainActivity.mainActivityInstance.ShowPremiumCategoryDialog(categoryModel,false);
    }

    /**
     * The tapped category is stored before the checks, so it becomes the last opened one even when
     * none of the branches below runs.
     */
    private void OpenCategory(CategoryModel categoryModel)
    {


            // Stored first because ActivateMode reads it when entering CATEGORY_RINGTONES_MODE.
            lastOpendCategoryModel=categoryModel;
        // Checked in order. A special-condition category opens its list. Any other default
        // category goes to popular with the back-style slide. A downloaded category that is not
        // unzipping opens its list. Anything else does nothing.
        if(Utils.CheckSpecialConditionForDefaultCategory(categoryModel))
            ActivateMode(ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE,true,false);
       else if(categoryModel.isDefaultCategory())
            ActivateMode(ACTIVE_MODE_ENUM.POPULAR_MODE,true,true);
       else if(categoryModel.isDownloaded()&&!categoryModel.isCategoryUnziping())
            ActivateMode(ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE,true,false);


    }

    /**
     * Finds where the playing ringtone is shown and starts the progress bar there, in a list row,
     * a single view, or both.
     */
    public void StartUpdatingAppropriateProgressView(int ringtoneID)
    {
        RecyclerForUpdating recyclerForUpdating= returnCurrentlyActiveRecyclerViewWithRingtones(ringtoneID);
        ListItemRingtoneView listItemRingtoneView=null;
        // A single view counts only if its selected item is the playing ringtone.
        if(curentlyActiveMode==ACTIVE_MODE_ENUM.SINGLE_SOUND_MODE)
        {
            if(singleRingtoneView.getSelectedRingtoneItem().getRingtoneID()==ringtoneID)
                listItemRingtoneView=singleRingtoneView.getListItemRingtoneView();
        }
        else  if(curentlyActiveMode==ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE)
        {
            if(searched_single__ringtone_view.getSelectedRingtoneItem().getRingtoneID()==ringtoneID)
                listItemRingtoneView=searched_single__ringtone_view.getListItemRingtoneView();
        }



        // Example: in SINGLE_SOUND_MODE the list lookup gives null and -1, but a matching single
        // view still starts the bar. In popular mode with the ringtone off-list (position < 0) and
        // no single view, nothing starts.
        if (listItemRingtoneView != null||(recyclerForUpdating.getRecyclerView() != null && recyclerForUpdating.getPositionForUpdate() >= 0)) {
            MediaPlayerClass.StartUpdatingProgressBar(recyclerForUpdating.getRecyclerView(), recyclerForUpdating.getPositionForUpdate(), listItemRingtoneView);
        }
    }
    /**
     * Only the list for the active mode is told of the player change.
     */
    public void NotifyAppropriateViewsMSCahnged() {

        if (curentlyActiveMode == ACTIVE_MODE_ENUM.POPULAR_MODE) {
            popularRingtonesView.MediaPlayerStateChanged();
        } else if (curentlyActiveMode == ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE) {
            categoryRingtonesView.MediaPlayerStateChanged();
        } else if (curentlyActiveMode == ACTIVE_MODE_ENUM.FAVORITES_MODE) {
            favoritesRingtonesView.MediaPlayerStateChanged();
        }

        // Both single views are notified in every mode, even when hidden.
        singleRingtoneView.MediaPlayerStateChanged();
        searched_single__ringtone_view.MediaPlayerStateChanged();

    }

    /**
     * The bottom ad wrapper is hidden in the two single modes and shown in the rest, matching the
     * check at the top of ActivateMode.
     */
    public void NotifyAppropriateAdapterDataSetChanged()
    {
        if(curentlyActiveMode==ACTIVE_MODE_ENUM.SINGLE_SOUND_MODE||curentlyActiveMode==ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE)
        MainActivity.mainActivityInstance.SetBottomAdWrapperVisible(false);
        else
            MainActivity.mainActivityInstance.SetBottomAdWrapperVisible(true);


        // Native ad positions are refreshed in all three ad-bearing lists, not just the visible
        // one.
        popularRingtonesView.RefreshNativeAdsPositions();
        categoryRingtonesView.RefreshNativeAdsPositions();
        exploreView.RefreshNativeAdsPositions();
    }

    /**
     * Both single views and all three ringtone lists are updated whatever the mode;
     * StopLoadingRingtone undoes it the same way.
     */
    public void StartLoadingRingtone()
    {
        singleRingtoneView.StartLoadingRingtone();
        searched_single__ringtone_view.StartLoadingRingtone();
        popularRingtonesView.NotifyAdpterDatasetChanged();
        categoryRingtonesView.NotifyAdpterDatasetChanged();
        favoritesRingtonesView.NotifyAdapterDataSetChanged();
    }


    public void StopLoadingRingtone()
    {
        singleRingtoneView.StopLoadingRingtone();
        searched_single__ringtone_view.StopLoadingRingtone();

        popularRingtonesView.NotifyAdpterDatasetChanged();
        categoryRingtonesView.NotifyAdpterDatasetChanged();
        favoritesRingtonesView.NotifyAdapterDataSetChanged();
    }

    /**
     * Refills popular with the explore view's default category; any exception is swallowed.
     */
    public void ResetPopularModeList()
    {
       try {
           popularRingtonesView.FillPopularRingtonesView(exploreView.getDefaultCategory().getCategoryID());
       }
       catch (Exception ex)
       {}
    }

    /**
     * Uses the same remote-config flag as DownloadProgressChangedViewWithRingtones, and fills
     * either list with the default category's ID.
     */
    public void ResetAppropriateModeList()
    {
        try {
            if (RemoteConfigHelper.isMostPopularScreenVisible())
                popularRingtonesView.FillPopularRingtonesView(exploreView.getDefaultCategory().getCategoryID());
            else
                categoryRingtonesView.FillCategoryRingtonesView(exploreView.getDefaultCategory().getCategoryID());
        }
        catch (Exception ex)
        {}
    }

    //Activate UI mode . Also moves the layot for the appropriate mode.
    public void ActivateMode(ACTIVE_MODE_ENUM nextActivemode,boolean animated,boolean fromBackPressed) {

        // The ad wrapper follows the next mode at once, before any animation starts.
        if(nextActivemode==ACTIVE_MODE_ENUM.SINGLE_SOUND_MODE||nextActivemode==ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE)
            MainActivity.mainActivityInstance.SetBottomAdWrapperVisible(false);
        else
            MainActivity.mainActivityInstance.SetBottomAdWrapperVisible(true);

        // Leaving a single view clears its bottom native and margin, so an offset set by
        // SetScrollViewMargin does not remain for the next visit.
        if(curentlyActiveMode==ACTIVE_MODE_ENUM.SINGLE_SOUND_MODE) {
            MainActivity.mainActivityInstance.InvalidateBottomNativeIfNedded();
            singleRingtoneView.setScrollViewMarginBottom(0);
        }
        else if(curentlyActiveMode==ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE) {
            MainActivity.mainActivityInstance.InvalidateBottomNativeIfNedded();
            searched_single__ringtone_view.setScrollViewMarginBottom(0);
        }



        // Progress tracking stops here and restarts further down only if the player is active, so
        // it follows the new view's rows.
        MediaPlayerClass.StopUpdatingProgressBar();

        // Search to search swaps no view: only the header and progress are refreshed. The early
        // return comes before interaction is disabled, so input stays enabled.
        if(curentlyActiveMode==ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE&&nextActivemode==ACTIVE_MODE_ENUM.SEARCH_SINGLE_SOUND_MODE)
        {
            MainActivity.mainActivityInstance.SetHeaderMode(nextActivemode,false);
            if(MainActivity.mediaPlayerState != null) {
                if(MainActivity.mediaPlayerState.isPlayerActive())
                    StartUpdatingAppropriateProgressView(MainActivity.mediaPlayerState.getActivesoundRingtone_ID());
            }

            return;
        }

        // Interaction stays off until the posted switch ends, either right away without animation
        // or in onAnimationEnd.
        MainActivity.mainActivityInstance.UnMarkAllHouseAds();
        MainActivity.mainActivityInstance.setUserInteractionEnabled(false);


        // The outgoing view must be read before curentlyActiveMode is overwritten on the next
        // line.
        final View lastActiveView=retunAppropriateViewMode(curentlyActiveMode);
        curentlyActiveMode=nextActivemode;
        final View nextActiveView=retunAppropriateViewMode(nextActivemode);

        // Each target is filled before it is shown. Popular uses the explore view's default
        // category, and category mode uses lastOpendCategoryModel.
        if(nextActivemode==ACTIVE_MODE_ENUM.POPULAR_MODE) {
            MainActivity.mainActivityInstance.ActivateFooterPopularOptionExternaly();
            popularRingtonesView.FillPopularRingtonesView(exploreView.getDefaultCategory().getCategoryID());
        }
        else if(nextActivemode==ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE)
        {
            categoryRingtonesView.FillCategoryRingtonesView(lastOpendCategoryModel.getCategoryID());
        }
        else if(nextActivemode==ACTIVE_MODE_ENUM.FAVORITES_MODE)
        {
            favoritesRingtonesView.FillListWithFavorites();
        }
        else if(nextActivemode==ACTIVE_MODE_ENUM.EXPLORE_MODE)
        {
            exploreView.NotifyAdpterDatasetChanged();
        }

        // Restarted after the refill so row positions come from the new list data.
        if(MainActivity.mediaPlayerState != null) {
            if(MainActivity.mediaPlayerState.isPlayerActive())
                StartUpdatingAppropriateProgressView(MainActivity.mediaPlayerState.getActivesoundRingtone_ID());
        }
                // post queues the swap on the UI thread after the current work, so the refills
                // above are in place before the views change.
                nextActiveView.post(new Runnable() {
                    @Override
                    public void run() {
                        // All seven views are hidden, then only the outgoing and incoming ones are
                        // shown again as needed.
                        popularRingtonesView.setVisibility(View.INVISIBLE);
                        exploreView.setVisibility(View.INVISIBLE);
                        categoryRingtonesView.setVisibility(View.INVISIBLE);
                        MainActivity.mainActivityInstance.settingsView.setVisibility(View.INVISIBLE);
                        favoritesRingtonesView.setVisibility(View.INVISIBLE);
                        singleRingtoneView.setVisibility(View.INVISIBLE);
                        searched_single__ringtone_view.setVisibility(View.INVISIBLE);

                        // When animated, the outgoing view stays visible underneath until its
                        // animation ends.
                        if (animated) {
                            lastActiveView.setVisibility(View.VISIBLE);

                            // On back, the outgoing view sits on top and slides from x=0 to one
                            // parent width right (0 to 1.0, relative to parent), uncovering the
                            // next view below it over 300 ms.
                            if (fromBackPressed) {
                                lastActiveView.bringToFront();

                                TranslateAnimation translateAnimation;
                                translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                                translateAnimation.setDuration(300);
                                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        // The incoming view appears as the slide starts, so no
                                        // blank frame shows behind the outgoing one.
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
                                lastActiveView.clearAnimation();
                                lastActiveView.setAnimation(translateAnimation);
                                translateAnimation.start();
                            } else {
                                TranslateAnimation translateAnimation;
                                // Going forward, the incoming view is brought to front and slides
                                // from one parent width right to x=0 over the outgoing view.
                                translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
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
                                        // Only the forward path checks the player again once the
                                        // slide ends.
                                        if (MainActivity.mediaPlayerState != null) {
                                            if (MainActivity.mediaPlayerState.isPlayerActive())
                                                StartUpdatingAppropriateProgressView(MainActivity.mediaPlayerState.getActivesoundRingtone_ID());
                                        }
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
                            // Without animation the new view just appears, and input is enabled
                            // again at once.
                            nextActiveView.setVisibility(View.VISIBLE);
                            MainActivity.mainActivityInstance.setUserInteractionEnabled(true);

                        }

                        // Every branch updates the header, after visibility is set.
                        MainActivity.mainActivityInstance.SetHeaderMode(nextActivemode,animated);

                    }
            });
    }


    /**
     * Maps each mode to its view; settings comes from MainActivity rather than this fragment.
     */
    private View retunAppropriateViewMode(ACTIVE_MODE_ENUM activeMode)
    {
        switch(activeMode)
        {
            case POPULAR_MODE:
                return popularRingtonesView;

            case EXPLORE_MODE:
                return exploreView;

            case CATEGORY_RINGTONES_MODE:
                return categoryRingtonesView;

            case FAVORITES_MODE:
                return favoritesRingtonesView;

            case SINGLE_SOUND_MODE:
                return singleRingtoneView;
            case SEARCH_SINGLE_SOUND_MODE:
                return searched_single__ringtone_view;
            case SETTINGS_MODE:
                return MainActivity.mainActivityInstance.settingsView;
        }
        return null;
    }

    /**
     * Saves the current mode first so back from settings returns to it.
     */
    public void SettingsClicked()
    {
        lastActiveModeBeforeSettings=curentlyActiveMode;
        ActivateMode(ACTIVE_MODE_ENUM.SETTINGS_MODE,true,false);
    }


 /*SINGLE SOUND MANAGEMENT (Check Icon)  STARTED */

  public void RegisterLocalBroadcastReceiverForCheckMarkWhenRingtoneIsSet()
  {
// Only the list-opened single view is forwarded; the search single view has no receiver set here.
if(singleRingtoneView!=null)
    singleRingtoneView.RegisterLocalBroadcastReceiverForCheckMarkWhenRingtoneIsSet();
  }

    /**
     * Mirrors the register call, with the same null guard.
     */
    public void UnRegisterLocalBroadcastReceiverForCheckMarkWhenRingtoneIsSet()
    {
        if(singleRingtoneView!=null)
            singleRingtoneView.UnRegisterLocalBroadcastReceiverForCheckMarkWhenRingtoneIsSet();
    }

 /*SINGLE SOUND MANAGEMENT (Check Icon)  ENDED */

}
