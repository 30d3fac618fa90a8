// Stand-in for Drive file contents: b() the stream to write them to.
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class Contents {

    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public OutputStream b() {
        return bytes;
    }
}
