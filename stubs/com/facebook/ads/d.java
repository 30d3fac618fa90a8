// Stand-in for Facebook Audience Network's native ad listener (obfuscated name): a(a_2) loaded,
// a(a_2, c) error, b(a_2), c(a_2).
package com.facebook.ads;

public interface d {

    void a(a_2 ad);

    void a(a_2 ad, c error);

    void b(a_2 ad);

    void c(a_2 ad);
}
