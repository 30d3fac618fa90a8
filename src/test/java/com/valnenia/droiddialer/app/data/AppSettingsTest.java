/*
 * Checks the AppSettings singleton against the host's application. It covers the getters' values
 * on a fresh instance, that set values survive into a new instance, and that a null context is
 * refused before any instance exists. setUp resets the singletons first, so each test starts with
 * no instance and getInstance binds to that test's application.
 */
package com.valnenia.droiddialer.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.valnenia.droiddialer.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Without the reset, the static instance would still hold the previous test's application.
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void defaultsAreTheGettersOwn() {
        AppSettings settings = AppSettings.getInstance(context);
        assertEquals(AppSettings.BlockMode.BLOCK_LIST, settings.getBlockMode());
        assertEquals(AppSettings.BlockType.HANGUP, settings.getBlockType());
        assertEquals(AppSettings.RingerMode.RINGING, settings.getRingerMode());
        assertEquals(AppSettings.AudioSource.MIC, settings.getAudioSource());
        assertTrue(settings.isBlockingEnabled());
        assertTrue(settings.isNotificationEnabled());
        assertTrue(settings.isIncomingEnabled());
        assertTrue(settings.isOutgoingEnabled());
        assertTrue(settings.isRecordingEnabled());
        assertFalse(settings.isRecordingIncomingEnabled());
        assertFalse(settings.isRecordingOutgoingEnabled());
        // The files directory must already exist as a directory on a fresh instance.
        assertTrue(settings.getFilesDirectory().isDirectory());
    }

    @Test
    public void valuesSetAreReadBackByANewInstance() throws Exception {
        AppSettings settings = AppSettings.getInstance(context);
        settings.setBlockMode(AppSettings.BlockMode.BLOCK_UNKNOWN);
        settings.setBlockType(AppSettings.BlockType.MUTE);
        settings.setRingerMode(AppSettings.RingerMode.VIBRATE);
        settings.setBlockingEnabled(false);
        settings.setNotificationEnabled(false);
        settings.setIncomingEnabled(false);
        settings.setOutgoingEnabled(false);
        settings.setRecordingIncomingEnabled(true);
        settings.setRecordingOutgoingEnabled(true);

        // Dropping the singleton between writes and reads means the new instance can only get the
        // values from storage, not from the old object's fields.
        TestSupport.resetSingletons();
        AppSettings reread = AppSettings.getInstance(context);
        assertEquals(AppSettings.BlockMode.BLOCK_UNKNOWN, reread.getBlockMode());
        assertEquals(AppSettings.BlockType.MUTE, reread.getBlockType());
        assertEquals(AppSettings.RingerMode.VIBRATE, reread.getRingerMode());
        assertFalse(reread.isBlockingEnabled());
        assertFalse(reread.isNotificationEnabled());
        assertFalse(reread.isIncomingEnabled());
        assertFalse(reread.isOutgoingEnabled());
        assertTrue(reread.isRecordingIncomingEnabled());
        assertTrue(reread.isRecordingOutgoingEnabled());
    }

    @Test(expected = IllegalStateException.class)
    public void aNullContextBeforeTheFirstInstanceIsRefused() {
        // Right after the reset no instance exists, so there is nothing to return for a null
        // context.
        AppSettings.getInstance(null);
    }
}
