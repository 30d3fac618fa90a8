// Stand-in for a Drive MetadataChangeSet, built by its Builder.
package com.google.android.gms.drive;

import java.util.Properties;

public class MetadataChangeSet {

    final Properties meta;

    MetadataChangeSet(Properties meta) {
        this.meta = meta;
    }

    public static class Builder {

        private final Properties meta = new Properties();

        public Builder setTitle(String title) {
            meta.setProperty("title", title);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            meta.setProperty("mimeType", mimeType);
            return this;
        }

        public Builder setStarred(boolean starred) {
            meta.setProperty("starred", String.valueOf(starred));
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(meta);
        }
    }
}
