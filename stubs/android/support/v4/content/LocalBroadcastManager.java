// Stand-in for the support library's LocalBroadcastManager: broadcasts that
// stay inside the app, delivered to the receivers registered for their action.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class LocalBroadcastManager {

    private static LocalBroadcastManager instance;
    private final Context context;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new LocalBroadcastManager(context.getApplicationContext());
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        for (int index = receivers.size() - 1; index >= 0; index--)
            if (receivers.get(index) == receiver) {
                receivers.remove(index);
                filters.remove(index);
            }
    }

    /**
     * Delivers at once on the calling thread and matches only the action; the support library
     * delivers later on the main thread and matches the whole filter.
     */
    public boolean sendBroadcast(Intent intent) {
        List<BroadcastReceiver> matched = new ArrayList<>();
        synchronized (this) {
            for (int index = 0; index < receivers.size(); index++)
                if (filters.get(index).hasAction(intent.getAction()))
                    matched.add(receivers.get(index));
        }
        for (BroadcastReceiver receiver : matched)
            receiver.onReceive(context, intent);
        return !matched.isEmpty();
    }
}
