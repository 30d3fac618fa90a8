// Stand-in for Facebook Audience Network's ad type (obfuscated name), which listeners receive.
package com.facebook.ads;

public interface a_2 {
}
