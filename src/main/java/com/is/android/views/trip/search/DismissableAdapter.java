package com.is.android.views.trip.search;

import android.content.Context;

/**
 * Adapter whose rows can be swiped away with {@link DismissSwipeHelper}.
 */
public interface DismissableAdapter {

    /**
     * Whether the row at position may be swiped away.
     */
    boolean canDismissItemAtPos(int position);

    void dismissHistoryItem(Context context, int position);
}
