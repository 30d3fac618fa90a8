/*
 * Lists the device's phone contacts in an ExpandableListView, one group per distinct display name,
 * each with Call, SMS, Edit and Delete action items, and shows one of two banner ads. The
 * constructor clears two static flags set by the edit and save fragments. onCreateView wires the
 * create button, a listener that keeps a single group open, and the alternating ad choice.
 * onActivityCreated starts loader 1 on the activity's LoaderManager. onLoadFinished reads each
 * phone row, builds a photo or a letter avatar, drops rows whose name was already seen and
 * installs a new ExpandableContactAdapter.
 */
package com.valnenia.droiddialer.app.Fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.letter.drawable.LetterDrawable;
import com.letter.drawable.color.ColorPalette;
import com.valnenia.AdHelper;
import com.valnenia.droiddialer.app.Activity.ContactSaveActivity;
import com.valnenia.droiddialer.app.Activity.MainActivity;
import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.adapter.ExpandableContactAdapter;
import com.valnenia.droiddialer.app.model.ActionItem;
import com.valnenia.droiddialer.app.model.CallContact;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

    ExpandableListView contactList;
    FragmentActivity activity;
    List<CallContact> contacts;
    ExpandableContactAdapter contactAdapter;
    Drawable contactPhoto;
    AppCompatButton createButton;
    public ArrayList<String> addedNames=null;
    FrameLayout adContainer;
    FrameLayout bannerContainer;
    private AdView adView;

    public ContactFragment() {
        // Each construction leaves EditContactFragment.saved and ContactSaveFragment.contactAdded
        // false; the checks only skip writes that would change nothing.
        if(EditContactFragment.saved){
            EditContactFragment.saved=false;
        }
        if(ContactSaveFragment.contactAdded){
            ContactSaveFragment.contactAdded=false;
        }
    }

    /**
     * Takes no arguments, so it is the same as calling the constructor.
     */
    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        activity = getActivity();
        contactList =(ExpandableListView)view.findViewById(R.id.list_contact);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contactList.setNestedScrollingEnabled(true);
        }
        // A null indicator removes the default expand arrow from every group.
        contactList.setGroupIndicator(null);
        contacts=new ArrayList<CallContact>();
        createButton=(AppCompatButton)view.findViewById(R.id.btn_create_contact);
        adContainer=(FrameLayout) view.findViewById(R.id.adBar);
        bannerContainer = (FrameLayout) view.findViewById(R.id.banner_container);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is asked for; the save screen is started and this fragment is left as
                // it is.
                Intent intent=new Intent(activity,ContactSaveActivity.class);
                startActivity(intent);
            }
        });

        // Keeps only one group expanded at a time
        contactList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // -1 means no group has been expanded yet; the field lives in this listener, so it
            // starts over each time the view is created.
            int lastExpandedGroup=-1;
            @Override
            public void onGroupExpand(int groupPosition) {
                // Opening group 2 and then group 5 collapses 2 and records 5; re-expanding the
                // recorded group, or the very first expansion, collapses nothing.
                if(lastExpandedGroup !=-1 && groupPosition != lastExpandedGroup)
                    contactList.collapseGroup(lastExpandedGroup);
                lastExpandedGroup=groupPosition;
            }
        });

        // Alternates between the two ad sources on each creation
        if(MainActivity.areAdsEnabled(this.getContext())){
            // The flag is cleared before isNetworkConnected is checked, so the next creation uses the
            // banner even if no ad shows here.
            MainActivity.setAdsEnabled(this.getContext(),false);
            if(AdHelper.isNetworkConnected(this.getActivity()))
                AdHelper.showBanner(adContainer,this.getActivity());
        }else {
            adView = new AdView(this.getActivity(), "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            bannerContainer.addView(adView);
            adView.loadAd();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            MainActivity.setAdsEnabled(this.getContext(),true);
        }

        return view;
    }


    // Starts loading the contacts
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(activity !=null)
            activity.getSupportLoaderManager().initLoader(1,null,this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader=null;
        // Only id 1 gets a query; any other id gets null.
        if(id == 1) {
            Uri phoneUri = Phone.CONTENT_URI;
            // Each row of Phone.CONTENT_URI is one phone number, so a contact with three numbers
            // gives three rows; SORT_KEY_PRIMARY orders them by the name's sort key.
            cursorLoader = new CursorLoader(activity, phoneUri, null, null, null, Phone.SORT_KEY_PRIMARY);
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        try {
            contacts.clear();
            ContentResolver contentResolver = activity.getContentResolver();
            addedNames = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String callerName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME_PRIMARY));
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                    String photoUri = cursor.getString(cursor.getColumnIndex(Phone.PHOTO_URI));
                    // A new random colour is drawn for each row, so letter avatars can change
                    // colour from one load to the next.
                    int color= ColorPalette.MATERIAL.getRandomColor();
                    // Set anew for each row, so one without a photo or a name shows none.
                    contactPhoto = null;
                    if (photoUri != null) {
                        Bitmap cropBitmap=null;
                        try {
                            // A failure is only logged and cropBitmap stays null, so the row still
                            // gets a BitmapDrawable, one with no bitmap.
                            cropBitmap= MediaStore.Images.Media.getBitmap(contentResolver, Uri.parse(photoUri));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        contactPhoto = new BitmapDrawable(activity.getResources(), cropBitmap);
                    } else {
                        if(!TextUtils.isEmpty(callerName)) {
                            // The avatar is the first character in upper case on a rounded
                            // rectangle with corner value 10; "anna" gives "A".
                            String firstLetter = String.valueOf(callerName.charAt(0));
                             contactPhoto =LetterDrawable.builder().buildRoundRect(firstLetter.toUpperCase(), color,10);
                        }
                    }
                    // Built anew for each row, so no two contacts share one action list.
                    List<ActionItem> actionItems=new ArrayList<ActionItem>();
                    actionItems.add(new ActionItem(R.drawable.ic_contac_call,"Call"));
                    actionItems.add(new ActionItem(R.drawable.ic_contac_msg,"SMS"));
                    actionItems.add(new ActionItem(R.drawable.ic_contac_edit,"Edit"));
                    actionItems.add(new ActionItem(R.drawable.ic_delete,"Delete"));
                    CallContact details = new CallContact();
                    details.setName(callerName);
                    details.setNumber(phoneNumber);
                    details.setPhoto(contactPhoto);
                    details.setActions(actionItems);
                    // Only the first row of each display name is kept, so a contact with several
                    // numbers shows the number of its first row, and two contacts with the same
                    // name show as one. Null names match each other too, so only the first
                    // nameless row is kept.
                    if(addedNames.contains(callerName)){
                        Log.d("***","if part");
                    }else {
                        contacts.add(details);
                    }
                    // Added for duplicates as well; contains is a linear scan, so each check grows
                    // with the number of rows read.
                    addedNames.add(callerName);

                } while (cursor.moveToNext());
            }
            // contacts is set in onCreateView and is not null here, so a new adapter is installed
            // after every load, even an empty one.
            if (contacts != null) {

                contactAdapter = new ExpandableContactAdapter(getContext(), contacts,activity);
                contactList.setAdapter(contactAdapter);
            }
        }catch (Exception e){
            // Any exception ends the loop; rows read so far stay in contacts, but no new adapter
            // is set.
            e.printStackTrace();
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


}
