package com.valnenia.droiddialer.app.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.TestSupport;
import com.valnenia.droiddialer.app.data.ContactUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OutGoingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    private String shownNumber(String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutGoingActivity.class)
                .putExtra(extra, "5550003");
        OutGoingActivity activity = Robolectric.buildActivity(OutGoingActivity.class, intent).setup().get();
        return ((TextView) activity.findViewById(R.id.outgoing_caller_number)).getText().toString();
    }

    @Test
    public void showsTheOutgoingOrAnsweredNumber() {
        assertEquals("5550003", shownNumber(ContactUtils.EXTRA_OUTGOING_NUMBER));
        assertEquals("5550003", shownNumber(ContactUtils.EXTRA_INCOMING_NUMBER));
    }
}
