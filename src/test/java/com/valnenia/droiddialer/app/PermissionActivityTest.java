/*
 * Tests PermissionActivity's slides, where each Next tap asks for one permission group under
 * request code 100, 101 or 102 and feeds the answer back the way the system would. A grant moves
 * to the next slide, and after the third group MainActivity starts and the screen finishes. A
 * denial leads to a new request only when the system says to show a rationale. Each grant is made
 * twice, once in the shadow application so later permission checks see it and once in the result
 * handed to the activity, because the activity sees both.
 */
package com.valnenia.droiddialer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.valnenia.droiddialer.app.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * The three arrays are the permission groups asked on the three slides. Their order matters
     * because the rationale flag is set only on CALLS[0].
     */
    private static final String[] CONTACTS = {"android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS"};
    private static final String[] CALLS = {"android.permission.WRITE_CALL_LOG", "android.permission.READ_CALL_LOG", "android.permission.CALL_PHONE", "android.permission.PROCESS_OUTGOING_CALLS", "android.permission.READ_PHONE_STATE"};
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private final Application application = RuntimeEnvironment.getApplication();

    /** Hands a permission result to the screen the way the system does, ending the pending request. */
    private static void answer(PermissionActivity activity, int requestCode, String[] permissions, int... results) {
        // The names and results go under the intent keys from which the framework's Activity reads
        // a permission result. A value of 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The non-public Activity method is called by reflection, and it is this method that
        // passes the result on to onRequestPermissionsResult.
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    private String title(PermissionActivity activity) {
        return ((TextView) activity.findViewById(R.id.txt1)).getText().toString();
    }

    @Test
    public void eachGrantMovesToTheNextSlideAndADenialAsksAgain() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The first slide shows before any request has been made.
        assertEquals(application.getString(R.string.slide_1_title), title(activity));

        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
        shadowOf(application).grantPermissions(CONTACTS);
        // Three zeros, one for each permission in CONTACTS, report the whole group as granted.
        answer(activity, 100, CONTACTS, 0, 0, 0);
        assertEquals(application.getString(R.string.slide_2_title), title(activity));

        activity.findViewById(R.id.btn_next).performClick();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        // The rationale flag on the first calls permission makes the coming denial one that may be
        // asked again.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(CALLS[0], true);
        answer(activity, 101, CALLS, -1, -1, -1, -1, -1);
        // A new request object under the same code 101 shows that the denial led to a second
        // request.
        assertNotSame(asked, shadow.getLastRequestedPermission());
        assertEquals(101, shadow.getLastRequestedPermission().requestCode);
        shadowOf(application).grantPermissions(CALLS);
        answer(activity, 101, CALLS, 0, 0, 0, 0, 0);
        assertEquals(application.getString(R.string.slide_3_title), title(activity));

        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(102, shadow.getLastRequestedPermission().requestCode);
        shadowOf(application).grantPermissions(STORAGE);
        answer(activity, 102, STORAGE, 0, 0);
        // After the storage grant the main screen starts and this screen finishes.
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDenialWithDontAskAgainIsNotAskedAgain() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        activity.findViewById(R.id.btn_next).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();

        // No rationale is set here, so the denial counts as final and the last request stays the
        // very same object.
        answer(activity, 100, CONTACTS, -1, -1, -1);
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void allGroupsHeldOpensTheMainScreenAtOnce() {
        shadowOf(application).grantPermissions(CONTACTS);
        shadowOf(application).grantPermissions(CALLS);
        shadowOf(application).grantPermissions(STORAGE);

        // All three groups are held before setup(), so the activity starts MainActivity while it
        // is being created.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
