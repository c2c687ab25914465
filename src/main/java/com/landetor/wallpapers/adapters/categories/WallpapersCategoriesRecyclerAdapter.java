/*
 * Shows wallpaper categories in a RecyclerView, mixed with native ad slots. setListOfItems sorts
 * the incoming categories by JSON position, keeps only the unlocked ones, inserts ad placeholders
 * at configured indices and redraws the whole list. Binding picks a layout from the view type each
 * row model reports. Ad slots get a loaded native ad view from the host's manager or collapse;
 * category rows get a name, a wallpaper count, a tinted background and an icon. The host interface
 * must be set before the list is set or bound, because both paths call it directly.
 */
package com.landetor.wallpapers.adapters.categories;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landetor.ringtones.models.NativeAdsModelForList;
import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.custom.views.footerview.FooterViewWallpapers;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.entry.EntryData;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.helper.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WallpapersCategoriesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Rows actually shown: unlocked category models plus NativeAdsModelForList placeholders; the
     * ad manager is queried with these same indices.
     */
    protected ArrayList <RecyclerAbstractItemModel> recyclerArrayList = new ArrayList<>();
    WallpapersCategoriesRecyclerAdapaterInterface wallpaperscategoriesRecyclerAdapaterInterface;

    public void setWallpaperscategoriesRecyclerAdapaterInterface(WallpapersCategoriesRecyclerAdapaterInterface wallpaperscategoriesRecyclerAdapaterInterface) {
        this.wallpaperscategoriesRecyclerAdapaterInterface = wallpaperscategoriesRecyclerAdapaterInterface;
    }

    /**
     * Adds one ad placeholder per configured initializer, at that index in the list as grown by
     * earlier insertions, and only when the list is longer than the index, so an ad is never
     * appended at the end. Example: 10 categories with positions 3 then 8 give a placeholder at 3
     * (11 rows), then at 8 (12 rows); with 3 categories, position 3 is skipped since 3 > 3 is
     * false.
     */
    protected void InsertNativeadsInAppropriatePositions(){

        for (NativeAdInitializer currentNativeAdInitializer : EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS){

            if (recyclerArrayList != null && recyclerArrayList.size() > currentNativeAdInitializer.getPositionInList()){
                recyclerArrayList.add( (currentNativeAdInitializer.getPositionInList()) , new NativeAdsModelForList());
            }
        }
    }

    public void setListOfItems(ArrayList <WallapersCategoryModel> arrayList)  {

        // Sorts the caller's list in place, ascending by JSON position; ties return 0, and
        // Collections.sort is stable, so tied categories keep their incoming order.
        Collections.sort(arrayList, new Comparator<WallapersCategoryModel>() {
            @Override
            public int compare(WallapersCategoryModel firstCategory, WallapersCategoryModel secondCategory) {
                int json_position_1 = firstCategory.getJsonPositionInList();
                int json_position_2 = secondCategory.getJsonPositionInList();

                if (json_position_1 < json_position_2){
                    return -1;
                } else {
                    if (json_position_1 == json_position_2){
                        return 0;
                    } else {
                    return 1;
                }
                }

            }
        });

        // A fresh list replaces the old one, so placeholders from an earlier call are dropped
        // before new ones go in.
        recyclerArrayList = new ArrayList<>();
        for (WallapersCategoryModel  currentModel : arrayList){
            if (currentModel.isCategoryUnlocked()){
                recyclerArrayList.add(currentModel);
            }
        }

        InsertNativeadsInAppropriatePositions();

        // The footer's explore notification visibility is set up again on every new list.
        wallpaperscategoriesRecyclerAdapaterInterface.ReturnFootersViewForWallpaers().SetupExploreNotifVisibility();

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // This value picks the holder in onCreateViewHolder and the branch in onBindViewHolder, so
        // all three must agree on the enum values.
        return recyclerArrayList.get(position).getRecycler_view_type().getValue();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_wrapper, parent, false);
            return new WallpapersCategoriesRecyclerAdapter.NativeAdViewCategoryHolder(view);
        } else {
            if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue() == viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_category_recycler_item, parent, false);
                return new WallpapersCategoriesRecyclerAdapter.CategoryViewHolder(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE.getValue() == viewType) {


            NativeAdViewCategoryHolder nativeAdViewHolder = (NativeAdViewCategoryHolder)holder;

            // The adapter position is used as the ad's list position, matching the index used at
            // insertion. With no loaded ad the wrapper is set to GONE, so the slot takes no space.
            if (wallpaperscategoriesRecyclerAdapaterInterface.ReturnNativeAdsManager().isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE , position ) ){
                InsertNativeAdInParrentView(NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE, position , nativeAdViewHolder.nativeAdWrapper);
                nativeAdViewHolder.nativeAdWrapper.setVisibility(View.VISIBLE);
            } else {
                nativeAdViewHolder.nativeAdWrapper.setVisibility(View.GONE);
            }

        } else {

            if (RecyclerAbstractItemModel.RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE.getValue() == viewType) {
                final WallpapersCategoriesRecyclerAdapter.CategoryViewHolder categoryHolder = (WallpapersCategoriesRecyclerAdapter.CategoryViewHolder) holder;
                final WallapersCategoryModel currentCategory = (WallapersCategoryModel) recyclerArrayList.get(position);

                categoryHolder.categoryName.setText(currentCategory.getCategoryName(MainActivity.currentLocale_two_letter));

                // A new listener is set on each bind and captures this row's model, so a recycled
                // holder reports the category it now shows.
                categoryHolder.wholeViewWrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wallpaperscategoriesRecyclerAdapaterInterface.OpenCategoryClicked(currentCategory);
                    }
                });

                categoryHolder.category_num_of_wallpapers.setText(
                        com.helper.utils.Utils.ReturnLocalizedTextForNumOfWallpapersInCategory(AppClass.getAppContext(), currentCategory.getNumOfWallapers()));

                // mutate() gives this holder's drawable its own state, so the tint does not reach
                // other views sharing that drawable; MULTIPLY scales the background's colors by
                // the category color.
                categoryHolder.category_icon_bg.getDrawable().mutate().setColorFilter(currentCategory.getCategoryColor(), PorterDuff.Mode.MULTIPLY);

              // The icon is fitted inside a square of the pixel size Utils returns, keeping its
              // aspect ratio; the placeholder shows until loading ends.
              AppClass.getPicassoInstance() .load(currentCategory.getCategoryIconUrl())
                      .placeholder(R.drawable.category_wallpaper_icon_place_holder)
                      .resize(Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()), Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()))
                        .centerInside()
                        .into(categoryHolder.category_icon);

            }
        }
    }

    @Override
    public int getItemCount() {
        return recyclerArrayList.size();
    }

    /**
     * Moves the ad's view into this row's wrapper. A View can have only one parent, so the view is
     * first detached from any earlier holder; when it has no parent, the call throws and the
     * exception is ignored. Clearing the wrapper before addView leaves one ad view in it. Nothing
     * changes when the manager returns no model for the position.
     */
    private void InsertNativeAdInParrentView(NativeAdsModel.NativeAdSreenType passedNativeAdSreenType, int position , ViewGroup passedViewGroup){
        NativeAdsModel nativeAdsModel = wallpaperscategoriesRecyclerAdapaterInterface.ReturnNativeAdsManager().returnNativeAdModelForPositionInList(passedNativeAdSreenType , position);
        if(nativeAdsModel != null){
            View checkView = nativeAdsModel.returnViewForInflatingInAdapter();

            try {
                ((ViewGroup)checkView.getParent()).removeView(checkView);
            } catch (Exception e){

            }

            try {
                passedViewGroup.removeAllViews();
            } catch (Exception e){

            }


            passedViewGroup.addView(checkView);

        }
    }

    public class NativeAdViewCategoryHolder extends RecyclerView.ViewHolder{

        public RelativeLayout nativeAdWrapper;

        public NativeAdViewCategoryHolder(View itemView) {
            super(itemView);

            nativeAdWrapper = itemView.findViewById(R.id.native_ad_wrapper);
        }
    }

    /**
     * Private, since it is built and cast only inside this adapter.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder{

        public TextView categoryName;
        public TextView category_num_of_wallpapers;
        public ImageView category_icon_bg;
        public ImageView category_icon;
        public View wholeViewWrap;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            wholeViewWrap = itemView.findViewById(R.id.main_view_wrapper);
            categoryName = itemView.findViewById(R.id.category_name);
            category_num_of_wallpapers = itemView.findViewById(R.id.category_num_of_wallpapers);
            category_icon = itemView.findViewById(R.id.category_icon);
            category_icon_bg = itemView.findViewById(R.id.category_icon_bg);
        }
    }

    /**
     * Implemented by the host, which handles category clicks and supplies the ad manager and the
     * footer view this adapter uses.
     */
    public interface WallpapersCategoriesRecyclerAdapaterInterface{
      void OpenCategoryClicked(WallapersCategoryModel clickedOnCategoryModel);

      NativeAdsManager ReturnNativeAdsManager();

      RecyclerView ReturnRecyclerView();

      FooterViewWallpapers ReturnFootersViewForWallpaers();

    }
}
