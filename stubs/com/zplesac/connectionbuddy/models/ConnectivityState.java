// Stand-in for com.zplesac.connectionbuddy.models.ConnectivityState (ConnectionBuddy, not served).
package com.zplesac.connectionbuddy.models;

/** Whether the device has a network connection; getValue() is 1 when connected, 0 when not. */
public enum ConnectivityState {
    DISCONNECTED(0),
    CONNECTED(1);

    private final int value;

    ConnectivityState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
