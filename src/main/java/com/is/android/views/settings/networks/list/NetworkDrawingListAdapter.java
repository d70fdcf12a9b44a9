/*
 * Shows network drawings in a RecyclerView. It registers one delegate that renders every item and
 * passes taps to the given listener, then hands the list to the adapter as its items.
 */
package com.is.android.views.settings.networks.list;

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.is.android.components.view.list.AdapterDelegateClickListener;
import com.is.android.views.settings.networks.list.adapterdelegates.NetworkDrawingAdapterDelegate;
import com.is.android.views.settings.networks.list.model.NetworkDrawing;

import java.util.List;

public class NetworkDrawingListAdapter extends ListDelegationAdapter<List<NetworkDrawing>> {

    public NetworkDrawingListAdapter(List<NetworkDrawing> networkDrawings,
            AdapterDelegateClickListener listener) {
        delegatesManager.addDelegate(new NetworkDrawingAdapterDelegate(listener));
        setItems(networkDrawings);
    }
}
