/*
 * Checks the contacts backup screen: connecting on start, uploading exported contacts as vCard
 * files into one backup folder, refusing to work without a network, and handling connection
 * failures with or without a resolution. Drive items are read back from the app's files directory
 * under drive. There each item is a directory holding a meta.properties file and, for files, a
 * content file. The client is read from the screen's private driveClient field by reflection. The
 * main looper is idled after each action so connection and upload callbacks have run before the
 * asserts.
 */
package com.valnenia.droiddialer.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.valnenia.droiddialer.app.TestSupport;
import com.valnenia.droiddialer.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class DriveUploadActivityTest {

    /**
     * Must match the screen's toast text exactly, since it is compared with getTextOfLatestToast.
     */
    private static final String NO_INTERNET = "No Internet Connection.... Please On Internet Connection";

    private DriveUploadActivity start() {
        DriveUploadActivity activity = Robolectric.buildActivity(DriveUploadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static GoogleApiClient client(DriveUploadActivity activity) throws Exception {
        // driveClient is private, so reflection is the only way to check whether it was ever
        // created or is connected.
        Field field = DriveUploadActivity.class.getDeclaredField("driveClient");
        field.setAccessible(true);
        return (GoogleApiClient) field.get(activity);
    }

    @Test
    public void resumeWithNetworkConnects() throws Exception {
        DriveUploadActivity activity = start();

        assertTrue(client(activity).isConnected());
        assertEquals("Connected to Drive", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
    }

    /** The Drive items directly in folder with this metadata value. */
    private static List<File> items(File folder, String key, String value) throws Exception {
        List<File> found = new ArrayList<>();
        // listFiles returns null when folder does not exist, and the loop treats that as no items.
        // Plain files such as meta.properties are skipped by the directory filter.
        File[] children = folder.listFiles(File::isDirectory);
        for (File item : children == null ? new File[0] : children) {
            Properties meta = new Properties();
            // Every child directory must hold meta.properties, or opening the stream throws and
            // the test fails.
            try (FileInputStream in = new FileInputStream(new File(item, "meta.properties"))) {
                meta.load(in);
            }
            // Calling equals on value keeps out items that lack this key, since getProperty then
            // returns null.
            if (value.equals(meta.getProperty(key)))
                found.add(item);
        }
        return found;
    }

    @Test
    public void uploadBacksTheContactsUpIntoOneFolder() throws Exception {
        TestSupport.registerHostProviders();
        TestSupport.addContact("Ann Lee", "555-0101", "ann@example.org");
        // A contact with no name, number or email is seeded to go through the export beside the
        // two real ones.
        TestSupport.addContact(null, null, null);
        TestSupport.addContact("Bob Ray", "555-0202", null);
        DriveUploadActivity activity = start();
        File drive = new File(activity.getFilesDir(), "drive");

        activity.findViewById(R.id.btn_upload).performClick();
        // The progress dialog is already showing right after the click, before the looper has run
        // the upload.
        assertTrue(activity.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Contacts upload Successfully...", ShadowToast.getTextOfLatestToast());
        // A second upload runs so the test can check that it reuses the existing backup folder
        // rather than creating another.
        activity.findViewById(R.id.btn_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<File> folders = items(drive, "title", "Contacts backup");
        assertEquals(1, folders.size());
        List<File> files = items(folders.get(0), "mimeType", "text/x-vcard");
        // Two vCard files sit in the single folder, one for each upload.
        assertEquals(2, files.size());
        // Only the first file found is read. Each file is expected to hold both real contacts.
        String vcard = new String(Files.readAllBytes(new File(files.get(0), "content").toPath()), StandardCharsets.UTF_8);
        for (String expected : new String[]{"Ann Lee", "555-0101", "Bob Ray", "555-0202"})
            assertTrue(vcard.contains(expected));
    }

    @Test
    public void uploadWithNothingExportedCreatesNoFile() throws Exception {
        TestSupport.registerHostProviders();
        DriveUploadActivity activity = start();

        activity.findViewById(R.id.btn_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Contacts upload failed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
        // get(0) throws if no backup folder was made, so the folder is expected to exist even
        // though nothing was exported.
        File folder = items(new File(activity.getFilesDir(), "drive"), "title", "Contacts backup").get(0);
        assertTrue(items(folder, "mimeType", "text/x-vcard").isEmpty());
    }

    @Test
    public void uploadWithoutNetworkUploadsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DriveUploadActivity activity = start();
        // Clears any toast raised during start, so the assertion sees only the one the click
        // raised.
        ShadowToast.reset();

        activity.findViewById(R.id.btn_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());
        // A null client and a null fileName show that the upload stopped before connecting or
        // naming a file.
        assertNull(client(activity));
        assertNull(activity.fileName);
        assertFalse(new File(app.getFilesDir(), "drive").exists());
    }

    @Test
    public void failureResolutionStartsAndItsResultReconnects() throws Exception {
        DriveUploadActivity activity = start();
        client(activity).disconnect();
        // FLAG_IMMUTABLE is passed because recent Android versions reject a PendingIntent that has
        // no explicit mutability flag.
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

        // A ConnectionResult that carries a resolution should make the screen start that
        // resolution for a result, under request code 100.
        activity.onConnectionFailed(new ConnectionResult(4, resolution));
        assertEquals(100, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Sending RESULT_OK back under the same code should make the screen connect again.
        activity.onActivityResult(100, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(client(activity).isConnected());
    }

    @Test
    public void failureWithoutResolutionShowsErrorDialog() throws Exception {
        DriveUploadActivity activity = start();

        // With no resolution the screen shows an error dialog, which must be a new dialog and not
        // the progress dialog.
        activity.onConnectionFailed(new ConnectionResult(9, null));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(activity.progressDialog, dialog);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }
}
