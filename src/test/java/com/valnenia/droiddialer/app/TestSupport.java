package com.valnenia.droiddialer.app;

import com.valnenia.droiddialer.app.data.AppSettings;
import com.valnenia.droiddialer.app.data.CallRecordDatabase;
import com.valnenia.droiddialer.app.data.ContactsDatabase;

import java.lang.reflect.Field;

/** Shared test set-up: each Robolectric test has a new application, so the app's singletons start over. */
public final class TestSupport {

    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{AppSettings.class, CallRecordDatabase.class, ContactsDatabase.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
