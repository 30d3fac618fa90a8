/*
 * Checks the incoming and outgoing call screens against a contacts provider registered under the
 * standard authority. The incoming screen must look up the caller's name, hand the number on to
 * OutGoingActivity when answered, and end the call through TelecomManager when declined. The
 * outgoing screen must show whichever number extra it receives. A shadow TelecomManager counts
 * endCall, so declining can be checked without a real call.
 */
package com.valnenia.droiddialer.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telecom.TelecomManager;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;
import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.TestSupport;
import com.valnenia.droiddialer.app.data.ContactUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Contacts queries then go to the platform's contacts provider under the standard
        // authority.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    // Adds a contact through the provider, as the phone's contacts app would.
    public static void addContact(String name, String number) {
        // The raw contact is inserted first because its id ties the name and phone data rows
        // together, and from those the provider builds the contact that lookups find.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        // Each row gives a mime type and its DATA1 value: the display name for StructuredName and
        // the number for Phone.
        for (String[] row : new String[][]{{StructuredName.CONTENT_ITEM_TYPE, name}, {Phone.CONTENT_ITEM_TYPE, number}}) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
            values.put(ContactsContract.Data.MIMETYPE, row[0]);
            values.put(ContactsContract.Data.DATA1, row[1]);
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    /**
     * Starts the given screen with one string extra, resumed and visible.
     */
    private <T extends Activity> T open(Class<T> type, String extra, String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(extra, number);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void incomingShowsTheContactAndAnswerOpensTheCallScreenWithTheNumber() {
        addContact("Ada Lovelace", "5550001");
        InComingActivity activity = open(InComingActivity.class, ContactUtils.EXTRA_INCOMING_NUMBER, "5550001");
        assertEquals("Ada Lovelace", text(activity, R.id.incoming_caller_name));
        assertEquals("5550001", text(activity, R.id.incoming_caller_number));

        // Answering must start OutGoingActivity and pass the number on under the incoming extra,
        // not the outgoing one.
        activity.findViewById(R.id.call_answer_back).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OutGoingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5550001", next.getStringExtra(ContactUtils.EXTRA_INCOMING_NUMBER));
    }

    /** The telecom service, counting the calls it is asked to end. */
    @Implements(TelecomManager.class)
    public static class ShadowEndingTelecomManager extends ShadowTelecomManager {
        /**
         * Static, so the test can read the count without reaching the shadow instance.
         */
        static int ended;

        @Implementation
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowEndingTelecomManager.class)
    public void declineEndsTheCallThroughTheTelecomServiceAndClosesTheScreen() {
        // Reset here because the static counter would otherwise keep counts from earlier tests.
        ShadowEndingTelecomManager.ended = 0;
        InComingActivity activity = open(InComingActivity.class, ContactUtils.EXTRA_INCOMING_NUMBER, "5550001");
        activity.findViewById(R.id.call_decline_back).performClick();
        assertEquals(1, ShadowEndingTelecomManager.ended);
        // isFinishing shows that finish() was called; the test does not destroy the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outgoingShowsTheOutgoingOrAnsweredNumber() {
        assertEquals("5550003", text(open(OutGoingActivity.class, ContactUtils.EXTRA_OUTGOING_NUMBER, "5550003"), R.id.outgoing_caller_number));
        // An answered call passes its number under the incoming extra, and the outgoing screen
        // must show it just the same.
        assertEquals("5550004", text(open(OutGoingActivity.class, ContactUtils.EXTRA_INCOMING_NUMBER, "5550004"), R.id.outgoing_caller_number));
    }
}
