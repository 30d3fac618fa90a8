/*
 * Decides for each broadcast whether PhoneStateHelper should receive call-state updates, based on
 * the recording settings in AppSettings. An outgoing-call broadcast also hands the dialled number
 * to the helper before listening begins. When recording is off for the call's direction, the
 * helper is unregistered instead.
 */
package com.valnenia.droiddialer.app.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.valnenia.droiddialer.app.data.AppSettings;
import com.valnenia.droiddialer.app.data.PhoneStateHelper;

public class CallReciever extends BroadcastReceiver {

    /**
     * Static so that the TelephonyManager survives across broadcasts, since each broadcast may be
     * handled by a new receiver instance.
     */
    static TelephonyManager telephony;

    /**
     * Passing LISTEN_NONE unregisters the helper from call-state updates. Nothing happens unless
     * an earlier broadcast set telephony and a helper instance already exists, because the helper
     * is fetched with a null context.
     */
    private void startListening() {
        if (telephony!= null && PhoneStateHelper.isAvailable())
            telephony.listen(PhoneStateHelper.getInstance(null), PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppSettings.getInstance(context).isRecordingEnabled()) {
            startListening();
            return;
        }

        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            if (!AppSettings.getInstance(context).isRecordingOutgoingEnabled()) {
                startListening();
                return;
            }
            String outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            PhoneStateHelper.getInstance(context).setOutgoingNumber(outgoingNumber);
        } else
            if (!AppSettings.getInstance(context).isRecordingIncomingEnabled()) {
            // An outgoing call's states come here too; only an incoming call's ringing stops the updates.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)))
                startListening();
            return;
        }

        // The helper is registered for LISTEN_CALL_STATE only when recording is enabled for the
        // call's direction.
        if (telephony == null)
            telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null)
            telephony.listen(PhoneStateHelper.getInstance(context), PhoneStateListener.LISTEN_CALL_STATE);
    }
}
