/*
 * Holds one row's values as text ready to show, plus an optional photo; it does no formatting or
 * lookup itself and, unlike Contact, is not Serializable.
 */
package com.valnenia.droiddialer.app.model;

import android.graphics.drawable.Drawable;

/**
 * One call-log row, or one favourite contact, as the lists show it.
 */
public class CallLogEntry {

    /**
     * Only a setter exists here, so nothing reads the id through this class.
     */
    private String id;
    private String name;
    private String number;
    /**
     * Type, duration and date are plain strings; any parsing or formatting has to happen before
     * they are set.
     */
    private String type;
    private String duration;
    private String date;
    /**
     * Null unless a caller sets it.
     */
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Drawable getPhoto() {
        return photo;
    }

    public void setPhoto(Drawable photo) {
        this.photo = photo;
    }
}
