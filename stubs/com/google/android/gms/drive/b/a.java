// Stand-in for the Drive contents result (obfuscated name b.a): c() the new contents.
package com.google.android.gms.drive.b;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Contents;

public class a extends Result {

    private final Contents contents;

    public a(Status status, Contents contents) {
        super(status);
        this.contents = contents;
    }

    public Contents c() {
        return contents;
    }
}
