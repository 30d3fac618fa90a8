// Stand-in for Facebook Audience Network's NativeAd: n under its plain name and plain member names,
// with an AdListener in place of n's listener d.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends n implements Ad {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(final AdListener listener) {
        a(new d() {
            public void a(a_2 ad) {
                listener.a(NativeAd.this);
            }

            public void a(a_2 ad, c error) {
                listener.onError(NativeAd.this, (AdError) error);
            }

            public void b(a_2 ad) {
                listener.b(NativeAd.this);
            }

            public void c(a_2 ad) {
                listener.c(NativeAd.this);
            }
        });
    }

    public static void downloadAndDisplayImage(Drawable image, ImageView view) {
        a(image, view);
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        a(view, clickableViews);
    }
}
