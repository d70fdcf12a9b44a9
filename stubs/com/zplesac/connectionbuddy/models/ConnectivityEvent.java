// Stand-in for com.zplesac.connectionbuddy.models.ConnectivityEvent (ConnectionBuddy, not served).
package com.zplesac.connectionbuddy.models;

/** Posted on the EventBus when the network connection comes or goes. */
public class ConnectivityEvent {
    private final ConnectivityState state;

    public ConnectivityEvent(ConnectivityState state) {
        this.state = state;
    }

    public ConnectivityState getState() {
        return state;
    }
}
