// Stand-in for the AdMob banner view. With no ad server, a load request reports
// loaded on the main looper and the view shows a blank grey placeholder of the ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize size;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    // The unit id only names the ad to a server; there is none here.
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * AdMob throws IllegalStateException when the ad size or unit id is unset; this stub checks
     * neither.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                float density = getResources().getDisplayMetrics().density;
                setMinimumWidth((int) (size.width * density));
                setMinimumHeight((int) (size.height * density));
                setBackgroundColor(Color.LTGRAY);
                listener.onAdLoaded();
            }
        });
    }
}
