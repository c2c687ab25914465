package com.landetor.ringtones.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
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
 * This database is used for storing RingtonesItems in sqlLite database so we can later on
 * quickly search for some ringtones, because we can't search on serialized string of data in RingtoneDatabase.
 * So this is second database that stores basic info for ringtones.
 * Its content is deleted and re-populated on every insert.
 */
public class RingtonesSearchDatabase extends SQLiteOpenHelper {


    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 6;

    // Database Name
    private static final String DATABASE_NAME = "ringtones_search_database";

    // Ringtones table name
    private static final String TABLE_RINGTONES = "ringtones_table";

    // Ringtones Table Columns names
    private static final String KEY_ID = "id";

    /**
     * No ringtone id, type, path, author or favorite column exists here, so items built from this
     * table carry only category, duration, position and names.
     */
    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_RINGTONE_NAME_SERIALIZED_STRING = "ringtone_name_serialized_string";
    private static final String KEY_RINGTONE_DURRATION = "ringtone_durration";
    private static final String KEY_RINGTONE_JSON_POSITION_IN_LIST = "ringtone_json_position_in_list";

    //this is created for search, the search for serialized database is not possible with LIKE operator, so we create second column where we store the english ringtone name
    private static final String KEY_RINGTONE_NAME_FOR_SEARCH = "ringtone_name_for_search";


    public RingtonesSearchDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_RINGTONES_TABLE = "CREATE TABLE " + TABLE_RINGTONES + "(" + KEY_ID
                + " INTEGER PRIMARY KEY," + KEY_CATEGORY_ID + " INTEGER," + KEY_RINGTONE_NAME_SERIALIZED_STRING + " TEXT," +
                KEY_RINGTONE_NAME_FOR_SEARCH + " TEXT," +
                KEY_RINGTONE_DURRATION + " TEXT," +
                KEY_RINGTONE_JSON_POSITION_IN_LIST + " INTEGER" + ")";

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


    //returns true only if the table exists and has at least one row
    public boolean doesTableExist() {
        // Any exception, such as a missing table, reports false, the same as an empty table.
        boolean tableExist = false;


        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            String select = "SELECT count(*) FROM " +  TABLE_RINGTONES;

            Cursor cursor = db.rawQuery(select,null);


            cursor.moveToFirst();
            if(cursor.getInt(0) > 0) {
                tableExist = true;
            }

            cursor.close();

        }
        catch (Exception e){
        }
        return tableExist;
    }

    //we delete all search ringtones
    private void deleteAllSearchRingtones() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause removes every row, so only the next insert's list remains
        // searchable.
        db.delete(TABLE_RINGTONES, null, null);
    }


    //here we add ringtones so user can search through them
    public void InsertRingtonesInDatabase(Context ctx, ArrayList<RingtoneItem> ringtones) {

        //we delete all entries from database firstly
        this.deleteAllSearchRingtones();

        //now insert them
        getWritableDatabase().beginTransaction();

        Gson gson = new Gson();
        // Each call rebuilds the whole table, so the list passed in must be the full set of
        // searchable ringtones, not an increment.
        for (int i = 0; i < ringtones.size(); i++) {
            ContentValues values = new ContentValues();

            values.put(KEY_CATEGORY_ID, ringtones.get(i).getCategoryID());
            values.put(KEY_RINGTONE_DURRATION, ringtones.get(i).getRingtoneDurration());
            values.put(KEY_RINGTONE_JSON_POSITION_IN_LIST, ringtones.get(i).getRingtoneJsonPositionInList());


            //we use serialized string here for fast insertion of many records, not sure if it is best way, but it works :)
            String serializedString = gson.toJson(ringtones.get(i).getRingtoneNameHashTable());
            values.put(KEY_RINGTONE_NAME_SERIALIZED_STRING, serializedString);

            //this is added for search, the search for serialized database is not possible with LIKE operator, so we create second column where we will store searched ringtone in english
            String ringtoneNameForSearch = ringtones.get(i).getRingtoneName("en");
            values.put(KEY_RINGTONE_NAME_FOR_SEARCH, ringtoneNameForSearch);

            // Inserting Row
            getWritableDatabase().insert(TABLE_RINGTONES, null, values);

        }


        getWritableDatabase().setTransactionSuccessful();
        getWritableDatabase().endTransaction();

    }

    //here we return all ringtones from not downloaded categories whose name contains search_term
    public ArrayList<SearchedRingtoneItem> ReturnAllRingtonesContainimgSerachTermInName(Context ctx, String search_term) {

        //all ringtones that search term is contained in their name
        ArrayList<SearchedRingtoneItem> searchedRingtonesList = new ArrayList<>();

        // Select All Query; the serialized names hold every language's name, so a term from the
        // app language's name passes too, and the check below keeps only those
        String selectQuery = "SELECT  * FROM " + TABLE_RINGTONES + " WHERE " + KEY_RINGTONE_NAME_FOR_SEARCH + " LIKE ?"
                + " OR " + KEY_RINGTONE_NAME_SERIALIZED_STRING + " LIKE ?"
                +  " ORDER BY " + KEY_RINGTONE_JSON_POSITION_IN_LIST + " ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + search_term + "%", "%" + search_term + "%"});

        // One Gson instance decodes every row.
        Gson gson = new Gson();

        Locale locale = Utils.getCurrentLocale(ctx);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SearchedRingtoneItem ringToneItem = new SearchedRingtoneItem();
                ringToneItem.setCategoryID(cursor.getInt(cursor.getColumnIndex(KEY_CATEGORY_ID)));
                ringToneItem.setRingtoneDurration(cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_DURRATION)));
                ringToneItem.setRingtoneJsonPositionInList(cursor.getInt(cursor.getColumnIndex(KEY_RINGTONE_JSON_POSITION_IN_LIST)));
                //we need set ringtoneNameHashTable so we can search in search_term and also get ringtone name in app language
                String ringtoneNameHashMap_serialized_string = cursor.getString(cursor.getColumnIndex(KEY_RINGTONE_NAME_SERIALIZED_STRING));
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                HashMap<String, String> ringtoneNameHashMap = gson.fromJson(ringtoneNameHashMap_serialized_string, type);
                ringToneItem.setRingtoneNameHashTable(ringtoneNameHashMap);


                //first we do check if 2 letter code of currently selected ringtone contains specified search term
                //this is necessary because it is possible that search term is contained in some other language, but when we change app locale, it should not be searchable anymore
                if(ringToneItem.getRingtoneName(MainActivity.currentLocale_two_letter).toLowerCase(locale).contains(search_term.toLowerCase(locale)))
                {
                    // The category is found by its id in the map from Utils. Matches whose
                    // category is downloaded and done unzipping are dropped, because the main
                    // database returns those itself.
                    CategoryModel category = Utils.ReturnFinalHashMapCategories(AppClass.getAppContext()).get(ringToneItem.getCategoryID());
                    if(!category.isDownloaded() || category.isCategoryUnziping() )
                    {
                        //this category is not downloaded yet (or is still unzipping), so the ringtone is not in the local ringtones database
                        ringToneItem.setFromDownloadedCategory(false);
                        // Adding ringtone to list
                        searchedRingtonesList.add(ringToneItem);
                    }

                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return ringtone list
        return searchedRingtonesList;
    }

}
