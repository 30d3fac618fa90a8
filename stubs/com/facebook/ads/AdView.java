// Stand-in for Facebook Audience Network's banner view. With no ad server, loadAd() reports loaded on
// the main looper and the view shows a blank grey placeholder of the ad's height.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private final AdSize size;
    private AdListener listener;

    // The placement id only names the ad to a server; there is none here.
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.size = size;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                setMinimumHeight((int) (size.height * getResources().getDisplayMetrics().density));
                setBackgroundColor(Color.LTGRAY);
                listener.onAdLoaded(AdView.this);
            }
        });
    }
}
