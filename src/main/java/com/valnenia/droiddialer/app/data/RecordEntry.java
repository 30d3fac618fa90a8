/*
 * Holds a row for ContactsDatabase's records table, a phone number and a start time. The row is
 * kept in ContentValues keyed by that database's column names and saved through its saveRecord.
 */
package com.valnenia.droiddialer.app.data;

import android.content.ContentValues;
import android.content.Context;

import java.util.Calendar;

public class RecordEntry {

    private ContentValues values;

    boolean isNew = true;

    public ContentValues getValues() {
        return values;
    }

    public RecordEntry() {
        values = new ContentValues();
    }

    public void save(Context pContext) {

        ContactsDatabase.getInstance(pContext).saveRecord(this);
    }

    public void setPhoneNumber(String pPhoneNumber) {
        values.put(ContactsDatabase.COLUMN_RECORD_PHONE_NUMBER, pPhoneNumber);
    }

    public void setStartDateTime(Calendar pStartDateTime) {
        // Stored as epoch milliseconds in the INTEGER start_date_time column.
        values.put(ContactsDatabase.COLUMN_RECORD_START_DATE_TIME, pStartDateTime.getTimeInMillis());
    }

    /**
     * Valid only once an insert has written the id back; before then, unboxing null throws.
     */
    public int getId() {
        return values.getAsInteger(ContactsDatabase.COLUMN_RECORD_ID);
    }
}
