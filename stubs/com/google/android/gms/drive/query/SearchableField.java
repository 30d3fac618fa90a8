// Stand-in for Drive's SearchableField: the metadata fields a query can match.
package com.google.android.gms.drive.query;

public class SearchableField {

    public static final SearchableField TITLE = new SearchableField("title");
    public static final SearchableField TRASHED = new SearchableField("trashed");

    final String key;

    private SearchableField(String key) {
        this.key = key;
    }
}
