// Stand-in for com.atinternet.tracker.Debugger (AT Internet Tracker, not served).
package com.atinternet.tracker;

import android.content.Context;

/**
 * The hit viewer: once created for a tracker it can be shown or hidden; while shown, that
 * tracker's sent hits are written to the device log. Showing or hiding before create() throws NullPointerException.
 */
public final class Debugger {
    private static Debugger instance;

    private final Tracker tracker;
    private boolean viewerVisible;

    private Debugger(Tracker tracker) {
        this.tracker = tracker;
    }

    public static void create(Context context, Tracker tracker) {
        instance = new Debugger(tracker);
    }

    public static void setViewerVisibility(boolean visible) {
        instance.viewerVisible = visible;
    }

    /** Whether the viewer of that tracker is shown. */
    static boolean isViewerVisible(Tracker tracker) {
        Debugger debugger = instance;
        return debugger != null && debugger.tracker == tracker && debugger.viewerVisible;
    }
}
