package com.is.android.views.base.behaviour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * The anchored sheet with a single callback in the manner of the Material BottomSheetBehavior
 * (setBottomSheetCallback replaces the previous one).
 */
public class AnchorMaterialBottomSheetBehavior<V extends View> extends AnchorSheetBehavior<V> {

    /**
     * Reports the moves of the sheet; state 6 is the anchor.
     */
    public abstract static class BottomSheetCallback extends AnchorSheetCallback {
    }

    /**
     * The one callback set through this class. Callbacks added through addAnchorSheetCallback are
     * left alone.
     */
    @Nullable
    private BottomSheetCallback callback;

    /**
     * No XML attributes are read here, so the peek height stays 0 until it is set.
     */
    public AnchorMaterialBottomSheetBehavior() {
    }

    public AnchorMaterialBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomSheetCallback(@Nullable BottomSheetCallback callback) {
        // The previous callback is removed first, so this setter holds at most one. null only
        // removes it.
        if (this.callback != null) {
            removeAnchorSheetCallback(this.callback);
        }
        this.callback = callback;
        if (callback != null) {
            addAnchorSheetCallback(callback);
        }
    }

    /**
     * The behaviour of a sheet view, or null when it has another one.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> AnchorMaterialBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            return null;
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        // A plain AnchorSheetBehavior gives null here, unlike AnchorSheetBehavior.from.
        return behavior instanceof AnchorMaterialBottomSheetBehavior ? (AnchorMaterialBottomSheetBehavior<V>) behavior : null;
    }
}
