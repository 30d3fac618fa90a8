/*
 * Shows the incoming entries of the system call log in a RecyclerView and places a banner ad above
 * them. onCreateView inflates the layout, keeps the views and picks the ad variant;
 * onActivityCreated then starts loader 4, and its cursor over the whole call log, newest first,
 * reaches onLoadFinished. There each row becomes a CallLogEntry with a display name, a
 * day-and-time string and a minutes-and-seconds duration, and only incoming ones are kept in
 * callLogs. A non-empty result gets a new CallLogAdapter; an empty one shows emptyButton.
 */
package com.valnenia.droiddialer.app.Fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.valnenia.AdHelper;
import com.valnenia.droiddialer.app.Activity.MainActivity;
import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.model.CallLogEntry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists incoming calls only, newest first, and places one of two banner variants.
 */
public class IncomingCallFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    RecyclerView recyclerView;
    /**
     * Rebuilt on each load; the adapter built in onLoadFinished holds this same list, so clearing
     * it also empties the adapter's rows.
     */
    List<CallLogEntry> callLogs;

    FragmentActivity activity;
    com.valnenia.droiddialer.app.adapter.CallLogAdapter adapter;
    View rootView;
    /**
     * Set for each row inside onLoadFinished; after a load it holds the number of the last row
     * that passed the column check.
     */
    String number;
    private AdView adView;
    FrameLayout adBar, bannerContainer;
    AppCompatButton emptyButton;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public IncomingCallFragment() {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Loader<Cursor> loader = null;

        // A loader is built only for id 4, the id passed in onActivityCreated; any other id
        // returns null. A null projection returns all columns.
        if (id == 4) {

            // Rows arrive in descending DATE order and the list keeps that order, so the newest
            // call is on top.
            loader = new CursorLoader(activity, CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
        }

        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_incoming_call, container, false);

        activity = getActivity();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fast_scroller_recycler);
        callLogs = new ArrayList<>();
        emptyButton = (AppCompatButton) rootView.findViewById(R.id.btn_empty_incomingcalllog);
        adBar = (FrameLayout) rootView.findViewById(R.id.adBar);
        bannerContainer = (FrameLayout) rootView.findViewById(R.id.banner_container);

        // Each branch stores the opposite value through setAdsEnabled, so successive view
        // creations switch between the AdHelper banner and the inline AdView.
        if (MainActivity.areAdsEnabled(getContext())) {
            // Stored before the network check, so a view created with no connection still uses its
            // turn and shows no banner.
            MainActivity.setAdsEnabled(getContext(), false);
            if (AdHelper.isNetworkConnected(activity)) {
                AdHelper.showBanner(adBar, activity);
            }
        }
        else {
            // Built new with each view; the listener callbacks below are empty, so load results
            // and errors change nothing on screen.
            adView = new AdView(getActivity(), "BANNER_PLACEMENT_ID",
                    AdSize.BANNER_HEIGHT_50);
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
            MainActivity.setAdsEnabled(getContext(), true);
        }

        return rootView;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {

        // Cleared first so a reload, for example after the call log changes, replaces the rows
        // instead of adding to them.
        callLogs.clear();

        // A null cursor or one with no rows skips the loop and leaves callLogs empty.
        if (c != null && c.moveToFirst()) {

            do {

                // Rows pass only when NUMBER is found at an index above 0; a missing column gives
                // -1.
                if (c.getColumnIndex(CallLog.Calls.NUMBER) > 0) {

                    int nameIndex = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
                    int numberIndex = c.getColumnIndex(CallLog.Calls.NUMBER);
                    String callType = c.getString(c.getColumnIndex(CallLog.Calls.TYPE));
                    long callDate = c.getLong(c.getColumnIndex(CallLog.Calls.DATE));
                    long duration = c.getLong(c.getColumnIndex(CallLog.Calls.DURATION));
                    String callerName;

                    // A null or empty cached name gives "Unknown"; the number is taken either way.
                    if (TextUtils.isEmpty(c.getString(nameIndex))) {
                        number = c.getString(numberIndex);
                        callerName = "Unknown";
                    } else {
                        number = c.getString(numberIndex);
                        callerName = c.getString(nameIndex);
                    }
                    // There is no year in the format. For example, a call on 3 March at 14:05
                    // shows as "03/03 14:05".
                    DateFormat dateFormat = new SimpleDateFormat("dd/MM HH:mm");
                    String dateString = dateFormat.format(new Date(callDate));
                    // Shown in whole minutes and seconds. For example, 3725 s is shown as
                    // "62m 5s".
                    String callDuration = duration / 60 + "m " + duration % 60 + "s";

                    // Every type other than INCOMING_TYPE is skipped.
                    if (Integer.parseInt(callType) == CallLog.Calls.INCOMING_TYPE) {

                        // The numeric type is replaced by the label shown in the row's type field.
                        callType = "Incoming";
                        CallLogEntry callLogEntry = new CallLogEntry();
                        callLogEntry.setName(callerName);
                        callLogEntry.setNumber(number);
                        callLogEntry.setType(callType);
                        callLogEntry.setDuration(callDuration);
                        callLogEntry.setDate(dateString);

                        callLogs.add(callLogEntry);
                    }
                }

            } while (c.moveToNext());
        }

        // When no incoming call is found, emptyButton is shown again and an adapter from an
        // earlier load drops its rows.
        if (callLogs != null && callLogs.size() > 0) {

            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            emptyButton.setVisibility(View.INVISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            // A new layout manager and adapter are set on every non-empty load, instead of
            // updating the old adapter.
            adapter = new com.valnenia.droiddialer.app.adapter.CallLogAdapter(getContext(), callLogs, activity);
            recyclerView.setAdapter(adapter);
        } else if (adapter != null) {
            emptyButton.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The loader starts here because activity is assigned in onCreateView, which runs first.
        if (activity != null) {
            // initLoader with the same id on the activity's loader manager reuses an existing
            // loader and delivers its last cursor again instead of querying anew.
            activity.getSupportLoaderManager().initLoader(4, null, this);
        }
    }
}
