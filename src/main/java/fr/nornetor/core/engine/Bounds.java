/*
 * Keeps a latitude/longitude rectangle whose four limits start as NaN, and a NaN minLatitude is
 * the only test of emptiness. Points widen it through addGeoPoint, and addBounds feeds that same
 * method with the two opposite corners of the other rectangle. intersects and contains return
 * false whenever either side is empty. fromGeoPoint builds a square of a given half side in meters
 * around a point.
 */
package fr.nornetor.core.engine;

import java.util.List;

/**
 * A latitude/longitude rectangle. A new Bounds is empty until a point or other bounds is added.
 */
public class Bounds {

    /**
     * NaN marks an empty rectangle, and addGeoPoint sets all four limits together on the first
     * point.
     */
    public double minLatitude = Double.NaN;
    public double maxLatitude = Double.NaN;
    public double minLongitude = Double.NaN;
    public double maxLongitude = Double.NaN;

    public Bounds() {
    }

    public Bounds(double minLatitude, double minLongitude, double maxLatitude, double maxLongitude) {
        this.minLatitude = minLatitude;
        this.minLongitude = minLongitude;
        this.maxLatitude = maxLatitude;
        this.maxLongitude = maxLongitude;
    }

    /**
     * @param points points to enclose
     */
    public Bounds(List<GeoPoint> points) {
        // An empty list leaves the bounds empty.
        for (GeoPoint point : points) {
            addGeoPoint(point);
        }
    }

    /**
     * @param center centre of the square
     * @param meters half side of the square, in meters
     * @return the square of bounds around the given point
     */
    public static Bounds fromGeoPoint(GeoPoint center, double meters) {
        // Meters become degrees of latitude through the earth radius, e.g. 1000 m gives about
        // 0.008993 degrees.
        double dLat = Math.toDegrees(meters / GeoPoint.EARTH_RADIUS);
        // A degree of longitude shrinks with the cosine of the latitude, so at latitude 60 the
        // 0.008993 degrees become 0.017986 degrees of longitude; the 1e-6 floor keeps the division
        // finite at the poles.
        double cosLat = Math.max(Math.cos(Math.toRadians(center.getLatitude())), 1e-6);
        double dLng = dLat / cosLat;
        return new Bounds(center.getLatitude() - dLat, center.getLongitude() - dLng,
                center.getLatitude() + dLat, center.getLongitude() + dLng);
    }

    public boolean isEmpty() {
        return Double.isNaN(minLatitude);
    }

    public void addGeoPoint(GeoPoint point) {
        // The first point becomes both the minimum and the maximum, since comparing with NaN would
        // never move the limits.
        if (isEmpty()) {
            minLatitude = maxLatitude = point.getLatitude();
            minLongitude = maxLongitude = point.getLongitude();
        } else {
            minLatitude = Math.min(minLatitude, point.getLatitude());
            maxLatitude = Math.max(maxLatitude, point.getLatitude());
            minLongitude = Math.min(minLongitude, point.getLongitude());
            maxLongitude = Math.max(maxLongitude, point.getLongitude());
        }
    }

    /**
     * Extends these bounds so that they also enclose the given ones.
     */
    public void addBounds(Bounds other) {
        // A null or empty other leaves these bounds unchanged.
        if (other == null || other.isEmpty()) {
            return;
        }
        // The two extreme corners are enough, since each limit only moves by min or max.
        addGeoPoint(new GeoPoint(other.minLatitude, other.minLongitude));
        addGeoPoint(new GeoPoint(other.maxLatitude, other.maxLongitude));
    }

    /**
     * Touching edges count as intersecting because the tests use <=; other must not be null.
     */
    public boolean intersects(Bounds other) {
        return !isEmpty() && !other.isEmpty()
                && minLatitude <= other.maxLatitude && other.minLatitude <= maxLatitude
                && minLongitude <= other.maxLongitude && other.minLongitude <= maxLongitude;
    }

    /**
     * Other bounds lying on an edge still count as contained.
     */
    public boolean contains(Bounds other) {
        return !isEmpty() && !other.isEmpty()
                && minLatitude <= other.minLatitude && other.maxLatitude <= maxLatitude
                && minLongitude <= other.minLongitude && other.maxLongitude <= maxLongitude;
    }

    @Override
    public String toString() {
        return "Bounds{" + minLatitude + ", " + minLongitude + " / " + maxLatitude + ", " + maxLongitude + '}';
    }
}
