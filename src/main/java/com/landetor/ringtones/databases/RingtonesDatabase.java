/*
 * Stores ringtone records in one SQLite table and turns rows back into model objects. Inserts
 * write one row per RingtoneItem inside a single transaction. Each row holds the per-language name
 * map as Gson JSON, plus the "en" name in its own column so LIKE can search it. The four
 * list-returning reads (all, by category, favorites, search) each sort by the JSON-position column
 * and copy every column back into a new item, parsing the JSON into a HashMap. Single-column
 * updates and category deletes address rows by ringtone id or category id. Because onUpgrade drops
 * and recreates the table, raising the version discards every stored row, favorites included.
 */
package com.landetor.ringtones.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landetor.ringtones.models.RecyclerAbstractItemModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.ringtones.models.RingtoneItem.RINGTONE_TYPE;
import com.landetor.ringtones.models.SearchedRingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * SQLiteOpenHelper opens the file lazily on the first getWritableDatabase call and caches that
 * connection, so the repeated getWritableDatabase calls below all work on the same database
 * object.
 */
public class RingtonesDatabase extends SQLiteOpenHelper {

     // All Static variables
        // Database Version
        private static final int DATABASE_VERSION = 7;
 
        // Database Name
        private static final String DATABASE_NAME = "ringtones_database";
 
        // Ringtones table name
        private static final String TABLE_RINGTONES = "ringtones_table";
 
        // Ringtones Table Columns names
        private static final String KEY_ID = "id";
        /**
         * Model-side ringtone id, separate from the KEY_ID row key. The schema does not make it
         * unique, so lookups and updates by this column affect every row that carries the id.
         */
        private static final String KEY_RINGTONE_ID = "ringtone_id";
        private static final String KEY_CATEGORY_ID = "category_id";
        /**
         * JSON of the name map, keyed by language code, for example {"en":"Bell","de":"Glocke"}.
         * It is read back as HashMap<String,String>.
         */
        private static final String KEY_RINGTONE_NAME_SERIALIZED_STRING = "ringtone_name_serialized_string";
        /**
         * Stored as 0 or 1 with a schema default of 0. Readers treat only 1 as true.
         */
        private static final String KEY_RINGTONE_FAVORITE = "ringtone_favorite";
        private static final String KEY_RINGTONE_DURRATION = "ringtone_durration";
        /**
         * Holds RINGTONE_TYPE.getValue(). Readers map the RESOURCE_TYPE value back to
         * RESOURCE_TYPE and every other value to LOCAL_PATH_TYPE.
         */
        private static final String KEY_RINGTONE_TYPE = "ringtone_type";
        private static final String KEY_SOUND_FILE_R_ID = "sound_file_r_id";
        private static final String KEY_SOUND_FILE_LOCAL_PATH = "sound_file_local_path";
        /**
         * Every list query here sorts ascending on this column, so it decides display order.
         * setJsonPositionInList changes it.
         */
        private static final String KEY_RINGTONE_JSON_POSITION_IN_LIST = "ringtone_json_position_in_list";
        private static final String KEY_RINGTONE_AUTHOR_NAME = "ringtone_author_name";
        private static final String KEY_RINGTONE_AUTHOR_LINK = "ringtone_author_link";
        private static final String KEY_SOUND_FILE_NAME = "ringtone_sound_file_name";
        private static final String KEY_RINGTONE_PRIVACY_POLICY_NAME = "ringtone_privacy_policy_name";
        private static final String KEY_RINGTONE_PRIVACY_POLICY_LINK = "ringtone_privacy_policy_link";
        //this is created for search, the search for serialized database is not possible with LIKE operator, so we create second column where we store the english ringtone name
        private static final String KEY_RINGTONE_NAME_FOR_SEARCH = "ringtone_name_for_search";

    /**
     * Written from isStreamRingtone() and read back as an int compared with 1.
     */
    private static final String KEY_STREAMING_RINGTONE = "streaming_ringtone";




    public RingtonesDatabase(Context context) {
        // SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file. If the
        // stored one is lower, it calls onUpgrade, which here throws the old table away.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
      
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // KEY_ID is declared INTEGER PRIMARY KEY, so SQLite assigns it as the rowid because
        // inserts never supply it. Reads fetch columns by name, so the column order here can
        // change without touching them.
        String CREATE_RINGTONES_TABLE = "CREATE TABLE " + TABLE_RINGTONES + "(" + KEY_ID
                + " INTEGER PRIMARY KEY," + KEY_RINGTONE_ID + " INTEGER,"+ KEY_CATEGORY_ID + " INTEGER," + KEY_RINGTONE_NAME_SERIALIZED_STRING + " TEXT,"
                + KEY_RINGTONE_FAVORITE + " INTEGER DEFAULT 0," +
                KEY_RINGTONE_DURRATION + " TEXT," + KEY_RINGTONE_TYPE + " INTEGER," + KEY_SOUND_FILE_LOCAL_PATH + " TEXT,"+ KEY_SOUND_FILE_R_ID + " INTEGER," +
                KEY_RINGTONE_JSON_POSITION_IN_LIST + " INTEGER," + KEY_RINGTONE_AUTHOR_NAME + " TEXT," + KEY_RINGTONE_AUTHOR_LINK + " TEXT," + KEY_RINGTONE_PRIVACY_POLICY_NAME + " TEXT," +
                KEY_SOUND_FILE_NAME + " TEXT," + KEY_RINGTONE_NAME_FOR_SEARCH + " TEXT," + KEY_RINGTONE_PRIVACY_POLICY_LINK + " TEXT,"+ KEY_STREAMING_RINGTONE + " INTEGER" + ")";

        // Runs when the file is first created, and again from onUpgrade after the drop.
        db.execSQL(CREATE_RINGTONES_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RINGTONES);
         
        // Create tables again
        onCreate(db);
    }


    /**
     * Removes only rows that match both the category and the type, so rows of another type in the
     * same category remain. ringtone_type must be non-null because getValue is called on it.
     */
    public void DeleteRingtonesFromcategory(int cat_id, RINGTONE_TYPE ringtone_type)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The category id is bound through the ? placeholder, while the type value is concatenated
        // as an integer. "==" is SQLite's equality operator.
        db.delete(TABLE_RINGTONES, KEY_CATEGORY_ID + " = ?" + " AND " + KEY_RINGTONE_TYPE + " == " + ringtone_type.getValue() ,
                new String[] { String.valueOf(cat_id) });
    }


    /**
     * Adds rows without removing or skipping existing ones. Inserting a ringtone that is already
     * stored gives a second row with the same ringtone_id.
     */
    public void InsertRingtonesInDatabase(Context ctx, ArrayList<RingtoneItem> ringtones)
    {
        // One transaction wraps all inserts so they commit together, which is much faster than
        // committing each row on its own. It also means a partial batch is not committed.
        getWritableDatabase().beginTransaction();

        Gson gson = new Gson();
        // With an empty list the transaction still begins and commits, inserting nothing.
        for(int i = 0 ; i < ringtones.size() ; i++)
        {
            ContentValues values = new ContentValues();
            values.put(KEY_RINGTONE_ID, ringtones.get(i).getRingtoneID());
            values.put(KEY_CATEGORY_ID, ringtones.get(i).getCategoryID());
            values.put(KEY_RINGTONE_DURRATION, ringtones.get(i).getRingtoneDurration());
            // The enum is stored as its integer value; see the reverse mapping in the read
            // methods.
            values.put(KEY_RINGTONE_TYPE, ringtones.get(i).getRingtone_type().getValue());
            values.put(KEY_SOUND_FILE_LOCAL_PATH, ringtones.get(i).getSoundFilePath());
            values.put(KEY_SOUND_FILE_R_ID, ringtones.get(i).getSoundFileRid());
            values.put(KEY_RINGTONE_JSON_POSITION_IN_LIST, ringtones.get(i).getRingtoneJsonPositionInList());
            values.put(KEY_RINGTONE_AUTHOR_NAME, ringtones.get(i).getAuthorName());
            values.put(KEY_RINGTONE_AUTHOR_LINK, ringtones.get(i).getAuthorUrl());
            values.put(KEY_RINGTONE_PRIVACY_POLICY_NAME,ringtones.get(i).getPrivacyPolicyName());
            values.put(KEY_RINGTONE_PRIVACY_POLICY_LINK,ringtones.get(i).getPrivacyPolicyLink());
            values.put(KEY_SOUND_FILE_NAME, ringtones.get(i).getSoundFileName());
            values.put(KEY_RINGTONE_FAVORITE, ringtones.get(i).isFavorite() ? 1 : 0);

            //we use serialized string here for fast insertion of many records, not sure if it is best way, but it works :)
            String serializedString = gson.toJson(ringtones.get(i).getRingtoneNameHashTable());
            // The whole map goes into one TEXT column, so one row per ringtone is enough for every
            // language.
            values.put(KEY_RINGTONE_NAME_SERIALIZED_STRING, serializedString);

            //this is added for search, the search for serialized database is not possible with LIKE operator, so we create second column where we will store searched ringtone in english
            String ringtoneNameForSearch = ringtones.get(i).getRingtoneName("en");
            // The English name is duplicated here so the search query can match it with LIKE
            // without going through the JSON.
            values.put(KEY_RINGTONE_NAME_FOR_SEARCH, ringtoneNameForSearch);

            values.put(KEY_STREAMING_RINGTONE,ringtones.get(i).isStreamRingtone());

            // Inserting Row
            getWritableDatabase().insert(TABLE_RINGTONES, null, values);

        }

        // Marks success so endTransaction commits. Without this call endTransaction rolls back
        // every insert in the batch.
        getWritableDatabase().setTransactionSuccessful();
        getWritableDatabase().endTransaction();

    }

    public boolean CheckIfRingtoneExists(int ringtone_id) throws SQLException {
        Cursor cursor = null;
        // Starting at -1 keeps the result false if the cursor yields no row.
        int count = -1;
        try {
            String query = " SELECT  COUNT(*) "
                    + " FROM " + TABLE_RINGTONES + " WHERE " + KEY_RINGTONE_ID + " = " + ringtone_id;

            // ringtone_id is an int, so the concatenated query contains only digits.
            cursor = getWritableDatabase().rawQuery(query, null);

            if (cursor.moveToFirst())
            {
                count = cursor.getInt(0);
            }
        } finally {
            // The finally block closes the cursor even when the query or the read throws, and the
            // null check covers a rawQuery that failed before assigning it.
            if (cursor != null) cursor.close();
        }
        // true when at least one row has this ringtone_id; duplicates still give true.
        return count > 0;
    }


    /**
     * loading all ringtones
     * */
    public ArrayList<RingtoneItem> ReturnAllRingtones() {

        // Returns an empty list when the table is empty.
        ArrayList<RingtoneItem> ringtonesList = new ArrayList<RingtoneItem>();

         String selectQuery = "SELECT  * FROM " + TABLE_RINGTONES + " ORDER BY " + KEY_RINGTONE_JSON_POSITION_IN_LIST + " ASC";

         SQLiteDatabase db = this.getWritableDatabase();
         Cursor cursor = db.rawQuery(selectQuery, null);
         // moveToFirst returns false on an empty result, so the do-while loop is skipped.
         if (cursor.moveToFirst()) {
                do {
                    RingtoneItem ringToneItem = new RingtoneItem();

                    // getColumnIndex looks columns up by name for each row.
                    ringToneItem.setRingtoneID( cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_ID)));


                    ringToneItem.setCategoryID( cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY_ID)));

                    ringToneItem.setRingtoneDurration( cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_DURRATION)));


                    // Only the RESOURCE_TYPE value is tested; any other stored value, including
                    // one from a newer type, becomes LOCAL_PATH_TYPE.
                    if(cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_TYPE)) == RINGTONE_TYPE.RESOURCE_TYPE.getValue())
                        ringToneItem.setRingtone_type(RINGTONE_TYPE.RESOURCE_TYPE);
                    else
                        ringToneItem.setRingtone_type(RINGTONE_TYPE.LOCAL_PATH_TYPE);


                    ringToneItem.setSoundFilePath( cursor.getString(cursor.getColumnIndex(KEY_SOUND_FILE_LOCAL_PATH)));

                    ringToneItem.setSoundFileRid( cursor.getInt(cursor.getColumnIndex(KEY_SOUND_FILE_R_ID)));

                    ringToneItem.setRingtoneJsonPositionInList( cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_JSON_POSITION_IN_LIST)));

                    // Any value other than 1 reads as not favorite.
                    ringToneItem.setFavorite(cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_FAVORITE)) == 1);

                    ringToneItem.setPrivacyPolicyName(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_NAME)));

                    ringToneItem.setPrivacyPolicyLink(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_LINK)));

                    ringToneItem.setSoundFileName(cursor.getString(cursor.getColumnIndex(KEY_SOUND_FILE_NAME)));

                    ringToneItem.setAuthorName(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_NAME)));

                    ringToneItem.setAuthorUrl(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_LINK)));

                    ringToneItem.setStreamRingtone(cursor.getInt(cursor.getColumnIndex(KEY_STREAMING_RINGTONE)) == 1);

                    String ringtoneNameHashMap_serialized_string =  cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_NAME_SERIALIZED_STRING));
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass captures HashMap<String, String> despite
                    // erasure, so Gson builds a map with String values rather than a generic one.
                    Type type = new TypeToken<HashMap<String, String>>(){}.getType();
                    // Gson returns null for a null column, which leaves the item's name map null.
                    HashMap<String,String> ringtoneNameHashMap = gson.fromJson(ringtoneNameHashMap_serialized_string, type);
                    ringToneItem.setRingtoneNameHashTable(ringtoneNameHashMap);


                    ringtonesList.add(ringToneItem);

                } while (cursor.moveToNext());
             }

        // Closing releases the cursor's window once every row has been copied into the list.
        cursor.close();
        // return  list
        return ringtonesList;

    }



    /**
     * loading ringtones from category, optionally only of given ringtone type
     * */
    public ArrayList<RecyclerAbstractItemModel> ReturnRingtonesFromCategory(int category_id, RINGTONE_TYPE ringtone_type) {

        // RingtoneItem objects are added to this list, so RingtoneItem is a
        // RecyclerAbstractItemModel subtype; the list type lets callers use it where that base
        // type is expected.
        ArrayList<RecyclerAbstractItemModel> ringtonesList = new ArrayList<>();



        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor;

        // A null type means no type filter: every ringtone of the category is returned. Otherwise
        // both the category id and type value are bound as strings, for example category 3 becomes
        // "3".
        if(ringtone_type == null)
            cursor = db.rawQuery("SELECT  * FROM " + TABLE_RINGTONES + " WHERE " + KEY_CATEGORY_ID + "=?" + " ORDER BY " + KEY_RINGTONE_JSON_POSITION_IN_LIST + " ASC",
                    new String[]{String.valueOf(category_id)});
        else
            cursor = db.rawQuery("SELECT  * FROM " + TABLE_RINGTONES + " WHERE " + KEY_CATEGORY_ID + "=?" + " AND " + KEY_RINGTONE_TYPE + "=?"
                            + " ORDER BY " + KEY_RINGTONE_JSON_POSITION_IN_LIST + " ASC",
                    new String[]{String.valueOf(category_id), String.valueOf(ringtone_type.getValue())});



        // Same row-to-item mapping as ReturnAllRingtones, including the two-way type rule and the
        // Gson parse of the name map.
        if (cursor.moveToFirst()) {
            do {

                RingtoneItem ringToneItem = new RingtoneItem();

                ringToneItem.setRingtoneID( cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_ID)));


                ringToneItem.setCategoryID( cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY_ID)));

                ringToneItem.setRingtoneDurration( cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_DURRATION)));


                if(cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_TYPE)) == RINGTONE_TYPE.RESOURCE_TYPE.getValue())
                    ringToneItem.setRingtone_type(RINGTONE_TYPE.RESOURCE_TYPE);
                else
                    ringToneItem.setRingtone_type(RINGTONE_TYPE.LOCAL_PATH_TYPE);


                ringToneItem.setSoundFilePath( cursor.getString(cursor.getColumnIndex(KEY_SOUND_FILE_LOCAL_PATH)));

                ringToneItem.setSoundFileRid( cursor.getInt(cursor.getColumnIndex(KEY_SOUND_FILE_R_ID)));

                ringToneItem.setRingtoneJsonPositionInList( cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_JSON_POSITION_IN_LIST)));

                ringToneItem.setFavorite(cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_FAVORITE)) == 1);

                ringToneItem.setPrivacyPolicyName(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_NAME)));

               ringToneItem.setPrivacyPolicyLink(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_LINK)));

                ringToneItem.setSoundFileName(cursor.getString(cursor.getColumnIndex(KEY_SOUND_FILE_NAME)));

                ringToneItem.setAuthorName(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_NAME)));

                ringToneItem.setAuthorUrl(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_LINK)));

                ringToneItem.setStreamRingtone(cursor.getInt(cursor.getColumnIndex(KEY_STREAMING_RINGTONE)) == 1);

                String ringtoneNameHashMap_serialized_string =  cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_NAME_SERIALIZED_STRING));
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, String>>(){}.getType();
                HashMap<String,String> ringtoneNameHashMap = gson.fromJson(ringtoneNameHashMap_serialized_string, type);
                ringToneItem.setRingtoneNameHashTable(ringtoneNameHashMap);

                // Adding ringtone to list
                ringtonesList.add(ringToneItem);
            } while (cursor.moveToNext());
        }

        // The cursor is closed before the list is returned, so callers hold only plain objects.
        cursor.close();

        // return ringtone list
        return ringtonesList;

    }


    /**
     * Updates the flag on every row with this ringtone_id. An unknown id updates nothing and
     * raises no error.
     */
    public void setFavorite(int ringtone_id, boolean favorite)
    {
        ContentValues values = new ContentValues();
        // Stored as 1 or 0 so the "=1" filter in GetAllFavorites matches it.
        values.put(KEY_RINGTONE_FAVORITE, favorite ? 1 : 0);
        getWritableDatabase().update(TABLE_RINGTONES, values, KEY_RINGTONE_ID + "=" + ringtone_id, null);
    }


    /**
     * Rewrites the sort key, so the next list query reflects the new order.
     */
    public void setJsonPositionInList(int ringtone_id, int position_in_list)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_RINGTONE_JSON_POSITION_IN_LIST, position_in_list);
        getWritableDatabase().update(TABLE_RINGTONES, values, KEY_RINGTONE_ID + "=" + ringtone_id, null);
    }


    /**
     * loading all favorite ringtones
     * */
    public ArrayList<RecyclerAbstractItemModel> GetAllFavorites() {

        // Returned as RecyclerAbstractItemModel, like ReturnRingtonesFromCategory, so the same
        // consumers can take either list.
        ArrayList<RecyclerAbstractItemModel> ringtone_list = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_RINGTONES + " where " + KEY_RINGTONE_FAVORITE + "=1"
                  +  " ORDER BY " + KEY_RINGTONE_JSON_POSITION_IN_LIST + " ASC";



        SQLiteDatabase db = this.getWritableDatabase();
        // The favorite filter is the literal 1, so only rows that setFavorite or an insert marked
        // true are returned.
        Cursor cursor = db.rawQuery(selectQuery, null);



        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Same row-to-item mapping as the other list queries.
            do {
                RingtoneItem ringToneItem = new RingtoneItem();

                ringToneItem.setRingtoneID( cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_ID)));


                ringToneItem.setCategoryID( cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY_ID)));

                ringToneItem.setRingtoneDurration( cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_DURRATION)));


                if(cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_TYPE)) == RINGTONE_TYPE.RESOURCE_TYPE.getValue())
                    ringToneItem.setRingtone_type(RINGTONE_TYPE.RESOURCE_TYPE);
                else
                    ringToneItem.setRingtone_type(RINGTONE_TYPE.LOCAL_PATH_TYPE);


                ringToneItem.setSoundFilePath( cursor.getString(cursor.getColumnIndex(KEY_SOUND_FILE_LOCAL_PATH)));

                ringToneItem.setSoundFileRid( cursor.getInt(cursor.getColumnIndex(KEY_SOUND_FILE_R_ID)));

                ringToneItem.setRingtoneJsonPositionInList( cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_JSON_POSITION_IN_LIST)));

                ringToneItem.setFavorite(cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_FAVORITE)) == 1);

                ringToneItem.setPrivacyPolicyName(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_NAME)));

                ringToneItem.setPrivacyPolicyLink(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_LINK)));

                ringToneItem.setSoundFileName(cursor.getString(cursor.getColumnIndex(KEY_SOUND_FILE_NAME)));

                ringToneItem.setAuthorName(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_NAME)));

                ringToneItem.setAuthorUrl(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_LINK)));

                ringToneItem.setStreamRingtone(cursor.getInt(cursor.getColumnIndex(KEY_STREAMING_RINGTONE)) == 1);


                String ringtoneNameHashMap_serialized_string =  cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_NAME_SERIALIZED_STRING));
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, String>>(){}.getType();
                HashMap<String,String> ringtoneNameHashMap = gson.fromJson(ringtoneNameHashMap_serialized_string, type);
                ringToneItem.setRingtoneNameHashTable(ringtoneNameHashMap);

                ringtone_list.add(ringToneItem);

            } while (cursor.moveToNext());
        }

        // With no favorites the loop is skipped and the empty list is still returned after
        // closing.
        cursor.close();



        // return  list
        return ringtone_list;

    }



    /**
     * Loading ringtones that contain search_term in their name in the app language
     * Ringtones found in this database come first, ringtones found in the search database are appended after them
     * */
    public ArrayList<SearchedRingtoneItem> ReturnAllRingtonesContainimgSerachTermInName(Context ctx, String search_term) {

        // The result type is SearchedRingtoneItem rather than RingtoneItem, and matches from the
        // search database are appended to this same list.
        ArrayList<SearchedRingtoneItem> searchedRingtonesList = new ArrayList<>();

        // Select All Query; the serialized names hold every language's name, the check below keeps
        // the ringtones whose name in the app language contains the term
        String selectQuery = "SELECT  * FROM " + TABLE_RINGTONES + " WHERE " + KEY_RINGTONE_NAME_FOR_SEARCH + " LIKE ?"
                 + " OR " + KEY_RINGTONE_NAME_SERIALIZED_STRING + " LIKE ?"
                 +  " ORDER BY " + KEY_RINGTONE_JSON_POSITION_IN_LIST + " ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        // The term is bound as a parameter, so quotes in it are not parsed as SQL, but % and _
        // still act as wildcards. Matching against the JSON column lets any language's name pass.
        // For example, the term "lock" matches {"en":"Bell","de":"Glocke"}, and the later check
        // then drops that row if the app language is en, because "Bell" does not contain it.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + search_term + "%", "%" + search_term + "%"});



        // Both the stored name and the term are lowercased with this same locale, so the contains
        // check below ignores case under the device's current rules.
        Locale locale = Utils.getCurrentLocale(ctx);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Same column mapping as the other queries, but filling a SearchedRingtoneItem.
                SearchedRingtoneItem ringToneItem = new SearchedRingtoneItem();

                ringToneItem.setRingtoneID( cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_ID)));


                ringToneItem.setCategoryID( cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY_ID)));

                ringToneItem.setRingtoneDurration( cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_DURRATION)));


                if(cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_TYPE)) == RINGTONE_TYPE.RESOURCE_TYPE.getValue())
                    ringToneItem.setRingtone_type(RINGTONE_TYPE.RESOURCE_TYPE);
                else
                    ringToneItem.setRingtone_type(RINGTONE_TYPE.LOCAL_PATH_TYPE);


                ringToneItem.setSoundFilePath( cursor.getString(cursor.getColumnIndex(KEY_SOUND_FILE_LOCAL_PATH)));

                ringToneItem.setSoundFileRid( cursor.getInt(cursor.getColumnIndex(KEY_SOUND_FILE_R_ID)));

                ringToneItem.setRingtoneJsonPositionInList( cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_JSON_POSITION_IN_LIST)));

                ringToneItem.setFavorite(cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_FAVORITE)) == 1);

                ringToneItem.setPrivacyPolicyName(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_NAME)));

                ringToneItem.setPrivacyPolicyLink(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_PRIVACY_POLICY_LINK)));

                ringToneItem.setSoundFileName(cursor.getString(cursor.getColumnIndex(KEY_SOUND_FILE_NAME)));

                ringToneItem.setAuthorName(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_NAME)));

                ringToneItem.setAuthorUrl(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_AUTHOR_LINK)));

                ringToneItem.setStreamRingtone(cursor.getInt(cursor.getColumnIndex(KEY_STREAMING_RINGTONE)) == 1);

                String ringtoneNameHashMap_serialized_string =  cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_NAME_SERIALIZED_STRING));
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, String>>(){}.getType();
                HashMap<String,String> ringtoneNameHashMap = gson.fromJson(ringtoneNameHashMap_serialized_string, type);
                // The map has to be set before the check below, which reads the app-language name
                // from it.
                ringToneItem.setRingtoneNameHashTable(ringtoneNameHashMap);

                // Adding ringtone to list
                if (ringToneItem.getRingtoneName(MainActivity.currentLocale_two_letter).toLowerCase(locale).contains(search_term.toLowerCase(locale)))
                    searchedRingtonesList.add(ringToneItem);

            } while (cursor.moveToNext());
        }

        //ringtones from categories that are not downloaded yet come from the search database
        ArrayList<SearchedRingtoneItem> searchDatabaseRingtones = AppClass.getRingtonesSearchDatabase()
                .ReturnAllRingtonesContainimgSerachTermInName(ctx, search_term);
        // The null check only guards a null return from the other lookup; an empty list adds
        // nothing.
        if (searchDatabaseRingtones != null) {
            // addAll keeps the other lookup's order after the local matches.
            searchedRingtonesList.addAll(searchDatabaseRingtones);
        }

        // The cursor is closed only after the second lookup, so it stays open during that call.
        cursor.close();
        // return ringtone list
        return searchedRingtonesList;
    }



}
