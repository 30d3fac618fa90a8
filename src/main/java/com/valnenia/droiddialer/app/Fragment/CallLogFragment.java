/*
 * Shows the device call log, newest first, in a RecyclerView, with one of two banner ads above it.
 * onCreateView inflates the layout, picks the ad source from a shared flag in MainActivity and
 * flips that flag for the next creation. onActivityCreated then starts a CursorLoader on the
 * activity's LoaderManager, and onCreateLoader builds the call-log query. onLoadFinished turns
 * each row into a CallLogEntry holding ready-made strings for name, type, duration and date. The
 * callLogs list is cleared and refilled on each load and handed to a new CallLogAdapter, or the
 * empty button is shown when nothing was read.
 */
package com.valnenia.droiddialer.app.Fragment;

import android.database.Cursor;
import android.net.Uri;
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
import com.valnenia.droiddialer.app.adapter.CallLogAdapter;
import com.valnenia.droiddialer.app.model.CallLogEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallLogFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    RecyclerView recyclerView;
    List<CallLogEntry> callLogs;
    CallLogAdapter adapter;
    /**
     * After a load this holds the number of the last row read, which is the oldest call because of
     * the DATE DESC order.
     */
    String lastNumber;
    /**
     * Kept from onCreateView and used as the context for the loader, layout manager and adapter;
     * onActivityCreated starts no load while it is null.
     */
    FragmentActivity activity;
    AppCompatButton emptyButton;
    FrameLayout adContainer;
    FrameLayout bannerContainer;
    private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_call, container, false);
        activity = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.fast_scroller_recycler);
        adContainer=(FrameLayout)view.findViewById(R.id.adBar);
        bannerContainer = (FrameLayout) view.findViewById(R.id.banner_container);
        callLogs =new ArrayList<CallLogEntry>();
        emptyButton=(AppCompatButton)view.findViewById(R.id.btn_empty_allcalllog);


        // Alternates between the two ad sources on each creation
        if(MainActivity.areAdsEnabled(this.getContext())){
            // The flag is cleared before isNetworkConnected is asked. So the next creation takes the banner
            // branch even when no ad is shown here.
            MainActivity.setAdsEnabled(this.getContext(),false);
            if(AdHelper.isNetworkConnected(this.getActivity()))
                AdHelper.showBanner(adContainer,this.getActivity());
        }else {
            // The banner view is attached to bannerContainer before loadAd() runs and before the
            // listener is set. Every listener callback is empty, so banner results and errors are
            // ignored.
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


    // Starts loading the call log
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(activity !=null)
            activity.getSupportLoaderManager().initLoader(2,null,this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader=null;
        // Only id 2 gets a query; any other id gets null back.
        if(id == 2) {
            Uri uri = CallLog.Calls.CONTENT_URI;
            // A null projection asks for every column, and a null selection reads every call; DATE
            // DESC puts the newest call first.
            cursorLoader = new CursorLoader(activity, uri, null, null, null, android.provider.CallLog.Calls.DATE + " DESC");
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        callLogs.clear();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The test is on the column's position in the cursor, not on the row's value, so
                // it gives the same answer for every row of one cursor.
                if(cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER) > 0) {
                    int nameCol = cursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
                    int phoneCol = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                    int typeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE);
                    int idIndex=cursor.getColumnIndex(android.provider.CallLog.Calls._ID);
                   int dateIndex= cursor.getColumnIndex(CallLog.Calls.DATE);
                    String callerName = null;
                    // The type code is read as text here and turned back into an int by
                    // Integer.parseInt before the switch.
                    String callType=cursor.getString(typeIndex);
                    String recordId = cursor.getString(idIndex);
                    long callDate = cursor.getLong(dateIndex);


                    long seconds=cursor.getLong(cursor.getColumnIndex(android.provider.CallLog.Calls.DURATION));
                    // A null or empty cached name becomes "Unknown"; the number is copied the same
                    // way in both branches.
                    if(TextUtils.isEmpty(cursor.getString(nameCol))) {
                        lastNumber = cursor.getString(phoneCol);
                        callerName = "Unknown";
                    } else {
                        lastNumber = cursor.getString(phoneCol);
                        callerName = cursor.getString(nameCol);
                    }
                    // Day, month and 24-hour time in the default locale and time zone, with no
                    // year: a call at 14:05 on 3 March shows as "03/03 14:05".
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM HH:mm");

                    // Shown in whole minutes and seconds. For example, 3725 s is shown as
                    // "62m 5s".
                    String callDuration = seconds / 60 + "m " + seconds % 60 + "s";


                    // DATE holds milliseconds since the epoch, which is what Date takes.
                    Date dateTime = new Date(callDate);
                    String dateText = sdf.format(dateTime);
                    int typeCode = Integer.parseInt(callType);

                    String type=null;
                    // Only incoming, outgoing and missed get a label; rejected and any other code
                    // leave type null.
                    switch (typeCode) {
                        case android.provider.CallLog.Calls.INCOMING_TYPE:
                            type= "Incoming";
                            break;

                        case android.provider.CallLog.Calls.OUTGOING_TYPE:
                            type="Outgoing";
                            break;

                        case android.provider.CallLog.Calls.MISSED_TYPE:
                            type= "Missed";
                            break;
                        case android.provider.CallLog.Calls.REJECTED_TYPE:
                            break;

                    }

                    // Each value set here is already formatted for display.
                    CallLogEntry details = new CallLogEntry();
                     details.setId(recordId);
                    details.setName(callerName);
                    details.setNumber(lastNumber);
                    details.setType(type);
                    details.setDuration(callDuration);
                    details.setDate(dateText);
                    callLogs.add(details);
                }

            } while (cursor.moveToNext());
        }

        // With no entries, the empty button is shown again and an adapter from an earlier load
        // drops its rows.
        if (callLogs != null && callLogs.size() > 0) {
            emptyButton.setVisibility(View.INVISIBLE);
            // A new layout manager and adapter are made on each non-empty load, so the old list is
            // replaced rather than updated in place.
            LinearLayoutManager llm = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(llm);

            adapter = new CallLogAdapter(getContext(), callLogs, activity);
            recyclerView.setAdapter(adapter);
        } else if (adapter != null) {
            // On a first load with no entries, adapter is still null, so neither branch runs and
            // the button keeps the visibility the layout gives it.
            emptyButton.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The adapter holds the callLogs list, not the cursor, so nothing is released here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
