// Stand-in for Play services' connection result (named a_2 here, as the package common.a exists):
// an error code and, when the error can be resolved, the PendingIntent that resolves it.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class a_2 {

    private final int errorCode;
    private final PendingIntent resolution;

    public a_2(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public boolean a() {
        return resolution != null;
    }

    public int c() {
        return errorCode;
    }

    // Starts the resolution for a result under requestCode; does nothing without one.
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution != null)
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
