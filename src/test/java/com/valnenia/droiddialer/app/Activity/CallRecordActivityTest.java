/*
 * Drives CallRecordActivity over recordings saved through CallRecord: the names, numbers,
 * directions and lengths in the list, deleting a row, and unregistering for both reload broadcasts
 * on destroy.
 */
package com.valnenia.droiddialer.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.TestSupport;
import com.valnenia.droiddialer.app.data.BroadcastActions;
import com.valnenia.droiddialer.app.data.CallRecord;
import com.valnenia.droiddialer.app.data.CallRecordDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallRecordActivityTest {

    /**
     * A fixed instant, so the times and lengths do not depend on the clock.
     */
    private static final long START = 1700000000000L;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.registerHostProviders();
    }

    /**
     * Stores a recording that ends seconds after start; the helper itself creates no audio file at
     * the path.
     */
    private static void save(String number, boolean outgoing, long start, long seconds) {
        CallRecord record = new CallRecord();
        record.setPhoneNumber(number);
        if (outgoing)
            record.setOutgoing();
        GregorianCalendar time = new GregorianCalendar();
        time.setTimeInMillis(start);
        record.setStartDateTime(time);
        time.setTimeInMillis(start + seconds * 1000);
        record.setEndDateTime(time);
        record.setPathToRecording("/calls/" + number + ".3gp");
        record.save(RuntimeEnvironment.getApplication());
    }

    private static List<String> column(View list, int id) {
        return BlockActivityTest.texts(list, id, new ArrayList<String>());
    }

    @Test
    public void listsTheRecordingsNewestFirstAndDeletesOne() throws Exception {
        TestSupport.addContact("Alice", "5550001", null);
        save("5550001", false, START, 65);
        // The second call starts an hour (3600000 ms) later, so listing newest first puts 5550002
        // at the top.
        save("5550002", true, START + 3600000, 5);
        CallRecordActivity activity = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        View list = activity.findViewById(R.id.call_record_list);
        assertEquals(List.of("Unknown number", "Alice"), column(list, R.id.recording_name));
        assertEquals(List.of("5550002", "5550001"), column(list, R.id.recording_number));
        assertEquals(List.of("Outgoing", "Incoming"), column(list, R.id.recording_direction));
        // 65 s shows as "1m 5s" and 5 s as "0m 5s": whole minutes and the remaining seconds, with
        // no zero-padding.
        assertEquals(List.of("0m 5s", "1m 5s"), column(list, R.id.recording_length));

        // The first delete button found depth-first is on the top row, the newest recording,
        // 5550002.
        list.findViewById(R.id.recording_delete).performClick();
        List<CallRecord> left = CallRecordDatabase.getInstance(activity).getAllRecords();
        assertEquals(1, left.size());
        assertEquals("5550001", left.get(0).getPhoneNumber());
        assertEquals(List.of("5550001"), column(list, R.id.recording_number));
    }

    @Test
    public void aClosedScreenNoLongerListensForChanges() {
        Robolectric.buildActivity(CallRecordActivity.class).setup().destroy();
        // Both actions must have lost their receiver, since sendBroadcast returns false when
        // nothing matches.
        assertFalse(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(BroadcastActions.RECORD_UPDATE)));
        assertFalse(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(BroadcastActions.CALL_LOG_UPDATE)));
    }
}
