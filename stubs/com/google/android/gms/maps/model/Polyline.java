// Stand-in for com.google.android.gms.maps.model.Polyline (Google Play services maps, not in the build).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/** A polyline held in memory by the GoogleMap that added it; remove() takes it off that map. */
public final class Polyline {
    private final GoogleMap map;
    private final String id;
    private List<LatLng> points;
    private float width;
    private int color;
    private float zIndex;
    private boolean visible;
    private final int jointType;
    private final List<PatternItem> pattern;
    private Object tag;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(GoogleMap map, String id, PolylineOptions options) {
        this.map = map;
        this.id = id;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
        this.jointType = options.getJointType();
        this.pattern = options.getPattern();
    }

    public String getId() {
        return id;
    }

    /** A copy of the points, as the real one returns. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getJointType() {
        return jointType;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        map.removeShape(this);
    }
}
