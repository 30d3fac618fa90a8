/*
 * Listens to call-state changes and drives a MediaRecorder. A call is recorded from off-hook when
 * an outgoing number was set or the phone had been ringing, and the recording ends at idle, when
 * its CallRecord is saved and a RECORD_UPDATE broadcast makes the lists reload. Numbers come from
 * setOutgoingNumber before dialing and from the ringing callback. lastState keeps the previous
 * state so that an off-hook after ringing can be told apart. One process-wide instance holds this
 * state between callbacks.
 */
package com.valnenia.droiddialer.app.data;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * Records calls: off-hook starts a recording, idle stops it and saves its CallRecord. CallReciever
 * registers the one helper for call-state updates while recording is enabled.
 */
public class PhoneStateHelper extends PhoneStateListener {

    // MediaRecorder's audio sources in the order of AppSettings.AudioSource.
    private static final int[] AUDIO_SOURCES = {MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.VOICE_CALL,
            MediaRecorder.AudioSource.CAMCORDER, MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION, MediaRecorder.AudioSource.VOICE_UPLINK,
            MediaRecorder.AudioSource.VOICE_DOWNLINK};

    /**
     * The process-wide helper; nothing here clears it once made, so isAvailable stays true from
     * then on.
     */
    private static PhoneStateHelper instance;

    private final Context context;
    private String outgoingNumber;
    private String incomingNumber;
    /**
     * Non-null only between a successful start and the next idle; the callbacks use it to tell
     * whether a recording is running.
     */
    private MediaRecorder recorder;
    /**
     * The record of the current or last call; it is saved only when a recording stops.
     */
    private CallRecord record;
    /**
     * Starts as idle, so an off-hook that arrives first is handled as outgoing and needs
     * outgoingNumber.
     */
    private int lastState = TelephonyManager.CALL_STATE_IDLE;

    private PhoneStateHelper(Context context) {
        this.context = context;
    }

    /** Makes the helper on the first call with a Context; with null, returns it once made. */
    public static synchronized PhoneStateHelper getInstance(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed here is
        // not held by the helper.
        if (instance == null && context != null)
            instance = new PhoneStateHelper(context.getApplicationContext());
        return instance;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    /** The number of the outgoing call about to start; the next recording is of that call. */
    public void setOutgoingNumber(String number) {
        outgoingNumber = number;
    }

    /**
     * An incoming call: RINGING stores the number, OFFHOOK with lastState RINGING starts recording
     * with it, and IDLE stops and saves. A missed call goes from RINGING to IDLE with no recorder,
     * so only incomingNumber is cleared, and an outgoing number already set survives because
     * lastState was RINGING.
     */
    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // Off-hook records only a call the helper was told of: an outgoing number, or its ringing.
        if (state == TelephonyManager.CALL_STATE_RINGING)
            incomingNumber = phoneNumber;
        else if (state == TelephonyManager.CALL_STATE_OFFHOOK && recorder == null
                && (outgoingNumber != null || lastState == TelephonyManager.CALL_STATE_RINGING))
            startRecording();
        else if (state == TelephonyManager.CALL_STATE_IDLE && recorder != null)
            stopRecording();
        else if (state == TelephonyManager.CALL_STATE_IDLE) {
            // A call that was not recorded ends too; an outgoing number waits for its call's off-hook.
            incomingNumber = null;
            // When recording failed to start, off-hook was still seen, so this idle clears the
            // outgoing number that belonged to that call.
            if (lastState == TelephonyManager.CALL_STATE_OFFHOOK)
                outgoingNumber = null;
        }
        // Updated after the branches so that they compare against the previous state.
        lastState = state;
    }

    private void startRecording() {
        AppSettings settings = AppSettings.getInstance(context);
        // Named by the current time in milliseconds, so two recordings share a name only if both
        // start in the same millisecond.
        File file = new File(settings.getFilesDirectory(), "call_" + System.currentTimeMillis() + ".3gp");
        record = new CallRecord();
        // When both numbers are set, the outgoing one wins and the record is marked outgoing.
        if (outgoingNumber != null) {
            record.setPhoneNumber(outgoingNumber);
            record.setOutgoing();
        } else
            record.setPhoneNumber(incomingNumber);
        record.setPathToRecording(file.getAbsolutePath());
        record.setStartDateTime(Calendar.getInstance());

        recorder = new MediaRecorder();
        // Indexed by the setting's ordinal, so the enum's order must match AUDIO_SOURCES, and an
        // ordinal of 7 or more throws ArrayIndexOutOfBoundsException. MediaRecorder needs the
        // source, then the format, then the encoder and output file, all before prepare.
        recorder.setAudioSource(AUDIO_SOURCES[settings.getAudioSource().ordinal()]);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * The numbers are cleared so that the next call needs its own, and the broadcast lets
     * registered ChangeNotifiers reload the recordings list.
     */
    private void stopRecording() {
        recorder.stop();
        recorder.release();
        recorder = null;
        record.setEndDateTime(Calendar.getInstance());
        record.save(context);
        outgoingNumber = null;
        incomingNumber = null;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BroadcastActions.RECORD_UPDATE));
    }
}
