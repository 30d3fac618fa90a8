/*
 * Shows the starred contacts in a grid and lets the user star another contact picked from the
 * system contact list. onCreateView wires the buttons, loads a native ad into its container when
 * the network is connected, and starts FavoritesLoadTask. The task queries the phone rows of
 * starred contacts in the background and builds one CallLogEntry per distinct display name, each
 * with a photo or a letter avatar. On the UI thread it copies those entries into the list shared
 * with the adapter. Picking a contact (request code 7) sets STARRED on it and runs the task again.
 */
package com.valnenia.droiddialer.app.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avatar.drawable.TextDrawable;
import com.avatar.drawable.util.ColorGenerator;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.valnenia.AdHelper;
import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.adapter.FavoriteContactAdapter;
import com.valnenia.droiddialer.app.model.CallLogEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment {

    /**
     * The same list object is given to the adapter, so each load refills it in place instead of
     * replacing it.
     */
    List<CallLogEntry> favorites;
    GridView favoritesGrid;
    /**
     * Shared field reassigned for each row during the background load; each entry keeps the
     * drawable that was current when its setPhoto ran.
     */
    Drawable photo;
    FavoriteContactAdapter adapter;
    ImageView emptyView;
    AppCompatButton addButton, emptyButton, addFavouriteButton;
    /**
     * Display names already seen during the current load; reset in onPreExecute and used to drop
     * rows whose name repeats.
     */
    public ArrayList<String> loadedNames = null;
    private NativeAd nativeAd;
    private LinearLayout adView, adContainer;




    /**
     * The ad views are built only in onAdLoaded. Any exception there is swallowed, so a failed
     * render leaves the screen without an ad. The placement id string is passed as it stands.
     */
    private void loadNativeAd() {

        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(getActivity(), "NATIVE_PLACEMENT_ID");
        // Views are looked up in the activity, not in this fragment's root view.
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    // Inflate Native Ad into Container
                    adContainer = (LinearLayout) getActivity().findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    // Inflated without attaching, then added once by addView so the layout params
                    // come from the container.
                    adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adContainer, false);
                    adContainer.addView(adView);

                    // Create native UI using the ad metadata.
                    ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                    Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                    // Setting the Text
                    nativeAdTitle.setText(nativeAd.getAdTitle());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdBody.setText(nativeAd.getAdBody());
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                    // Downloading and setting the ad icon.
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                    // Download and setting the cover image.
                    nativeAdMedia.setNativeAd(nativeAd);

                    // Add adChoices icon
                    LinearLayout adChoicesContainer = (LinearLayout) getActivity().findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
                    adChoicesContainer.addView(adChoicesView);

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // The whole container is registered, with only the title and the
                    // call-to-action button as clickable views.
                    nativeAd.registerViewForInteraction(adContainer, clickableViews);

                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        nativeAd.loadAd();
    }

     public FavoritesFragment() {
        // Required empty public constructor
    }

   public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

  @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_favorite, container, false);

        addButton = (AppCompatButton) rootView.findViewById(R.id.btn_add_fav_contact);
        // Hidden when there is no network so the grid does not keep an empty ad area.
        adContainer = (LinearLayout) rootView.findViewById(R.id.native_ad_container);


        try {
            if (AdHelper.isNetworkConnected(getContext())) {
                loadNativeAd();
            }
            else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addExistingContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 7 is the case that onActivityResult handles.
                startActivityForResult(addExistingContact, 7);
            }
        });
        emptyView = (ImageView) rootView.findViewById(R.id.empty_fav);
        emptyButton = (AppCompatButton) rootView.findViewById(R.id.btn_empty_fav);
        // Both add buttons start the same contact picker with the same request code.
        addFavouriteButton = (AppCompatButton) rootView.findViewById(R.id.btn_add_favourite);
        addFavouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addExistingContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(addExistingContact, 7);

            }
        });
        favoritesGrid = (GridView) rootView.findViewById(R.id.grid_list_fav);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            favoritesGrid.setNestedScrollingEnabled(true);
        }
        favorites = new ArrayList<>();
        favorites.clear();
        // The adapter is created now but is attached to the grid only when a load finishes.
        adapter = new FavoriteContactAdapter(getContext(), R.layout.fav_contact_list, favorites);
        try {
            new FavoritesLoadTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }




        return rootView;
    }


    /**
     * Reads the picked contact's _ID from the first row of the returned URI and sets STARRED to 1
     * on that contact. For example, an id of "15" is appended to Contacts.CONTENT_URI and the
     * update targets contact 15. Other request codes and cancelled picks do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        String id;
        Cursor cursor;
        switch (requestCode) {
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                    assert uri != null;
                    cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    } else {
                        id = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    ArrayList<android.content.ContentProviderOperation> ops = new ArrayList<android.content.ContentProviderOperation>();

                    ops.add(ContentProviderOperation.newUpdate(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id))
                            .withValue(ContactsContract.Data.STARRED, 1)
                            .build());
                    try {
                        getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                        ops.clear();
                        // The grid is reloaded only after the batch succeeds, so the new favourite
                        // appears on return.
                        new FavoritesLoadTask().execute();
                    } catch (RemoteException | OperationApplicationException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * As a non-static inner class, the task holds a reference to the fragment while it runs. The
     * background reads through the application context taken when the task is created, since
     * getActivity() is null once the fragment is detached.
     */
    @SuppressLint("StaticFieldLeak")
    private class FavoritesLoadTask extends AsyncTask<Void, Void, ArrayList<String>> {

        /**
         * Taken on the UI thread when the task is constructed; the application context stays
         * usable after the fragment detaches.
         */
        private final Context context = getActivity().getApplicationContext();
        // Filled in the background; the grid's list takes it on the UI thread when the load ends.
        private final List<CallLogEntry> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The name set is reset before each load, and showFavorites replaces the shared list,
            // so a reload replaces rather than appends.
            loadedNames = new ArrayList<>();

        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            String[] fromColumns = {
                    ContactsContract.Contacts._ID, // sqlite column name (_id)!
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_URI,
                    ContactsContract.Contacts.STARRED,
                    ContactsContract.CommonDataKinds.Phone.NUMBER

            };
            // Queries the phone table, so each number of a starred contact is a separate row,
            // sorted by display name.
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    fromColumns,  //Columns to return
                    ContactsContract.Contacts.STARRED + "='1'",        //Columns to search against
                    null,        //Values for columns to search against
                    ContactsContract.Contacts.DISPLAY_NAME + " ASC");   //Sort order
            while (cursor.moveToNext()) {
                // NUMBER is the fifth column of the projection, so its index is 4 and this check
                // passes for each row.
                if (cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER) > 0) {
                    String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String picUri = cursor.getString(cursor.getColumnIndex((ContactsContract.Contacts.PHOTO_URI)));
                    int color = ColorGenerator.DEFAULT.nextColor();
                    if (picUri != null) {

                        Bitmap bitmap = null;
                        try {
                            // On an IOException the bitmap stays null and a BitmapDrawable is
                            // still built around it.
                            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(picUri));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        photo = new BitmapDrawable(context.getResources(), bitmap);
                    }
                    else {
                        String firstLetter = String.valueOf(contactName.charAt(0));

                        photo = TextDrawable.builder().build(firstLetter.toUpperCase(), color, 10);
                    }
                    CallLogEntry callLog = new CallLogEntry();
                    callLog.setPhoto(photo);
                    callLog.setName(contactName);
                    callLog.setNumber(contactNumber);
                    // Only the first row for each name is kept. A contact with mobile and work
                    // numbers becomes one entry with whichever number came first, and separate
                    // contacts sharing a name also collapse into one entry. The name is recorded
                    // either way.
                    if (loadedNames.contains(contactName)) {
                        Log.d("***", "if part");
                    } else {
                        found.add(callLog);
                    }
                    loadedNames.add(contactName);
                }
            }
            cursor.close();
            // The result is always null; showFavorites ignores its argument and takes the found
            // list.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> stringArrayList) {
            showFavorites(stringArrayList);
        }

        /**
         * Runs on the UI thread from onPostExecute. The shared list is replaced with the found
         * entries, and setting the adapter again redraws the grid. The empty-state views are
         * hidden only when at least one favourite was found, and nothing here shows them again.
         */
        protected void showFavorites(ArrayList<String> stringArrayList) {
            super.onPostExecute(stringArrayList);
            favorites.clear();
            favorites.addAll(found);
            if (favorites.size() > 0) {
                addFavouriteButton.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
                emptyButton.setVisibility(View.INVISIBLE);
            }
            favoritesGrid.setAdapter(adapter);
        }
    }
}
