// Stand-in for Facebook Audience Network's InterstitialAd. With no ad server, loadAd() reports
// loaded on the main looper; show() shows a blank full-screen dialog with a close button.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class InterstitialAd implements Ad {

    private final Context context;
    private InterstitialAdListener listener;

    // The placement id only names the ad to a server; there is none here.
    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Audience Network reports onInterstitialDisplayed on showing and onInterstitialDismissed on
     * closing; this stub calls neither, so the listener hears nothing after onAdLoaded.
     */
    public void show() {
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
