/*
 * Holds the data of one wallpaper: its IDs, display texts, author and licence links, both image
 * links, its JSON position and whether it is a favourite. WallpapersDatabase writes and reads
 * these fields one by one. The views read the name, author and low-resolution link to draw a row
 * or the detail screen.
 */
package com.landetor.wallpapers.models;

import com.landetor.ringtones.models.RecyclerAbstractItemModel;

/**
 * Model for one wallpaper row. The favourite state is a plain field loaded from the wallpapers
 * database, which WallpapersAdapter writes along with it.
 */
public class WallpaperRecyclerModel extends RecyclerAbstractItemModel {

    /**
     * wallpaper_ID is the database primary key, categoryID selects a category's rows, and the JSON
     * position orders rows when they are read.
     */
    private int wallpaper_ID, categoryID, wallpaperJsonPositionInList;
    private String imageName, imageAuthor, authorUrl, licenceName, licenceUrl;
    private String imageLowResolutionLink, imageFullResolutionLink;
    private boolean favorite;

    /**
     * Each instance is tagged as a wallpaper item from construction, including the ones the
     * database builds.
     */
    public WallpaperRecyclerModel() {
        setRecycler_view_type(RECYCLER_VIEW_TYPE.WALLPAPER_ITEM_TYPE);
    }

    /**
     * Nothing reorders wallpapers, so the final position is the JSON position.
     */
    public int returnWallpaperFinalPositionInList() {
        return wallpaperJsonPositionInList;
    }

    /**
     * The stored position column and the read-back order both come from this value through
     * returnWallpaperFinalPositionInList.
     */
    public void setWallpaperJsonPositionInList(int wallpaperJsonPositionInList) {
        this.wallpaperJsonPositionInList = wallpaperJsonPositionInList;
    }

    public int getWallpaper_ID() {
        return wallpaper_ID;
    }

    public void setWallpaper_ID(int wallpaper_ID) {
        this.wallpaper_ID = wallpaper_ID;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageAuthor() {
        return imageAuthor;
    }

    public void setImageAuthor(String imageAuthor) {
        this.imageAuthor = imageAuthor;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public String getLicenceName() {
        return licenceName;
    }

    public void setLicenceName(String licenceName) {
        this.licenceName = licenceName;
    }

    public String getLicenceUrl() {
        return licenceUrl;
    }

    public void setLicenceUrl(String licenceUrl) {
        this.licenceUrl = licenceUrl;
    }

    public String getImageLowResolutionLink() {
        return imageLowResolutionLink;
    }

    public void setImageLowResolutionLink(String imageLowResolutionLink) {
        this.imageLowResolutionLink = imageLowResolutionLink;
    }

    public String getImageFullResolutionLink() {
        return imageFullResolutionLink;
    }

    public void setImageFullResolutionLink(String imageFullResolutionLink) {
        this.imageFullResolutionLink = imageFullResolutionLink;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Changes only this object; the stored flag changes through WallpapersDatabase.setFavorite.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
