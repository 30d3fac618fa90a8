// Stand-in for Drive's query filters (obfuscated name b): a(field, value) equals, a(filter, filter) and.
package com.google.android.gms.drive.query;

import java.util.Properties;

public abstract class b {

    public abstract boolean matches(Properties meta);

    public static b a(final d field, final Object value) {
        return new b() {
            public boolean matches(Properties meta) {
                return String.valueOf(value).equals(meta.getProperty(field.key));
            }
        };
    }

    public static b a(final b first, final b second) {
        return new b() {
            public boolean matches(Properties meta) {
                return first.matches(meta) && second.matches(meta);
            }
        };
    }
}
