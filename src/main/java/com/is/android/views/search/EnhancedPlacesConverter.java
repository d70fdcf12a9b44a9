/*
 * Builds SearchPlace objects from EnhancedPlace search results so they can be used as ordinary
 * places. Both public converters first fill shared defaults from the top-level id and type. They
 * then switch on the type string to copy name, city and coordinates from the nested object that
 * matches that type. Address results also pass through externalPlaceTypeMapper, which turns the
 * address type and its origin into a PlaceType value. The class holds no state and cannot be
 * instantiated, so calls can happen in any order.
 */
package com.is.android.views.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.SearchPlace;
import com.is.android.domain.network.location.SearchPlace.PlaceType;
import com.is.android.domain.network.location.enhancedplaces.EnhancedPlace;

public class EnhancedPlacesConverter {

    public static final int SEARCH_MAX_ITEM_LIMIT = 10;
    /**
     * These three origin values are matched exactly, case included, in externalPlaceTypeMapper;
     * any other origin makes an address map to ADDRESS.
     */
    private static final String ORIGIN_VIANAVIGO2 = "VIANAVIGO2";
    private static final String ORIGIN_VIANAVIGO= "VIANAVIGO";
    private static final String ORIGIN_NAVITIA_IO= "NAVITIAIO";

    private EnhancedPlacesConverter() { }

    /**
     * Each case reads the nested object chosen by the type, so that object must be present for the
     * given type or the getter chain fails. getType() must also be non-null, because a switch on a
     * null String throws NullPointerException.
     */
    public static @NonNull SearchPlace convertToSearchPlace(@NonNull final EnhancedPlace enhancedPlace) {
        final SearchPlace sp = new SearchPlace();
        // The defaults are sType equal to the raw type, and empty origin, restricted name and
        // external id. An unrecognised type therefore returns a place with only id and type
        // filled, and with no name or coordinates.
        sp.setOrigin("");
        sp.setSType(enhancedPlace.getType());
        sp.setRestrictedName("");
        sp.setExtId("");
        sp.setId(enhancedPlace.getId());
        sp.setType(enhancedPlace.getType());

        // Each known case overwrites sType with a PlaceType value, so callers see the app's type
        // codes rather than the raw type string.
        switch (enhancedPlace.getType()) {
            case "STOPAREA":
                sp.setName(enhancedPlace.getStopArea().getName());
                sp.setSType(PlaceType.STOP.getPlaceType());
                sp.setCity(enhancedPlace.getStopArea().getCity());
                sp.setLat(enhancedPlace.getStopArea().getLat());
                sp.setLon(enhancedPlace.getStopArea().getLon());
                sp.setModes(enhancedPlace.getStopArea().getModes());
                // Only stop areas and addresses get a non-empty external id and a modes list.
                sp.setExtId(enhancedPlace.getStopArea().getExtId1());
                break;
            case "PARK":
                sp.setName(enhancedPlace.getPark().getName());
                sp.setSType(PlaceType.PARKS.getPlaceType());
                sp.setCity(enhancedPlace.getPark().getCity());
                sp.setLat(enhancedPlace.getPark().getLat());
                sp.setLon(enhancedPlace.getPark().getLon());
                break;
            case "PARKANDRIDE":
                sp.setName(enhancedPlace.getParkAndRide().getName());
                sp.setSType(PlaceType.PARK_AND_RIDE.getPlaceType());
                sp.setCity(enhancedPlace.getParkAndRide().getCity());
                sp.setLat(enhancedPlace.getParkAndRide().getLat());
                sp.setLon(enhancedPlace.getParkAndRide().getLon());
                break;
            case "RIDESHARINGPARK":
                sp.setName(enhancedPlace.getRideSharingPark().getName());
                sp.setSType(PlaceType.RIDE_SHARING_PARK.getPlaceType());
                sp.setCity(enhancedPlace.getRideSharingPark().getCity());
                sp.setLat(enhancedPlace.getRideSharingPark().getLat());
                sp.setLon(enhancedPlace.getRideSharingPark().getLon());
                break;
            case "COMPANYPLACE":
                // Company places take their name from the top-level label, not from the nested
                // company object.
                sp.setName(enhancedPlace.getLabel());
                sp.setSType(PlaceType.COMPANY.getPlaceType());
                sp.setCity(enhancedPlace.getCompanyPlace().getCity());
                sp.setLat(enhancedPlace.getCompanyPlace().getLat());
                sp.setLon(enhancedPlace.getCompanyPlace().getLon());
                break;
            case "ADDRESS":
                // The origin is stored on the place and also decides how the address type is
                // mapped below; for example origin NAVITIAIO with type "poi" gives SITE.
                final String origin = enhancedPlace.getEnhancedAddress().getOrigin();
                sp.setOrigin(origin);
                sp.setSType(externalPlaceTypeMapper(enhancedPlace.getEnhancedAddress().getType(), origin));
                sp.setName(enhancedPlace.getEnhancedAddress().getName());
                sp.setCity(enhancedPlace.getEnhancedAddress().getCity());
                sp.setPostCode(enhancedPlace.getEnhancedAddress().getPostCode());
                sp.setLat(enhancedPlace.getEnhancedAddress().getLat());
                sp.setLon(enhancedPlace.getEnhancedAddress().getLon());
                sp.setExtId(enhancedPlace.getEnhancedAddress().getExtId());
                sp.setModes(enhancedPlace.getEnhancedAddress().getModes());
                break;
            default:
                break;
        }

        return sp;
    }

    /**
     * Stop areas, parks, park-and-rides, ride-sharing parks and company places get the same
     * defaults and mapping as in convertToSearchPlace, returned as a Place. An ADDRESS result gets
     * only the common fields, with an empty origin and sType equal to the raw "ADDRESS".
     */
    public static Place convertToPlace(final EnhancedPlace enhancedPlace) {
        final SearchPlace sp = new SearchPlace();
        sp.setOrigin("");
        sp.setSType(enhancedPlace.getType());
        sp.setRestrictedName("");
        sp.setExtId("");
        sp.setId(enhancedPlace.getId());
        sp.setType(enhancedPlace.getType());

        switch (enhancedPlace.getType()) {
            case "STOPAREA":
                sp.setName(enhancedPlace.getStopArea().getName());
                sp.setSType(PlaceType.STOP.getPlaceType());
                sp.setCity(enhancedPlace.getStopArea().getCity());
                sp.setLat(enhancedPlace.getStopArea().getLat());
                sp.setLon(enhancedPlace.getStopArea().getLon());
                sp.setModes(enhancedPlace.getStopArea().getModes());
                sp.setExtId(enhancedPlace.getStopArea().getExtId1());
                break;
            case "PARK":
                sp.setName(enhancedPlace.getPark().getName());
                sp.setSType(PlaceType.PARKS.getPlaceType());
                sp.setCity(enhancedPlace.getPark().getCity());
                sp.setLat(enhancedPlace.getPark().getLat());
                sp.setLon(enhancedPlace.getPark().getLon());
                break;
            case "PARKANDRIDE":
                sp.setName(enhancedPlace.getParkAndRide().getName());
                sp.setSType(PlaceType.PARK_AND_RIDE.getPlaceType());
                sp.setCity(enhancedPlace.getParkAndRide().getCity());
                sp.setLat(enhancedPlace.getParkAndRide().getLat());
                sp.setLon(enhancedPlace.getParkAndRide().getLon());
                break;
            case "RIDESHARINGPARK":
                sp.setName(enhancedPlace.getRideSharingPark().getName());
                sp.setSType(PlaceType.RIDE_SHARING_PARK.getPlaceType());
                sp.setCity(enhancedPlace.getRideSharingPark().getCity());
                sp.setLat(enhancedPlace.getRideSharingPark().getLat());
                sp.setLon(enhancedPlace.getRideSharingPark().getLon());
                break;
            case "COMPANYPLACE":
                sp.setName(enhancedPlace.getLabel());
                sp.setSType(PlaceType.COMPANY.getPlaceType());
                sp.setCity(enhancedPlace.getCompanyPlace().getCity());
                sp.setLat(enhancedPlace.getCompanyPlace().getLat());
                sp.setLon(enhancedPlace.getCompanyPlace().getLon());
                break;
            case "ADDRESS":
            default: break;
        }
        return sp;
    }

    /**
     * Resolves the type shown for an address result. A null type gives ADDRESS, and "municipality"
     * gives CITY whatever the origin. Otherwise the origin decides. NAVITIAIO maps stop_area to
     * STOP, poi to SITE, administrative_region to CITY and anything else to ADDRESS. VIANAVIGO and
     * VIANAVIGO2 return the type unchanged, so "poi" from VIANAVIGO stays "poi". Any other origin
     * gives ADDRESS. When type is non-null, origin must be non-null because it is switched on.
     */
    private static String externalPlaceTypeMapper(@Nullable final String type, final String origin) {
        if(type != null) {
            if (type.equals("municipality")) return PlaceType.CITY.getPlaceType();

            switch (origin) {
                case ORIGIN_NAVITIA_IO:
                    switch (type) {
                        case "stop_area":
                            return PlaceType.STOP.getPlaceType();
                        case "poi":
                            return PlaceType.SITE.getPlaceType();
                        case "administrative_region":
                            return PlaceType.CITY.getPlaceType();
                        case "address":
                        default:
                            return PlaceType.ADDRESS.getPlaceType();
                    }
                case ORIGIN_VIANAVIGO:
                case ORIGIN_VIANAVIGO2:
                    return type;
                default:
                    return PlaceType.ADDRESS.getPlaceType();
            }
        } else return PlaceType.ADDRESS.getPlaceType();
    }
}
