package com.lanvomex.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The host and account lists in SQLite. Rows come back as maps keyed by their column names.
 */
public class DBhelp extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public DBhelp(Context context) {
        super(context, "netsearch.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TableName.tbl_url_history + " (urlName TEXT, url TEXT)");
        db.execSQL("CREATE TABLE " + TableName.tbl_account_history + " (titleName TEXT, account TEXT, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDatabase() {
        db = getWritableDatabase();
    }

    public void closeDatabase() {
        close();
        db = null;
    }

    /** Host rows (urlName, url) that match the selection; null selects them all. */
    public ArrayList<Map<String, Object>> query_table(String table, String selection, String[] selectionArgs) {
        ArrayList<Map<String, Object>> rows = new ArrayList<>();
        Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            Map<String, Object> row = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }

    /** Account rows (titleName, account, password) that match the selection. */
    public ArrayList<Map<String, Object>> query_table2(String table, String selection, String[] selectionArgs) {
        return query_table(table, selection, selectionArgs);
    }

    /**
     * Inserts values unless a row matches where/whereArgs: -10 then, the new row's id when
     * inserted, a negative number on failure.
     */
    public long insert_table(String table, String where, String[] whereArgs, Map<String, Object> values) {
        try {
            if (!query_table(table, where, whereArgs).isEmpty()) {
                return -10;
            }
            ContentValues contentValues = new ContentValues();
            for (Map.Entry<String, Object> value : values.entrySet()) {
                contentValues.put(value.getKey(), String.valueOf(value.getValue()));
            }
            return db.insert(table, null, contentValues);
        } catch (RuntimeException e) {
            Log.e("DBhelp", "insert into " + table, e);
            return -1;
        }
    }

    /** insert_table for account rows. */
    public long insert_table2(String table, String where, String[] whereArgs, Map<String, Object> values) {
        return insert_table(table, where, whereArgs, values);
    }

    /** The number of rows removed, negative on failure. */
    public long delete_table_row(String table, String where, String[] whereArgs) {
        try {
            return db.delete(table, where, whereArgs);
        } catch (RuntimeException e) {
            Log.e("DBhelp", "delete from " + table, e);
            return -1;
        }
    }
}
