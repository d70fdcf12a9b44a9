/*
 * Shows a mixed list of elevator rows in a RecyclerView through the adapterdelegates library. The
 * delegates manager asks each registered delegate in turn whether it handles an item, so each kind
 * of row is drawn by its own delegate. The list is set once, when the adapter is built.
 */
package com.is.android.views.elevator.old;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.is.android.views.elevator.old.delegate.ElevatorAdapterDelegate;
import com.is.android.views.elevator.old.delegate.ElevatorFooterAdapterDelegate;
import com.is.android.views.elevator.old.delegate.ElevatorHeaderAdapterDelegate;
import com.is.android.views.elevator.old.model.ElevatorAdapterItemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The elevators of the stops of a step: per stop a header, its elevators and an optional footer.
 */
public class ElevatorInfoAdapter extends ListDelegationAdapter<List<ElevatorAdapterItemInterface>> {

    public ElevatorInfoAdapter(Activity activity, List<ElevatorAdapterItemInterface> items) {
        delegatesManager.addDelegate(new ElevatorHeaderAdapterDelegate(activity))
                .addDelegate(new ElevatorAdapterDelegate(activity))
                .addDelegate(new ElevatorFooterAdapterDelegate(activity));
        // A null list becomes an empty one, so the adapter shows no rows instead of failing on its
        // item count.
        setItems(items != null ? items : new ArrayList<>());
    }
}
