package com.is.android.views.settings;

/**
 * Implemented by the screens hosting the network choice: called once the chosen network is loaded.
 */
public interface NetworkLoadedInterface {
    /**
     * The fragment calls this only when its hosting activity implements the interface.
     */
    void onNetworkLoaded();
}
