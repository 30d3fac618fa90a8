/*
 * Checks the call log lists inside the main screen: their order and texts, the per-type tabs, an
 * empty reload, dialling from a row and the alternating ad banners. setUp seeds three calls of
 * different types a minute apart, then opens the main screen on the all-calls list. Rows are read
 * by walking the view tree under frame_container. Each TextView with a given id is collected in
 * depth-first order, which is their top-to-bottom order in the list.
 */
package com.valnenia.droiddialer.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnenia.droiddialer.app.Activity.MainActivity;
import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallLogFragmentsTest {

    /**
     * Base time in epoch milliseconds. The seeded calls sit at START, START plus 60000 and START
     * plus 120000, one minute apart.
     */
    private static final long START = 1700000000000L;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.registerHostProviders();
        // Durations are given in seconds: 65, 3725 and 0.
        TestSupport.addCall("5550001", "Alice", CallLog.Calls.INCOMING_TYPE, START, 65);
        // A null name is stored so the list's fallback label can be checked.
        TestSupport.addCall("5550002", null, CallLog.Calls.OUTGOING_TYPE, START + 60000, 3725);
        TestSupport.addCall("5550003", "Carol", CallLog.Calls.MISSED_TYPE, START + 120000, 0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the views with this id in the shown list, top to bottom. */
    private List<String> column(int id) {
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(R.id.frame_container), id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // Any view with the id is cast to TextView, so the id must only be used on text views.
        if (view.getId() == id)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++)
                collect(((ViewGroup) view).getChildAt(index), id, texts);
    }

    private void showTab(int tab) {
        activity.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allCallsAreListedNewestFirstWithTheirTexts() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm");
        // Newest first means Carol at START plus 120000, then the unnamed call shown as Unknown,
        // then Alice at START.
        assertEquals(List.of("Carol", "Unknown", "Alice"), column(R.id.call_log_name));
        assertEquals(List.of("5550003", "5550002", "5550001"), column(R.id.call_log_number));
        assertEquals(List.of("Missed", "Outgoing", "Incoming"), column(R.id.call_log_type));
        // Durations print as minutes and seconds. 3725 s is 62 × 60 + 5, so 62m 5s, and 65 s is 1m
        // 5s.
        assertEquals(List.of("0m 0s", "62m 5s", "1m 5s"), column(R.id.call_log_duration));
        // Index 2 is Alice's row, the oldest call, whose date is START in this pattern and the
        // default time zone.
        assertEquals(format.format(new Date(START)), column(R.id.call_log_date).get(2));
        // The empty-list button is expected to be INVISIBLE rather than GONE while rows exist.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_empty_allcalllog).getVisibility());
    }

    @Test
    public void eachTypeTabListsOnlyItsType() {
        showTab(R.id.tab_incoming);
        assertEquals(List.of("Alice"), column(R.id.call_log_name));
        assertEquals(List.of("Incoming"), column(R.id.call_log_type));
        showTab(R.id.tab_missed);
        assertEquals(List.of("Carol"), column(R.id.call_log_name));
        showTab(R.id.tab_outgoing);
        assertEquals(List.of("5550002"), column(R.id.call_log_number));
        assertEquals(List.of("Outgoing"), column(R.id.call_log_type));
    }

    @Test
    public void aReloadWithNoMissedCallLeftEmptiesTheList() {
        MissedCallFragment missed = new MissedCallFragment();
        // The fragment is placed directly so the test holds its instance and can call
        // onLoadFinished on it.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, missed).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Carol"), column(R.id.call_log_name));

        // An empty cursor with only a NUMBER column is passed as the reload's result, with a null
        // loader.
        missed.onLoadFinished(null, new MatrixCursor(new String[]{CallLog.Calls.NUMBER}));
        assertEquals(List.of(), column(R.id.call_log_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_empty_missedcalllog).getVisibility());
    }

    @Test
    public void tappingARowCallsItsNumberOnlyWithThePermission() {
        // findViewById returns the first name view, in the top row. Two getParent calls climb from
        // it to the row view that takes the click.
        View firstRow = (View) activity.findViewById(R.id.call_log_name).getParent().getParent();
        firstRow.performClick();
        // Without CALL_PHONE the tap starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        firstRow.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The top row is Carol's, the newest call, so the dial goes to 5550003.
        assertEquals("tel:5550003", call.getDataString());
    }

    @Test
    public void theListsAlternateTheirTwoAdSources() {
        // The first list took AdHelper's banner and cleared the flag; the next one takes the
        // inline banner and sets it again.
        assertEquals(false, MainActivity.areAdsEnabled(activity));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());
        showTab(R.id.tab_incoming);
        assertTrue(MainActivity.areAdsEnabled(activity));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());
    }
}
