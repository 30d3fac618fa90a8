package com.valnenia.droiddialer.app.Service;

import android.service.notification.NotificationListenerService;

/**
 * The app's notification listener. Once the user enables it, MediaSessionManager lists the active
 * media sessions to this component, which InComingActivity uses to answer calls.
 */
public class ServiceDemo extends NotificationListenerService {
}
