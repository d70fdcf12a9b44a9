/*
 * Adapter that hands each item to the matching delegate in the given manager. It starts from the
 * supplied list; later changes go through setItems and must be followed by a change notification.
 */
package com.is.android.views.aroundmev3.list;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import java.util.List;

public class AroundMeV3ListAdapter extends ListDelegationAdapter<List<AroundMeV3AdapterItem>> {

    public AroundMeV3ListAdapter(AdapterDelegatesManager<List<AroundMeV3AdapterItem>> delegatesManager, List<AroundMeV3AdapterItem> items) {
        super(delegatesManager);
        setItems(items);
    }
}
