package com.valnenia.droiddialer.app.model;

import android.graphics.drawable.Drawable;

/**
 * A contact as the contact lists show it: id, display name, number and photo.
 */
public class CallContact {

    private String id;
    private String name;
    private String number;
    private Drawable photo;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Drawable getPhoto() {
        return photo;
    }

    public void setPhoto(Drawable photo) {
        this.photo = photo;
    }
}
