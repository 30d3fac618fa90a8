// Stand-in for Facebook Audience Network's native ad (obfuscated name). With no ad server, c() reports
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

public class n implements a_2 {

    private d listener;

    // The placement id only names the ad to a server; there is none here.
    public n(Context context, String placementId) {
    }

    public void a(d listener) {
        this.listener = listener;
    }

    public void c() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.a(n.this);
            }
        });
    }

    // title
    public String g() {
        return "";
    }

    // body
    public String h() {
        return "";
    }

    // call to action
    public String i() {
        return "";
    }

    // social context
    public String j() {
        return "";
    }

    // icon
    public Drawable e() {
        return new ColorDrawable(Color.LTGRAY);
    }

    public static void a(Drawable image, ImageView view) {
        view.setImageDrawable(image);
    }

    // Registers the views that open the ad when tapped; with no advertiser to open, taps do nothing.
    public void a(View view, List<View> clickableViews) {
    }
}
