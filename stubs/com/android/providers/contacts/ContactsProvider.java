// Stands in for the Android system's Contacts provider (authority com.android.contacts), which
// Robolectric lacks: contacts, their raw contacts and data rows in SQLite, answering the URIs,
// columns, selections and sort orders the app's contact screens use. Registered with
// Robolectric.setupContentProvider; tests and the start add contacts through it.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.DisplayPhoto;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ContactsProvider extends ContentProvider {

    private static final int CONTACT = 1, CONTACT_PHOTO = 2, LOOKUP = 3, VCARD = 4, RAW_CONTACTS = 5,
            DATA = 6, PHONES = 7, PHONE = 8, EMAILS = 9, PHONE_LOOKUP = 10, PHOTO_DIMENSIONS = 11, DATA_ROW = 12;
    /**
     * Only the URIs below are matched; any other, such as the contacts directory itself, throws
     * IllegalArgumentException here, where the system provider answers far more.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = ContactsContract.AUTHORITY;
        MATCHER.addURI(authority, "contacts/#", CONTACT);
        MATCHER.addURI(authority, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(authority, "contacts/lookup/*", LOOKUP);
        MATCHER.addURI(authority, "contacts/lookup/*/#", LOOKUP);
        MATCHER.addURI(authority, "contacts/as_vcard/*", VCARD);
        MATCHER.addURI(authority, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(authority, "data", DATA);
        MATCHER.addURI(authority, "data/#", DATA_ROW);
        MATCHER.addURI(authority, "data/phones", PHONES);
        MATCHER.addURI(authority, "data/phones/#", PHONE);
        MATCHER.addURI(authority, "data/emails", EMAILS);
        MATCHER.addURI(authority, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(authority, "photo_dimensions", PHOTO_DIMENSIONS);
    }

    // A number with its spaces, dashes and brackets taken out, to match PhoneLookup's number.
    private static final String BARE_NUMBER = "replace(replace(replace(replace(number, ' ', ''), '-', ''), '(', ''), ')', '')";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "host_contacts.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT, starred INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_type TEXT, account_name TEXT)");
                StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0");
                for (int i = 1; i <= 15; i++)
                    data.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
                db.execSQL(data.append(")").toString());
                // Each data row with its contact's columns; the name is the StructuredName row's,
                // else the contact's first phone number, else its first email, as a phone names it.
                String name = "COALESCE(" + firstData(StructuredName.CONTENT_ITEM_TYPE) + ", "
                        + firstData(Phone.CONTENT_ITEM_TYPE) + ", " + firstData(Email.CONTENT_ITEM_TYPE) + ")";
                db.execSQL("CREATE VIEW data_view AS SELECT d.*, r.contact_id, c.lookup, c.starred, "
                        + name + " AS display_name, " + name + " COLLATE NOCASE AS sort_key,"
                        + " CASE WHEN EXISTS (SELECT 1 FROM data p JOIN raw_contacts pr ON p.raw_contact_id = pr._id"
                        + " WHERE pr.contact_id = r.contact_id AND p.mimetype = '" + Photo.CONTENT_ITEM_TYPE + "' AND p.data15 IS NOT NULL)"
                        + " THEN '" + Contacts.CONTENT_URI + "/' || r.contact_id || '/photo' END AS photo_uri"
                        + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id JOIN contacts c ON r.contact_id = c._id");
                db.execSQL("CREATE VIEW phone_lookup AS SELECT contact_id AS _id, display_name, lookup, data1 AS number"
                        + " FROM data_view WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    // The first non-null data1 of one mimetype among the contact's data rows, for data_view.
    private static String firstData(String mimetype) {
        return "(SELECT n.data1 FROM data n JOIN raw_contacts nr ON n.raw_contact_id = nr._id WHERE nr.contact_id = r.contact_id"
                + " AND n.mimetype = '" + mimetype + "' AND n.data1 IS NOT NULL ORDER BY n._id LIMIT 1)";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] last = {uri.getLastPathSegment()};
        switch (MATCHER.match(uri)) {
            case CONTACT:
                return db.query("contacts", projection, "_id = ?", last, null, null, null);
            case LOOKUP:
                // contacts/lookup/<key> or contacts/lookup/<key>/<id>, as the contact picker hands back.
                return db.query("contacts", projection, "lookup = ?", new String[]{uri.getPathSegments().get(2)}, null, null, null);
            case RAW_CONTACTS:
                return db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case DATA:
                return db.query("data_view", projection, selection, selectionArgs, null, null, sortOrder);
            case DATA_ROW:
                return db.query("data_view", projection, "_id = ?", last, null, null, null);
            case PHONES:
                return queryKind(db, Phone.CONTENT_ITEM_TYPE, projection, selection, selectionArgs, sortOrder);
            case PHONE:
                return queryKind(db, Phone.CONTENT_ITEM_TYPE, projection, "_id = ?", last, null);
            case EMAILS:
                return queryKind(db, Email.CONTENT_ITEM_TYPE, projection, selection, selectionArgs, sortOrder);
            // Compares stripped numbers exactly, so one stored with a country code differs from
            // the same number without it; the system provider matches numbers loosely by their
            // trailing digits.
            case PHONE_LOOKUP:
                return db.query("phone_lookup", projection, BARE_NUMBER + " = ?",
                        new String[]{PhoneNumberUtils.normalizeNumber(last[0])}, null, null, null);
            // Fixed sizes here; the system provider reports the limits configured on the device.
            case PHOTO_DIMENSIONS:
                MatrixCursor dimensions = new MatrixCursor(projection != null ? projection
                        : new String[]{DisplayPhoto.THUMBNAIL_MAX_DIM, DisplayPhoto.DISPLAY_MAX_DIM});
                dimensions.newRow().add(DisplayPhoto.THUMBNAIL_MAX_DIM, 96).add(DisplayPhoto.DISPLAY_MAX_DIM, 720);
                return dimensions;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    // Data rows of one mimetype; the caller's selection comes first, so its arguments do too.
    private static Cursor queryKind(SQLiteDatabase db, String mimetype, String[] projection, String selection,
                                    String[] selectionArgs, String sortOrder) {
        return db.query("data_view", projection, DatabaseUtils.concatenateWhere(selection, "mimetype = ?"),
                DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{mimetype}), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // No change is announced to observers on any write here, where the system provider sends
        // change notifications for the contact URIs.
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                // A new raw contact makes its own contact.
                ContentValues contact = new ContentValues();
                contact.put("lookup", UUID.randomUUID().toString());
                ContentValues raw = new ContentValues(values);
                // No aggregation either: the system provider may join a new raw contact to an
                // existing contact with the same name or number.
                raw.put("contact_id", db.insert("contacts", null, contact));
                return ContentUris.withAppendedId(uri, db.insert("raw_contacts", null, raw));
            case DATA:
                return ContentUris.withAppendedId(uri, db.insert("data", null, values));
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (MATCHER.match(uri)) {
            case CONTACT:
                return db.update("contacts", values, "_id = ?", new String[]{uri.getLastPathSegment()});
            case DATA:
                // The selection may name contact columns (contact_id), so it is run on the view.
                return db.update("data", values, "_id IN (SELECT _id FROM data_view"
                        + (selection == null ? "" : " WHERE " + selection) + ")", selectionArgs);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only lookup URIs delete here, and the selection is ignored; the system provider also
        // deletes through contacts/<id> and raw-contact URIs.
        if (MATCHER.match(uri) != LOOKUP)
            throw new IllegalArgumentException("Unknown URI " + uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] lookup = {uri.getPathSegments().get(2)};
        String contactIds = "SELECT _id FROM contacts WHERE lookup = ?";
        db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id IN (" + contactIds + "))", lookup);
        db.delete("raw_contacts", "contact_id IN (" + contactIds + ")", lookup);
        return db.delete("contacts", "lookup = ?", lookup);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        SQLiteDatabase db = helper.getReadableDatabase();
        byte[] bytes;
        switch (MATCHER.match(uri)) {
            case CONTACT_PHOTO:
                Cursor photo = db.query("data_view", new String[]{Photo.PHOTO}, "contact_id = ? AND mimetype = ? AND data15 IS NOT NULL",
                        new String[]{uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE}, null, null, null);
                bytes = photo.moveToFirst() ? photo.getBlob(0) : null;
                photo.close();
                break;
            case VCARD:
                bytes = vCard(db, uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (bytes == null)
            throw new FileNotFoundException(uri.toString());
        // Served from a cache file, removed once open.
        try {
            File file = File.createTempFile("host_contacts", null, getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            file.delete();
            return descriptor;
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    // A vCard 3.0 of the contact's name, phones and emails; null when the lookup key names none.
    private static byte[] vCard(SQLiteDatabase db, String lookup) {
        // Only the name, phones and emails are written; the system provider's export carries more
        // fields.
        StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        Cursor rows = db.query("data_view", new String[]{"mimetype", "data1"}, "lookup = ? AND data1 IS NOT NULL",
                new String[]{lookup}, null, null, "_id");
        boolean found = rows.getCount() > 0;
        while (rows.moveToNext()) {
            String value = rows.getString(1).replaceAll("([\\\\;,])", "\\\\$1");
            switch (rows.getString(0)) {
                case StructuredName.CONTENT_ITEM_TYPE:
                    card.append("FN:").append(value).append("\r\nN:").append(value).append(";;;;\r\n");
                    break;
                case Phone.CONTENT_ITEM_TYPE:
                    card.append("TEL:").append(value).append("\r\n");
                    break;
                case Email.CONTENT_ITEM_TYPE:
                    card.append("EMAIL:").append(value).append("\r\n");
                    break;
            }
        }
        rows.close();
        return found ? card.append("END:VCARD\r\n").toString().getBytes(StandardCharsets.UTF_8) : null;
    }

    /**
     * Null here for every URI; the system provider returns the MIME type of the contact, data or
     * vCard content.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
