package com.calberio.tagmanager.interfaces;

import com.calberio.tagmanager.tags.ISTag;

import java.util.List;

/**
 * The viewType values are TagAdapter.TYPE_PAGE and TagAdapter.TYPE_EVENT.
 */
public interface ISTracker {

    /**
     * @param route route or screen name to track
     * @param viewType Android Post Type ("page" || "event")
     * @param tags list of parameter
     */
    void track(String route, String viewType, List<ISTag> tags, boolean isLoginTrack);


    /**
     * @return List of route tracking by the Tracker
     */
    List<String> getKeys();
}
