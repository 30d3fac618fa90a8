// Stand-in for Facebook Audience Network's AdError: the plain name of the error type c.
package com.facebook.ads;

public class AdError extends c {
}
