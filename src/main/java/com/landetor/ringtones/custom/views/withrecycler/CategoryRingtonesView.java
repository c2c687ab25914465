/*
 * Shows the ringtones of one category in a vertical RecyclerView and forwards taps from its list
 * adapter to a host callback. init, run by every constructor, builds the adapter, wires its
 * callback and attaches it. FillCategoryRingtonesView then loads rows from the ringtones database
 * and may append the default category as an extra row. The host must set the
 * CategoryRingtonesViewInterface before the adapter calls back, since each forwarding method calls
 * it directly. Playback changes, ad position refreshes and download updates arrive through the
 * public methods and are passed to the same adapter.
 */
package com.landetor.ringtones.custom.views.withrecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.adapters.ringtones.RingtonesCustomListAdapter;
import com.landetor.ringtones.custom.interfaces.MediaPlayerStateInterface;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.entry.EntryData;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.utils.Utils;

import java.util.ArrayList;

public class CategoryRingtonesView extends RelativeLayout implements MediaPlayerStateInterface {
    /**
     * Created once in init and reused; every refresh method below updates this same instance.
     */
    private RingtonesCustomListAdapter ringtonesCustomListAdapter ;
    private RecyclerView ringtonesRecyclerView;
    /**
     * Host callback; null until setCategoryRingtonesViewInterface is called.
     */
    private CategoryRingtonesViewInterface categoryRingtonesViewInterface = null;
    Context context;

    @Override
    public void MediaPlayerStateChanged() {
        try {
            // Rebinds every row after a media player state change; any exception thrown is caught
            // and ignored.
            ringtonesCustomListAdapter.notifyDataSetChanged();
        }catch (Exception e){

        }
    }

    public void RefreshNativeAdsPositions(){
        try {
            // Each native ad initializer in the ringtone list records the position it occupies, so
            // only those rows are rebound; for ads at positions 3 and 10, just items 3 and 10
            // change.
            for (NativeAdInitializer nai : EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS){
                ringtonesCustomListAdapter.notifyItemChanged(nai.getPositionInList());
            }
        }catch (Exception e){

        }
    }

    public void UpdatelEmentWithUrl(String downloadJsonUrl, double percentage, CategoriesRecyclerAdapater.UPDATE_TYPE updateType){
        // Nothing happens when the adapter is null; otherwise the URL, percentage and update type
        // are handed unchanged to the adapter's UpdateElementWithUrl.
        if(ringtonesCustomListAdapter!=null){
            Log.i("test_downl_tag2", "UpdatelEmentWithUrl categoriesringtonesview----------> " + updateType);
            ringtonesCustomListAdapter.UpdateElementWithUrl(downloadJsonUrl,percentage, updateType);
        }
    }

    public CategoryRingtonesView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CategoryRingtonesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CategoryRingtonesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setCategoryRingtonesViewInterface(CategoryRingtonesViewInterface categoryRingtonesViewInterface) {
        this.categoryRingtonesViewInterface = categoryRingtonesViewInterface;
    }

    public RingtonesCustomListAdapter getRingtonesCustomListAdapter() {
        return ringtonesCustomListAdapter;
    }

    public RecyclerView getRingtonesRecyclerView() {
        return ringtonesRecyclerView;
    }

    private void init(){
        View view = inflate(context, R.layout.helper_recycler, this);
        ringtonesRecyclerView = view.findViewById(R.id.recycler_view);
        ringtonesCustomListAdapter = new RingtonesCustomListAdapter(context);
        ringtonesCustomListAdapter.setColorSetterAdapter();
        ringtonesCustomListAdapter.setRingtoneCustomAdapterInterface(new RingtonesCustomListAdapter.RingtoneCustomAdapterInterface() {
            @Override
            public void RingtonesAdapterElementClicked(RingtoneItem ringtoneItem) {
                // Taps on a ringtone row go straight to the host; this view keeps no selection of
                // its own.
                categoryRingtonesViewInterface.UseRingtoneClicked(ringtoneItem);
            }

            @Override
            public View ReturnParrentView() {
                // This list supplies no parent view and no promo unlock view to the adapter.
                return null;
            }

            @Override
            public NativeAdsManager ReturnNativeAdsManager() {
                // Ad managers are fetched from the host's MainActivity on each call rather than
                // cached here.
                return categoryRingtonesViewInterface.returnMainActivity().getNativeAdsManager();
            }

            @Override
            public HouseAdsManager ReturnHouseAdmanager() {
                return  categoryRingtonesViewInterface.returnMainActivity().getHouseAdsManager();
            }

            @Override
            public MainActivity returnMainActivity() {
                return categoryRingtonesViewInterface.returnMainActivity();
            }

            @Override
            public View ReturnPromoUnlockView() {
                return null;
            }

            @Override
            public void DownloadStateWrapperClicked(CategoryModel categoryModel) {
                categoryRingtonesViewInterface.DownloadStateWrapperClicked(categoryModel);
            }

            @Override
            public RecyclerView ReturnRecyclerView() {
                return ringtonesRecyclerView;
            }

            @Override
            public void PremiumCategoryClicked(CategoryModel categoryModel) {
                categoryRingtonesViewInterface.PremiumCategoryClicked(categoryModel);
            }

            @Override
            public void InappCategoryClicked(CategoryModel categoryModel) {
                categoryRingtonesViewInterface.InappCategoryClicked(categoryModel);
            }

        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        ringtonesRecyclerView.setLayoutManager(linearLayoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Turning off change animations makes notifyItemChanged, as used for ad rows, rebind an
        // item in place without the default cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        ringtonesRecyclerView.setItemAnimator(itemAnimator);
        ringtonesRecyclerView.setAdapter(ringtonesCustomListAdapter);
        // Consume touches so they don't reach the views underneath
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    public void FillCategoryRingtonesView(int categoryId){
        // The database rows form the list; the default category, when added, goes after them at
        // the end.
        ArrayList<RecyclerAbstractItemModel> ringtoneItems = AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(categoryId,null);
        boolean must_add_default = false;
        CategoryModel shownCategory = Utils.ReturnFinalHashMapCategories(AppClass.getAppContext()).get(categoryId);
        // The default category row is added only when the shown category meets the special
        // condition and the default category exists and is either not downloaded or still
        // unzipping; a downloaded, unzipped default category adds no row.
        if (Utils.CheckSpecialConditionForDefaultCategory(shownCategory)) { must_add_default = true; }
        if (must_add_default) {
            CategoryModel defaultCategory = Utils.ReturnDefaultCategory(context);
            if (defaultCategory != null) {
                if(!defaultCategory.isDownloaded() || defaultCategory.isCategoryUnziping()) {
                    ringtoneItems.add(defaultCategory);
                }

            }
        }
        // The list, default row included, is handed to the adapter in one call.
        ringtonesCustomListAdapter.SetAdapterArrayList(ringtoneItems);
    }

    public void NotifyAdpterDatasetChanged(){
        try {
            // Same as MediaPlayerStateChanged: a full rebind with exceptions ignored.
            ringtonesCustomListAdapter.notifyDataSetChanged();
        }catch (Exception e){

        }
    }

    /**
     * Implemented by the host; clicks and MainActivity lookups from the adapter end in these
     * methods.
     */
    public interface CategoryRingtonesViewInterface{
        MainActivity returnMainActivity();
        void UseRingtoneClicked(RingtoneItem clickedItem);
        void DownloadStateWrapperClicked(CategoryModel categoryModel);
        void PremiumCategoryClicked(CategoryModel categoryModel);
        void InappCategoryClicked(CategoryModel categoryModel);
    }

}
