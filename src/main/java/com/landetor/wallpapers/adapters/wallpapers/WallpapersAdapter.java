/*
 * Shows a feed of wallpapers interleaved with ad slots in a RecyclerView. SetAdapterArrayList
 * takes the caller's list, sorts it by each wallpaper's final position, inserts ad placeholders at
 * configured indices and redraws everything. When binding, an ad slot shows a loaded native ad,
 * else a house ad from the host, else collapses. A wallpaper row gets its texts and a preview
 * image that enables its click zones once loaded. It also gets click listeners that forward to the
 * host, and a favorite button driven by one Lottie animation split at breakPointFavsAnim. The host
 * interface must be set before ad slots are bound, since they call it directly.
 */
package com.landetor.wallpapers.adapters.wallpapers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.landetor.ringtones.models.NativeAdsModelForList;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;
import com.entry.EntryData;
import com.helper.nativeads.HouseAds.HouseAdItem;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WallpapersAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    /**
     * Splits the favorite animation: 0 to this value plays when adding to favorites, and this
     * value to 1 plays when removing. A favorite row rests at this value and a non-favorite at 0.
     */
    float breakPointFavsAnim = .78125f;
    /**
     * Parsed once, synchronously, in the constructor and read by every WallpaperViewHolder from
     * this outer instance.
     */
    LottieResult<LottieComposition> favoritesAnimComposition = null;

    ArrayList<RecyclerAbstractItemModel> recyclerArrayList;

    WallpapersCustomAdapterInterface wallpapersCustomAdapterInterface;

    public void setWallpapersCustomAdapterInterface(WallpapersCustomAdapterInterface wallpapersCustomAdapterInterface) {
        this.wallpapersCustomAdapterInterface = wallpapersCustomAdapterInterface;
    }

    public WallpapersAdapter(Context context){
        this.context = context;
        recyclerArrayList = new ArrayList<>();

        favoritesAnimComposition = LottieCompositionFactory.fromRawResSync(context , R.raw.anim_wallpapers_add_to_favorite_icon_animation);

    }

    /**
     * Adopts the given list itself, with no copy, so sorting and ad insertion change the caller's
     * list too. Every element must be a WallpaperRecyclerModel because the comparator casts each
     * one; placeholders are added only after sorting. Example: wallpapers with final positions 5,
     * 1, 3 end up ordered 1, 3, 5.
     */
    public void SetAdapterArrayList(ArrayList<RecyclerAbstractItemModel> new_arraylist){

        Log.i("test_wallpaper_native" , "--> SetAdapterArrayList called for wallpapers");
        recyclerArrayList = new_arraylist;

        Collections.sort(recyclerArrayList, new Comparator<RecyclerAbstractItemModel>() {
            @Override
            public int compare(RecyclerAbstractItemModel firstModel, RecyclerAbstractItemModel secondModel) {

                int wallpaper_sending_position_1 = ((WallpaperRecyclerModel)firstModel).returnWallpaperFinalPositionInList();
                int wallpaper_sending_position_2 = ((WallpaperRecyclerModel)secondModel).returnWallpaperFinalPositionInList();

                if (wallpaper_sending_position_1 < wallpaper_sending_position_2){
                    return -1;
                } else {
                    if (wallpaper_sending_position_1 == wallpaper_sending_position_2){
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
        });

        InsertNativeadsInAppropriatePositions();

        notifyDataSetChanged();
    }

    /**
     * Each placeholder goes at its index in the list as grown by earlier insertions, and only when
     * the list is longer than that index. Example: 20 wallpapers with positions 4 then 12 give
     * placeholders at 4 (21 rows), then at 12 (22 rows).
     */
    protected void InsertNativeadsInAppropriatePositions(){
        for (NativeAdInitializer currentNativeAdInitializer : EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS){
            if (recyclerArrayList != null && recyclerArrayList.size() > currentNativeAdInitializer.getPositionInList()){
                recyclerArrayList.add( (currentNativeAdInitializer.getPositionInList()) , new NativeAdsModelForList());
                Log.i("test_wallpaper_natives" ,"---> inserting native ad type on position--> " + (currentNativeAdInitializer.getPositionInList() ));
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        return recyclerArrayList.get(position).getRecycler_view_type().getValue();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() == viewType) {
            View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_wrapper, parent, false);
            return new NativeAdViewHolder(view);
        } else {
            if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.WALLPAPER_ITEM_TYPE.getValue() == viewType) {
                View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_recycler_item, parent, false);
                return new WallpapersAdapter.WallpaperViewHolder(view);
            }
        }

        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Ad rows try three things in order: the native ad loaded for this adapter position, then
        // a house ad for the same position, then hiding the slot. Any other type is bound as a
        // wallpaper row.
        int viewType = getItemViewType(position);

        if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() == viewType) {
            Log.i("test_wallpaper_natives" , "prolazi kroz native ad za poziciju: " +  position);
            NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder)holder;
            if (wallpapersCustomAdapterInterface.ReturnNativeAdsManager().isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE , position ) ){
                Log.i("test_wallpaper_natives" , "pokusava da ga InsertNativeAdInParrentView za poziciju: " +  position);
                InsertNativeAdInParrentView(NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE, position , nativeAdViewHolder.nativeAdWrapper);
                nativeAdViewHolder.nativeAdWrapper.setVisibility(View.VISIBLE);
            } else {
                Log.i("test_wallpaper_natives" , "nije ucitan proveri da li moze da ubaci house ad za poziciju: " +  position);
                // Hidden first, so the slot stays collapsed unless a house ad is found.
                nativeAdViewHolder.nativeAdWrapper.setVisibility(View.GONE);
                HouseAdItem houseAdItem = wallpapersCustomAdapterInterface.ReturnHouseAdmanager().ReturnHouseAdItemForPosition(position);
                if (houseAdItem != null){
                    InsertHouseAd(houseAdItem , nativeAdViewHolder.nativeAdWrapper );
                    nativeAdViewHolder.nativeAdWrapper.setVisibility(View.VISIBLE);
                } else {
                    nativeAdViewHolder.nativeAdWrapper.setVisibility(View.GONE);
                }
            }

        } else {
            Log.i("test_wallpaper_natives" , "prolazi kroz wallpaper poziciju: " +  position);
            WallpaperRecyclerModel wallpaperRecyclerModel = (WallpaperRecyclerModel) recyclerArrayList.get(position);
            WallpaperViewHolder wallpaerViewHolder = (WallpaperViewHolder) holder;

            // Holders are recycled, so the favorites delete background is reset to INVISIBLE on
            // every bind.
            wallpaerViewHolder.deleteBackgroundForFavs.setVisibility(View.INVISIBLE);

                UpdateViewHolder(wallpaerViewHolder, wallpaperRecyclerModel);
        }




    }

    /**
     * Detaches the shared ad view from its old parent, ignoring the exception when it has none,
     * then clears the wrapper and adds the view. Nothing happens when the manager has no model for
     * the position.
     */
    private void InsertNativeAdInParrentView(NativeAdsModel.NativeAdSreenType passedNativeAdSreenType, int position , ViewGroup passedViewGroup){
        NativeAdsModel nativeAdsModel = wallpapersCustomAdapterInterface.ReturnNativeAdsManager().returnNativeAdModelForPositionInList(passedNativeAdSreenType , position);
        if(nativeAdsModel != null){
            View checkView = nativeAdsModel.returnViewForInflatingInAdapter();

            try {
                ((ViewGroup)checkView.getParent()).removeView(checkView);
            } catch (Exception e){}
            try {
                passedViewGroup.removeAllViews();
            } catch ( Exception e){}
            passedViewGroup.addView(checkView);
        }
    }


    /**
     * The house ad carries its own view, filled in only if not yet populated. It is then moved
     * from any previous parent into this cleared wrapper.
     */
    private void InsertHouseAd(HouseAdItem houseAdItem , ViewGroup passedViewGroup){
        final View checkView = houseAdItem.getHouseAdCustomView();

        houseAdItem.IfNotPopulatedPopulateCustomView();

        try {
            ((ViewGroup)checkView.getParent()).removeView(checkView);
        } catch (Exception e){}
        try {
            passedViewGroup.removeAllViews();
        } catch ( Exception e){}
        passedViewGroup.addView(checkView);

    }

    /**
     * Every listener is set anew and captures this row's model, so a recycled holder never acts on
     * an earlier wallpaper.
     */
    private void UpdateViewHolder(final WallpaperViewHolder wallpaerViewHolder, final WallpaperRecyclerModel wallpaperRecyclerModel) {

        wallpaerViewHolder.imageName.setText(wallpaperRecyclerModel.getImageName());
        wallpaerViewHolder.imageAuthor.setText("by " + wallpaperRecyclerModel.getImageAuthor());
        wallpaerViewHolder.licenceName.setText(wallpaperRecyclerModel.getLicenceName());

        // click zones stay disabled until the preview image has loaded
        final View imageClickZone = wallpaerViewHolder.wholeViewWrap;
        final View wallpaperSetClickZone =  wallpaerViewHolder.setAsWallaperBtn;
        wallpaperSetClickZone.setEnabled(false);
        imageClickZone.setEnabled(false);
        // If loading fails, onError only logs, so the row and its set-as-wallpaper button stay
        // disabled for this bind.
        AppClass.getPicassoInstance().load(wallpaperRecyclerModel.getImageLowResolutionLink())
                .into(wallpaerViewHolder.wallpaper_image, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageClickZone.setEnabled(true);
                        wallpaperSetClickZone.setEnabled(true);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.i("test_walppape" , "onError " +  e.getMessage());
                    }
                });


        // The row's Y within its parent goes to the host along with the model.
        wallpaerViewHolder.wholeViewWrap.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wallpaerViewHolder != null){
                            wallpapersCustomAdapterInterface.ImageWallaperClicked(wallpaperRecyclerModel , wallpaerViewHolder.wholeViewWrap.getY());
                        }
                    }
                });

        wallpaerViewHolder.setAsWallaperBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wallpapersCustomAdapterInterface != null){
                    wallpapersCustomAdapterInterface.SetAsWallaperClicked(wallpaperRecyclerModel);
                }
            }
        });

        wallpaerViewHolder.imageAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wallpapersCustomAdapterInterface != null){
                    wallpapersCustomAdapterInterface.AuthorClicked(wallpaperRecyclerModel);
                }
            }
        });

        wallpaerViewHolder.licenceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wallpapersCustomAdapterInterface != null){
                    wallpapersCustomAdapterInterface.LicenceClicked(wallpaperRecyclerModel);
                }
            }
        });

        SetupFavoritePart(wallpaerViewHolder , wallpaperRecyclerModel);
    }

    /**
     * On bind, the button is shown still at the model's state. A click reads the current state and
     * plays the matching segment. It then writes the toggled value to the database by wallpaper ID
     * and to the model, so later binds and clicks see it. Example: a non-favorite plays 0 to
     * 0.78125 and becomes a favorite; clicking again plays 0.78125 to 1.0 and clears it.
     */
    protected void SetupFavoritePart(final WallpaperViewHolder wallpaperViewHolder , final WallpaperRecyclerModel wallpaperRecyclerModel){
        if (wallpaperRecyclerModel.isFavorite()){
            wallpaperViewHolder.addToFavoritesBtn.setProgress(breakPointFavsAnim);
        } else {
            wallpaperViewHolder.addToFavoritesBtn.setProgress(0f);
        }

        wallpaperViewHolder.addToFavoritesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isWallpaperFavorite = wallpaperRecyclerModel.isFavorite();

                if (!isWallpaperFavorite){
                    // Logged only when adding, not when removing.
                    MainActivity.mainActivityInstance.LogAddToFavs(wallpaperRecyclerModel);
                    wallpaperViewHolder.addToFavoritesBtn.setProgress(0f);
                    wallpaperViewHolder.addToFavoritesBtn.setMaxProgress(breakPointFavsAnim);
                    wallpaperViewHolder.addToFavoritesBtn.setMinAndMaxProgress(0 , breakPointFavsAnim);
                    wallpaperViewHolder.addToFavoritesBtn.playAnimation();
                } else {
                    wallpaperViewHolder.addToFavoritesBtn.setProgress(breakPointFavsAnim);
                    wallpaperViewHolder.addToFavoritesBtn.setMaxProgress(1.0f);
                    wallpaperViewHolder.addToFavoritesBtn.setMinAndMaxProgress(breakPointFavsAnim , 1.0f);
                    wallpaperViewHolder.addToFavoritesBtn.playAnimation();
                }

                AppClass.getWallapersDatabase().setFavorite(wallpaperRecyclerModel.getWallpaper_ID(), !isWallpaperFavorite);
                wallpaperRecyclerModel.setFavorite(!isWallpaperFavorite);

                AppClass.LogEventUsingFirebase(context, "wallpaper_favorites_main_list_item");
            }
        });
    }

    @Override
    public int getItemCount() {

        return recyclerArrayList.size();
    }

    /**
     * Each row's id is its position, so ids shift whenever sorting or ad insertion moves rows.
     */
    @Override
    public long getItemId(int position) {
       return position;
    }

    public class WallpaperViewHolder extends RecyclerView.ViewHolder{

        public TextView imageName;
        public TextView imageAuthor;
        public TextView licenceName;
        public ImageView wallpaper_image;
        public View wholeViewWrap;
        public RelativeLayout setAsWallaperBtn;
        public LottieAnimationView addToFavoritesBtn;
        public View deleteBackgroundForFavs;

        public WallpaperViewHolder(View itemView) {
            super(itemView);

            imageName = itemView.findViewById(R.id.left_top_text);
            imageAuthor = itemView.findViewById(R.id.left_bottom_text);
            licenceName = itemView.findViewById(R.id.licence);
            wallpaper_image = itemView.findViewById(R.id.main_image);
            setAsWallaperBtn = itemView.findViewById(R.id.call_to_action);
            wholeViewWrap = itemView.findViewById(R.id.main_view_wrapper);

            addToFavoritesBtn = itemView.findViewById(R.id.add_to_favs_btn);
            // Each holder reuses the composition parsed in the constructor rather than loading the
            // animation again.
            addToFavoritesBtn.setComposition(favoritesAnimComposition.getValue());

            deleteBackgroundForFavs = itemView.findViewById(R.id.deleteBg);
        }


    }

    public class NativeAdViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout nativeAdWrapper;

        public NativeAdViewHolder(View itemView) {
            super(itemView);

            nativeAdWrapper = itemView.findViewById(R.id.native_ad_wrapper);
        }
    }

    /**
     * Implemented by the host, which handles the row clicks and supplies the native and house ad
     * managers.
     */
    public interface WallpapersCustomAdapterInterface{
      void ImageWallaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel , float imageYPositionOnScreen);

      void SetAsWallaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel);

      NativeAdsManager ReturnNativeAdsManager();

      HouseAdsManager ReturnHouseAdmanager();

      MainActivity returnMainActivity();

      View ReturnParrentView();

      void AuthorClicked(WallpaperRecyclerModel wallapersSectionPictureModel);

      void LicenceClicked(WallpaperRecyclerModel wallapersSectionPictureModel);

      RecyclerView ReturnRecyclerView();
    }

}
