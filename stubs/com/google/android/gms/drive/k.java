// Stand-in for a Drive metadata change set (obfuscated name k), built by k.a: b(title),
// a(mime type), a(starred), a() builds.
package com.google.android.gms.drive;

import java.util.Properties;

public class k {

    final Properties meta;

    k(Properties meta) {
        this.meta = meta;
    }

    public static class a {

        private final Properties meta = new Properties();

        public a b(String title) {
            meta.setProperty("title", title);
            return this;
        }

        public a a(String mimeType) {
            meta.setProperty("mimeType", mimeType);
            return this;
        }

        public a a(boolean starred) {
            meta.setProperty("starred", String.valueOf(starred));
            return this;
        }

        public k a() {
            return new k(meta);
        }
    }
}
