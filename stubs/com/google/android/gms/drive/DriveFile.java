// Stand-in for a Drive file: its id.
package com.google.android.gms.drive;

public class DriveFile {

    private final DriveId id;

    DriveFile(DriveId id) {
        this.id = id;
    }

    public DriveId getDriveId() {
        return id;
    }
}
