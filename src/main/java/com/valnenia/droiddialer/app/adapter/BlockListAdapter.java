/*
 * Lists the numbers stored in ContactsDatabase and lets the user remove them. A remove tap deletes
 * the row by id and sends BLOCK_UPDATE through LocalBroadcastManager. The adapter never edits its
 * own list; reload, from the Reloadable interface, reads every row again and redraws, so the
 * removed row stays on screen until reload runs.
 */
package com.valnenia.droiddialer.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.data.BroadcastActions;
import com.valnenia.droiddialer.app.data.ChangeNotifier;
import com.valnenia.droiddialer.app.data.Contact;
import com.valnenia.droiddialer.app.data.ContactUtils;
import com.valnenia.droiddialer.app.data.ContactsDatabase;

import java.util.List;

/**
 * The blocked numbers, each with its contact's name and a control that removes it from the list.
 */
public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.ViewHolder> implements ChangeNotifier.Reloadable {

    private Context context;
    private List<Contact> contacts;

    public BlockListAdapter(Context context) {
        this.context = context;
        // Read once here; later changes show only through reload.
        contacts = ContactsDatabase.getInstance(context).getAllContacts();
    }

    @Override
    public void reload() {
        contacts = ContactsDatabase.getInstance(context).getAllContacts();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.block_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Contact contact = contacts.get(position);
        // The name is looked up from the stored number on every bind instead of being stored with
        // it.
        holder.name.setText(ContactUtils.getContactName(contact.getPhoneNumber(), context));
        holder.number.setText(contact.getPhoneNumber());
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // contact is the entry bound when the listener was set; its id, not the position,
                // selects the row to delete.
                ContactsDatabase.getInstance(context).deleteContact(contact.getId());
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BroadcastActions.BLOCK_UPDATE));
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView number;
        View remove;

        /**
         * The three ids must exist in block_list_row; the views are found once per holder and
         * reused across binds.
         */
        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.block_name);
            number = (TextView) view.findViewById(R.id.block_number);
            remove = view.findViewById(R.id.block_remove);
        }
    }
}
