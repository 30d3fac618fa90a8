// Stand-in for the Play services object (obfuscated name a_2) that the creator
// com.google.android.gms.common.a.b rebuilds: four values, in field-id order.
package com.google.android.gms.common.a;

import android.net.Uri;

public class a_2 {

    public final int field1;
    public final Uri uri;
    public final int field3;
    public final int field4;

    public a_2(int field1, Uri uri, int field3, int field4) {
        this.field1 = field1;
        this.uri = uri;
        this.field3 = field3;
        this.field4 = field4;
    }
}
