package com.valnenia.droiddialer.app.Receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallReceiverTest {

    private static final List<String> hooks = new ArrayList<>();

    // Records the hooks; a new one per broadcast, as the system does.
    public static class Recorder extends PhoneCallReceiver {
        protected void onIncomingCallReceived(Context c, String number, Date start) { hooks.add("received " + number); }
        protected void onIncomingCallEnded(Context c, String number, Date start, Date end) { hooks.add("incomingEnded " + number); }
        protected void onMissedCall(Context c, String number, Date start) { hooks.add("missed " + number); }
        protected void onCallEnded(Context c, String number, Date start, Date end) { hooks.add("ended " + number); }
        protected void onOutgoingCallStarted(Context c, String number, Date start) { hooks.add("outgoingStarted " + number); }
        protected void onOutgoingCallEnded(Context c, String number, Date start) { hooks.add("outgoingEnded " + number); }
    }

    static void state(PhoneCallReceiver receiver, String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    private List<String> run(String... states) {
        hooks.clear();
        for (String s : states) {
            if (s.startsWith("out:"))
                new Recorder().onReceive(RuntimeEnvironment.getApplication(),
                        new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, s.substring(4)));
            else
                state(new Recorder(), s, "5550001");
        }
        return hooks;
    }

    @Test
    public void answeredIncomingCallEndsAsIncoming() {
        assertEquals(Arrays.asList("received 5550001", "incomingEnded 5550001"),
                run(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING,
                        TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE));
    }

    @Test
    public void unansweredCallIsMissed() {
        assertEquals(Arrays.asList("received 5550001", "missed 5550001"),
                run(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE));
    }

    @Test
    public void outgoingCallStartsAtOffHookAndEnds() {
        assertEquals(Arrays.asList("outgoingStarted 5550009", "outgoingEnded 5550009"),
                run("out:5550009", TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE));
    }

    @Test
    public void offHookWithoutRingingOrOutgoingBroadcastEndsAsCall() {
        assertEquals(Arrays.asList("ended null"),
                run(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE));
    }
}
