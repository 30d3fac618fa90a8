package com.valnenia;

import android.content.Context;

import com.facebook.ads.i;
import com.facebook.ads.k;

public class ContactsSync
{

    static i bannerAd;

    public ContactsSync()
    {
    }

    public static void loadBanner(Context context)
    {
        // Each call replaces the static bannerAd.
        bannerAd = new i(context, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        bannerAd.a();
        bannerAd.a(new k() {

            // shows the ad as soon as it has loaded
            @Override
            public void a(com.facebook.ads.a_2 ad)
            {
                // b() is called on whatever bannerAd holds when this callback runs. That may be a
                // newer instance if loadBanner ran again before this load finished.
                bannerAd.b();
            }

            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c error)
            {
            }

            @Override
            public void b(com.facebook.ads.a_2 ad)
            {
            }

            @Override
            public void c(com.facebook.ads.a_2 ad)
            {
            }

            @Override
            public void d(com.facebook.ads.a_2 ad)
            {
            }

            @Override
            public void e(com.facebook.ads.a_2 ad)
            {
            }
        });
    }
}
