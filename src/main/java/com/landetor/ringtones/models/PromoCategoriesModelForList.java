/*
 * Marks a list row as the promo-categories entry by setting its view type.
 */
package com.landetor.ringtones.models;

public class PromoCategoriesModelForList extends RecyclerAbstractItemModel {

    public PromoCategoriesModelForList() {
        setRecycler_view_type(RECYCLER_VIEW_TYPE.PROMO_CATEGORIES_TYPE);
    }

}
