/*
 * Sorts segmentables from the nearest to the farthest from one fixed point, in meters, using
 * GeoSegment.distanceTo, which projects the point onto each segment. Distances are recomputed at
 * each comparison.
 */
package fr.nornetor.core.engine.comparators;

import fr.nornetor.core.engine.GeoPoint;
import fr.nornetor.core.engine.GeoSegmentable;

import java.util.Comparator;

/**
 * Orders segments from the nearest to the farthest from a given point.
 */
public class GeoSegmentableDistanceToGeoPointComparator implements Comparator<GeoSegmentable> {

    private final GeoPoint geoPoint;

    public GeoSegmentableDistanceToGeoPointComparator(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    @Override
    public int compare(GeoSegmentable first, GeoSegmentable second) {
        // Double.compare gives a total order, so equal distances compare as 0.
        return Double.compare(first.getSegment().distanceTo(geoPoint), second.getSegment().distanceTo(geoPoint));
    }
}
