// Stand-in for the Drive query result (obfuscated name b.b): c() the metadata of the items found.
package com.google.android.gms.drive.b;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.i;

public class b extends Result {

    private final Iterable<i> items;

    public b(Status status, Iterable<i> items) {
        super(status);
        this.items = items;
    }

    public Iterable<i> c() {
        return items;
    }
}
