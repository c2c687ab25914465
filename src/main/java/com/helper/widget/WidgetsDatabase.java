package com.helper.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.landetor.ringtones.models.RingtoneItem;

/**
 * Keeps which ringtone each placed widget plays. The ringtone is stored whole as JSON, because its
 * parcel leaves out the category id the widget shows.
 */
public class WidgetsDatabase extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "widgets_database";
    private static final String TABLE_WIDGETS = "widgets_table";

    private static final String KEY_WIDGET_ID = "widget_id";
    private static final String KEY_RINGTONE_SERIALIZED_STRING = "ringtone_serialized_string";

    public WidgetsDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // widget_id is TEXT, so every lookup passes the id as the same decimal string.
        db.execSQL("CREATE TABLE " + TABLE_WIDGETS + "(" + KEY_WIDGET_ID + " TEXT PRIMARY KEY,"
                + KEY_RINGTONE_SERIALIZED_STRING + " TEXT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every widget's stored ringtone. Widgets then read an element whose
        // ringtone is null.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WIDGETS);
        onCreate(db);
    }

    /**
     * A widget that is configured again keeps one row: the old ringtone is replaced.
     */
    public void addDatabaseElement(DatabaseElement databaseElement) {
        ContentValues values = new ContentValues();
        values.put(KEY_WIDGET_ID, databaseElement.getWidgetId());
        values.put(KEY_RINGTONE_SERIALIZED_STRING, new Gson().toJson(databaseElement.getRingtoneItem()));
        // CONFLICT_REPLACE deletes the existing row for this widget_id and inserts the new one.
        getWritableDatabase().insertWithOnConflict(TABLE_WIDGETS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Never null: a widget without a row gets an element whose ringtone is null.
     */
    public DatabaseElement getDatabaseElement(int widgetId) {
        RingtoneItem ringtoneItem = null;
        Cursor cursor = getReadableDatabase().query(TABLE_WIDGETS, new String[]{KEY_RINGTONE_SERIALIZED_STRING},
                KEY_WIDGET_ID + " = ?", new String[]{Integer.toString(widgetId)}, null, null, null);
        if (cursor.moveToFirst()) {
            // A row holding null JSON gives a null ringtone, the same as no row.
            ringtoneItem = new Gson().fromJson(cursor.getString(0), RingtoneItem.class);
        }
        cursor.close();
        return new DatabaseElement(Integer.toString(widgetId), ringtoneItem);
    }

    public void deleteDatabaseElement(int widgetId) {
        // Deleting an id with no row changes nothing.
        getWritableDatabase().delete(TABLE_WIDGETS, KEY_WIDGET_ID + " = ?", new String[]{Integer.toString(widgetId)});
    }
}
