// Stand-in for Facebook Audience Network's AdChoicesView: the ad's "about this ad" mark. With no ad
// server there is nothing to link to, so it is an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
