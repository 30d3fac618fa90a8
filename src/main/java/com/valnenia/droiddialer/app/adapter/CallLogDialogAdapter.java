/*
 * Reads the number and cached name of every call-log row once, in the constructor, into a list of
 * plain entries and serves them to a list widget. Each row shows the cached name, or the number
 * when there is none, above the number.
 */
package com.valnenia.droiddialer.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnenia.droiddialer.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's call log, newest first, as a list of name and number rows.
 */
public class CallLogDialogAdapter extends BaseAdapter {

    private Context context;
    private List<CallLogEntry> calls = new ArrayList<>();

    public CallLogDialogAdapter(Context context) {
        this.context = context;
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME}, null, null, CallLog.Calls.DATE + " DESC");
        // A null cursor leaves the list empty.
        if (cursor == null)
            return;
        while (cursor.moveToNext()) {
            CallLogEntry call = new CallLogEntry();
            // Columns are read by position in projection order: 0 is NUMBER and 1 is CACHED_NAME.
            call.number = cursor.getString(0);
            call.name = cursor.getString(1);
            calls.add(call);
        }
        cursor.close();
    }

    @Override
    public int getCount() {
        return calls.size();
    }

    @Override
    public Object getItem(int position) {
        return calls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since entries have no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is used as it is, and only its two texts are set again.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.call_log_dialog_row, parent, false);
        CallLogEntry call = calls.get(position);
        ((TextView) view.findViewById(R.id.dialog_call_name)).setText(call.name != null ? call.name : call.number);
        ((TextView) view.findViewById(R.id.dialog_call_number)).setText(call.number);
        return view;
    }

    /**
     * Separate from model.CallLogEntry; it holds only the two columns this list shows.
     */
    public static class CallLogEntry {
        public String name;
        public String number;
    }
}
