// Stand-in for Facebook Audience Network's ad error (obfuscated name). Loads here never fail, so
// none is made.
package com.facebook.ads;

public class c {
}
