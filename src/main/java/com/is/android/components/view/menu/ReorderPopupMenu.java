/*
 * A popup menu for one row of an adapter-backed list that offers move up, move down and remove
 * actions and reports the chosen one to an OnReorderListener. The constructor stores the row
 * position and item count, inflates the menu resource if one is given, then hides the move actions
 * that cannot apply. It also installs a click listener that forwards to onReorderMenuItemClick.
 * Position and count are read only at construction, so the menu reflects the list as it was then.
 */
package com.is.android.components.view.menu;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;

import com.is.android.R;

public class ReorderPopupMenu extends PopupMenu {

    private int adapterItemCount;

    private int adapterPosition;

    private OnReorderListener listener;

    public interface OnReorderListener {
        void onSwapItems(int position1, int position2);

        void onRemoveItem(int position);
    }

    public ReorderPopupMenu(@NonNull Context context, @NonNull View anchor, @MenuRes int popupMenuRes, int adapterItemCount, int adapterPosition, OnReorderListener listener) {
        super(context, anchor);

        this.adapterItemCount = adapterItemCount;
        this.adapterPosition = adapterPosition;
        this.listener = listener;

        // -1 means no menu resource to inflate
        if (popupMenuRes != -1) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(popupMenuRes, getMenu());
        }

        initAfterInflate();
    }

    private void initAfterInflate() {

        // With a single item there is nothing to swap with, so both move actions stay hidden.
        boolean showReorderActions = adapterItemCount > 1;

        MenuItem reorderUpItem = getMenu().findItem(R.id.reorder_up);
        if (reorderUpItem != null) {
            // With 3 items, position 0 shows only down, position 2 shows only up, and position 1
            // shows both.
            reorderUpItem.setVisible(showReorderActions && adapterPosition > 0);
        }

        MenuItem reorderDownItem = getMenu().findItem(R.id.reorder_down);
        if (reorderDownItem != null) {
            reorderDownItem.setVisible(showReorderActions && adapterPosition < adapterItemCount - 1);
        }

        setOnMenuItemClickListener(new OnReorderMenuItemClickLister());
    }

    /**
     * Returns true only when a listener received the action; with no listener, or for an unknown
     * item id, it returns false so the click is not consumed.
     */
    public boolean onReorderMenuItemClick(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.reorder_up) {
            if (listener != null) {
                // Swaps the row with the one above it; visibility rules keep this from being
                // offered at position 0.
                listener.onSwapItems(adapterPosition, adapterPosition - 1);
                return true;
            }
        } else if (itemId == R.id.reorder_down) {
            if (listener != null) {
                listener.onSwapItems(adapterPosition, adapterPosition + 1);
                return true;
            }
        } else if (itemId == R.id.remove) {
            if (listener != null) {
                listener.onRemoveItem(adapterPosition);
                return true;
            }
        }
        return false;
    }


    class OnReorderMenuItemClickLister implements OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            return onReorderMenuItemClick(item);
        }
    }
}
