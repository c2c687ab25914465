/*
 * Shows a category's wallpapers through PopularWallpapersView unchanged, adding only a typed
 * setter. The category interface declares no methods of its own, so the setter hands it straight
 * to the parent's setter and both screens take the same callbacks.
 */
package com.landetor.wallpapers.custom.views.withrecycler;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wallpapers of the category opened from explore; the same list as PopularWallpapersView.
 */
public class CategoryWallpapersView extends PopularWallpapersView {

    public interface CategoryWallpaperViewInterface extends PopularWallpapersView.PopularWallpapersViewInterface {
    }

    public void setCategoryWallpapersViewInterface(CategoryWallpaperViewInterface categoryWallpaperViewInterface) {
        setPopularWallaperViewInterface(categoryWallpaperViewInterface);
    }

    public CategoryWallpapersView(Context context) {
        super(context);
    }

    public CategoryWallpapersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryWallpapersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
