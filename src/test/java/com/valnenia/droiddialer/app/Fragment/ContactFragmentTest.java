/*
 * Tests the contacts tab of MainActivity by seeding phone rows, opening the main screen on that
 * tab and reading the expandable list through its adapter. The group helpers build group views
 * straight from the adapter, and the tap helper finds an action button in a group's child row by
 * its text. Every test relies on setUp having reset the singletons, registered the providers and
 * added the contacts before the screen is opened, because a contact added later only appears after
 * open() runs again. The tests cover sorting and letter separators, single-group expansion, and
 * the Call, SMS, Edit and Delete actions.
 */
package com.valnenia.droiddialer.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.letter.drawable.LetterDrawable;
import com.valnenia.droiddialer.app.Activity.ContactEditActivity;
import com.valnenia.droiddialer.app.Activity.ContactSaveActivity;
import com.valnenia.droiddialer.app.Activity.MainActivity;
import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.TestSupport;
import com.valnenia.droiddialer.app.model.Contact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    private MainActivity activity;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.registerHostProviders();
        // The rows go in out of order, and Bob goes in twice with different numbers, yet the list
        // shows one Bob group and sorts alice between Adam and Bob whatever its case.
        TestSupport.addContact("Bob", "5550002", null);
        TestSupport.addContact("alice", "5550003", null);
        TestSupport.addContact("Adam", "5550001", null);
        TestSupport.addContact("Bob", "5550004", null);
        open();
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so its views exist when the
        // tab is clicked.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_contacts).performClick();
        // The main looper is idled so that work posted by the tab switch has run before the list
        // is looked up; without this the list may not exist yet or may still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.list_contact);
    }

    private View group(int index, boolean open) {
        // No convertView is passed, so each call inflates a fresh view from the adapter's current
        // data rather than reading whatever rows are on screen; open is handed through as the
        // group's expanded state.
        return list.getExpandableListAdapter().getGroupView(index, open, null, list);
    }

    /** Each group's name, after its separator letter if shown. */
    private String groups() {
        String groups = "";
        for (int index = 0; index < list.getExpandableListAdapter().getGroupCount(); index++) {
            View group = group(index, false);
            boolean letter = group.findViewById(R.id.seperator).getVisibility() == View.VISIBLE;
            // Each group adds "letter:" only when its separator is visible, then its header and a
            // space, which gives for example "A:Adam alice B:Bob " with a trailing space.
            groups += (letter ? text(group, R.id.seperatortext) + ":" : "") + text(group, R.id.header) + " ";
        }
        return groups;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps an action in the row under a group. */
    private void act(int index, String label) {
        // Child 0 of the group is the row that holds the action buttons; the assertion fails if no
        // view with that label is found or if clicking it reaches no listener.
        assertTrue(tap(list.getExpandableListAdapter().getChildView(index, 0, true, null, list), label));
    }

    private static boolean tap(View view, String text) {
        // The search is depth first, and the first TextView whose text matches ends it with the
        // result of performClick, even when that result is false.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view.performClick();
        // The instanceof check in the loop condition ends the loop at once for leaf views, so only
        // ViewGroups have their children searched.
        for (int index = 0; view instanceof ViewGroup && index < ((ViewGroup) view).getChildCount(); index++)
            if (tap(((ViewGroup) view).getChildAt(index), text))
                return true;
        return false;
    }

    @Test
    public void listsEachNameOnceUnderLetterSeparators() {
        assertEquals("A:Adam alice B:Bob ", groups());
        // Group 1 is alice, who was added with null as the third argument; her row image is
        // expected to be a LetterDrawable.
        assertTrue(((ImageView) group(1, false).findViewById(R.id.img_contact)).getDrawable() instanceof LetterDrawable);
        // Rendering group 0 expanded shows Adam's number on the group view itself.
        assertEquals("5550001", text(group(0, true), R.id.contact_no));

        list.expandGroup(0);
        list.expandGroup(2);
        // Expanding group 2 collapses group 0, so at most one group stays open.
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(2));

        activity.findViewById(R.id.btn_create_contact).performClick();
        assertEquals(ContactSaveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aContactWithOnlyANumberIsListedUnderIt() throws Exception {
        TestSupport.addContact(null, "5550005", null);
        open();
        // A contact with no name is listed under its number and gets the separator "5", which
        // sorts ahead of the letters.
        assertEquals("5:5550005 A:Adam alice B:Bob ", groups());
    }

    @Test
    public void callNeedsThePermission() {
        act(0, "Call");
        // Without CALL_PHONE the tap starts nothing; the same tap after the grant starts an
        // ACTION_CALL for Adam's number as a tel: URI.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        act(0, "Call");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550001", call.getDataString());
    }

    @Test
    public void smsAsksForThePermissionThenSendsTheText() {
        act(0, "SMS");
        // Without SEND_SMS the tap asks for the permission, using request code 107.
        assertEquals(107, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        act(0, "SMS");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.button1 is the dialog's positive button. With the message still empty it
        // shows a toast, leaves the dialog open and sends nothing.
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals("Please Type Message First", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());

        // The phone's SMS service, which names the subscription a long text is divided for
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        // Longer than one text, so it goes in two parts
        String text = "Hello. ".repeat(30);
        ((EditText) dialog.findViewById(R.id.message_text)).setText(text);
        dialog.findViewById(android.R.id.button1).performClick();
        var sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("5550001", sent.getDestinationAddress());
        assertEquals(2, sent.getParts().size());
        assertEquals(text, String.join("", sent.getParts()));
        assertEquals("Message Successfully Sent", ShadowToast.getTextOfLatestToast());
        // A successful send shows the success toast and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void editActionCarriesTheContactUnderCd() {
        act(0, "Edit");
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactEditActivity.class.getName(), edit.getComponent().getClassName());
        // Through a parcel, as the system hands extras over
        Parcel parcel = Parcel.obtain();
        edit.writeToParcel(parcel, 0);
        // The read position is moved back to the start after writing, otherwise createFromParcel
        // would read from the end of the data.
        parcel.setDataPosition(0);
        // Reading the Contact back after the parcel round trip requires the "cd" extra to survive
        // serialization.
        Contact contact = (Contact) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("cd");
        assertEquals("Adam", contact.getName());
        assertEquals("5550001", contact.getNumber());
    }

    @Test
    public void deleteRemovesTheNamedContactOnceConfirmed() throws Exception {
        // Zed shares Adam's number, which brings the phone table to five rows.
        TestSupport.addContact("Zed", "5550001", null);
        act(0, "Delete");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The No button only closes the dialog, and the count stays at five.
        dialog.findViewById(R.id.delete_dialog_no_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(5, phoneRows());

        act(0, "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_delete_btn).performClick();
        // Idling lets the deletion's posted work and the list refresh run before the toast and the
        // rows are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Contact Successfully Deleted", ShadowToast.getTextOfLatestToast());
        // Zed shares the number but not the name, so it stays
        assertEquals(4, phoneRows());
        list = activity.findViewById(R.id.list_contact);
        // With Adam gone, alice becomes the first A group and now shows the A separator herself.
        assertEquals("A:alice B:Bob Z:Zed ", groups());
    }

    private int phoneRows() {
        // Every row of the Phone table is counted, so each number added by the seeding counts
        // once, including both rows for Bob.
        return activity.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null).getCount();
    }
}
