/*
 * Pairs a Contact with a display name and an optional picture. Pictures sit in one static cache
 * keyed by phone number, so every holder for the same number sees the same Drawable.
 */
package com.valnenia.droiddialer.app.data;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ContactHolder {

    private String description;
    Contact contact;
    private String name;
    /**
     * Shared by all instances and wrapped with synchronizedMap so threads can read and write it at
     * the same time.
     */
    private static Map<String, Drawable> drawableCache = Collections.synchronizedMap(new HashMap<String, Drawable>()); 

    public Drawable getDrawable() {
        return drawableCache.get(contact.getPhoneNumber());
    }

    public ContactHolder(Contact pContact) {
        contact = pContact;

    }

    public Contact getContact() {
        return contact;
    }

    /**
     * Falls back to the phone number while no name has been set.
     */
    public String getName() {
        return name == null ? contact.getPhoneNumber() : name;
    }

    public void setName(String pName) {
        name = pName;
    }

    public void setDrawable(Drawable pDrawable) {
        drawableCache.put(contact.getPhoneNumber(), pDrawable);
    }

    public void setDescription(String pDescription) {
        description = pDescription;
    }
}
