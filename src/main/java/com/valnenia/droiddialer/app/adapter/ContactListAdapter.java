/*
 * Lists contacts with name, number and photo, dials a contact when its row is tapped, and narrows
 * the shown list by search text through filter. The shown list is the one handed to the
 * constructor and is edited in place. allContacts keeps a copy taken at construction, and each
 * filter starts from it. getSections builds first-letter sections over the shown list and records
 * where each begins, for getPositionForSection.
 */
package com.valnenia.droiddialer.app.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.model.CallContact;
import com.valnenia.droiddialer.app.data.NameMatcher;
import com.valnenia.droiddialer.app.data.SearchOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactListAdapter extends BaseAdapter implements SectionIndexer {

    String filterText;

    NameMatcher matcher;
    private List<CallContact> contacts;
    /**
     * Copy made at construction. filter always rebuilds from it, so anything added to the shown
     * list afterwards is dropped on the next filter.
     */
    private ArrayList<CallContact> allContacts;
    private Context context;
    private ArrayList<Integer> sectionStarts;

    public ContactListAdapter(Context context, List<CallContact> contacts) {
        this.context = context;
        this.contacts = contacts;

        allContacts = new ArrayList<CallContact>();
        allContacts.addAll(this.contacts);
    }

    /**
     * Lowercases the text with the default locale. An empty text restores every contact. Otherwise
     * a contact stays when its normalized number contains the text or the name matcher accepts its
     * name; for example, filter("55") keeps a contact whose normalized number contains 55,
     * whatever its name.
     */
    public void filter(String charText) {
        filterText = charText.toLowerCase(Locale.getDefault());
        matcher = new NameMatcher(filterText, SearchOptions.getDefault());
        // Clears the caller's list in place, since contacts is the list given to the constructor.
        contacts.clear();

        try {
            if (filterText.length() == 0)
                contacts.addAll(allContacts);

            else {
                for (CallContact contact: allContacts) {
                    final String number = contact.getNumber();
                    final String name = contact.getName();
                    final String normalizedNumber = NameMatcher.normalize(number, NameMatcher.pattern);

                    if (normalizedNumber.contains(filterText) || matcher.matches(name))
                        contacts.add(contact);
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            // If the exception is thrown partway through, the contacts matched so far stay, and
            // the change is still announced below.
            ex.printStackTrace();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after each filter the same id can name a different contact.
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // sectionStarts is filled only by getSections, so that must have run first; the result
        // indexes the shown list as it was then.
        return sectionStarts.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Walks the shown list in order and starts a section the first time an uppercased initial
     * appears, recording its index. For Anna, ben, Bob, Carl the sections are A, B, C starting at
     * 0, 1, 3. A letter already seen never starts a second section, and an empty name throws.
     */
    @Override
    public Object[] getSections() {

        List<String> mSectionList = new ArrayList<>(26);
        sectionStarts = new ArrayList<>(26);

        int contactListSize = contacts.size();
        for (int i = 0; i < contactListSize; i++) {
            String section = String.valueOf(contacts.get(i).getName().charAt(0)).toUpperCase();
            if (!mSectionList.contains(section)) {
                mSectionList.add(section);
                sectionStarts.add(i);
            }
        }
        
        return mSectionList.toArray(new String[0]);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused; the SuppressLint
        // above silences the lint warning for that.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.header, parent, false);

        final CallContact contact = contacts.get(position);
        TextView headerTextView = (TextView) rowView.findViewById(R.id.header);
        headerTextView.setText(contact.getName());

        TextView contact_no = (TextView) rowView.findViewById(R.id.contact_no);
        contact_no.setText(contact.getNumber());
        contact_no.setTextColor(context.getResources().getColor(R.color.md_black_1000_75));

        ImageView imageView = (ImageView) rowView.findViewById(R.id.img_contact);
        imageView.setImageDrawable(contact.getPhoto());

        LinearLayout sectionContainer = (LinearLayout) rowView.findViewById(R.id.seperator);
        // This list never shows the letter separator.
        sectionContainer.setVisibility(View.GONE);

        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + contact.getNumber()));

                // Without CALL_PHONE granted the tap does nothing.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                    context.startActivity(callIntent);
            }
        });

        return rowView;
    }
}
