// Stand-in for Facebook Audience Network's AdChoicesView: the ad choices view b under its plain name.
package com.facebook.ads;

import android.content.Context;

public class AdChoicesView extends b {

    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context, ad, expandable);
    }
}
