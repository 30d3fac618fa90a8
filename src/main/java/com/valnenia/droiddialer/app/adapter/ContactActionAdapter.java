/*
 * Shows one contact's actions as a row of icon-and-label items and runs the chosen action when
 * either the icon or the label is tapped. The item's label picks the branch. Call dials the
 * contact, and SMS opens a message dialog whose text goes to sendSms. Delete confirms through
 * DeleteDialogFragment, then deleteContact removes matching entries and reloads the contact list.
 * Edit opens ContactEditActivity with the contact. All items share one CallContact, one
 * FragmentActivity used for permissions and fragment transactions, and one NiftyDialogBuilder
 * reused for every message dialog.
 */
package com.valnenia.droiddialer.app.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.valnenia.droiddialer.app.Activity.ContactEditActivity;
import com.valnenia.droiddialer.app.Fragment.ContactFragment;
import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.model.ActionItem;
import com.valnenia.droiddialer.app.model.CallContact;
import com.valnenia.droiddialer.app.data.DeleteDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactActionAdapter extends RecyclerView.Adapter<ContactActionAdapter.ViewHolder> {

    /**
     * Number of the one contact this adapter serves. It is set from contact on every bind and read
     * later by the Call and SMS listeners, so it holds the same value for every item.
     */
    private String phoneNumber;

    /**
     * An ActionItem's label must equal one of these strings exactly, case included, to run a
     * branch in the click listeners. An item with any other label is shown but does nothing when
     * tapped.
     */
    private String actionCall = "Call";
    private String actionSms = "SMS";
    private String actionEdit = "Edit";
    private String actionDelete = "Delete";

    private List<ActionItem> contacts = new ArrayList<ActionItem>();
    private Context context;

    /**
     * Taken once in the constructor and reused for every SMS dialog; sendSms on success and the
     * Cancel button both dismiss it.
     */
    private NiftyDialogBuilder dialog;
    /**
     * Supplies the fragment manager for the delete dialog and for the contact-list reload, and
     * receives the SMS permission request.
     */
    private FragmentActivity activity;
    private CallContact contact;

    public ContactActionAdapter(Context context, List<ActionItem> contacts, CallContact contact, FragmentActivity activity) {
        this.context = context;
        this.contacts = contacts;
        this.contact = contact;
        this.activity = activity;
        this.dialog = NiftyDialogBuilder.getInstance(this.context);
    }

    /**
     * Nothing is deleted until the confirmation dialog's delete button calls onDeleteClicked; the
     * number and name passed in decide which entries go.
     */
    private void deleteContact(final Context context, final String phoneNumber, final String name){
        DeleteDialogFragment dialogFragment = new DeleteDialogFragment(
                new DeleteDialogFragment.DeleteDialogListener() {
            @Override
            public void onDeleteClicked(View view, Dialog dialog) {
                try {
                    // Looks up every contact row matching the number, and each row whose display
                    // name equals name, ignoring case, is deleted through its lookup key. So two
                    // entries with the same number and name are both removed, while an entry
                    // sharing the number under another name stays.
                    Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
                    Cursor cursor = context.getContentResolver().query(lookupUri,null,null,null,null);
                    String lookupKey;
                    // A null cursor or an empty result skips the loop, but the list is still
                    // reloaded and the success toast still shows. A failed row still closes the
                    // cursor.
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                String contactName = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                                if (contactName.equalsIgnoreCase(name)) {
                                    lookupKey = cursor.getString(cursor.getColumnIndex(PhoneLookup.LOOKUP_KEY));
                                    Uri uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey);
                                    context.getContentResolver().delete(uri, null, null);
                                }
                            } while (cursor.moveToNext());
                        }
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                    // Replaces the shown fragment with a fresh ContactFragment so the list is read
                    // again without the deleted entry.
                    showContactsFragment(activity);
                    Toast.makeText(context, "Contact Successfully Deleted", Toast.LENGTH_SHORT).show();
                    // Here dialog is the listener's parameter, the confirmation dialog, not the
                    // adapter's message dialog field.
                    dialog.dismiss();
                } catch (Exception exception) {
                    // On any exception the confirmation dialog stays open, and deletions made
                    // before the exception are kept.
                    StackTraceElement[] st = exception.getStackTrace();
                    System.out.println(Arrays.toString(st));
                    Toast.makeText(context, "Contact Delete Failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNoClicked(View view, Dialog dialog) {
                dialog.dismiss();
            }
        });

        // Needs the FragmentActivity's fragment manager; the dialog is shown with an empty tag.
        dialogFragment.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Commits a plain replace into frame_container without adding it to the back stack.
     */
    private void showContactsFragment(FragmentActivity activity) {
        ContactFragment fragment = ContactFragment.newInstance();
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Sends the text in as many parts as it needs, with no sent or delivery callbacks. The success
     * toast therefore means only that the call returned without throwing. On an exception, its
     * message is shown in a long toast and the dialog stays open, so the text can be sent again.
     */
    private void sendSms(String sendTo, String message) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendMultipartTextMessage(sendTo, null, smsManager.divideMessage(message), null, null);
            Toast.makeText(context, "Message Successfully Sent", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } catch (Exception exception) {
            Toast.makeText(context, exception.getMessage(), Toast.LENGTH_LONG).show();
            exception.printStackTrace();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        recycleViewHolder(holder);
    }

    /**
     * Calls the base onViewRecycled through super. Calling onViewRecycled here instead would reach
     * this class's override again and recurse.
     */
    public void recycleViewHolder(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindChildHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Sets the item's icon and label and attaches the same click handling to both views, so
     * tapping either runs the item's action. The two listener bodies match branch for branch and
     * must be changed together.
     */
    public void bindChildHolder(ViewHolder holder, int position) {

        final ActionItem item = contacts.get(holder.getAdapterPosition());
        // Refreshed on each bind; every item belongs to the same contact, so the value never
        // differs between items.
        phoneNumber =  contact.getNumber();

        ImageView childImage = holder.icon;
        childImage.setImageResource(item.icon);

        TextView childText = holder.label;
        childText.setText(item.label);

        childImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (actionCall.equals(item.label)) {

                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // For a number 5551234 the data is tel:5551234, and ACTION_CALL places the
                    // call directly without a dialer confirmation screen.
                    callIntent.setData(Uri.parse("tel:" + phoneNumber));

                    // Without CALL_PHONE granted the tap does nothing: no call, no broadcast and
                    // no permission request.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        context.startActivity(callIntent);

                        // After the call starts, API 19 and later send a scan-file broadcast
                        // carrying the call log content URI. Older versions send a media-mounted
                        // broadcast for the external storage directory.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = CallLog.Calls.CONTENT_URI;
                            mediaScanIntent.setData(contentUri);
                            context.sendBroadcast(mediaScanIntent);
                        }

                        else {
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }
                    }

                } else if (actionSms.equals(item.label)) {

                    // This check is passed the activity, not context. Without permission on API
                    // 23 and later, SEND_SMS and READ_CONTACTS are requested together with request
                    // code 107, and the message dialog is not shown on that tap. Below API 23 the
                    // tap does nothing.
                    boolean smsPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;

                    if (!smsPermission) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            activity.requestPermissions(new String[] {Manifest.permission.SEND_SMS,
                                Manifest.permission.READ_CONTACTS}, 107);

                    } else {
                        // A fresh row_dialog_view is inflated per tap and set as the shared
                        // dialog's custom view, so text typed in an earlier dialog does not carry
                        // over.
                        final View dialogView = LayoutInflater.from(context).inflate(R.layout.row_dialog_view, null);

                        dialog
                                .withTitle("Message")
                                .setCustomView(dialogView, context)
                                .withEffect(Effectstype.Fall)
                                .withDuration(700)
                                .isCancelableOnTouchOutside(false)
                                .withDividerColor("#3F51B5")
                                .withButton1Text("Ok")
                                .withButton2Text("Cancel")
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Reads from the dialogView captured for this tap, which
                                        // is the view the dialog currently shows.
                                        String msg = ((EditText) dialogView.findViewById(R.id.message_text)).getText().toString();

                                        // Only a non-empty message is sent. An empty one shows a
                                        // hint and leaves the dialog open.
                                        if (!TextUtils.isEmpty(msg))
                                            sendSms(phoneNumber, msg);
                                        else
                                            Toast.makeText(context, "Please Type Message First", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .setButton2Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }

                } else if (actionDelete.equals(item.label)) {
                    // Reads contact directly rather than the phoneNumber field; both hold the same
                    // number.
                    deleteContact(context, contact.getNumber(), contact.getName());
                } else if (actionEdit.equals(item.label)) {
                    Bundle bundle = new Bundle();
                    // The whole CallContact travels under the key cd, so the edit screen must read
                    // it with that key.
                    bundle.putSerializable("cd", contact);

                    Intent intent = new Intent(context, ContactEditActivity.class);
                    intent.putExtras(bundle);

                    context.startActivity(intent);
                }
            }
        });

        // Mirror of the icon listener above, so a tap on the label does exactly what a tap on the
        // icon does.
        childText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionCall.equals(item.label)) {

                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber));

                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        context.startActivity(callIntent);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = CallLog.Calls.CONTENT_URI;
                            mediaScanIntent.setData(contentUri);
                            context.sendBroadcast(mediaScanIntent);
                        }

                        else {
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }
                    }

                } else if (actionSms.equals(item.label)) {

                    // Same permission handling as the SMS branch of the icon listener.
                    boolean smsPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;

                    if (!smsPermission) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            activity.requestPermissions(new String[] {Manifest.permission.SEND_SMS,
                                Manifest.permission.READ_CONTACTS}, 107);

                    } else {
                        final View dialogView = LayoutInflater.from(context).inflate(R.layout.row_dialog_view, null);

                        dialog

                                .withTitle("Message")
                                .setCustomView(dialogView, context)
                                .withEffect(Effectstype.Fall)
                                .withDuration(700)
                                .isCancelableOnTouchOutside(false)
                                .withDividerColor("#3F51B5")
                                .withButton1Text("Ok")
                                .withButton2Text("Cancel")
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        String msg = ((EditText) dialogView.findViewById(R.id.message_text)).getText().toString();

                                        if (!TextUtils.isEmpty(msg))
                                            sendSms(phoneNumber, msg);

                                        else
                                            Toast.makeText(context, "Please Type Message First", Toast.LENGTH_SHORT).show();
                                    }
                                })

                                .setButton2Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                })

                                .show();
                    }
                } else if (actionDelete.equals(item.label)) {
                    deleteContact(context, contact.getNumber(), contact.getName());
                } else if (actionEdit.equals(item.label)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cd", contact);

                    Intent intent = new Intent(context, ContactEditActivity.class);
                    intent.putExtras(bundle);

                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Inflated with a null root, so the layout_ attributes on row_child_list's root view are
     * ignored; the holder's icon and label come from this row.
     */
    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View contactView = inflater.inflate(R.layout.row_child_list, null, false);

        ViewHolder viewHolder = new ViewHolder(contactView);
        viewHolder.icon = (ImageView) contactView.findViewById(R.id.image_child);
        viewHolder.label = (TextView) contactView.findViewById(R.id.text_child);

        return viewHolder;
    }

    /**
     * Holds the icon and label views of one action row, found by id when the holder is built.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;

        ViewHolder(View contactView) {
            super(contactView);

            this.icon = (ImageView) contactView.findViewById(R.id.image_child);
            this.label = (TextView) contactView.findViewById(R.id.text_child);
        }
    }
}
