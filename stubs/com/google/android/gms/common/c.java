// Stand-in for Play services' availability helper (obfuscated name c): the error dialog for a
// connection result's error code.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class c {

    private static final c instance = new c();

    public static c a() {
        return instance;
    }

    public Dialog a(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Connection failed (error " + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
