package fr.nornetor.core.engine;

/**
 * Anything that lies along a straight segment between two points, such as a piece of an itinerary.
 */
public interface GeoSegmentable {

    /**
     * The segment is read once when added to the quadtree and again on every comparison by
     * distance.
     */
    GeoSegment getSegment();
}
