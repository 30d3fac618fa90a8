/*
 * Shows an editable form for one contact passed in the fragment arguments, fills it from the
 * contacts provider, and writes changes back. onCreateView reads the Contact under the key "cd".
 * It then looks up the contact id, email and photo by the contact's number through ContactUtils
 * and fills the fields. The id and the email found at load time are kept in fields that the save
 * path later depends on. Tapping the photo starts the crop activity, whose result arrives in
 * onActivityResult and sets newPhotoUri. Tapping save runs saveContact, which queues updates for
 * email, name and number, writes any new photo through savePhoto, applies the batch, and on
 * success returns to MainActivity.
 */
package com.valnenia.droiddialer.app.Fragment;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.avatar.drawable.TextDrawable;
import com.avatar.drawable.util.ColorGenerator;
import com.valnenia.droiddialer.app.Activity.MainActivity;
import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.model.Contact;
import com.valnenia.droiddialer.app.data.ContactUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.util.ArrayList;

public class EditContactFragment extends Fragment implements View.OnClickListener {

    /**
     * Existing photo found by number at load time; when it is null a letter avatar is drawn
     * instead.
     */
    Uri photoUri;
    ImageView photoView;
    EditText nameField, numberField, emailField;
    /**
     * name and number come from the passed Contact, while contactId and email are looked up in
     * onCreateView. This email keeps the value shown at load time, and saveContact compares it
     * with the edited one to decide whether a new email row must be inserted.
     */
    String name, number, contactId, email;
    Activity activity;
    LinearLayout backButton, saveButton;
    Contact contact;
    /**
     * Set only by a successful crop; while it is null, saveContact leaves the stored photo
     * untouched.
     */
    private Uri newPhotoUri;
    /**
     * Static, so every instance shares it and it outlives the fragment; it holds the result of the
     * most recent save tap.
     */
    public static boolean saved = false;

    public EditContactFragment() {
        // Required empty public constructor
    }


    /**
     * The arguments must be read before the lookups, because all three lookups key on number. If
     * there are no arguments or no Contact, name and number stay null and number is passed to the
     * lookups as null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_edit_contact, container, false);

        activity = getActivity();

        Toolbar mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar_title);

        mToolbar.setTitle("Edit Contact");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // The navigation icon finishes the whole host activity rather than popping only this
        // fragment.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }

        });


        backButton = (LinearLayout) rootView.findViewById(R.id.contact_edit_profile_back);
        saveButton = (LinearLayout) rootView.findViewById(R.id.lin_save_edit_contact);

        photoView = (ImageView) rootView.findViewById(R.id.contact_edit_profile);

        nameField = (EditText) rootView.findViewById(R.id.add_contact_edit_name);
        nameField.requestFocus();
        numberField = (EditText) rootView.findViewById(R.id.add_contact_edit_number);
        emailField = (EditText) rootView.findViewById(R.id.add_contact_edit_email);




        backButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        Bundle b = getArguments();
        if (b != null) {
            contact = (Contact) b.getSerializable("cd");
            if (contact != null) {
                name = contact.getName();
                number = contact.getNumber();
            }
        }
        // Whatever id the lookup returns is stored as text, because saveContact passes it as a
        // selection argument and savePhoto concatenates it into SQL.
        contactId = String.valueOf(ContactUtils.getContactIdByNumber(number, getContext()));
        email = ContactUtils.getEmailAddresses(contactId, getActivity());
        photoUri = ContactUtils.getContactPhotoUri(number, getContext());
        if (photoUri!=null) {
            photoView.setImageURI(photoUri);
        }
        else {
            // For a name such as "bob", the avatar shows "B" on a colour taken from
            // ColorGenerator.DEFAULT.
            int color = ColorGenerator.DEFAULT.nextColor();

            String firstLetter = String.valueOf(name.charAt(0));

            photoView.setImageDrawable(TextDrawable.builder().build(firstLetter.toUpperCase(), color, 10));
        }
        nameField.setText(name);
        numberField.setText(number);
        emailField.setText(email);

        return rootView;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the crop's result is handled; any other result falls through with no effect.
        switch (requestCode) {

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The result is read before resultCode is checked because the error branch also
                // needs it for its message.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    newPhotoUri = result.getUri();
                    // Only the preview changes here; nothing reaches the provider until save is
                    // tapped.
                    photoView.setImageURI(newPhotoUri);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(getContext(), "Crop failed: " + result.getError().getMessage(), Toast.LENGTH_SHORT).show();

                }
                break;
        }


    }



    // Writes the photo into the contact's raw contact, updating an existing photo row if there is one
    public void savePhoto(byte[] bytesImg) {
        int photoRowId = -1;
        Uri uri;
        Cursor pCur;
        try {
            // Selects the raw contacts of contactId, with the id concatenated into the selection;
            // only the first row is used.
            pCur = activity.managedQuery(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
                    ContactsContract.RawContacts.CONTACT_ID + " = " + contactId, null, null);

            // An empty cursor reports isAfterLast, so uri stays null. The parseId call below then
            // throws, and the catch ends the method with nothing written and the save failed.
            if (!pCur.isAfterLast()) {
                pCur.moveToFirst();

                // Builds the raw contact URI only so that parseId can recover the id below, e.g.
                // raw id 42 gives a path ending in 42 and parseId returns 42.
                uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendPath("" + pCur.getLong(0)).build();

            } else
                uri = null;
            pCur.close();

            ContentValues values = new ContentValues();
            String where = ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID + " == " + ContentUris.parseId(uri) + " AND " + ContactsContract.CommonDataKinds.Photo.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";

            // Finds an existing photo data row for that raw contact; the first match's _ID is
            // kept.
            pCur = activity.managedQuery(ContactsContract.Data.CONTENT_URI, null, where, null, null);

            int idIdx = pCur.getColumnIndexOrThrow(ContactsContract.Data._ID);
            if (pCur.moveToFirst())
                photoRowId = pCur.getInt(idIdx);
            pCur.close();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(uri));
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytesImg);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            // photoRowId stays -1 when no photo row exists, so a new row is inserted. Otherwise
            // the existing row is overwritten, so this method does not add a second photo row.
            if (photoRowId >= 0) {
                activity.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + photoRowId, null);
            } else {
                activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

        } catch (Exception e) {
            Log.e("!_@@Image_Exception", "" + e);
            // The error is rethrown, and saveContact's outer catch turns it into a false return.
            // Because savePhoto runs before applyBatch, a photo failure also leaves the name,
            // number and email unwritten.
            throw new IllegalStateException(e);
        }

    }


    /**
     * All three values are trimmed first. An empty field is skipped rather than cleared, so its
     * stored value stays. Each update selects data rows by CONTACT_ID and mimetype, so it touches
     * every row of that kind on the contact. For example, a contact with two phone numbers gets
     * the new number on both. Returns false when both name and number are empty or on any
     * exception, and true once the batch has been applied.
     */
    public boolean saveContact(String fname, String number, String email, String id) {
        try {
            fname = fname.trim();
            email = email.trim();
            number = number.trim();

            // For example, a name of "  " and an empty number both trim to "", so the method
            // returns false with nothing written.
            if (fname.equals("") && number.equals("")) {
                return false;
            } else {

                ContentResolver resolver = getActivity().getContentResolver();

                String emailSelection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                String[] emailSelectionArgs = {id, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
                String nameSelection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                String[] nameSelectionArgs = {id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
                String phoneSelection = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                String[] phoneSelectionArgs = {id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
                String[] photoSelectionArgs = {id, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE};

                ArrayList<android.content.ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

                if (!email.equals("")) {
                    ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection(emailSelection, emailSelectionArgs)
                            .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                            .build());
                }
                // A contact shown with no email has no row for that update, so one is added to
                // its raw contact.
                if (!email.equals("") && this.email.equals("")) {
                    // The new email row goes to the first raw contact of this contact. The update
                    // queued above is still part of the batch.
                    try (Cursor raw = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
                            ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[]{id}, null)) {
                        raw.moveToFirst();
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValue(ContactsContract.Data.RAW_CONTACT_ID, raw.getLong(0))
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                                .build());
                    }
                }
                // Update Name info
                if (!fname.equals("")) {
                    ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection(nameSelection, nameSelectionArgs)
                            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, fname)
                            .build());
                }
                // Update Number info
                if (!number.equals("")) {
                    ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection(phoneSelection, phoneSelectionArgs)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                            .build());
                }

                if (newPhotoUri != null) {

                    byte[] photoBytes = null;
                    try {
                        // The image is cropped to its centre square and scaled to photoSize ×
                        // photoSize, keeping its aspect ratio. An IOException fails the save with
                        // nothing written.
                        Bitmap photo = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), newPhotoUri);
                        // The target size comes from ContactSaveFragment, which also does the byte
                        // encoding.
                        int photoSize = ContactSaveFragment.getMaxPhotoDimension(activity);
                        photo = ThumbnailUtils.extractThumbnail(photo, photoSize, photoSize);
                        photoBytes = ContactSaveFragment.bitmapToBytes(photo);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }

                    // The photo is written directly, before the queued batch is applied.
                    savePhoto(photoBytes);
                }

                // All queued operations are applied in one batch under the contacts authority; a
                // failure lands in the catch below and returns false.
                resolver.applyBatch(ContactsContract.AUTHORITY, ops);
                ops.clear();


            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }



    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.contact_edit_profile:
                // A null source lets the cropper ask the user for an image. Passing this fragment
                // routes the result back to onActivityResult above.
                CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(getContext(), this);
                break;
            case R.id.lin_save_edit_contact:
                // The field values are read at tap time, but contactId is the one resolved when
                // the view was created.
                saved = saveContact(nameField.getText().toString(), numberField.getText().toString(), emailField.getText().toString(), contactId);
                if (saved) {
                    Toast.makeText(getContext(), nameField.getText().toString() + " Saved", Toast.LENGTH_SHORT).show();
                    // The keyboard is hidden before leaving so it does not stay open over the next
                    // screen.
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm != null) {
                        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                    }

                    if (activity != null) {
                        // MainActivity is started and then this activity is finished, so back does
                        // not return to the edit form.
                        startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    }
                    break;
                } else {
                    // This message is shown for every false return, including an empty name and
                    // number or a failed batch.
                    Toast.makeText(getContext(), "Error On Update, Your photo size too large for this operation", Toast.LENGTH_SHORT).show();
                    break;
                }
        }
    }
}
