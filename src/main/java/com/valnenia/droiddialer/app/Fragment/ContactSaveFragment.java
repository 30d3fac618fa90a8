/*
 * A form that adds one new contact to the device's contacts provider from a name, a number, an
 * optional email and an optional cropped photo. onCreateView finds the inputs and makes this
 * fragment the click listener for the photo area, the photo and the save row. Tapping the photo
 * starts the image cropper, whose result comes back through onActivityResult into photoUri. Saving
 * reads the fields, builds one batch of ContentProviderOperations that insert a raw contact and
 * its data rows, and applies it. It then sets the static contactAdded flag and returns to
 * MainActivity. bitmapToBytes and getMaxPhotoDimension prepare the photo for that batch.
 */
package com.valnenia.droiddialer.app.Fragment;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valnenia.droiddialer.app.Activity.MainActivity;
import com.valnenia.droiddialer.app.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ContactSaveFragment extends Fragment implements View.OnClickListener {


    LinearLayout saveLayout;
    ImageView profileImage;
    LinearLayout profileBack;
    EditText nameInput;
    EditText numberInput;
    EditText emailInput;
    String name;
    String number;
    String email;
    Uri photoUri;
    Activity hostActivity;
    /**
     * Set true after a save; ContactFragment's constructor sets it back to false. Being static, it
     * is shared across the whole process.
     */
    public static boolean contactAdded = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_save, container, false);
        hostActivity = getActivity();
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_title);
        toolbar.setTitle("Add Contact");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back arrow closes the host activity with nothing saved.
                hostActivity.finish();
            }
        });
        profileBack = (LinearLayout) view.findViewById(R.id.contact_profile_back);
        saveLayout = (LinearLayout) view.findViewById(R.id.lin_save_contact);
        profileImage = (ImageView) view.findViewById(R.id.contact_profile);
        nameInput = (EditText) view.findViewById(R.id.add_contact_name);
        // Focus starts on the name field.
        nameInput.requestFocus();
        numberInput = (EditText) view.findViewById(R.id.add_contact_number);
        emailInput = (EditText) view.findViewById(R.id.add_contact_email);


        // All three views use onClick below, which tells them apart by view id.
        profileBack.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cropper's request code is handled; other results go to the superclass only.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // The cropped image URI is kept until save, where it is decoded; a cancelled crop
                // leaves any earlier photo in place.
                photoUri = result.getUri();
                profileImage.setImageURI(photoUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(getActivity(), "Crop failed: " + result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onClick(View v) {
        byte[] photoByteArray = null;
        // All three fields are read on every click, the photo tap included, so the save case sees
        // the text as it is at that moment.
        name = nameInput.getText().toString();
        number = numberInput.getText().toString();
        email = emailInput.getText().toString();
        switch (v.getId()) {
            case R.id.contact_profile:
                // A null source URI lets the cropper ask the user for an image; passing this
                // fragment sends the result to this fragment's onActivityResult.
                CropImage.activity(null)
                        .setGuidelines(CropImageView.Guidelines.ON).start(getContext(), ContactSaveFragment.this);
                break;

            case R.id.lin_save_contact:
                // Name and number are required. Email may be empty, and then no email row is
                // written.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) {
                    Toast.makeText(getActivity(), "Please Insert Data", Toast.LENGTH_SHORT).show();
                } else {


                    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                    // Taken before anything is added, so it is 0 and points at the raw-contact
                    // insert. Each back reference below puts that new row's id into
                    // RAW_CONTACT_ID.
                    final int rawContactInsertIndex = ops.size();

                    // A null account type and name leave the raw contact tied to no account.
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                            .build());

                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                    rawContactInsertIndex)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                            .build());

                    // The number is stored as a mobile number.
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                    rawContactInsertIndex)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                            .build());
                    if (!TextUtils.isEmpty(email)) {
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactInsertIndex)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                                .build());
                    }

                    if (photoUri != null) {
                        Bitmap cropBitmap = null;
                        try {
                            // The whole image is decoded first and then shrunk below.
                            cropBitmap = MediaStore.Images.Media.getBitmap(hostActivity.getContentResolver(), photoUri);
                            int photoSize = getMaxPhotoDimension(hostActivity);
                            // Cropped to its centre square and scaled to the provider's thumbnail
                            // size, so a non-square crop keeps its aspect ratio.
                            cropBitmap = ThumbnailUtils.extractThumbnail(cropBitmap, photoSize, photoSize);
                            // The result is JPEG bytes at quality 80, written to the Photo row's
                            // PHOTO column.
                            photoByteArray = bitmapToBytes(cropBitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An unreadable photo keeps the form open, with nothing saved.
                            Toast.makeText(getActivity(), "Contact Add Failed", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID,
                                        rawContactInsertIndex)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photoByteArray)
                                .build());
                    }


                    // Ask the Contact provider to create a new contact
                    try {
                        // rawContactInsertIndex is 0 here, so this test holds on each save and the
                        // batch is applied every time.
                        if (rawContactInsertIndex % 100 == 0) {
                            // All operations go to the provider in one applyBatch call; if it
                            // throws, the form stays open and contactAdded is not set.
                            getActivity().getContentResolver()
                                    .applyBatch(ContactsContract.AUTHORITY, ops);
                            ops.clear();
                            Toast.makeText(getActivity(), "Contact is successfully added", Toast.LENGTH_SHORT).show();
                            contactAdded = true;
                            // The keyboard is hidden through the email field's window token, which
                            // belongs to the whole form's window.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                            }
                            // A fresh MainActivity is started and the host is finished, so Back
                            // does not return to the form.
                            Intent intent = new Intent(hostActivity, MainActivity.class);
                            startActivity(intent);
                            hostActivity.finish();
                        }
                    } catch (RemoteException | OperationApplicationException e) {
                        Toast.makeText(getActivity(), "Contact Add Failed", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 80 and returns the bytes, or null if the stream
     * throws. The buffer starts at four bytes per pixel; a 96 × 96 bitmap gives 36,864 bytes.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        int size = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(size);
        byte[] bytes = null;
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.flush();
            outputStream.close();
            // The stream is in memory, so closing it first still leaves toByteArray with every
            // byte written.
            bytes = outputStream.toByteArray();
        } catch (IOException e) {
            Log.w("=========>>", "Unable to serialize photo: " + e.toString());
            return null;
        }
        return bytes;
    }


    /**
     * -1 marks that the provider has not been asked yet; any other value is the cached answer,
     * shared by all instances because it is static.
     */
    private static int maxPhotoDimension = -1;

    /**
     * @return the maximum thumbnail dimension of the contacts provider,
     * queried once and then cached.
     */
    public static int getMaxPhotoDimension(Context context) {
        // Only the first call queries the provider's max-dimensions row; later calls return the
        // cached value.
        if (maxPhotoDimension == -1) {
            Cursor c = context.getContentResolver().query(ContactsContract.DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI,
                    new String[] {ContactsContract.DisplayPhoto.THUMBNAIL_MAX_DIM},
                    null, null, null);
            try {
                c.moveToFirst();
                // Column 0 is THUMBNAIL_MAX_DIM, the only column in the projection.
                maxPhotoDimension = c.getInt(0);
            } finally {
                // The finally block closes the cursor even when reading it throws.
                c.close();
            }
        }
        return maxPhotoDimension;
    }


}
