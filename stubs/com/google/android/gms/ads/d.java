// Stand-in for the AdMob banner size (obfuscated name), in dp; g is the banner size AdHelper asks for.
package com.google.android.gms.ads;

public class d {

    public static final d g = new d(320, 50);

    final int width;
    final int height;

    d(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
