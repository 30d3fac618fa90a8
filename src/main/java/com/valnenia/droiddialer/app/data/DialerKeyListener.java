/*
 * Restricts a text field to dialable characters and asks for the phone keyboard; NumberKeyListener
 * does the filtering with the set below.
 */
package com.valnenia.droiddialer.app.data;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key listener of the dialpad's digits field: takes dialable characters (digits, *, # and +) and
 * delete.
 */
public class DialerKeyListener extends NumberKeyListener {

    /**
     * It holds no state, so this one instance can be shared by every field.
     */
    public static final DialerKeyListener INSTANCE = new DialerKeyListener();

    private static final char[] ACCEPTED = "0123456789*#+".toCharArray();

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_PHONE;
    }
}
