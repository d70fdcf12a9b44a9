package com.is.android.components.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given space (in pixels) around every item; together with the same padding on the list
 * this gives equal gaps at the edges and between items.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Half on each side, so two neighbours add up to one full space.
        int half = space / 2;
        // Integer division: a space of 5 gives 2 on each side, so neighbours end up 4 pixels
        // apart, not 5.
        outRect.set(half, half, half, half);
    }
}
