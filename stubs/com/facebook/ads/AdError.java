// Stand-in for Facebook Audience Network's AdError. Loads here never fail, so none is made.
package com.facebook.ads;

public class AdError {
}
