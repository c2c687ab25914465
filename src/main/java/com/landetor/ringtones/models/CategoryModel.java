/*
 * Holds one ringtone category so it can be shown in a list and passed between Android components
 * as a Parcelable. Fixed data lives in fields: ID, package URL, colour, icon URL and localized
 * names. Download, unzip, version, download-manager ID and unlock state live in the app's shared
 * preferences, under keys built from packageUrl or categoryID, so that state outlives any one
 * instance. Premium, no-premium-order, in-app and streaming membership come from maps that Utils
 * returns for a Context, looked up by categoryID.
 */
package com.landetor.ringtones.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.landetor.template.AppClass;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.utils.Utils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CategoryModel extends RecyclerAbstractItemModel implements Parcelable {

    private int categoryID, numOfRingtones;
    private String packageUrl;
    /**
     * Kept in memory only and not written to the parcel, so a copy rebuilt from a parcel starts at
     * -1, the value before any progress is set.
     */
    double currentDownloadProgres = -1;
    private boolean defaultCategory;


    /**
     * Falls back from the requested ISO code to "en" and then to the literal "category". For a
     * table {en: Rock, de: Rock-DE}, "fr" gives "Rock" and "de" gives "Rock-DE". The table must be
     * set through the setter or the parcel before this is called.
     */
    public String getCategoryName(String isoVal) {
        if (categoryNameHashTable.containsKey(isoVal)) {
            return categoryNameHashTable.get(isoVal);
        } else if (categoryNameHashTable.containsKey("en")) {
            return categoryNameHashTable.get("en");
        } else {
            return "category";
        }
    }

    /**
     * Maps language codes to display names; filled by the setter or by parsing the JSON string
     * read from a parcel.
     */
    private HashMap<String, String> categoryNameHashTable;

    public void setCategoryNameHashTable(HashMap<String, String> categoryNameHashTable) {
        this.categoryNameHashTable = categoryNameHashTable;
    }



    /**
     * Built from categoryID alone, so ID 7 gives "cat_version7"; the ID must be set before the
     * version is read or written.
     */
    private String returnCategortVersionPrefsKey() {
        return "cat_version"+categoryID;
    }




    /**
     * Version as given by the JSON data; defaults to 1 and is carried through the parcel.
     */
    int categoryVersionFromJson = 1;

    public void setCategoryVersionFromJson(int categoryVersionFromJson) {
        this.categoryVersionFromJson = categoryVersionFromJson;
    }
    public int getCategoryVersionFromJson() {
        return categoryVersionFromJson;
    }

    /**
     * Index of this category in the JSON list; carried through the parcel.
     */
    int jsonPositionInList;

    public int getJsonPositionInList() {
        return jsonPositionInList;
    }

    public void setJsonPositionInList(int jsonPositionInList) {
        this.jsonPositionInList = jsonPositionInList;
    }

    /**
     * Reads the stored version only when the category is downloaded and not mid-unzip; otherwise,
     * or when nothing was stored yet, it returns categoryVersionFromJson. For example, with a
     * stored version of 2 and a JSON version of 3, the result is 2 once the category is
     * downloaded, but 3 while unzipping or before download.
     */
    public int getAppCategoryVersion(){
        if (isDownloaded() && !isCategoryUnziping() ){
            return AppClass.getSharedPreferences().getInt(returnCategortVersionPrefsKey(), categoryVersionFromJson);
        } else {
            return categoryVersionFromJson;
        }
    }

    /**
     * Writes the key that getAppCategoryVersion reads; apply updates the in-memory preferences at
     * once and saves to disk in the background.
     */
    public void setLastIniatedDownloadCategoryVersion(int version){
        AppClass.getSharedPreferences().edit().putInt(returnCategortVersionPrefsKey(),version).apply();
    }

    String categoryIconUrl;

    public String getCategoryIconUrl() {
        return categoryIconUrl;
    }

    public void setCategoryIconUrl(String categoryIconUrl) {
        this.categoryIconUrl = categoryIconUrl;
    }
    int categoryColor;
    public int getCategoryColor() {
        return categoryColor;
    }

    public void setCategoryColor(int categoryColor) {
        this.categoryColor = categoryColor;
    }

    /**
     * Tags the item as a category row so list code can pick its view type.
     */
    public CategoryModel() {
        setRecycler_view_type(RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE);
    }


    public boolean isDefaultCategory() {
        return defaultCategory;
    }

    public void setDefaultCategory(boolean defaultCategory) {
        this.defaultCategory = defaultCategory;
    }



    /**
     * The unzip, download, DM ID, unlock, in-app and streaming flags below use keys that Utils
     * derives from packageUrl, so packageUrl must be set before any of these calls.
     */
    public boolean isCategoryUnziping(){
        return AppClass.getSharedPreferences().getBoolean(returnUnzipingStatePrefsKey(),false);
    }
    public void setCategoryUnziping(boolean newState){
        AppClass.getSharedPreferences().edit().putBoolean(returnUnzipingStatePrefsKey(),newState).apply();
    }

    /**
     * Returns -1 when no ID was stored under this package URL's key.
     */
    public long getAssignedDMID() {
        return AppClass.getSharedPreferences().getLong(returnAssignedIDPrefsKey(), -1);
    }

    public void setAssignedDMID(long dmId) {
        AppClass.getSharedPreferences().edit().putLong(returnAssignedIDPrefsKey(), dmId).apply();
    }


    public double getCurrentDownloadProgres() {
        return currentDownloadProgres;
    }

    public void setCurrentDownloadProgres(double currentDownloadProgres) {
        this.currentDownloadProgres = currentDownloadProgres;
    }



    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public int getNumOfRingtones() {
        return numOfRingtones;
    }

    public void setNumOfRingtones(int numOfRingtones) {
        this.numOfRingtones = numOfRingtones;
    }


    /**
     * False when Utils returns no map; otherwise true only if the map holds this category's ID.
     * The no-premium-order, in-app and streaming checks follow the same pattern.
     */
    public boolean isCategoryPremium(Context context){
        if (Utils.ReturnRingtonePremiumCategoriesHashMap(context) != null){
            return Utils.ReturnRingtonePremiumCategoriesHashMap(context).containsKey(getCategoryID());
        } else {
            return false;
        }
    }
    public boolean isCategoryNoPremiumOrder(Context context){
        if (Utils.ReturnRingtoneNoPremiumOrderCategoriesHashMap(context) != null){
            return Utils.ReturnRingtoneNoPremiumOrderCategoriesHashMap(context).containsKey(getCategoryID());
        } else {
            return false;
        }
    }



    public boolean isPremiumCategoryUnlocked(){
        return AppClass.getSharedPreferences().getBoolean(this.returnPremiumUnlockedPrefsKey(), false);
    }

    public void setPremiumCategoryUnlocked(boolean newState){
        AppClass.getSharedPreferences().edit().putBoolean(this.returnPremiumUnlockedPrefsKey(),newState).apply();
    }


    public boolean isDownloaded(){
        return AppClass.getSharedPreferences().getBoolean(returnDownloadedPrefsKey(), false);
    }


    /**
     * Stores a flag under the in-app key; isCategoryForInapp answers from the Utils map, not from
     * this flag.
     */
    public void SetCategoryForInapp(boolean inappState){
        AppClass.getSharedPreferences().edit().putBoolean(returnInappSatePrefsKey(),inappState).apply();
    }


    public boolean isCategoryForInapp(Context context){
        if (Utils.ReturnInappCategoriesHashMap(context) != null){
            return Utils.ReturnInappCategoriesHashMap(context).containsKey(getCategoryID());
        } else {
            return false;
        }

    }


    /**
     * Like SetCategoryForInapp, writes a preference that isCategoryForStreaming does not read.
     */
    public void SetCategoryForStreaming(boolean streamingState){
        AppClass.getSharedPreferences().edit().putBoolean(returnStreamingSatePrefsKey(),streamingState).apply();
    }

    public boolean isCategoryForStreaming(Context context){
        if (Utils.ReturnStreamingCategoriesHashMap(context) != null){
            return Utils.ReturnStreamingCategoriesHashMap(context).containsKey(getCategoryID());
        } else {
            return false;
        }
    }

    public void setDownloaded(boolean newState ){
        AppClass.getSharedPreferences().edit().putBoolean(returnDownloadedPrefsKey(),newState).apply();
    }

    private String returnPremiumUnlockedPrefsKey(){
        return Utils.GeneratePremiumCategoryUnlockedKeyFromLink(packageUrl);
    }

    private String returnDownloadedPrefsKey(){
        return Utils.GenerateDownloadKeyFromLink(packageUrl);
    }

    private String returnAssignedIDPrefsKey(){
        return Utils.GenerateAssignedKeyFromLink(packageUrl);
    }

    private String returnUnzipingStatePrefsKey(){ return Utils.GenerateUnzipingStateKeyFromLink(packageUrl);}


    private String returnInappSatePrefsKey(){
        return Utils.GenerateInappCategoryStateKeyFromLink(packageUrl);
    }
    private String returnStreamingSatePrefsKey(){
        return Utils.GenerateStreamingCategoryStateKeyFromLink(packageUrl);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change on one side must be
     * mirrored on the other, or later values are read from the wrong slots.
     */
    public CategoryModel(Parcel in){
        // The boolean comes through as an int, 1 for true and 0 for false.
        this.defaultCategory = in.readInt() > 0;
        this.categoryID = in.readInt();
        this.numOfRingtones = in.readInt();
        this.packageUrl = in.readString();
        this.categoryColor = in.readInt();
        this.categoryIconUrl = in.readString();

        // Names travel as a JSON string; the TypeToken keeps the HashMap<String, String> generic
        // type so Gson can rebuild the map.
        String languageNamesUnsynchData = in.readString();
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        this.categoryNameHashTable = gson.fromJson(languageNamesUnsynchData, type);

        this.categoryVersionFromJson = in.readInt();
        this.jsonPositionInList = in.readInt();
    }

    /**
     * Download progress is not written; the preference-backed state is read again from shared
     * preferences through packageUrl and categoryID.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Gson gson = new Gson();
        String languageNamesUnsynchData = gson.toJson(categoryNameHashTable);

        dest.writeInt(defaultCategory ? 1 : 0);
        dest.writeInt(this.categoryID);
        dest.writeInt(this.numOfRingtones);
        dest.writeString(this.packageUrl);
        dest.writeInt(this.categoryColor);
        dest.writeString(this.categoryIconUrl);
        dest.writeString(languageNamesUnsynchData);
        dest.writeInt(this.categoryVersionFromJson);
        dest.writeInt(jsonPositionInList);
    }
    @Override
    public int describeContents() {return 0;}

    /**
     * Used by Android to rebuild CategoryModel instances and arrays from parcels.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CategoryModel createFromParcel(Parcel source) {
            return new CategoryModel(source);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };




}
