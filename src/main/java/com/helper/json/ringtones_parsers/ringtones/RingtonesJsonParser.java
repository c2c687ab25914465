/*
 * Turns ringtone JSON into lists of RingtoneItem objects. GetRingtonesFromJson reads one
 * category's JSON: the bundled default_ringtones asset, or a file on disk at the category's JSON
 * path for LOCAL_PATH_TYPE. It fills each item with names, author, licence, file name, sound
 * location, duration, ID and list position, using the CategoryModel resolved from the same URL.
 * GetSearchRingtonesFromJson reads a map of category keys to ringtone arrays from shared
 * preferences, falling back to a bundled asset. It builds lighter items holding only names and
 * category, and stores them in the search database before returning them. Both catch every
 * exception: the first then returns null, the second an empty list.
 */
package com.helper.json.ringtones_parsers.ringtones;

import com.entry.EntryData;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.helper.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class RingtonesJsonParser {

    public static final String RINGTONES_JSON_FILE_NAME = "ringtones.json";
    /**
     * Stored as the sound path for items of streaming categories, which get no local path or
     * resource ID during parsing.
     */
    public static final String UNDEFINED_SOUND_PATH="UNDEFINED_SOUND_PATH";

    private static final String LOG_TAG = RingtonesJsonParser.class.getSimpleName();

    /**
     * Key of the top-level array holding one object per ringtone; the keys below are read from
     * each such object.
     */
    private static final String ringtonesRoot_JSON_TAG="ringtones";

    /**
     * Holds an object, not a string; each of its keys becomes one entry in the item's name table.
     */
    private static final String ringtoneName_JSON_TAG="name";
    private static final String ringtoneFileName_JSON_TAG="file_name";
    private static final String ringtoneAutorName_JSON_TAG="author";
    private static final String ringtoneAutorUrl_JSON_TAG="author_url";
    private static final String ringtoneDuration_JSON_TAG="duration";
    private static final String ringtonePrivacyPolicyName_JSON_TAG="licence_name";
    private static final String ringtonePrivacyPolicyLink_JSON_TAG="licence_url";

    /**
     * Returns one item per array element in JSON order, or null if resolving the category, reading
     * the file or parsing any element throws, so one bad element discards the whole list and
     * callers must check for null. Any ringtoneType other than LOCAL_PATH_TYPE reads the bundled
     * asset instead of the category's file path.
     */
    public static ArrayList<RingtoneItem> GetRingtonesFromJson(Context context, String categoryUrl, RingtoneItem.RINGTONE_TYPE ringtoneType) {



        ArrayList<RingtoneItem> ringtones_list=new ArrayList<>();

        FileInputStream fis = null;
        FileChannel fc = null;
        try
        {

            // Resolved once and used for every item: the streaming decision, the category ID and
            // the default-category check.
            CategoryModel categoryModel=Utils.ReturnCategoryModelFromUrl(context,categoryUrl);
            String ringtonesJsonFilePath = Utils.ReturnJsonCategoryPath(context,categoryUrl);
            Log.i("rt_parser_tag","GetRingtonesFromJson");
            String jsonDataString;

            if (ringtoneType != RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE) {
                jsonDataString = Utils.loadJSONFromAsset(context, "default_ringtones/" + RingtonesJsonParser.RINGTONES_JSON_FILE_NAME);
            } else {





                File ringtonesJsonFile = new File(ringtonesJsonFilePath);
                fis = new FileInputStream(ringtonesJsonFile);
                fc = fis.getChannel();
                // The whole file is mapped read-only and decoded with the platform default
                // charset; the stream and channel are closed in the finally block, not here.
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());

                jsonDataString = Charset.defaultCharset().decode(bb).toString();

            }

            JSONObject jsonObject = new JSONObject(jsonDataString);
            JSONArray ringtonesArray = jsonObject.getJSONArray(ringtonesRoot_JSON_TAG);
            for (int i = 0; i < ringtonesArray.length(); i++) {
                JSONObject ringtoneObj = ringtonesArray.getJSONObject(i);
                RingtoneItem ringtoneItem = new RingtoneItem();




                HashMap<String, String> hmap = new HashMap<String, String>();
                JSONObject jsonObjectRingtoneName_pair = ringtoneObj.getJSONObject(ringtoneName_JSON_TAG);

                // Copies every key of the name object into the table, with each value passed
                // through Utils.RemoveUnwantedSpaces.
                Iterator<String> iter = jsonObjectRingtoneName_pair.keys();
                while (iter.hasNext()) {
                    String key = iter.next();

                    String value = jsonObjectRingtoneName_pair.getString(key);
                    String value_removed_spaces= Utils.RemoveUnwantedSpaces(value);
                    hmap.put(key, value_removed_spaces);
                }



                ringtoneItem.setRingtoneNameHashTable(hmap);

                ringtoneItem.setRingtone_type(ringtoneType);


                // These four keys are required: a missing one makes getString throw, and the
                // method returns null.
                ringtoneItem.setAuthorName(ringtoneObj.getString(ringtoneAutorName_JSON_TAG));
                ringtoneItem.setAuthorUrl(ringtoneObj.getString(ringtoneAutorUrl_JSON_TAG));


                ringtoneItem.setPrivacyPolicyName(ringtoneObj.getString(ringtonePrivacyPolicyName_JSON_TAG));
                ringtoneItem.setPrivacyPolicyLink(ringtoneObj.getString(ringtonePrivacyPolicyLink_JSON_TAG));

                // The converted file name is used below for the sound location, the duration
                // lookup and the ringtone ID.
                String ringtoneFileName=EntryData.OnContentHost(ringtoneObj.getString(ringtoneFileName_JSON_TAG));
                ringtoneItem.setSoundFileName(ringtoneFileName);






                   if (categoryModel.isCategoryForStreaming(context)){
                       ringtoneItem.setSoundFilePath(UNDEFINED_SOUND_PATH);
                       // Duration is optional for streaming items; when present it is multiplied
                       // by 1000 before formatting, so 30 reaches Utils.FormatTime as 30000.
                       // Without the key the item's duration is left unset.
                       if (ringtoneObj.has(ringtoneDuration_JSON_TAG)) {
                           int ringtoneDurration=ringtoneObj.getInt(ringtoneDuration_JSON_TAG);

                           ringtoneItem.setRingtoneDurration(Utils.FormatTime(ringtoneDurration*1000));
                       }
                   }else {
                       // The sound path or resource ID is set before Utils.ReturnMp3Durration,
                       // which receives the item itself, so that location must already be in
                       // place.
                       if (ringtoneType == RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE) {
                           ringtoneItem.setSoundFilePath(Utils.ReturnRingtoneSoundFileFullPath(
                                   context, categoryUrl, ringtoneFileName));
                              ringtoneItem.setRingtoneDurration(Utils.ReturnMp3Durration(context, ringtoneItem, ringtoneType));
                       } else {
                           ringtoneItem.setSoundFileRid(Utils.ReturnDefaultSoundFileRID(context, ringtoneFileName));

                           ringtoneItem.setRingtoneDurration(Utils.ReturnMp3Durration(context, ringtoneItem, ringtoneType));
                       }
                   }

                ringtoneItem.setCategoryID(categoryModel.getCategoryID());


                ringtoneItem.setStreamRingtone(categoryModel.isCategoryForStreaming(context));


                    // Built from the category URL and file name rather than the array index, so it
                    // does not change if the element moves in the array.
                    ringtoneItem.setRingtoneID(Utils.GenerateRingtoneUniqueID(categoryUrl, ringtoneFileName));






                int position_in_json=i;

                // For a default category read from disk, positions continue after the bundled
                // defaults: with 10 default ringtones, element 2 gets position 12.
                if (categoryModel.isDefaultCategory() && ringtoneType==RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE){
                    position_in_json=Utils.GetNumOfDefaultRingtones(context)+i;
                }


                ringtoneItem.setRingtoneJsonPositionInList(position_in_json);


                ringtones_list.add(ringtoneItem);

            }

        }
        catch(Exception e)
        {
            // Null, not an empty list, signals failure to the caller.
            ringtones_list=null;
        }finally
        {
            // Each close is guarded on its own: in the asset branch both references are null and
            // the thrown exception is ignored, and a failure closing the stream still lets the
            // channel be closed.
            try
            {
                fis.close();
            }
            catch (Exception e)
            {

            }
            try
            {
                fc.close();
            }
            catch (Exception e)
            {

            }

        }
        return ringtones_list;
    }




    /**
     * Reads the cached JSON under SEARCH_RINGTONE_LIST_PREFS_KEY_VER2, falling back to
     * search_ringtones/all_ringtones.json. The asset is loaded on every call, because Java
     * evaluates the default argument before getString runs.
     */
    public static ArrayList<RingtoneItem> GetSearchRingtonesFromJson(Context context) {
        ArrayList<RingtoneItem> ringtones_list=new ArrayList<RingtoneItem>();
        try
        {
            String jsonDataString;

            SharedPreferences sharedPreferences = AppClass.getSharedPreferences();

            jsonDataString = sharedPreferences.getString("SEARCH_RINGTONE_LIST_PREFS_KEY_VER2", Utils.loadJSONFromAsset(context, "search_ringtones/all_ringtones.json"));



            JSONObject jsonObjectAll = new JSONObject(jsonDataString);


            // Each top-level key is a category reference passed through EntryData.OnContentHost
            // and resolved to a CategoryModel; a key with no matching category is skipped along
            // with its whole array.
            Iterator<String> it = jsonObjectAll.keys();
            while (it.hasNext()){
                String key=  it.next();
                CategoryModel categoryModelSearch = Utils.ReturnCategoryModelFromUrl(context, EntryData.OnContentHost(key));



                if (categoryModelSearch==null){

                    continue;
                }

                JSONArray ringtonesArray = jsonObjectAll.getJSONArray(key);
                for(int i = 0; i < ringtonesArray.length(); i++){
                    // Search items carry only category ID, names, a placeholder duration and an
                    // index; no sound location, author or ringtone ID is set here.
                    RingtoneItem ringtoneItem = new RingtoneItem();
                    ringtoneItem.setCategoryID(categoryModelSearch.getCategoryID());

                    JSONObject ringtoneObj = ringtonesArray.getJSONObject(i);

                    HashMap<String, String> hmap = new HashMap<String, String>();
                    JSONObject jsonObjectRingtoneName_pair = ringtoneObj.getJSONObject(ringtoneName_JSON_TAG);

                    Iterator<String> iter = jsonObjectRingtoneName_pair.keys();
                    while (iter.hasNext()) {
                        String keyName = iter.next();

                        String value = jsonObjectRingtoneName_pair.getString(keyName);
                        String value_removed_spaces= Utils.RemoveUnwantedSpaces(value);
                        hmap.put(keyName, value_removed_spaces);
                    }


                    ringtoneItem.setRingtoneNameHashTable(hmap);
                    ringtoneItem.setRingtoneDurration("-:-");
                    // The index restarts at 0 for every category key, so positions are unique only
                    // within one category.
                    ringtoneItem.setRingtoneJsonPositionInList(i);

                    ringtones_list.add(ringtoneItem);
                }
            }

        }
        catch(Exception e)
        {
            // Any exception discards the items gathered so far; the empty list is still written to
            // the search database below.
            ringtones_list=new ArrayList<RingtoneItem>();
        }

        // Runs after success and failure alike, writing whichever list is returned into the search
        // database.
        AppClass.getRingtonesSearchDatabase().InsertRingtonesInDatabase(AppClass.getAppContext(), ringtones_list);

        return ringtones_list;
    }

}
