/*
 * Each incoming or outgoing call start records the current ringer mode in AppSettings, and the
 * matching end callback writes that mode back to AudioManager, so a start must precede its end for
 * the restore to use that call's value. An incoming call may also start BlockService with the
 * number and, after a short delay, open InComingActivity. An outgoing call may open
 * OutGoingActivity after one second. Missed calls reuse the incoming-end restore, and generic call
 * ends do nothing.
 */
package com.valnenia.droiddialer.app.Receiver;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.valnenia.droiddialer.app.Activity.InComingActivity;
import com.valnenia.droiddialer.app.Activity.OutGoingActivity;
import com.valnenia.droiddialer.app.Service.BlockService;
import com.valnenia.droiddialer.app.data.AppSettings;
import com.valnenia.droiddialer.app.data.ContactUtils;

import java.util.Date;
import java.util.Objects;

/**
 * Reacts to call-state callbacks. It saves and restores the ringer mode around calls,
 * starts blocking, and opens the app's own call screens.
 */
public class CallReceiverr extends PhoneCallReceiver {

    @Override
    protected void onIncomingCallReceived(final Context context, final String number, Date start) {
        // Save user's current ringer mode
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only the three standard modes are stored. Any other value leaves the previously saved
        // mode in AppSettings untouched.
        switch (manager.getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                AppSettings.getInstance(context).setRingerMode(AppSettings.RingerMode.VIBRATE);
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                AppSettings.getInstance(context).setRingerMode(AppSettings.RingerMode.RINGING);
                break;

            case AudioManager.RINGER_MODE_SILENT:
                AppSettings.getInstance(context).setRingerMode(AppSettings.RingerMode.SILENT);
                break;

            default:
                break;
        }


        // Blocking
        if (AppSettings.getInstance(context).isBlockingEnabled()) {
            Intent blockIntent = new Intent(context, BlockService.class);
            // The service receives the number under the "NUMBER_PHONE" extra.
            blockIntent.putExtra("NUMBER_PHONE", number);
            Log.d("========>>Block", "in call blocking" + number);
            context.startService(blockIntent);
        }
        // Incoming call screen
        if (AppSettings.getInstance(context).isIncomingEnabled()) {
            // Objects.equals tolerates a null Build.BRAND. The Nokia brand gets a 2000 ms delay
            // and every other brand 500 ms, with otherwise identical intents.
            if (Objects.equals(Build.BRAND, "Nokia")) {
                // new Handler() binds to the calling thread's looper, so this method must run on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent pushIntent = new Intent(context, InComingActivity.class);
                        pushIntent.putExtra(ContactUtils.EXTRA_INCOMING_NUMBER, number);
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                        // non-activity context. Combined with CLEAR_TASK, it clears any existing
                        // task for the activity before the screen opens, and EXCLUDE_FROM_RECENTS
                        // keeps the screen out of the recent-apps list.
                        pushIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(pushIntent);
                    }
                }, 2000);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent pushIntent = new Intent(context, InComingActivity.class);
                        pushIntent.putExtra(ContactUtils.EXTRA_INCOMING_NUMBER, number);
                        pushIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(pushIntent);
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void onIncomingCallEnded(Context context, String number, Date start, Date end) {
        // Restore user's ringer mode
        AppSettings.RingerMode mode = AppSettings.getInstance(context).getRingerMode();
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Restores whatever the most recent call start saved. The switch has no default, so an
        // enum value outside these three cases changes nothing.
        switch (mode) {
            case RINGING:
                manager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;

            case SILENT:
                manager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;

            case VIBRATE:
                manager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
        }

    }

    @Override
    protected void onMissedCall(Context context, String number, Date start) {
        // A missed call restores the ringer mode exactly as an ended incoming call does, passing
        // the current time as the end.
        onIncomingCallEnded(context, number, start, new Date());
    }


    @Override
    protected void onCallEnded(Context context, String number, Date start, Date end) {
    }

    @Override
    protected void onOutgoingCallStarted(final Context context, final String number, Date start) {
        // Save user's current ringer mode, which the call's end restores
        int ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        // Unlike the incoming path, any mode other than vibrate or silent, including unknown
        // values, is stored as RINGING.
        AppSettings.getInstance(context).setRingerMode(ringerMode == AudioManager.RINGER_MODE_VIBRATE ? AppSettings.RingerMode.VIBRATE
                : ringerMode == AudioManager.RINGER_MODE_SILENT ? AppSettings.RingerMode.SILENT : AppSettings.RingerMode.RINGING);
        if (AppSettings.getInstance(context).isOutgoingEnabled()) {
            // Start an activity to show the outgoing call screen
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, OutGoingActivity.class);
                    intent.putExtras(intent);
                    intent.putExtra(ContactUtils.EXTRA_OUTGOING_NUMBER, number);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    context.startActivity(intent);
                }
            }, 1000);
        }
    }

    @Override
    protected void onOutgoingCallEnded(Context context, String number, Date start) {
        // Restore user's ringer mode
        AppSettings.RingerMode mode = AppSettings.getInstance(context).getRingerMode();
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Both start callbacks write one shared AppSettings value, so this restores the mode most
        // recently saved by either of them.
        switch (mode) {
            case RINGING:
                manager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;

            case SILENT:
                manager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;

            case VIBRATE:
                manager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
        }

    }
}
