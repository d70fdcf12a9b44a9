package com.is.android.views.favorites.favoritedestinations.helper;

/**
 * Told when a row is dragged to a new place or swiped away.
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
