// Stand-in for a Drive folder (obfuscated name e): creates folders and files in it; e.a and e.b
// are the file and folder results.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class e {

    private final File item;

    e(File item) {
        this.item = item;
    }

    public PendingResult<b> a(f client, k changeSet) {
        try {
            return new PendingResult<>(new b(new Status(true), new e(DriveApi.create(item, changeSet))));
        } catch (IOException ex) {
            return new PendingResult<>(new b(new Status(false), null));
        }
    }

    public PendingResult<a> a(f client, k changeSet, Contents contents) {
        try {
            File file = DriveApi.create(item, changeSet);
            FileOutputStream out = new FileOutputStream(new File(file, "content"));
            try {
                contents.bytes.writeTo(out);
            } finally {
                out.close();
            }
            return new PendingResult<>(new a(new Status(true), new DriveFile(new DriveId(file))));
        } catch (IOException ex) {
            return new PendingResult<>(new a(new Status(false), null));
        }
    }

    public DriveId a() {
        return new DriveId(item);
    }

    public static class a extends Result {

        private final DriveFile file;

        a(Status status, DriveFile file) {
            super(status);
            this.file = file;
        }

        public DriveFile b() {
            return file;
        }
    }

    public static class b extends Result {

        private final e folder;

        b(Status status, e folder) {
            super(status);
            this.folder = folder;
        }

        public e b() {
            return folder;
        }
    }
}
