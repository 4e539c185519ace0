/*
 * Keeps string values by key in one SQLite table, behind a process-wide helper created lazily.
 * init only records the application context; the first getInstance builds the helper from whatever
 * context was recorded then, so init must run before that call, and a later init does not change
 * the instance already built. getValue, putValue and removeValue each open the database through
 * the helper and work on one row, matched by key.
 */
package com.sysaren.linkme.lib.biscms.forbidden.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Disk level of the CMS cache: one table of key and raw JSON value. The app calls init once at
 * start, before the first getInstance.
 */
public class ConfigStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "biscms_config.db";
    private static final String TABLE = "config";

    private static Context appContext;
    private static ConfigStore instance;

    public static void init(Context context) {
        // Storing the application context keeps this static field from holding a shorter-lived
        // context passed in by the caller.
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads calling at once cannot each build a separate helper.
     */
    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore(appContext);
        }
        return instance;
    }

    private ConfigStore(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key keeps one row per key, which the replace-on-conflict insert in putValue
        // relies on.
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns null for a missing key.
     */
    public String getValue(String key) {
        // The key is bound as an argument, and try-with-resources closes the cursor on every path.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"value"}, "key=?",
                new String[]{key}, null, null, null)) {
            // A missing key gives no row and so null, and a row whose value is NULL also gives
            // null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void putValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // On a clash with an existing key, the old row is replaced, so putValue both inserts and
        // updates.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeValue(String key) {
        // Deleting a key that has no row changes nothing.
        getWritableDatabase().delete(TABLE, "key=?", new String[]{key});
    }
}
