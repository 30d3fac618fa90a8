/*
 * Shows call-log entries as name-and-photo items that dial the entry's number when tapped. It
 * inflates the layout resource given to the constructor, reuses views passed back in, and builds
 * first-letter sections for fast scrolling.
 */
package com.valnenia.droiddialer.app.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.model.CallLogEntry;

import java.util.ArrayList;
import java.util.List;

public class FavoriteContactAdapter extends ArrayAdapter<CallLogEntry> implements SectionIndexer {

    private Context context;
    private ArrayList<Integer> sectionStarts;
    /**
     * Layout resource from the constructor, inflated only when no view is passed in for reuse.
     */
    private int itemLayout;
    private List<CallLogEntry> contacts = new ArrayList<CallLogEntry>();

    public FavoriteContactAdapter(Context context, int resource, List<CallLogEntry> objects) {
        super(context, resource, objects);
        itemLayout = resource;

        this.context = context;
        this.contacts = objects;
    }

    @Override
    public int getPositionForSection(int section) {
        // sectionStarts is set only by getSections, so that must run first.
        return sectionStarts.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Each uppercased initial met for the first time in list order starts a section at its index;
     * for Ann, Al, Bea the sections are A and B, starting at 0 and 2. An empty name throws.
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The inflater comes from casting context to Activity, so the adapter needs an
            // Activity context; any other context throws ClassCastException here.
            LayoutInflater vi = ((Activity) context).getLayoutInflater();
            view = vi.inflate(itemLayout, parent, false);
        }

        ImageView profile = (ImageView) view.findViewById(R.id.fav_contact_profile);
        TextView name = (TextView) view.findViewById(R.id.fav_contact_tv);

        name.setText(contacts.get(position).getName());
        profile.setImageDrawable(contacts.get(position).getPhoto());

        // Bound on every call, so a recycled view shows and dials this position's contact.
        final String number = contacts.get(position).getNumber();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + number));

                // Without CALL_PHONE granted the tap does nothing.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                    context.startActivity(callIntent);
            }
        });

        return view;
    }
}
