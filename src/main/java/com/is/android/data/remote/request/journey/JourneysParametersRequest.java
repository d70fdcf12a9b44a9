/*
 * Assembles the parameters of a journey search and serializes them to JSON through the JsonMapper
 * mapper. Callers chain the public Builder, often starting with tripParameter to copy origin,
 * destination, times and options from a TripParameter. They then add via points, evicted lines or
 * points, modes and per-mode option objects, each made by its own private nested builder, and
 * build copies every field into the request. Dates become minute-precision UTC strings, and the
 * class-level NON_EMPTY rule leaves out null or empty fields. valid reports whether both endpoints
 * carry an id, and toJson produces the body.
 */
package com.is.android.data.remote.request.journey;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.annotations.Expose;
import com.calberio.data.transport.Modes;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.ridesharing.RideSharingMatchingDates;
import com.is.android.domain.ridesharing.RideSharingSearchMode;
import com.is.android.domain.trip.TripParameter;
import com.is.android.tools.Tools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Jackson skips null values, empty strings and empty collections here. So a missing date
 * (formatted as an empty string) or a via list that was never created is absent from the JSON
 * rather than sent empty.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class JourneysParametersRequest {
    // Marks algorithm names: DEFAULT_ALGO, CSA_ALGO or RAPTOR_ALGO
    @Retention(RetentionPolicy.SOURCE)
    public @interface ISAlgorithms {
    }

    public static final String DEFAULT_ALGO = "";
    public static final String CSA_ALGO = "CSA";
    public static final String RAPTOR_ALGO = "RAPTOR";


    /**
     * Minute precision with a literal Z suffix; the Z is accurate only because getIso8601Sdf fixes
     * the formatter to UTC. A moment at 14:05:59 UTC prints its time part as T14:05Z, with the
     * seconds simply dropped.
     */
    public static final String DEFAULT_DATE_FORMAT_JOURNEY_ISO_8601 = "yyyy-MM-dd'T'HH:mm'Z'";

    @Expose
    private JourneyFromTo from;
    @Expose
    private JourneyFromTo to;
    @Expose
    private ArrayList<JourneyFromTo> via;
    @Expose
    private ArrayList<EvictLine> evictLines;
    @Expose
    private ArrayList<JourneyFromTo> evictPoints;
    /**
     * Set either by departureDate from a Date or by departureDateTime from a raw string; whichever
     * Builder call runs last wins.
     */
    @Expose
    private String departureDateTime;
    @Expose
    private String arrivalDateTime;
    /**
     * Holds the string form of each Modes value, not the enum itself. The Builder creates this
     * list in its constructor, so it is never null in a built request.
     */
    @Expose
    private List<String> modes;
    @Expose
    private String language;
    /**
     * Boxed so that an unset limit stays null and is left out of the JSON, whereas the boolean
     * flags below always hold true or false.
     */
    @Expose
    private Integer maxResults;
    @Expose
    private String criterion;
    @Expose
    private boolean displayFacilities;
    @Expose
    private boolean accessible;

    @Expose
    private WalkParameters walk;
    @Expose
    private BikeParameters bike;
    private CarParameters car;
    private CarRentalParameters carRental;
    private ParkParameters park;
    private RidesharingParameters ridesharing;
    @Expose
    private Debug debug;
    private String algorithmName;


    /**
     * Fields are copied by reference, so via, evictLines, evictPoints and modes are the very lists
     * the Builder holds. Calling its adders again after build also changes a request that was
     * already built.
     */
    public JourneysParametersRequest(Builder builder) {
        this.from = builder.from;
        this.to = builder.to;
        this.via = builder.via;
        this.evictLines = builder.evictLines;
        this.evictPoints = builder.evictPoints;
        this.departureDateTime = builder.departureDateTime;
        this.arrivalDateTime = builder.arrivalDateTime;
        this.modes = builder.modes;
        this.language = builder.language;
        this.maxResults = builder.maxResults;
        this.criterion = builder.criterion;
        this.displayFacilities = builder.displayFacilities;
        this.accessible = builder.accessible;
        this.walk = builder.walk;
        this.bike = builder.bike;
        this.car = builder.car;
        this.carRental = builder.carRental;
        this.park = builder.park;
        this.ridesharing = builder.ridesharing;
        this.debug = builder.debug;
        this.algorithmName = builder.algorithmName;
    }

    /**
     * Checks only that both endpoints exist and have an id that TextUtils.isEmpty treats as
     * non-empty, so from("") or a null id gives false. Times, modes and options are not checked,
     * and build never calls this.
     */
    public boolean valid() {
        return from != null && !TextUtils.isEmpty(from.id) &&
                to != null && !TextUtils.isEmpty(to.id);
    }

    /**
     * Serializes the whole request with the JsonMapper mapper, so the class-level NON_EMPTY rule
     * and the per-field NON_NULL rules decide which keys appear.
     */
    public String toJson() {
        String result = "";
        try {
            result = JsonMapper.INSTANCE.mapper().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // serialization failure yields an empty string
        }
        return result;
    }

    /**
     * A new formatter is made on every call because SimpleDateFormat keeps mutable state and
     * cannot be shared between threads. The UTC zone matches the Z the pattern writes.
     */
    private static SimpleDateFormat getIso8601Sdf() {
        SimpleDateFormat simpleDate = new SimpleDateFormat(DEFAULT_DATE_FORMAT_JOURNEY_ISO_8601, Locale.FRENCH);
        simpleDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDate;
    }

    private static String formatDateIso8601(Date date) {
        // A null date becomes an empty string, which NON_EMPTY then omits. This lets tripParameter
        // pass an unset departure or arrival time without error.
        if (date == null) {
            return "";
        }
        return getIso8601Sdf().format(date);
    }

    /**
     * Refers to a place or stop by id alone. The same shape serves for the endpoints, via points,
     * evicted points, bike-sharing stations and the park.
     */
    public static class JourneyFromTo {
        private String id;

        public JourneyFromTo(String id) {
            this.id = id;
        }
    }


    /**
     * Evicted-line entry, made by Builder.evictLine from a Line's id, short name and mode.
     */
    public static class EvictLine {
        private String id;
        private String sName;
        private String mode;

        public EvictLine(String id, String sName, String mode) {
            this.id = id;
            this.sName = sName;
            this.mode = mode;
        }
    }

    /**
     * Private, so only code in this class can create one; tripParameter does so with the walk
     * speed from the TripParameter.
     */
    private static class WalkParameters {
        private int speed;

        public WalkParameters(Builder builder) {
            this.speed = builder.speed;
        }

        private static class Builder {
            private int speed;

            public WalkParameters.Builder speed(int speed) {
                this.speed = speed;
                return this;
            }

            public WalkParameters build() {
                return new WalkParameters(this);
            }
        }

    }

    private static class BikeParameters {
        private int speed;
        /**
         * NON_NULL drops a station that was never set, so a bike block made by tripParameter
         * carries only the speed.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private JourneyFromTo fromBikeSharingStation;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private JourneyFromTo toBikeSharingStation;

        public BikeParameters(Builder builder) {
            this.fromBikeSharingStation = builder.fromBikeSharingStation;
            this.toBikeSharingStation = builder.toBikeSharingStation;
            this.speed = builder.speed;
        }

        private static class Builder {
            private int speed;
            private JourneyFromTo fromBikeSharingStation;
            private JourneyFromTo toBikeSharingStation;

            public BikeParameters.Builder speed(int speed) {
                this.speed = speed;
                return this;
            }

            public BikeParameters.Builder fromBikeSharingStation(JourneyFromTo fromBikeSharingStation) {
                this.fromBikeSharingStation = fromBikeSharingStation;
                return this;
            }

            public BikeParameters.Builder toBikeSharingStation(JourneyFromTo toBikeSharingStation) {
                this.toBikeSharingStation = toBikeSharingStation;
                return this;
            }

            public BikeParameters build() {
                return new BikeParameters(this);
            }
        }
    }

    /**
     * The constructor is private, so the nested Builder is the only way to make one; any flag left
     * unset stays false.
     */
    private static class CarParameters {
        private boolean enableRoadTraffic;
        private boolean avoidTolls;
        private boolean getTollCost;
        private boolean getRoadSegments;

        private CarParameters(Builder builder) {
            this.enableRoadTraffic = builder.enableRoadTraffic;
            this.avoidTolls = builder.avoidTolls;
            this.getTollCost = builder.getTollCost;
            this.getRoadSegments = builder.getRoadSegments;
        }

        private static class Builder {
            private boolean enableRoadTraffic;
            private boolean avoidTolls;
            private boolean getTollCost;
            private boolean getRoadSegments;

            public CarParameters.Builder enableRoadTraffic(boolean enableRoadTraffic) {
                this.enableRoadTraffic = enableRoadTraffic;
                return this;
            }

            public CarParameters.Builder avoidTolls(boolean avoidTolls) {
                this.avoidTolls = avoidTolls;
                return this;
            }

            public CarParameters.Builder getTollCost(boolean getTollCost) {
                this.getTollCost = getTollCost;
                return this;
            }

            public CarParameters.Builder getRoadSegments(boolean getRoadSegments) {
                this.getRoadSegments = getRoadSegments;
                return this;
            }

            public CarParameters build() {
                return new CarParameters(this);
            }
        }
    }

    private static class CarRentalParameters {
        private int distance;
        private String vehicle;
        private String category;
        /**
         * Return times are stored as the given strings and are not run through formatDateIso8601
         * like the main dates.
         */
        private String returnDepartureDateTime;
        private String returnArrivalDateTime;

        public CarRentalParameters(Builder builder) {
            this.distance = builder.distance;
            this.vehicle = builder.vehicle;
            this.category = builder.category;
            this.returnDepartureDateTime = builder.returnDepartureDateTime;
            this.returnArrivalDateTime = builder.returnArrivalDateTime;
        }

        private static class Builder {
            private int distance;
            private String vehicle;
            private String category;
            private String returnDepartureDateTime;
            private String returnArrivalDateTime;

            public CarRentalParameters.Builder distance(int distance) {
                this.distance = distance;
                return this;
            }

            public CarRentalParameters.Builder vehicle(String vehicle) {
                this.vehicle = vehicle;
                return this;
            }

            public CarRentalParameters.Builder category(String category) {
                this.category = category;
                return this;
            }

            public CarRentalParameters.Builder returnDepartureDateTime(String returnDepartureDateTime) {
                this.returnDepartureDateTime = returnDepartureDateTime;
                return this;
            }

            public CarRentalParameters.Builder returnArrivalDateTime(String returnArrivalDateTime) {
                this.returnArrivalDateTime = returnArrivalDateTime;
                return this;
            }

            public CarRentalParameters build() {
                return new CarRentalParameters(this);
            }
        }
    }

    /**
     * Made either directly or by Builder.park(JourneyFromTo), which sets only the park and leaves
     * leaveCarAtPark false.
     */
    private static class ParkParameters {
        private boolean leaveCarAtPark;
        private JourneyFromTo park;

        public ParkParameters(Builder builder) {
            this.leaveCarAtPark = builder.leaveCarAtPark;
            this.park = builder.park;
        }

        private static class Builder {
            private boolean leaveCarAtPark;
            private JourneyFromTo park;

            public ParkParameters.Builder leaveCarAtPark(boolean leaveCarAtPark) {
                this.leaveCarAtPark = leaveCarAtPark;
                return this;
            }

            public ParkParameters.Builder park(JourneyFromTo park) {
                this.park = park;
                return this;
            }

            public ParkParameters build() {
                return new ParkParameters(this);
            }
        }
    }

    private static class RidesharingParameters {
        private String searchMode;
        private String type;
        /**
         * NON_NULL leaves matchingDates out when the caller passes null to Builder.ridesharing.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private RideSharingMatchingDates matchingDates;

        public RidesharingParameters(Builder builder) {
            this.searchMode = builder.searchMode;
            this.type = builder.type;
            this.matchingDates = builder.matchingDates;
        }

        private static class Builder {
            private String searchMode;
            private String type;
            private RideSharingMatchingDates matchingDates;

            public Builder searchMode(String searchMode) {
                this.searchMode = searchMode;
                return this;
            }

            public Builder matchingDates(RideSharingMatchingDates matchingDates) {
                this.matchingDates = matchingDates;
                return this;
            }

            public Builder type(String type) {
                this.type = type;
                return this;
            }

            public JourneysParametersRequest.RidesharingParameters build() {
                return new RidesharingParameters(this);
            }
        }
    }

    /**
     * Builder.debug(TripParameter) sets only multimodal, so on that path enabled stays false and
     * every penalty and the threshold stay 0.
     */
    private static class Debug {
        private boolean enabled;
        private int penaltyWait;
        private int penaltyChange;
        private int penaltyWalk;
        private int penaltyWalkTime;
        private int matchingThreshold;
        private boolean multimodal;

        public Debug(Builder builder) {
            this.enabled = builder.enabled;
            this.penaltyWait = builder.penaltyWait;
            this.penaltyChange = builder.penaltyChange;
            this.penaltyWalk = builder.penaltyWalk;
            this.penaltyWalkTime = builder.penaltyWalkTime;
            this.matchingThreshold = builder.matchingThreshold;
            this.multimodal = builder.multimodal;
        }

        private static class Builder {
            private boolean enabled;
            private int penaltyWait;
            private int penaltyChange;
            private int penaltyWalk;
            private int penaltyWalkTime;
            private int matchingThreshold;
            private boolean multimodal;

            public Builder enabled(boolean enabled) {
                this.enabled = enabled;
                return this;
            }

            public Builder penaltyWait(int penaltyWait) {
                this.penaltyWait = penaltyWait;
                return this;
            }

            public Builder penaltyChange(int penaltyChange) {
                this.penaltyChange = penaltyChange;
                return this;
            }

            public Builder penaltyWalk(int penaltyWalk) {
                this.penaltyWalk = penaltyWalk;
                return this;
            }

            public Builder penaltyWalkTime(int penaltyWalkTime) {
                this.penaltyWalkTime = penaltyWalkTime;
                return this;
            }

            public Builder matchingThreshold(int matchingThreshold) {
                this.matchingThreshold = matchingThreshold;
                return this;
            }

            public Builder multimodal(boolean multimodal) {
                this.multimodal = multimodal;
                return this;
            }

            public JourneysParametersRequest.Debug build() {
                return new Debug(this);
            }
        }
    }

    /**
     * Holds the values that build copies into the request, and every call returns this so calls
     * chain. A repeated call to a plain setter replaces the earlier value, while via, evictLine,
     * evictPoint, mode and modes append.
     */
    public static class Builder {
        private JourneyFromTo from;
        private JourneyFromTo to;
        private ArrayList<JourneyFromTo> via;
        private ArrayList<EvictLine> evictLines;
        private ArrayList<JourneyFromTo> evictPoints;
        private String departureDateTime;
        private String arrivalDateTime;
        private List<String> modes;
        private String language;
        private Integer maxResults;
        private String criterion;
        private boolean displayFacilities;
        private boolean accessible;
        private WalkParameters walk;
        private BikeParameters bike;
        private CarParameters car;
        private CarRentalParameters carRental;
        private ParkParameters park;
        private RidesharingParameters ridesharing;
        private Debug debug;
        private String algorithmName;

        public Builder() {
            // modes is created up front so that mode and modes can append without a null check.
            // via and the evict lists are created on first use and stay null otherwise.
            modes = new ArrayList<>();
        }

        /**
         * Overwrites from, to, both times, language, displayFacilities, debug, accessible,
         * criterion, walk and bike. Call it before any of those setters whose values should be
         * kept. Every option getter used here must return non-null, since getValue is called on
         * each.
         */
        public Builder tripParameter(TripParameter tripParameter) {
            from(Tools.getIdPlaceForWS(tripParameter.getFrom()));
            to(Tools.getIdPlaceForWS(tripParameter.getTo()));
            departureDate(tripParameter.getDepartureTime());
            arrivalDate(tripParameter.getArrivalTime());
            // The default locale supplies a lowercase language code such as "fr" or "en".
            language(Locale.getDefault().getLanguage());
            displayFacilities(true);
            debug(tripParameter);
            //Option
            accessible(tripParameter.getOptionWheelchairBoarding().getValue());
            criterion(tripParameter.getCriteria());
            // Fresh speed-only WalkParameters and BikeParameters replace any set earlier, so
            // bike-sharing stations given before this call are lost.
            walk(new WalkParameters.Builder().speed(tripParameter.getOptionWalkSpeed().getValue()).build());
            bike(new BikeParameters.Builder().speed(tripParameter.getOptionBikeSpeed().getValue()).build());
            return this;
        }

        public Builder from(JourneyFromTo from) {
            this.from = from;
            return this;
        }

        public Builder from(String from) {
            this.from = new JourneyFromTo(from);
            return this;
        }

        public Builder to(JourneyFromTo to) {
            this.to = to;
            return this;
        }

        public Builder to(String to) {
            this.to = new JourneyFromTo(to);
            return this;
        }

        /**
         * Appends in call order and keeps duplicates; the list exists only after the first via
         * point is added.
         */
        public Builder via(JourneyFromTo via) {
            if (this.via == null) {
                this.via = new ArrayList<>();
            }
            this.via.add(via);
            return this;
        }

        public Builder via(String via) {
            // Wraps the id and delegates to the JourneyFromTo overload, so the same lazy list
            // creation applies.
            return via(new JourneyFromTo(via));
        }

        /**
         * Copies the id, short name and mode out of the Line at call time; a null line fails here
         * with a NullPointerException.
         */
        public Builder evictLine(Line line) {
            if (this.evictLines == null) {
                this.evictLines = new ArrayList<>();
            }
            this.evictLines.add(new EvictLine(line.getId(), line.getSname(), line.getMode()));
            return this;
        }

        /**
         * Each evicted point is wrapped as an id-only JourneyFromTo, kept in call order with
         * duplicates allowed.
         */
        public Builder evictPoint(String id) {
            if (this.evictPoints == null) {
                this.evictPoints = new ArrayList<>();
            }
            this.evictPoints.add(new JourneyFromTo(id));
            return this;
        }

        /**
         * Formats the Date through formatDateIso8601, so null leaves an empty string;
         * departureDateTime below stores the caller's string untouched.
         */
        public Builder departureDate(Date departureDate) {
            this.departureDateTime = formatDateIso8601(departureDate);
            return this;
        }

        public Builder departureDateTime(String departureDateTime) {
            this.departureDateTime = departureDateTime;
            return this;
        }

        public Builder arrivalDate(Date arrivalDate) {
            this.arrivalDateTime = formatDateIso8601(arrivalDate);
            return this;
        }

        public Builder arrivalDateTime(String arrivalDateTime) {
            this.arrivalDateTime = arrivalDateTime;
            return this;
        }

        /**
         * Stores mode.getMode(); a mode given twice is added twice, not merged.
         */
        public Builder mode(Modes mode) {
            this.modes.add(mode.getMode());
            return this;
        }

        /**
         * A null list adds nothing. Each element must be non-null, since getMode is called on it.
         */
        public Builder modes(List<Modes> modes) {
            if (modes != null) {
                for (Modes mode : modes) {
                    this.modes.add(mode.getMode());
                }
            }
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        public Builder maxResults(Integer maxResults) {
            this.maxResults = maxResults;
            return this;
        }

        public Builder criterion(String criterion) {
            this.criterion = criterion;
            return this;
        }

        public Builder displayFacilities(boolean displayFacilities) {
            this.displayFacilities = displayFacilities;
            return this;
        }

        public Builder accessible(boolean accessible) {
            this.accessible = accessible;
            return this;
        }

        public Builder walk(WalkParameters walk) {
            this.walk = walk;
            return this;
        }

        public Builder bike(BikeParameters bike) {
            this.bike = bike;
            return this;
        }

        /**
         * Replaces any bike block set earlier, including the one from tripParameter, with one
         * holding this speed and the two stations.
         */
        public Builder bike(int bikeSpeed, JourneyFromTo fromBikeSharingStation, JourneyFromTo toBikeSharingStation) {
            BikeParameters.Builder builder = new BikeParameters.Builder();
            builder.speed(bikeSpeed);
            builder.fromBikeSharingStation(fromBikeSharingStation);
            builder.toBikeSharingStation(toBikeSharingStation);
            this.bike = builder.build();
            return this;
        }

        public Builder car(CarParameters car) {
            this.car = car;
            return this;
        }

        public Builder carRental(CarRentalParameters carRental) {
            this.carRental = carRental;
            return this;
        }

        public Builder park(JourneyFromTo park) {
            ParkParameters.Builder builder = new ParkParameters.Builder();
            builder.park(park);
            this.park = builder.build();
            return this;
        }

        public Builder park(ParkParameters park) {
            this.park = park;
            return this;
        }

        /**
         * searchMode is sent as its toString value and must be non-null. matchingDates may be
         * null, in which case it is omitted.
         */
        public Builder ridesharing(String type, RideSharingMatchingDates matchingDates, RideSharingSearchMode searchMode) {
            RidesharingParameters.Builder builder = new RidesharingParameters.Builder();
            builder.type(type);
            builder.matchingDates(matchingDates);
            builder.searchMode(searchMode.toString());
            this.ridesharing = builder.build();
            return this;
        }

        public Builder debug(Debug debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Replaces any earlier Debug with one that carries only the TripParameter's multimodal
         * flag.
         */
        public Builder debug(TripParameter tripParameter) {
            Debug.Builder builder = new Debug.Builder();
            builder.multimodal(tripParameter.isMultimodalSearch());
            this.debug = builder.build();
            return this;
        }

        public Builder algorithmName(String algorithmName) {
            this.algorithmName = algorithmName;
            return this;
        }

        /**
         * Performs no checks of its own; valid is the separate test for the endpoints.
         */
        public JourneysParametersRequest build() {
            return new JourneysParametersRequest(this);
        }
    }
}
