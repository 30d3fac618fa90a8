// Stands in for the modal dialog library's NiftyDialogBuilder: a dialog with a title, a coloured
// divider, a custom view and two buttons (android.R.id.button1 and button2), shown with an
// entrance Effectstype of a given duration.
package com.gitonway.lee.niftymodaldialogeffects.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NiftyDialogBuilder extends Dialog {

    private final LinearLayout root;
    private final TextView title;
    private final View divider;
    private final FrameLayout custom;
    private final Button button1;
    private final Button button2;
    private Effectstype effect;
    /**
     * Stays 0 without withDuration, so the effect ends at once; the library then uses its own
     * default duration.
     */
    private int duration;

    private NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextSize(20);
        root.addView(title);
        divider = new View(context);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding / 8));
        custom = new FrameLayout(context);
        root.addView(custom);
        LinearLayout buttons = new LinearLayout(context);
        // Both buttons always show, even with no text; the library hides each until its
        // withButtonNText call.
        button1 = new Button(context);
        button1.setId(android.R.id.button1);
        buttons.addView(button1);
        button2 = new Button(context);
        button2.setId(android.R.id.button2);
        buttons.addView(button2);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Every call makes a new dialog; the library reuses one instance while the context stays the
     * same.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder withTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    public NiftyDialogBuilder setCustomView(View view, Context context) {
        custom.removeAllViews();
        custom.addView(view);
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype effect) {
        this.effect = effect;
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelOnTouchOutside) {
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        return this;
    }

    /** The divider's colour, as "#RRGGBB". */
    public NiftyDialogBuilder withDividerColor(String color) {
        divider.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withButton1Text(String text) {
        button1.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(String text) {
        button2.setText(text);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (effect != null)
            root.startAnimation(effect.animation(duration));
    }
}
