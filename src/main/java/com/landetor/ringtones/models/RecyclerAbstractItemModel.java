/*
 * Base for list rows; each subclass sets a RECYCLER_VIEW_TYPE in its constructor so the list knows
 * which kind of row it holds.
 */
package com.landetor.ringtones.models;

public class RecyclerAbstractItemModel {

    protected RECYCLER_VIEW_TYPE recycler_view_type;

    public enum RECYCLER_VIEW_TYPE{
        RINGTONE_ITEM_TYPE(0),
        CATEGORY_ITEM_TYPE(1),
        NATIVE_AD_ITEM_TYPE(2),
        WALLPAPER_ITEM_TYPE(3),
        PROMO_CATEGORIES_TYPE(4);

        private final int value;

        RECYCLER_VIEW_TYPE(int value) {
            this.value = value;
        }

        /**
         * A fixed int per type; for example, CATEGORY_ITEM_TYPE gives 1.
         */
        public int getValue() {
            return value;
        }
    }

    public RECYCLER_VIEW_TYPE getRecycler_view_type() {
        return recycler_view_type;
    }

    public void setRecycler_view_type(RECYCLER_VIEW_TYPE recycler_view_type) {
        this.recycler_view_type = recycler_view_type;
    }



}
