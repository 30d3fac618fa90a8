/*
 * Models a single recorded call as a ContentValues map whose keys are CallRecordDatabase column
 * names, so saveRecord writes the same map that readRecord fills, with no conversion. Getters
 * return fallbacks when a value is absent: an empty string for text, the current time for dates
 * and false for keep.
 */
package com.valnenia.droiddialer.app.data;

import android.content.ContentValues;
import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * One row of the records table, held as ContentValues keyed by CallRecordDatabase column names.
 * isNew makes saveRecord insert or update. Records read from or saved to the database have it set to false.
 */
public class CallRecord {

    private ContentValues values;

    /**
     * Package-visible so CallRecordDatabase can switch it off after a read or an insert.
     */
    boolean isNew = true;

    public ContentValues getValues() {
        return values;
    }

    /**
     * keep and make_favourite start as false, matching the table's DEFAULT 0.
     */
    public CallRecord() {

        values = new ContentValues();
        values.put(CallRecordDatabase.COLUMN_KEEP, false);
        values.put(CallRecordDatabase.COLUMN_MAKE_FAVOURITE, false);

    }

    public CallRecord(ContentValues pValues) {
        values = pValues;
    }

    public void save(Context pContext) {

        CallRecordDatabase.getInstance(pContext).saveRecord(this);
    }

    public void setPhoneNumber(String pPhoneNumber) {
        values.put(CallRecordDatabase.COLUMN_PHONE_NUMBER, pPhoneNumber);
    }

    public void setStartDateTime(Calendar pStartDateTime) {
        // Stored as epoch milliseconds to fit the INTEGER column.
        values.put(CallRecordDatabase.COLUMN_START_DATE_TIME, pStartDateTime.getTimeInMillis());
    }

    public String getPhoneNumber() {
        String val = values.getAsString(CallRecordDatabase.COLUMN_PHONE_NUMBER);
        return val == null ? "" : val;
    }

    public void setPathToRecording(String pPathToRecording) {
        values.put(CallRecordDatabase.COLUMN_PATH, pPathToRecording);
    }

    public void setEndDateTime(Calendar pEndDateTime) {
        values.put(CallRecordDatabase.COLUMN_END_DATE_TIME, pEndDateTime.getTimeInMillis());
    }

    /**
     * Requires an id, which is present only after a save or a read; unboxing a missing value
     * throws NullPointerException.
     */
    public int getId() {
        return values.getAsInteger(CallRecordDatabase.COLUMN_ID);
    }

    /**
     * Reads either the Boolean put by setOutgoing or the 0/1 int put by readRecord; getAsBoolean
     * treats a nonzero number as true.
     */
    public boolean isOutgoing() {
        return values.getAsBoolean(CallRecordDatabase.COLUMN_OUTGOING);
    }

    public void setOutgoing() {
        values.put(CallRecordDatabase.COLUMN_OUTGOING, true);
    }

    /**
     * With no start time stored, this returns a Calendar set to the current time.
     */
    public Calendar getStartDateTime() {
        Long val = values.getAsLong(CallRecordDatabase.COLUMN_START_DATE_TIME);
        Calendar c = GregorianCalendar.getInstance();
        if (val != null)
            c.setTimeInMillis(val);

        return c;
    }

    public Calendar getEndDateTime() {
        Long val = values.getAsLong(CallRecordDatabase.COLUMN_END_DATE_TIME);
        Calendar c = GregorianCalendar.getInstance();
        if (val != null)
            c.setTimeInMillis(val);

        return c;
    }

    public String getPathToRecording() {
        String val = values.getAsString(CallRecordDatabase.COLUMN_PATH);
        return val == null ? "" : val;
    }

    public boolean isKeep() {
        Boolean keep = values.getAsBoolean(CallRecordDatabase.COLUMN_KEEP);
        return keep == null ? false : keep;

    }
}
