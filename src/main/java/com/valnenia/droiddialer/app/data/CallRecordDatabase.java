/*
 * Keeps recorded calls in an SQLite table named records, reached through one shared helper that
 * getInstance builds on the application context. CallRecord objects carry their columns as
 * ContentValues. readRecord copies a cursor row into one, saveRecord inserts or updates it
 * depending on its isNew flag, and deleteRecord removes both the row and the recording file it
 * points to. Each public data method is synchronized, opens the database itself and closes it in a
 * finally block, so no handle stays open between calls.
 */
package com.valnenia.droiddialer.app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

public class CallRecordDatabase extends SQLiteOpenHelper {

    public static String DATABASE_NAME = "callRecorder";
    public static int DATABASE_VERSION = 1;

    public static String TABLE_RECORDS = "records";
    public static String COLUMN_ID = "_id";
    public static String COLUMN_PHONE_NUMBER = "phone_number";

    public static String COLUMN_OUTGOING = "outgoing";
    public static String COLUMN_START_DATE_TIME = "start_date_time";
    public static String COLUMN_END_DATE_TIME = "end_date_time";
    public static String COLUMN_PATH = "path_to_recording";
    public static String COLUMN_KEEP = "keep";
    public static String COLUMN_BACKUP_STATE = "backup_state";
    public static String COLUMN_MAKE_FAVOURITE = "make_favourite";

    /**
     * Flags such as outgoing and keep are stored as INTEGER 0 or 1, since SQLite has no separate
     * boolean type.
     */
    String CREATE_RECORDS_TABLE = "CREATE TABLE " + TABLE_RECORDS + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_PHONE_NUMBER + " TEXT, "
            + COLUMN_OUTGOING + " INTEGER, "
            + COLUMN_START_DATE_TIME + " INTEGER, "
            + COLUMN_END_DATE_TIME + " INTEGER, "
            + COLUMN_PATH + " TEXT, "
            + COLUMN_KEEP + " INTEGER DEFAULT 0, "
            + COLUMN_BACKUP_STATE + " INTEGER DEFAULT 0 , "
            + COLUMN_MAKE_FAVOURITE + " INTEGER DEFAULT 0"
            + ")";

    public static String CREATE_WHITELIST_TABLE =
            "CREATE TABLE whitelist( " +
                    "_id INTEGER PRIMARY KEY, " +
                    "contact_id TEXT, " +
                    "record INTEGER " +
                    ")";

    private static CallRecordDatabase instance;

    /**
     * Synchronized so two threads cannot each build a helper; holding the application context
     * keeps no Activity alive.
     */
    public static synchronized CallRecordDatabase getInstance(final Context pContext) {

        if (instance == null)
            instance = new CallRecordDatabase(pContext.getApplicationContext());
        return instance;
    }

    private CallRecordDatabase(final Context pContext) {
        super(pContext, CallRecordDatabase.DATABASE_NAME, null, CallRecordDatabase.DATABASE_VERSION);
    }


    /**
     * Runs only when the database file is first created. Each table gets its own try, so a failure
     * creating one still lets the other be created.
     */
    @Override
    public synchronized void onCreate(final SQLiteDatabase pDb) {
        
        try {
            pDb.execSQL(CREATE_RECORDS_TABLE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            pDb.execSQL(CREATE_WHITELIST_TABLE);
        }catch (SQLException e1){
            e1.printStackTrace();
        }
    }

    @Override
    public synchronized void onUpgrade(final SQLiteDatabase pDb, final int pOldVersion, final int pNewVersion) {

    }

    /**
     * Copies every column of the cursor's current row into a new CallRecord and marks it as not
     * new, so a later save updates this row instead of inserting a copy. The caller must already
     * have moved the cursor onto a row.
     */
    private CallRecord readRecord(Cursor cursor) {
        CallRecord record = new CallRecord();

        record.isNew = false;

        int idIndex = cursor.getColumnIndex(COLUMN_ID);
        int id = cursor.getInt(idIndex);
        record.getValues().put(COLUMN_ID, id);

        int phoneNumberIndex = cursor.getColumnIndex(COLUMN_PHONE_NUMBER);
        String pn = cursor.getString(phoneNumberIndex);
        record.getValues().put(COLUMN_PHONE_NUMBER, pn);

        int outgoingIndex = cursor.getColumnIndex(COLUMN_OUTGOING);
        int outGoing = cursor.getInt(outgoingIndex);
        record.getValues().put(COLUMN_OUTGOING, outGoing);

        int startDateTimeIndex = cursor.getColumnIndex(COLUMN_START_DATE_TIME);
        long startDateTime = cursor.getLong(startDateTimeIndex);
        record.getValues().put(COLUMN_START_DATE_TIME, startDateTime);

        int endDataTimeIndex = cursor.getColumnIndex(COLUMN_END_DATE_TIME);
        long endDataTime = cursor.getLong(endDataTimeIndex);
        record.getValues().put(COLUMN_END_DATE_TIME, endDataTime);

        int pathIndex = cursor.getColumnIndex(COLUMN_PATH);
        String path = cursor.getString(pathIndex);
        record.getValues().put(COLUMN_PATH, path);

        // keep, backup_state and make_favourite come back as 0 or 1 ints, not Booleans.
        int keepIndex = cursor.getColumnIndex(COLUMN_KEEP);
        record.getValues().put(COLUMN_KEEP, cursor.getInt(keepIndex));

        int backupIndex = cursor.getColumnIndex(COLUMN_BACKUP_STATE);
        record.getValues().put(COLUMN_BACKUP_STATE, cursor.getInt(backupIndex));

        int mFavoriteIndex = cursor.getColumnIndex(COLUMN_MAKE_FAVOURITE);
        record.getValues().put(COLUMN_MAKE_FAVOURITE, cursor.getInt(mFavoriteIndex));

        return record;
    }


    /**
     * Returns null when no row has this id.
     */
    public synchronized CallRecord getRecord(int id) {
        CallRecord r = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor c = db.rawQuery("select * from " + CallRecordDatabase.TABLE_RECORDS + " where " + CallRecordDatabase.COLUMN_ID + "=" + id, null);
            if (c.moveToFirst()) {
                r = readRecord(c);
            }
            c.close();
        } finally {
            db.close();
        }
        return r;
    }

    public synchronized ArrayList<CallRecord> getAllRecords() {

        ArrayList<CallRecord> records = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;

        try {
            // Newest calls come first, ordered by start time in milliseconds.
            cursor = db.rawQuery("select * from " + TABLE_RECORDS + " ORDER BY " + COLUMN_START_DATE_TIME + " DESC", null);

            // On an empty table moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                records.add(readRecord(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } finally {
            db.close();
        }

        return records;
    }

    /**
     * Returns false only when an exception is thrown; otherwise a new record is inserted and an
     * existing one is updated by its id.
     */
    public synchronized boolean saveRecord(CallRecord pRecord) {

        boolean result = false;

        SQLiteDatabase db = getWritableDatabase();

        try {
            if (pRecord.isNew) {
                long id = db.insert(TABLE_RECORDS, null, pRecord.getValues());
                // Writes the row id back so getId works after an insert, and the next save updates
                // that row.
                pRecord.getValues().put(COLUMN_ID, id);
                pRecord.isNew = false;
                result = true;
            } else {
                // Writes every column in the record's values to the row whose _id equals its id,
                // so unchanged fields are written back as they are.
                db.update(TABLE_RECORDS, pRecord.getValues(), COLUMN_ID + "=" + pRecord.getId(), null);
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.close();
        }

        return result;
    }


    /**
     * Looks the row up first so the recording file can be removed before the row; an unknown id
     * changes nothing.
     */
    public synchronized void deleteRecord(int pId) {

        SQLiteDatabase db = getReadableDatabase();

        try {
            Cursor c = db.rawQuery("select * from " + CallRecordDatabase.TABLE_RECORDS + " where " + CallRecordDatabase.COLUMN_ID + "=" + pId, null);
            if (c.moveToFirst()) {
                CallRecord r = readRecord(c);
                String path = r.getPathToRecording();
                if (path != null) {
                    // A failure deleting the file is ignored, so the row is still removed.
                    try {
                        new File(path).delete();
                    } catch (Exception e) {
                    }
                }
                db.execSQL("Delete from " + CallRecordDatabase.TABLE_RECORDS + " where " + CallRecordDatabase.COLUMN_ID + "=" + pId);
            }
            c.close();
        } finally {
            db.close();
        }
    }
}
