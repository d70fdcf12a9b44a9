package com.calberio.tagmanager.interfaces;

import com.calberio.tagmanager.tags.ISTag;

import java.util.List;

public interface Trackable {

    /**
     * Return Entity ID or Other Information mapped to the route
     */
    String getMapped(String route) ;

    /**
     * Return context to track by route and by ViewType
     */
    List<ISTag> getContext(String route, String viewType);

}
