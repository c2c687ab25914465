/*
 * Lists the user's favorite ringtones from the database in a RecyclerView held by a
 * HelperRecyclerView, with a no-favorites panel shown when the list is empty. init, run by every
 * constructor, tints the explore button, builds the adapter with a callback and attaches it.
 * FillListWithFavorites then loads the rows and sets the panel's visibility from their count.
 * Ringtone taps and the explore button go to the host through FavopritesRingtonesViewInterface,
 * which must be set before the first tap; category actions from the adapter are ignored here.
 */
package com.landetor.ringtones.custom.views.withrecycler;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.adapters.ringtones.FavoriteRingtonesAdapter;
import com.landetor.ringtones.adapters.ringtones.RingtonesCustomListAdapter;
import com.landetor.ringtones.custom.interfaces.MediaPlayerStateInterface;
import com.landetor.ringtones.custom.views.helper.HelperRecyclerView;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdsManager;

import java.util.ArrayList;

public class FavoritesRingtonesView extends RelativeLayout implements MediaPlayerStateInterface {
    /**
     * Holds a FavoriteRingtonesAdapter, wired with the same RingtoneCustomAdapterInterface type
     * that RingtonesCustomListAdapter defines.
     */
    private FavoriteRingtonesAdapter ringtonesCustomListAdapter ;
    private HelperRecyclerView helperRecyclerView;
    private View explore_btn_no_favs;
    /**
     * Host callback; null until setFavoritesRingtonesViewInterface is called.
     */
    private FavopritesRingtonesViewInterface favoritesRingtonesViewInterface = null;
    private RelativeLayout noFavsView;

    Context context;

    @Override
    public void MediaPlayerStateChanged() {
        try {
            // Rebinds every row after a media player state change; exceptions are caught and
            // ignored.
            ringtonesCustomListAdapter.notifyDataSetChanged();
        }catch (Exception e){

        }
    }



    public FavoritesRingtonesView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FavoritesRingtonesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FavoritesRingtonesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setFavoritesRingtonesViewInterface(FavopritesRingtonesViewInterface favoritesRingtonesViewInterface) {
        this.favoritesRingtonesViewInterface = favoritesRingtonesViewInterface;
    }

    public FavoriteRingtonesAdapter getRingtonesCustomListAdapter() {
        return ringtonesCustomListAdapter;
    }

    public RecyclerView getHelperRecyclerView() {
        return helperRecyclerView.getRecyclerView();
    }
    public RelativeLayout getNoFavsView() {
        return noFavsView;
    }

    private void init(){
        View view = inflate(context, R.layout.favorites_tingtones_view, this);

        explore_btn_no_favs = view.findViewById(R.id.explore_btn_no_favs);
        // mutate gives this button its own copy of the background drawable, so the MULTIPLY tint
        // with the app color doesn't change other views that share the same drawable.
        explore_btn_no_favs.getBackground().mutate().setColorFilter(ContextCompat.getColor(context,R.color.officialColor), PorterDuff.Mode.MULTIPLY);
        // Turns off the system click sound for this button.
        explore_btn_no_favs.setSoundEffectsEnabled(false);
        explore_btn_no_favs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the user to explore by clicking the explore button in MainActivity's
                // footer.
                favoritesRingtonesViewInterface.returnMainActivity().PerformClickOnExploreBtnInFooter();
            }
        });

        helperRecyclerView = view.findViewById(R.id.favorites_recycler);
        noFavsView = view.findViewById(R.id.no_favs_view);
        ringtonesCustomListAdapter = new FavoriteRingtonesAdapter(context);
        ringtonesCustomListAdapter.setRingtoneCustomAdapterInterface(new RingtonesCustomListAdapter.RingtoneCustomAdapterInterface() {



            @Override
            public void RingtonesAdapterElementClicked(RingtoneItem ringtoneItem) {
                favoritesRingtonesViewInterface.UseRingtoneClicked(ringtoneItem);
            }

            @Override
            public View ReturnParrentView() {
               // Unlike the category list, this list hands the adapter this view as its parent
               // view.
               return FavoritesRingtonesView.this;
            }

            @Override
            public NativeAdsManager ReturnNativeAdsManager() {
                return favoritesRingtonesViewInterface.returnMainActivity().getNativeAdsManager();
            }

            @Override
            public HouseAdsManager ReturnHouseAdmanager() {
                return  favoritesRingtonesViewInterface.returnMainActivity().getHouseAdsManager();
            }

            @Override
            public View ReturnPromoUnlockView() {
                return null;
            }

            @Override
            public MainActivity returnMainActivity() {
                return favoritesRingtonesViewInterface.returnMainActivity();
            }

            // Download, premium and in-app category clicks do nothing in the favorites list.
            @Override
            public void DownloadStateWrapperClicked(CategoryModel categoryModel) {

            }

            @Override
            public RecyclerView ReturnRecyclerView() {
                return helperRecyclerView.getRecyclerView();
            }

            @Override
            public void PremiumCategoryClicked(CategoryModel categoryModel) {

            }

            @Override
            public void InappCategoryClicked(CategoryModel categoryModel) {

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        helperRecyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);
        // The default animator here keeps change animations on, unlike the category lists.
        helperRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        helperRecyclerView.getRecyclerView().setAdapter(ringtonesCustomListAdapter);
        // Consume touches so they don't reach the views underneath
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    public void FillListWithFavorites(){
        // The panel is updated from the raw count before the list reaches the adapter; an empty
        // result shows the panel, and any row hides it.
        ArrayList<RecyclerAbstractItemModel> ringtoneItems = AppClass.getRigtonesDatabase().GetAllFavorites();
        SetNoFavsVisibility(ringtoneItems.size());
        ringtonesCustomListAdapter.SetAdapterArrayList(ringtoneItems);


    }

    public void SetNoFavsVisibility(int adapterSize){
        // INVISIBLE rather than GONE keeps the panel's space in the layout; for a count of 0 the
        // panel is VISIBLE, and for 1 or more it is hidden.
        if(adapterSize>0){
            noFavsView.setVisibility(INVISIBLE);
        }else{
            noFavsView.setVisibility(VISIBLE);
        }
    }

    public void NotifyAdapterDataSetChanged(){
        // Full rebind of every row; it does not update the no-favorites panel.
        ringtonesCustomListAdapter.notifyDataSetChanged();
    }

    /**
     * Host callback for opening explore through MainActivity, reaching the ad managers and using a
     * tapped ringtone.
     */
    public interface FavopritesRingtonesViewInterface{
        MainActivity returnMainActivity();
        void UseRingtoneClicked(RingtoneItem clickedItem);
    }

}
