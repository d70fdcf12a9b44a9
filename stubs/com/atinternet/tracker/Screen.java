// Stand-in for com.atinternet.tracker.Screen (AT Internet Tracker, not served).
package com.atinternet.tracker;

public class Screen extends BusinessObject {
    private final CustomVars customVars = new CustomVars();

    Screen(Tracker tracker, String name) {
        super(tracker, name);
    }

    public CustomVars CustomVars() {
        return customVars;
    }

    /**
     * Only logs; the real tracker sends hits.
     */
    public void sendView() {
        tracker.send("screen " + fullName() + " level2=" + level2 + " " + customVars);
    }
}
