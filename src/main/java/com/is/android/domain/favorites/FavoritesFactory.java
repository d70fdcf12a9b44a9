/*
 * Converts between the app's network and place models and the models used to store favourites, in
 * both directions, using only static methods and no shared state. Lines become ISLine objects,
 * with their mode, mobility facilities and subnetwork, and come back as Line through
 * favoriteLineToLine or toLine. Stop points and stop areas become their IS counterparts, and each
 * nested line is converted with the same line code. A stored favourite place becomes a POI whose
 * Place subtype is picked by the favourite type's ordinal plus one. Smaller helpers map icons to
 * drawables, type strings to FavoriteType, and mode lists between the transport Modes enum and
 * ISMode.
 */
package com.is.android.domain.favorites;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.favorites.place.datasource.FavoriteDestination;
import com.is.android.domain.network.SubNetwork;
import com.is.android.domain.network.location.Destination;
import com.is.android.domain.network.location.Flight;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.SearchPlace;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.domain.network.location.carsharingstation.CarSharingStation;
import com.is.android.domain.network.location.event.Event;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.line.LineMap;
import com.is.android.domain.network.location.line.LineMobilityfacility;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.network.location.parks.ParkAndRide;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.poi.POI;
import com.is.android.domain.poi.POI.POIMode;
import com.is.android.domain.ridesharing.RideSharingPark;
import com.is.android.favorites.domain.ISDestination;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.domain.ISLineMap;
import com.is.android.favorites.domain.ISLineMobilityFacilities;
import com.is.android.favorites.domain.ISMode;
import com.is.android.favorites.domain.ISStopArea;
import com.is.android.favorites.domain.ISStopPoint;
import com.is.android.favorites.domain.ISSubNetwork;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;
import com.is.android.favorites.repository.local.domain.IFavoriteLine;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.tools.date.DateTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Holds static conversion helpers only; the private constructor keeps it from being instantiated.
 */
public class FavoritesFactory {

    private FavoritesFactory() {
        //private constructor
    }

    /**
     * Copies a network Line into an ISLine field by field. The mode string goes through
     * getLineMode, so an unrecognised value becomes UNKNOWN instead of throwing. Mobility
     * facilities always get an object, using NO_INFO where data is missing. The subnetwork stays
     * null when the line has none.
     */
    public static ISLine getISLine(Line line) {
        ISLine iSLine = new ISLine();
        iSLine.setId(line.getId());
        iSLine.setlName(line.getLname());
        iSLine.setsName(line.getSname());
        iSLine.setColor(line.getColoururl());
        iSLine.setTextColor(line.getTextcoloururl());
        iSLine.setMode(getLineMode(line.getMode()));
        iSLine.setMobilityFacilities(FavoritesFactory.getISLineMobilityFacilities(line.getMobilityfacility()));
        iSLine.setFavoriteModes(line.getFavoriteModes());
        iSLine.setOperatorId(line.getOperatorid());
        iSLine.setTtsName(line.getTtsName());
        iSLine.setSubNetwork(toISSubnetwork(line.getSubNetwork()));
        iSLine.setScheduleSearchMode(line.getSchedulesearchmode());

        return iSLine;
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for a name that is not an ISMode constant, and
     * that case is mapped to UNKNOWN. A null mode makes valueOf throw NullPointerException, which
     * is not caught here, so callers must pass a non-null mode.
     */
    private static ISMode getLineMode(String mode) {
        try {
            return ISMode.valueOf(mode);
        } catch (IllegalArgumentException illegalArgumentException) {
            return ISMode.UNKNOWN;
        }

    }

    /**
     * When the whole facility object is null, all three availabilities become NO_INFO. Audio and
     * visual come from boolean flags, so with data present they can only be AVAILABLE or
     * NOT_AVAILABLE. Wheelchair access is a string matched by constant name.
     */
    private static ISLineMobilityFacilities getISLineMobilityFacilities(LineMobilityfacility lineMobilityfacility) {
        ISLineMobilityFacilities lineMobilityFacilities = new ISLineMobilityFacilities();

        if (lineMobilityfacility != null) {
            lineMobilityFacilities.setAudio(lineMobilityfacility.hasAudioInformation() ? ISLineMobilityFacilities.FacilityAvailability.AVAILABLE : ISLineMobilityFacilities.FacilityAvailability.NOT_AVAILABLE);
            lineMobilityFacilities.setVisual(lineMobilityfacility.hasVisualInformation() ? ISLineMobilityFacilities.FacilityAvailability.AVAILABLE : ISLineMobilityFacilities.FacilityAvailability.NOT_AVAILABLE);
            // A non-null wheelchair string must equal a FacilityAvailability name exactly, e.g.
            // "AVAILABLE" gives AVAILABLE; any other text makes valueOf throw
            // IllegalArgumentException. Only a null string falls back to NO_INFO.
            if (lineMobilityfacility.getSuitableforwheelchairs() != null) {
                lineMobilityFacilities.setWheelchairs(ISLineMobilityFacilities.FacilityAvailability.valueOf(lineMobilityfacility.getSuitableforwheelchairs()));
            } else {
                lineMobilityFacilities.setWheelchairs(ISLineMobilityFacilities.FacilityAvailability.NO_INFO);
            }
        } else {
            lineMobilityFacilities.setAudio(ISLineMobilityFacilities.FacilityAvailability.NO_INFO);
            lineMobilityFacilities.setVisual(ISLineMobilityFacilities.FacilityAvailability.NO_INFO);
            lineMobilityFacilities.setWheelchairs(ISLineMobilityFacilities.FacilityAvailability.NO_INFO);
        }
        return lineMobilityFacilities;
    }

    /**
     * A null subnetwork gives null, so callers such as toLine must null-check it. Only the id and
     * name are carried over.
     */
    private static ISSubNetwork toISSubnetwork(SubNetwork subnetwork) {
        if (subnetwork == null) return null;

        ISSubNetwork iSSubNetwork = new ISSubNetwork();
        iSSubNetwork.setId(subnetwork.getId());
        iSSubNetwork.setName(subnetwork.getName());

        return iSSubNetwork;
    }

    /**
     * Maps a stored place icon to its drawable resource; every icon not listed shows the star
     * drawable. Switching on a null enum throws NullPointerException.
     */
    @DrawableRes
    public static int getDisplayIcon(FavoritePlace.Icon icon) {
        switch (icon) {
            case HOME:
                return R.drawable.ic_fav_home;
            case WORK:
                return R.drawable.ic_fav_work;
            case AIRPORT:
                return R.drawable.ic_fav_airport;
            case SHOP:
                return R.drawable.ic_fav_shop;
            case TRAIN:
                return R.drawable.ic_fav_train;
            case SCHOOL:
                return R.drawable.ic_fav_school;
            case UNIVERSITY:
                return R.drawable.ic_fav_university;
            case SPORT:
                return R.drawable.ic_fav_sport;
            case PARKANDRIDE:
                return R.drawable.ic_fav_pr;
            default:
                return R.drawable.ic_fav_star;
        }
    }

    /**
     * A narrower variant of getDisplayIcon: only HOME and WORK keep their own drawables, and every
     * other icon, including AIRPORT or SCHOOL, gets the star.
     */
    @DrawableRes
    public static int getHomeDisplayIcon(FavoritePlace.Icon icon) {
        switch (icon) {
            case HOME:
                return R.drawable.ic_fav_home;
            case WORK:
                return R.drawable.ic_fav_work;

            default:
                return R.drawable.ic_fav_star;
        }
    }

    /**
     * When the stored data is already a Line, that same instance is returned without copying.
     * Otherwise the data is cast to ISLine, so any other type throws ClassCastException. The field
     * copy matches toLine, and operatorname receives the operator id value.
     */
    public static Line favoriteLineToLine(IFavoriteLine favoriteLine) {
        if (favoriteLine.getData() instanceof Line) {
            return (Line) favoriteLine.getData();
        }
        final ISLine iSLine = (ISLine) favoriteLine.getData();
        Line line = new Line();

        line.setId(iSLine.getId());
        line.setOperatorid(iSLine.getOperatorId());
        line.setTextcolor(iSLine.getTextColor());
        line.setColor(iSLine.getColor());
        line.setTtsName(iSLine.getTtsName());
        line.setSname(iSLine.getsName());
        line.setLname(iSLine.getlName());
        line.setFavoriteModes(iSLine.getFavoriteModes());
        line.setSchedulesearchmode(iSLine.getScheduleSearchMode());
        // getMode() must be non-null here or name() throws; getISLine always sets a mode, falling
        // back to UNKNOWN.
        line.setMode(iSLine.getMode().name());
        line.setDestinations(toDestinationsList(iSLine.getDestinations()));
        line.setMaps(toLineMapsList(iSLine.getMaps()));
        // With no subnetwork, subnetworkname is left at whatever Line holds by default.
        if (iSLine.getSubNetwork() != null) {
            line.setSubnetworkname(iSLine.getSubNetwork().getName());
        }
        line.setOperatorname(iSLine.getOperatorId());

        return line;
    }

    /**
     * Same conversion as the ISLine branch of favoriteLineToLine, but takes the ISLine directly
     * instead of unwrapping a favourite.
     */
    public static Line toLine(ISLine iSLine) {
        Line line = new Line();

        line.setId(iSLine.getId());
        line.setOperatorid(iSLine.getOperatorId());
        line.setTextcolor(iSLine.getTextColor());
        line.setColor(iSLine.getColor());
        line.setTtsName(iSLine.getTtsName());
        line.setSname(iSLine.getsName());
        line.setLname(iSLine.getlName());
        line.setFavoriteModes(iSLine.getFavoriteModes());
        line.setSchedulesearchmode(iSLine.getScheduleSearchMode());
        line.setMode(iSLine.getMode().name());
        line.setDestinations(toDestinationsList(iSLine.getDestinations()));
        line.setMaps(toLineMapsList(iSLine.getMaps()));
        if (iSLine.getSubNetwork() != null) {
            line.setSubnetworkname(iSLine.getSubNetwork().getName());
        }
        line.setOperatorid(iSLine.getOperatorId());
        line.setOperatorname(iSLine.getOperatorId());
        return line;
    }

    /**
     * Null or empty input returns Collections.emptyList(), which is immutable, so callers cannot
     * add to it. Each destination's display text fills both display and name.
     */
    private static List<Destination> toDestinationsList(List<ISDestination> lineDestinations) {
        if (lineDestinations == null || lineDestinations.isEmpty()) {
            return Collections.emptyList();
        }

        List<Destination> destinations = new ArrayList<>();
        for (ISDestination iSDestination : lineDestinations) {
            Destination destination = new Destination();
            destination.setDisplay(iSDestination.getDisplay());
            // The direction is stored as its enum position, e.g. the first declared direction
            // becomes 0, so reordering the direction enum changes the stored values.
            destination.setDir(iSDestination.getDirection().ordinal());
            destination.setName(iSDestination.getDisplay());
            destination.setId(iSDestination.getId());

            destinations.add(destination);
        }

        return destinations;
    }

    /**
     * Only the map URL is carried over; null or empty input gives the immutable empty list.
     */
    private static List<LineMap> toLineMapsList(List<ISLineMap> lineMaps) {
        if (lineMaps == null || lineMaps.isEmpty()) {
            return Collections.emptyList();
        }

        ArrayList<LineMap> linesMaps = new ArrayList<>();
        for (ISLineMap lineMap : lineMaps) {
            LineMap map = new LineMap();
            map.setUrl(lineMap.getUrl());
            linesMaps.add(map);
        }

        return linesMaps;
    }

    /**
     * Rebuilds a POI from a stored favourite place. It returns null only when an address or
     * my-position favourite has no id. If the stored data is null, the switch is skipped and the
     * POI is built around a null place.
     */
    @Nullable
    public static POI favoritePlaceToPoi(IFavoritePlace iFavoritePlace) {
        Place place = null;

        // The favourite type's ordinal is shifted by one so that it lines up with the POIMode
        // numbers used as case labels. Reordering FavoriteType constants would change which case a
        // stored favourite matches.
        final int ordinal = iFavoritePlace.getType().ordinal() + 1;

        if (iFavoritePlace.getData() != null) {

            // Data that is already a Place is wrapped directly. On this path the picto drawable is
            // not set.
            if (iFavoritePlace.getData() instanceof Place) {
                POI poi = new POI(ordinal, (Place) iFavoritePlace.getData());
                poi.setFavorite(true);
                return poi;
            }

            String id = iFavoritePlace.getId();
            String name = iFavoritePlace.getLabel();
            String address = iFavoritePlace.getAddressName();
            String type = iFavoritePlace.getType().name();
            // getPosition() must be non-null here, otherwise reading the coordinates throws
            // NullPointerException.
            Double latitude = iFavoritePlace.getPosition().getLatitude();
            Double longitude = iFavoritePlace.getPosition().getLongitude();
            String city = iFavoritePlace.getCity();
            String postCode = iFavoritePlace.getPostCode();
            List<String> modes = iFavoritePlace.getModes();

            switch (ordinal) {
                case POIMode.ADDRESS: // address
                case POIMode.MY_POSITION:
                    place = new Place();
                    // An address without an id is logged at wtf level and yields null, which is
                    // why the method is marked Nullable.
                    if (id == null) {
                        Timber.wtf("getFromIntent null from address\nname : " + name + " type" + type);
                        return null;
                    }
                    place.setId(id);
                    place.setLat(latitude);
                    place.setLon(longitude);
                    place.setName(name);
                    place.setAddress(address);
                    place.setCity(city);
                    place.setPostCode(postCode);
                    break;

                case POIMode.STOP_AREA: // stop area
                    // Prefers the stop area known to the stop area manager so the POI carries its
                    // full data. Only when that lookup returns null is a minimal StopArea built
                    // from the stored fields, without a post code.
                    place = Contents.get().getStopAreaManager().getStopArea(id);
                    if (place == null) {
                        place = new StopArea();
                        place.setId(id);
                        place.setName(name);
                        place.setAddress(address);
                        place.setLat(latitude);
                        place.setLon(longitude);
                        place.setCity(city);
                    }
                    break;
                case POIMode.BIKES: // bike sharing station
                    place = new BikeSharingStation();

                    place.setId(id);
                    place.setName(name);
                    place.setAddress(address);
                    place.setLat(latitude);
                    place.setLon(longitude);
                    place.setCity(city);
                    break;
                case POIMode.PARK_AND_RIDE: // park and ride
                    place = new ParkAndRide();

                    place.setId(id);
                    place.setName(name);
                    place.setAddress(address);
                    place.setLat(latitude);
                    place.setLon(longitude);
                    place.setCity(city);
                    break;
                case POIMode.PARKS: // park
                    place = new Park();

                    place.setId(id);
                    place.setName(name);
                    place.setAddress(address);
                    place.setLat(latitude);
                    place.setLon(longitude);
                    place.setCity(city);
                    break;
                case POIMode.CAR_SHARING: // car sharing station
                    place = new CarSharingStation();

                    place.setId(id);
                    place.setName(name);
                    place.setAddress(address);
                    place.setLat(latitude);
                    place.setLon(longitude);
                    place.setCity(city);
                    break;
                // A flight favourite copies none of the stored id, name or coordinates. Its
                // departure date is the current Date's toString(), and its departure time comes
                // from DateTools.getHours on the current date.
                case POIMode.FLIGHT: // flight
                    place = new Flight();
                    place.setIsFlight(true);
                    ((Flight) place).setDeparturedate(new Date().toString());
                    ((Flight) place).setDeparturetime(DateTools.getHours(new Date()));
                    break;

                // Returns early, so a search result POI is not marked as favourite and gets no
                // drawable, unlike the cases that break out. It is the only non-address case that
                // also copies the post code and modes.
                case POIMode.EXT: // search result, not flagged as favorite
                    place = new SearchPlace();

                    place.setId(id);
                    place.setName(name);
                    place.setAddress(address);
                    ((SearchPlace) place).setRestrictedName(name);
                    ((SearchPlace) place).setOriginExtId(id);
                    ((SearchPlace) place).setType(type);
                    place.setLat(latitude);
                    place.setLon(longitude);
                    place.setCity(city);
                    place.setPostCode(postCode);
                    ((SearchPlace) place).setModes(modes);

                    return new POI(ordinal, place);
                case POIMode.RIDE_SHARING_PARK: // ride sharing park
                    place = new RideSharingPark();

                    place.setId(id);
                    place.setName(name);
                    place.setAddress(address);
                    place.setLat(latitude);
                    place.setLon(longitude);
                    place.setCity(city);
                    break;
                case POIMode.EVENT: // event
                    place = new Event();

                    place.setId(id);
                    place.setName(name);
                    place.setAddress(address);
                    place.setLat(latitude);
                    place.setLon(longitude);
                    place.setCity(city);
                    break;
                // An ordinal matching no POIMode case leaves place null; a POI is still built
                // below around it.
                default:
                    break;

            }
        }

        // Shared tail for every case that breaks out of the switch and for null data: marks the
        // POI as a favourite and sets the drawable resolved from the stored picto.
        POI poi = new POI(ordinal, place);
        poi.setFavorite(true);
        poi.setDrawableIdRes(
                FavoriteDestination.getRealIconId(iFavoritePlace.getPicto()));
        return poi;
    }

    /**
     * Four type strings are translated, e.g. "DIRECT" gives LINE_STOPAREA_TO_STOPAREA. Any other
     * string must be an exact FavoriteType name, or valueOf throws IllegalArgumentException. A
     * null string makes the string switch throw NullPointerException.
     */
    public static FavoriteType getFavoriteType(String type) {
        switch (type) {
            case "LINETIME":
                return FavoriteType.LINE_STOPAREA;
            case "LINEDISPLAY":
                return FavoriteType.LINE_STOPAREA_DISPLAY;
            case "LINEDIRECTION":
                return FavoriteType.LINE_STOPAREA_DIRECTION;
            case "DIRECT":
                return FavoriteType.LINE_STOPAREA_TO_STOPAREA;
            default:
                return FavoriteType.valueOf(type);
        }
    }

    /**
     * Copies a stop area into an ISStopArea; the external id goes into ExtId1 and the modes are
     * the raw ones. Lines are converted one by one with getISLine only when the stop area has
     * lines; otherwise the lines field is left unset.
     */
    static ISStopArea getISStopArea(StopArea stopArea) {
        ISStopArea iSStopArea = new ISStopArea();
        iSStopArea.setId(stopArea.getId());
        iSStopArea.setName(stopArea.getName());
        iSStopArea.setExtId1(stopArea.getExtId());
        iSStopArea.setModes(stopArea.getRawModes());
        iSStopArea.setLat(stopArea.getLat());
        iSStopArea.setLon(stopArea.getLon());
        iSStopArea.setCity(stopArea.getCity());

        if (stopArea.hasLines()) {
            List<ISLine> lines = new ArrayList<>();
            for (Line line : stopArea.getLinesObject()) {
                lines.add(getISLine(line));
            }
            iSStopArea.setLines(lines);
        }

        return iSStopArea;
    }

    /**
     * Null in gives null out. When a parent stop area exists, its info window text becomes the
     * audio information and the stop area itself is converted along with its lines. City and
     * coordinates come from the stop point, not the parent.
     */
    static ISStopPoint getISStopPoint(StopPoint stopPoint) {
        if (stopPoint == null) return null;
        ISStopPoint iSStopPoint = new ISStopPoint();
        iSStopPoint.setId(stopPoint.getId());
        iSStopPoint.setName(stopPoint.getName());
        iSStopPoint.setExtId1(stopPoint.getExtId());
        iSStopPoint.setModes(stopPoint.getModes());

        if (stopPoint.getStoparea() != null) {
            iSStopPoint.setAudioInformation(stopPoint.getStoparea().getInfoWindowText());
            iSStopPoint.setStopArea(getISStopArea(stopPoint.getStoparea()));
        }
        iSStopPoint.setCity(stopPoint.getCity());
        iSStopPoint.setLat(stopPoint.getLat());
        iSStopPoint.setLon(stopPoint.getLon());
        iSStopPoint.setWheelchairBoarding(stopPoint.getWheelchairboarding());
        return iSStopPoint;
    }

    /**
     * Returns the first FavoriteType, in declaration order, whose name is in the line's favourite
     * modes, and LINE_STOPAREA when the modes are null or nothing matches. For example, modes
     * ["LINE_STOPAREA_DIRECTION"] give LINE_STOPAREA_DIRECTION unless the name of an
     * earlier-declared type is also present.
     */
    static FavoriteType getFavoriteType(Line line) {
        FavoriteType type = FavoriteType.LINE_STOPAREA;

        for (FavoriteType fType : FavoriteType.values()) {
            if (line.getFavoriteModes() != null && line.getFavoriteModes().contains(fType.name())) {
                type = fType;
                break;
            }
        }

        return type;
    }

    /**
     * Only BIKES is renamed, to BIKE; every other mode goes through its getMode() string, which
     * must equal an ISMode name or valueOf throws IllegalArgumentException. Null or empty input
     * gives an immutable empty list.
     */
    public static List<ISMode> toISModes(List<com.calberio.data.transport.Modes> modes) {
        if (modes == null || modes.isEmpty()) return Collections.emptyList();

        List<ISMode> iSModes = new ArrayList<>();

        for (com.calberio.data.transport.Modes mode : modes) {
            if (mode == com.calberio.data.transport.Modes.BIKES) {
                iSModes.add(ISMode.BIKE);
            } else {
                iSModes.add(ISMode.valueOf(mode.getMode()));
            }
        }
        return iSModes;
    }

    /**
     * Maps back by constant name, so each ISMode needs a Modes constant of the same name or
     * valueOf throws. For example, ISMode.BIKE looks up a Modes constant named BIKE, not BIKES.
     */
    public static List<com.calberio.data.transport.Modes> toModes(List<ISMode> modes) {
        if (modes == null || modes.isEmpty()) return Collections.emptyList();

        List<com.calberio.data.transport.Modes> modesList = new ArrayList<>();

        for (ISMode mode : modes) {
            modesList.add(com.calberio.data.transport.Modes.valueOf(mode.name()));
        }
        return modesList;
    }
}
