/*
 * A plain serializable value holding an id, a name and a number, each null until set.
 */
package com.valnenia.droiddialer.app.model;

import java.io.Serializable;

/**
 * A phone contact as the contact screens pass it between them (under the extra "cd").
 */
public class Contact implements Serializable {

    /**
     * Serialized with the rest, but it has no getter here, so a receiving screen cannot read it
     * through this class.
     */
    private String id;
    private String name;
    private String number;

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
}
