/*
 * Shows each contact as an expandable group whose single child is a horizontal RecyclerView of
 * that contact's actions, run by ContactActionAdapter. The group row shows name and photo, and
 * adds a letter separator when the contact's initial differs from the one before it. While a group
 * is expanded it shows the number and a bold name. Separator decisions are cached per group in
 * separatorStates, sized from the contacts list at construction. getSections computes first-letter
 * sections and their start positions for fast scrolling.
 */
package com.valnenia.droiddialer.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.model.CallContact;

import java.util.ArrayList;
import java.util.List;

public class ExpandableContactAdapter extends BaseExpandableListAdapter implements SectionIndexer {

    private final Context context;
    private final List<CallContact> contacts;

    private FragmentActivity activity;
    private ArrayList<Integer> sectionStarts;

    // Per-group cache: 0 = not computed yet, 1 = separator shown, 2 = separator hidden
    private int [] separatorStates;

    public ExpandableContactAdapter(Context context, List<CallContact> contacts, FragmentActivity activity) {
        this.context = context;
        this.contacts = contacts;
        this.activity = activity;

        // Sized once here, so the cache matches only while the contacts list keeps its size and
        // order. A longer list would index past the array in getGroupView.
        separatorStates = new int [getGroupCount()];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each group has one child, so the child is the group's own contact and childPosition is
        // not used.
        return contacts.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0 here, since each group has exactly one child.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final CallContact contact = (CallContact) getGroup(groupPosition);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        if (view == null)
            view = layoutInflater.inflate(R.layout.contact_child_view, viewGroup, false);

        RecyclerView childRecyclerView = (RecyclerView) view.findViewById(R.id.contact_child_list);
        // A new horizontal layout manager is set on each call, reused view included.
        childRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // A new ContactActionAdapter is made on every call, even for a reused view, so the row
        // always acts on this group's contact.
        ContactActionAdapter childContactAdapter = new ContactActionAdapter(context, contacts.get(groupPosition).getActions(), contact, activity);
        childRecyclerView.setAdapter(childContactAdapter);

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group: the contact's action row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return contacts.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return contacts.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        final CallContact contact = (CallContact) getGroup(groupPosition);

        CallContact prevContact = null;

        // The previous contact is needed only to compare initials when this group's separator
        // state is not yet cached.
        if (groupPosition != 0)
            prevContact = (CallContact) getGroup(groupPosition - 1);

        // A reused view keeps the separator visibility, typeface and number text of the group it
        // last showed, so all three are set below on every path.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.header, viewGroup, false);
        }

        TextView headerTextView = (TextView) view.findViewById(R.id.header);
        headerTextView.setText(contact.getName());

        String name = contact.getName().toUpperCase();
        TextView contactNumber = (TextView) view.findViewById(R.id.contact_no);

        ImageView contactImage = (ImageView) view.findViewById(R.id.img_contact);
        contactImage.setImageDrawable(contact.getPhoto());

        TextView sectionTextView = (TextView) view.findViewById(R.id.seperatortext);
        LinearLayout sectionContainer = (LinearLayout) view.findViewById(R.id.seperator);

        boolean thisIsNewSection = false;

        // Example: for Alice, adam, Bob the first call on each group stores 1, 2, 1. Group 0
        // always starts a section, adam shares the uppercased initial A, and B differs from A.
        // Later calls read the stored value and skip the comparison.
        switch (separatorStates [groupPosition]) {
            case 1:
                thisIsNewSection = true;
                break;

            case 2:
                thisIsNewSection = false;
                break;

            default:
                if (groupPosition == 0 ) thisIsNewSection = true;
                else {
                    char[] prev = prevContact.getName().toUpperCase().toCharArray();
                    char[] current = name.toCharArray();

                    if (current[0] != prev[0]) thisIsNewSection = true;
                }

                separatorStates[groupPosition] = thisIsNewSection ? 1 : 2;
                break;
        }

        if (thisIsNewSection) {
            // Shows only the first character of the uppercased name.
            sectionTextView.setText(name.toCharArray(), 0, 1);
            sectionContainer.setVisibility(View.VISIBLE);

        } else
            sectionContainer.setVisibility(View.GONE);


        // Collapsing clears the number and resets the name to normal weight.
        if (isExpanded) {
            headerTextView.setTypeface(null, Typeface.BOLD);
            contactNumber.setText(contact.getNumber());

        } else {
            contactNumber.setText("");
            headerTextView.setTypeface(null, Typeface.NORMAL);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Requires getSections to have run first, as it alone fills sectionStarts.
     */
    @Override
    public int getPositionForSection(int section) {
        return sectionStarts.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Each uppercased initial seen for the first time, in list order, starts a section at its
     * index. A letter repeated later in the list is not added again, and an empty name throws.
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
}
