package fr.nornetor.core.engine;

import java.util.ArrayList;

/**
 * An ordered line of points, such as a decoded itinerary geometry.
 */
public class GeoLineString extends ArrayList<GeoPoint> {
}
