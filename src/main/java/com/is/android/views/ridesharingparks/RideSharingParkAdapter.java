/*
 * Holds a list of RideSharingParkModel rows and lets the supplied delegates manager choose which
 * delegate creates and binds each row, while getItem gives callers bounds-checked access to that
 * list.
 */
package com.is.android.views.ridesharingparks;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;

import java.util.List;

public class RideSharingParkAdapter extends ListDelegationAdapter<List<RideSharingParkModel>> {

    public RideSharingParkAdapter(AdapterDelegatesManager<List<RideSharingParkModel>> delegatesManager) {
        super(delegatesManager);
        init();
    }

    private void init() {
        setHasStableIds(false);
    }

    public RideSharingParkModel getItem(int position) {
        // A null list counts as empty, so any position yields null instead of throwing; for
        // example, with 3 items, positions 3 and -1 both return null.
        final int count = items == null ? 0 : items.size();
        if (position >= 0 && position < count) {
            return items.get(position);
        } else {
            return null;
        }
    }
}
