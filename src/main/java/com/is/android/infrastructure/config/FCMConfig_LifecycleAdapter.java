/*
 * Relays lifecycle events from an owner to an FCMConfig: only ON_STOP reaches it, as a call to its
 * onPause, and calls flagged onAny are ignored.
 */
package com.is.android.infrastructure.config;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class FCMConfig_LifecycleAdapter implements GeneratedAdapter {

	final FCMConfig mReceiver;

	FCMConfig_LifecycleAdapter(FCMConfig receiver) {
		this.mReceiver = receiver;
	}

	@Override
	public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
		boolean hasLogger = logger != null;
		if (onAny) {
			return;
		}
		if (event == Lifecycle.Event.ON_STOP) {
			// With a logger present, onPause runs only if the logger approves the call.
			if (!hasLogger || logger.approveCall("onPause", 1)) {
				mReceiver.onPause();
			}
			return;
		}
	}
}
