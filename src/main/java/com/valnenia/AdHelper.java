package com.valnenia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.e;
import com.google.android.gms.ads.h;
import com.valnenia.droiddialer.app.R;

public class AdHelper extends com.google.android.gms.ads.a_2
{

    /**
     * These fields are static, so each call to showBanner or loadInterstitial replaces the
     * previous view, handler or ad. Only the latest one is reachable here.
     */
    static e adView;
    static Handler handler;
    static h interstitialAd;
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
                    container.setVisibility(0);
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
        adView = new e(context);
        adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
        adView.setAdSize(com.google.android.gms.ads.d.g);
        adView.setAdListener(new HandlerAdListener(context, handler));
        // Wrap content in both directions and center horizontally.
        android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(-2, -2, 1);
        container.addView(adView, layoutparams);
        adView.a((new c_2.a_2()).a());
        System.out.println("admob called");
    }

    public static boolean isNetworkConnected(Context context)
    {
        // "connectivity" is Context.CONNECTIVITY_SERVICE. With no active network the method
        // returns false.
        NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isConnected();
    }

    public static void showInterstitial(Context context)
    {
        // Does nothing until loadInterstitial has created the ad.
        if (interstitialAd != null && interstitialAd.a())
        {
            interstitialAd.b();
        }
    }

    public static void loadInterstitial(Context context)
    {
        interstitialAd = new h(context);
        interstitialAd.a(context.getResources().getString(R.string.admob_intersitials));
        interstitialAd.a((new c_2.a_2()).a());
        interstitialAd.a(new com.google.android.gms.ads.a_2() {

            // loads the next interstitial after this one is closed
            @Override
            public void c()
            {
                interstitialAd.a((new c_2.a_2()).a());
            }
        });
    }

    @Override
    public void a()
    {
        Toast.makeText(context, "onAdOpened()", 0).show();
    }

    @Override
    public void a(int i)
    {
        // Codes outside 0 to 3 leave the reason empty, giving "onAdFailedToLoad()".
        String s = "";
        switch (i)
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
        Toast.makeText(context, String.format("onAdFailedToLoad(%s)", new Object[] {
            s
        }), 0).show();
    }

    @Override
    public void b()
    {
        Toast.makeText(context, "onAdLoaded()", 0).show();
    }

    @Override
    public void c()
    {
    }

    @Override
    public void d()
    {
        Toast.makeText(context, "onAdLeftApplication()", 0).show();
    }
}
