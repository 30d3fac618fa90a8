// Stand-in for getbase's FloatingActionsMenu: a column of the floating buttons it holds, shown
// above a "+" button of its own that expands and collapses them; collapse() collapses them.
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class FloatingActionsMenu extends LinearLayout {

    private boolean expanded;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Button toggle = new Button(getContext());
        toggle.setText("+");
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                show(!expanded);
            }
        });
        show(false);
        addView(toggle);
    }

    public void collapse() {
        show(false);
    }

    private void show(boolean expand) {
        expanded = expand;
        for (int index = 0; index < getChildCount(); index++)
            if (getChildAt(index) instanceof FloatingActionButton)
                getChildAt(index).setVisibility(expand ? VISIBLE : GONE);
    }
}
