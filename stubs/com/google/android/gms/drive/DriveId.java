// Stand-in for Drive's item id: the item's folder in the local Drive.
package com.google.android.gms.drive;

import java.io.File;

public class DriveId {

    private final File item;

    DriveId(File item) {
        this.item = item;
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(item);
    }

    @Override
    public String toString() {
        return item.getName();
    }
}
