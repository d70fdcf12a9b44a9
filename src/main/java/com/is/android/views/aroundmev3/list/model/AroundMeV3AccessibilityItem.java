package com.is.android.views.aroundmev3.list.model;

/**
 * Marker item with no data; it is appended at the end of the list.
 */
public class AroundMeV3AccessibilityItem implements AroundMeV3AdapterItem {
    public AroundMeV3AccessibilityItem(){
        // nothing more to do, simple UI item
    }
}
