/*
 * Stand-in for the app's backend: journeys (POST /journeys and the GetJourneys* calls) between two
 * places along a line that joins their nearest stops, else on foot, or by bike or car in a
 * straight line; car-pool journeys with the drivers' ads (with public transport: also an ad for a
 * part of the way and a line for the rest), and for a multimodal search the same with the drivers'
 * rides (their user journeys); one journey again from its id; and the
 * Nornetor bike itineraries along the waypoints asked.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static backend.Backend.CORE;
import static backend.Backend.NORNETOR;
import static backend.CoreApi.arr;
import static backend.CoreApi.now;
import static backend.CoreApi.obj;
import static backend.Data.find;
import static backend.Data.list;
import static backend.Data.num;
import static backend.Data.str;

final class TripApi {

    private final Data data;
    private final Transit transit;
    private final CoreApi core;
    private final State state;

    TripApi(Backend b, Data data, Transit transit, State state, CoreApi core) {
        this.data = data;
        this.transit = transit;
        this.core = core;
        this.state = state;

        b.on("POST", CORE + "/journeys", r -> {
            JsonObject body = r.json().isJsonObject() ? r.json().getAsJsonObject() : new JsonObject();
            JsonObject from = body.has("from") ? body.getAsJsonObject("from") : null;
            JsonObject to = body.has("to") ? body.getAsJsonObject("to") : null;
            if (from == null || to == null || str(from, "id") == null || str(to, "id") == null) {
                throw new Backend.HttpError(400, "from and to are required");
            }
            List<String> modes = new ArrayList<>();
            if (body.has("modes")) {
                for (JsonElement m : body.getAsJsonArray("modes")) {
                    modes.add(m.getAsString());
                }
            }
            String departure = str(body, "departureDateTime");
            String arrival = str(body, "arrivalDateTime");
            int max = body.has("maxResults") ? body.get("maxResults").getAsInt() : 3;
            return journeys(str(from, "id"), str(to, "id"), modes, departure, arrival, max);
        });
        b.on("GET", CORE + "/GetJourneys.json", r -> journeys(r.q("from"), r.q("to"), CoreApi.ids(r.q("authorized_mode")),
                r.q("departure_date"), r.q("arrival_date"), r.qi("max_results", 3)));
        b.on("GET", CORE + "/GetJourneysCar.json", r -> journeys(r.q("from"), r.q("to"), Arrays.asList("CAR"), r.q("departure_date"), r.q("arrival_date"), 1));
        b.on("GET", CORE + "/journeys/{id}", r -> journeyById(r.g(0)));
        b.on("GET", CORE + "/GetJourney.json", r -> journeyById(r.q("id")));

        b.on("POST", NORNETOR, r -> itineraries(r.json()));
        b.on("GET", NORNETOR + "/{id}", r -> {
            JsonElement request;
            try {
                request = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(r.g(0)), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                throw Backend.notFound("itinerary " + r.g(0));
            }
            return itineraries(request);
        });
    }

    // region places

    /** A place of a request ("TYPE|id", "TYPE|lat,lon", "lat,lon", "FLIGHT|airportid|movementid" or a bare id) as a Place JSON. */
    JsonObject place(String ref) {
        if (ref == null || ref.isEmpty()) {
            throw new Backend.HttpError(400, "missing place");
        }
        String type = null;
        String id = ref;
        int bar = ref.indexOf('|');
        if (bar >= 0) {
            type = ref.substring(0, bar);
            id = ref.substring(bar + 1);
        }
        if (id.matches("\\s*-?\\d+(\\.\\d+)?\\s*[,;]\\s*-?\\d+(\\.\\d+)?\\s*")) {
            double[] p = AroundApi.latLon(id);
            return obj("type", "ADDRESS", "id", p[0] + "," + p[1], "name", p[0] + ", " + p[1], "lat", p[0], "lon", p[1]);
        }
        JsonObject sa = transit.stopArea(id);
        if (sa != null) {
            return obj("type", "STOPAREA", "id", id, "name", str(sa, "name"), "city", str(sa, "city"), "lat", num(sa, "lat"), "lon", num(sa, "lon"),
                    "stopareaid", id, "stopareaname", str(sa, "name"));
        }
        JsonObject sp = transit.stopPoint(id);
        if (sp != null) {
            sp.addProperty("type", "STOPPOINT");
            return sp;
        }
        for (String file : Arrays.asList("addresses", "pois", "parks", "parkandrides", "bikesharing", "carsharing", "ridesharingparks")) {
            JsonObject o = find(data.array(file), id);
            if (o != null) {
                return obj("type", type != null ? type : "ADDRESS", "id", id, "name", str(o, "name"), "city", str(o, "city"),
                        "lat", num(o, "lat"), "lon", num(o, "lon"));
            }
        }
        // a flight ("airportid|movementid") is at its airport
        for (JsonObject f : list(data.array("flights"))) {
            if (id.equals(str(f, "airportid") + "|" + str(f, "movementid"))) {
                JsonObject a = find(data.array("airports"), str(f, "airportid"));
                return obj("type", "FLIGHT", "id", id, "name", str(a, "name"), "city", str(a, "city"), "lat", num(a, "lat"), "lon", num(a, "lon"));
            }
        }
        throw Backend.notFound("place " + ref);
    }

    static String ref(JsonObject place) {
        return str(place, "type") + "|" + str(place, "id");
    }

    // endregion

    // region journeys

    JsonObject journeys(String fromRef, String toRef, List<String> modes, String departure, String arrival, int max) {
        JsonObject from = place(fromRef);
        JsonObject to = place(toRef);
        boolean arriveBy = departure == null && arrival != null;
        LocalDateTime when = Transit.parse(arriveBy ? arrival : departure, LocalDateTime.now());
        JsonArray journeys = new JsonArray();
        String kind = kind(modes);
        if (modes.contains("RIDESHARING") || modes.contains("RIDESHARINGAD")) {
            // ride-sharing: the drivers' ads (RIDESHARINGAD), or for a multimodal search (RIDESHARING)
            // the drivers' rides, whose user journeys its results read; those that go the way asked
            List<JsonObject> cars = modes.contains("RIDESHARINGAD") ? driversAds() : driversRides();
            for (JsonObject ad : goingTheWay(cars, from, to)) {
                JsonObject j = carPoolJourney(from, to, ad, when);
                if (j != null) {
                    journeys.add(j);
                }
            }
            if (modes.contains("RIDESHARING") || kind.equals("PT")) {
                // with public transport: also a driver's ad or ride for a part of the way, a line for the rest
                for (JsonObject ad : cars) {
                    for (boolean carFirst : new boolean[]{true, false}) {
                        JsonObject j = multimodalJourney(from, to, ad, when, carFirst);
                        if (j != null) {
                            journeys.add(j);
                        }
                    }
                }
            }
            return obj("timestamp", now(), "journeycount", journeys.size(), "errorcode", 0, "errors", new JsonArray(), "journeys", journeys);
        }
        if (kind.equals("PT")) {
            for (Plan p : ptPlans(from, to, when, arriveBy, Math.max(1, Math.min(max <= 0 ? 3 : max, 5)), modes)) {
                journeys.add(journey(p));
            }
        }
        if (journeys.size() == 0) {
            Plan p = new Plan(from, to, kind.equals("PT") ? "WALK" : kind, arriveBy ? null : when, arriveBy ? when : null);
            journeys.add(journey(p));
        }
        LocalDateTime first = Transit.parse(str(journeys.get(0).getAsJsonObject(), "realstartdatetime"), when);
        LocalDateTime last = Transit.parse(str(journeys.get(journeys.size() - 1).getAsJsonObject(), "arrivaldatetime"), when);
        return obj("timestamp", now(), "journeycount", journeys.size(), "errorcode", 0, "errors", new JsonArray(), "journeys", journeys,
                "previousArrivalDate", Transit.fmt(last.minusMinutes(1)), "nextStartDate", Transit.fmt(first.plusMinutes(1)));
    }

    /** PT, or the single mode asked: WALK, BIKE (own bike), BIKESHARING, else CAR. */
    static String kind(List<String> modes) {
        if (modes.isEmpty()) {
            return "PT";
        }
        for (String m : Arrays.asList("BUS", "TRAM", "METRO", "COACH", "TRAIN", "RAPIDTRANSIT", "FERRY")) {
            if (modes.contains(m)) {
                return "PT";
            }
        }
        for (String m : Arrays.asList("BIKESHARING", "BIKE", "CAR", "WALK")) {
            if (modes.contains(m)) {
                return m;
            }
        }
        // park, park-and-ride, taxi and ride-sharing trips are driven
        return "CAR";
    }

    /** What a journey is made of; enough to compute it again from its id. */
    static final class Plan {
        final JsonObject from;
        final JsonObject to;
        final String mode;
        final LocalDateTime departure;
        final LocalDateTime arrival;
        String tripId;
        int boardIndex;
        int alightIndex;

        Plan(JsonObject from, JsonObject to, String mode, LocalDateTime departure, LocalDateTime arrival) {
            this.from = from;
            this.to = to;
            this.mode = mode;
            this.departure = departure;
            this.arrival = arrival;
        }

        String id() {
            JsonObject o = obj("from", ref(from), "to", ref(to), "mode", mode, "dep", departure == null ? null : Transit.fmt(departure),
                    "arr", arrival == null ? null : Transit.fmt(arrival), "trip", tripId, "board", boardIndex, "alight", alightIndex);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    JsonObject journeyById(String id) {
        JsonObject o;
        try {
            o = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw Backend.notFound("journey " + id);
        }
        if (str(o, "ad") != null) {
            JsonObject ad;
            synchronized (state) {
                ad = state.ads.get(str(o, "ad"));
            }
            if (ad == null) {
                throw Backend.notFound("journey " + id);
            }
            ad = ad.deepCopy();
            JsonObject j = str(o, "pt") == null ? carPoolJourney(place(str(o, "from")), place(str(o, "to")), ad, Transit.parse(str(o, "when"), null))
                    : multimodalJourney(place(str(o, "from")), place(str(o, "to")), ad, Transit.parse(str(o, "when"), null), str(o, "pt").equals("after"));
            if (j == null) {
                throw Backend.notFound("journey " + id);
            }
            return j;
        }
        Plan p = new Plan(place(str(o, "from")), place(str(o, "to")), str(o, "mode"),
                str(o, "dep") == null ? null : Transit.parse(str(o, "dep"), null), str(o, "arr") == null ? null : Transit.parse(str(o, "arr"), null));
        p.tripId = str(o, "trip");
        p.boardIndex = o.get("board").getAsInt();
        p.alightIndex = o.get("alight").getAsInt();
        if (p.tripId != null && transit.trip(p.tripId) == null) {
            throw Backend.notFound("journey " + id);
        }
        return journey(p);
    }

    /** Journeys along a line (of the modes asked, if any) joining the stops nearest to both places, one per next trip. */
    List<Plan> ptPlans(JsonObject from, JsonObject to, LocalDateTime when, boolean arriveBy, int count, List<String> modes) {
        List<Plan> out = new ArrayList<>();
        JsonObject saFrom = transit.nearestStopArea(num(from, "lat"), num(from, "lon"));
        JsonObject saTo = transit.nearestStopArea(num(to, "lat"), num(to, "lon"));
        if (saFrom == null || saTo == null || saFrom == saTo) {
            return out;
        }
        double walkIn = Data.distance(from, saFrom);
        double walkOut = Data.distance(saTo, to);
        if (walkIn + walkOut >= Data.distance(from, to)) {
            return out;
        }
        List<Transit.Passage> candidates = new ArrayList<>();
        LocalDateTime start = arriveBy ? when.minusMinutes(120) : when.plusMinutes(Transit.walkMinutes(walkIn));
        for (JsonObject route : list(transit.routes)) {
            if (!modes.isEmpty() && !modes.contains(str(transit.line(str(route, "lineId")), "mode"))) {
                continue;
            }
            for (JsonObject d : list(route.getAsJsonArray("directions"))) {
                int i = core.indexIn(d, str(saFrom, "id"));
                int j = core.indexIn(d, str(saTo, "id"));
                if (i < 0 || j <= i) {
                    continue;
                }
                for (Transit.Passage p : transit.passages(Arrays.asList(Transit.stopIds(d).get(i)), str(route, "lineId"), str(d, "display"),
                        start, arriveBy ? 40 : count)) {
                    LocalDateTime arrivalAtStop = p.tripStart.plusMinutes(Transit.offset(d, j));
                    if (!arriveBy || !arrivalAtStop.plusMinutes(Transit.walkMinutes(walkOut)).isAfter(when)) {
                        candidates.add(new Transit.Passage(route, d, j, p.time, p.tripStart));
                    }
                }
            }
        }
        candidates.sort((a, b) -> arriveBy ? b.time.compareTo(a.time) : a.time.compareTo(b.time));
        for (Transit.Passage c : candidates) {
            if (out.size() >= count) {
                break;
            }
            Plan plan = new Plan(from, to, "PT", null, null);
            plan.tripId = c.tripId();
            plan.alightIndex = c.index;
            plan.boardIndex = core.indexIn(c.direction, str(saFrom, "id"));
            out.add(plan);
        }
        if (arriveBy) {
            java.util.Collections.reverse(out);
        }
        return out;
    }

    JsonObject journey(Plan plan) {
        JsonArray paths = new JsonArray();
        LocalDateTime start;
        LocalDateTime end;
        long walkDistance = 0;
        long walkTime = 0;
        int changes = 0;
        if (plan.tripId != null) {
            Transit.Passage trip = transit.trip(plan.tripId);
            List<String> ids = Transit.stopIds(trip.direction);
            JsonObject board = transit.stopPoint(ids.get(plan.boardIndex));
            JsonObject alight = transit.stopPoint(ids.get(plan.alightIndex));
            LocalDateTime dep = trip.tripStart.plusMinutes(Transit.offset(trip.direction, plan.boardIndex));
            LocalDateTime arr = trip.tripStart.plusMinutes(Transit.offset(trip.direction, plan.alightIndex));
            double in = Data.distance(plan.from, board);
            double out = Data.distance(alight, plan.to);
            start = dep.minusMinutes(Transit.walkMinutes(in));
            end = arr.plusMinutes(Transit.walkMinutes(out));
            paths.add(straightPath("WALK", plan.from, board, start, dep.minusMinutes(0), Transit.WALK_M_PER_MIN));
            paths.add(ptPath(trip, plan.boardIndex, plan.alightIndex, board, alight, dep, arr));
            paths.add(straightPath("WALK", alight, plan.to, arr, end, Transit.WALK_M_PER_MIN));
            walkDistance = Math.round(in + out);
            walkTime = (Transit.walkMinutes(in) + Transit.walkMinutes(out)) * 60L;
        } else {
            double speed = plan.mode.equals("CAR") ? 500 : plan.mode.startsWith("BIKE") ? Transit.BIKE_M_PER_MIN : Transit.WALK_M_PER_MIN;
            double dist = Data.distance(plan.from, plan.to);
            int minutes = Math.max(1, (int) Math.ceil(dist / speed));
            start = plan.departure != null ? plan.departure : plan.arrival.minusMinutes(minutes);
            end = start.plusMinutes(minutes);
            paths.add(straightPath(plan.mode, plan.from, plan.to, start, end, speed));
            if (plan.mode.equals("WALK")) {
                walkDistance = Math.round(dist);
                walkTime = minutes * 60L;
            }
        }
        long total = Duration.between(start, end).getSeconds();
        double dist = Data.distance(plan.from, plan.to);
        return obj("id", plan.id(), "paths", paths, "realstartdatetime", Transit.fmt(start), "arrivaldatetime", Transit.fmt(end),
                "totaltime", total, "totaltimemin", total, "totaltimemax", total, "totaltimewalker", walkTime,
                "totaldistancewalker", walkDistance, "co2", String.valueOf(plan.mode.equals("CAR") ? Math.round(dist * 0.2) : Math.round(dist * 0.01)),
                "carco2", String.valueOf(Math.round(dist * 0.2)), "origin", "INSTANT", "changescount", changes,
                "criterion", "FASTEST", "totalcost", 0, "journeyType", 0, "fareinformations", new JsonArray());
    }

    /**
     * The drivers' ads or rides that go the way asked: walking to their start and from their end
     * is shorter than the trip itself.
     */
    static List<JsonObject> goingTheWay(List<JsonObject> cars, JsonObject from, JsonObject to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ad : cars) {
            if (Data.distance(from, ad.getAsJsonObject("from")) + Data.distance(ad.getAsJsonObject("to"), to) < Data.distance(from, to)) {
                out.add(ad);
            }
        }
        return out;
    }

    /** Whether the car is a driver's ride (a user journey), not an ad. */
    static boolean isRide(JsonObject car) {
        return car.has("ridesharingtype");
    }

    /** The drivers' rides (their user journeys) neither cancelled nor completed. */
    List<JsonObject> driversRides() {
        List<JsonObject> out = new ArrayList<>();
        synchronized (state) {
            for (JsonObject uj : state.userJourneys.values()) {
                if ("DRIVER".equals(str(uj, "ridesharingtype")) && uj.get("status").getAsInt() != 3 && uj.get("completed").getAsInt() == 0) {
                    out.add(uj.deepCopy());
                }
            }
        }
        return out;
    }

    /** The enabled drivers' ads. */
    List<JsonObject> driversAds() {
        List<JsonObject> out = new ArrayList<>();
        synchronized (state) {
            for (JsonObject ad : state.ads.values()) {
                if ("DRIVER".equals(str(ad, "type")) && ad.get("disabled").getAsInt() == 0) {
                    out.add(ad.deepCopy());
                }
            }
        }
        return out;
    }

    /** The ad id of a car-pool journey id, else null. */
    static String adOfJourney(String id) {
        try {
            return str(JsonParser.parseString(new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8)).getAsJsonObject(), "ad");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Walk to the ad's start, ride with its driver at the ad's next departure from the time asked
     * (a regular ad: the next day of its week, at that day's hour; a driver's ride: its own
     * departure), walk from its end; null when the ad does not leave again.
     */
    JsonObject carPoolJourney(JsonObject from, JsonObject to, JsonObject ad, LocalDateTime when) {
        JsonObject pick = ad.getAsJsonObject("from");
        JsonObject drop = ad.getAsJsonObject("to");
        LocalDateTime dep = adDeparture(ad, when);
        if (dep == null) {
            return null;
        }
        LocalDateTime arr = dep.plusMinutes(carMinutes(pick, drop));
        LocalDateTime start = dep.minusMinutes(Transit.walkMinutes(Data.distance(from, pick)));
        LocalDateTime end = arr.plusMinutes(Transit.walkMinutes(Data.distance(drop, to)));
        JsonArray paths = arr(straightPath("WALK", from, pick, start, dep, Transit.WALK_M_PER_MIN), ride(ad, dep, arr),
                straightPath("WALK", drop, to, arr, end, Transit.WALK_M_PER_MIN));
        String id = Base64.getUrlEncoder().withoutPadding().encodeToString(obj("from", ref(from), "to", ref(to), isRide(ad) ? "ride" : "ad", str(ad, "id"),
                "when", Transit.fmt(when)).toString().getBytes(StandardCharsets.UTF_8));
        long walk = (Transit.walkMinutes(Data.distance(from, pick)) + Transit.walkMinutes(Data.distance(drop, to))) * 60L;
        return rideJourney(id, paths, start, end, walk, Math.round(Data.distance(from, pick) + Data.distance(drop, to)), ad, from, to);
    }

    /**
     * A driver's ad (or ride) for a part of the way and a line of the network for the rest: with carFirst,
     * walk to the ad's start, ride to its end, then the line from the stop nearest that end to the
     * destination; else the line from the origin to the stop nearest the ad's start, walk to it,
     * ride, and walk from its end. Null when the ad does not bring the passenger nearer, does not
     * leave in time, or no line serves the rest better than walking.
     */
    JsonObject multimodalJourney(JsonObject from, JsonObject to, JsonObject ad, LocalDateTime when, boolean carFirst) {
        JsonObject pick = ad.getAsJsonObject("from");
        JsonObject drop = ad.getAsJsonObject("to");
        double whole = Data.distance(from, to);
        if (Data.distance(from, pick) >= whole || Data.distance(drop, to) >= whole || Data.distance(pick, to) <= Data.distance(drop, to)) {
            return null;
        }
        JsonArray paths = new JsonArray();
        LocalDateTime start;
        LocalDateTime end;
        long walk;
        long walkDistance;
        if (carFirst) {
            LocalDateTime dep = adDeparture(ad, when.plusMinutes(Transit.walkMinutes(Data.distance(from, pick))));
            if (dep == null) {
                return null;
            }
            LocalDateTime arr = dep.plusMinutes(carMinutes(pick, drop));
            List<Plan> pt = ptPlans(drop, to, arr, false, 1, new ArrayList<>());
            if (pt.isEmpty()) {
                return null;
            }
            JsonObject line = journey(pt.get(0));
            start = dep.minusMinutes(Transit.walkMinutes(Data.distance(from, pick)));
            end = Transit.parse(str(line, "arrivaldatetime"), null);
            paths.add(straightPath("WALK", from, pick, start, dep, Transit.WALK_M_PER_MIN));
            paths.add(ride(ad, dep, arr));
            paths.addAll(line.getAsJsonArray("paths"));
            walk = Transit.walkMinutes(Data.distance(from, pick)) * 60L + line.get("totaltimewalker").getAsLong();
            walkDistance = Math.round(Data.distance(from, pick)) + line.get("totaldistancewalker").getAsLong();
        } else {
            List<Plan> pt = ptPlans(from, pick, when, false, 1, new ArrayList<>());
            if (pt.isEmpty()) {
                return null;
            }
            JsonObject line = journey(pt.get(0));
            LocalDateTime dep = adDeparture(ad, Transit.parse(str(line, "arrivaldatetime"), null));
            if (dep == null) {
                return null;
            }
            LocalDateTime arr = dep.plusMinutes(carMinutes(pick, drop));
            start = Transit.parse(str(line, "realstartdatetime"), null);
            end = arr.plusMinutes(Transit.walkMinutes(Data.distance(drop, to)));
            paths.addAll(line.getAsJsonArray("paths"));
            paths.add(ride(ad, dep, arr));
            paths.add(straightPath("WALK", drop, to, arr, end, Transit.WALK_M_PER_MIN));
            walk = line.get("totaltimewalker").getAsLong() + Transit.walkMinutes(Data.distance(drop, to)) * 60L;
            walkDistance = line.get("totaldistancewalker").getAsLong() + Math.round(Data.distance(drop, to));
        }
        String id = Base64.getUrlEncoder().withoutPadding().encodeToString(obj("from", ref(from), "to", ref(to), isRide(ad) ? "ride" : "ad", str(ad, "id"),
                "when", Transit.fmt(when), "pt", carFirst ? "after" : "before").toString().getBytes(StandardCharsets.UTF_8));
        return rideJourney(id, paths, start, end, walk, walkDistance, ad, from, to);
    }

    static int carMinutes(JsonObject a, JsonObject b) {
        return Math.max(1, (int) Math.ceil(Data.distance(a, b) / 500));
    }

    /**
     * The ad's next departure from the time asked (a regular ad: the next day of its week, at that
     * day's hour); null when it does not leave again.
     */
    static LocalDateTime adDeparture(JsonObject ad, LocalDateTime when) {
        LocalDateTime dep = Transit.parse(str(ad, isRide(ad) ? "departure" : "outwardmindeparturedate"), null);
        if (ad.has("calendars") && ad.getAsJsonArray("calendars").size() > 0) {
            dep = null;
            for (int i = 0; i <= 7 && dep == null; i++) {
                JsonObject day = RideSharingApi.calendarDay(ad, when.toLocalDate().plusDays(i));
                if (day != null && str(day, "outwardminhour") != null) {
                    LocalDateTime t = when.toLocalDate().plusDays(i).atTime(java.time.LocalTime.parse(str(day, "outwardminhour")));
                    dep = t.isBefore(when) ? null : t;
                }
            }
        }
        return dep == null || dep.isBefore(when) ? null : dep;
    }

    /** The ride with the ad's driver (or the driver's ride), from its start to its end. */
    JsonObject ride(JsonObject ad, LocalDateTime dep, LocalDateTime arr) {
        JsonObject pick = ad.getAsJsonObject("from");
        JsonObject drop = ad.getAsJsonObject("to");
        JsonObject ride = straightPath("CAR", pick, drop, dep, arr, 500);
        if (isRide(ad)) {
            // a driver's ride: its user journey, which the results' car-pool row reads
            ride.addProperty("mode", "RIDESHARING");
            ride.add("userjourneys", arr(ad));
            return ride;
        }
        ride.addProperty("mode", "RIDESHARINGAD");
        // The part of the driver's way this passenger shares, where the reply screens draw it.
        ad.add("outwardsteps", arr(obj("from", pick, "to", drop, "encodedshape", arr(ride.get("shape")))));
        ride.add("ridesharingads", arr(ad));
        return ride;
    }

    JsonObject rideJourney(String id, JsonArray paths, LocalDateTime start, LocalDateTime end, long walk, long walkDistance,
                           JsonObject ad, JsonObject from, JsonObject to) {
        JsonObject pick = ad.getAsJsonObject("from");
        JsonObject drop = ad.getAsJsonObject("to");
        long total = Duration.between(start, end).getSeconds();
        return obj("id", id, "paths", paths, "realstartdatetime", Transit.fmt(start), "arrivaldatetime", Transit.fmt(end),
                "totaltime", total, "totaltimemin", total, "totaltimemax", total, "totaltimewalker", walk,
                "totaldistancewalker", walkDistance, "co2", String.valueOf(Math.round(Data.distance(pick, drop) * 0.1)),
                "carco2", String.valueOf(Math.round(Data.distance(from, to) * 0.2)), "origin", "INSTANT", "changescount", 0,
                "criterion", "FASTEST", "totalcost", isRide(ad) ? (int) Math.round(num(ad, "price") * 100) : ad.get("price").getAsInt(), "journeyType", 0, "fareinformations", new JsonArray(),
                "ridesharingOperator", "IS");
    }

    JsonObject pathPoint(JsonObject p) {
        JsonObject o = obj("id", str(p, "id"), "name", str(p, "name"), "type", str(p, "type") != null ? str(p, "type") : "STOPPOINT",
                "lat", num(p, "lat"), "lon", num(p, "lon"), "city", str(p, "city"));
        if (str(p, "stopareaid") != null) {
            o.addProperty("stopareaid", str(p, "stopareaid"));
            o.addProperty("stopareaname", str(p, "stopareaname"));
        }
        // A stop point with an elevator in the data set has its real-time elevator status.
        for (JsonObject e : list(data.array("elevators"))) {
            if (str(e, "stopPointId").equals(str(p, "id"))) {
                o.addProperty("haselevator", "AVAILABLE_REALTIME");
            }
        }
        return o;
    }

    JsonObject straightPath(String mode, JsonObject a, JsonObject b, LocalDateTime start, LocalDateTime end, double speed) {
        double dist = Data.distance(a, b);
        List<double[]> pts = new ArrayList<>();
        pts.add(new double[]{num(a, "lat"), num(a, "lon")});
        pts.add(new double[]{num(b, "lat"), num(b, "lon")});
        long seconds = Duration.between(start, end).getSeconds();
        String verb = mode.equals("CAR") ? "Drive" : mode.startsWith("BIKE") ? "Ride" : "Walk";
        JsonArray indications = arr(obj("distance", Math.round(dist), "duration", (double) seconds, "lat_start", num(a, "lat"), "lon_start", num(a, "lon"),
                "lat_end", num(b, "lat"), "lon_end", num(b, "lon"), "instruction", verb + " to " + str(b, "name"), "icon", "straight"));
        if (mode.startsWith("BIKE")) {
            // A ride ends with its arrival, as the bike itinerary's instructions do (see itineraries).
            indications.add(obj("distance", 0, "duration", 0.0, "lat_start", num(b, "lat"), "lon_start", num(b, "lon"),
                    "lat_end", num(b, "lat"), "lon_end", num(b, "lon"), "instruction", "Arrive at " + str(b, "name"), "icon", "arrival"));
        }
        return obj("mode", mode, "start", pathPoint(a), "end", pathPoint(b), "duration", seconds, "pathtime", seconds,
                "distance", Math.round(dist), "pathlength", Math.round(dist), "startdatetime", Transit.fmt(start),
                "arrivaldatetime", Transit.fmt(end), "shape", Transit.polyline(pts), "origin", "INSTANT",
                "indications", indications,
                "stoppoints", new JsonArray(), "disruptions", new JsonArray());
    }

    JsonObject ptPath(Transit.Passage trip, int from, int to, JsonObject board, JsonObject alight, LocalDateTime dep, LocalDateTime arr) {
        JsonObject line = transit.line(trip.lineId());
        JsonArray stops = new JsonArray();
        List<String> ids = Transit.stopIds(trip.direction);
        double dist = 0;
        // the stops in between: the app adds the boarding and alighting stops (start, end)
        for (int i = from + 1; i <= to; i++) {
            if (i < to) {
                JsonObject sp = pathPoint(transit.stopPoint(ids.get(i)));
                sp.addProperty("estimatedDuration", Transit.offset(trip.direction, i) - Transit.offset(trip.direction, from));
                stops.add(sp);
            }
            dist += Data.distance(transit.stopPoint(ids.get(i - 1)), transit.stopPoint(ids.get(i)));
        }
        long seconds = Duration.between(dep, arr).getSeconds();
        JsonObject vj = obj("id", trip.tripId(), "vehiclejourneyid", trip.tripId(), "name", str(line, "sname"), "direction", CoreApi.directionName(trip.direction),
                "destinationdisplay", trip.display(), "color", str(line, "color"), "textColor", str(line, "textColor"),
                "operatorid", str(line, "operatorid"), "businessdate", trip.tripStart.format(Transit.DATE), "line", core.lineJson(trip.lineId()));
        if (line.has("mobilityFacilities")) {
            vj.add("mobilityFacilities", line.get("mobilityFacilities"));
        }
        return obj("mode", str(line, "mode"), "start", pathPoint(board), "end", pathPoint(alight), "duration", seconds, "pathtime", seconds,
                "waittime", 0, "distance", Math.round(dist), "pathlength", Math.round(dist), "startdatetime", Transit.fmt(dep),
                "arrivaldatetime", Transit.fmt(arr), "shape", transit.shape(trip.direction, from, to), "origin", "INSTANT",
                "vehiclejourney", vj, "stoppoints", stops, "indications", new JsonArray(),
                "disruptions", core.disruptionsOf(Arrays.asList(trip.lineId()), true));
    }

    // endregion

    // region nornetor bike itineraries

    static final DateTimeFormatter NORNETOR_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    /**
     * One itinerary through the waypoints asked, one bike section per leg (straight lines), leaving
     * at the departure date asked or now (or arriving at the arrival date asked).
     */
    JsonArray itineraries(JsonElement requestElement) {
        if (!requestElement.isJsonObject() || !requestElement.getAsJsonObject().has("waypoints")) {
            throw new Backend.HttpError(400, "waypoints are required");
        }
        JsonObject request = requestElement.getAsJsonObject();
        List<JsonObject> wps = list(request.getAsJsonArray("waypoints"));
        if (wps.size() < 2) {
            throw new Backend.HttpError(400, "at least two waypoints are required");
        }
        double speedKmh = request.has("bikeAverageSpeed") && !request.get("bikeAverageSpeed").isJsonNull() ? request.get("bikeAverageSpeed").getAsDouble() : 15;
        double mPerS = speedKmh * 1000 / 3600;
        String mode = request.has("transportModes") && request.getAsJsonArray("transportModes").size() > 0
                ? request.getAsJsonArray("transportModes").get(0).getAsString() : "BIKE";
        double totalDist = 0;
        for (int i = 1; i < wps.size(); i++) {
            totalDist += Data.distance(num(wps.get(i - 1), "latitude"), num(wps.get(i - 1), "longitude"), num(wps.get(i), "latitude"), num(wps.get(i), "longitude"));
        }
        int totalSeconds = (int) Math.round(totalDist / mPerS);
        java.time.ZonedDateTime start;
        if (str(request, "dateOfDeparture") != null) {
            start = java.time.ZonedDateTime.parse(str(request, "dateOfDeparture"), NORNETOR_DATE);
        } else if (str(request, "dateOfArrival") != null) {
            start = java.time.ZonedDateTime.parse(str(request, "dateOfArrival"), NORNETOR_DATE).minusSeconds(totalSeconds);
        } else {
            start = java.time.ZonedDateTime.now(ZoneId.systemDefault()).withNano(0);
        }
        JsonArray sections = new JsonArray();
        JsonArray waypoints = new JsonArray();
        java.time.ZonedDateTime t = start;
        for (int i = 1; i < wps.size(); i++) {
            JsonObject a = wps.get(i - 1);
            JsonObject b = wps.get(i);
            double d = Data.distance(num(a, "latitude"), num(a, "longitude"), num(b, "latitude"), num(b, "longitude"));
            int seconds = (int) Math.round(d / mPerS);
            String geometry = polyline6(num(a, "latitude"), num(a, "longitude"), num(b, "latitude"), num(b, "longitude"));
            JsonArray instructions = new JsonArray();
            instructions.add(strings("Type", "Road", "DistToNextInst", "RoadType", "Geom", "IndexInGeom", "CardinalDirection", "Cities"));
            instructions.add(strings("HEAD_ON", "", String.valueOf(Math.round(d)), "CYCLE_PATH", "1", "0", cardinal(a, b), ""));
            instructions.add(strings(i == wps.size() - 1 ? "REACHED_YOUR_DESTINATION" : "REACH_VIA_LOCATION", "", "0", "CYCLE_PATH", "1", "1", cardinal(a, b), ""));
            int dist = (int) Math.round(d);
            sections.add(obj("transportMode", mode, "estimatedDatetimeOfDeparture", t.format(NORNETOR_DATE),
                    "estimatedDatetimeOfArrival", t.plusSeconds(seconds).format(NORNETOR_DATE), "duration", seconds,
                    "geometry", geometry, "waypoints", arr(wp(a), wp(b)), "waypointsIndices", arr(new com.google.gson.JsonPrimitive(0), new com.google.gson.JsonPrimitive(1)),
                    "details", obj("direction", "Towards " + (str(b, "title") != null ? str(b, "title") : "the destination"),
                            "distances", obj("total", dist, "recommendedRoads", dist, "normalRoads", 0, "discouragedRoads", 0),
                            "bikeType", str(request, "bikeType") != null ? str(request, "bikeType") : "CITY", "averageSpeed", (int) Math.round(speedKmh),
                            "verticalGain", 0, "profile", str(request, "bikeProfile") != null ? str(request, "bikeProfile") : "SAFE",
                            "instructions", instructions, "elevations", new JsonArray())));
            if (i == 1) {
                waypoints.add(wp(a));
            }
            waypoints.add(wp(b));
            t = t.plusSeconds(seconds);
        }
        String id = Base64.getUrlEncoder().withoutPadding().encodeToString(request.toString().getBytes(StandardCharsets.UTF_8));
        int dist = (int) Math.round(totalDist);
        return arr(obj("id", id, "title", "RECOMMENDED", "estimatedDatetimeOfDeparture", start.format(NORNETOR_DATE),
                "estimatedDatetimeOfArrival", start.plusSeconds(totalSeconds).format(NORNETOR_DATE), "duration", totalSeconds,
                "distances", obj("total", dist, "recommendedRoads", dist, "normalRoads", 0, "discouragedRoads", 0),
                "waypoints", waypoints, "sections", sections));
    }

    static JsonObject wp(JsonObject w) {
        return obj("title", str(w, "title"), "latitude", num(w, "latitude"), "longitude", num(w, "longitude"));
    }

    static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    static String cardinal(JsonObject a, JsonObject b) {
        double dLat = num(b, "latitude") - num(a, "latitude");
        double dLon = num(b, "longitude") - num(a, "longitude");
        if (Math.abs(dLat) >= Math.abs(dLon)) {
            return dLat >= 0 ? "North" : "South";
        }
        return dLon >= 0 ? "East" : "West";
    }

    /** Encoded polyline with the 1e6 precision the Nornetor API uses. */
    static String polyline6(double lat1, double lon1, double lat2, double lon2) {
        List<double[]> pts = new ArrayList<>();
        pts.add(new double[]{lat1 * 10, lon1 * 10});
        pts.add(new double[]{lat2 * 10, lon2 * 10});
        return Transit.polyline(pts);
    }

    // endregion
}
