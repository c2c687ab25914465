/*
 * Feeds a RecyclerView with a mixed list of ringtone rows, one default-category row, one
 * promo-categories row and native-ad slots, and picks a layout and binding for each view type.
 * SetAdapterArrayList takes the items and pulls the category and promo entries out. It then sorts
 * the ringtones by their final position, puts those two entries back at the end and the front, and
 * inserts ad placeholders at configured positions. Ringtone rows read the shared player state on
 * MainActivity to drive a play/stop Lottie icon, and RongtoneIDRestrictionOnUpdate carries the
 * last tapped ringtone ID so only that row animates on its next bind. Category rows show download
 * and unzip state through a Lottie button, updated at bind time and from UpdateElementWithUrl;
 * setRingtoneCustomAdapterInterface must be called before binding because every click and lookup
 * goes through that callback.
 */
package com.landetor.ringtones.adapters.ringtones;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater.UPDATE_TYPE;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.NativeAdsModelForList;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.entry.EntryData;
import com.helper.nativeads.HouseAds.HouseAdItem;
import com.helper.nativeads.HouseAds.HouseAdsManager;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RingtonesCustomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When set, SetAdapterArrayList gives each ringtone a color index equal to its sorted
     * position; when unset, this adapter does not touch the items' color index.
     */
    boolean colorSetterAdapter = false;
    /**
     * Only takes effect for lists passed to SetAdapterArrayList after this call, and nothing in
     * this class clears the flag again.
     */
    public void setColorSetterAdapter(){
        colorSetterAdapter = true;
    }

    /**
     * Callbacks to the hosting screen: routing for row and category taps, plus access to the
     * views, ad managers and activity that binding needs.
     */
    public interface RingtoneCustomAdapterInterface {
        public void RingtonesAdapterElementClicked(RingtoneItem ringtoneItem);
        public void PremiumCategoryClicked(CategoryModel categoryModel);
        public void InappCategoryClicked(CategoryModel categoryModel);
        public void DownloadStateWrapperClicked(CategoryModel categoryModel);
        public View ReturnParrentView();
        public MainActivity returnMainActivity();
        public HouseAdsManager ReturnHouseAdmanager();
        public NativeAdsManager ReturnNativeAdsManager();
        public RecyclerView ReturnRecyclerView();
        public View ReturnPromoUnlockView();
    }

    /**
     * ID of the ringtone whose row was last tapped, with zero meaning none. UpdateViewHolder plays
     * the play/stop transition only for the row with this ID and then resets it to zero, so the
     * transition runs once per tap instead of on every rebind of that row.
     */
    int RongtoneIDRestrictionOnUpdate = 0;
    /**
     * Progress point in the favorites animation that splits the add part (0 up to this value) from
     * the remove part (this value up to 1); rows of favorite ringtones rest on this frame.
     */
    float breakPointFavsAnim = 25.0f / 32.0f ;//0.78125
    /**
     * The compositions are loaded once in the constructor and shared by every holder this adapter
     * creates, so rows do not parse the animation files themselves.
     */
    LottieResult<LottieComposition> adToFavsComposition = null;
    LottieResult<LottieComposition> playStopComposition = null;
    LottieResult<LottieComposition> downloadCompositionBtn = null;
    Context context;
    RingtoneCustomAdapterInterface ringtoneCustomAdapterInterface;

    /**
     * Parses the three Lottie files synchronously on the calling thread, so construction blocks
     * until they are read. The list starts empty, so getItemCount returns 0 until
     * SetAdapterArrayList is called.
     */
    public RingtonesCustomListAdapter(Context context){
        this.context = context;
        recyclerArrayList = new ArrayList<>();

        adToFavsComposition = LottieCompositionFactory.fromRawResSync(context,R.raw.anim_add_to_favorites_icon_animation);
        downloadCompositionBtn = LottieCompositionFactory.fromRawResSync(context, R.raw.anim_download_sequence);

        playStopComposition = LottieCompositionFactory.fromRawResSync(context, R.raw.anim_play_stop_icon );
    }

    /**
     * Pushes a download or unzip progress update to the default-category row. Updates for any
     * other category are ignored. Any exception from the lookup, from an empty list, from the
     * interface or from layout access is swallowed, so a failed update leaves the row as it was.
     */
    public void UpdateElementWithUrl(String url , double progresiIelementa , UPDATE_TYPE update_type){
        try{
            CategoryModel category = Utils.ReturnCategoryModelFromUrl(context,url);
            if( !category.isDefaultCategory() )
                return;

            // the default category item is the last element of the list but for ads appended
            // after it
            int positionFull = recyclerArrayList.size() - 1;
            // Steps back over trailing ad rows and stops at index 0. Example: in a list of 10
            // ending with [category, ad, ad], positionFull starts at 9 and stops at 7.
            while (positionFull > 0 && recyclerArrayList.get(positionFull).getRecycler_view_type() == RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE)
                positionFull--;
            // Progress is only pushed when that entry really is the category item. If the row
            // is off-screen, findViewByPosition returns null, and the resulting exception is
            // swallowed by the catch.
            if (recyclerArrayList.get(positionFull).getRecycler_view_type() == RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE){
                CategoryModel categoryModel = (CategoryModel) recyclerArrayList.get(positionFull);
                // The model keeps the value even when the row is off-screen, so the next
                // onBindViewHolder restores it through UpdateViewHolderProgress.
                categoryModel.setCurrentDownloadProgres(progresiIelementa);
                View itemView = ringtoneCustomAdapterInterface.ReturnRecyclerView().getLayoutManager().findViewByPosition(positionFull);
                UpdateViewHolderProgress( itemView , categoryModel , update_type );
            }
        }catch (Exception e){
        }
    }

    /**
     * Must be set before the list is bound, because the bind and click paths call it without a
     * null check.
     */
    public void setRingtoneCustomAdapterInterface(RingtoneCustomAdapterInterface theCustomAdapterInterface ){
        ringtoneCustomAdapterInterface =  theCustomAdapterInterface;
    }

    /**
     * Backing list. SetAdapterArrayList adopts the caller's list object and then removes, sorts
     * and inserts in place, so the caller's list changes too.
     */
    ArrayList<RecyclerAbstractItemModel> recyclerArrayList;

    /**
     * Rebuilds the whole list and resets the tap marker so no stale row animates. Only one
     * category entry and one promo entry are set aside, and every other element must be a
     * RingtoneItem, because both the comparator and the color loop cast each element.
     */
    public void SetAdapterArrayList( ArrayList<RecyclerAbstractItemModel> newItems ){

        RongtoneIDRestrictionOnUpdate = 0;
        recyclerArrayList = newItems;
        RecyclerAbstractItemModel additionalCategory = null;
        RecyclerAbstractItemModel promoCategories = null;
        // Records the last category item and the last promo item found; only those two are removed
        // before sorting.
        for( int i = 0 ; i < recyclerArrayList.size() ; i++ ){
            if(recyclerArrayList.get(i).getRecycler_view_type() == RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE) {
                additionalCategory = recyclerArrayList.get(i);
            }
            else
            if(recyclerArrayList.get(i).getRecycler_view_type() == RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.PROMO_CATEGORIES_TYPE) {
                promoCategories = recyclerArrayList.get(i);
            }
        }
        if( additionalCategory != null ){
            recyclerArrayList.remove(additionalCategory);
        }
        if( promoCategories != null ){
            recyclerArrayList.remove(promoCategories);
        }

        // Orders ringtones by returnRingtoneFinalPositionInList, ascending. Equal positions
        // compare as 0, and Collections.sort is stable, so ties keep their incoming order.
        Collections.sort(recyclerArrayList, new Comparator<RecyclerAbstractItemModel>(){
            @Override
            public int compare(RecyclerAbstractItemModel i1, RecyclerAbstractItemModel i2) {
                int leftPosition = ((RingtoneItem)i1).returnRingtoneFinalPositionInList();
                int rightPosition = ((RingtoneItem)i2).returnRingtoneFinalPositionInList();

                return leftPosition < rightPosition ? -1 : leftPosition == rightPosition ? 0 : 1;
            }
        });

        if(colorSetterAdapter){
            // Runs before the promo row is put back at index 0, so the first ringtone gets color
            // index 0 whether or not a promo row exists.
            for(int i = 0 ; i < recyclerArrayList.size() ; i++){
                ((RingtoneItem)(recyclerArrayList.get(i))).SetRingtoneColorIndex(i);
            }
        }

        // Puts the category after the last ringtone and the promo row before the first, giving
        // [promo, ringtones..., category] before any ads are added.
        if( additionalCategory != null ){
            recyclerArrayList.add(additionalCategory);
        }
        if( promoCategories != null ){
            recyclerArrayList.add(0,promoCategories);
        }

        // Ads go in last, so their configured positions count the promo row and push the rows
        // after them down.
        InsertNativeadsInAppropriatePositions();

        // Full refresh with no item animations; since getItemId returns the position, every row's
        // ID may change here.
        notifyDataSetChanged();
    }

    /**
     * Configured positions are applied one after another on the list as it grows, so each insert
     * shifts later rows. Example: ads at 3 and 8 on a 10-item list put the first ad at index 3,
     * and the second at index 8, which by then holds what was item 7.
     */
    protected void InsertNativeadsInAppropriatePositions(){
        for (NativeAdInitializer adInitializer : EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS){
            // A position equal to the current size appends at the end; a larger position skips
            // that ad, so short lists get fewer ads.
            if(recyclerArrayList != null && recyclerArrayList.size() >= adInitializer.getPositionInList())
            recyclerArrayList.add(adInitializer.getPositionInList(), new NativeAdsModelForList());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The model's enum value is the RecyclerView view type, and onCreateViewHolder and
        // onBindViewHolder match against the same values.
        return recyclerArrayList.get(position).getRecycler_view_type().getValue();
    }

    @Override
    public int getItemCount() {
        return recyclerArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Position-based, so a row's ID changes whenever rows are inserted or removed before it.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() == viewType) {
            final View vItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_wrapper, parent, false);
            return new NativeAdViewHolder(vItem);
        }
        if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.PROMO_CATEGORIES_TYPE.getValue() == viewType) {
            final View vItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_categories_wrapper, parent, false);
            return new PromoCategoriesViewHolder(vItem);
        }
        else
            if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.RINGTONE_ITEM_TYPE.getValue() == viewType) {
                final View vItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ringtone, parent, false);
                return new RingtoneViewHolder(vItem);
            } else if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue() == viewType) {
            final View vItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_recycler_item, parent, false);

            LottieAnimationView downloadButtonLP = (LottieAnimationView) vItem.findViewById(R.id.downloadButton);
            downloadButtonLP.setComposition(downloadCompositionBtn.getValue());

            return new CategoriesRecyclerAdapater.CategoryViewHolder(vItem);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if( RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() == viewType ){
            NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;

            // Ads are looked up by adapter position, so the managers' positions must match the
            // list as laid out by InsertNativeadsInAppropriatePositions.
            if( ringtoneCustomAdapterInterface.ReturnNativeAdsManager().isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE,position) ) {
                InsertNativeAdInParrentView( NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE  , position, nativeAdViewHolder.nativeAdWrapper);
                nativeAdViewHolder.nativeAdWrapper.setVisibility(View.VISIBLE);
            }
            else{
                HouseAdItem houseAdItem = ringtoneCustomAdapterInterface.ReturnHouseAdmanager().ReturnHouseAdItemForPosition(position);
                if(houseAdItem != null){
                    //znaci ad je use to insert house ad
                    InsertHouseAd( houseAdItem, nativeAdViewHolder.nativeAdWrapper);
                    nativeAdViewHolder.nativeAdWrapper.setVisibility(View.VISIBLE);
                }
                else//postavlja default view, no ad
                    nativeAdViewHolder.nativeAdWrapper.setVisibility(View.GONE);
            }
        }
        else
        if( RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.PROMO_CATEGORIES_TYPE.getValue() == viewType ){
            // The host supplies a single promo view; binding moves it into this holder, or hides
            // the wrapper when the host has none.
            PromoCategoriesViewHolder promoCategoriesViewHolder = (PromoCategoriesViewHolder) holder;

            if( ringtoneCustomAdapterInterface.ReturnPromoUnlockView() != null ){
                InsertPromoCategoriesInParrentView( ringtoneCustomAdapterInterface.ReturnPromoUnlockView()  ,promoCategoriesViewHolder.promoCategoriesWrapper);
                promoCategoriesViewHolder.promoCategoriesWrapper.setVisibility(View.VISIBLE);
            }
            else//postavlja default view, no ad
                promoCategoriesViewHolder.promoCategoriesWrapper.setVisibility(View.GONE);
        }
        else
        if( RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue() == viewType ){
            CategoriesRecyclerAdapater.CategoryViewHolder categoryViewHolder = (CategoriesRecyclerAdapater.CategoryViewHolder) holder;

            // Final so the listeners below capture this bind's model; a rebind replaces them with
            // listeners for the new model.
            final CategoryModel additionalCategory = (CategoryModel) recyclerArrayList.get(position);

            categoryViewHolder.categoryName.setText(additionalCategory.getCategoryName(MainActivity.currentLocale_two_letter));

            categoryViewHolder.categoryName.setText(additionalCategory.getCategoryName(MainActivity.currentLocale_two_letter));
            categoryViewHolder.downloadStateWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ringtoneCustomAdapterInterface.DownloadStateWrapperClicked(additionalCategory);
                }
            });
            // Checks run in order: a full-app purchase rewards the user directly; otherwise an
            // in-app category goes to the purchase callback, an unlocked premium category to the
            // download callback, and a locked one to the premium callback.
            categoryViewHolder.premiumCategoriesActionsWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( Utils.IsFullAppBought(context) ){
                        MainActivity.mainActivityInstance.RewordUser(additionalCategory);
                    }else {
                        if(additionalCategory.isCategoryForInapp(context)){
                            ringtoneCustomAdapterInterface.InappCategoryClicked(additionalCategory);
                        }else{
                            if(additionalCategory.isPremiumCategoryUnlocked()) {
                                ringtoneCustomAdapterInterface.DownloadStateWrapperClicked(additionalCategory);
                            }
                            else
                                ringtoneCustomAdapterInterface.PremiumCategoryClicked(additionalCategory);
                        }
                    }
                }
            });
            // Same full-app check as the actions button, then free or unlocked categories go to
            // the download callback and locked premium ones to the premium callback; this path has
            // no in-app branch.
            categoryViewHolder.wholeViewWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( Utils.IsFullAppBought(context) ){
                        MainActivity.mainActivityInstance.RewordUser(additionalCategory);
                    }else {
                        if(!additionalCategory.isCategoryPremium(context) || additionalCategory.isPremiumCategoryUnlocked()) {
                            ringtoneCustomAdapterInterface.DownloadStateWrapperClicked(additionalCategory);
                        }
                        else
                            ringtoneCustomAdapterInterface.PremiumCategoryClicked(additionalCategory);
                    }
                }
            });

            // Reset to INVISIBLE on every bind so a recycled holder doesn't keep an earlier
            // VISIBLE state; only the condition below shows it.
            categoryViewHolder.premiumCategoriesActionsWrapper.setVisibility(View.INVISIBLE);

            if( Utils.SuperSpecialPremiumCategoryConditionForDefaultCategory(additionalCategory) ){
                categoryViewHolder.premiumCategoriesActionsWrapper.setVisibility(View.VISIBLE);
            }


            // The count text is built from the model's ringtone count by the localization helper
            // using the application context.
            categoryViewHolder.category_num_of_ringtones.setText(Utils.ReturnLocalizedTextForNumOfRingtonesInCategory(AppClass.getAppContext(),additionalCategory.getNumOfRingtones() ));

            // mutate() gives this drawable its own state, so the multiply filter tints only this
            // row and not other views using the same drawable resource.
            categoryViewHolder.category_icon_bg.getDrawable().mutate().setColorFilter( additionalCategory.getCategoryColor() , PorterDuff.Mode.MULTIPLY);
            // Picasso loads the icon asynchronously behind a placeholder and resizes it to a
            // square of the helper's pixel size, fitted inside without cropping.
            AppClass.getPicassoInstance().load(additionalCategory.getCategoryIconUrl()).
                    placeholder(R.drawable.category_icon_place_holder).
                    resize(Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()), Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext())).centerInside().into(categoryViewHolder.category_icon);

            // A bind-time update, which also clears animator listeners left on a recycled download
            // button.
            UpdateViewHolderProgress( categoryViewHolder.wholeViewWrap , additionalCategory , UPDATE_TYPE.ADAPTER_BIND );

        }else {
            final RingtoneItem currentRingtone = (RingtoneItem) recyclerArrayList.get(position);
            RingtoneViewHolder ringtoneViewHolder = (RingtoneViewHolder) holder;
            // Uses the index stored on the item, set by SetAdapterArrayList when
            // colorSetterAdapter is on, and maps it to a color through the helper.
            int currentRingtoneColor = Utils.ReturnRingtoneColorFromPosition(context,currentRingtone.ReturnRingtoneColorIndex());
            ringtoneViewHolder.ringtoneIconBackground.getDrawable().mutate().setColorFilter( currentRingtoneColor , PorterDuff.Mode.MULTIPLY);

            // Reset on each bind so a recycled row doesn't keep a stale delete background.
            ringtoneViewHolder.deleteBackgroundForFavs.setVisibility(View.INVISIBLE);

            UpdateViewHolder( ringtoneViewHolder , null , currentRingtone , currentRingtoneColor );
        }
    }

    /**
     * A View can have only one parent, so the ad's view is first detached from whichever row held
     * it. If it has no parent, the null parent throws and the exception is ignored; the wrapper is
     * then emptied and receives the ad. A null model leaves the wrapper as it was.
     */
    private void InsertNativeAdInParrentView(NativeAdsModel.NativeAdSreenType nativeAdSreenType ,  int positionInList, ViewGroup parrentView){
        NativeAdsModel nativeAdsModel = ringtoneCustomAdapterInterface.ReturnNativeAdsManager().returnNativeAdModelForPositionInList( nativeAdSreenType , positionInList);
        if(nativeAdsModel != null ){
            View nativeaAdView = nativeAdsModel.returnViewForInflatingInAdapter();
            try {
                ViewGroup parent = (ViewGroup) nativeaAdView.getParent();
                parent.removeView(nativeaAdView);
            } catch (Exception e) {
                //not needed...
            }
            try {
                parrentView.removeAllViews();
            }catch (Exception e){
                //not needed if no views
            }

            parrentView.addView(nativeaAdView);
        }
    }

    /**
     * Same detach-and-attach step for a house ad, filling its view first if needed. The view
     * object is reused, so the row that binds it last is the one that shows it.
     */
    private void InsertHouseAd( HouseAdItem houseAdItem , ViewGroup parrentView){
        View houseAdView = houseAdItem.getHouseAdCustomView();
        houseAdItem.IfNotPopulatedPopulateCustomView();

        try {
            ViewGroup parent = (ViewGroup) houseAdView.getParent();
            parent.removeView(houseAdView);
        } catch (Exception e) {
            //not needed...
        }
        try {
            parrentView.removeAllViews();
        }catch (Exception e){
            //not needed if no views
        }
        parrentView.addView(houseAdView);
    }

    /**
     * Moves the host's single promo view out of its current parent into this row's wrapper, so on
     * each rebind it follows the holder being bound.
     */
    private void InsertPromoCategoriesInParrentView( View promoCategoriesView,  ViewGroup parrentView){

        try {
            ViewGroup parent = (ViewGroup) promoCategoriesView.getParent();
            parent.removeView(promoCategoriesView);
        } catch (Exception e) {
            //not needed...
        }
        try {
            parrentView.removeAllViews();
        }catch (Exception e){
            //not needed if no views
        }

        parrentView.addView(promoCategoriesView);
    }

    /**
     * Binds a ringtone row: highlight and play/stop icon from the shared player state, a loading
     * animation for buffering streams, click handlers and the favorites icon. When a holder is
     * passed, its cached views are used and theparrentView is not read.
     */
    private void UpdateViewHolder(RingtoneViewHolder ringtoneViewHolderKeepInMind, View theparrentView, RingtoneItem currentRingtone,int currentRingtoneColor){

        if (ringtoneViewHolderKeepInMind == null){

            if( theparrentView == null )
                return;


            ringtoneViewHolderKeepInMind.wholeContentWrap = theparrentView.findViewById(R.id.whole_content_wrap);
            ringtoneViewHolderKeepInMind.ringtoneNameTV = (TextView) theparrentView.findViewById(R.id.ringtone_name);
            ringtoneViewHolderKeepInMind.durattionOfRingtone =(TextView) theparrentView.findViewById(R.id.ringtone_durration);
            ringtoneViewHolderKeepInMind.removeFromFavoritesBtn =(LottieAnimationView) theparrentView.findViewById(R.id.remove_from_favs_btn);
            ringtoneViewHolderKeepInMind.addToFavoritesBtn = (LottieAnimationView) theparrentView.findViewById(R.id.add_to_favs_btn);
            ringtoneViewHolderKeepInMind.ringtoneIconBackground =(ImageView) theparrentView.findViewById(R.id.ringtone_icon_bg);
            ringtoneViewHolderKeepInMind.ringtonePlayStopIcon =(LottieAnimationView) theparrentView.findViewById(R.id.play_stop_icon);
            ringtoneViewHolderKeepInMind.loadingStreamingRingtone =(LottieAnimationView) theparrentView.findViewById(R.id.loading_anim);
        }

        // Default state before the branches below: loading animation hidden, play/stop icon shown.
        ringtoneViewHolderKeepInMind.loadingStreamingRingtone.setVisibility(View.GONE);
        ringtoneViewHolderKeepInMind.ringtonePlayStopIcon.setVisibility(View.VISIBLE);

        // A row counts as active only when the player is active and its active ID equals this
        // ringtone's ID.
        if( MainActivity.mediaPlayerState.isPlayerActive() && MainActivity.mediaPlayerState.getActivesoundRingtone_ID() == currentRingtone.getRingtoneID() ) {
            ringtoneViewHolderKeepInMind.wholeContentWrap.setBackgroundColor( ContextCompat.getColor(AppClass.getAppContext(),R.color.listItemActiveColor));

            Log.i("streaming_adapter","Ulaz1: " + currentRingtone.getRingtoneName(MainActivity.currentLocale_two_letter));

            // show the loading animation while a streaming ringtone is buffering
            if(currentRingtone.IsStreamingRingtone() && MainActivity.mainActivityInstance.isRingtoneBuffering()) {

                Log.i("streaming_adapter","buffering.......... ");

                ringtoneViewHolderKeepInMind.loadingStreamingRingtone.setVisibility(View.VISIBLE);
                // The repeat count is fixed, so without a rebind the loading animation stops after
                // that many loops.
                ringtoneViewHolderKeepInMind.loadingStreamingRingtone.setRepeatCount( 50 );
                ringtoneViewHolderKeepInMind.loadingStreamingRingtone.playAnimation();

                ringtoneViewHolderKeepInMind.ringtonePlayStopIcon.setVisibility(View.INVISIBLE);
                // Kept non-recyclable while the loading animation runs so the holder isn't handed
                // to another row mid-animation; the non-buffering branch makes it recyclable
                // again.
                ringtoneViewHolderKeepInMind.setIsRecyclable(false);
            }
            else {

                Log.i("streaming_adapter","buffering....no.....no. ");

                ringtoneViewHolderKeepInMind.loadingStreamingRingtone.setVisibility(View.GONE);
                ringtoneViewHolderKeepInMind.loadingStreamingRingtone.cancelAnimation();

                ringtoneViewHolderKeepInMind.ringtonePlayStopIcon.setVisibility(View.VISIBLE);
                ringtoneViewHolderKeepInMind.setIsRecyclable(true);
            }

            // Only the tapped row animates: it plays forward from its current frame to the end at
            // double speed, stays non-recyclable meanwhile, and clears the marker so later rebinds
            // jump straight to the end frame.
            if( RongtoneIDRestrictionOnUpdate == currentRingtone.getRingtoneID() ){
                float startProgresAnim = ringtoneViewHolderKeepInMind.ringtonePlayStopIcon.getProgress();
                ringtoneViewHolderKeepInMind.ringtonePlayStopIcon.setProgress( startProgresAnim );
                ringtoneViewHolderKeepInMind.ringtonePlayStopIcon.setSpeed(2.0f);
                ringtoneViewHolderKeepInMind.setIsRecyclable(false);
                ringtoneViewHolderKeepInMind.ringtonePlayStopIcon.setMinAndMaxProgress(startProgresAnim , 1.0f);
                ringtoneViewHolderKeepInMind.ringtonePlayStopIcon.playAnimation();
                RongtoneIDRestrictionOnUpdate = 0;
            }
            else {
                ringtoneViewHolderKeepInMind.setIsRecyclable(true);
                ringtoneViewHolderKeepInMind.ringtonePlayStopIcon.setMaxProgress(1.0f);
                // An active row that was not just tapped gets a progress past 1.0 and is shown on
                // its end frame.
                ringtoneViewHolderKeepInMind.ringtonePlayStopIcon.setProgress(1.2f);
            }
        }
        else{

            // Inactive rows get the normal background colour instead of the active one.
            ringtoneViewHolderKeepInMind.wholeContentWrap.setBackgroundColor( ContextCompat.getColor(AppClass.getAppContext(),R.color.listItemColor));
            // The row that was just stopped plays the icon backward at double speed over the full
            // range, back toward the start frame, then clears the marker.
            if( RongtoneIDRestrictionOnUpdate == currentRingtone.getRingtoneID() ){
                    ringtoneViewHolderKeepInMind.ringtonePlayStopIcon.setSpeed(-2.0f);
                    ringtoneViewHolderKeepInMind.setIsRecyclable(false);
                    ringtoneViewHolderKeepInMind.ringtonePlayStopIcon.setMinAndMaxProgress(0.0f, 1.0f);
                    ringtoneViewHolderKeepInMind.ringtonePlayStopIcon.playAnimation();
                    RongtoneIDRestrictionOnUpdate = 0;
            }
            else {
                ringtoneViewHolderKeepInMind.setIsRecyclable(true);
                // Rows that are neither active nor just tapped jump straight to the start frame.
                ringtoneViewHolderKeepInMind.ringtonePlayStopIcon.setProgress(0.0f);
            }
        }

        // Stores the tapped ID before starting or stopping playback, so the next bind of this row
        // plays the transition.
        ringtoneViewHolderKeepInMind.wholeContentWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RongtoneIDRestrictionOnUpdate = currentRingtone.getRingtoneID();

                // Tapping the row that is playing stops it. The ExoPlayer check also stops
                // playback when isPlayerActive is false but that player is still playing this ID;
                // any other tap starts this ringtone.
                if( MainActivity.mediaPlayerState.isPlayerActive() && (MainActivity.mediaPlayerState.getActivesoundRingtone_ID() == currentRingtone.getRingtoneID()) ){
                    ringtoneCustomAdapterInterface.returnMainActivity().stopMediaPlayer();
                }
                else{
                    if( MainActivity.isExoPlayerPlaying() && (MainActivity.mediaPlayerState.getActivesoundRingtone_ID() == currentRingtone.getRingtoneID()) ){
                        ringtoneCustomAdapterInterface.returnMainActivity().stopMediaPlayer();
                    }
                    else {
                        ringtoneCustomAdapterInterface.returnMainActivity().startMediaPlayer(currentRingtone);
                    }
                }
            }
        });

        ringtoneViewHolderKeepInMind.moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ringtoneCustomAdapterInterface.RingtonesAdapterElementClicked(currentRingtone);
            }
        });

        ringtoneViewHolderKeepInMind.ringtoneNameTV.setText(currentRingtone.getRingtoneName(MainActivity.currentLocale_two_letter));
        ringtoneViewHolderKeepInMind.durattionOfRingtone.setText(currentRingtone.getRingtoneDurration());
        ringtoneViewHolderKeepInMind.durattionOfRingtone.setTag(currentRingtone.getRingtoneDurration());

        // Runs after the text is bound; sets the favorites frame and its tap handler.
        SetupFavoritePart( ringtoneViewHolderKeepInMind , currentRingtone );
    }

    /**
     * The favorites icon rests at 0 for non-favorites and at breakPointFavsAnim for favorites; a
     * tap plays the half of the animation that matches the change.
     */
    protected void SetupFavoritePart(RingtoneViewHolder ringtoneViewHolder , RingtoneItem currentRingtone){

        if(currentRingtone.isFavorite()){
            ringtoneViewHolder.addToFavoritesBtn.setProgress(breakPointFavsAnim);
        }else{
            ringtoneViewHolder.addToFavoritesBtn.setProgress(0.0f);
        }

        ringtoneViewHolder.addToFavoritesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFavorite = currentRingtone.isFavorite();
                // Adding plays 0 to the break point and removing plays the break point to 1. The
                // holder is marked non-recyclable while that plays, and the next UpdateViewHolder
                // call on it sets recyclability again.
                if(!isFavorite) {
                    MainActivity.mainActivityInstance.LogAddToFavs(currentRingtone);
                    ringtoneViewHolder.setIsRecyclable(false);
                    ringtoneViewHolder.addToFavoritesBtn.setProgress(0.0f);
                    ringtoneViewHolder.addToFavoritesBtn.setMinAndMaxProgress( 0.0f, breakPointFavsAnim);
                    ringtoneViewHolder.addToFavoritesBtn.playAnimation();
                }
                else {
                    Utils.RemoveFromFavoritesCountAndLogToFirebase(context);
                    ringtoneViewHolder.setIsRecyclable(false);
                    ringtoneViewHolder.addToFavoritesBtn.setMinAndMaxProgress( breakPointFavsAnim, 1.0f);
                    ringtoneViewHolder.addToFavoritesBtn.playAnimation();
                }

                // The database and the model both take the negation of the value read at tap time,
                // so each tap toggles relative to the state at that moment.
                AppClass.getRigtonesDatabase().setFavorite(currentRingtone.getRingtoneID(), !isFavorite );
                currentRingtone.setFavorite( !isFavorite );
            }
        });

    }

    /**
     * Linear scan that counts every row, including promo, ads and category, so the result is an
     * adapter position; returns -1 when no ringtone row has the ID. Example: for [promo, r5, ad,
     * r9] and ID 9 the result is 3.
     */
    public int ReturnPositionForUpdate(int myRingTone_ID){
        int pos = 0;
        for(RecyclerAbstractItemModel recyclerAbstractItemModel : recyclerArrayList){

            boolean isRingtoneItem = ((recyclerAbstractItemModel.getRecycler_view_type() == RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.RINGTONE_ITEM_TYPE));

            if(isRingtoneItem){
                if(myRingTone_ID == ((RingtoneItem)recyclerAbstractItemModel).getRingtoneID()){
                    return pos;
                }
            }
            pos ++;
        }
        return -1;
    }

    public class RingtoneViewHolder extends RecyclerView.ViewHolder{

        public  View wholeContentWrap;
        public  TextView ringtoneNameTV;
        public  TextView durattionOfRingtone;
        public  LottieAnimationView removeFromFavoritesBtn;
        public  LottieAnimationView addToFavoritesBtn;
        public  ImageView ringtoneIconBackground;
        public  LottieAnimationView ringtonePlayStopIcon;
        public  LottieAnimationView loadingStreamingRingtone;
        public View deleteBackgroundForFavs;

        private View moreBtn;
        private View copyRightBtn;

        public RingtoneViewHolder(@NonNull View itemView) {
            super(itemView);

            wholeContentWrap = itemView.findViewById(R.id.whole_content_wrap);
            ringtoneNameTV = (TextView) itemView.findViewById(R.id.ringtone_name);
            durattionOfRingtone =(TextView) itemView.findViewById(R.id.ringtone_durration);
            removeFromFavoritesBtn =(LottieAnimationView) itemView.findViewById(R.id.remove_from_favs_btn);
            addToFavoritesBtn = (LottieAnimationView) itemView.findViewById(R.id.add_to_favs_btn);
            ringtoneIconBackground =(ImageView) itemView.findViewById(R.id.ringtone_icon_bg);
            ringtonePlayStopIcon =(LottieAnimationView) itemView.findViewById(R.id.play_stop_icon);
            deleteBackgroundForFavs = itemView.findViewById(R.id.deleteBg);

            moreBtn = itemView.findViewById(R.id.listItemMoreButton);
            copyRightBtn = itemView.findViewById(R.id.copyright_button);

            moreBtn.setVisibility(View.VISIBLE);
            copyRightBtn.setVisibility(View.INVISIBLE);

            // getValue() takes the composition parsed in the constructor, so every holder reuses
            // the same composition object.
            ringtonePlayStopIcon.setComposition(playStopComposition.getValue());

            addToFavoritesBtn.setComposition(adToFavsComposition.getValue());

            loadingStreamingRingtone = (LottieAnimationView) itemView.findViewById(R.id.loading_anim);
        }


    }

    /**
     * Holds the wrapper that a native or house ad view is moved into at bind time.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout nativeAdWrapper;
        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);

            nativeAdWrapper = (RelativeLayout) itemView.findViewById(R.id.native_ad_wrapper);

        }
    }

    /**
     * Holds the wrapper that receives the host's promo view.
     */
    public class PromoCategoriesViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout promoCategoriesWrapper;
        public PromoCategoriesViewHolder(@NonNull View itemView) {
            super(itemView);
            promoCategoriesWrapper = (RelativeLayout) itemView.findViewById(R.id.promo_categories_wrapper);
        }
    }



    /**
     * Sets the category download button by state. Unzipping holds a still frame with touches
     * blocked. Finished unzipping plays a closing segment and then refreshes the list, while an
     * idle downloaded category resets and refreshes at once. Not started shows frame 0, and in
     * progress animates toward the mapped progress. Exceptions, such as a view missing from vItem,
     * are logged and ignored.
     */
    private void UpdateViewHolderProgress( View vItem , CategoryModel myCategory ,UPDATE_TYPE update_type ){
        try {
            LottieAnimationView downloadButtonLP = (LottieAnimationView) (vItem.findViewById(R.id.downloadButton));

            View categoryCtaWrap = vItem.findViewById(R.id.cta_btn_wrap);
            View downloadStateWrap = vItem.findViewById(R.id.download_state_wrap);
            View clickBlockerView = vItem.findViewById(R.id.click_blocker);
            View nonActiveAlphaMask = vItem.findViewById(R.id.not_active_alpha_mask);
            // Base state applied on each call before the branches adjust it.
            nonActiveAlphaMask.setVisibility(View.VISIBLE);
            categoryCtaWrap.setVisibility(View.INVISIBLE);
            categoryCtaWrap.clearAnimation();

            // The blocker consumes every touch while it is visible, so taps during unzipping never
            // reach the row.
            clickBlockerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Listeners are cleared only on a fresh bind; progress updates leave any listener that
            // an earlier UNZIPING_FINISHED call attached in place.
            if (update_type == UPDATE_TYPE.ADAPTER_BIND) {
                downloadButtonLP.removeAllAnimatorListeners();
            }

            downloadStateWrap.setVisibility(View.VISIBLE);
            downloadButtonLP.setVisibility(View.VISIBLE);
            clickBlockerView.setVisibility(View.INVISIBLE);

            if (myCategory.isDownloaded()) {
                if (myCategory.isCategoryUnziping()) {
                    clickBlockerView.setVisibility(View.VISIBLE);
                    downloadStateWrap.setVisibility(View.VISIBLE);
                    // Max and current progress are set to the same value, so the button shows one
                    // still frame while unzipping.
                    downloadButtonLP.setMaxProgress(0.774f);
                    downloadButtonLP.setProgress(0.774f);
                } else {
                    downloadButtonLP.clearAnimation();
                    downloadButtonLP.setMinProgress(0.0f);
                    downloadButtonLP.setProgress(0.0f);
                    if (update_type == UPDATE_TYPE.UNZIPING_FINISHED) {
                        clickBlockerView.setVisibility(View.VISIBLE);
                        downloadStateWrap.setVisibility(View.VISIBLE);
                        downloadButtonLP.removeAllAnimatorListeners();
                        // The list refresh waits until the closing segment ends; listeners were
                        // cleared just before, so only this one fires.
                        downloadButtonLP.addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                RefreshListForPopularRingtones();
                            }
                        });

                        // A frame range is used here, unlike the progress ranges elsewhere in this
                        // method.
                        downloadButtonLP.setMinAndMaxFrame(120, 155);
                        // Forward, whatever direction the last progress update left.
                        downloadButtonLP.setSpeed(1.0f);
                        downloadButtonLP.playAnimation();
                    } else {
                        downloadButtonLP.removeAllAnimatorListeners();
                        downloadButtonLP.cancelAnimation();
                        downloadButtonLP.clearAnimation();
                        downloadButtonLP.setMinProgress(0.0f);
                        downloadButtonLP.setProgress(0.0f);
                        downloadStateWrap.setVisibility(View.INVISIBLE);

                        // Downloaded and not unzipping: the state box is hidden and the list
                        // refreshes right away, without waiting for an animation.
                        RefreshListForPopularRingtones();
                    }
                }
            } else {
                double lokalniProgres = myCategory.getCurrentDownloadProgres();

                // A negative progress or no assigned download ID counts as not started: button at
                // frame 0, state box visible.
                if (lokalniProgres < 0 || myCategory.getAssignedDMID() < 0) {
                    downloadStateWrap.setVisibility(View.INVISIBLE);
                    downloadButtonLP.cancelAnimation();

                    downloadStateWrap.setVisibility(View.VISIBLE);
                    downloadButtonLP.setMinProgress(0.0f);
                    downloadButtonLP.setProgress(0.0f);
                } else {
                    if (update_type == UPDATE_TYPE.DOWNLOAD_STARTING) {

                        downloadButtonLP.removeAllAnimatorListeners();
                        downloadButtonLP.cancelAnimation();
                        downloadButtonLP.setMinProgress(0.0f);
                        downloadButtonLP.setProgress(0.0f);
                        // The button is disabled once a download starts; nothing in this method
                        // enables it again.
                        downloadButtonLP.setEnabled(false);
                    } else {
                        if (update_type == UPDATE_TYPE.DOWNLOAD_FINISHED) {

                            // When the download finishes, the button jumps to its last frame.
                            downloadButtonLP.setMaxProgress(1.0f);
                            downloadButtonLP.setProgress(1.0f);
                        } else {


                            downloadStateWrap.setVisibility(View.VISIBLE);
                            // Example: a total progress of 0.5 maps to about 0.413. From a current
                            // 0.3 the icon plays forward over 0.3 to 0.413 at speed 1; from 0.5 it
                            // plays backward over 0.413 to 0.5 at speed -1, so it always moves
                            // toward the new value.
                            float progresTekuci = CalculateAnimProgressFromTotalProgress(lokalniProgres);
                            float trenutniProgres = downloadButtonLP.getProgress();
                            float speed = 1.0f;
                            if (trenutniProgres <= progresTekuci) {
                                downloadButtonLP.setMinAndMaxProgress(trenutniProgres, progresTekuci);
                            } else {
                                downloadButtonLP.setMinAndMaxProgress(progresTekuci, trenutniProgres);
                                speed = -1.0f;
                            }
                            downloadButtonLP.setSpeed(speed);
                            downloadButtonLP.playAnimation();
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.i("download_test_novi","greska neka: "+e.toString());
        }
    }

    /**
     * Asks the activity to reset its list; annotated for the main thread because it reaches into
     * activity state.
     */
    @MainThread
    void RefreshListForPopularRingtones() { ringtoneCustomAdapterInterface.returnMainActivity().ResetAppropriateModeList(); }

    /**
     * Linear map from total download progress to Lottie progress: 0 gives about 0.116, 0.5 about
     * 0.413, 1 about 0.710. Inputs outside 0 to 1 are not clamped.
     */
    float CalculateAnimProgressFromTotalProgress(double totalProgress){
        return  (float) (0.11612903326749802 + 0.5935483574867249 * totalProgress);
    }
}
