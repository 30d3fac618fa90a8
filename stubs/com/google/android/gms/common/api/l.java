// Stand-in for Play services' result callback (obfuscated name l): receives a pending result.
package com.google.android.gms.common.api;

public interface l<R> {
    void a(R result);
}
