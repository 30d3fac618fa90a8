/*
 * Shows the device's outgoing calls as a list with a banner ad. onCreateView binds the views and
 * chooses a banner. onActivityCreated starts loader 5 through the activity's loader manager, and
 * onCreateLoader returns a CursorLoader over the whole call log. onLoadFinished turns each
 * delivered cursor into CallLogEntry objects for OUTGOING_TYPE rows only, then either swaps in a
 * new adapter or reveals the empty button when none are found. The activity field set in
 * onCreateView must be in place before onActivityCreated runs.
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

public class OutgoingCallFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Non-null only after the branch of onCreateView that builds the com.facebook.ads banner.
     */
    private com.facebook.ads.AdView adView;
     RecyclerView recyclerView;
     CallLogAdapter adapter;
    List<CallLogEntry> calls;
    /**
     * Holds the number of the last row onLoadFinished processed, whatever that row's type.
     */
    String phoneNumber;
    FrameLayout adBar;
    FrameLayout bannerContainer;
    AppCompatButton emptyButton;
    /**
     * Captured in onCreateView. It is the context for the CursorLoader and the layout manager, and
     * its loader manager runs this fragment's loader.
     */
    FragmentActivity activity;



    public OutgoingCallFragment() { }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
       // Only id 5 gets a loader, matching the id requested in onActivityCreated. Other ids yield null.
       switch (i) {
            case 5:
                // With no projection or selection, the cursor's rows cover every call type and
                // every column. The newest call comes first under DEFAULT_SORT_ORDER.
                return new android.support.v4.content.CursorLoader(activity, CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
           default:
                return null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                com.valnenia.droiddialer.app.R.layout.fragment_outgoing_call, container, false);

        this.activity = getActivity();
        this.recyclerView = (RecyclerView)rootView.findViewById(com.valnenia.droiddialer.app.R.id.fast_scroller_recycler);
        // Replaced on each view creation. The adapter built in onLoadFinished receives this same
        // list.
        this.calls = new ArrayList<>();
        this.emptyButton = (AppCompatButton)rootView.findViewById(com.valnenia.droiddialer.app.R.id.btn_empty_outgoingcalllog);
        this.adBar = (FrameLayout) rootView.findViewById(com.valnenia.droiddialer.app.R.id.adBar);
        this.bannerContainer = (FrameLayout) rootView.findViewById(com.valnenia.droiddialer.app.R.id.banner_container);

        // When the flag is set, it is cleared and AdHelper fills adBar if a network is connected.
        // When the flag is clear, the com.facebook.ads banner is loaded into bannerContainer and
        // the flag is set. Consecutive views therefore take opposite branches, provided the flag
        // reads back what was stored.
        if (MainActivity.areAdsEnabled(this.getContext())) {
            MainActivity.setAdsEnabled(this.getContext(), false);
            if (AdHelper.isNetworkConnected(getActivity()))
                AdHelper.showBanner(this.adBar, this.getActivity());
        } else {
            this.adView = new com.facebook.ads.AdView(this.getActivity(), "YOUR_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            this.bannerContainer.addView(this.adView);
            this.adView.loadAd();
            // Every listener callback is empty, so ad load errors, clicks and impressions have no
            // effect here.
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
        // Cleared before reading so that each delivery of the cursor, including after the call log
        // changes, rebuilds the list rather than extending it.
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
                    // Both null and empty cached names count as missing and become "Unknown". The
                    // number comes from the same column either way.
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
                    // Seconds are shown as whole minutes and seconds. For example, 7384 s is
                    // shown as "123m 4s".
                    String callDuration = duration / 60 + "m " + duration % 60 + "s";
                    // The type text is parsed to an int. Rows whose type is not OUTGOING_TYPE fall
                    // through the switch and add nothing.
                    switch (Integer.parseInt(callType)) {
                        case CallLog.Calls.OUTGOING_TYPE:
                            CallLogEntry callLogEntry = new CallLogEntry();
                            callLogEntry.setName(callerName);
                            callLogEntry.setNumber(phoneNumber);
                            callLogEntry.setType("Outgoing");
                            callLogEntry.setDuration(callDuration);
                            callLogEntry.setDate(callDate);

                            calls.add(callLogEntry);
                            break;


                    }
                }
            } while (cursor.moveToNext());
        }
        // When no outgoing call was found, the empty button is shown again and an adapter from an
        // earlier load drops its rows.
        if(calls!=null && calls.size()>0){
                // Each non-empty load installs a new LinearLayoutManager and a new CallLogAdapter
                // instead of refreshing the existing ones.
                emptyButton.setVisibility(View.INVISIBLE);
            RecyclerView.LayoutManager mLayoutManager =
                    new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(mLayoutManager);
            this.adapter = new CallLogAdapter(this.getContext(), calls, activity);
            recyclerView.setAdapter(this.adapter);
        } else if (this.adapter != null) {
            // Reached only when the list is empty and an earlier load had set an adapter. An empty
            // first load leaves the button as the layout shows it.
            emptyButton.setVisibility(View.VISIBLE);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (activity != null) {
            // Id 5 keeps this loader apart from the missed-call list's id 3 in the activity's
            // shared loader manager. initLoader reuses an existing loader that has the same id.
            activity.getSupportLoaderManager().initLoader(5, null, this);
        }
    }
}
