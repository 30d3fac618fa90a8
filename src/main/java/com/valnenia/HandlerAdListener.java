package com.valnenia;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Only b() reaches the handler; every other callback is ignored.
 */
public class HandlerAdListener extends com.google.android.gms.ads.a_2
{

    private Context context;
    private Handler handler;

    public HandlerAdListener(Context context1, Handler handler1)
    {
        context = context1;
        handler = handler1;
    }

    @Override
    public void a()
    {
    }

    @Override
    public void a(int i)
    {
        switch (i)
        {
        default:
            return;
        }
    }

    @Override
    public void b()
    {
        // tells the handler that the banner has loaded
        Message message = new Message();
        // Must stay 121, because the handler in AdHelper.showBanner reacts to no other value.
        message.what = 121;
        // With no handler, the load goes unreported.
        if (handler != null)
        {
            handler.sendMessage(message);
        }
    }

    @Override
    public void c()
    {
    }

    @Override
    public void d()
    {
    }
}
