/*
 * Static helpers over the Android contacts provider and the phone's call controls. Phone numbers
 * are matched to contacts through PhoneLookup, which gives a contact id for the photo lookup and a
 * display name for getContactName; getEmailAddresses instead takes a contact id directly. The call
 * methods end or answer the current call through TelecomManager. Before API 28, ending a call goes
 * through reflection instead.
 */
package com.valnenia.droiddialer.app.data;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class ContactUtils {

    public static String EXTRA_OUTGOING_NUMBER = "outgoing_number";
    public static String EXTRA_INCOMING_NUMBER = "incoming_number";

    static String cachedName = null;


    public static Uri getContactPhotoUri(String contactId, Context context) {
        boolean hasData;
        try {
            Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + "=" + getContactIdByNumber(contactId, context) + " AND "
                    + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'", null, null);

            if (cursor == null) {
                return null;
            }
            hasData = cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (!hasData) {
            return null;
        }

        // Looks the contact id up again instead of reusing the first result, so this costs a
        // second provider query.
        return Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, getContactIdByNumber(contactId, context)),
                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }

    /**
     * Joins every email address of the contact whose id equals number, separated by ", ", so two
     * addresses A and B give "A, B"; returns an empty string when there are none.
     */
    public static String getEmailAddresses(String number, Activity mActivity) {

        String returnvalue = "";

        String[] projection = new String[]{ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE};

        // managedQuery ties the cursor's lifetime to the Activity, which is why the cursor is not
        // closed here.
        Cursor emails = mActivity.managedQuery(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{number},
                null);

        if (emails.moveToFirst()) {
            int emailIndex = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

            while (!emails.isAfterLast()) {

                returnvalue += (returnvalue.isEmpty() ? "" : ", ") + emails.getString(emailIndex);
                emails.moveToNext();
            }

        }
        return returnvalue;
    }

    // Ends the current call: from API 28 through TelecomManager, before that through the hidden
    // ITelephony interface.
    public static void endCall(Activity mActivity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ((TelecomManager) mActivity.getSystemService(Context.TELECOM_SERVICE)).endCall();
                // The activity is closed once the call has been ended.
                mActivity.finish();
                return;
            }
            Class<?> telephonyClass;
            Object telephonyObject;
            TelephonyManager telephonyManager = (TelephonyManager) mActivity
                    .getSystemService(Context.TELEPHONY_SERVICE);

            Method getITelephonyMethod = Class.forName(telephonyManager.getClass().getName())
                    .getDeclaredMethod("getITelephony");
            // getITelephony is not public, so access has to be opened before invoking it.
            getITelephonyMethod.setAccessible(true);
            telephonyObject = getITelephonyMethod.invoke(telephonyManager);

            telephonyClass = Class.forName(telephonyObject.getClass()
                    .getName());
            Method endCallMethod = telephonyClass
                    .getDeclaredMethod("endCall");
            endCallMethod.invoke(telephonyObject);

            mActivity.finish();
        } catch (Exception e) {
            // Any failure, such as the method not existing on the device, is printed and the
            // activity stays open.
            e.printStackTrace();
        }
    }   

    /**
     * Returns the id from the last row PhoneLookup gives for the number, or -1 when nothing
     * matches.
     */
    public static int getContactIdByNumber(String number, Context context) {
        // Encoding keeps characters such as '+' or '#' from breaking the lookup URI path.
        String encodedNumber = android.net.Uri.encode(number);
        // -1 matches no contact, so an unknown number finds no contact's data.
        int phoneContactID = -1;
        Cursor contactLookupCursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, encodedNumber),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
        while (contactLookupCursor.moveToNext()) {
            phoneContactID = contactLookupCursor.getInt(contactLookupCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
        }
        contactLookupCursor.close();
        return phoneContactID;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void answerCall(Activity mActivity) {
        try {
            Log.d("-----------**----------", "answer call");
            TelecomManager tm = (TelecomManager) mActivity.getSystemService(Context.TELECOM_SERVICE);
            // acceptRingingCall exists only from API 26, so on older releases this method does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("-----------**----------", "before method call");
                tm.acceptRingingCall();
                Log.d("-----------**----------", "after method call");
            }
        } catch (Exception e) {
            // Exceptions, including a SecurityException when the permission is not granted, are
            // logged and swallowed.
            Log.d("Common Methods", e.toString());
        }
    }

    /**
     * Returns the display name from the first matching row, or the literal "Unknown number" when
     * the lookup gives no rows or a null cursor.
     */
    public static String getContactName(final String phoneNumber, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        String contactName = "";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                Log.d("=============>>IF", contactName);
            } else {
                contactName = "Unknown number";
                Log.d("=============>>Else", contactName);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactName;
    }
}
