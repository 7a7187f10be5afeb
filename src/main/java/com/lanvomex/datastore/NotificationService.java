/*
 * Keeps push messages in a single SQLite table, notification, with an autoincrement id and title,
 * content and update_time text. Each method opens the database, does one insert, count, query or
 * delete, and then closes the helper again, so no connection stays open between calls. getInstance
 * builds a new helper on every call, bound to the application context so that no activity is held.
 */
package com.lanvomex.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored push messages, in SQLite.
 */
public class NotificationService extends SQLiteOpenHelper {

    private NotificationService(Context context) {
        super(context.getApplicationContext(), "notification.db", null, 1);
    }

    public static NotificationService getInstance(Context context) {
        return new NotificationService(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, update_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(String title, String content, String updateTime) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", content);
        values.put("update_time", updateTime);
        getWritableDatabase().insert("notification", null, values);
        close();
    }

    public int getCount() {
        int count = (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "notification");
        close();
        return count;
    }

    /**
     * Page `page` (from 1) of `pageLength` messages, newest first; a non-empty id gives only that
     * message.
     */
    public List<XGNotification> getScrollData(int page, int pageLength, String id) {
        List<XGNotification> list = new ArrayList<>();
        boolean one = id != null && !id.isEmpty();
        // The limit string is "offset,count": page 2 with pageLength 10 gives "10,10", which is
        // rows 11 to 20. update_time sorts in date order as the yyyy-MM-dd HH:mm:ss text that
        // MyMessageIntentService writes, and id DESC orders messages stored in the same second.
        Cursor cursor = getReadableDatabase().query("notification", null, one ? "id = ?" : null,
                one ? new String[]{id} : null, null, null, "update_time DESC, id DESC",
                (page - 1) * pageLength + "," + pageLength);
        while (cursor.moveToNext()) {
            // The column indexes follow the CREATE TABLE order: id, title, content, update_time.
            list.add(new XGNotification(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        close();
        return list;
    }

    public void delete(int id) {
        getWritableDatabase().delete("notification", "id = ?", new String[]{String.valueOf(id)});
        close();
    }

    public void deleteAll() {
        getWritableDatabase().delete("notification", null, null);
        close();
    }
}
