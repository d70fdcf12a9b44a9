package com.is.android.views.aroundmev3.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Objects;

/**
 * Sends touches to the shown info window, since it is drawn as an image and would not get touches
 * otherwise.
 */
public class MapWrapperLayout extends RelativeLayout {
    public GoogleMap map;
    private ViewGroup mapParentViewGroup;
    private int bottomOffsetPixels;
    private Marker marker;
    private View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param mapParentViewGroup used in case map is handled thanks to fragment, and may have BottomSheetBehavior
     * @param bottomOffsetPixels offset to apply on light-blue bubble, in order to apply with mapfragment margin
     */
    public void init(ViewGroup mapParentViewGroup, GoogleMap map, int bottomOffsetPixels) {
        this.mapParentViewGroup = mapParentViewGroup;
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
    }

    /**
     * Sets the marker and the info window view that receives the touch events while it is shown.
     */
    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = false;

        // Make sure that the infoWindow is shown and we have all the needed references
        if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {

            int x = 0;
            int y = 0;
            // Get the marker position on the screen
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            // When the map sits inside another parent, its top offset inside this layout is taken
            // away from the vertical shift.
            if (mapParentViewGroup != null) {
                y = getRelativeTop(mapParentViewGroup, this);
            }

            // Make a copy of the MotionEvent and adjust its location
            // so it is relative to the infoWindow
            MotionEvent copyEvent = MotionEvent.obtain(event);
            // Moves the touch from map coordinates into the info window's frame, which is centered
            // horizontally on the marker and sits above it. Example: marker at (300,500), window
            // 200x100, offset 150, y 0: a touch at (300,450) maps to (100,200).
            copyEvent.offsetLocation(
                    -point.x + infoWindow.getWidth() / 2,
                    -point.y + infoWindow.getHeight() + bottomOffsetPixels - y);

            // The copied event is never recycled after being dispatched.
            ret = infoWindow.dispatchTouchEvent(copyEvent);
        }

        // If the infoWindow consumed the touch event, then just return true.
        // Otherwise pass this event to the super class and return its result
        return ret || super.dispatchTouchEvent(event);
    }

    /**
     * Adds up the getTop values up the parent chain until the parent is reached; it fails if the
     * parent is not an ancestor.
     */
    public static int getRelativeTop(View myView, View parent) {
        if (Objects.equals(myView.getParent(), parent))
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent(), parent);
    }

}
