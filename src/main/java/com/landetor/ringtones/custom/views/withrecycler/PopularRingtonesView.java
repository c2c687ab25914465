/*
 * A RelativeLayout that inflates a recycler layout and shows one category's ringtones as a
 * vertical list through RingtonesCustomListAdapter. The adapter's callbacks are forwarded to a
 * PopularRingtonesViewInterface supplied by the host, which also provides the MainActivity that
 * hands out the ad managers and the promo unlock view. FillPopularRingtonesView builds the list
 * from the ringtone database, and the other public methods rebind rows when player state, download
 * progress or native ad positions change. setPopularRingtonesViewInterface must be called before
 * any adapter callback fires, because the forwarding code dereferences it directly.
 */
package com.landetor.ringtones.custom.views.withrecycler;

import android.content.Context;
import android.util.AttributeSet;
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
import com.landetor.ringtones.models.PromoCategoriesModelForList;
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

public class PopularRingtonesView extends RelativeLayout implements MediaPlayerStateInterface{
    Context context;
    private RingtonesCustomListAdapter ringtonesCustomListAdapter;
    private RecyclerView ringtonesRecyclerView;
    /**
     * Stays null until setPopularRingtonesViewInterface is called; a click forwarded before then
     * throws a NullPointerException.
     */
    private PopularRingtonesViewInterface popularRingtonesViewInterface = null;

    /**
     * Rebinds every row when the player state changes; any exception from the adapter is
     * swallowed.
     */
    @Override
    public void MediaPlayerStateChanged() {
       try {
           ringtonesCustomListAdapter.notifyDataSetChanged();
       }catch (Exception e){

       }
    }

    /**
     * Implemented by the host to receive clicks and to supply the MainActivity used for ads and
     * the promo view.
     */
    public interface PopularRingtonesViewInterface {

        void UseRingtoneClicked(RingtoneItem ringtoneItem);
        void DownloadStateWrapperClicked(CategoryModel categoryModel);
        void PremiumCategoryClicked(CategoryModel categoryModel);
        void InappCategoryClicked(CategoryModel categoryModel);

        MainActivity returnMainActivity();
    }

    /**
     * Each constructor stores the context and runs init, so the view is usable whether it is built
     * in code or inflated from XML.
     */
    public PopularRingtonesView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PopularRingtonesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public PopularRingtonesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setPopularRingtonesViewInterface(PopularRingtonesViewInterface popularRingtonesViewInterface) {
        this.popularRingtonesViewInterface = popularRingtonesViewInterface;
    }


    public RingtonesCustomListAdapter getRingtonesCustomListAdapter() {
        return ringtonesCustomListAdapter;
    }

    public RecyclerView getRingtonesRecyclerView() {
        return ringtonesRecyclerView;
    }

    /**
     * Forwards download or unzip progress for the row matching url to the adapter; the null guard
     * makes the call a no-op if no adapter exists.
     */
    public void UpdatelEmentWithUrl(String url, double percentage, CategoriesRecyclerAdapater.UPDATE_TYPE type){
        if(ringtonesCustomListAdapter != null){
            ringtonesCustomListAdapter.UpdateElementWithUrl(url,percentage,type);
        }
    }

    /**
     * The adapter is created and its callbacks are wired before it is attached to the
     * RecyclerView, so no row can bind without a callback object.
     */
    private void init() {
        View v = View.inflate(context, R.layout.helper_recycler, this);
        ringtonesRecyclerView = v.findViewById(R.id.recycler_view);
        ringtonesCustomListAdapter = new RingtonesCustomListAdapter(context);
        ringtonesCustomListAdapter.setColorSetterAdapter();
        ringtonesCustomListAdapter.setRingtoneCustomAdapterInterface(new RingtonesCustomListAdapter.RingtoneCustomAdapterInterface() {
            @Override
            public void RingtonesAdapterElementClicked(RingtoneItem ringtoneItem) {
                popularRingtonesViewInterface.UseRingtoneClicked(ringtoneItem);
            }

            @Override
            public NativeAdsManager ReturnNativeAdsManager() {
                return popularRingtonesViewInterface.returnMainActivity().getNativeAdsManager();
            }

            @Override
            public HouseAdsManager ReturnHouseAdmanager() {
                return popularRingtonesViewInterface.returnMainActivity().getHouseAdsManager();
            }

            @Override
            public MainActivity returnMainActivity() {
                return popularRingtonesViewInterface.returnMainActivity();
            }

            @Override
            public void DownloadStateWrapperClicked(CategoryModel categoryModel) {
                popularRingtonesViewInterface.DownloadStateWrapperClicked(categoryModel);
            }

            @Override
            public RecyclerView ReturnRecyclerView() {
                return ringtonesRecyclerView;
            }

            @Override
            public void PremiumCategoryClicked(CategoryModel categoryModel) {
                popularRingtonesViewInterface.PremiumCategoryClicked(categoryModel);
            }

            @Override
            public void InappCategoryClicked(CategoryModel categoryModel) {
                popularRingtonesViewInterface.InappCategoryClicked(categoryModel);
            }

            @Override
            public View ReturnPromoUnlockView() {
                // Calls this anonymous class's own returnMainActivity, which in turn goes through
                // the host interface.
                return returnMainActivity().getPromoUnlockView();
            }

            @Override
            public View ReturnParrentView() {
                // No parent view is supplied, so the adapter receives null here.
                return null;
            }

        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        ringtonesRecyclerView.setLayoutManager(linearLayoutManager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, notifyItemChanged calls for progress and ad refreshes rebind
        // rows in place instead of cross-fading them.
        animator.setSupportsChangeAnimations(false);
        ringtonesRecyclerView.setItemAnimator(animator);
        ringtonesRecyclerView.setAdapter(ringtonesCustomListAdapter);
        // Consume all touches on the root view
        v.setOnTouchListener(new OnTouchListener() {
            // View.inflate with a root returns that root, so v is this view; returning true marks
            // each event as handled, and touches are not passed to views behind.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

    }

    /**
     * Same full rebind as MediaPlayerStateChanged, with exceptions swallowed.
     */
    public void NotifyAdpterDatasetChanged() {
        try {
            ringtonesCustomListAdapter.notifyDataSetChanged();
        }catch (Exception e){

        }
    }

    /**
     * Loads the ringtones of category categoryId and sets the full list on the adapter, replacing
     * any list set before.
     */
    public void FillPopularRingtonesView(int categoryId) {
        ArrayList<RecyclerAbstractItemModel> arrayListRingtones = AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(categoryId, null);
        CategoryModel defaultCategoryModel = Utils.ReturnDefaultCategory(context);
        // The default category is appended only while it is not downloaded or is still unzipping.
        // For example, with 10 ringtones and the category not downloaded, the list holds 11 items
        // at this point.
        if(defaultCategoryModel != null && (!defaultCategoryModel.isDownloaded() || defaultCategoryModel.isCategoryUnziping())){
            arrayListRingtones.add(defaultCategoryModel);
        }
        // The promo entry is inserted last at index 0, so it is always first and shifts every
        // other item down by one. In the example above this gives 12 items: ringtones at 1 to 10
        // and the default category at 11.
        arrayListRingtones.add(0, new PromoCategoriesModelForList());
        ringtonesCustomListAdapter.SetAdapterArrayList(arrayListRingtones);
    }

    /**
     * Rebinds each list position recorded by the native ad initializers in EntryData, so ad rows
     * are redrawn without refreshing the whole list; any exception is swallowed.
     */
    public void RefreshNativeAdsPositions(){
        try {
            for(NativeAdInitializer nativeAdInitializer: EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS){
                ringtonesCustomListAdapter.notifyItemChanged(nativeAdInitializer.getPositionInList());
            }
        } catch (Exception e) {

        }
    }
}
