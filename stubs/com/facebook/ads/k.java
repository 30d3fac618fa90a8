// Stand-in for Facebook Audience Network's interstitial listener (obfuscated name): a(a_2) loaded,
// a(a_2, c) error, b to e the other ad events.
package com.facebook.ads;

public interface k {

    void a(a_2 ad);

    void a(a_2 ad, c error);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    void e(a_2 ad);
}
