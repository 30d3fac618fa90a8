/*
 * Loads AdMob ads and checks connectivity through static helpers, and as an AdListener instance
 * shows a toast for each ad event. showBanner adds a banner to a container and builds a Handler
 * that makes the container visible when it receives message 121, which HandlerAdListener sends
 * once the banner loads. The static adView, handler and interstitialAd fields are replaced on
 * every call, so the latest call owns them. loadInterstitial must run before showInterstitial,
 * which does nothing until that ad has loaded, and each closed interstitial loads its replacement.
 */
package com.valnenia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.valnenia.droiddialer.app.R;

public class AdHelper extends AdListener
{

    static AdView adView;
    static Handler handler;
    static InterstitialAd interstitialAd;
    private Context context;

    public AdHelper(Context context)
    {
        this.context = context;
    }

    public static void showBanner(final FrameLayout container, Context context)
    {
        // the container is shown once the banner reports it has loaded
        handler = new Handler(new android.os.Handler.Callback() {

            @Override
            public boolean handleMessage(Message message)
            {
                if (message.what == 121)
                {
                    container.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the message to the Handler's own handleMessage as well,
                // so the callback does not consume it.
                return false;
            }
        });
        adView = new AdView(context);
        adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new HandlerAdListener(context, handler));
        // The banner wraps its content and sits centered horizontally in the container, which this
        // code makes visible only when the load message arrives.
        container.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        adView.loadAd(new AdRequest.Builder().build());
        System.out.println("admob called");
    }

    public static boolean isNetworkConnected(Context context)
    {
        // With no active network the method returns false.
        NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isConnected();
    }

    public static void showInterstitial(Context context)
    {
        // An ad that is missing or still loading is skipped without being queued.
        if (interstitialAd != null && interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
    }

    public static void loadInterstitial(Context context)
    {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_intersitials));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {

            // loads the next interstitial after this one is closed
            @Override
            public void onAdClosed()
            {
                // The same InterstitialAd object is reloaded, so a later showInterstitial finds it
                // loaded again.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public void onAdOpened()
    {
        Toast.makeText(context, "onAdOpened()", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        String s = "";
        // Codes other than 0 to 3 leave s empty, so the toast reads onAdFailedToLoad(); code 2
        // gives onAdFailedToLoad(Network Error).
        switch (errorCode)
        {
        case 0:
            s = "Internal error";
            break;

        case 1:
            s = "Invalid request";
            break;

        case 2:
            s = "Network Error";
            break;

        case 3:
            s = "No fill";
            break;
        }
        Toast.makeText(context, String.format("onAdFailedToLoad(%s)", s), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdLoaded()
    {
        Toast.makeText(context, "onAdLoaded()", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdClosed()
    {
    }

    @Override
    public void onAdLeftApplication()
    {
        Toast.makeText(context, "onAdLeftApplication()", Toast.LENGTH_SHORT).show();
    }
}
