/*
 * Drives a RecyclerView that lists categories mixed with native-ad slots, and turns each
 * category's download, unzip and delete state into button visibility and Lottie animations.
 * setListOfItems copies the categories, inserts empty ad placeholders at configured positions and
 * asks for a full rebind. Binding picks the layout by view type, wires click listeners that report
 * outcomes through the callback interface, then calls UpdateViewHolderProgress with ADAPTER_BIND.
 * Download events arrive through UpdateElementWithUrl, which finds the row by package URL, stores
 * the progress and redraws the visible row or requests a rebind. The ad branch of binding and
 * every click call the callback interface without a null check, so it must be set before the list
 * is shown.
 */
package com.landetor.ringtones.adapters.categories;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.landetor.ringtones.custom.views.buttons.DownlaodButton;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.NativeAdsModelForList;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.entry.EntryData;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.helper.utils.Utils;

import java.util.ArrayList;

public class CategoriesRecyclerAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Callbacks supplied by the host: the ads manager and the RecyclerView are used to look up ads
     * and visible rows, and the remaining methods receive the outcome of click routing.
     */
    public interface CategoriesRecyclerAdapaterInterface {
        NativeAdsManager ReturnNativeAdsManager();
        RecyclerView ReturnRecyclerView();
        void OpenCategoryClicked(CategoryModel category);
        void DownloadStateWrapperClicked(CategoryModel category);
        void DeleteBtnClicked(CategoryModel category);
        void InappCategoryClicked(CategoryModel category);
        void PremiumCategoryClicked(CategoryModel category);
    }
    CategoriesRecyclerAdapaterInterface categoriesRecyclerAdapaterInterface;
    public void setCategoriesRecyclerAdapaterInterface(CategoriesRecyclerAdapaterInterface categoriesRecyclerAdapaterInterface) {
        this.categoriesRecyclerAdapaterInterface = categoriesRecyclerAdapaterInterface;
    }

    /**
     * Insertions run in the order of the configured list, and each one shifts later items down, so
     * later positions count earlier ad slots. A position must be strictly below the current size:
     * with 5 categories, position 5 is skipped even though add would append there.
     */
    protected void InsertNativeadsInAppropriatePositions(){
        for(NativeAdInitializer nativeAdInitializer : EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS){
            if(recyclerArrayList != null && recyclerArrayList.size() > nativeAdInitializer.getPositionInList()) {
                recyclerArrayList.add(nativeAdInitializer.getPositionInList(), new NativeAdsModelForList());
            }
        }
    }
    // Member variables.

    protected ArrayList<RecyclerAbstractItemModel> recyclerArrayList = new ArrayList<>();
    /**
     * Builds a new list instead of clearing the old one, then adds the ad slots; a null argument
     * throws NullPointerException in the loop.
     */
    public void setListOfItems(ArrayList<CategoryModel> localCatList){
        recyclerArrayList = new ArrayList<>();

        for(CategoryModel categoryModel : localCatList){
            recyclerArrayList.add(categoryModel);
        }

        InsertNativeadsInAppropriatePositions();

        notifyDataSetChanged();
    }



    @Override
    public int getItemViewType(int position) {
        // The returned int is the enum value that onCreateViewHolder and onBindViewHolder compare
        // against.
        return recyclerArrayList.get(position).getRecycler_view_type().getValue();
    }

    /**
     * Both compositions are parsed synchronously from raw resources once, when the adapter is
     * created, and every row's download and delete buttons share them.
     */
    private LottieResult<LottieComposition> downloadComposition = LottieCompositionFactory.fromRawResSync(AppClass.getAppContext(), R.raw.anim_download_sequence);
    private LottieResult<LottieComposition> deleteComposition = LottieCompositionFactory.fromRawResSync(AppClass.getAppContext(), R.raw.anim_delete_icon_animation);


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // Ad slots get the bare wrapper layout; the ad view itself is attached later at bind
            // time.
            if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() == viewType) {
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.native_ad_wrapper,
                                viewGroup,
                                false);

                return new NativeAdViewCategoryHolder(itemView);

            } else if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue() == viewType) {
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.category_recycler_item,
                                viewGroup,
                                false);

                // The compositions are attached at creation so a recycled holder already carries
                // both animations.
                LottieAnimationView downlaodButton = ((LottieAnimationView)itemView.findViewById(R.id.downloadButton));
                downlaodButton.setComposition(downloadComposition.getValue());

                LottieAnimationView deleteButton = ((LottieAnimationView)itemView.findViewById(R.id.remove_from_favs_btn));
                deleteButton.setComposition(deleteComposition.getValue());


                return new CategoryViewHolder(itemView);

            }

            return null;

    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
            if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() == viewType) {

                NativeAdViewCategoryHolder nativeAdViewHolder = (NativeAdViewCategoryHolder) viewHolder;

                // The adapter position, which counts earlier ad slots, is the key for the ad
                // lookup; with no loaded ad the wrapper is GONE so the empty slot takes no space.
                if(categoriesRecyclerAdapaterInterface.ReturnNativeAdsManager().isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE, position)){
                    InsertNativeAdInParrentView(NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE, position, nativeAdViewHolder.nativeAdWrapper);
                    nativeAdViewHolder.nativeAdWrapper.setVisibility(View.VISIBLE);
                }else{
                    nativeAdViewHolder.nativeAdWrapper.setVisibility(View.GONE);
                }
            } else if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue() == viewType) {
                CategoryViewHolder categoryHolder = (CategoryViewHolder) viewHolder;

                // The category is captured as final for the listeners below, and they are set
                // again on every bind so a recycled holder reports the category it now shows.
                final CategoryModel currentCategory = (CategoryModel) recyclerArrayList.get(position);

                categoryHolder.categoryName.setText(currentCategory.getCategoryName(MainActivity.currentLocale_two_letter));

                categoryHolder.downloadStateWrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        categoriesRecyclerAdapaterInterface.DownloadStateWrapperClicked(currentCategory);

                    }
                });

                categoryHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        categoriesRecyclerAdapaterInterface.DeleteBtnClicked(currentCategory);
                    }
                });

                // Routing: the special default category always opens. With the full app bought, a
                // category opens when it is downloaded or has a download in progress (DMID >= 0
                // and progress >= 0), otherwise a download is requested. Without it, in-app
                // categories go to InappCategoryClicked, locked premium ones to
                // PremiumCategoryClicked, and the rest follow the open-or-download rule. Example:
                // not bought, premium, locked, already downloaded gives PremiumCategoryClicked.
                categoryHolder.wholeViewWrap.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Read inside onClick, so the progress is the value at click time, not at
                        // bind time.
                        double currentDownloadProgres = currentCategory.getCurrentDownloadProgres();
                        if (Utils.CheckSpecialConditionForDefaultCategory(currentCategory)) {
                            // pass down simple
                            categoriesRecyclerAdapaterInterface.OpenCategoryClicked(currentCategory);
                        } else {
                            if (Utils.IsFullAppBought(AppClass.getAppContext())) {
                                if (currentCategory.isDownloaded() || (currentCategory.getAssignedDMID() >= 0L && currentDownloadProgres >= 0)) {
                                    categoriesRecyclerAdapaterInterface.OpenCategoryClicked(currentCategory);
                                } else {
                                    categoriesRecyclerAdapaterInterface.DownloadStateWrapperClicked(currentCategory);
                                }
                            } else {
                                if (currentCategory.isCategoryForInapp(AppClass.getAppContext())) {
                                    categoriesRecyclerAdapaterInterface.InappCategoryClicked(currentCategory);
                                    Log.i("inapp_tag", "inapp category clicked");
                                } else if (currentCategory.isCategoryPremium(AppClass.getAppContext())) {
                                    if (currentCategory.isPremiumCategoryUnlocked()) {
                                        if (currentCategory.isDownloaded() || (currentCategory.getAssignedDMID() >= 0L && currentDownloadProgres >= 0)) {
                                            categoriesRecyclerAdapaterInterface.OpenCategoryClicked(currentCategory);
                                        } else {
                                            categoriesRecyclerAdapaterInterface.DownloadStateWrapperClicked(currentCategory);
                                        }
                                    } else {
                                        categoriesRecyclerAdapaterInterface.PremiumCategoryClicked(currentCategory);
                                    }
                                } else {
                                    if (currentCategory.isDownloaded() || (currentCategory.getAssignedDMID() >= 0L && currentDownloadProgres >= 0)) {
                                        categoriesRecyclerAdapaterInterface.OpenCategoryClicked(currentCategory);
                                    } else {
                                        categoriesRecyclerAdapaterInterface.DownloadStateWrapperClicked(currentCategory);
                                    }
                                }
                            }
                        }
                    }
                });

                // Looser than the whole-row rule: with the full app bought, DMID >= 0 alone opens
                // the category whatever the progress; otherwise non-in-app categories go to
                // PremiumCategoryClicked without checking whether they are unlocked.
                categoryHolder.premiumCategoriesActionsWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(Utils.IsFullAppBought(AppClass.getAppContext())){
                            if(currentCategory.isDownloaded() || (currentCategory.getAssignedDMID() >= 0L)){
                                categoriesRecyclerAdapaterInterface.OpenCategoryClicked(currentCategory);
                            }else{
                                categoriesRecyclerAdapaterInterface.DownloadStateWrapperClicked(currentCategory);
                            }
                        }else if(currentCategory.isCategoryForInapp(AppClass.getAppContext())){
                            categoriesRecyclerAdapaterInterface.InappCategoryClicked(currentCategory);
                        }else{
                            categoriesRecyclerAdapaterInterface.PremiumCategoryClicked(currentCategory);
                        }
                    }
                });

                // mutate gives this row its own drawable state, so the color filter does not tint
                // other views built from the same resource.
                if(currentCategory.isCategoryForInapp(AppClass.getAppContext())){

                    Drawable inappLabelBackground = AppClass.getAppContext().getResources().getDrawable(R.drawable.wallpaper_notification_red_bg);

                    inappLabelBackground.mutate().setColorFilter(AppClass.getAppContext().getResources().getColor(R.color.proCategoryLabelColor), android.graphics.PorterDuff.Mode.SRC_IN);

                    categoryHolder.inappTextLabel.setBackground(inappLabelBackground);
                }


                // The ringtone count text comes from a localized helper given the category's
                // count.
                categoryHolder.category_num_of_ringtones.setText(Utils.ReturnLocalizedTextForNumOfRingtonesInCategory(AppClass.getAppContext(), currentCategory.getNumOfRingtones()));

                // MULTIPLY blends the category color into the icon background; mutate keeps each
                // row's tint separate from the other rows.
                categoryHolder.category_icon_bg.getDrawable().mutate().setColorFilter(currentCategory.getCategoryColor(), android.graphics.PorterDuff.Mode.MULTIPLY);

                categoryHolder.inappTextLabel.setText(AppClass.getAppContext().getText(R.string.inapp_vip_ringtone_pack_label));

                // The icon URL is loaded asynchronously with a placeholder, resized to a square of
                // the helper's pixel size and fitted with centerInside.
                AppClass.getPicassoInstance()
                        .load(currentCategory.getCategoryIconUrl())
                        .placeholder(R.drawable.category_icon_place_holder)
                        .resize(Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()), Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()))
                        .centerInside()
                        .into(categoryHolder.category_icon);

                // INITIALIZE DOWNLOAD DATA
                UpdateViewHolderProgress(categoryHolder.wholeViewWrap, currentCategory, UPDATE_TYPE.ADAPTER_BIND, categoryHolder);
            }
    }

    @Override
    public int getItemCount() {
        return recyclerArrayList.size();
    }



    /**
     * Holds only the container that InsertNativeAdInParrentView fills with the ad view.
     */
    public class NativeAdViewCategoryHolder extends RecyclerView.ViewHolder {

        public RelativeLayout nativeAdWrapper;

        public NativeAdViewCategoryHolder(View itemView) {
            super(itemView);

            // Find views by IDs.
            this.nativeAdWrapper = (RelativeLayout) itemView.findViewById(R.id.native_ad_wrapper);

        }
    }

    /**
     * The event that triggered a row refresh; UpdateViewHolderProgress compares the constants
     * directly to choose between setting a static state and playing a transition.
     */
    public enum UPDATE_TYPE {
        DOWNLOAD_STARTING(1),
        DOWNLOAD_PROGRESS_CHANGED(2),
        DOWNLOAD_CANCELED(3),
        DOWNLOAD_FINISHED(4),
        UNZIPING_FINISHED(5),
        DELETING(6),
        ADAPTER_BIND(7);

        private final int value;
        UPDATE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };

    /**
     * A linear search takes the first category whose package URL equals url, and type checks skip
     * ad slots; with no match nothing happens. The progress is stored on the model before any view
     * work, so a later bind also sees it.
     */
    public void UpdateElementWithUrl(String url, double progress, UPDATE_TYPE updateType){

        int position = -1;

        for(int i =0; i < recyclerArrayList.size(); i++){
            RecyclerAbstractItemModel abstractModel = recyclerArrayList.get(i);
            if(abstractModel.getRecycler_view_type() == RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE){
                if(( (CategoryModel)abstractModel).getPackageUrl().equals(url)){
                    position = i;
                    break;
                }
            }
        }

        if(position > -1){
            CategoryModel currentCategoryModel = (CategoryModel) recyclerArrayList.get(position);
            currentCategoryModel.setCurrentDownloadProgres(progress);

            // findViewByPosition returns null for a row that is not laid out;
            // UpdateViewHolderProgress then returns at once and the state waits for the next bind.
            View itemView = categoriesRecyclerAdapaterInterface.ReturnRecyclerView().getLayoutManager().findViewByPosition(position);

            UpdateViewHolderProgress(
                    itemView,
                    currentCategoryModel,
                    updateType,
                    (CategoryViewHolder)categoriesRecyclerAdapaterInterface.ReturnRecyclerView().findViewHolderForLayoutPosition(position));
            // Off-screen rows are only marked changed so that a later bind redraws them; any
            // exception from notifyItemChanged is ignored.
            if(itemView == null){
                try{
                    notifyItemChanged(position);
                }catch (Exception e){
                }
            }
        }

    }

    /**
     * Caches the row's child views; UpdateViewHolderProgress looks most of them up again by id
     * from the item view and uses this holder only for the label, the delete button and
     * recyclability.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView category_icon;
        public ImageView category_icon_bg;
        public TextView categoryName, category_num_of_ringtones, downloadProgressTxt, inappTextLabel;
        public LottieAnimationView downloadButton, deleteBtn;
        public View wholeViewWrap, listItemActionsWrapper, premiumCategoriesActionsWrapper, downloadStateWrap, not_active_alpha_mask, inapptLabelWrapper;

        public CategoryViewHolder(View v) {
            super(v);
            wholeViewWrap = v.findViewById(R.id.main_view_wrapper);
            this.downloadStateWrap = v.findViewById(R.id.download_state_wrap);
            this.not_active_alpha_mask = v.findViewById(R.id.not_active_alpha_mask);
            categoryName = (TextView) v.findViewById(R.id.category_name);
            category_num_of_ringtones = (TextView) v.findViewById(R.id.category_num_of_ringtones);
            downloadButton = (LottieAnimationView) v.findViewById(R.id.downloadButton);
            deleteBtn = (LottieAnimationView) v.findViewById(R.id.remove_from_favs_btn);
            listItemActionsWrapper = v.findViewById(R.id.cta_btn_wrap);
            premiumCategoriesActionsWrapper = v.findViewById(R.id.premium_category_action_wrapper);
            category_icon = v.findViewById(R.id.category_icon);
            category_icon_bg = v.findViewById(R.id.category_icon_bg);
            inappTextLabel = v.findViewById(R.id.inapp_label);
            inapptLabelWrapper = v.findViewById(R.id.inapp_label_wrap);
        }

    }


    /**
     * Rebuilds the whole row state from the model and the event. Wrappers first go to invisible
     * defaults, then one branch is taken: unzipping, downloaded, idle (with the delete animation),
     * or downloading (with progress animation). A final override handles the default category.
     * While an animation runs, the holder is non-recyclable and a touch-eating click blocker
     * covers the row; listeners restore both when the animation ends.
     */
    private void UpdateViewHolderProgress(final View itemView, CategoryModel categoryModel, UPDATE_TYPE update_type, final CategoryViewHolder categoryViewHolder){
        // A null view means the row is off screen; binding calls this method again, so nothing is
        // lost.
        if(itemView == null){
            // USUALLY WHEN THE VIEW IS NOT ON THE SCREEN 
            // IT WILL PROCEED AS NORMAL IF ITEM VIEW IS NEEDED
            return;
        }
        final DownlaodButton downloadButton = (DownlaodButton) itemView.findViewById(R.id.downloadButton);
        final LottieAnimationView deleteBtn = (LottieAnimationView) itemView.findViewById(R.id.remove_from_favs_btn);
        final View listItemActionsWrapper = itemView.findViewById(R.id.cta_btn_wrap);
        final View premiumCategoryActionWrapper = itemView.findViewById(R.id.premium_category_action_wrapper);
        final View downloadWrapper = itemView.findViewById(R.id.download_state_wrap);
        final View clickBlocker = itemView.findViewById(R.id.click_blocker);
        final View not_active_alpha_mask = itemView.findViewById(R.id.not_active_alpha_mask);


        // The delete composition is set on every update, so the button always carries the shared
        // animation.
        deleteBtn.setComposition(deleteComposition.getValue());

        // set default values
        premiumCategoryActionWrapper.setVisibility(View.INVISIBLE);

        // Listeners are removed only on bind, where they could belong to a previous category; on
        // download events they stay so a running transition can finish.
        if(update_type == UPDATE_TYPE.ADAPTER_BIND){
            downloadButton.removeAllAnimatorListeners();
            deleteBtn.removeAllAnimatorListeners();
        }

        // The mask dims a row until its download is fully unpacked; the default category is never
        // dimmed.
        if(categoryModel.isDefaultCategory( ) ){
            not_active_alpha_mask.setVisibility(View.INVISIBLE);
        }else{
            if(categoryModel.isDownloaded() && !categoryModel.isCategoryUnziping()){
                not_active_alpha_mask.setVisibility(View.INVISIBLE);
            }else{
                not_active_alpha_mask.setVisibility(View.VISIBLE);
            }
        }

        // when locking click blocker
        clickBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // Defaults before branching; each branch below shows only the parts its state needs.
        downloadWrapper.setVisibility(View.INVISIBLE);
        listItemActionsWrapper.setVisibility(View.INVISIBLE);
        listItemActionsWrapper.clearAnimation();

        clickBlocker.setVisibility(View.INVISIBLE);


        if(categoryModel.isDownloaded()) {
            // While unzipping, the download button is held at a fixed frame and the row is locked
            // by the blocker.
            if(categoryModel.isCategoryUnziping()){
                clickBlocker.setVisibility(View.VISIBLE);
                downloadWrapper.setVisibility(View.VISIBLE);
                downloadButton.setProgress(0.774f);
                downloadButton.setProgress(0.774f);
            }else{
                listItemActionsWrapper.clearAnimation();
                deleteBtn.setProgress(0f);

                downloadButton.ResetProgresToZero();
                // UNZIPING_FINISHED plays download frames 120–155; when they end, the actions
                // wrapper slides in and the download wrapper hides. The blocker stays until the
                // slide ends, so the row accepts no taps mid-transition.
                if (update_type == UPDATE_TYPE.UNZIPING_FINISHED){
                    clickBlocker.setVisibility(View.VISIBLE);
                    // A from-X of 1 relative to self starts the wrapper one full width to the
                    // right and moves it to its place.
                    final TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0);
                    translateAnimation.setDuration(200);
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            downloadWrapper.setVisibility(View.INVISIBLE);
                            listItemActionsWrapper.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            clickBlocker.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    downloadWrapper.setVisibility(View.VISIBLE);

                    // The slide starts only after the Lottie frames end, then the holder is made
                    // recyclable again.
                    AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            listItemActionsWrapper.setVisibility(View.VISIBLE);
                            listItemActionsWrapper.setAnimation(translateAnimation);
                            translateAnimation.start();

                            downloadButton.ResetProgresToZero();
                            downloadWrapper.setVisibility(View.INVISIBLE);
                            categoryViewHolder.setIsRecyclable(true);
                        }
                    };

                    downloadButton.addAnimatorListener(listener);
                    // Marked non-recyclable before playing, so RecyclerView does not rebind this
                    // holder to another item mid-animation.
                    categoryViewHolder.setIsRecyclable(false);
                    downloadButton.setMinAndMaxFrame(120, 155);
                    downloadButton.playAnimation();
                } else {
                    // A plain bind of a downloaded row shows the actions at once, with no
                    // animation.
                    downloadButton.ResetProgresToZero();
                    downloadWrapper.setVisibility(View.INVISIBLE);
                    categoryViewHolder.setIsRecyclable(true);
                    listItemActionsWrapper.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // Not downloaded
            if(categoryModel.getCurrentDownloadProgres() < 0 || categoryModel.getAssignedDMID() < 0) {
                // Not in the process of downloading
                listItemActionsWrapper.setVisibility(View.INVISIBLE);

                // Locked in-app categories show the action overlay with the in-app label, and
                // locked premium ones show the overlay without it; other rows keep the hidden
                // default.
                if(categoryModel.isCategoryForInapp(AppClass.getAppContext()) && !categoryModel.isPremiumCategoryUnlocked()){
                    premiumCategoryActionWrapper.setVisibility(View.VISIBLE);
                    categoryViewHolder.inapptLabelWrapper.setVisibility(View.VISIBLE);
                }else if(categoryModel.isCategoryPremium(AppClass.getAppContext()) && !categoryModel.isPremiumCategoryUnlocked()){
                    premiumCategoryActionWrapper.setVisibility(View.VISIBLE);
                    categoryViewHolder.inapptLabelWrapper.setVisibility(View.INVISIBLE);
                }

                downloadWrapper.setVisibility(View.INVISIBLE);
                deleteBtn.cancelAnimation();
                downloadButton.cancelAnimation();
                // DELETING plays the whole delete animation at 1.2x, then fades the icon from 1 to
                // 0 over 200 ms, then rebinds the whole list. The actions wrapper is shown so the
                // icon stays visible, and the blocker holds until the fade ends.
                if( update_type == UPDATE_TYPE.DELETING ){
                    final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(200);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            listItemActionsWrapper.setVisibility(View.INVISIBLE);
                            // If the category is still not downloaded at rebind, the bind reaches
                            // the branch below, which makes the holder recyclable again.
                            notifyDataSetChanged();
                            clickBlocker.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    clickBlocker.setVisibility(View.VISIBLE);
                    listItemActionsWrapper.setVisibility(View.VISIBLE); // delete animation with alpha anim

                    deleteBtn.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            deleteBtn.clearAnimation();
                            deleteBtn.setAnimation(alphaAnimation);
                            alphaAnimation.start();
                        }
                    });
                    deleteBtn.setSpeed(1.2f);
                    categoryViewHolder.setIsRecyclable(false);
                    deleteBtn.setMinAndMaxProgress(0f, 1f);
                    deleteBtn.playAnimation();
                } else {
                    // The idle state shows the download button reset to its first frame.
                    categoryViewHolder.setIsRecyclable(true);
                    downloadButton.ResetProgresToZero();
                    downloadWrapper.setVisibility(View.VISIBLE);

                }

            }else{
                listItemActionsWrapper.setVisibility(View.INVISIBLE);
                // DOWNLOAD_STARTING resets and disables the button; DOWNLOAD_FINISHED jumps the
                // animation to its end.
                if(update_type == UPDATE_TYPE.DOWNLOAD_STARTING){
                    downloadButton.ResetProgresToZero();
                    downloadButton.setEnabled(false);
                }else if(update_type == UPDATE_TYPE.DOWNLOAD_FINISHED){
                    downloadButton.setMaxProgress(1f);
                    downloadButton.setProgress(1f);
                }else{
                    downloadWrapper.setVisibility(View.VISIBLE);
                    // The download progress is mapped into the animation's own progress range, so
                    // the button animates only between its start and end frames.
                    float currentDownloadProgress = CalculateAnimProgressFromTotalProgress(categoryModel.getCurrentDownloadProgres());

                    float currentAnimProgress = downloadButton.getProgress();
                    // The animation runs from its current frame to the target, backwards at speed
                    // -1 when the target is lower. Example: current 0.5, target 0.41 gives range
                    // 0.41–0.5 played in reverse.
                    if(currentAnimProgress <= currentDownloadProgress){
                        downloadButton.setMinAndMaxProgress(currentAnimProgress, currentDownloadProgress);
                        downloadButton.setSpeed(1f);
                    }else{
                        downloadButton.setMinAndMaxProgress(currentDownloadProgress, currentAnimProgress);
                        downloadButton.setSpeed(-1f);

                    }
                    downloadButton.playAnimation();
                }
            }
        }


        // if the category is default category must not be downloaded so be colored
        if( Utils.CheckSpecialConditionForDefaultCategory(categoryModel) ){
            downloadWrapper.setVisibility(View.INVISIBLE);
            listItemActionsWrapper.setVisibility(View.VISIBLE);
            listItemActionsWrapper.clearAnimation();
            clickBlocker.setVisibility(View.INVISIBLE);
            categoryViewHolder.deleteBtn.setVisibility(View.GONE);
            premiumCategoryActionWrapper.setVisibility(View.INVISIBLE);
        }else{
            categoryViewHolder.deleteBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The manager supplies the ad model for this screen type and adapter position. A view may have
     * only one parent, so the ad view is detached from any earlier slot first; when it has no
     * parent, the resulting exception is caught and ignored. The slot is then cleared and the ad
     * view added.
     */
    private void InsertNativeAdInParrentView(NativeAdsModel.NativeAdSreenType nativeAdSreenType, final int currentPositionInList, ViewGroup parrentView){
        NativeAdsModel nativeAdsModel = categoriesRecyclerAdapaterInterface.ReturnNativeAdsManager().returnNativeAdModelForPositionInList(nativeAdSreenType, currentPositionInList);

        if(nativeAdsModel != null){
            View adView = nativeAdsModel.returnViewForInflatingInAdapter( );

            try{
                ((ViewGroup)adView.getParent()).removeView(adView);
            }catch (Exception e){

            }

            try{
                parrentView.removeAllViews();
            }catch (Exception e){}

            parrentView.addView(adView);
        }
    }




    /**
     * Linear map into the animation's download segment: 0 gives about 0.116, 0.5 gives about 0.413
     * and 1 gives about 0.710.
     */
    float CalculateAnimProgressFromTotalProgress(double totalProgress){

        return (float) (totalProgress * 0.5935483574867249 + 0.11612903326749802);
    }

    /**
     * Only requests a full rebind.
     */
    public void PerformDownloadReorderList(){
        notifyDataSetChanged();
    }



}
