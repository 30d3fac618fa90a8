// Stand-in for Drive item metadata (obfuscated name i): a() its id, b() its title.
package com.google.android.gms.drive;

public class i {

    private final DriveId id;
    private final String title;

    i(DriveId id, String title) {
        this.id = id;
        this.title = title;
    }

    public DriveId a() {
        return id;
    }

    public String b() {
        return title;
    }
}
