/*
 * Wraps a contacts-table row in ContentValues keyed by ContactsDatabase columns, with isNew
 * telling saveContact whether to insert or update, the same way CallRecord works with its
 * database.
 */
package com.valnenia.droiddialer.app.data;

import android.content.ContentValues;
import android.content.Context;

public class Contact {

    private ContentValues values;

    boolean isNew = true;

    public ContentValues getValues() {
        return values;
    }

    public Contact() {
        values = new ContentValues();
    }

    public void save(Context pContext) {

        ContactsDatabase.getInstance(pContext).saveContact(this);
    }

    public void setPhoneNumber(String pPhoneNumber) {
        values.put(ContactsDatabase.COLUMN_PHONE_NUMBER, pPhoneNumber);
    }

    public String getPhoneNumber() {
        String val = values.getAsString(ContactsDatabase.COLUMN_PHONE_NUMBER);
        return val == null ? "" : val;
    }

    /**
     * Valid only after a save or a read has put the id; otherwise unboxing null throws.
     */
    public int getId() {
        return values.getAsInteger(ContactsDatabase.COLUMN_ID);
    }
}
