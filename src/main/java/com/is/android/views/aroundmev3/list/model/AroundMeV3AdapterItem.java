package com.is.android.views.aroundmev3.list.model;

/**
 * Generic object for the list adapter, used for handling multiple types of items.
 */
public interface AroundMeV3AdapterItem {

}
