/*
 * Tests ContactsDatabase through Contact.save. contact saves one number and returns the contact
 * with its id filled in. The tests check that a number is stored only once, that the isNew flag
 * follows a successful save, and that delete touches only the given id.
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

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContactsDatabaseTest {

    private Context context;
    private ContactsDatabase database;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        database = ContactsDatabase.getInstance(context);
    }

    private Contact contact(String number) {
        Contact contact = new Contact();
        contact.setPhoneNumber(number);
        contact.save(context);
        return contact;
    }

    @Test
    public void savedNumbersAreListedAndADuplicateIsRefused() {
        contact("5550001");
        contact("5550002");
        // The repeat of 5550001 is dropped, so two rows remain.
        contact("5550001");

        ArrayList<Contact> all = database.getAllContacts();
        assertEquals(2, all.size());
        assertEquals("5550001", all.get(0).getPhoneNumber());
        assertEquals("5550002", all.get(1).getPhoneNumber());
    }

    @Test
    public void aDuplicateNumberIsReportedUnsavedAndASavedContactIsNoLongerNew() {
        assertFalse(contact("5550001").isNew);
        Contact duplicate = new Contact();
        duplicate.setPhoneNumber("5550001");
        // A refused save returns false and leaves isNew true, so callers can tell the contact was
        // not stored.
        assertFalse(database.saveContact(duplicate));
        assertTrue(duplicate.isNew);
    }

    @Test
    public void deleteRemovesOnlyThatId() {
        Contact first = contact("5550001");
        contact("5550002");

        // first's id was set by its save in contact.
        database.deleteContact(first.getId());

        ArrayList<Contact> all = database.getAllContacts();
        assertEquals(1, all.size());
        assertEquals("5550002", all.get(0).getPhoneNumber());
    }
}
