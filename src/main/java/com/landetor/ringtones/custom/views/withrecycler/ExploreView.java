/*
 * Loads the category list off the main thread, stores it and prepares the bundled default
 * ringtones, then shows the categories in a RecyclerView. InitializeExploreViewAfterLoader runs
 * PrepareData on the given executor and posts the result back through a Handler to the thread that
 * called it. There, setItemsInCategoriesRecycler builds or refreshes the adapter, and MainActivity
 * is told to show the explore footer and hide its extra loader. The recycler stays invisible until
 * a non-empty list arrives. Adapter clicks are forwarded to an ExploreViewInterface, which must be
 * set before loading finishes because the completion callback uses it.
 */
package com.landetor.ringtones.custom.views.withrecycler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.entry.EntryData;
import com.google.gson.Gson;
import com.helper.json.ringtones_parsers.categories.CategoriesJsonParser;
import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

public class ExploreView extends RelativeLayout {
    Context context;
    RecyclerView categoriesRecyclerView;
    CategoriesRecyclerAdapater mainRecyclerAdapter;
    /**
     * Set by PrepareData on the executor thread; null before that runs or when no default category
     * is found.
     */
    private CategoryModel defaultCategory = null;
    ExploreViewInterface exploreViewInterface;
    /**
     * Becomes true once a non-empty list is shown; nothing here resets it to false.
     */
    boolean explorerViewInitialized = false;

    public RecyclerView getCategoriesRecyclerView() {
        return categoriesRecyclerView;
    }


    private void FillCategoriesHashMap(ArrayList<CategoryModel> listOfCategories){
        // Keys are category IDs, so a repeated ID keeps the last category with it; the map is
        // stored as one JSON string in shared preferences, where the integer keys become JSON
        // string keys such as "5".
        HashMap<Integer, CategoryModel> categoriesHashMap = new HashMap<>();
        for (int i =0; i< listOfCategories.size(); i++){
            CategoryModel categoryItem = listOfCategories.get(i);
            categoriesHashMap.put(categoryItem.getCategoryID(),categoryItem);
        }
        Gson gson = new Gson();
        String json = gson.toJson(categoriesHashMap);
        SharedPreferences sharedPreferences = AppClass.getSharedPreferences();
        // apply updates the in-memory preferences at once and writes to disk in the background.
        sharedPreferences.edit().putString(Utils.CATEGORIES_HASM_MAP_PREFS_KEY, json).apply();
    }


    public void RefreshNativeAdsPositions(){
        try {
            // Rebinds each row that holds a category-list native ad, using the position each
            // initializer records; exceptions are caught and ignored.
            for (NativeAdInitializer nai : EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS) {
                mainRecyclerAdapter.notifyItemChanged(nai.getPositionInList());
            }
        }catch (Exception e){

        }

    }

    public void setExploreViewInterface(ExploreViewInterface exploreViewInterface) {
        this.exploreViewInterface = exploreViewInterface;
    }

    public ExploreView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExploreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public ExploreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        View view = inflate(context, R.layout.explore_view,this);
        categoriesRecyclerView = view.findViewById(R.id.categories_recycler_view);
        // Hidden until setItemsInCategoriesRecycler receives a non-empty list.
        categoriesRecyclerView.setVisibility(View.INVISIBLE);
    }

    public CategoryModel getDefaultCategory() {
        return defaultCategory;
    }

    public boolean isExplorerViewInitialized() {
        return explorerViewInitialized;
    }

    public void InitializeExploreViewAfterLoader(Executor executor){
        final ExecutorCallback executorCallback=new ExecutorCallback() {
            @Override
            public void onComplete(final ArrayList<CategoryModel> result) {
                Log.i("executor_test", "Test array---> " + result.get(0).getCategoryName("en"));
                // Runs on the Handler's thread after PrepareData: the list is shown first, then
                // the footer is set, the flag raised and the extra loader turned off.
                setItemsInCategoriesRecycler(result);
                exploreViewInterface.ReturnMainActivity().SetFooterExploreView();
                explorerViewInitialized = true;
                exploreViewInterface.ReturnMainActivity().TurnOffAdditionalLoader();
            }
        };

        // A Handler made with no Looper argument binds to the calling thread's Looper, so this
        // method must be called on a thread with one, normally the main thread, and onComplete
        // runs there.
        final Handler responceHandler=new Handler();
        Log.i("executor_test", "Test array---> "+ "execute fired");

        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<CategoryModel> result = PrepareData();
                // A null result means no default category was found; nothing is posted, so
                // onComplete, the footer update and the loader shutdown do not happen.
                if(result == null){
                    Log.i("executor_test", "executor.execute returned null array" );
                    return;
                }
                notifyResult(result,executorCallback, responceHandler);
            }
        });


    }

    private void notifyResult(final ArrayList<CategoryModel> result, final ExecutorCallback executorCallback, Handler responceHandler) {
        // Posting moves the result from the executor thread onto the Handler's thread before any
        // view is touched.
        responceHandler.post(new Runnable() {
            @Override
            public void run() {
                executorCallback.onComplete(result);
            }
        });
    }


    interface ExecutorCallback{
        void onComplete(ArrayList<CategoryModel> result);
    }

    /**
     * Runs off the main thread. It also resets Utils.numOfCategories, rewrites the bundled default
     * ringtones and shifts local ones by the change of the bundled count, so running it again
     * leaves them in place.
     */
    ArrayList<CategoryModel> PrepareData() {
        ArrayList<CategoryModel> listOfCategories;
        listOfCategories = CategoriesJsonParser.ParseJson(context);
        // The counter ends equal to the list size; for 12 parsed categories it is reset to 0 and
        // counted up to 12.
        Utils.numOfCategories = 0;
        for (CategoryModel e : listOfCategories) {
            Utils.numOfCategories++;
        }
        // The map is stored before the default category check, so it is saved even when
        // PrepareData returns null.
        FillCategoriesHashMap(listOfCategories);

        defaultCategory = Utils.FindDefaultCategory(listOfCategories);
        if (defaultCategory == null) return null;

        // Resource-type ringtones of the default category are deleted and then reinserted from its
        // bundled JSON, so repeated runs don't pile up duplicates.
        AppClass.getRigtonesDatabase().DeleteRingtonesFromcategory(defaultCategory.getCategoryID(), RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE);
        ArrayList<RingtoneItem> listOfDefaultRingtones = RingtonesJsonParser.GetRingtonesFromJson(context,defaultCategory.getPackageUrl(), RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE);
        int numberOfRingtones = listOfDefaultRingtones.size();
        // Read before RememberNumOfDefaultRingtones overwrites it; reversing these two calls would
        // make the shift below always zero.
        int previousNumberOfRingtones = Utils.GetNumOfDefaultRingtones(context);
        Utils.RememberNumOfDefaultRingtones(numberOfRingtones);
        AppClass.getRigtonesDatabase().InsertRingtonesInDatabase(context, listOfDefaultRingtones);

        // Shift locally stored ringtones of the default category behind the bundled ones
        ArrayList<RecyclerAbstractItemModel> items = AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(defaultCategory.getCategoryID(),
                RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);
        // Local ringtones were numbered after the bundled count remembered before, so each is
        // moved by the change of that count. For example, from 10 to 12 bundled ringtones,
        // position 10 becomes 12; an unchanged count leaves them in place.
        for (RecyclerAbstractItemModel item : items) {
            RingtoneItem ringtoneItem = (RingtoneItem)item;
            AppClass.getRigtonesDatabase().setJsonPositionInList(ringtoneItem.getRingtoneID(),ringtoneItem.getRingtoneJsonPositionInList() + numberOfRingtones - previousNumberOfRingtones);
        }

        return  listOfCategories;
    }

    private void setItemsInCategoriesRecycler(final ArrayList<CategoryModel> listOfCategories){
       // A null or empty list hides the recycler and leaves the adapter and the initialized flag
       // as they were.
       if(listOfCategories!=null && listOfCategories.size()!=0){
            // The first non-empty list builds the adapter, layout manager, animator and click
            // callback; later lists only replace the adapter's items.
            if(mainRecyclerAdapter ==null){
                mainRecyclerAdapter = new CategoriesRecyclerAdapater();
                mainRecyclerAdapter.setListOfItems(listOfCategories);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                categoriesRecyclerView.setLayoutManager(mLayoutManager);
                DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
                // Without change animations, notifyItemChanged from RefreshNativeAdsPositions
                // rebinds a row in place instead of cross-fading it.
                itemAnimator.setSupportsChangeAnimations(false);
                categoriesRecyclerView.setItemAnimator(itemAnimator);
                categoriesRecyclerView.setAdapter(mainRecyclerAdapter);
                // Category clicks from the adapter are passed unchanged to the host, while the
                // recycler and the ad manager come from this view and MainActivity.
                mainRecyclerAdapter.setCategoriesRecyclerAdapaterInterface(new CategoriesRecyclerAdapater.CategoriesRecyclerAdapaterInterface() {
                    @Override
                    public void DownloadStateWrapperClicked(CategoryModel categoryItem) {
                        exploreViewInterface.DownloadStateWrapperClicked(categoryItem);
                    }

                    @Override
                    public void DeleteBtnClicked(CategoryModel categoryItem) {
                        exploreViewInterface.DeleteBtnClicked(categoryItem);
                    }

                    @Override
                    public void OpenCategoryClicked(CategoryModel categoryItem) {
                        exploreViewInterface.OpenCategoryClicked(categoryItem);
                    }

                    @Override
                    public void PremiumCategoryClicked(CategoryModel categoryItem) {
                        exploreViewInterface.PremiumCategoryClicked(categoryItem);
                    }

                    @Override
                    public void InappCategoryClicked(CategoryModel categoryItem) {
                        exploreViewInterface.InappCategoryClicked(categoryItem);
                    }

                    @Override
                    public RecyclerView ReturnRecyclerView() {
                        return categoriesRecyclerView;
                    }

                    @Override
                    public NativeAdsManager ReturnNativeAdsManager() {
                        return exploreViewInterface.ReturnMainActivity().getNativeAdsManager();
                    }
                });
            }
            else{
                mainRecyclerAdapter.setListOfItems(listOfCategories);
            }
            categoriesRecyclerView.setVisibility(View.VISIBLE);
            explorerViewInitialized = true;
        }else{
            categoriesRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Host callback; ReturnMainActivity serves the footer, the loader and the native ads manager,
     * and the other methods receive adapter clicks.
     */
    public interface ExploreViewInterface{
        MainActivity ReturnMainActivity();
        void DeleteBtnClicked(CategoryModel categoryItem);
        void DownloadStateWrapperClicked(CategoryModel categoryItem);
        void OpenCategoryClicked(CategoryModel categoryItem);
        void PremiumCategoryClicked(CategoryModel categoryItem);
        void InappCategoryClicked(CategoryModel categoryItem);
    }

    public void UpdatelEmentWithUrl(String downloadJsonUrl, double percentage, CategoriesRecyclerAdapater.UPDATE_TYPE updateType) {
        // Ignored until the adapter exists, that is, before the first non-empty list is shown.
        if(mainRecyclerAdapter!=null){
            mainRecyclerAdapter.UpdateElementWithUrl(downloadJsonUrl,percentage, updateType);
        }
    }

    public void NotifyAdpterDatasetChanged(){
        if(mainRecyclerAdapter != null){
            // Rather than a plain notifyDataSetChanged, the adapter's download reorder is run;
            // before the adapter exists nothing happens.
            mainRecyclerAdapter.PerformDownloadReorderList();
        }
    }




    public void onDestroy() {
    }
}
