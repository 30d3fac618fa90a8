/*
 * Turns the order of call states into call events for subclasses. An outgoing-call broadcast
 * stores the number and marks the call OUTGOING; then each change among idle, ringing and off-hook
 * is compared with lastState to pick a hook. Repeated states are dropped, so every hook fires once
 * per change, and the return to idle resets the call type and number for the next call.
 */
package com.valnenia.droiddialer.app.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Works out the calls from the system's call-state broadcasts and calls one hook per event; each
 * ended call reaches one end hook. Each broadcast gets a new receiver, so the call in progress is
 * kept in static fields.
 */
public abstract class PhoneCallReceiver extends BroadcastReceiver {

    /**
     * Kind of the call in progress; UNKNOWN means neither a ringing nor an outgoing-call broadcast
     * has been seen since the last idle.
     */
    private static final int UNKNOWN = 0, INCOMING = 1, OUTGOING = 2;

    /**
     * Starts at idle, so the first ringing or off-hook broadcast after the process starts counts
     * as a change.
     */
    private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;
    private static int callType = UNKNOWN;
    private static String savedNumber;
    /**
     * Not cleared on idle; it keeps the start of the last call until a new one sets it.
     */
    private static Date callStart;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The outgoing number comes before the off-hook state that starts the call.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            callType = OUTGOING;
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // From API 28 each state comes twice, one copy without the number: ringing is taken from the copy with it.
        if (state == null || state.equals(lastState)
                || TelephonyManager.EXTRA_STATE_RINGING.equals(state) && !intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER))
            return;
        String previous = lastState;
        lastState = state;

        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            callType = INCOMING;
            savedNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            callStart = new Date();
            onIncomingCallReceived(context, savedNumber, callStart);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // From ringing this is the incoming call answered; from idle a call is placed.
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(previous)) {
                callStart = new Date();
                // An off-hook from idle with no outgoing broadcast before it leaves callType
                // UNKNOWN and starts no hook; its end reaches onCallEnded.
                if (callType == OUTGOING)
                    onOutgoingCallStarted(context, savedNumber, callStart);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            // Ringing straight to idle is a missed call; for example ringing, off-hook, idle has
            // previous off-hook and callType INCOMING, so it ends as an incoming call.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(previous))
                onMissedCall(context, savedNumber, callStart);
            else if (callType == INCOMING)
                onIncomingCallEnded(context, savedNumber, callStart, new Date());
            else if (callType == OUTGOING)
                onOutgoingCallEnded(context, savedNumber, callStart);
            else
                onCallEnded(context, savedNumber, callStart, new Date());
            // Reset so the next call starts with no kind and no number.
            callType = UNKNOWN;
            savedNumber = null;
        }
    }

    protected abstract void onIncomingCallReceived(Context context, String number, Date start);

    protected abstract void onIncomingCallEnded(Context context, String number, Date start, Date end);

    protected abstract void onMissedCall(Context context, String number, Date start);

    // A call that went off-hook with no ringing and no outgoing-call broadcast before it.
    protected abstract void onCallEnded(Context context, String number, Date start, Date end);

    protected abstract void onOutgoingCallStarted(Context context, String number, Date start);

    protected abstract void onOutgoingCallEnded(Context context, String number, Date start);
}
