/*
 * Tests BlockService by building it with a NUMBER_PHONE extra and running one start command. The
 * block mode from AppSettings decides whether the number is blocked. Each blocked number is stored
 * as a row in the records table of ContactsDatabase, and loggedNumbers joins those rows with
 * spaces. setUp turns notifications off, so only the notification test turns them on.
 */
package com.valnenia.droiddialer.app.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.provider.ContactsContract;

import com.android.providers.contacts.ContactsProvider;
import com.valnenia.droiddialer.app.Activity.CallScreensTest;
import com.valnenia.droiddialer.app.TestSupport;
import com.valnenia.droiddialer.app.data.AppSettings;
import com.valnenia.droiddialer.app.data.Contact;
import com.valnenia.droiddialer.app.data.ContactsDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlockServiceTest {

    private Application app;
    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        settings = AppSettings.getInstance(app);
        // Notifications start off so that only the test that enables them can post any.
        settings.setNotificationEnabled(false);
    }

    private BlockService call(String number) {
        Intent intent = new Intent(app, BlockService.class).putExtra("NUMBER_PHONE", number);
        // The service is created and then given one start command with flags 0 and startId 1, and
        // the returned instance lets a test check that it stopped itself.
        return Robolectric.buildService(BlockService.class, intent).create().startCommand(0, 1).get();
    }

    private String loggedNumbers() {
        // group_concat joins the phone_number of every logged row into one string separated by
        // spaces.
        return DatabaseUtils.stringForQuery(ContactsDatabase.getInstance(app).getReadableDatabase(),
                "select group_concat(phone_number, ' ') from records", null);
    }

    @Test
    public void blockListBlocksAStoredNumberInAnyFormatOnlyAndLogsIt() {
        settings.setBlockMode(AppSettings.BlockMode.BLOCK_LIST);
        Contact contact = new Contact();
        // The number is stored with a dash, yet the call to 5550001 is matched against it and
        // blocked.
        contact.setPhoneNumber("555-0001");
        contact.save(app);

        BlockService service = call("5550001");
        call("5550002");

        // Only the stored number is logged; 5550002 is not on the list and goes through.
        assertEquals("5550001", loggedNumbers());
        // The service stops itself once it has handled the call.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void blockUnknownBlocksANumberThatIsNoContact() {
        // A contacts provider is registered so that BLOCK_UNKNOWN can look numbers up, and the
        // helper adds a contact for 5550001.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        CallScreensTest.addContact("Ada Lovelace", "5550001");
        settings.setBlockMode(AppSettings.BlockMode.BLOCK_UNKNOWN);
        call("5550001");
        call("5550002");
        assertEquals("5550002", loggedNumbers());
    }

    @Test
    public void blockUnknownBlocksAHiddenCaller() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        settings.setBlockMode(AppSettings.BlockMode.BLOCK_UNKNOWN);
        call("");
        // Under BLOCK_UNKNOWN the empty number is blocked and logged as one row whose number is
        // empty.
        assertEquals("", loggedNumbers());
    }

    @Test
    public void muteSilencesTheRinger() {
        settings.setBlockMode(AppSettings.BlockMode.BLOCK_ALL);
        settings.setBlockType(AppSettings.BlockType.MUTE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        call("5550002");
        // BLOCK_ALL with the MUTE type switches a normal ringer to silent.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void notificationNamesTheNumberOnlyWhenEnabled() {
        settings.setBlockMode(AppSettings.BlockMode.BLOCK_ALL);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        call("5550002");
        // With notifications off the blocked call posts nothing. Once they are on, the next
        // blocked call posts a single notification whose text is its number.
        assertEquals(0, shadowOf(manager).size());

        settings.setNotificationEnabled(true);
        call("5550003");
        assertEquals(1, shadowOf(manager).size());
        assertEquals("5550003", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
