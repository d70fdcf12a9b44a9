/*
 * Recycler adapter for disruption lists that hands item rendering to the delegates manager it is
 * built with, and adds bounds-checked item access.
 */
package com.is.android.views.disruptions.linedisruptionsv2;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.is.android.domain.disruptions.LinesDisruption;

import java.util.List;

public class LinesDisruptionsRecyclerAdapter extends ListDelegationAdapter<List<LinesDisruption>> {

    public LinesDisruptionsRecyclerAdapter(
            Activity activity,
            AdapterDelegatesManager<List<LinesDisruption>> delegatesManager,
            List<LinesDisruption> linesDisruptions) {
        super(delegatesManager);

        setItems(linesDisruptions);
    }

    public LinesDisruption getItem(int pos) {
        // A null list counts as size 0, so a negative or past-the-end position returns null
        // instead of throwing; with 3 items, position 3 gives null.
        final int size = items == null ? 0 : items.size();

        if (pos >= 0 && pos < size) {
            return items.get(pos);
        }

        return null;
    }
}
