// Stand-in for Facebook Audience Network's ad choices view (obfuscated name): the ad's "about this
// ad" mark. With no ad server there is nothing to link to, so it is an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class b extends View {

    public b(Context context, n ad, boolean expandable) {
        super(context);
    }
}
