// Stand-in for Drive's query Filters: eq(field, value) and and(filter, filter).
package com.google.android.gms.drive.query;

import java.util.Properties;

public class Filters {

    public static Filter eq(final SearchableField field, final Object value) {
        return new Filter() {
            public boolean matches(Properties meta) {
                // A field missing from the stored metadata never matches here, so even eq(TRASHED,
                // false) fails on items without that key, whereas every real Drive item has a
                // trashed state.
                return String.valueOf(value).equals(meta.getProperty(field.key));
            }
        };
    }

    public static Filter and(final Filter first, final Filter second) {
        return new Filter() {
            public boolean matches(Properties meta) {
                return first.matches(meta) && second.matches(meta);
            }
        };
    }
}
