/*
 * Checks the contact add and edit forms and the favourites grid against the host contacts
 * provider. Each test types into a form, clicks save, then reads rows back from the provider with
 * value, which returns the first row's column or null. setUp makes AsyncTask work run inline so a
 * save or reload finishes within the click. One test swaps that executor to hold the background
 * step and show that the grid's list changes only on the main looper. Picking a favourite goes
 * through the picker round trip: the started pick intent is answered with the contact's lookup
 * Uri.
 */
package com.valnenia.droiddialer.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.valnenia.droiddialer.app.Activity.ContactEditActivity;
import com.valnenia.droiddialer.app.Activity.ContactSaveActivity;
import com.valnenia.droiddialer.app.Activity.MainActivity;
import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.TestSupport;
import com.valnenia.droiddialer.app.data.ContactUtils;
import com.valnenia.droiddialer.app.model.Contact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactFormsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.registerHostProviders();
        // Set before every test, so one test's executor swap does not carry into the next.
        // Runnable::run executes each AsyncTask body on the calling thread at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A column of the first row found, or null. */
    private static String value(Uri uri, String column) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            // moveToFirst is false for an empty result, which gives null. try-with-resources
            // closes the cursor either way.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static void assertBackToMain(Activity activity) {
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Activity edit(String name, String number) {
        Contact contact = new Contact();
        contact.setName(name);
        contact.setNumber(number);
        // The screen reads the contact to edit from the cd extra. Only name and number are set
        // here.
        return Robolectric.buildActivity(ContactEditActivity.class, new Intent().putExtra("cd", contact)).setup().get();
    }

    private static MainActivity favourites() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_favourites).performClick();
        // Idling lets the favourites fragment finish loading before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Picks a contact for the favourites; the contact picker hands back its lookup Uri, contacts/lookup/<key>/<id>. */
    private static void pick(MainActivity activity, String number) {
        activity.findViewById(R.id.btn_add_fav_contact).performClick();
        // The pick request is taken from the started-for-result queue so its result can be sent
        // back to that same request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // getLookupUri turns contacts/<id> into contacts/lookup/<key>/<id>, the shape a real
        // picker returns.
        Uri contact = Contacts.getLookupUri(activity.getContentResolver(),
                ContentUris.withAppendedId(Contacts.CONTENT_URI, ContactUtils.getContactIdByNumber(number, activity)));
        // receiveResult matches the result to the pick request and calls the screen's
        // onActivityResult.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
    }

    @Test
    public void addSavesTheContactButNothingWithoutAName() {
        Activity activity = Robolectric.buildActivity(ContactSaveActivity.class).setup().get();
        type(activity, R.id.add_contact_number, "5550007");
        type(activity, R.id.add_contact_email, "dora@example.com");
        // Without a name the save is refused with a toast and no phone row is written, even though
        // number and email are filled.
        activity.findViewById(R.id.lin_save_contact).performClick();
        assertEquals("Please Insert Data", ShadowToast.getTextOfLatestToast());
        assertEquals(null, value(Phone.CONTENT_URI, Phone.NUMBER));

        type(activity, R.id.add_contact_name, "Dora");
        activity.findViewById(R.id.lin_save_contact).performClick();
        assertEquals("Contact is successfully added", ShadowToast.getTextOfLatestToast());
        assertEquals("Dora", value(Phone.CONTENT_URI, Phone.DISPLAY_NAME));
        assertEquals("5550007", value(Phone.CONTENT_URI, Phone.NUMBER));
        assertEquals("dora@example.com", value(Email.CONTENT_URI, Email.DATA));
        // A successful save returns to the main screen.
        assertBackToMain(activity);
    }

    @Test
    public void addWithoutAnEmailStoresNoEmailRow() {
        Activity activity = Robolectric.buildActivity(ContactSaveActivity.class).setup().get();
        type(activity, R.id.add_contact_name, "Dora");
        type(activity, R.id.add_contact_number, "5550007");
        activity.findViewById(R.id.lin_save_contact).performClick();
        assertEquals("Dora", value(Phone.CONTENT_URI, Phone.DISPLAY_NAME));
        // An empty email field must not produce an Email row.
        assertNull(value(Email.CONTENT_URI, Email.DATA));
    }

    @Test
    public void editRewritesNameAndNumberButKeepsABlankEmail() throws Exception {
        TestSupport.addContact("Ann", "5550001", "ann@example.com");
        Activity activity = edit("Ann", "5550001");
        // The edit form prefills the stored email.
        assertEquals("ann@example.com", ((TextView) activity.findViewById(R.id.add_contact_edit_email)).getText().toString());

        // A blank name and an empty number fail the update. The test expects the same error toast
        // the photo path shows.
        type(activity, R.id.add_contact_edit_name, " ");
        type(activity, R.id.add_contact_edit_number, "");
        activity.findViewById(R.id.lin_save_edit_contact).performClick();
        assertEquals("Error On Update, Your photo size too large for this operation", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.add_contact_edit_name, "Anna");
        type(activity, R.id.add_contact_edit_number, "5550008");
        // An empty email leaves the stored email in place instead of deleting it.
        type(activity, R.id.add_contact_edit_email, "");
        activity.findViewById(R.id.lin_save_edit_contact).performClick();
        assertEquals("Anna Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Anna", value(Phone.CONTENT_URI, Phone.DISPLAY_NAME));
        assertEquals("5550008", value(Phone.CONTENT_URI, Phone.NUMBER));
        assertEquals("ann@example.com", value(Email.CONTENT_URI, Email.DATA));
        assertBackToMain(activity);
    }

    @Test
    public void editAddsAnEmailToAContactWithoutOne() throws Exception {
        TestSupport.addContact("Ann", "5550001", null);
        Activity activity = edit("Ann", "5550001");
        type(activity, R.id.add_contact_edit_email, "ann@example.com");
        activity.findViewById(R.id.lin_save_edit_contact).performClick();
        assertEquals("Ann Saved", ShadowToast.getTextOfLatestToast());
        // The new Email row must belong to Ann's contact, which its display name shows.
        assertEquals("Ann", value(Email.CONTENT_URI, Contacts.DISPLAY_NAME));
        assertEquals("ann@example.com", value(Email.CONTENT_URI, Email.DATA));
    }

    @Test
    public void anUnreadablePickedImageFailsTheEditAndKeepsThePhoto() throws Exception {
        TestSupport.addContact("Ann", "5550001", null);
        ContentValues photo = new ContentValues();
        // Ann is the only contact, so the first raw contact row is hers.
        photo.put(Data.RAW_CONTACT_ID, Long.parseLong(value(RawContacts.CONTENT_URI, RawContacts._ID)));
        photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        // A one-byte photo blob gives the contact a photo row, so a PHOTO_URI exists to be kept.
        photo.put(Photo.PHOTO, new byte[]{1});
        RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, photo);
        Activity activity = edit("Ann", "5550001");
        activity.findViewById(R.id.contact_edit_profile).performClick();
        // The cropped file is gone by the time of the save
        Uri gone = Uri.fromFile(new File(activity.getCacheDir(), "gone.png"));
        // The picker result points at a file that was never written.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(gone));
        activity.findViewById(R.id.lin_save_edit_contact).performClick();
        assertEquals("Error On Update, Your photo size too large for this operation", ShadowToast.getTextOfLatestToast());
        // The failed save keeps the contact's existing photo.
        assertNotNull(value(Phone.CONTENT_URI, Phone.PHOTO_URI));
    }

    @Test
    public void withoutNetworkTheAdSpaceIsHidden() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the favourites screen hides its ad container entirely, as GONE.
        assertEquals(View.GONE, favourites().findViewById(R.id.native_ad_container).getVisibility());
    }

    @Test
    public void aPickedContactIsStarredAndShownInTheGrid() throws Exception {
        TestSupport.addContact("Ann", "5550001", null);
        TestSupport.addContact("Bob", "5550002", null);
        MainActivity activity = favourites();
        // With no starred contacts the empty label shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_fav).getVisibility());

        pick(activity, "5550001");
        // Idling lets the grid reload its starred contacts after the pick.
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = activity.findViewById(R.id.grid_list_fav);
        assertEquals(1, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals("Ann", ((TextView) tile.findViewById(R.id.fav_contact_tv)).getText().toString());
        // The empty label is expected to be INVISIBLE rather than GONE once the grid has tiles.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.empty_fav).getVisibility());
    }

    @Test
    public void aReloadSwapsTheGridsListOnTheUiThreadAndARecycledTileFollowsItsContact() throws Exception {
        TestSupport.addContact("Ann", "5550001", null);
        TestSupport.addContact("Bob", "5550002", null);
        ContentValues starred = new ContentValues();
        starred.put(Contacts.STARRED, 1);
        // Ann is starred before the screen opens, so the grid starts with one tile.
        RuntimeEnvironment.getApplication().getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI,
                ContactUtils.getContactIdByNumber("5550001", RuntimeEnvironment.getApplication())), starred, null, null);
        MainActivity activity = favourites();
        GridView grid = activity.findViewById(R.id.grid_list_fav);
        // This tile is built for Ann at position 0 and is later recycled for Bob.
        View tile = grid.getAdapter().getView(0, null, grid);

        List<Runnable> background = new ArrayList<>();
        // From here on, AsyncTask bodies are queued instead of run, so the test controls when the
        // background reload happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        pick(activity, "5550002");
        // After the background step alone the adapter still has one item. The new list replaces
        // the old one only once the main looper runs the posted result.
        background.get(0).run();
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());

        // Recycling the tile for position 1 must rebind both its label and its click to Bob.
        grid.getAdapter().getView(1, tile, grid);
        assertEquals("Bob", ((TextView) tile.findViewById(R.id.fav_contact_tv)).getText().toString());
        // CALL_PHONE is granted so the tile's click can start the call.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tile.performClick();
        // The call goes to 5550002, which shows the recycled tile's click follows Bob and not Ann,
        // for whom the tile was built.
        assertEquals("tel:5550002", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCroppedImageBecomesTheSavedPhoto() throws Exception {
        Activity activity = Robolectric.buildActivity(ContactSaveActivity.class).setup().get();
        activity.findViewById(R.id.contact_profile).performClick();
        var crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // 203 is the request code the crop intent is started with, and its result must come back
        // under it.
        assertEquals(203, crop.requestCode);

        // Red on the left half, blue on the right
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        Canvas right = new Canvas(cropped);
        // Clipping to x 100 to 200 limits the blue fill to the right half and leaves the left half
        // red.
        right.clipRect(100, 0, 200, 200);
        right.drawColor(Color.BLUE);
        File image = new File(activity.getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // PNG at quality 100 is lossless, so the file handed back holds exact red and blue.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop result returns the file's Uri as its data.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        type(activity, R.id.add_contact_name, "Eve");
        type(activity, R.id.add_contact_number, "5550009");
        activity.findViewById(R.id.lin_save_contact).performClick();

        // The photo is read back through the PHOTO_URI of the saved phone row.
        Uri photo = Uri.parse(value(Phone.CONTENT_URI, Phone.PHOTO_URI));
        Bitmap saved = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(photo));
        // The saved photo is 96 pixels wide, so the 200-pixel crop was scaled down and the
        // red-blue seam now lies near x 48.
        assertEquals(96, saved.getWidth());
        // x 10 and x 86 sit well inside each half at the scaled size, clear of the seam.
        assertEquals(Color.RED, near(saved.getPixel(10, 48)));
        assertEquals(Color.BLUE, near(saved.getPixel(86, 48)));
    }

    /** The pure colour a JPEG pixel stands for. */
    private static int near(int pixel) {
        // Each channel above 128 becomes 255 and the rest become 0. For example, a pixel of red
        // 250, green 3, blue 6 becomes 255, 0, 0, which equals Color.RED.
        return Color.rgb(Color.red(pixel) > 128 ? 255 : 0, Color.green(pixel) > 128 ? 255 : 0, Color.blue(pixel) > 128 ? 255 : 0);
    }
}
