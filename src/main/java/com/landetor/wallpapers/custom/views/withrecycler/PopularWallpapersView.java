/*
 * Shows the wallpapers of one category in a vertical RecyclerView backed by WallpapersAdapter.
 * FillPopularWallpapersView loads a category's items from the app's wallpaper database into the
 * adapter. The adapter's item callbacks are forwarded to the main activity, which is obtained
 * through PopularWallpapersViewInterface each time. RefreshNativeAdsPositions rebinds the rows
 * where native ads sit. The host interface must be set before the user touches any item, because
 * the forwarding callbacks dereference it.
 */
package com.landetor.wallpapers.custom.views.withrecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.adapters.wallpapers.WallpapersAdapter;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.entry.EntryData;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;

import java.util.ArrayList;

public class PopularWallpapersView extends RelativeLayout {
    Context context;

    private WallpapersAdapter wallpapersAdapter;
    private RecyclerView wallpapersRecyclerView;

    /**
     * Tells the adapter to rebind the row at each native ad's stored list position so the ad is
     * redrawn. Any exception during the loop ends it silently and does not reach the caller.
     */
    public void RefreshNativeAdsPositions () {
        try {
            for (NativeAdInitializer nativeAdInitializer: EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS) {
                wallpapersAdapter.notifyItemChanged(nativeAdInitializer.getPositionInList());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts as null and is assigned only by setPopularWallaperViewInterface. The adapter
     * callbacks read it when they fire, so it may be set after construction as long as that
     * happens before the first item interaction.
     */
    private PopularWallpapersViewInterface popularWallaperViewInterface = null;

    public void setPopularWallaperViewInterface(PopularWallpapersViewInterface popularWallaperViewInterface) {
        this.popularWallaperViewInterface = popularWallaperViewInterface;
    }

    public interface PopularWallpapersViewInterface {
        void UseWallpaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel);
        MainActivity returnMainActivity();
    }

    public WallpapersAdapter getWallpapersAdapter() {
        return wallpapersAdapter;
    }

    public RecyclerView getWallpapersRecyclerView() {
        return wallpapersRecyclerView;
    }

    public PopularWallpapersView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PopularWallpapersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PopularWallpapersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {

        View rootView = inflate(context, R.layout.helper_recycler, this);

        // recycler setup
        wallpapersRecyclerView = rootView.findViewById(R.id.recycler_view);

        // Each callback below gets the main activity through the host interface at call time
        // instead of storing it.
        wallpapersAdapter = new WallpapersAdapter(context);
        wallpapersAdapter.setWallpapersCustomAdapterInterface(new WallpapersAdapter.WallpapersCustomAdapterInterface() {
            @Override
            public void ImageWallaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel, float imageYPositionOnScreen) {
                // The item's Y position from the adapter is not passed on.
                popularWallaperViewInterface.UseWallpaperClicked(wallpaperRecyclerModel);
            }

            @Override
            public void SetAsWallaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                // The main activity handles the action first, and the analytics event is logged
                // after it.
                popularWallaperViewInterface.returnMainActivity().SetAsWallpaperClicked(wallpaperRecyclerModel);
                AppClass.LogEventUsingFirebase(context, "wallpaper_set_as_main_list_btn");
            }

            @Override
            public void AuthorClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                popularWallaperViewInterface.returnMainActivity().AuthorClicked(wallpaperRecyclerModel);
            }

            @Override
            public void LicenceClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                popularWallaperViewInterface.returnMainActivity().LicenceClicked(wallpaperRecyclerModel);
            }

            @Override
            public NativeAdsManager ReturnNativeAdsManager() {
                return popularWallaperViewInterface.returnMainActivity().getNativeAdsManager();
            }

            @Override
            public HouseAdsManager ReturnHouseAdmanager() {
                return popularWallaperViewInterface.returnMainActivity().getHouseAdsManager();
            }

            @Override
            public MainActivity returnMainActivity() {
                return popularWallaperViewInterface.returnMainActivity();
            }

            @Override
            public RecyclerView ReturnRecyclerView() {
                // Hands the adapter the same RecyclerView that this view owns.
                return wallpapersRecyclerView;
            }

            @Override
            public View ReturnParrentView() {
                return null;
            }
        });

        // Recycler and its manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // A LinearLayoutManager built from only a context lays items out vertically, one per row,
        // in normal order.
        wallpapersRecyclerView.setLayoutManager(layoutManager);
        // manage animations
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, notifyItemChanged calls such as those from
        // RefreshNativeAdsPositions rebind the row in place instead of cross-fading old and new
        // content.
        itemAnimator.setSupportsChangeAnimations(false);
        // connect it
        wallpapersRecyclerView.setItemAnimator(itemAnimator);
        wallpapersRecyclerView.setAdapter(wallpapersAdapter);



        // consume all touches on the root view
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The inflated root is this view itself, so touches the RecyclerView does not
                // handle stop here and do not reach views behind the list.
                return true;
            }
        });
    }

    /**
     * Passes categoryTag straight to the wallpaper database query and hands the returned list to
     * the adapter.
     */
    public void FillPopularWallpapersView (int categoryTag) {
        ArrayList<RecyclerAbstractItemModel> listToShowRecycler = AppClass.getWallapersDatabase().ReturnWallpapersFromCategory(categoryTag);
        wallpapersAdapter.SetAdapterArrayList(listToShowRecycler);
    }

}
