// Stand-in for the Drive API (Drive.DriveApi): a small working Drive kept in a local folder, root.
// Each item is a folder named by a new id holding meta.properties (title, mimeType, starred,
// trashed); a file item also holds its bytes in "content", a folder item holds its children.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class DriveApi {

    /** The local folder Drive keeps its items in; null means <app files dir>/drive. */
    public static File root;

    // new contents, kept in memory until a file is created with them
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        return new PendingResult<>(new DriveContentsResult(new Status(true), new DriveContents()));
    }

    // every item anywhere under the root whose metadata the query matches
    public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
        // The search runs on the calling thread before the result is posted; Play services does it
        // away from the caller's thread.
        List<Metadata> found = new ArrayList<>();
        boolean success = true;
        try {
            find(rootOf(client), query, found);
        } catch (IOException e) {
            success = false;
        }
        return new PendingResult<>(new MetadataBufferResult(new Status(success), found));
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(rootOf(client));
    }

    private static File rootOf(GoogleApiClient client) {
        return root != null ? root : new File(client.getContext().getFilesDir(), "drive");
    }

    private static void find(File folder, Query query, List<Metadata> found) throws IOException {
        File[] items = folder.listFiles();
        if (items == null)
            return;
        for (File item : items) {
            if (!item.isDirectory())
                continue;
            Properties meta = new Properties();
            InputStream in = new FileInputStream(new File(item, "meta.properties"));
            try {
                meta.load(in);
            } finally {
                in.close();
            }
            if (query.matches(meta))
                found.add(new Metadata(new DriveId(item), meta.getProperty("title")));
            find(item, query, found);
        }
    }

    // Makes a new item in parent with the change set's metadata, not trashed.
    static File create(File parent, MetadataChangeSet changeSet) throws IOException {
        File item = new File(parent, UUID.randomUUID().toString());
        if (!item.mkdirs())
            throw new IOException("Cannot create " + item);
        Properties meta = new Properties();
        meta.putAll(changeSet.meta);
        meta.setProperty("trashed", "false");
        OutputStream out = new FileOutputStream(new File(item, "meta.properties"));
        try {
            meta.store(out, null);
        } finally {
            out.close();
        }
        return item;
    }

    public static class DriveContentsResult extends Result {

        private final DriveContents contents;

        DriveContentsResult(Status status, DriveContents contents) {
            super(status);
            this.contents = contents;
        }

        public DriveContents getDriveContents() {
            return contents;
        }
    }

    public static class MetadataBufferResult extends Result {

        private final Iterable<Metadata> items;

        MetadataBufferResult(Status status, Iterable<Metadata> items) {
            super(status);
            this.items = items;
        }

        /**
         * Play services returns a MetadataBuffer the caller must release; here it is a plain list
         * with nothing to release.
         */
        public Iterable<Metadata> getMetadataBuffer() {
            return items;
        }
    }
}
