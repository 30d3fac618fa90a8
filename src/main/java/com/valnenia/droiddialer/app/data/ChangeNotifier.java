/*
 * Bridges a local broadcast to Reloadable.reload(), so any sender of a registered action makes the
 * adapter fetch its data again.
 */
package com.valnenia.droiddialer.app.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Makes its adapter read its data again and redraw on each broadcast it is registered for.
 */
public class ChangeNotifier extends BroadcastReceiver {

    /** An adapter that can read its data again. */
    public interface Reloadable {
        void reload();
    }

    private final Reloadable adapter;

    public ChangeNotifier(Reloadable adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never read, so one notifier can be registered for several actions at once
        // and each of them triggers the same full reload.
        adapter.reload();
    }
}
