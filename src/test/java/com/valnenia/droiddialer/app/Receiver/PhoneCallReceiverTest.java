/*
 * Tests how PhoneCallReceiver turns a sequence of phone-state broadcasts into its call hooks.
 * Recorder adds the name of each hook and its number to the static hooks string, and run() sends
 * each state to a new Recorder with the number 5550001. Because every broadcast gets a new
 * instance, the tests check that the call's progress survives from one receiver to the next. The
 * static state() helper is also used by CallReceiverrTest.
 */
package com.valnenia.droiddialer.app.Receiver;

import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallReceiverTest {

    /**
     * hooks is static because every broadcast gets a new Recorder and state() is static too; setUp
     * clears it before each test.
     */
    private static String hooks = "";

    // Writes down the hooks called; a new one per broadcast, as the system makes.
    static class Recorder extends PhoneCallReceiver {
        protected void onIncomingCallReceived(Context c, String n, Date s) { hooks += " received " + n; }
        protected void onIncomingCallEnded(Context c, String n, Date s, Date e) { hooks += " incomingEnded " + n; }
        protected void onMissedCall(Context c, String n, Date s) { hooks += " missed " + n; }
        protected void onCallEnded(Context c, String n, Date s, Date e) { hooks += " ended " + n; }
        protected void onOutgoingCallStarted(Context c, String n, Date s) { hooks += " outgoingStarted " + n; }
        protected void onOutgoingCallEnded(Context c, String n, Date s) { hooks += " outgoingEnded " + n; }
    }

    static void state(PhoneCallReceiver receiver, String state, String number) {
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    // Each state a broadcast with number 5550001.
    private static String run(String... states) {
        for (String s : states)
            state(new Recorder(), s, "5550001");
        return hooks.trim();
    }

    @Before
    public void setUp() {
        hooks = "";
    }

    @Test
    public void answeredIncomingCallEndsAsIncoming() {
        assertEquals("received 5550001 incomingEnded 5550001",
                run(EXTRA_STATE_RINGING, EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE));
    }

    @Test
    public void unansweredCallIsMissed() {
        // Going from RINGING straight to IDLE reports a missed call and no end hook.
        assertEquals("received 5550001 missed 5550001", run(EXTRA_STATE_RINGING, EXTRA_STATE_IDLE));
    }

    @Test
    public void outgoingCallStartsAtOffHookAndEnds() {
        new Recorder().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550009"));
        // Both hooks use 5550009 from the outgoing broadcast, not the 5550001 in the state
        // broadcasts.
        assertEquals("outgoingStarted 5550009 outgoingEnded 5550009", run(EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE));
    }

    @Test
    public void offHookWithoutRingingOrOutgoingBroadcastEndsAsCall() {
        // OFFHOOK with no ring and no outgoing broadcast ends the call through onCallEnded with a
        // null number, even though the broadcasts carry 5550001.
        assertEquals("ended null", run(EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE));
    }
}
