/*
 * Holds one kind of map item together with the marker options built for it, the items' positions
 * and the map markers created from them. Subclasses supply an item's position, id, title and
 * snippet, and addItem and setItems call these through getMarkerItem to build each MarkerOptions
 * with an icon. Items added this way enter data, allPoints and overlayItems together, so one index
 * names the same item in all three. Callers register each placed Marker with addMarker under its
 * item id, and getItemFromMarker uses that map to get back from a tapped marker to its item.
 */
package com.is.android.components.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.is.android.Contents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Manage Items on map
 */

public abstract class MapOverlay<T> {
    /**
     * addIcon and addMarkerOptions append here without touching data or allPoints, so size() can
     * exceed the number of data items.
     */
    private ArrayList<MarkerOptions> overlayItems; //marker options
    protected IconGenerator iconFactory;
    /**
     * Drawable resource id used by addItem(T) and setItems; it is set once, in the constructor.
     */
    protected int ICON_PIN;
    private List<T> data;
    private List<LatLng> allPoints;
    /**
     * Filled only through addMarker and read by getItemFromMarker; keys are the ids that getItemId
     * returns.
     */
    private HashMap<String, Marker> markers; //markers by item id
    protected Context context;
    /**
     * Starts at -1 in the constructor; within this class only the getter and setter touch it.
     */
    private int indexMarkerSelected;

    public int getIndexMarkerSelected() {
        return indexMarkerSelected;
    }

    public void setIndexMarkerSelected(int index) {
        indexMarkerSelected = index;
    }

    /**
     * Constructor with custom drawable
     */
    public MapOverlay(Context context, int pinItem) {
        this.context = context;
        data = new ArrayList<>();
        allPoints = new ArrayList<>();
        overlayItems = new ArrayList<>();
        markers = new HashMap<>();
        ICON_PIN = pinItem;
        iconFactory = new IconGenerator(context);
        // The generator used by addIcon is tinted with the network's first color, read from
        // Contents at construction time.
        iconFactory.setColor(Contents.get().getNetwork().getFirstColor());
        indexMarkerSelected = -1;
    }

    /**
     * Create bounds including all items
     */
    public LatLngBounds getBounds() {
        // Each data item's position is included; with no data, build() throws
        // IllegalStateException because LatLngBounds.Builder needs at least one point.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (T p : data) {
            builder.include(getLatLngPosition(p));
        }
        return builder.build();
    }

    /**
     * Get context
     */
    public Context getContext() {
        return context;
    }


    /**
     * Return the position of the item
     */
    public abstract LatLng getLatLngPosition(T position);

    /**
     * Return the id of the item
     */
    public abstract String getItemId(T idDatabase);

    /**
     * Return the label to display
     */
    public abstract String getTitle(T item);

    /**
     * Return the snippet to display
     */
    public abstract String getSnippet(T item);

    /**
     * Return marker options
     */
    public List<MarkerOptions> getAll() {
        return overlayItems;
    }

    /**
     * Return data
     */
    public List<T> getAllData() {
        return data;
    }


    public List<LatLng> getAllDataPosition() {
        return allPoints;
    }


    /**
     * Get id of the item at index
     */
    public String getItemIdByIndex(int index) {
        // An index outside data throws IndexOutOfBoundsException; a null element returns ""
        // without calling getItemId.
        T item = getAllData().get(index);
        if (item != null) {
            return getItemId(item);
        } else {
            return "";
        }
    }


    /**
     * Add item to marker options
     */
    public void addItem(T item) {

        // Each accepted item adds one entry to data, allPoints and overlayItems, in that order; a
        // null item is ignored and adds nothing.
        if (item != null) {
            data.add(item);
            allPoints.add(getLatLngPosition(item));
            overlayItems.add(getMarkerItem(item));
        }
    }

    /**
     * Return item from data
     */
    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * Add item with custom icon to marker options
     */
    public void addItem(T item, int pinItem) {
        if (item != null) {
            data.add(item);
            allPoints.add(getLatLngPosition(item));
            overlayItems.add(getMarkerItem(item, pinItem));
        }
    }

    /**
     * Add item with custom icon to marker options, and change size of the icon
     */
    public void addItem(T item, Bitmap pinItem, int newSize) {
        if (item != null) {
            data.add(item);
            allPoints.add(getLatLngPosition(item));
            overlayItems.add(getMarkerItem(item, pinItem, newSize));
        }
    }

    /**
     * Add item with custom icon to marker options
     */
    public void addItem(T item, Bitmap pinItem) {
        if (item != null) {
            data.add(item);
            allPoints.add(getLatLngPosition(item));
            overlayItems.add(getMarkerItem(item, pinItem));
        }
    }


    /**
     * Generate bitmap using icon factory
     */
    public void addIcon(String title, LatLng pos) {
        // The icon is a text bubble drawn by IconGenerator from title and anchored at the
        // generator's own anchor point; only overlayItems receives it.
        MarkerOptions mo = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(title)))
                .position(pos)
                .anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
        overlayItems.add(mo);
    }


    public void addMarkerOptions(MarkerOptions markerOptions) {
        overlayItems.add(markerOptions);
    }

    /**
     * Create marker option
     */
    private MarkerOptions getMarkerItem(T idDatabase) {
        // On any exception the error is logged and an empty MarkerOptions is returned, so the
        // caller still appends exactly one entry and the lists stay index-aligned.
        try {
            return new MarkerOptions().position(getLatLngPosition(idDatabase))
                    .title(getTitle(idDatabase)).snippet(getSnippet(idDatabase))
                    .icon(BitmapDescriptorFactory.fromResource(ICON_PIN));
        } catch (Exception e) {
            Timber.e(e);
            return new MarkerOptions();
        }
    }

    /**
     * Create marker option with custom drawable
     */
    private MarkerOptions getMarkerItem(T idDatabase, int iResources) {
        try {
            return new MarkerOptions().position(getLatLngPosition(idDatabase))
                    .title(getTitle(idDatabase)).snippet(getSnippet(idDatabase))
                    .icon(BitmapDescriptorFactory.fromResource(iResources));
        } catch (Exception e) {
            Timber.e(e);
            return new MarkerOptions();
        }
    }


    /**
     * Create marker option with custom bitmap scaled to newSize
     */
    private MarkerOptions getMarkerItem(T idDatabase, Bitmap iResources, int newSize) {
        try {
            // Scaled to a square of newSize by newSize pixels without filtering; for example, 48
            // gives a 48x48 icon whatever the source's aspect ratio.
            Bitmap scaledMarker = Bitmap.createScaledBitmap(iResources, newSize, newSize, false);
            BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(scaledMarker);
            return new MarkerOptions().position(getLatLngPosition(idDatabase))
                    .title(getTitle(idDatabase)).snippet(getSnippet(idDatabase))
                    .icon(bd);
        } catch (Exception e) {
            Timber.e(e);
            return new MarkerOptions();
        }
    }

    /**
     * Create marker option with custom bitmap
     */
    private MarkerOptions getMarkerItem(T idDatabase, Bitmap iResources) {
        try {
            return new MarkerOptions().position(getLatLngPosition(idDatabase))
                    .title(getTitle(idDatabase)).snippet(getSnippet(idDatabase))
                    .icon(BitmapDescriptorFactory.fromBitmap(iResources));
        } catch (Exception e) {
            Timber.e(e);
            return new MarkerOptions();
        }
    }


    /**
     * Reset items and generate overlay
     */
    public void setItems(List<T> items) {
        // data now refers to the given list itself, so later addItem calls append to the caller's
        // list; every item here gets the ICON_PIN icon.
        data = items;
        overlayItems.clear();
        allPoints.clear();
        for (T item : items) {
            overlayItems.add(getMarkerItem(item));
            allPoints.add(getLatLngPosition(item));
        }
    }

    /**
     * Return marker options at position
     */
    public MarkerOptions getMarkerItem(int position) {
        return overlayItems.get(position);
    }

    /**
     * Remove marker from overlay
     */
    public MarkerOptions removeItem(int index) {
        return overlayItems.remove(index);
    }

    /**
     * Return overlay size
     */
    public int size() {
        return overlayItems == null ? 0 : overlayItems.size();
    }

    public LayoutInflater getInflater() {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void clear() {
        if (data != null) {
            data.clear();
        }

        if (allPoints != null) {
            allPoints.clear();
        }

        if (overlayItems != null) {
            overlayItems.clear();
        }
    }

    public void addMarker(String idDatabase, Marker marker) {
        if (markers != null) {
            markers.put(idDatabase, marker);
        }
    }

    public Map<String, Marker> getMarkers() {
        return markers;
    }

    public void clearMarker() {
        if (markers != null) {
            markers.clear();
        }
    }

    /**
     * return data from marker
     */
    public T getItemFromMarker(Marker marker) {

        String id = null;
        // containsValue rules out unknown markers before the full scan of the map.
        if (markers != null && markers.containsValue(marker)) {
            //iterate to find id marker
            for (Map.Entry<String, Marker> entry : markers.entrySet()) {
                // If one marker is stored under several ids, the last matching entry in HashMap
                // iteration order supplies the id.
                if (marker.equals(entry.getValue())) {
                    id = entry.getKey();
                }
            }

            //search data with id
            if (!TextUtils.isEmpty(id)) {

                T item;

                // Linear scan that returns the first item whose id equals the marker's id; null
                // results when the marker is unknown, the id is empty or nothing matches.
                for (T i : data) {
                    item = i;
                    String idPoi = getItemId(item);
                    if (idPoi != null && idPoi.equals(id)) {
                        return item;
                    }
                }
            }
        }

        return null;
    }
}
