/*
 * Tests CallReceiverr by sending phone-state broadcasts through PhoneCallReceiverTest.state, using
 * a new receiver for every broadcast. A ringing call starts BlockService with the number under
 * NUMBER_PHONE, and once the main looper has run 500 ms it also starts InComingActivity with that
 * number. The ringer mode in effect when the call rings is set back once the call goes idle.
 * Because each broadcast gets a new receiver, whatever ties the broadcasts of one call together
 * cannot be kept in a receiver instance.
 */
package com.valnenia.droiddialer.app.Receiver;

import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.valnenia.droiddialer.app.Activity.InComingActivity;
import com.valnenia.droiddialer.app.Service.BlockService;
import com.valnenia.droiddialer.app.TestSupport;
import com.valnenia.droiddialer.app.data.AppSettings;
import com.valnenia.droiddialer.app.data.ContactUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverrTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void anIncomingCallIsBlockedAndShownAndTheRingerModeComesBackAfterIt() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ringer is set to vibrate before the ring, so this is the mode that has to return
        // afterwards.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        PhoneCallReceiverTest.state(new CallReceiverr(), EXTRA_STATE_RINGING, "5550001");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BlockService.class.getName(), service.getComponent().getClassName());
        assertEquals("5550001", service.getStringExtra("NUMBER_PHONE"));
        // InComingActivity starts only after the main looper has advanced, so it cannot be seen
        // before this idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(InComingActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("5550001", screen.getStringExtra(ContactUtils.EXTRA_INCOMING_NUMBER));

        // The ringer is switched to silent during the call, and going idle brings back the vibrate
        // mode saved at the ring instead of leaving silent.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        PhoneCallReceiverTest.state(new CallReceiverr(), EXTRA_STATE_OFFHOOK, null);
        PhoneCallReceiverTest.state(new CallReceiverr(), EXTRA_STATE_IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void ringingSentTwiceIsTakenFromTheCopyWithTheNumber() {
        // The first ringing broadcast carries no number. The copy with the number that follows it
        // starts the only service, and that service holds the number.
        new CallReceiverr().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, EXTRA_STATE_RINGING));
        PhoneCallReceiverTest.state(new CallReceiverr(), EXTRA_STATE_RINGING, "5550001");
        assertEquals("5550001", shadowOf(app).getNextStartedService().getStringExtra("NUMBER_PHONE"));
        // A second poll finds nothing, so the two ringing broadcasts led to a single BlockService
        // start.
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("5550001", shadowOf(app).getNextStartedActivity().getStringExtra(ContactUtils.EXTRA_INCOMING_NUMBER));
        // The call is taken back to idle to close it.
        PhoneCallReceiverTest.state(new CallReceiverr(), EXTRA_STATE_IDLE, null);
    }

    @Test
    public void theRingerComesBackAfterAMutedCallThatWasMissed() {
        AppSettings.getInstance(app).setBlockMode(AppSettings.BlockMode.BLOCK_ALL);
        AppSettings.getInstance(app).setBlockType(AppSettings.BlockType.MUTE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        PhoneCallReceiverTest.state(new CallReceiverr(), EXTRA_STATE_RINGING, "5550001");
        // The intent the receiver started is handed to a real BlockService, which mutes the ringer
        // because the mode is BLOCK_ALL and the type is MUTE.
        Robolectric.buildService(BlockService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        PhoneCallReceiverTest.state(new CallReceiverr(), EXTRA_STATE_IDLE, null);
        // The call never went off hook, yet going idle still restores the NORMAL mode saved at the
        // ring.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void anOutgoingCallLeavesTheRingerAsItWasAndCallEndsKeepTheAppRunning() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // An outgoing call never rings, and the test expects the silent ringer to be left as it
        // was.
        new CallReceiverr().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550009"));
        PhoneCallReceiverTest.state(new CallReceiverr(), EXTRA_STATE_OFFHOOK, null);
        PhoneCallReceiverTest.state(new CallReceiverr(), EXTRA_STATE_IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // A second off-hook and idle pair with no outgoing broadcast before it only has to be
        // handled without throwing.
        PhoneCallReceiverTest.state(new CallReceiverr(), EXTRA_STATE_OFFHOOK, null);
        PhoneCallReceiverTest.state(new CallReceiverr(), EXTRA_STATE_IDLE, null);
    }
}
