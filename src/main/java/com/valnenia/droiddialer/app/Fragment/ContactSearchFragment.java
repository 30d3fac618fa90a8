/*
 * Loads the device's phone contacts into a ListView that filter can narrow by text.
 * onActivityCreated starts loader 2 on the activity's LoaderManager, and onCreateLoader queries
 * every phone row sorted by name. onLoadFinished builds one CallContact per distinct display name,
 * with a photo or a letter avatar, and installs a new ContactListAdapter. isSearchActive tells
 * whether that adapter exists yet.
 */
package com.valnenia.droiddialer.app.Fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.letter.drawable.LetterDrawable;
import com.letter.drawable.color.ColorPalette;
import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.adapter.ContactListAdapter;
import com.valnenia.droiddialer.app.model.CallContact;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContactSearchFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    FragmentActivity activity;
    ListView resultList;
    List<CallContact> contacts;
    ContactListAdapter adapter;
    private Drawable photo;
    public ArrayList<String> addedNames = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialpad_contact_search, container, false);
        resultList = (ListView) view.findViewById(R.id.list_contact_search);
        contacts = new ArrayList<CallContact>();
        return view;
    }

    // Starts loading the contacts
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is taken here rather than in onCreateView; the loader, content resolver and
        // adapter below all use it.
        activity = getActivity();
        if (activity != null)
            activity.getSupportLoaderManager().initLoader(2, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id is not checked, so any id gets the same query of every phone row, ordered by the
        // name's sort key.
        Uri phoneUri = Phone.CONTENT_URI;
        CursorLoader cursorLoader = new CursorLoader(activity, phoneUri, null, null, null, Phone.SORT_KEY_PRIMARY);


        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        contacts.clear();
        ContentResolver contentResolver = activity.getContentResolver();
        addedNames = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Phone._ID is the id of this phone data row, not of the contact.
                String contactId = cursor.getString(cursor.getColumnIndex(Phone._ID));
                String callerName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME_PRIMARY));
                String phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                String photoUri = cursor.getString(cursor.getColumnIndex(Phone.PHOTO_URI));
                // A new random colour for each row, so avatars can change colour between loads.
                int color = ColorPalette.MATERIAL.getRandomColor();
                photo = null;
                if (photoUri != null) {
                    Bitmap cropBitmap = null;
                    try {
                        cropBitmap = MediaStore.Images.Media.getBitmap(contentResolver, Uri.parse(photoUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A failed decode is only logged, which leaves a drawable with no bitmap.
                    photo = new BitmapDrawable(getResources(), cropBitmap);
                } else {
                    if (!TextUtils.isEmpty(callerName)) {
                        String firstLetter = String.valueOf(callerName.charAt(0));
                        // The first character in upper case on a rounded rectangle, e.g. "bob"
                        // gives "B".
                        photo = LetterDrawable.builder().buildRoundRect(firstLetter.toUpperCase(), color, 10);
                    }
                }
                CallContact details = new CallContact();
                details.setId(contactId);
                details.setName(callerName);
                details.setNumber(phoneNumber);
                details.setPhoto(photo);

                // Only the first row of each name is kept, with that row's id and number; later
                // rows of the same name, null included, are dropped.
                if (addedNames.contains(callerName)) {
                    Log.d("***", "if part");
                } else {
                    contacts.add(details);
                }
                addedNames.add(callerName);

            } while (cursor.moveToNext());
        }

        // contacts is not null here, so each load installs a new adapter, even one with no rows.
        if (contacts != null) {
            adapter = new ContactListAdapter(getContext(), contacts);
            resultList.setAdapter(adapter);
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /** True once a load has finished, so filter has an adapter to work on. */
    public boolean isSearchActive() {
        return adapter != null;
    }

    public void filter(String s) {
        // Needs a finished load, because adapter is null until then.
        adapter.filter(s);
    }
}
