/*
 * Shows the number of the call in progress and the contact name for it, and ends the call when the
 * end button is tapped.
 */
package com.valnenia.droiddialer.app.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.data.ContactUtils;

/**
 * Shows the call in progress, outgoing or answered, and ends it.
 */
public class OutGoingActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_going);

        // CallReceiverr passes the outgoing number, InComingActivity the answered incoming one.
        String number = getIntent().getStringExtra(ContactUtils.EXTRA_OUTGOING_NUMBER);
        // The outgoing extra wins when both are present; if neither is, number stays null and is
        // passed on as it is.
        if (number == null)
            number = getIntent().getStringExtra(ContactUtils.EXTRA_INCOMING_NUMBER);

        ((TextView) findViewById(R.id.outgoing_caller_name)).setText(ContactUtils.getContactName(number, this));
        ((TextView) findViewById(R.id.outgoing_caller_number)).setText(number);
        findViewById(R.id.call_end_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any tap on a registered view ends the call, and call_end_back is the only one
        // registered.
        ContactUtils.endCall(this);
    }
}
