// Stand-in for com.atinternet.tracker.SetConfigCallback (AT Internet Tracker, not served).
package com.atinternet.tracker;

public interface SetConfigCallback {
    void setConfigEnd();
}
