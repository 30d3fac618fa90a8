/*
 * Drives the dial pad screen through simulated touches and key events, then checks what it types,
 * lists and calls. setUp seeds two contacts into the host providers, grants CALL_PHONE and builds
 * the screen, so every test starts with the call permission and a filled contact list. The touch
 * and press helpers send raw down and up events to key views. They idle the main looper so that
 * posted click and long-press work has run before a test reads the digits field, the search list
 * or the next started activity.
 */
package com.valnenia.droiddialer.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.TestSupport;
import com.valnenia.droiddialer.app.model.CallContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialpadActivityTest {

    private DialpadActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.registerHostProviders();
        TestSupport.addContact("Anna Lee", "555-0101", null);
        TestSupport.addContact("Bob Marsh", "555-0123", null);
        // Granted before the screen is built, so the call button and the list rows can start an
        // ACTION_CALL intent instead of being refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity = Robolectric.buildActivity(DialpadActivity.class).setup().get();
        // Runs anything the screen posted while it was being created, before a test starts reading
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int id, int action) {
        // The event has zero down and event times, lands at point (1, 1) inside the view's bounds,
        // and carries no meta state.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /** Presses and releases the keys; a long press holds the last one past the long-press time. */
    private void press(boolean longPress, int... ids) {
        // With longPress set, every key in ids is held, not just the last. Each one waits the
        // system long-press timeout plus 100 ms so the posted long-press callback fires before
        // ACTION_UP arrives.
        for (int id : ids) {
            touch(id, MotionEvent.ACTION_DOWN);
            if (longPress)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            touch(id, MotionEvent.ACTION_UP);
            // Idling after the release runs the click the view posts on ACTION_UP before the next
            // key goes down.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String digits() {
        return ((EditText) activity.findViewById(R.id.digits)).getText().toString();
    }

    @Test
    public void keysTypeAndTheCallButtonCalls() {
        View call = activity.findViewById(R.id.dialpad_floating_action_button);
        // With the field empty, the click must start nothing and only warn with a toast.
        call.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No Dial Number to Make Call", ShadowToast.getTextOfLatestToast());

        press(false, R.id.five, R.id.five, R.id.five);
        // Deleting one digit from 555 leaves 55, and the 1 then makes 551, which the call intent
        // carries as tel:551.
        activity.findViewById(R.id.deleteButton).performClick();
        press(false, R.id.one);
        assertEquals("551", digits());
        call.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:551", intent.getData().toString());

        // A long press on zero appends a plus sign rather than a 0, giving 551+.
        press(true, R.id.zero);
        assertEquals("551+", digits());
    }

    @Test
    public void oneEnterInTheDigitsFieldStartsOneCall() {
        press(false, R.id.five);
        View digits = activity.findViewById(R.id.digits);
        // Down and up are sent as a pair, as a hardware key would send them. The second
        // getNextStartedActivity returning null proves only one call was queued.
        digits.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        digits.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("tel:5", shadowOf(activity).getNextStartedActivity().getData().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private String listed() {
        ListView list = (ListView) activity.findViewById(R.id.list_contact_search);
        StringBuilder names = new StringBuilder();
        // Joins the adapter's CallContact names in list order with commas, so an empty list gives
        // an empty string.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.append(names.length() == 0 ? "" : ",").append(((CallContact) list.getAdapter().getItem(i)).getName());
        return names.toString();
    }

    @Test
    public void typedDigitsFilterTheSearchListAndARowCalls() {
        // A touch on the spacer hides the pad. With no digits typed, every seeded contact is
        // listed.
        touch(R.id.spacer, MotionEvent.ACTION_DOWN);
        assertEquals(View.GONE, activity.dialpadFragment.getView().getVisibility());
        assertEquals("Anna Lee,Bob Marsh", listed());

        activity.findViewById(R.id.floating_action_button).performClick();
        assertEquals(View.VISIBLE, activity.dialpadFragment.getView().getVisibility());
        // 627 matches neither stored number. On a phone keypad it spells the first letters of
        // Marsh, so only Bob Marsh remains.
        press(false, R.id.six, R.id.two, R.id.seven);
        assertEquals("Bob Marsh", listed());

        // A long click on delete is expected to clear the whole field. Otherwise 0101 would be
        // appended to 627 and match nobody.
        activity.findViewById(R.id.deleteButton).performLongClick();
        // 0101 occurs in 555-0101 but not in 555-0123, which leaves only Anna Lee.
        press(false, R.id.zero, R.id.one, R.id.zero, R.id.one);
        assertEquals("Anna Lee", listed());

        ListView list = (ListView) activity.findViewById(R.id.list_contact_search);
        // getView builds the first row with no recycled view. Its click dials that contact's
        // number as stored, dashes included.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("tel:555-0101", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void afterRotationTheRestoredFragmentsServeTheScreen() {
        // recreate destroys and rebuilds the screen as a rotation does, so the fragments come back
        // from saved state.
        activity = Robolectric.buildActivity(DialpadActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.floating_action_button).performClick();
        // Exactly one child shows that the restored dial pad fragment is reused, not stacked with
        // a new one.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.frame_dialpad_fragment)).getChildCount());
        press(false, R.id.six, R.id.two, R.id.seven);
        assertEquals("Bob Marsh", listed());
    }
}
