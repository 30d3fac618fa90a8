/*
 * Helpers that tests call from their set-up. resetSingletons clears the static instance field of
 * each app singleton by reflection, so the next getInstance builds an instance for the current
 * test's application. registerHostProviders binds the host's contacts and call-log providers to
 * their authorities. addContact and addCall write through the application's ContentResolver, so
 * they must run after the providers are registered.
 */
package com.valnenia.droiddialer.app;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.android.providers.calllog.CallLogProvider;
import com.android.providers.contacts.ContactsProvider;
import com.valnenia.droiddialer.app.data.AppSettings;
import com.valnenia.droiddialer.app.data.CallRecordDatabase;
import com.valnenia.droiddialer.app.data.ContactsDatabase;
import com.valnenia.droiddialer.app.data.PhoneStateHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Shared test set-up: the app's singletons, the host's providers and their data. */
public final class TestSupport {

    /** Each Robolectric test has a new application, so the app's singletons start over. */
    public static void resetSingletons() throws Exception {
        // Each listed class must declare a static field named instance, or getDeclaredField throws
        // NoSuchFieldException; a new singleton must be added here to be reset.
        for (Class<?> type : new Class<?>[]{AppSettings.class, CallRecordDatabase.class, ContactsDatabase.class, PhoneStateHelper.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The null receiver is how a static field is set.
            instance.set(null, null);
        }
    }

    public static void registerHostProviders() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    /** Adds a contact through the Contacts provider, as the system's contacts app would; email may be null. */
    public static void addContact(String name, String number, String email) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Op 0 is a raw contact with a null account type and name, so it belongs to no account.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
        // The back reference fills RAW_CONTACT_ID with the id that op 0 returns, so every data row
        // joins that raw contact; op 0 must stay first.
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        if (email != null)
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(Email.DATA, email).build());
        // applyBatch runs the ops in order and can throw RemoteException or
        // OperationApplicationException, which is why the method throws Exception.
        RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /** Adds a call to the host's call log; name may be null. */
    public static void addCall(String number, String name, int type, long date, long duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        // A null name is stored as SQL NULL.
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.TYPE, type);
        // The date is in milliseconds since the epoch and the duration in seconds, as the call log
        // defines them; type is a Calls constant such as INCOMING_TYPE.
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }
}
