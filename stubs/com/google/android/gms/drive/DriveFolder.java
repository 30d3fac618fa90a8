// Stand-in for a DriveFolder: creates folders and files in it.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DriveFolder {

    private final File item;

    DriveFolder(File item) {
        this.item = item;
    }

    /**
     * The client argument is ignored here, while the Drive API sends the request through that
     * connected client.
     */
    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        try {
            return new PendingResult<>(new DriveFolderResult(new Status(true), new DriveFolder(DriveApi.create(item, changeSet))));
        } catch (IOException ex) {
            return new PendingResult<>(new DriveFolderResult(new Status(false), null));
        }
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        try {
            File file = DriveApi.create(item, changeSet);
            FileOutputStream out = new FileOutputStream(new File(file, "content"));
            try {
                contents.bytes.writeTo(out);
            } finally {
                out.close();
            }
            return new PendingResult<>(new DriveFileResult(new Status(true), new DriveFile(new DriveId(file))));
        } catch (IOException ex) {
            return new PendingResult<>(new DriveFileResult(new Status(false), null));
        }
    }

    public DriveId getDriveId() {
        return new DriveId(item);
    }

    public static class DriveFileResult extends Result {

        private final DriveFile file;

        DriveFileResult(Status status, DriveFile file) {
            super(status);
            this.file = file;
        }

        public DriveFile getDriveFile() {
            return file;
        }
    }

    public static class DriveFolderResult extends Result {

        private final DriveFolder folder;

        DriveFolderResult(Status status, DriveFolder folder) {
            super(status);
            this.folder = folder;
        }

        public DriveFolder getDriveFolder() {
            return folder;
        }
    }
}
