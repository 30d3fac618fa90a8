/*
 * Lists the rows of CallRecordDatabase with contact name, number, direction, start time and
 * length; a tap plays a recording and a control deletes its row. Deleting sends RECORD_UPDATE
 * through LocalBroadcastManager and leaves the list unchanged until reload reads all rows again.
 * One MediaPlayer is shared by all rows, so starting a recording releases the one before it.
 */
package com.valnenia.droiddialer.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnenia.droiddialer.app.R;
import com.valnenia.droiddialer.app.data.BroadcastActions;
import com.valnenia.droiddialer.app.data.CallRecord;
import com.valnenia.droiddialer.app.data.CallRecordDatabase;
import com.valnenia.droiddialer.app.data.ChangeNotifier;
import com.valnenia.droiddialer.app.data.ContactUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The recorded calls, newest first: a tap plays one, its delete control removes it and its file.
 */
public class RecordingAdapter extends RecyclerView.Adapter<RecordingAdapter.ViewHolder> implements ChangeNotifier.Reloadable {

    private Activity activity;
    private List<CallRecord> records;
    /**
     * The single player for every row; null until the first tap and whenever create gave null.
     */
    private MediaPlayer player;

    public RecordingAdapter(Activity activity) {
        this.activity = activity;
        records = CallRecordDatabase.getInstance(activity).getAllRecords();
    }

    @Override
    public void reload() {
        records = CallRecordDatabase.getInstance(activity).getAllRecords();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.recording_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CallRecord record = records.get(position);
        // Length in whole seconds from the start and end times; for example a call from 10:00:00
        // to 10:02:05 gives 125 s, shown as "2m 5s".
        long seconds = (record.getEndDateTime().getTimeInMillis() - record.getStartDateTime().getTimeInMillis()) / 1000;
        holder.name.setText(ContactUtils.getContactName(record.getPhoneNumber(), activity));
        holder.number.setText(record.getPhoneNumber());
        // Any record that is not outgoing shows "Incoming"; there is no third label.
        holder.direction.setText(record.isOutgoing() ? "Outgoing" : "Incoming");
        // Day, month, hour and minute only; the formatter uses the device's default locale and
        // time zone.
        holder.date.setText(new SimpleDateFormat("dd/MM HH:mm").format(record.getStartDateTime().getTime()));
        holder.length.setText(seconds / 60 + "m " + seconds % 60 + "s");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is read at tap time from the record kept at bind time.
                play(record.getPathToRecording());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record's id, not the adapter position, selects the row to delete.
                CallRecordDatabase.getInstance(activity).deleteRecord(record.getId());
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(BroadcastActions.RECORD_UPDATE));
            }
        });
    }

    // Stops the recording playing, if any, and plays this one; create gives null for a missing file.
    private void play(String path) {
        // Released before it is replaced, so a tap during playback stops the earlier recording
        // instead of playing both.
        if (player != null)
            player.release();
        // create prepares the player before returning, so start can follow at once.
        player = MediaPlayer.create(activity, Uri.fromFile(new File(path)));
        if (player != null)
            player.start();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView number;
        TextView direction;
        TextView date;
        TextView length;
        View delete;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.recording_name);
            number = (TextView) view.findViewById(R.id.recording_number);
            direction = (TextView) view.findViewById(R.id.recording_direction);
            date = (TextView) view.findViewById(R.id.recording_date);
            length = (TextView) view.findViewById(R.id.recording_length);
            delete = view.findViewById(R.id.recording_delete);
        }
    }
}
