/*
 * Keeps history rows of name and type in one table, which a private SQLiteOpenHelper creates and
 * drops and recreates on a version change. The db field is set only between open() and close(),
 * and every data method uses it directly, so open() must come first. Newness comes from the
 * AUTOINCREMENT _id: a re-insert gets a higher id, and queries sort on it.
 */
package com.dorrolix.zhubao.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history in SQLite. open() before use, close() when done. A keyword searched again
 * moves to the top instead of being stored twice.
 */
public class DBManager {

    private static final String DB_NAME = "search_history.db";
    /**
     * Raising this runs onUpgrade on existing installs, which drops the table and so erases all
     * stored history.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "history";

    private final DBHelper helper;
    private SQLiteDatabase db;

    public DBManager(Context context) {
        helper = new DBHelper(context.getApplicationContext());
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
        db = null;
    }

    public void insert(Historys history) {
        // Delete and insert run in one transaction, so a failure between them leaves the old row
        // in place instead of losing the keyword.
        db.beginTransaction();
        try {
            db.delete(TABLE, "name = ? AND type = ?", new String[]{history.name, history.type});
            ContentValues values = new ContentValues();
            values.put("name", history.name);
            values.put("type", history.type);
            // AUTOINCREMENT gives an id above any ever used, which puts this row first in
            // queryDataByType. Example: rows 1 "ring" and 2 "gold"; inserting "ring" again deletes
            // id 1 and adds id 3, so the order becomes ring, gold.
            history.id = db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @return the rows of one type, newest first
     */
    public List<Historys> queryDataByType(String type) {
        List<Historys> list = new ArrayList<>();
        // The indexes 0, 1 and 2 read below follow this projection's order.
        Cursor cursor = db.query(TABLE, new String[]{"_id", "name", "type"}, "type = ?", new String[]{type},
                null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                Historys history = new Historys();
                history.id = cursor.getLong(0);
                history.name = cursor.getString(1);
                history.type = cursor.getString(2);
                list.add(history);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteAllData() {
        db.delete(TABLE, null, null);
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, type TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
