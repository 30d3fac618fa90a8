// Stand-in for Play services' API client (obfuscated name f), built by f.a. It signs in to no
// account: e() connects and reports a(Bundle) to the connection callbacks on the main looper,
// g() disconnects, j() tells whether it is connected. It never fails on its own, so the failure
// listener (f.c) is only taken by the builder.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class f {

    private final Context context;
    private final b callbacks;
    private boolean connecting;
    private boolean connected;

    f(Context context, b callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    public void e() {
        if (connected || connecting)
            return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // a g() in between cancels the connection
                if (!connecting)
                    return;
                connecting = false;
                connected = true;
                if (callbacks != null)
                    callbacks.a((Bundle) null);
            }
        });
    }

    public void g() {
        connecting = false;
        connected = false;
    }

    public boolean j() {
        return connected;
    }

    public interface b {
        void a(Bundle bundle);

        void a(int cause);
    }

    public interface c {
        void a(com.google.android.gms.common.a_2 result);
    }

    public static class a {

        private final Context context;
        private b callbacks;

        public a(Context context) {
            this.context = context;
        }

        public a a(Api api) {
            return this;
        }

        public a a(Scope scope) {
            return this;
        }

        public a a(b callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public a a(c listener) {
            return this;
        }

        public f b() {
            return new f(context, callbacks);
        }
    }
}
