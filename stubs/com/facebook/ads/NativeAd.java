// Stand-in for Facebook Audience Network's NativeAd. With no ad server, loadAd() reports
// loaded on the main looper with blank content: empty texts and a plain grey image.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    private AdListener listener;

    // The placement id only names the ad to a server; there is none here.
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdBody() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    /**
     * Audience Network returns a NativeAd.Image naming an image to download; this stub returns a
     * ready Drawable, so downloadAndDisplayImage just sets it and downloads nothing.
     */
    public Drawable getAdIcon() {
        return new ColorDrawable(Color.LTGRAY);
    }

    public static void downloadAndDisplayImage(Drawable image, ImageView view) {
        view.setImageDrawable(image);
    }

    // Registers the views that open the ad when tapped; with no advertiser to open, taps do nothing.
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
