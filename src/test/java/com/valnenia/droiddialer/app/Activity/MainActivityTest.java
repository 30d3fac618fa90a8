/*
 * Checks that each entry on the main screen starts its own screen. entries and screens are
 * parallel arrays, so position i pairs a button with the class it opens.
 */
package com.valnenia.droiddialer.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.valnenia.droiddialer.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] entries = {R.id.open_backup, R.id.open_dialpad, R.id.open_block, R.id.open_recordings, R.id.open_settings};
        Class<?>[] screens = {DriveUploadActivity.class, DialpadActivity.class, BlockActivity.class, CallRecordActivity.class,
                SettingsActivity.class};
        for (int index = 0; index < entries.length; index++) {
            activity.findViewById(entries[index]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start its own click caused.
            assertEquals(screens[index].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
