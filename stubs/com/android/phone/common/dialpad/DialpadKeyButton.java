// Stand-in for the phone-common library's DialpadKeyButton: a dialpad key that tells its
// OnPressedListener when it is pressed and released, and still clicks and long-clicks as a button.
package com.android.phone.common.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class DialpadKeyButton extends Button {

    private OnPressedListener onPressedListener;

    public DialpadKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPressedListener(OnPressedListener onPressedListener) {
        this.onPressedListener = onPressedListener;
    }

    @Override
    public void setPressed(boolean pressed) {
        // Only changes are reported: the framework may set the same state more than once.
        boolean changed = pressed != isPressed();
        super.setPressed(pressed);
        if (changed && onPressedListener != null)
            onPressedListener.onPressed(this, pressed);
    }

    public interface OnPressedListener {
        void onPressed(View view, boolean pressed);
    }
}
