/*
 * Feeds two-station schedule history rows and section headers to a delegate-based adapter, where
 * the section and history delegates each claim rows by item type. Row ids come from each item's
 * type plus its title length or its history's hash. Swipe dismissal goes through
 * canDismissItemAtPos and then dismissHistoryItem, which removes the row from the shown list and
 * deletes the stored entry from the ScheduleTwoStationsHistoryManager singleton.
 */
package com.is.android.views.schedules.station.historic;

import android.content.Context;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.is.android.domain.schedules.twostation.ScheduleTwoStationsHistory;
import com.is.android.domain.schedules.twostation.ScheduleTwoStationsHistoryManager;
import com.is.android.views.trip.search.DismissableAdapter;

import java.util.List;

import timber.log.Timber;

public class ScheduleTwoStationsAdapter extends ListDelegationAdapter<List<ScheduleTwoStationsAdapterItem>> implements DismissableAdapter {

    public ScheduleTwoStationsAdapter(AdapterDelegatesManager<List<ScheduleTwoStationsAdapterItem>> delegatesManager) {
        super(delegatesManager);
        init();
    }

    public ScheduleTwoStationsAdapter(AdapterDelegatesManager<List<ScheduleTwoStationsAdapterItem>> delegatesManager, List<ScheduleTwoStationsAdapterItem> items) {
        // Chains to the one-argument constructor so the delegate manager is set before the items
        // are.
        this(delegatesManager);
        setItems(items);
    }

    private void init() {
    }

    /**
     * Builds an id per row. A section titled "Recent" gives TYPE_SECTION + 100 + 6, and a section
     * with a null title gives TYPE_SECTION + 100. A history row gives TYPE_HISTORY +
     * history.hashCode(), or TYPE_HISTORY + 300 when it has no history. A null list or null item
     * logs a warning and returns 0.
     */
    @Override
    public long getItemId(int position) {
        if (items != null) {
            ScheduleTwoStationsAdapterItem item = items.get(position);
            if (item != null) {
                int type = item.getType();
                switch (type) {
                    case ScheduleTwoStationsAdapterItem.TYPE_SECTION:
                        String sectionTitle = item.getSectionTitle();
                        return type + 100 + (sectionTitle != null ? sectionTitle.length() : 0);
                    case ScheduleTwoStationsAdapterItem.TYPE_HISTORY:
                        ScheduleTwoStationsHistory history = item.getHistory();
                        if (history == null) return type + 300;
                        else return type + history.hashCode();
                    default:
                        return type;
                }
            }
        }
        Timber.w("getItemId returned 0 for position " + position);
        return 0;
    }

    /**
     * Only history rows that carry a history object can be dismissed; headers and positions
     * outside the list return false.
     */
    @Override
    public boolean canDismissItemAtPos(int position) {
        ScheduleTwoStationsAdapterItem item = getItem(position);
        return item != null && item.getType() != ScheduleTwoStationsAdapterItem.TYPE_SECTION && item.getHistory() != null;
    }

    @Override
    public void dismissHistoryItem(Context context, int pos) {
        if (!canDismissItemAtPos(pos)) return;
        ScheduleTwoStationsAdapterItem item = getItem(pos);
        ScheduleTwoStationsHistory history = item.getHistory();
        if (history == null) {
            return;
        }

        // The row is removed and announced before the stored entry is deleted by its cache id, and
        // only TYPE_HISTORY rows reach the manager.
        getItems().remove(item);
        notifyItemRemoved(pos);

        switch (item.getType()) {
            case ScheduleTwoStationsAdapterItem.TYPE_HISTORY:
                String cacheId = history.getCacheId();
                ScheduleTwoStationsHistoryManager.getInstance().remove(cacheId);
                break;
        }

        // Only the section header is left: remove it too
        if (getItemCount() == 1 && getItem(0).getType() == ScheduleTwoStationsAdapterItem.TYPE_SECTION) {
            getItems().remove(0);
            notifyItemRemoved(0);
        }
    }

    /**
     * Bounds-checked lookup that returns null for a null list, a negative position or one at or
     * past the size. This lets canDismissItemAtPos and the header check reject such positions
     * instead of throwing.
     */
    public ScheduleTwoStationsAdapterItem getItem(int position) {
        if (getItems() == null) return null;
        int size = getItems().size();
        if (position >= 0 && position < size) return getItems().get(position);
        return null;
    }
}
