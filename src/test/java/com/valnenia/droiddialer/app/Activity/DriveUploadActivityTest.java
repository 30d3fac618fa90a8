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

import com.google.android.gms.common.a_2;
import com.google.android.gms.common.api.f;
import com.valnenia.droiddialer.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DriveUploadActivityTest {

    private static final String NO_INTERNET = "No Internet Connection.... Please On Internet Connection";

    private DriveUploadActivity start() {
        DriveUploadActivity activity = Robolectric.buildActivity(DriveUploadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static f client(DriveUploadActivity activity) throws Exception {
        Field field = DriveUploadActivity.class.getDeclaredField("driveClient");
        field.setAccessible(true);
        return (f) field.get(activity);
    }

    @Test
    public void resumeWithNetworkConnects() throws Exception {
        DriveUploadActivity activity = start();

        assertTrue(client(activity).j());
        assertEquals("Connected to Drive", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void uploadWithoutNetworkUploadsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DriveUploadActivity activity = start();
        ShadowToast.reset();

        activity.findViewById(R.id.btn_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());
        assertNull(client(activity));
        assertNull(activity.fileName);
        assertFalse(new File(app.getFilesDir(), "drive").exists());
    }

    @Test
    public void failureResolutionStartsAndItsResultReconnects() throws Exception {
        DriveUploadActivity activity = start();
        client(activity).g();
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

        activity.a(new a_2(4, resolution));
        assertEquals(100, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        activity.onActivityResult(100, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(client(activity).j());
    }

    @Test
    public void failureWithoutResolutionShowsErrorDialog() throws Exception {
        DriveUploadActivity activity = start();

        activity.a(new a_2(9, null));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(activity.progressDialog, dialog);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }
}
