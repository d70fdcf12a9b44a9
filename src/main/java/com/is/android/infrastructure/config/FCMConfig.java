package com.is.android.infrastructure.config;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.is.android.ISApp;
import com.is.android.infrastructure.fcm.FcmListenerService;

/**
 * Push (FCM) set-up bound to a lifecycle: when the observed owner stops, the current push token is
 * sent to the server again, so the server keeps the token of this install. Nothing is sent while
 * Firebase is off for the network. FCMConfig_LifecycleAdapter dispatches the event.
 */
public class FCMConfig implements LifecycleObserver {

    /**
     * Called on ON_STOP, each time the observed owner stops, so the token can be sent many times
     * in one session.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onPause() {
        // While Firebase is off, no call is made to the service.
        if (ISApp.Companion.getFirebaseEnable()) {
            FcmListenerService.updateTokenToServer();
        }
    }
}
