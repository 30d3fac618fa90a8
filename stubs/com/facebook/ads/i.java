// Stand-in for Facebook Audience Network's interstitial (obfuscated name). With no ad server, a()
// reports loaded on the main looper; b() shows a blank full-screen dialog with a close button.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class i implements a_2 {

    private final Context context;
    private k listener;

    // The placement id only names the ad to a server; there is none here.
    public i(Context context, String placementId) {
        this.context = context;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.a(i.this);
            }
        });
    }

    public void a(k listener) {
        this.listener = listener;
    }

    public void b() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout content = new FrameLayout(context);
        Button close = new Button(context);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        content.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        dialog.setContentView(content);
        dialog.show();
    }
}
