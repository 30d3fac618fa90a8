package com.valnenia;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class ContactsSync
{

    static InterstitialAd bannerAd;

    public ContactsSync()
    {
    }

    public static void loadBanner(Context context)
    {
        // Each call replaces the static bannerAd.
        bannerAd = new InterstitialAd(context, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        bannerAd.loadAd();
        bannerAd.setAdListener(new InterstitialAdListener() {

            // shows the ad as soon as it has loaded
            @Override
            public void onAdLoaded(Ad ad)
            {
                // show() is called on whatever bannerAd holds when this callback runs. That may be a
                // newer instance if loadBanner ran again before this load finished.
                bannerAd.show();
            }

            @Override
            public void onError(Ad ad, AdError error)
            {
            }

            @Override
            public void onAdClicked(Ad ad)
            {
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad)
            {
            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
            }
        });
    }
}
