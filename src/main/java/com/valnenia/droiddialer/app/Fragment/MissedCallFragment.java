/*
 * Lists the device's missed calls in a RecyclerView, with a banner ad above the list. onCreateView
 * binds the views and picks which banner to show. onActivityCreated then asks the activity's
 * loader manager for loader 3, and onCreateLoader returns a CursorLoader over the whole call log.
 * Each cursor the loader delivers goes to onLoadFinished, which rebuilds the calls list from the
 * missed-type rows only and either attaches a fresh adapter or shows the empty button.
 * onActivityCreated relies on onCreateView having set the activity field first.
 */
package com.valnenia.droiddialer.app.Fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valnenia.AdHelper;
import com.valnenia.droiddialer.app.Activity.MainActivity;
import com.valnenia.droiddialer.app.adapter.CallLogAdapter;
import com.valnenia.droiddialer.app.model.CallLogEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MissedCallFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Created only on the branch of onCreateView that shows the com.facebook.ads banner, and null
     * otherwise.
     */
    private com.facebook.ads.AdView adView;
     RecyclerView recyclerView;
     CallLogAdapter adapter;
    List<CallLogEntry> calls;
    /**
     * Overwritten for every row processed in onLoadFinished, so after a load it holds the number
     * of the last row read, whatever its call type.
     */
    String phoneNumber;
    FrameLayout adBar;
    FrameLayout bannerContainer;
    AppCompatButton emptyButton;
    /**
     * Set in onCreateView. onActivityCreated skips starting the loader while it is null.
     */
    FragmentActivity activity;


    public MissedCallFragment() { }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
      // Only id 3 gets a loader, matching the id requested in onActivityCreated. Any other id yields null.
      switch (id) {
            case 3:
                // The null projection, selection and arguments return every column for every call
                // type, so filtering by type happens in onLoadFinished. DEFAULT_SORT_ORDER puts
                // the newest call first.
                return new android.support.v4.content.CursorLoader(this.activity, CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            default:
                return null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                com.valnenia.droiddialer.app.R.layout.fragment_missed_call, container, false);

        this.activity = getActivity();
        this.recyclerView = (RecyclerView)rootView.findViewById(com.valnenia.droiddialer.app.R.id.fast_scroller_recycler);
        // A new empty list on each view creation. onLoadFinished fills it and passes it to the
        // adapter.
        this.calls = new ArrayList<>();
        this.adBar = (FrameLayout) rootView.findViewById(com.valnenia.droiddialer.app.R.id.adBar);
        this.bannerContainer = (FrameLayout) rootView.findViewById(com.valnenia.droiddialer.app.R.id.banner_container);
        this.emptyButton = (AppCompatButton)rootView.findViewById(com.valnenia.droiddialer.app.R.id.btn_empty_missedcalllog);

        // The shared flag is flipped on every pass. When it is set, it is cleared and the AdHelper
        // banner goes into adBar, but only with a network connection. When it is clear, the
        // com.facebook.ads banner goes into bannerContainer and the flag is set again. The next
        // view created therefore takes the other branch, as long as the flag reads back what was
        // stored.
        if (MainActivity.areAdsEnabled(this.getContext())) {
            MainActivity.setAdsEnabled(this.getContext(), false);
            if (AdHelper.isNetworkConnected(this.activity))
                AdHelper.showBanner(this.adBar, this.activity);
        } else {
            this.adView = new com.facebook.ads.AdView(this.getActivity(), "YOUR_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            this.bannerContainer.addView(this.adView);
            this.adView.loadAd();
            // All four callbacks are empty, so ad load errors, clicks and impressions trigger
            // nothing here.
            this.adView.setAdListener(new com.facebook.ads.AdListener() {

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                }
            });
            MainActivity.setAdsEnabled(this.getContext(), true);
        }
        return rootView;
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor cursor) {
        // Emptied first so that a later delivery, such as after the call log changes, rebuilds the
        // list instead of appending duplicates of earlier rows.
        calls.clear();
        if (cursor!= null && cursor.moveToFirst()) {
            do {
                int columnIndex = cursor.getColumnIndex("number");

                    if(columnIndex>0) {
                        String callerName;
                        int nameIndex = cursor.getColumnIndex("name");
                        int numberIndex = cursor.getColumnIndex("number");
                        String callType = cursor.getString(cursor.getColumnIndex("type"));
                        long dateMilliseconds = cursor.getLong(cursor.getColumnIndex("date"));
                        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                        // A cached name that is null or empty shows as "Unknown". The number is
                        // read from the same column on both branches.
                        if (TextUtils.isEmpty(cursor.getString(nameIndex))) {
                            phoneNumber = cursor.getString(numberIndex);
                            callerName = "Unknown";
                        } else {
                            phoneNumber = cursor.getString(numberIndex);
                            callerName = cursor.getString(nameIndex);
                        }
                        // Convert the date in milliseconds to a readable format (dd/MM HH:mm)
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm");
                        String callDate = format.format(new Date(dateMilliseconds));
                        // Duration is in seconds, shown in whole minutes and seconds. For example,
                        // 3725 s is shown as "62m 5s".
                        String callDuration = duration / 60 + "m " + duration % 60 + "s";
                        // The type text is parsed to an int. Only MISSED_TYPE rows become entries;
                        // every other type matches no case and adds nothing.
                        switch (Integer.parseInt(callType)) {
                            case CallLog.Calls.MISSED_TYPE:
                                CallLogEntry callLogEntry = new CallLogEntry();
                                callLogEntry.setName(callerName);
                                callLogEntry.setNumber(phoneNumber);
                                callLogEntry.setType("Missed");
                                callLogEntry.setDuration(callDuration);
                                callLogEntry.setDate(callDate);

                                calls.add(callLogEntry);
                                break;

                        }

                    }




            } while (cursor.moveToNext());
        }

        // With no missed calls the empty button is shown again and an adapter from an earlier load
        // drops its rows.
        if(calls!=null && calls.size()>0){
            emptyButton.setVisibility(View.INVISIBLE);
            // Every non-empty load installs a new layout manager and a new adapter over calls
            // rather than refreshing the old ones. When the list is empty and no adapter was ever
            // set, neither branch runs, and the button keeps the visibility its layout gives it.
            RecyclerView.LayoutManager mLayoutManager =
                    new LinearLayoutManager(this.getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            this.adapter = new CallLogAdapter(this.getContext(), calls, activity);
            recyclerView.setAdapter(this.adapter);
        } else if (this.adapter != null) {
            emptyButton.setVisibility(View.VISIBLE);
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (activity != null) {
            // Going through the activity's loader manager puts both call-log fragments in one id
            // space: this one uses 3 and the outgoing list uses 5. If a loader with id 3 already
            // exists, initLoader reuses it instead of starting a new query.
            activity.getSupportLoaderManager().initLoader(3, null, this);
        }
    }
}
