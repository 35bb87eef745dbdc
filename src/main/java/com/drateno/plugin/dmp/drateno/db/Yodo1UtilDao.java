/*
 * Buffers analytics records in SQLite until they are handled. add appends a row,
 * queryAllAnalyticsInfo reads every row oldest first, and deleteFirst or deleteALL removes rows.
 * Deleting by count removes only the lowest ids, so rows added after a read survive. COLUMNS fixes
 * the column order that table creation, insert and the index-based reads all share.
 */
package com.drateno.plugin.dmp.drateno.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateno.plugin.dmp.drateno.constants.AnalyticsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Local buffer of analytics records waiting for upload: one table, one row per AnalyticsInfo, read
 * back in the order they were added.
 */
public class Yodo1UtilDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "drateno_analytics.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "analytics_info";
    /**
     * This order must match the values array in add and the cursor indexes 0 to 17 in
     * queryAllAnalyticsInfo. A new column needs all three changed and DB_VERSION raised, since
     * onCreate runs only for a new database.
     */
    private static final String[] COLUMNS = {"event_type", "session_id", "timestamp", "channel",
            "device_id", "client_version", "os", "network", "os_version", "phone_version",
            "device_name", "bundle_id", "gaid", "android_id", "imei", "terminal", "event_id",
            "event_data"};

    public Yodo1UtilDao(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT _id records insert order and never reuses ids; the ordered read and
        // deleteFirst rely on it.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : COLUMNS) {
            sql.append(", ").append(column).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every buffered row rather than moving it over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void add(AnalyticsInfo info) {
        // Must follow COLUMNS one for one: values[i] goes into COLUMNS[i].
        String[] values = {info.getEventType(), info.getSessionId(), info.getTimestamp(),
                info.getChannel(), info.getDeviceId(), info.getClientVersion(), info.getOs(),
                info.getNetwork(), info.getOsVersion(), info.getPhoneVersion(), info.getDeviceName(),
                info.getBundleId(), info.getGaid(), info.getAndroidId(), info.getImei(),
                info.getTerminal(), info.getEventId(), info.getEventData()};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            // A null field is stored as SQL NULL.
            row.put(COLUMNS[i], values[i]);
        }
        getWritableDatabase().insert(TABLE, null, row);
    }

    public List<AnalyticsInfo> queryAllAnalyticsInfo() {
        List<AnalyticsInfo> infos = new ArrayList<AnalyticsInfo>();
        // Selects only COLUMNS, not _id, so cursor index i is COLUMNS[i], sorted by _id ascending.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                AnalyticsInfo info = new AnalyticsInfo();
                info.setEventType(cursor.getString(0));
                info.setSessionId(cursor.getString(1));
                info.setTimestamp(cursor.getString(2));
                info.setChannel(cursor.getString(3));
                info.setDeviceId(cursor.getString(4));
                info.setClientVersion(cursor.getString(5));
                info.setOs(cursor.getString(6));
                info.setNetwork(cursor.getString(7));
                info.setOsVersion(cursor.getString(8));
                info.setPhoneVersion(cursor.getString(9));
                info.setDeviceName(cursor.getString(10));
                info.setBundleId(cursor.getString(11));
                info.setGaid(cursor.getString(12));
                info.setAndroidId(cursor.getString(13));
                info.setImei(cursor.getString(14));
                info.setTerminal(cursor.getString(15));
                info.setEventId(cursor.getString(16));
                info.setEventData(cursor.getString(17));
                infos.add(info);
            }
        } finally {
            // Closed in finally, so the cursor is released even if a read throws.
            cursor.close();
        }
        return infos;
    }

    public long getLines() {
        // Counts rows without loading them.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    public void deleteALL() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /** Deletes the oldest count rows: the ones a query read before later rows were added. */
    public void deleteFirst(int count) {
        // With rows 4, 5 and 6 read and row 7 added later, deleteFirst(3) removes 4 to 6 and keeps
        // 7. In SQLite, 0 deletes nothing and a negative limit deletes every row.
        getWritableDatabase().delete(TABLE, "_id IN (SELECT _id FROM " + TABLE + " ORDER BY _id LIMIT ?)",
                new String[]{String.valueOf(count)});
    }

    public void getClose() {
        // Closes the open database; a later getReadableDatabase or getWritableDatabase opens it
        // again.
        close();
    }
}
