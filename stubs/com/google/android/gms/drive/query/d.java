// Stand-in for Drive's searchable metadata fields (obfuscated name d): a the title, c trashed.
package com.google.android.gms.drive.query;

public class d {

    public static final d a = new d("title");
    public static final d c = new d("trashed");

    final String key;

    private d(String key) {
        this.key = key;
    }
}
