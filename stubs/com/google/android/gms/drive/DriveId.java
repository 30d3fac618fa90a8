// Stand-in for Drive's item id: the item's folder in the local Drive; a() the item as a folder.
package com.google.android.gms.drive;

import java.io.File;

public class DriveId {

    private final File item;

    DriveId(File item) {
        this.item = item;
    }

    public e a() {
        return new e(item);
    }

    @Override
    public String toString() {
        return item.getName();
    }
}
