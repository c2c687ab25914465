/*
 * Holds one ringtone so it can be shown in a list and passed between components as a Parcelable.
 * Fields hold the sound source, IDs, author, privacy policy and localized names. Favorite, colour
 * index and reordered position live in shared preferences under keys built from ringtoneID. The
 * final list position and the colour index both fall back to the JSON position when nothing is
 * stored.
 */
package com.landetor.ringtones.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.landetor.template.AppClass;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RingtoneItem extends RecyclerAbstractItemModel implements Parcelable {

    /**
     * Added to the JSON position when no reordered position is stored. A ringtone at JSON position
     * 3 then gets 100003, which in ascending order lands after any stored position below 100000.
     */
    private static final int NOT_EVENTED_RINGTONES_PRIORITY_BORDER = 100000;

    private String privacyPolicyLink, privacyPolicyName;

    /**
     * Returns the stored colour index or, if none is stored, the JSON position; for ringtone ID 42
     * the key is "42ringtones_color_index".
     */
    public int ReturnRingtoneColorIndex() {
        return AppClass.getSharedPreferences().getInt(returnRingtoneColorIndexprefsKey(),ringtoneJsonPositionInList);
    }

    public void SetRingtoneColorIndex(int newColorIndex) {
        AppClass.getSharedPreferences().edit().putInt(returnRingtoneColorIndexprefsKey(),newColorIndex).apply();
    }

    private String returnRingtoneColorIndexprefsKey(){
        return ringtoneID+"ringtones_color_index";
    }

    /**
     * Static so callers can build the key for any ID; ID 42 gives "42position", the key that
     * returnRingtoneFinalPositionInList reads.
     */
    public static String returnReoderedPositionKey(int ringtoneId){
        return Integer.toString(ringtoneId) + "position";
    }

    public enum RINGTONE_TYPE {

        RESOURCE_TYPE(1), LOCAL_PATH_TYPE(2);

        private final int value;

        RINGTONE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps the parcel's int back to a type; any value other than 1 or 2 gives null.
         */
        public static RINGTONE_TYPE fromInteger(int x) {
            switch(x) {
                case 1:
                    return RESOURCE_TYPE;
                case 2:
                    return LOCAL_PATH_TYPE;
            }
            return null;
        }
    }

    private String soundFileName,authorName,authorUrl;
    private RINGTONE_TYPE ringtone_type;
    private int categoryID,ringtoneJsonPositionInList,soundFileRid,ringtoneID;
    private String soundFilePath,ringtoneDurration;
    private HashMap<String,String> ringtoneNameHashTable;

    /**
     * Not written to the parcel, so it is false in a copy rebuilt from one.
     */
    boolean streamRingtone;

    /**
     * The same flag as IsStreamingRingtone, given as 1 or 0 for callers that need an int.
     */
    public int isStreamRingtone() {
        if (streamRingtone){
            return 1;
        }else{
            return 0;
        }
    }

    public void setStreamRingtone(boolean streamState) {
        this.streamRingtone = streamState;
    }

    public boolean IsStreamingRingtone() {
        return streamRingtone;
    }

    public RingtoneItem(){
        setRecycler_view_type(RECYCLER_VIEW_TYPE.RINGTONE_ITEM_TYPE);
    }

    /**
     * Keyed only by ringtoneID, e.g. "42favorite", so the ID must be set first; the flag outlives
     * this object.
     */
    public boolean isFavorite(){
        return AppClass.getSharedPreferences().getBoolean(returnRingtoneFavoriteSharedPrefsKey(),false);
    }

    public void setFavorite(boolean favorite){
        AppClass.getSharedPreferences().edit().putBoolean(returnRingtoneFavoriteSharedPrefsKey(),favorite).apply();
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getRingtoneDurration() {
        return ringtoneDurration;
    }

    public void setRingtoneDurration(String ringtoneDurration) {
        this.ringtoneDurration = ringtoneDurration;
    }

    public int getRingtoneID() {
        return ringtoneID;
    }

    public void setRingtoneID(int ringtoneID) {
        this.ringtoneID = ringtoneID;
    }

    public int getRingtoneJsonPositionInList() {
        return ringtoneJsonPositionInList;
    }

    public void setRingtoneJsonPositionInList(int ringtoneJsonPositionInList) {
        this.ringtoneJsonPositionInList = ringtoneJsonPositionInList;
    }

    /**
     * A stored position wins; without one, the JSON position plus
     * NOT_EVENTED_RINGTONES_PRIORITY_BORDER is returned.
     */
    public int returnRingtoneFinalPositionInList(){
        return AppClass.getSharedPreferences().getInt(returnReoderedPositionKey(ringtoneID),ringtoneJsonPositionInList + NOT_EVENTED_RINGTONES_PRIORITY_BORDER);
    }

    public String getSoundFileName() {
        return soundFileName;
    }

    public void setSoundFileName(String soundFileName) {
        this.soundFileName = soundFileName;
    }

    public RINGTONE_TYPE getRingtone_type() {
        return ringtone_type;
    }

    public void setRingtone_type(RINGTONE_TYPE ringtone_type) {
        this.ringtone_type = ringtone_type;
    }

    public int getSoundFileRid() {
        return soundFileRid;
    }

    public void setSoundFileRid(int soundFileRid) {
        this.soundFileRid = soundFileRid;
    }

    public String getSoundFilePath() {
        return soundFilePath;
    }

    public void setSoundFilePath(String soundFilePath) {
        this.soundFilePath = soundFilePath;
    }

    /**
     * Tries the requested ISO code, then "en", then the literal "ringtone"; for {en: Bell} and
     * "fr" the result is "Bell". The table must be set before this is called.
     */
    public String getRingtoneName(String isoCode) {

        if (ringtoneNameHashTable.containsKey(isoCode)){
            return ringtoneNameHashTable.get(isoCode);
        }else if (ringtoneNameHashTable.containsKey("en")){
            return ringtoneNameHashTable.get("en");
        }else{
            return "ringtone";
        }
    }

    public HashMap<String, String> getRingtoneNameHashTable() {
        return ringtoneNameHashTable;
    }

    public void setRingtoneNameHashTable(HashMap<String, String> ringtoneNameHashTable) {
        this.ringtoneNameHashTable = ringtoneNameHashTable;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public String getPrivacyPolicyName() {
        return privacyPolicyName;
    }

    public void setPrivacyPolicyName(String privacyPolicyName) {
        this.privacyPolicyName = privacyPolicyName;
    }

    public String getPrivacyPolicyLink() {
        return privacyPolicyLink;
    }

    public void setPrivacyPolicyLink(String privacyPolicyLink) {
        this.privacyPolicyLink = privacyPolicyLink;
    }

    private String returnRingtoneFavoriteSharedPrefsKey(){
        return Integer.toString(ringtoneID) + "favorite";
    }

    /**
     * Reads in the same order writeToParcel writes; only type, ID, resource ID, path, duration,
     * names and file name are restored, so other fields keep their defaults.
     */
    public RingtoneItem(Parcel in){

        // An unknown type code becomes null here and is stored as is.
        this.ringtone_type = RINGTONE_TYPE.fromInteger(in.readInt());
        this.ringtoneID = in.readInt();
        this.soundFileRid = in.readInt();
        this.soundFilePath = in.readString();
        this.ringtoneDurration = in.readString();

        // The TypeToken keeps the HashMap<String, String> generic type so Gson can rebuild the
        // name table from its JSON string.
        String languageNamesUnsynchData = in.readString();
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        this.ringtoneNameHashTable = gson.fromJson(languageNamesUnsynchData, type);

        this.soundFileName = in.readString();

    }

    /**
     * The type's int value is written first, so ringtone_type must be set before writing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ringtone_type.getValue());
        dest.writeInt(this.ringtoneID);
        dest.writeInt(this.soundFileRid);
        dest.writeString(this.soundFilePath);
        dest.writeString(this.ringtoneDurration);

        Gson gson = new Gson();
        // Names are sent as one JSON string and parsed back with Gson by the parcel constructor.
        String languageNamesUnsynchData = gson.toJson(ringtoneNameHashTable);
        dest.writeString(languageNamesUnsynchData);

        dest.writeString(this.soundFileName);
    }
    @Override
    public int describeContents() {return 0;}

    /**
     * Used by Android to rebuild RingtoneItem instances and arrays from parcels.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public RingtoneItem createFromParcel(Parcel source) {
            return new RingtoneItem(source);
        }

        @Override
        public RingtoneItem[] newArray(int size) {
            return new RingtoneItem[size];
        }
    };

}
