/*
 * Adapts a list of NextDepartureAdapterInterface rows to a RecyclerView, leaving each row's view
 * creation and binding to whichever delegate in the supplied manager claims it.
 */
package com.is.android.views.schedules.nextdeparturesv2;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface;

import java.util.List;

public class NextDeparturesV2Adapter extends ListDelegationAdapter<List<NextDepartureAdapterInterface>> {

    public NextDeparturesV2Adapter(AdapterDelegatesManager<List<NextDepartureAdapterInterface>> adapterDelegatesManager, List<NextDepartureAdapterInterface> items) {
        super(adapterDelegatesManager);
        this.setItems(items);
    }

    /**
     * Gives null instead of throwing when items is unset or position lies outside it; with three
     * items, positions 0 to 2 return rows while 3 or -1 return null.
     */
    public NextDepartureAdapterInterface getItem(int position) {
        int itemsSize = this.items == null ? 0 : this.items.size();
        return position >= 0 && position < itemsSize ? this.items.get(position) : null;
    }

}
