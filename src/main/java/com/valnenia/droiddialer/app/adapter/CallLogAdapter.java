/*
 * Binds a list of CallLogEntry values, already formatted as text, into call_log_row views, and
 * calls the row's number when it is tapped. The list is held by reference, not copied, so a
 * fragment that clears and refills it changes what this adapter shows once it is notified.
 */
package com.valnenia.droiddialer.app.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.model.CallLogEntry;

import java.util.List;

/**
 * One row per call-log entry; tapping a row calls its number.
 */
public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.ViewHolder> {

    private Context context;
    private List<CallLogEntry> calls;
    /**
     * Used to check CALL_PHONE and to start the call intent.
     */
    private FragmentActivity activity;

    public CallLogAdapter(Context context, List<CallLogEntry> calls, FragmentActivity activity) {
        this.context = context;
        this.calls = calls;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Counts the list as it is now, so changes to the shared list show after
        // notifyDataSetChanged.
        return calls.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.call_log_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click listener keeps this row's entry; a recycled holder gets a new
        // listener on its next bind.
        final CallLogEntry call = calls.get(position);
        holder.name.setText(call.getName());
        holder.number.setText(call.getNumber());
        holder.type.setText(call.getType());
        holder.duration.setText(call.getDuration());
        holder.date.setText(call.getDate());
        // No permission request is made from here, so a tap without CALL_PHONE has no visible
        // effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call starts only while CALL_PHONE is held, as in the app's other lists.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                    activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + call.getNumber())));
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView number;
        TextView type;
        TextView duration;
        TextView date;

        /**
         * Each id must exist in call_log_row; the views are found once per holder and reused
         * across binds.
         */
        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.call_log_name);
            number = (TextView) view.findViewById(R.id.call_log_number);
            type = (TextView) view.findViewById(R.id.call_log_type);
            duration = (TextView) view.findViewById(R.id.call_log_duration);
            date = (TextView) view.findViewById(R.id.call_log_date);
        }
    }
}
