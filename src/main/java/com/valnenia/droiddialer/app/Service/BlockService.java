/*
 * Decides for each incoming call whether to block it and how, then records and reports it.
 * onStartCommand reads the number, isBlocked applies the block mode from AppSettings, block
 * applies the block type, and a RecordEntry with the number and the current time is saved; a
 * notification follows when enabled. The service stops itself after each command and returns
 * START_NOT_STICKY, so it is not restarted if killed.
 */
package com.valnenia.droiddialer.app.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.data.AppSettings;
import com.valnenia.droiddialer.app.data.Contact;
import com.valnenia.droiddialer.app.data.ContactUtils;
import com.valnenia.droiddialer.app.data.ContactsDatabase;
import com.valnenia.droiddialer.app.data.RecordEntry;

import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * Started for each incoming call with its number in "NUMBER_PHONE": blocks the call when the block
 * mode says so, logs it in the records table, notifies, then stops.
 */
public class BlockService extends Service {

    /**
     * Notification channel id; creating a channel that already exists only updates its name on API
     * 26 and up, so notifyBlocked can create it every time.
     */
    private static final String CHANNEL_ID = "blocked_calls";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String number = intent.getStringExtra("NUMBER_PHONE");
        if (isBlocked(number)) {
            block();
            RecordEntry record = new RecordEntry();
            record.setPhoneNumber(number);
            // The time saved is when the service handled the call, not when it began ringing.
            record.setStartDateTime(Calendar.getInstance());
            record.save(this);
            if (AppSettings.getInstance(this).isNotificationEnabled())
                notifyBlocked(number);
        }
        // Runs whether or not the call was blocked, so each start handles exactly one call.
        stopSelf();
        return START_NOT_STICKY;
    }

    private boolean isBlocked(String number) {
        // BLOCK_ALL blocks every call, BLOCK_UNKNOWN blocks numbers with no contact, and any other
        // mode blocks only numbers on the app's own block list.
        switch (AppSettings.getInstance(this).getBlockMode()) {
            case BLOCK_ALL:
                return true;
            case BLOCK_UNKNOWN:
                // ContactUtils names a number that no contact has "Unknown number"; a hidden caller has none.
                return TextUtils.isEmpty(number) || "Unknown number".equals(ContactUtils.getContactName(number, this));
            default:
                // A stored number matches the same number in another format; a hidden caller matches none.
                for (Contact contact : ContactsDatabase.getInstance(this).getAllContacts())
                    if (PhoneNumberUtils.compare(contact.getPhoneNumber(), number))
                        return true;
                return false;
        }
    }

    private void block() {
        switch (AppSettings.getInstance(this).getBlockType()) {
            case MUTE:
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;
            case ANSWER_AND_HANGUP:
                // acceptRingingCall exists from API 26, so below that the call is only ended.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
                endCall();
                break;
            default:
                endCall();
                break;
        }
    }

    // TelecomManager ends calls from API 28; before that the hidden ITelephony does, as in ContactUtils.
    private void endCall() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).endCall();
                return;
            }
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            Method getITelephony = telephonyManager.getClass().getDeclaredMethod("getITelephony");
            // setAccessible is needed because getITelephony is not public.
            getITelephony.setAccessible(true);
            Object telephony = getITelephony.invoke(telephonyManager);
            telephony.getClass().getDeclaredMethod("endCall").invoke(telephony);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyBlocked(String number) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.blocked_calls), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.sym_call_missed)
                .setContentTitle(getString(R.string.call_blocked))
                .setContentText(number);
        // The id is the current time cut to an int, which can be negative; ids differ from one
        // call to the next, so each blocked call keeps its own notification instead of replacing
        // the last.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
