/*
 * Tests that CallReciever stores a CallRecord in CallRecordDatabase only when the AppSettings
 * recording flag for that call's direction is on. An incoming call is delivered as one bare
 * broadcast followed by call-state changes through ShadowTelephonyManager. An outgoing call uses a
 * NEW_OUTGOING_CALL broadcast followed by state changes, each paired with a PHONE_STATE broadcast.
 * Each test reads back every stored record to check the count, number, direction, times and
 * recording path.
 */
package com.valnenia.droiddialer.app.Receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.valnenia.droiddialer.app.TestSupport;
import com.valnenia.droiddialer.app.data.AppSettings;
import com.valnenia.droiddialer.app.data.CallRecord;
import com.valnenia.droiddialer.app.data.CallRecordDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallRecieverTest {

    private Application app;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // CallReciever.telephony is static, so it is set back to null here, along with the
        // singletons, so each test starts without it.
        CallReciever.telephony = null;
        app = RuntimeEnvironment.getApplication();
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    private List<CallRecord> call(Intent broadcast, String ringingNumber) throws Exception {
        // The broadcast carries no number, yet the record holds 5550001, so the number can only
        // come from the ringing state set afterwards.
        new CallReciever().onReceive(app, broadcast);
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, ringingNumber);
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        // The 5 ms wait keeps the end time strictly after the start time, which the assertion
        // checks with after().
        Thread.sleep(5); // the call lasts a moment
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        return CallRecordDatabase.getInstance(app).getAllRecords();
    }

    @Test
    public void recordsAnIncomingCall() throws Exception {
        AppSettings.getInstance(app).setRecordingIncomingEnabled(true);
        List<CallRecord> records = call(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED), "5550001");
        assertEquals(1, records.size());
        CallRecord record = records.get(0);
        assertEquals("5550001", record.getPhoneNumber());
        assertFalse(record.isOutgoing());
        assertTrue(record.getEndDateTime().after(record.getStartDateTime()));
        // The recording path has to lie inside the files directory from AppSettings, which the
        // appended slash ensures.
        assertTrue(record.getPathToRecording().startsWith(AppSettings.getInstance(app).getFilesDirectory().getPath() + "/"));
    }

    @Test
    public void leavesAnIncomingCallWithIncomingRecordingOff() throws Exception {
        // Recording is off by default, so the same incoming call stores nothing.
        assertEquals(0, call(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED), "5550001").size());
    }

    /** The call state changes, and the system's PHONE_STATE broadcast tells of it. */
    private void state(int state, String extra) {
        // The shadow state is changed before the broadcast, so the receiver sees the new state
        // both from the telephony service and from the intent.
        telephony.setCallState(state, null);
        new CallReciever().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra));
    }

    private List<CallRecord> outgoingCall() throws Exception {
        // The outgoing number comes only from this broadcast; the state changes that follow carry
        // none.
        new CallReciever().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550002"));
        state(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        Thread.sleep(5); // the call lasts a moment
        state(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        return CallRecordDatabase.getInstance(app).getAllRecords();
    }

    @Test
    public void recordsAnOutgoingCallAsOutgoingWithOnlyOutgoingRecordingOn() throws Exception {
        AppSettings.getInstance(app).setRecordingOutgoingEnabled(true);
        List<CallRecord> records = outgoingCall();
        assertEquals(1, records.size());
        assertEquals("5550002", records.get(0).getPhoneNumber());
        assertTrue(records.get(0).isOutgoing());
    }

    @Test
    public void leavesAnOutgoingCallWithOnlyIncomingRecordingOn() throws Exception {
        AppSettings.getInstance(app).setRecordingIncomingEnabled(true);
        // With only incoming recording on, the outgoing call stores nothing.
        assertEquals(0, outgoingCall().size());
    }
}
