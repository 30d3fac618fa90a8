// Stand-in for Facebook Audience Network's Ad: the ad type that listeners receive.
package com.facebook.ads;

public interface Ad {
}
