// Stand-in for com.atinternet.tracker.Tracker (AT Internet Tracker, not served).
package com.atinternet.tracker;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds screen and gesture hits. With no collection server, a sent hit goes nowhere: it is only
 * written to the device log (tag "ATInternet") while the Debugger viewer is shown.
 */
public class Tracker {
    private final Map<String, Object> config = new HashMap<>();

    Tracker() {
    }

    /** Merges the configuration, then tells the callback: at once when sync, else on the main thread's next turn. */
    public void setConfig(HashMap<String, Object> configuration, final SetConfigCallback callback, boolean sync) {
        synchronized (config) {
            config.putAll(configuration);
        }
        if (callback == null) return;
        if (sync) {
            callback.setConfigEnd();
        } else {
            new Handler(Looper.getMainLooper()).post(callback::setConfigEnd);
        }
    }

    public Screens Screens() {
        return new Screens(this);
    }

    public Gestures Gestures() {
        return new Gestures(this);
    }

    void send(String hit) {
        if (Debugger.isViewerVisible(this)) {
            Object site;
            synchronized (config) {
                site = config.get("site");
            }
            Log.i("ATInternet", "site " + site + ": " + hit);
        }
    }
}
