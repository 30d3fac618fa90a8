// Stand-in for Facebook Audience Network's Ad: the plain name of the ad type a_2.
package com.facebook.ads;

public interface Ad extends a_2 {
}
