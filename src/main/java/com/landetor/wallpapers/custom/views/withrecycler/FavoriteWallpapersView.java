/*
 * Lists the wallpapers marked as favourite and shows a text instead when there are none. Init
 * inflates the layout, puts a WallpapersAdapter subclass into a vertical RecyclerView and forwards
 * each adapter callback either to the host interface or to the activity that interface returns.
 * Rows arrive only through FillListWithFavorites, which reads the database anew on every call. The
 * host interface is read when a callback runs, so it must be set before the first tap or ad
 * lookup.
 */
package com.landetor.wallpapers.custom.views.withrecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.adapters.wallpapers.WallpapersAdapter;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdsManager;

import java.util.ArrayList;

/**
 * The favourite wallpapers, with a text when there are none. The fragment never refreshes ads
 * on this list, so it has no ad rows.
 */
public class FavoriteWallpapersView extends RelativeLayout {
    Context context;

    /**
     * Created once in init and kept for the view's life; each fill replaces the adapter's list,
     * not the adapter.
     */
    private WallpapersAdapter wallpapersAdapter;
    private RecyclerView wallpapersRecyclerView;
    private View noFavsView;
    private FavoritesWallpaperViewInterface favoritesWallpaperViewInterface = null;

    public interface FavoritesWallpaperViewInterface {
        MainActivity returnMainActivity();
        void UseWallpaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel);
    }

    public void setFavoritesWallpapersViewInterface(FavoritesWallpaperViewInterface favoritesWallpaperViewInterface) {
        this.favoritesWallpaperViewInterface = favoritesWallpaperViewInterface;
    }

    public FavoriteWallpapersView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FavoriteWallpapersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FavoriteWallpapersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View rootView = inflate(context, R.layout.favorite_wallpapers_view, this);
        wallpapersRecyclerView = rootView.findViewById(R.id.favorites_wallpapers_recycler);
        noFavsView = rootView.findViewById(R.id.no_favs_wallpapers_txt);

        // The empty override stops the adapter from inserting ad rows between the favourites.
        wallpapersAdapter = new WallpapersAdapter(context) {
            @Override
            protected void InsertNativeadsInAppropriatePositions() {
            }
        };
        // Each callback looks up favoritesWallpaperViewInterface at the moment it runs, so all of
        // them need setFavoritesWallpapersViewInterface to have been called first.
        wallpapersAdapter.setWallpapersCustomAdapterInterface(new WallpapersAdapter.WallpapersCustomAdapterInterface() {
            @Override
            public void ImageWallaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel, float imageYPositionOnScreen) {
                // Image taps go to the host rather than the activity, and the screen position
                // argument is not passed on.
                favoritesWallpaperViewInterface.UseWallpaperClicked(wallpaperRecyclerModel);
            }

            @Override
            public void SetAsWallaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                favoritesWallpaperViewInterface.returnMainActivity().SetAsWallpaperClicked(wallpaperRecyclerModel);
            }

            @Override
            public void AuthorClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                favoritesWallpaperViewInterface.returnMainActivity().AuthorClicked(wallpaperRecyclerModel);
            }

            @Override
            public void LicenceClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                favoritesWallpaperViewInterface.returnMainActivity().LicenceClicked(wallpaperRecyclerModel);
            }

            @Override
            public NativeAdsManager ReturnNativeAdsManager() {
                return favoritesWallpaperViewInterface.returnMainActivity().getNativeAdsManager();
            }

            @Override
            public HouseAdsManager ReturnHouseAdmanager() {
                return favoritesWallpaperViewInterface.returnMainActivity().getHouseAdsManager();
            }

            @Override
            public MainActivity returnMainActivity() {
                return favoritesWallpaperViewInterface.returnMainActivity();
            }

            @Override
            public RecyclerView ReturnRecyclerView() {
                return wallpapersRecyclerView;
            }

            @Override
            public View ReturnParrentView() {
                // The outer view is returned; it is the same object as rootView, because inflate
                // with a root returns that root.
                return FavoriteWallpapersView.this;
            }
        });

        wallpapersRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        wallpapersRecyclerView.setAdapter(wallpapersAdapter);

        // consume all touches on the root view
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    public void FillListWithFavorites() {
        // A new list is built from the database on each call, so favourites changed elsewhere
        // appear after the next call.
        ArrayList<RecyclerAbstractItemModel> favorites = AppClass.getWallapersDatabase().GetAllFavorites();
        // INVISIBLE rather than GONE keeps the text's space in the layout. Example: zero
        // favourites shows the text and gives the adapter an empty list, three hide it.
        noFavsView.setVisibility(favorites.size() > 0 ? INVISIBLE : VISIBLE);
        wallpapersAdapter.SetAdapterArrayList(favorites);
    }
}
