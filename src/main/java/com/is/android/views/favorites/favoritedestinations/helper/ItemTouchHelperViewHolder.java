package com.is.android.views.favorites.favoritedestinations.helper;

/**
 * A row that shows when it is picked up for a drag or a swipe, and when it is let go.
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
