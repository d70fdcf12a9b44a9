/*
 * Coordinator behavior for a MapWrapperLayout that only declares its dependencies: any FrameLayout
 * sibling for which AnchorSheetBehavior.from returns a behavior. CoordinatorLayout then lays such
 * sheets out before the map and reports their changes here, where the default responses are kept.
 */
package com.is.android.views.base.behaviour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.is.android.views.aroundmev3.map.MapWrapperLayout;

public class CollapsingMapBehavior extends CoordinatorLayout.Behavior<MapWrapperLayout> {
    public CollapsingMapBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, MapWrapperLayout child, View dependency) {
        boolean result = false;
        if (dependency instanceof FrameLayout) {
            AnchorSheetBehavior<?> behavior = AnchorSheetBehavior.from((FrameLayout) dependency);
            if (behavior != null) {
                result = true;
            }
        }
        return result;
    }

}
