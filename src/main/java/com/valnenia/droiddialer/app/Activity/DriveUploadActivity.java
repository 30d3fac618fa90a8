/*
 * Backs up the device's contacts to Google Drive through a GoogleApiClient that onResume builds
 * once and connects while a network is present, and that onPause disconnects. Each connection
 * callback closes the progress dialog opened during connecting. When the client is connected, the
 * upload button first writes every contact's vCard into a new timestamped file on external
 * storage, and then starts the asynchronous folder lookup, which leads into uploadFileTo. fileName
 * and filePath are shared state: exportContactsToFile sets them and the later callbacks and media
 * scan read them, so the export must finish before the folder lookup begins. Each upload path ends
 * in showUploadResult.
 */
package com.valnenia.droiddialer.app.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.valnenia.droiddialer.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Exports all contacts to a vCard file on external storage and uploads it into a Drive folder
 * titled folderName. The connection callbacks each dismiss the progress dialog if it is showing.
 */
public class DriveUploadActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Tag for every log call in this class.
     */
    private final String logTag = "============>>>";
    /**
     * Null until onResume with a network, or the Snackbar's Connect action, builds it; it is built
     * once and then reused on each connect.
     */
    private GoogleApiClient driveClient;
    Button uploadButton;
    Context context;
    ProgressDialog progressDialog;

    /**
     * Set inside the export loop, so it keeps its earlier value when an export writes no row.
     */
    String filePath;

    /**
     * Title used both for the Drive query and for the folder created in the root when the query
     * finds none.
     */
    private String folderName = "Contacts backup";
    private static final String UPLOAD_FAILED = "Contacts upload failed";
    /**
     * Built fresh by each export from the current time in milliseconds; at 1234 ms it would be
     * Contacts_1234.vcf. uploadFileTo reads it to find the same file.
     */
    String fileName;

    /**
     * Runs as a chain of callbacks: it gets empty Drive contents, copies the local export into
     * their output stream, and then creates a vCard file with those contents in the folder named
     * by driveId. Each failed step reports UPLOAD_FAILED through showUploadResult and stops there.
     */
    private void uploadFileTo(final DriveId driveId) {
        Drive.DriveApi.newDriveContents(driveClient).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
            @Override
            public void onResult(final DriveApi.DriveContentsResult driveContentsResult) {
                if (!driveContentsResult.getStatus().isSuccess()) {
                    Log.e(logTag, "U AR A MORON! Error while trying to create new file contents");
                    showUploadResult(UPLOAD_FAILED);
                    return;
                }
                // Bytes written to this stream become the new file's body once createFile commits
                // the contents below.
                final OutputStream outputStream = driveContentsResult.getDriveContents().getOutputStream();

                // File Path
                File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + fileName);
                try {
                    // Reads the file at the same external storage path that exportContactsToFile
                    // built from fileName.
                    FileInputStream fileInputStream = new FileInputStream(file);

                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at the end, and only the bytes actually read are written; a
                    // 2500-byte file goes over as 1024, 1024 and 452.
                    while ((length = fileInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    fileInputStream.close();
                } catch (IOException e) {
                    // Without the whole export no file is created.
                    Log.i(logTag, "U AR A MORON! Unable to write file contents.");
                    showUploadResult(UPLOAD_FAILED);
                    return;
                }

                // Create the initial metadata - MIME type and title.
                final MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                        .setTitle(file.getName())
                        .setMimeType("text/x-vcard")
                        .setStarred(false)
                        .build();

                // The file is created only after the copy loop above has finished; a failed copy
                // returns before this point.
                driveId.asDriveFolder()
                        .createFile(driveClient, changeSet, driveContentsResult.getDriveContents())
                        .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                            @Override
                            public void onResult(DriveFolder.DriveFileResult driveFileResult) {
                                // On success the toast reports the upload and the progress dialog
                                // closes.
                                if (!driveFileResult.getStatus().isSuccess()) {
                                    Log.e(logTag, "U AR A MORON!  Error while trying to create the file");
                                    showUploadResult(UPLOAD_FAILED);
                                    return;
                                }
                                Log.v(logTag, "Created a file: " + driveFileResult.getDriveFile().getDriveId());
                                showUploadResult("Contacts upload Successfully...");
                            }
                        });

            }
        });
    }

    /**
     * Queries for a title equal to folderName that is not trashed. The first result whose title matches
     * exactly receives the upload. If none match, a folder with only that title is created and the
     * upload targets it.
     */
    private void findOrCreateBackupFolder() {

        // Both conditions must hold, so a trashed folder with the same title is ignored and a new
        // folder gets created.
        Query query = new Query.Builder()
                .addFilter(Filters.and(Filters.eq(SearchableField.TITLE, folderName),
                        Filters.eq(SearchableField.TRASHED, false)))
                .build();

        Drive.DriveApi.query(driveClient,
                query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
            @Override
            public void onResult(DriveApi.MetadataBufferResult queryResults) {
                // A failed query ends the upload with the same failure toast as the other steps.
                if (!queryResults.getStatus().isSuccess()) {
                    Log.e(logTag, "Cannot create folder in the root.");
                    showUploadResult(UPLOAD_FAILED);
                } else {
                    // isFound tells a break on a match apart from running out of results, so the
                    // create branch runs only when nothing matched.
                    boolean isFound = false;
                    for (Metadata metadata : queryResults.getMetadataBuffer()) {
                        if (metadata.getTitle().equals(folderName)) {
                            Log.e(logTag, "Folder exists");
                            isFound = true;
                            DriveId driveId = metadata.getDriveId();
                            uploadFileTo(driveId);
                            break;
                        }
                    }
                    if (!isFound) {
                        Log.i(logTag, "Folder not found; creating it.");
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle(folderName)
                                .build();
                        // The new folder goes into the Drive root, and the upload continues into
                        // it only after creation succeeds.
                        Drive.DriveApi.getRootFolder(driveClient).createFolder(driveClient,
                                changeSet)
                                .setResultCallback(new ResultCallback<DriveFolder.DriveFolderResult>() {
                                    @Override
                                    public void onResult(DriveFolder.DriveFolderResult driveFolderResult) {
                                        if (!driveFolderResult.getStatus().isSuccess()) {
                                            Log.e(logTag, "U AR A MORON! Error while trying to create the folder");
                                            showUploadResult(UPLOAD_FAILED);
                                        } else {
                                            Log.i(logTag, "Created a folder");
                                            DriveId driveId = driveFolderResult.getDriveFolder().getDriveId();
                                            uploadFileTo(driveId);
                                        }
                                    }
                                });
                    }
                }
            }
        });

    }

    /** Ends the upload's progress and tells how it went. */
    private void showUploadResult(String message) {
        // Callers here run from Drive callbacks after onCreate has set context and created the
        // dialog.
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True only when an active network exists and reports connected; getActiveNetworkInfo gives
     * null when there is none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Only closes the dialog; the client is connected again on the next onResume.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        Log.d(logTag, "Connection Suspended");
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        Toast.makeText(this, "Connected to Drive", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows an error dialog when the result has no resolution. Whatever that check gives, it then
     * starts the resolution for request code 100. onActivityResult answers request code 100 by
     * connecting the client again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(logTag, connectionResult.toString());
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (!connectionResult.hasResolution()) {
            // show the localized error dialog.
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, connectionResult.getErrorCode(), 0);
            dialog.show();
        }


        try {
            connectionResult.startResolutionForResult(this, 100);
        } catch (IntentSender.SendIntentException e) {
            Toast.makeText(getApplicationContext(), "ddddddd" + e, Toast.LENGTH_SHORT).show();
            Log.d(logTag, "" + e);
        }
    }


    /**
     * Reads the stream to its end in reads of at most 4096 bytes and returns all of them as one
     * array; closing the stream is left to the caller.
     */
    public byte[] readAllBytes(InputStream inputStream) throws IOException {
        final int bufLen = 4 * 0x400; // 4KB
        byte[] buf = new byte[bufLen];
        int readLen;

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        while ((readLen = inputStream.read(buf)) != -1)
            outputStream.write(buf, 0, readLen);

        return outputStream.toByteArray();
    }

    /**
     * Appends one vCard per row of the phone data table to a new file. A contact with two phone
     * numbers has two rows, so its vCard is written twice.
     */
    public void exportContactsToFile() {

        // A new name on each call keeps the append-mode writes below from adding to an earlier
        // backup.
        fileName = "Contacts_" + (System.currentTimeMillis()) + ".vcf";

        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);
        // With no phone rows, getCount is 0 and the loop never runs, so no file is written.
        phones.moveToFirst();
        // Runs getCount() times, one row each.
        for (int i = 0; i < phones.getCount(); i++) {
            String lookupKey = phones.getString(phones.getColumnIndex(
                    ContactsContract.Contacts.LOOKUP_KEY));
            // The lookup key picks out this row's contact, so the URI yields that one contact's
            // vCard.
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
            AssetFileDescriptor fd;
            try {
                fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                if (fd != null) {
                    FileInputStream fis = fd.createInputStream();
                    byte[] buf = readAllBytes(fis);
                    fis.read(buf);
                    String vcardstring = new String(buf);

                    filePath = Environment.getExternalStorageDirectory().toString() + File.separator + fileName;
                    // Append mode (true) lets each row's vCard follow the ones written before it
                    // in the same file.
                    FileOutputStream mFileOutputStream = new FileOutputStream(filePath, true);
                    mFileOutputStream.write(vcardstring.toString().getBytes());
                    mFileOutputStream.close();
                    fis.close();
                    fd.close();
                }
            } catch (Exception e) {
                // A failure on one row is printed and the loop continues with the next row.
                e.printStackTrace();
            }
            // Advancing outside the try keeps the cursor in step with i even when a row fails.
            phones.moveToNext();
        }
        phones.close();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 from the connection-failure handler connects the client again; every
        // code still reaches super.
        switch (requestCode) {
            case 100:
                driveClient.connect();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_upload);
        // Created before anything else, since onResume and every callback call isShowing on it.
        progressDialog = new ProgressDialog(this);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_title);
        toolbar.setTitle("BackUp Contact");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Used by the toasts in the Drive callbacks and by the export's content resolver.
        context = this;

        uploadButton = (Button) findViewById(R.id.btn_upload);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isNetworkAvailable()) {
                    Toast.makeText(context, "No Internet Connection.... Please On Internet Connection", Toast.LENGTH_LONG).show();
                    return;
                }

                // Uploads only when the client exists and is connected. Otherwise a Snackbar offers
                // to build the client, with this activity as both listeners, and connect it.
                if (driveClient != null && driveClient.isConnected()) {
                    progressDialog.setTitle("Uploading to Google Drive");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The export runs on the UI thread and finishes before the folder lookup
                    // starts, so fileName is set by the time uploadFileTo reads it.
                    exportContactsToFile();
                    findOrCreateBackupFolder();
                    // Registers the exported file with the media store; the listener only logs the
                    // path and URI.
                    MediaScannerConnection.scanFile(DriveUploadActivity.this, new String[]{filePath},
                            null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i(logTag, "Scanned:" + path);
                                    Log.i(logTag, "-> uri=" + uri);
                                }
                            });
                } else {

                    Snackbar.make(view, "Couldn't Connect with Drive", Snackbar.LENGTH_LONG)
                            .setAction("Connect", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (driveClient == null) {
                                        driveClient = new GoogleApiClient.Builder(DriveUploadActivity.this)
                                                .addApi(Drive.API)
                                                .addScope(Drive.SCOPE_FILE)
                                                .addScope(Drive.SCOPE_APPFOLDER)
                                                .addConnectionCallbacks(DriveUploadActivity.this)
                                                .addOnConnectionFailedListener(DriveUploadActivity.this)
                                                .build();
                                    }
                                    // connect runs whether the client was just built or already
                                    // existed, and the dialog stays up until a connection callback
                                    // closes it.
                                    driveClient.connect();
                                    progressDialog.setTitle("Connecting with Google Drive");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                            }).show();
                }
            }
        });
    }


    /**
     * The client is disconnected on pause whenever one exists; onResume connects it again on each
     * return while a network is present.
     */
    @Override
    protected void onPause() {
        if (driveClient != null) {
            driveClient.disconnect();
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (isNetworkAvailable()) {

            // The client is built on the first resume with a network, then reused on each later
            // one.
            if (driveClient == null) {
                driveClient = new GoogleApiClient.Builder(this)
                        .addApi(Drive.API)
                        .addScope(Drive.SCOPE_FILE)
                        .addScope(Drive.SCOPE_APPFOLDER)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
            }
            driveClient.connect();
            // The dialog cannot be cancelled, so it stays until onConnected, onConnectionSuspended
            // or onConnectionFailed dismisses it.
            progressDialog.setTitle("Connecting with Google Drive");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else
            Toast.makeText(context, "No Internet Connection.... Please On Internet Connection", Toast.LENGTH_LONG).show();

    }
}
