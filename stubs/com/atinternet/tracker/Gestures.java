// Stand-in for com.atinternet.tracker.Gestures (AT Internet Tracker, not served).
package com.atinternet.tracker;

public class Gestures {
    private final Tracker tracker;

    Gestures(Tracker tracker) {
        this.tracker = tracker;
    }

    public Gesture add(String name) {
        return new Gesture(tracker, name);
    }
}
