/*
 * Adds a photo and an action list, both for display only, to a Contact.
 */
package com.valnenia.droiddialer.app.model;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A contact as the contact lists show it: with its photo and its row of actions. Both are left
 * out when the contact is serialized, so it travels as the plain Contact.
 */
public class CallContact extends Contact {

    /**
     * Transient, so after a contact is deserialized the photo and actions are null until set
     * again; Drawable is not Serializable, so keeping it in the serialized form would fail.
     */
    private transient Drawable photo;
    private transient List<ActionItem> actions;

    public Drawable getPhoto() {
        return photo;
    }

    public void setPhoto(Drawable photo) {
        this.photo = photo;
    }

    public List<ActionItem> getActions() {
        return actions;
    }

    public void setActions(List<ActionItem> actions) {
        this.actions = actions;
    }
}
