/*
 * Action strings shared by senders and ChangeNotifier registrations; a list reloads only for the
 * action it is registered with.
 */
package com.valnenia.droiddialer.app.data;

/**
 * Actions of the app's local broadcasts (LocalBroadcastManager) that tell its lists to reload.
 */
public class BroadcastActions {

    public static final String BLOCK_UPDATE = "com.valnenia.droiddialer.app.BLOCK_UPDATE";
    /**
     * Sent by PhoneStateHelper once a recording is saved.
     */
    public static final String RECORD_UPDATE = "com.valnenia.droiddialer.app.RECORD_UPDATE";
    public static final String CALL_LOG_UPDATE = "com.valnenia.droiddialer.app.CALL_LOG_UPDATE";
}
