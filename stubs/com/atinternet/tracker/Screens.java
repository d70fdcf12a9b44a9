// Stand-in for com.atinternet.tracker.Screens (AT Internet Tracker, not served).
package com.atinternet.tracker;

public class Screens {
    private final Tracker tracker;

    Screens(Tracker tracker) {
        this.tracker = tracker;
    }

    public Screen add(String name) {
        return new Screen(tracker, name);
    }
}
