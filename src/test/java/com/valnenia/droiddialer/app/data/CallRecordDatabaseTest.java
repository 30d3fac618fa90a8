/*
 * Tests CallRecordDatabase on the host. It checks that saving a record twice inserts once and then
 * updates, that getAllRecords lists records by start time with the newest first, and that deleting
 * removes both the row and its recording file. record builds an unsaved CallRecord that lasts one
 * minute. Tests save it either through saveRecord or through CallRecord.save(context), and both
 * paths must agree on the id they assign.
 */
package com.valnenia.droiddialer.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.valnenia.droiddialer.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CallRecordDatabaseTest {

    private Context context;
    private CallRecordDatabase database;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        database = CallRecordDatabase.getInstance(context);
    }

    /**
     * The end is the start plus 60000 ms, so a start of 1000 gives the end of 61000 checked below.
     */
    private CallRecord record(String number, long start, String path) {
        CallRecord record = new CallRecord();
        record.setPhoneNumber(number);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        record.setStartDateTime(calendar);
        calendar.setTimeInMillis(start + 60000);
        record.setEndDateTime(calendar);
        record.setPathToRecording(path);
        return record;
    }

    @Test
    public void aNewRecordIsInsertedAndSavingAgainUpdatesItsRow() {
        CallRecord record = record("5550001", 1000, "/tmp/a.3gp");
        record.setOutgoing();
        // saveRecord returns true and writes the new row's id back into the record, which the next
        // line reads.
        assertTrue(database.saveRecord(record));
        int id = record.getId();

        CallRecord stored = database.getRecord(id);
        assertEquals("5550001", stored.getPhoneNumber());
        assertTrue(stored.isOutgoing());
        assertFalse(stored.isKeep());
        assertEquals(61000, stored.getEndDateTime().getTimeInMillis());

        stored.setPhoneNumber("5550002");
        // stored carries the id from getRecord, so this save must update rather than insert; a
        // single row with the new number proves it.
        database.saveRecord(stored);
        ArrayList<CallRecord> all = database.getAllRecords();
        assertEquals(1, all.size());
        assertEquals(id, all.get(0).getId());
        assertEquals("5550002", all.get(0).getPhoneNumber());
    }

    @Test
    public void aNewRecordSavedAgainAfterAChangeUpdatesItsRow() {
        CallRecord record = record("5550001", 1000, "");
        record.save(context);
        int id = record.getId();
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(90000);
        record.setEndDateTime(end);
        // The second save keeps the id, and the end of 90000 replaces 61000.
        record.save(context);

        assertEquals(id, record.getId());
        assertEquals(90000, database.getRecord(id).getEndDateTime().getTimeInMillis());
    }

    @Test
    public void allRecordsAreNewestFirst() {
        // The records are saved out of start order, 1000, 3000, 2000, so the expected 3000, 2000,
        // 1000 can only come from sorting.
        record("old", 1000, "").save(context);
        record("new", 3000, "").save(context);
        record("middle", 2000, "").save(context);

        ArrayList<CallRecord> all = database.getAllRecords();
        assertEquals("new", all.get(0).getPhoneNumber());
        assertEquals("middle", all.get(1).getPhoneNumber());
        assertEquals("old", all.get(2).getPhoneNumber());
    }

    @Test
    public void deleteRemovesTheRowAndItsRecording() throws Exception {
        // A real temp file, so its deletion can be observed.
        File file = File.createTempFile("call", ".3gp");
        CallRecord doomed = record("5550003", 1000, file.getAbsolutePath());
        doomed.save(context);
        CallRecord kept = record("5550004", 2000, "");
        kept.save(context);

        database.deleteRecord(doomed.getId());

        assertFalse(file.exists());
        assertNull(database.getRecord(doomed.getId()));
        assertEquals(1, database.getAllRecords().size());
        // An id with no row leaves the table as it was and does not throw.
        database.deleteRecord(9999);
        assertEquals(1, database.getAllRecords().size());
    }
}
