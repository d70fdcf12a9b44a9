// Stand-in for com.atinternet.tracker.ATInternet (AT Internet Tracker, not served).
package com.atinternet.tracker;

/** Holds the app's default tracker. */
public final class ATInternet {
    private static final ATInternet INSTANCE = new ATInternet();

    private final Tracker defaultTracker = new Tracker();

    private ATInternet() {
    }

    public static ATInternet getInstance() {
        return INSTANCE;
    }

    public Tracker getDefaultTracker() {
        return defaultTracker;
    }
}
