/*
 * Drives BlockActivity under Robolectric: rows for blocked numbers, removing one, adding from the
 * contacts picker and from a call-log dialog, unregistering its receiver on destroy, and filling
 * the native ad. Blocked numbers are written and read through the app's own Contact and
 * ContactsDatabase. Each test starts from TestSupport's reset singletons and registered providers,
 * so state does not carry from one test to the next.
 */
package com.valnenia.droiddialer.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.content.LocalBroadcastManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.TestSupport;
import com.valnenia.droiddialer.app.data.BroadcastActions;
import com.valnenia.droiddialer.app.data.Contact;
import com.valnenia.droiddialer.app.data.ContactsDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.registerHostProviders();
    }

    /**
     * Saves a blocked number the way the app stores it, so the rows exist before the activity
     * opens.
     */
    private static void block(String number) {
        Contact contact = new Contact();
        contact.setPhoneNumber(number);
        contact.save(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads back what the database holds, apart from what the screen shows.
     */
    private static List<String> stored() {
        List<String> numbers = new ArrayList<>();
        for (Contact contact : ContactsDatabase.getInstance(RuntimeEnvironment.getApplication()).getAllContacts())
            numbers.add(contact.getPhoneNumber());
        return numbers;
    }

    /**
     * Collects the text of every view with the given id in depth-first order, parent before
     * children, so the row order on screen becomes list order. It is package-private so that
     * CallRecordActivityTest can reuse it.
     */
    static List<String> texts(View view, int id, List<String> texts) {
        if (view.getId() == id)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++)
                texts(((ViewGroup) view).getChildAt(index), id, texts);
        return texts;
    }

    /**
     * setup() runs create, start and resume and makes the activity visible, so its list is laid
     * out and its rows exist.
     */
    private static BlockActivity start() {
        return Robolectric.buildActivity(BlockActivity.class).setup().get();
    }

    @Test
    public void listsTheBlockedNumbersAndRemovesOne() throws Exception {
        TestSupport.addContact("Alice", "5550001", null);
        block("5550001");
        block("5550002");
        BlockActivity activity = start();
        View list = activity.findViewById(R.id.r_block_list);
        // 5550002 has no contact, so its name row reads "Unknown number".
        assertEquals(List.of("Alice", "Unknown number"), texts(list, R.id.block_name, new ArrayList<String>()));
        assertEquals(List.of("5550001", "5550002"), texts(list, R.id.block_number, new ArrayList<String>()));

        // findViewById returns the first match depth-first, which is on the first row, Alice's;
        // the list must then reload without that row.
        list.findViewById(R.id.block_remove).performClick();
        assertEquals(List.of("5550002"), stored());
        assertEquals(List.of("5550002"), texts(list, R.id.block_number, new ArrayList<String>()));
    }

    @Test
    public void blocksTheNumberPickedFromContacts() throws Exception {
        TestSupport.addContact("Bob", "5550009", null);
        // The picker result must name an existing data row, so the test looks up the id of the
        // phone row it just added.
        Cursor phone = RuntimeEnvironment.getApplication().getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
        phone.moveToFirst();
        // The phone picker hands back the data row's Uri, data/<id>
        Intent picked = new Intent().setData(ContentUris.withAppendedId(Data.CONTENT_URI, phone.getLong(phone.getColumnIndex(Phone._ID))));
        phone.close();
        BlockActivity activity = start();

        // The button must start the phone picker for a result; the test then feeds back the picked
        // row as though the picker had returned it.
        activity.findViewById(R.id.fabbutton).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Phone.CONTENT_URI, pick.getData());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(List.of("5550009"), stored());
        assertEquals("Added to Blocklist", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("5550009"), texts(activity.findViewById(R.id.r_block_list), R.id.block_number, new ArrayList<String>()));
    }

    @Test
    public void blocksTheNumberTappedInTheCallLog() {
        // The call to 5550004 is 60000 ms, one minute, newer than the call to 5550003.
        TestSupport.addCall("5550003", "Carol", CallLog.Calls.INCOMING_TYPE, 1700000000000L, 10);
        TestSupport.addCall("5550004", null, CallLog.Calls.MISSED_TYPE, 1700000060000L, 0);
        BlockActivity activity = start();

        activity.findViewById(R.id.fabbutton2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView calls = (ListView) shadowOf(dialog).getView();
        // Position 1 must be Carol's older call, and the dialog must close once a call is picked.
        calls.performItemClick(null, 1, 1);
        assertEquals(List.of("5550003"), stored());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aClosedScreenNoLongerListensForChanges() {
        // LocalBroadcastManager.sendBroadcast returns false when no receiver matches, so after
        // destroy the screen must have unregistered for BLOCK_UPDATE.
        Robolectric.buildActivity(BlockActivity.class).setup().destroy();
        assertFalse(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(BroadcastActions.BLOCK_UPDATE)));
    }

    @Test
    public void fillsTheNativeAdOnceLoaded() {
        BlockActivity activity = start();
        // The native ad is filled only after the main looper runs its queued load.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.native_ad_container);
        assertEquals(1, container.getChildCount());
        assertNotNull(container.getChildAt(0).findViewById(R.id.native_ad_title));
        // The ad-choices view goes into a container of its own, apart from the ad body.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_choices_container)).getChildCount());
    }
}
