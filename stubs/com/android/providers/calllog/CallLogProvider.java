// Stands in for the Android system's Call Log provider (authority call_log), which Robolectric
// lacks: the calls of CallLog.Calls.CONTENT_URI in SQLite, queried by the call-log screens and
// added to by tests and the start. Registered with Robolectric.setupContentProvider.
package com.android.providers.calllog;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;

public class CallLogProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "host_calllog.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id first: the screens take NUMBER only at a column index above 0.
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
                        + " type INTEGER, date INTEGER, duration INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkCalls(uri);
        return helper.getReadableDatabase().query("calls", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkCalls(uri);
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("calls", null, values));
    }

    private static void checkCalls(Uri uri) {
        if (!CallLog.Calls.CONTENT_URI.equals(uri))
            throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /**
     * Null for every URI; the system provider returns the calls directory or item MIME type.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Throws here, as does delete; the system provider updates and deletes calls, also through
     * calls/<id> URIs, which checkCalls rejects.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
