// Stand-in for the phone-common library's DialpadView: the digits field, its delete button and
// the twelve DialpadKeyButtons, inflated from the layout dialpad_view.
package com.android.phone.common.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valnenia.droiddialer.app.R;

public class DialpadView extends LinearLayout {

    private final EditText digits;
    private final View deleteButton;

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.dialpad_view, this);
        digits = (EditText) findViewById(R.id.digits);
        deleteButton = findViewById(R.id.deleteButton);
    }

    /** An editable field takes taps and shows the delete button; a read-only one does neither. */
    public void setCanDigitsBeEdited(boolean canBeEdited) {
        deleteButton.setVisibility(canBeEdited ? View.VISIBLE : View.GONE);
        digits.setClickable(canBeEdited);
        digits.setLongClickable(canBeEdited);
    }

    public EditText getDigits() {
        return digits;
    }

    public View getDeleteButton() {
        return deleteButton;
    }
}
