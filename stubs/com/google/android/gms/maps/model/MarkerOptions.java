// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Play services maps, not in the build).
package com.google.android.gms.maps.model;

/** What a marker is made from; GoogleMap.addMarker copies these into a Marker. */
public final class MarkerOptions {
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private float zIndex;
    private boolean visible = true;
    private float alpha = 1.0f;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getAlpha() {
        return alpha;
    }
}
