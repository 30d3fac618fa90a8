package com.valnenia.droiddialer.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
public class InComingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    private InComingActivity open(String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InComingActivity.class)
                .putExtra(ContactUtils.EXTRA_INCOMING_NUMBER, number);
        return Robolectric.buildActivity(InComingActivity.class, intent).setup().get();
    }

    private String text(InComingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void answerOpensTheCallScreenWithTheNumber() {
        InComingActivity activity = open("5550002");
        assertEquals("Unknown number", text(activity, R.id.incoming_caller_name));
        assertEquals("5550002", text(activity, R.id.incoming_caller_number));

        activity.findViewById(R.id.call_answer_back).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OutGoingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5550002", next.getStringExtra(ContactUtils.EXTRA_INCOMING_NUMBER));
    }
}
