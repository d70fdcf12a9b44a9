/*
 * Converts between lists of GeoPoint and a compact text form of a route's geometry, like the
 * common polyline scheme but scaled by 1E6 instead of 1E5. Each coordinate is stored as the
 * difference from the previous point. That difference is zigzag-folded so the sign sits in the low
 * bit, then split into 5-bit groups written as characters offset by 63, with 0x20 set on every
 * group except the last. The two encode methods and decode mirror each other, so an encoded list
 * decodes back to its points rounded to six decimals.
 */
package fr.nornetor.core.itinerary.webservices.utils;

import fr.nornetor.core.engine.GeoLineString;
import fr.nornetor.core.engine.GeoPoint;
import fr.nornetor.core.utils.Strings;

import java.util.ArrayList;
import java.util.List;

public class PolylineUtils {

	public static List<GeoPoint> decode(String encoded) {
		return decode(encoded, null);
	}	
	
	/**
	 * Null or empty input returns null rather than an empty list, and a supplied list is appended
	 * to, not cleared.
	 */
	public static List<GeoPoint> decode(String encoded, List<GeoPoint> points) {

		if (Strings.isNullOrEmpty(encoded)) {
			return null;
		}
		
	    List<GeoPoint> poly = (points == null)?new ArrayList<GeoPoint>():points;
	    int index = 0, len = encoded.length();
	    double lat = 0, lng = 0;

	    while (index < len) {
	        int b, shift = 0, result = 0;
	        do {
	            b = encoded.charAt(index++) - 0x3f;
	            result |= (b & 0x1f) << shift;
	            shift += 5;
	        } while (b >= 0x20);
	        // Undoes the zigzag fold: an even result of 2 gives 1, and an odd result of 1 gives
	        // ~0, which is -1.
	        int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
	        lat += dlat / 1E6;

	        shift = 0;
	        result = 0;
	        do {
	            b = encoded.charAt(index++) - 0x3f;
	            result |= (b & 0x1f) << shift;
	            shift += 5;
	        } while (b >= 0x20);
	        int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
	        lng += dlng / 1E6;
	        
	        poly.add(new GeoPoint(lat, lng));
	    }
	    
	    return poly;
	}

	public static GeoLineString decodeGeometryToGeoPointList(String geometry) {
		List<GeoPoint> itineraryPointList = PolylineUtils.decode(geometry);
		GeoLineString geom = new GeoLineString();
		if (itineraryPointList != null) {
			geom.addAll(itineraryPointList);
		}
		
		return geom;
	}

	
	public static String encode(List<GeoPoint> pointList) {
		
		StringBuffer res = new StringBuffer();		
		long plat = 0, plng = 0;
				
		for (GeoPoint point : pointList) {
			
			double lat = point.getLatitude();
			double lng = point.getLongitude();			
						
			long ilat = Math.round(lat * 1E6);
			long ilng = Math.round(lng * 1E6);
			
			// Encode values
			encode(ilat-plat, res);
			encode(ilng-plng, res);

			plat = ilat;
			plng = ilng;			
		}
		
		return res.toString();
	}
	

	private static void encode(long val, StringBuffer out) {
		
		// 
		// Zig zag val
		//
		
		long encodedVal = val<0 ? ~(val<<1):(val<<1);

		//
		// Encode val
		//
		
		while( encodedVal >= 0x20 ) { 
			out.append(Character.toChars((int)((0x1f & encodedVal|0x20) + 63)));
			encodedVal >>= 5;
		} 
		out.append(Character.toChars((int) (encodedVal + 63)));
	}

}
