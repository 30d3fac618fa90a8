// Stand-in for Drive item Metadata: its id and title.
package com.google.android.gms.drive;

public class Metadata {

    private final DriveId id;
    private final String title;

    Metadata(DriveId id, String title) {
        this.id = id;
        this.title = title;
    }

    public DriveId getDriveId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
