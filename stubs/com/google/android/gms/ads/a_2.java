// Stand-in for the Google Mobile Ads (AdMob) ad listener (obfuscated name): a() opened, a(int) failed
// to load, b() loaded, c() closed, d() left the application. Does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class a_2 {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
