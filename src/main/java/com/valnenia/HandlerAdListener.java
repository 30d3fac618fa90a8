/*
 * Passes a banner's successful load to a Handler as a Message whose what is 121, the value that
 * the Handler built in AdHelper.showBanner waits for before it shows the banner's container.
 */
package com.valnenia;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;

/**
 * Only onAdLoaded() reaches the handler; every other callback is ignored.
 */
public class HandlerAdListener extends AdListener
{

    private Context context;
    private Handler handler;

    public HandlerAdListener(Context context1, Handler handler1)
    {
        context = context1;
        handler = handler1;
    }

    @Override
    public void onAdOpened()
    {
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        switch (errorCode)
        {
        default:
            return;
        }
    }

    @Override
    public void onAdLoaded()
    {
        // tells the handler that the banner has loaded
        Message message = new Message();
        // This value must stay equal to the one checked in AdHelper.showBanner, or that container
        // is not made visible.
        message.what = 121;
        if (handler != null)
        {
            handler.sendMessage(message);
        }
    }

    @Override
    public void onAdClosed()
    {
    }

    @Override
    public void onAdLeftApplication()
    {
    }
}
