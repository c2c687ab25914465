package com.landetor.ringtones.models;

/**
 * List placeholder whose only role is to carry the NATIVE_AD_ITEM_TYPE view type.
 */
public class NativeAdsModelForList extends RecyclerAbstractItemModel {

    /**
     * The view type is fixed at construction, so every instance is an ad slot.
     */
    public NativeAdsModelForList() {
        setRecycler_view_type(RECYCLER_VIEW_TYPE.NATIVE_AD_ITEM_TYPE);
    }

}
