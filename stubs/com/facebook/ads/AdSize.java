// Stand-in for Facebook Audience Network's banner size, height in dp; c is the one the app uses.
package com.facebook.ads;

public class AdSize {

    public static final AdSize c = new AdSize(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
