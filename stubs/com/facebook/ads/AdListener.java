// Stand-in for Facebook Audience Network's AdListener (banner and NativeAd): a(Ad) loaded,
// onError(Ad, AdError), b(Ad), c(Ad).
package com.facebook.ads;

public interface AdListener {

    void a(Ad ad);

    void onError(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);
}
