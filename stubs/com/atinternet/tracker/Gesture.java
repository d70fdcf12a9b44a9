// Stand-in for com.atinternet.tracker.Gesture (AT Internet Tracker, not served).
package com.atinternet.tracker;

public class Gesture extends BusinessObject {
    Gesture(Tracker tracker, String name) {
        super(tracker, name);
    }

    public void sendTouch() {
        tracker.send("touch " + fullName() + " level2=" + level2);
    }
}
