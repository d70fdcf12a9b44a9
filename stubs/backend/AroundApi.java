/*
 * Stand-in for the app's backend: what is around a place (proximity), parks, park-and-rides,
 * bike- and car-sharing stations, ride-sharing parks, airports and flights, walking paths, stop
 * accessibility and elevators, place search and reverse geocoding, QR codes, crowdsourcing reports.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.CORE;
import static backend.CoreApi.arr;
import static backend.CoreApi.now;
import static backend.CoreApi.obj;
import static backend.Data.find;
import static backend.Data.list;
import static backend.Data.num;
import static backend.Data.str;

final class AroundApi {

    private final Data data;
    private final Transit transit;
    private final CoreApi core;
    private final State state;

    AroundApi(Backend b, Data data, Transit transit, Places places, State state, CoreApi core) {
        this.data = data;
        this.transit = transit;
        this.core = core;
        this.state = state;

        b.on("GET", CORE + "/networks/{id}/proximity", r -> {
            core.network(r);
            double lat = r.qd("lat", Double.NaN);
            double lon = r.qd("lon", Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lon)) {
                throw new Backend.HttpError(400, "lat and lon are required");
            }
            double radius = r.qd("precision", 500);
            return obj("timestamp", now(), "proximities", proximities(lat, lon, radius <= 0 ? 500 : radius, r.q("context") != null,
                    "true".equals(r.q("accessibility"))));
        });
        b.on("GET", CORE + "/networks/{id}/parks", r -> {
            core.network(r);
            return obj("timestamp", now(), "parks", data.array("parks"));
        });
        b.on("GET", CORE + "/networks/{id}/parkAndRides", r -> {
            core.network(r);
            return obj("timestamp", now(), "parkandrides", parkAndRides());
        });
        b.on("GET", CORE + "/GetBikeSharingStations.json", r ->
                obj("timestamp", now(), "bikesharingstations", byId(data.array("bikesharing"), r.q("bikesharingstationid"), "bike-sharing station")));
        b.on("GET", CORE + "/GetCarSharingStations.json", r ->
                obj("timestamp", now(), "carsharingstations", byId(data.array("carsharing"), r.q("carsharingstationid"), "car-sharing station")));
        b.on("GET", CORE + "/GetRideSharingParks.json", r -> obj("timestamp", now(), "ridesharingparks", data.array("ridesharingparks"),
                "parks", data.array("ridesharingparks")));
        b.on("GET", CORE + "/GetAirports.json", r -> obj("timestamp", now(), "airports", data.array("airports")));
        b.on("GET", CORE + "/GetFlightDepartures.json", r -> obj("departures", flights(r.q("airlineflight"), "departuredate", r.q("departuredate")),
                "arrivals", new JsonArray()));
        b.on("GET", CORE + "/GetFlightArrivals.json", r -> obj("arrivals", flights(r.q("airlineflight"), "arrivaldate", r.q("arrivaldate")),
                "departures", new JsonArray()));
        b.on("GET", CORE + "/networks/{id}/walkPath", r -> {
            core.network(r);
            double[] from = latLon(r.q("from"));
            double[] to = latLon(r.q("to"));
            List<double[]> pts = new ArrayList<>();
            pts.add(from);
            pts.add(to);
            return obj("path", obj("mode", "WALK", "shape", Transit.polyline(pts), "origin", "WALK"));
        });
        b.on("GET", CORE + "/networks/{id}/places.json", r -> {
            core.network(r);
            Double lat = r.q("lat") == null ? null : r.qd("lat", 0);
            Double lon = r.q("lon") == null ? null : r.qd("lon", 0);
            return obj("timestamp", now(), "places", places.search(r.q("search"), r.qi("limit", 0), lat, lon));
        });
        b.on("GET", CORE + "/GetPlaces.json", r -> obj("timestamp", now(), "places", places.search(r.q("search"), r.qi("limit", 0), null, null)));
        b.on("GET", CORE + "/places/reverse", r -> places.reverse(r.qd("lat", 0), r.qd("lon", 0)));
        b.on("POST", CORE + "/CheckPlaces.json", r -> {
            // Saved places are checked against the data set: a place whose id is known is kept,
            // one whose id is unknown is reported as changed to the nearest known place.
            JsonArray out = new JsonArray();
            JsonElement body = r.json();
            if (body.isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray()) {
                    JsonObject p = e.getAsJsonObject().deepCopy();
                    String id = str(p, "id");
                    boolean known = id == null || transit.stopArea(id) != null || find(data.array("pois"), id) != null
                            || find(data.array("addresses"), id) != null || find(data.array("parks"), id) != null;
                    p.addProperty("haschanged", known ? 0 : 1);
                    if (!known) {
                        JsonObject sa = transit.nearestStopArea(num(p, "lat"), num(p, "lon"));
                        p.addProperty("newtype", "STOPAREA");
                        p.addProperty("newid", str(sa, "id"));
                        p.addProperty("newname", str(sa, "name"));
                        p.addProperty("newcity", str(sa, "city"));
                        p.addProperty("newlat", num(sa, "lat"));
                        p.addProperty("newlon", num(sa, "lon"));
                    }
                    out.add(p);
                }
            }
            return obj("timestamp", now(), "places", out);
        });

        // accessibility and elevators
        b.on("GET", CORE + "/networks/{id}/stopAreas/{sa}/accessibilityInfo.json", r -> {
            core.network(r);
            JsonObject sa = core.stopArea(r.g(1));
            return obj("elevatorInfo", elevatorInfo(sa, null));
        });
        b.on("GET", CORE + "/networks/{id}/stopPoints/{sp}/accessibilityInfo.json", r -> {
            core.network(r);
            core.stopPoint(r.g(1));
            return obj("elevatorInfo", elevatorInfo(transit.stopAreaOfPoint(r.g(1)), r.g(1)));
        });
        b.on("GET", CORE + "/networks/{id}/elevators", r -> {
            core.network(r);
            JsonArray out = new JsonArray();
            for (String saId : CoreApi.ids(r.q("stopAreaIds"))) {
                JsonObject sa = core.stopArea(saId);
                JsonArray els = new JsonArray();
                for (JsonObject e : elevators(saId, null)) {
                    JsonObject c = e.deepCopy();
                    c.add("crowdsourcing", obj("nbOfUpdates", reportsOf(str(e, "id")), "lastUpdate", str(e, "stateUpdate"),
                            // the status a rider can report: the other one than the elevator's
                            "actions", arr(new com.google.gson.JsonPrimitive("AVAILABLE".equals(str(e, "state")) ? "NOT_AVAILABLE" : "AVAILABLE"))));
                    els.add(c);
                }
                out.add(obj("stopArea", obj("id", saId, "name", str(sa, "name")), "wheelchairBoarding", str(sa, "wheelchairboarding"),
                        "lastUpdate", now(), "elevators", els));
            }
            return obj("stopAreas", out);
        });
        b.on("POST", CORE + "/networks/{id}/elevators/{elevator}/crowdsourcing/status", r -> {
            core.network(r);
            JsonObject e = find(data.array("elevators"), r.g(1));
            if (e == null) {
                throw Backend.notFound("elevator " + r.g(1));
            }
            synchronized (state) {
                JsonObject report = obj("type", "elevator", "id", r.g(1), "body", r.json(), "date", now());
                state.reports.add(report);
                return report;
            }
        });
        b.on("POST", CORE + "/networks/{id}/stopPoints/{sp}/crowdsourcing/location", r -> {
            core.network(r);
            core.stopPoint(r.g(1));
            synchronized (state) {
                JsonObject report = obj("type", "location", "id", r.g(1), "body", r.json(), "date", now());
                state.reports.add(report);
                return report;
            }
        });
        b.on("POST", CORE + "/networks/{id}/qrcode/action", r -> {
            core.network(r);
            // A QR code names a stop point or a stop area of the network (as printed at stops).
            String code = r.json().isJsonObject() ? str(r.json().getAsJsonObject(), "code") : null;
            if (code != null && transit.stopPoint(code) != null) {
                return obj("action", obj("action", "NEXT_DEPARTURES", "stopPointId", code, "stopAreaId", str(transit.stopAreaOfPoint(code), "id")));
            }
            if (code != null && transit.stopArea(code) != null) {
                return obj("action", obj("action", "NEXT_DEPARTURES", "stopAreaId", code));
            }
            throw Backend.notFound("QR code " + code);
        });
    }

    private int reportsOf(String id) {
        synchronized (state) {
            int n = 0;
            for (JsonObject r : state.reports) {
                if ("elevator".equals(str(r, "type")) && id.equals(str(r, "id"))) {
                    n++;
                }
            }
            return n;
        }
    }

    static double[] latLon(String s) {
        if (s == null) {
            throw new Backend.HttpError(400, "missing position");
        }
        String[] p = s.replace("[", "").replace("]", "").split("[,;|]");
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            throw new Backend.HttpError(400, "bad position " + s);
        }
    }

    JsonArray byId(JsonArray all, String id, String what) {
        if (id == null) {
            return all;
        }
        JsonObject o = find(all, id);
        if (o == null) {
            throw Backend.notFound(what + " " + id);
        }
        return arr(o);
    }

    JsonArray parkAndRides() {
        JsonArray out = new JsonArray();
        for (JsonObject p : list(data.array("parkandrides"))) {
            JsonArray areas = new JsonArray();
            for (JsonElement id : p.getAsJsonArray("_stopAreas")) {
                areas.add(core.stopAreaJson(transit.stopArea(id.getAsString())));
            }
            p.add("stopareas", areas);
            out.add(p);
        }
        return out;
    }

    /**
     * The data set's flights fly every day: each is answered on the day asked (the date the app
     * sends is "yyyy-MM-dd HH:mm"), at its own time.
     */
    JsonArray flights(String reference, String dateKey, String date) {
        String day = date == null || date.length() < 10 ? java.time.LocalDate.now().toString() : date.substring(0, 10);
        JsonArray out = new JsonArray();
        for (JsonObject f : list(data.array("flights"))) {
            if ((reference == null || reference.equalsIgnoreCase(str(f, "airlineflight"))) && f.has(dateKey.replace("date", "time"))) {
                JsonObject flight = f.deepCopy();
                flight.addProperty(dateKey, day);
                out.add(flight);
            }
        }
        return out;
    }

    List<JsonObject> elevators(String stopAreaId, String stopPointId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : list(data.array("elevators"))) {
            if (stopAreaId.equals(str(e, "stopAreaId")) && (stopPointId == null || stopPointId.equals(str(e, "stopPointId")))) {
                out.add(e);
            }
        }
        return out;
    }

    JsonObject elevatorInfo(JsonObject sa, String stopPointId) {
        return obj("stopAreaId", str(sa, "id"), "stopAreaName", str(sa, "name"), "wheelchairBoarding", str(sa, "wheelchairboarding"),
                "lastupdate", now(), "elevators", arr(elevators(str(sa, "id"), stopPointId)));
    }

    /**
     * Items within the radius, nearest first. The home screen (a context is sent) reads stops as
     * clustered line stop points; the around-me screen reads stop areas and stop point schedules.
     */
    JsonArray proximities(double lat, double lon, double radius, boolean home, boolean accessibleOnly) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject sa : list(transit.stopAreas)) {
            int d = (int) Math.round(Data.distance(lat, lon, num(sa, "lat"), num(sa, "lon")));
            if (d > radius || (accessibleOnly && !"1".equals(str(sa, "wheelchairboarding")))) {
                continue;
            }
            if (home) {
                for (JsonObject sp : list(sa.getAsJsonArray("stopPoints"))) {
                    JsonArray lsps = new JsonArray();
                    for (String l : transit.lineIdsAt(str(sa, "id"))) {
                        if (servesPoint(l, str(sp, "id"))) {
                            lsps.add(obj("line", proximityLine(l), "stopPoint", proximityStopPoint(sa, sp)));
                        }
                    }
                    if (lsps.size() > 0) {
                        items.add(obj("distance", (int) Math.round(Data.distance(lat, lon, num(sp, "lat"), num(sp, "lon"))),
                                "clusteredLineStopPoint", obj("lat", num(sp, "lat"), "lon", num(sp, "lon"), "lineStopPoints", lsps)));
                    }
                }
            } else {
                items.add(obj("distance", d, "stopArea", core.stopAreaJson(sa)));
                for (JsonObject sp : list(sa.getAsJsonArray("stopPoints"))) {
                    List<String> lines = new ArrayList<>();
                    for (String l : transit.lineIdsAt(str(sa, "id"))) {
                        if (servesPoint(l, str(sp, "id"))) {
                            lines.add(l);
                        }
                    }
                    if (lines.isEmpty()) {
                        continue;
                    }
                    JsonObject sched = core.schedules(sa, java.util.Arrays.asList(str(sp, "id")), lines.size() == 1 ? lines.get(0) : null, null, false);
                    JsonObject spInfo = sp.deepCopy();
                    items.add(obj("distance", (int) Math.round(Data.distance(lat, lon, num(sp, "lat"), num(sp, "lon"))),
                            "stopPointSchedule", obj("stopPoint", spInfo, "schedules", sched.getAsJsonArray("stopAreas").get(0))));
                }
            }
        }
        add(items, data.array("bikesharing"), "bikeSharingStation", lat, lon, radius);
        add(items, data.array("parks"), "park", lat, lon, radius);
        add(items, parkAndRides(), "parkAndRide", lat, lon, radius);
        add(items, data.array("pointsofsale"), "pointOfSale", lat, lon, radius);
        add(items, data.array("carsharing"), "carSharingStation", lat, lon, radius);
        items.sort(Comparator.comparingInt(o -> o.get("distance").getAsInt()));
        return arr(items);
    }

    private void add(List<JsonObject> items, JsonArray all, String key, double lat, double lon, double radius) {
        for (JsonObject o : list(all)) {
            int d = (int) Math.round(Data.distance(lat, lon, num(o, "lat"), num(o, "lon")));
            if (d <= radius) {
                JsonObject item = obj("distance", d);
                o.addProperty("distance", d);
                item.add(key, o);
                items.add(item);
            }
        }
    }

    boolean servesPoint(String lineId, String stopPointId) {
        JsonObject route = transit.route(lineId);
        for (JsonObject d : list(route.getAsJsonArray("directions"))) {
            List<String> ids = Transit.stopIds(d);
            if (ids.indexOf(stopPointId) >= 0 && ids.indexOf(stopPointId) < ids.size() - 1) {
                return true;
            }
        }
        return false;
    }

    /** A line as the home proximity model (Gson) reads it; also read by the Line model. */
    JsonObject proximityLine(String lineId) {
        JsonObject l = core.lineJson(lineId);
        JsonObject m = l.getAsJsonObject("mobilityFacilities");
        l.addProperty("sName", str(l, "sname"));
        l.addProperty("lName", str(l, "lname"));
        l.addProperty("operatorId", str(l, "operatorid"));
        l.addProperty("extId1", lineId);
        l.add("codes", arr(obj("type", "EXTERNAL", "value", lineId)));
        l.add("favoriteModes", arr(new com.google.gson.JsonPrimitive(str(l, "mode"))));
        l.addProperty("scheduleSearchMode", str(l, "schedulesearchmode"));
        l.add("scheduleSearchModes", arr(new com.google.gson.JsonPrimitive(str(l, "schedulesearchmode"))));
        if (m != null) {
            l.add("mobilityFacilities", m);
        }
        if (!l.has("subNetwork")) {
            l.add("subNetwork", obj("id", "", "name", ""));
        }
        l.getAsJsonObject("subNetwork").addProperty("ticketingShopUrl", "{server}files/ticketing.html");
        l.remove("sname");
        l.remove("lname");
        return l;
    }

    JsonObject proximityStopPoint(JsonObject sa, JsonObject sp) {
        JsonArray modes = new JsonArray();
        for (String l : transit.lineIdsAt(str(sa, "id"))) {
            com.google.gson.JsonPrimitive m = new com.google.gson.JsonPrimitive(str(transit.line(l), "mode"));
            if (!modes.contains(m)) {
                modes.add(m);
            }
        }
        return obj("id", str(sp, "id"), "lat", num(sp, "lat"), "lon", num(sp, "lon"), "name", str(sp, "name"), "city", str(sa, "city"),
                "modes", modes, "codes", new JsonArray(), "audioInformation", "NO_INFO", "visualInformation", "NO_INFO",
                "wheelchairBoarding", str(sp, "wheelchairBoarding"),
                "stopArea", obj("id", str(sa, "id"), "lat", num(sa, "lat"), "lon", num(sa, "lon"), "name", str(sa, "name"),
                        "city", str(sa, "city"), "modes", modes.deepCopy()));
    }
}
