package fr.nornetor.core.engine;

/**
 * A straight segment between two points. Projections use a local flat (equirectangular) approximation,
 * which is accurate for the short segments of an itinerary geometry.
 */
public class GeoSegment {

    public final GeoPoint start;
    public final GeoPoint end;

    public GeoSegment(GeoPoint start, GeoPoint end) {
        this.start = start;
        this.end = end;
    }

    /**
     * @param point point to project
     * @return the point of this segment nearest to the given point
     */
    public GeoPoint project(GeoPoint point) {
        // Local plane centred on the point: x eastwards, y northwards, both in degrees of latitude
        double cosLat = Math.cos(Math.toRadians(point.getLatitude()));
        // Longitude differences are scaled by cos(latitude) so that one unit east equals one unit
        // north. At 60°, a degree of longitude counts as 0.5.
        double ax = (start.getLongitude() - point.getLongitude()) * cosLat;
        double ay = start.getLatitude() - point.getLatitude();
        double bx = (end.getLongitude() - point.getLongitude()) * cosLat;
        double by = end.getLatitude() - point.getLatitude();
        double dx = bx - ax;
        double dy = by - ay;
        double lengthSquared = dx * dx + dy * dy;
        // A segment whose ends coincide has no direction, so its start is the nearest point.
        if (lengthSquared == 0) {
            return start;
        }
        // Fraction of the segment where the perpendicular from the point falls, kept within the segment
        double t = -(ax * dx + ay * dy) / lengthSquared;
        // Beyond either end, that end is the nearest point.
        if (t <= 0) {
            return start;
        }
        if (t >= 1) {
            return end;
        }
        // The plane scaling is linear, so interpolating the original coordinates by t gives the
        // same point.
        return new GeoPoint(start.getLatitude() + t * (end.getLatitude() - start.getLatitude()),
                start.getLongitude() + t * (end.getLongitude() - start.getLongitude()));
    }

    /**
     * @param point point to measure from
     * @return the distance in meters from the point to the nearest point of this segment
     */
    public double distanceTo(GeoPoint point) {
        // The nearest point comes from the flat projection, and the distance from haversine.
        return project(point).distanceTo(point);
    }

    public double getLength() {
        return start.distanceTo(end);
    }

    public Bounds getBounds() {
        Bounds bounds = new Bounds();
        bounds.addGeoPoint(start);
        bounds.addGeoPoint(end);
        return bounds;
    }

    @Override
    public String toString() {
        return "GeoSegment{" + start + " -> " + end + '}';
    }
}
