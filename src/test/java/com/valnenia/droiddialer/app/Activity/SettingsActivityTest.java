/*
 * Checks the settings screen: block mode and block type picked from context menus, the blocking
 * switch, and the recording switches that first ask for microphone access. Every value is read
 * back through the AppSettings singleton. Opening a fresh screen shows that a choice was stored,
 * not just drawn. Permission answers go through answer, which mimics the system's reply so the
 * screen's own result handling runs.
 */
package com.valnenia.droiddialer.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.TestSupport;
import com.valnenia.droiddialer.app.data.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset first so getInstance builds a fresh AppSettings instead of
        // returning one that holds another test's choices.
        TestSupport.resetSingletons();
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    private static SettingsActivity open() {
        // Each call builds a new screen, so opening again shows what was stored, not what the
        // previous screen last drew.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row and returns the list of the context menu it opens. */
    private static ListView openMenu(SettingsActivity activity, int row) {
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is taken as the menu, so nothing else may open a dialog between the
        // click and this read.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    @Test
    public void blockModePickIsStoredAndShown() {
        SettingsActivity activity = open();
        // With fresh settings the screen shows the first block mode.
        assertEquals("Block numbers in the block list", text(activity, R.id.block_mode));

        // performItemClick gets a null view and id 0. Position 1 picks the second entry,
        // BLOCK_UNKNOWN.
        openMenu(activity, R.id.layout_block_mode).performItemClick(null, 1, 0);

        assertEquals(AppSettings.BlockMode.BLOCK_UNKNOWN, settings.getBlockMode());
        assertEquals("Block unknown numbers", text(activity, R.id.block_mode));
        // A second screen reads the stored mode, proving the pick was saved and not just shown.
        assertEquals("Block unknown numbers", text(open(), R.id.block_mode));
    }

    @Test
    public void blockTypeHangUpIsStoredAndOthersAreDisabled() {
        // MUTE is stored before the screen opens, so the description starts from a non-default
        // type.
        settings.setBlockType(AppSettings.BlockType.MUTE);
        SettingsActivity activity = open();
        assertEquals("Mute", text(activity, R.id.block_type_description));

        ListView menu = openMenu(activity, R.id.layout_block_type);
        // The entries at positions 1 and 2 are expected to be disabled, which leaves only HANGUP
        // at position 0 choosable.
        assertFalse(((MenuItem) menu.getAdapter().getItem(1)).isEnabled());
        assertFalse(((MenuItem) menu.getAdapter().getItem(2)).isEnabled());
        menu.performItemClick(null, 0, 0);

        assertEquals(AppSettings.BlockType.HANGUP, settings.getBlockType());
        assertEquals("Hang up", text(activity, R.id.block_type_description));
    }

    @Test
    public void blockingSwitchStoresItsChange() {
        SettingsActivity activity = open();
        // Blocking is expected to be on by default, so one click turns it off.
        assertTrue(((CompoundButton) activity.findViewById(R.id.checkBox)).isChecked());

        activity.findViewById(R.id.checkBox).performClick();

        assertFalse(settings.isBlockingEnabled());
        assertFalse(((CompoundButton) open().findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void recordingAsksForMicrophoneAndItsGrantTurnsIncomingOn() {
        SettingsActivity activity = open();

        activity.findViewById(R.id.checkBox_re_in).performClick();
        // The switch does not turn recording on by itself. It asks for the microphone under
        // request code 125 and waits for the answer.
        assertEquals(125, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(settings.isRecordingIncomingEnabled());

        // Only a granted answer turns incoming recording on.
        answer(activity, PackageManager.PERMISSION_GRANTED);

        assertTrue(settings.isRecordingIncomingEnabled());
    }

    @Test
    public void aPlainDenialIsNotAskedAgainAndTheOutgoingSwitchsGrantTurnsOutgoingOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        SettingsActivity activity = open();
        activity.findViewById(R.id.checkBox_re_out).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        answer(activity, PackageManager.PERMISSION_DENIED);
        // The same request object is still the last one, so the denial triggered no second
        // permission request.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());

        activity = open();
        activity.findViewById(R.id.checkBox_re_out).performClick();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(settings.isRecordingOutgoingEnabled());
        // The grant from the outgoing switch turns on outgoing recording only and leaves incoming
        // off.
        assertFalse(settings.isRecordingIncomingEnabled());
    }

    /** Answers the screen's last microphone request as the system does. */
    private static void answer(SettingsActivity activity, int result) {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        // Granting in the app as well keeps a later checkSelfPermission in step with the answer.
        if (result == PackageManager.PERMISSION_GRANTED)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // Calls Activity's hidden dispatchRequestPermissionsResult with the intent extras the
        // system uses for names and results. The screen's onRequestPermissionsResult then runs
        // through the normal path, under the last request's code.
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, shadowOf(activity).getLastRequestedPermission().requestCode),
                ClassParameter.from(Intent.class, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result})));
    }
}
