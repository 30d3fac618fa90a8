// Stand-in for a Drive Query, built by its Builder.
package com.google.android.gms.drive.query;

import java.util.Properties;

public class Query {

    private final Filter filter;

    Query(Filter filter) {
        this.filter = filter;
    }

    public boolean matches(Properties meta) {
        return filter == null || filter.matches(meta);
    }

    public static class Builder {

        private Filter filter;

        public Builder addFilter(Filter filter) {
            // This replaces any earlier filter, unlike Drive's Query.Builder, which keeps every
            // added filter and joins them with AND.
            this.filter = filter;
            return this;
        }

        public Query build() {
            return new Query(filter);
        }
    }
}
