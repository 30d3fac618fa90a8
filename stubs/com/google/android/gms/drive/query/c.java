// Stand-in for a Drive query (obfuscated name c), built by c.a: a(filter), a() builds.
package com.google.android.gms.drive.query;

import java.util.Properties;

public class c {

    private final b filter;

    c(b filter) {
        this.filter = filter;
    }

    public boolean matches(Properties meta) {
        return filter == null || filter.matches(meta);
    }

    public static class a {

        private b filter;

        public a a(b filter) {
            this.filter = filter;
            return this;
        }

        public c a() {
            return new c(filter);
        }
    }
}
