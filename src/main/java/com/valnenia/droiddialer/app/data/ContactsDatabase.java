/*
 * Keeps a list of phone numbers in a contacts table, plus a records table of number and start
 * time, in its own SQLite database behind a shared helper. Contact and RecordEntry hold their
 * columns as ContentValues; readContact builds a Contact from a cursor row, and the save methods
 * insert or update according to each object's isNew flag. The synchronized read, save and delete
 * methods open the database and close it in a finally block. getContactsCursor does not: it hands
 * the open cursor to its caller.
 */
package com.valnenia.droiddialer.app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ContactsDatabase extends SQLiteOpenHelper {

    public static int DATABASE_VERSION = 1;
    public static String DATABASE_NAME = "contactsManager";

    public static String TABLE_CONTACTS = "contacts";
    public static String COLUMN_ID = "_id";
    public static String COLUMN_PHONE_NUMBER = "phone_number";

    /**
     * A different table from CallRecordDatabase's records table, since it lives in the
     * contactsManager database file.
     */
    public static String TABLE_RECORDS = "records";
    public static String COLUMN_RECORD_ID = "_id";
    public static String COLUMN_RECORD_PHONE_NUMBER = "phone_number";
    public static String COLUMN_RECORD_START_DATE_TIME = "start_date_time";

    /**
     * saveContact reports false when a null or duplicate phone_number breaks this constraint.
     */
    String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_PHONE_NUMBER + " TEXT not null unique" + ")";

    String CREATE_RECORDS_TABLE = "CREATE TABLE " + TABLE_RECORDS + "("
            + COLUMN_RECORD_ID + " INTEGER PRIMARY KEY, " + COLUMN_RECORD_PHONE_NUMBER + " TEXT, " + COLUMN_RECORD_START_DATE_TIME + " INTEGER" + ")";

    private static ContactsDatabase instance;

    /**
     * The first call fixes the instance; using the application context avoids holding an Activity.
     */
    public static synchronized ContactsDatabase getInstance(final Context pContext) {

        if (instance == null)
            instance = new ContactsDatabase(pContext.getApplicationContext());
        return instance;
    }

    public ContactsDatabase(final Context pContext) {
        super(pContext, ContactsDatabase.DATABASE_NAME, null, ContactsDatabase.DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase pDb) {

        try {
            pDb.execSQL(CREATE_CONTACTS_TABLE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            pDb.execSQL(CREATE_RECORDS_TABLE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reruns the create statements. A table that already exists makes execSQL throw, which
     * onCreate catches, so existing rows stay as they are.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase pDb, final int pOldVersion, final int pNewVersion) {

        onCreate(pDb);
    }

    /**
     * Copies _id and phone_number from the current row and marks the Contact as not new, so saving
     * it again updates that row.
     */
    private Contact readContact(Cursor cursor) {
        Contact contact = new Contact();

        contact.isNew = false;

        int idIndex = cursor.getColumnIndex(COLUMN_ID);
        int id = cursor.getInt(idIndex);
        contact.getValues().put(COLUMN_ID, id);

        int phoneNumberIndex = cursor.getColumnIndex(COLUMN_PHONE_NUMBER);
        String pn = cursor.getString(phoneNumberIndex);
        contact.getValues().put(COLUMN_PHONE_NUMBER, pn);

        return contact;
    }

    public synchronized ArrayList<Contact> getAllContacts() {

        ArrayList<Contact> contacts = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;

        try {
            cursor = db.rawQuery("select * from " + TABLE_CONTACTS, null);

            // An empty table leaves the cursor after the last row at once, giving an empty list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                contacts.add(readContact(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } finally {
            db.close();
        }

        return contacts;
    }

    public synchronized boolean saveContact(Contact pContact) {

        boolean result = false;

        SQLiteDatabase db = getWritableDatabase();

        try {
            if (pContact.isNew) {
                // insertOrThrow makes a constraint failure throw instead of returning -1, so the
                // catch turns it into a false result.
                long id = db.insertOrThrow(TABLE_CONTACTS, null, pContact.getValues());
                pContact.getValues().put(COLUMN_ID, id);
                pContact.isNew = false;
                result = true;
            } else {
                db.update(TABLE_CONTACTS, pContact.getValues(), COLUMN_ID + "=" + pContact.getId(), null);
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
     * Stores a RecordEntry in this database's records table and, after an insert, writes the new
     * row id back into its values.
     */
    public synchronized boolean saveRecord(RecordEntry pRecord) {

        boolean result = false;

        SQLiteDatabase db = getWritableDatabase();

        try {
            if (pRecord.isNew) {
                long id = db.insert(TABLE_RECORDS, null, pRecord.getValues());
                pRecord.getValues().put(COLUMN_RECORD_ID, id);
                result = true;
            } else {
                db.update(TABLE_RECORDS, pRecord.getValues(), COLUMN_RECORD_ID + "=" + pRecord.getId(), null);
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
     * Checks that the row exists before deleting it; an unknown id leaves the table unchanged.
     */
    public synchronized void deleteContact(int pId) {

        SQLiteDatabase db = getReadableDatabase();

        try {
            Cursor c = db.rawQuery("select * from " + TABLE_CONTACTS + " where " + COLUMN_ID + "=" + pId, null);
            if (c.moveToFirst()) {
                db.execSQL("Delete from " + TABLE_CONTACTS + " where " + COLUMN_ID + "=" + pId);
            }
            c.close();
        } finally {
            db.close();
        }
    }

    /**
     * The database is left open because the returned cursor reads from it; the caller must close
     * the cursor.
     */
    public Cursor getContactsCursor() {

        return getReadableDatabase().query(TABLE_CONTACTS, new String[]{COLUMN_ID, COLUMN_PHONE_NUMBER},
                null, null, null, null, null);
    }
}
