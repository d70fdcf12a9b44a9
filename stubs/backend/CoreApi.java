/*
 * Stand-in for the app's backend: the InstantCore endpoints about the network, lines, stops,
 * schedules, disruptions, launch news and banners (Retrofit 1 InstantService on v1/v2/v3, Retrofit 2
 * InstantCoreService and InstantCoreV1Service), answered from the data set.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.CORE;
import static backend.Data.find;
import static backend.Data.list;
import static backend.Data.num;
import static backend.Data.str;

final class CoreApi {

    private final Data data;
    private final Transit transit;

    CoreApi(Backend b, Data data, State state) {
        this.data = data;
        this.transit = new Transit(data);
        Places places = new Places(data, transit);

        b.on("GET", CORE + "/GetNetworks.json", r -> obj("timestamp", now(), "networks", arr(data.network(), otherNetwork())));
        b.on("GET", CORE + "/GetNetwork.json", r -> {
            if (String.valueOf(OTHER_NETWORK_ID).equals(r.q("key"))) {
                return obj("timestamp", now(), "networks", arr(otherNetwork()));
            }
            if (r.q("key") != null && !String.valueOf(data.networkId()).equals(r.q("key"))) {
                throw Backend.notFound("network " + r.q("key"));
            }
            return obj("timestamp", now(), "networks", arr(data.network()));
        });
        b.on("GET", CORE + "/networks/{id}/subNetworks", r -> {
            network(r);
            JsonArray out = new JsonArray();
            for (JsonObject sn : list(data.array("subnetworks"))) {
                out.add(obj("id", str(sn, "id"), "name", str(sn, "name")));
            }
            return obj("subNetworks", out);
        });

        // lines and their disruptions (specific paths first)
        b.on("GET", CORE + "/networks/{id}/lines/disruptions", r -> {
            network(r);
            // Asked by line ids: LineTimeSortedLinesDisruptionsResponse; by sub-networks: LinesDisruptionsResponse.
            if (r.q("lineIds") != null) {
                return lineTimeSortedDisruptions(ids(r.q("lineIds")));
            }
            return linesDisruptions(lineIdsOfSubNetworks(r.q("subNetworks")));
        });
        b.on("GET", CORE + "/networks/{id}/lines/{line}/disruptions", r -> {
            network(r);
            line(r.g(1));
            return lineTimeSortedDisruptions(Arrays.asList(r.g(1)));
        });
        b.on("GET", CORE + "/networks/{id}/lines/{line}/stopAreas", r -> {
            network(r);
            line(r.g(1));
            List<JsonObject> areas = transit.stopAreasOfLine(r.g(1));
            if (r.q("directFrom") != null) {
                stopArea(r.q("directFrom"));
                areas.removeIf(sa -> r.q("directFrom").equals(str(sa, "id")));
            }
            JsonArray out = new JsonArray();
            for (JsonObject sa : areas) {
                out.add(stopAreaJson(sa));
            }
            return obj("timestamp", now(), "stopareas", out);
        });
        b.on("GET", CORE + "/networks/{id}/lines/{line}/directions", r -> {
            network(r);
            line(r.g(1));
            return obj("directions", directions(r.g(1), null, true));
        });
        b.on("GET", CORE + "/networks/{id}/lines/{line}/stopAreas/{sa}/directions", r -> {
            network(r);
            line(r.g(1));
            stopArea(r.g(2));
            return obj("directions", directions(r.g(1), r.g(2), true));
        });
        b.on("GET", CORE + "/networks/{id}/lines", r -> {
            network(r);
            return obj("timestamp", now(), "lines", filterLines(r));
        });
        b.on("GET", CORE + "/networks/{id}/lines.json", r -> {
            network(r);
            JsonArray lines = filterLines(r);
            return obj("timestamp", now(), "lines", lines, "disruptions", disruptionsOfLines(lines));
        });
        b.on("GET", CORE + "/networks/{id}/localities/{locality}/lines", r -> {
            network(r);
            JsonObject locality = find(places.localities(), r.g(1));
            if (locality == null) {
                throw Backend.notFound("locality " + r.g(1));
            }
            JsonArray lines = new JsonArray();
            for (JsonObject sa : list(transit.stopAreas)) {
                if (str(locality, "name").equals(str(sa, "city"))) {
                    for (String l : transit.lineIdsAt(str(sa, "id"))) {
                        if (!containsId(lines, l)) {
                            lines.add(lineJson(l));
                        }
                    }
                }
            }
            return obj("timestamp", now(), "lines", lines, "disruptions", disruptionsOfLines(lines));
        });
        b.on("GET", CORE + "/networks/{id}/localities", r -> {
            network(r);
            JsonArray out = new JsonArray();
            for (JsonObject l : list(places.localities())) {
                if (matches(r.q("search"), str(l, "name"))) {
                    out.add(l);
                }
            }
            return obj("timestamp", now(), "localities", limit(out, r.qi("limit", 0)));
        });

        // stop areas
        b.on("GET", CORE + "/networks/{id}/stopAreas", r -> {
            network(r);
            List<JsonObject> areas = list(transit.stopAreas);
            areas.removeIf(sa -> !matches(r.q("search"), str(sa, "name")));
            if (r.q("lat") != null && r.q("lon") != null) {
                double lat = r.qd("lat", 0);
                double lon = r.qd("lon", 0);
                areas.sort(Comparator.comparingDouble(sa -> Data.distance(lat, lon, num(sa, "lat"), num(sa, "lon"))));
            }
            JsonArray out = new JsonArray();
            for (JsonObject sa : areas) {
                out.add(stopAreaJson(sa));
            }
            return obj("timestamp", now(), "stopareas", limit(out, r.qi("limit", 0)));
        });
        b.on("GET", CORE + "/GetStopAreas.json", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject sa : list(transit.stopAreas)) {
                if (matches(r.q("searchname"), str(sa, "name"))) {
                    out.add(stopAreaJson(sa));
                }
            }
            return obj("timestamp", now(), "stopareas", out);
        });

        // destinations and vehicles (Alto home map)
        b.on("GET", CORE + "/GetDestinations.json", r -> {
            if (r.q("lineid") != null) {
                line(r.q("lineid"));
            }
            if (r.q("stopareaid") != null) {
                stopArea(r.q("stopareaid"));
            }
            JsonArray out = new JsonArray();
            for (JsonObject route : list(transit.routes)) {
                String lineId = str(route, "lineId");
                if (r.q("lineid") != null && !r.q("lineid").equals(lineId)) {
                    continue;
                }
                for (JsonObject d : list(route.getAsJsonArray("directions"))) {
                    if (r.q("stopareaid") != null && !servesArea(d, r.q("stopareaid"))) {
                        continue;
                    }
                    out.add(destination(route, d, r.q("stopareaid")));
                }
            }
            return obj("timestamp", now(), "destinations", out);
        });
        b.on("GET", CORE + "/GetVehicleJourneys.json", r -> {
            LocalDateTime now = LocalDateTime.now();
            JsonArray lines = new JsonArray();
            for (JsonObject route : list(transit.routes)) {
                JsonObject line = lineJson(str(route, "lineId"));
                JsonArray dests = new JsonArray();
                for (JsonObject d : list(route.getAsJsonArray("directions"))) {
                    JsonObject dest = destinationBase(route, d);
                    JsonArray vjs = new JsonArray();
                    for (Transit.Passage p : transit.running(route, now)) {
                        if (p.direction == d) {
                            vjs.add(vehicleJourney(p, now, false));
                        }
                    }
                    dest.add("vehicleJourneys", vjs);
                    dests.add(dest);
                }
                line.add("destinations", dests);
                lines.add(line);
            }
            return obj("timestamp", now(), "lines", lines);
        });
        b.on("GET", CORE + "/GetJourneyTimetable.json", r -> {
            Transit.Passage trip = transit.trip(r.q("vehiclejourneyid"));
            if (trip == null) {
                throw Backend.notFound("vehicle journey " + r.q("vehiclejourneyid"));
            }
            return obj("timestamp", now(), "vehiclejourneys", arr(vehicleJourney(trip, LocalDateTime.now(), true)));
        });

        // schedules
        b.on("GET", CORE + "/networks/{id}/stopAreas/{sa}/schedules.json", r -> {
            network(r);
            JsonObject sa = stopArea(r.g(1));
            // The board of a stop, all lines: one row per line and destination display.
            return schedules(sa, transit.stopPointIds(str(sa, "id")), null, r.q("direction"), true);
        });
        b.on("GET", CORE + "/networks/{id}/lines/{line}/stopAreas/{sa}/schedules.json", r -> {
            network(r);
            line(r.g(1));
            JsonObject sa = stopArea(r.g(2));
            String display = r.q("displayName");
            return schedules(sa, transit.stopPointIds(str(sa, "id")), r.g(1), display != null ? display : r.q("direction"), display != null);
        });
        b.on("GET", CORE + "/networks/{id}/lines/{line}/stopPoints/{sp}/schedules", r -> {
            network(r);
            line(r.g(1));
            JsonObject sp = stopPoint(r.g(2));
            return schedules(transit.stopAreaOfPoint(r.g(2)), Arrays.asList(str(sp, "id")), r.g(1), r.q("direction"), false);
        });
        b.on("GET", CORE + "/networks/{id}/stopPoints/{sp}/schedules", r -> {
            network(r);
            JsonObject sp = stopPoint(r.g(1));
            return schedules(transit.stopAreaOfPoint(r.g(1)), Arrays.asList(str(sp, "id")), null, null, false);
        });
        b.on("GET", CORE + "/networks/{id}/lines/{line}/stopAreas/{sa}/to/{to}/schedules.json", r -> {
            network(r);
            line(r.g(1));
            return directSchedules(r.g(1), stopArea(r.g(2)), stopArea(r.g(3)));
        });
        b.on("GET", CORE + "/networks/{id}/lines/{line}/stopAreas/{sa}/timesheets.json", r -> {
            network(r);
            line(r.g(1));
            JsonObject sa = stopArea(r.g(2));
            return timesheet(r.g(1), transit.stopPointIds(str(sa, "id")), null, r.q("date"));
        });
        b.on("GET", CORE + "/networks/{id}/lines/{line}/stopPoints/{sp}/timesheets", r -> {
            network(r);
            line(r.g(1));
            stopPoint(r.g(2));
            return timesheet(r.g(1), Arrays.asList(r.g(2)), r.q("direction"), r.q("date"));
        });
        b.on("GET", CORE + "/networks/{id}/lines/{line}/stopAreas/{sa}/to/{to}/timesheets.json", r -> {
            network(r);
            line(r.g(1));
            JsonObject from = stopArea(r.g(2));
            JsonObject to = stopArea(r.g(3));
            return twoStopsTimesheet(r.g(1), from, to, r.q("day"));
        });
        b.on("GET", CORE + "/networks/{id}/journeySchedules", r -> {
            network(r);
            return journeySchedules(r);
        });

        // disruptions
        b.on("GET", CORE + "/networks/{id}/disruptions/board.json", r -> {
            network(r);
            return linesDisruptions(lineIds());
        });
        b.on("GET", CORE + "/networks/{id}/disruptions/boards/lines", r -> {
            network(r);
            return linesDisruptions(lineIds());
        });
        b.on("GET", CORE + "/networks/{id}/disruptions/boards/subNetworks.json", r -> {
            network(r);
            return subNetworksBoard();
        });
        b.on("GET", CORE + "/networks/{id}/disruptions", r -> {
            network(r);
            JsonArray current = new JsonArray();
            for (JsonObject d : list(data.array("disruptions"))) {
                if (d.has("_general") && isCurrent(d)) {
                    current.add(d);
                }
            }
            return obj("timestamp", now(), "currentDisruptions", current);
        });
        b.on("GET", CORE + "/networks/{id}/disruptions/{disruption}", r -> {
            network(r);
            return disruption(r.g(1));
        });
        b.on("GET", CORE + "/networks/{id}/monitoring/notificationDetails", r -> {
            network(r);
            JsonObject d = find(data.array("disruptions"), "_impact", r.q("impactExtCode"));
            if (d == null) {
                throw Backend.notFound("impact " + r.q("impactExtCode"));
            }
            return obj("disruption", d);
        });

        // launch news and banners (Retrofit 2, Gson)
        b.on("GET", CORE + "/networks/{id}/launchNews", r -> {
            network(r);
            JsonArray out = new JsonArray();
            ZonedDateTime now = ZonedDateTime.now();
            DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
            for (JsonObject n : list(data.array("launchnews"))) {
                if (!ZonedDateTime.parse(str(n, "startDate"), f).isAfter(now) && !ZonedDateTime.parse(str(n, "endDate"), f).isBefore(now)) {
                    out.add(n);
                }
            }
            return obj("timestamp", now(), "launchNews", out);
        });
        b.on("GET", CORE + "/networks/{id}/banners", r -> {
            network(r);
            return obj("timestamp", now(), "banners", data.array("banners"));
        });

        new AroundApi(b, data, transit, places, state, this);
        new TripApi(b, data, transit, state, this);
        new UserApi(b, data, state, this);
        new RideSharingApi(b, data, transit, state, this);
    }

    // region helpers

    static String now() {
        return Transit.fmt(LocalDateTime.now());
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) {
                o.add(k, com.google.gson.JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static JsonArray limit(JsonArray a, int limit) {
        if (limit <= 0 || a.size() <= limit) {
            return a;
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < limit; i++) {
            out.add(a.get(i));
        }
        return out;
    }

    static boolean matches(String search, String name) {
        if (search == null || search.trim().isEmpty()) {
            return true;
        }
        return name != null && fold(name).contains(fold(search.trim()));
    }

    static String fold(String s) {
        return java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    static boolean containsId(JsonArray a, String id) {
        return find(a, id) != null;
    }

    /** Ids given as "a,b", "a;b" or a JSON array of ids or of objects with an id. */
    static List<String> ids(String raw) {
        List<String> out = new ArrayList<>();
        if (raw == null || raw.trim().isEmpty()) {
            return out;
        }
        String t = raw.trim();
        if (t.startsWith("[")) {
            try {
                for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) {
                    out.add(e.isJsonObject() ? str(e.getAsJsonObject(), "id") : e.getAsString());
                }
                return out;
            } catch (RuntimeException ignored) {
                t = t.substring(1, t.length() - 1);
            }
        }
        for (String s : t.split("[,;|]")) {
            s = s.trim().replace("\"", "");
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }

    /**
     * A second network of the server, for the choice of network in the settings: Valmont's settings
     * under another id and name. Only the network itself is served; its lines, stops... are not.
     */
    static final int OTHER_NETWORK_ID = 39;

    JsonObject otherNetwork() {
        JsonObject network = data.network();
        network.addProperty("id", OTHER_NETWORK_ID);
        network.addProperty("name", "Ormont");
        return network;
    }

    void network(Backend.Req r) {
        if (!String.valueOf(data.networkId()).equals(r.g(0))) {
            throw Backend.notFound("network " + r.g(0));
        }
    }

    JsonObject transitStopArea(String id) {
        return transit.stopArea(id);
    }

    JsonObject transitLine(String id) {
        return transit.line(id);
    }

    JsonObject line(String id) {
        JsonObject l = transit.line(id);
        if (l == null) {
            throw Backend.notFound("line " + id);
        }
        return l;
    }

    JsonObject stopArea(String id) {
        JsonObject sa = transit.stopArea(id);
        if (sa == null) {
            throw Backend.notFound("stop area " + id);
        }
        return sa;
    }

    JsonObject stopPoint(String id) {
        JsonObject sp = transit.stopPoint(id);
        if (sp == null) {
            throw Backend.notFound("stop point " + id);
        }
        return sp;
    }

    List<String> lineIds() {
        List<String> ids = new ArrayList<>();
        for (JsonObject l : list(transit.lines)) {
            ids.add(str(l, "id"));
        }
        return ids;
    }

    List<String> lineIdsOfSubNetworks(String subNetworks) {
        List<String> wanted = ids(subNetworks);
        if (wanted.isEmpty()) {
            return lineIds();
        }
        List<String> out = new ArrayList<>();
        for (JsonObject sn : list(data.array("subnetworks"))) {
            if (wanted.contains(str(sn, "id"))) {
                for (JsonElement e : sn.getAsJsonArray("lines")) {
                    out.add(e.getAsString());
                }
            }
        }
        return out;
    }

    JsonObject subNetworkOf(String lineId) {
        for (JsonObject sn : list(data.array("subnetworks"))) {
            for (JsonElement e : sn.getAsJsonArray("lines")) {
                if (e.getAsString().equals(lineId)) {
                    return obj("id", str(sn, "id"), "name", str(sn, "name"));
                }
            }
        }
        return null;
    }

    /** A line as the Line model reads it, with its sub-network and its disruption state. */
    JsonObject lineJson(String id) {
        JsonObject l = transit.line(id).deepCopy();
        JsonObject sn = subNetworkOf(id);
        if (sn != null) {
            l.add("subNetwork", sn);
        }
        l.add("disruptions", disruptionInfo(id));
        return l;
    }

    /** A short line, as LineInfo reads it (in disruptions, journeys). */
    JsonObject lineInfo(String id) {
        JsonObject l = transit.line(id);
        return obj("id", id, "sname", str(l, "sname"), "lname", str(l, "lname"), "color", str(l, "color"),
                "textColor", str(l, "textColor"), "mode", str(l, "mode"));
    }

    JsonArray filterLines(Backend.Req r) {
        List<String> wantedIds = ids(r.q("lineid"));
        List<String> subIds = r.q("subNetworks") != null ? lineIdsOfSubNetworks(r.q("subNetworks")) : null;
        List<String> modes = ids(r.q("modes"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : list(transit.lines)) {
            String id = str(l, "id");
            if (!wantedIds.isEmpty() && !wantedIds.contains(id)) {
                continue;
            }
            if (subIds != null && !subIds.contains(id)) {
                continue;
            }
            if (!modes.isEmpty() && modes.stream().anyMatch(m -> !m.matches("\\d+")) && !modes.contains(str(l, "mode"))) {
                continue;
            }
            if (!matches(r.q("search"), str(l, "sname")) && !matches(r.q("search"), str(l, "lname"))) {
                continue;
            }
            if (r.qi("scholar", 0) == 0 && l.has("scholar") && l.get("scholar").getAsInt() == 1 && r.q("scholar") != null) {
                continue;
            }
            out.add(lineJson(id));
        }
        if (r.q("lat") != null && r.q("lon") != null) {
            double lat = r.qd("lat", 0);
            double lon = r.qd("lon", 0);
            out.sort(Comparator.comparingDouble(l -> lineDistance(str(l, "id"), lat, lon)));
        }
        return limit(arr(out), r.qi("limit", 0));
    }

    double lineDistance(String lineId, double lat, double lon) {
        double best = Double.MAX_VALUE;
        for (JsonObject sa : transit.stopAreasOfLine(lineId)) {
            best = Math.min(best, Data.distance(lat, lon, num(sa, "lat"), num(sa, "lon")));
        }
        return best;
    }

    /** A stop area as the StopArea model reads it: its stop points, modes and lines. */
    JsonObject stopAreaJson(JsonObject sa) {
        JsonObject o = sa.deepCopy();
        o.addProperty("type", "STOPAREA");
        JsonArray lines = new JsonArray();
        JsonArray modes = new JsonArray();
        StringBuilder llines = new StringBuilder();
        for (String l : transit.lineIdsAt(str(sa, "id"))) {
            JsonObject line = lineJson(l);
            lines.add(line);
            if (!modes.contains(line.get("mode"))) {
                modes.add(line.get("mode"));
            }
            llines.append(llines.length() == 0 ? "" : ",").append(str(line, "sname"));
        }
        o.add("lines", lines);
        o.add("modes", modes);
        o.addProperty("llines", llines.toString());
        for (JsonObject sp : list(o.getAsJsonArray("stopPoints"))) {
            sp.add("modes", modes.deepCopy());
        }
        return o;
    }

    boolean servesArea(JsonObject direction, String stopAreaId) {
        for (String sp : Transit.stopIds(direction)) {
            JsonObject sa = transit.stopAreaOfPoint(sp);
            if (sa != null && stopAreaId.equals(str(sa, "id"))) {
                return true;
            }
        }
        return false;
    }

    static String directionName(JsonObject d) {
        return d.get("dir").getAsInt() == 1 ? "OUTWARD" : "RETURN";
    }

    /** The directions of a line (optionally only those serving a stop area), with their stop points. */
    JsonArray directions(String lineId, String stopAreaId, boolean withStopPoints) {
        JsonArray out = new JsonArray();
        JsonObject route = transit.route(lineId);
        if (route == null) {
            return out;
        }
        for (JsonObject d : list(route.getAsJsonArray("directions"))) {
            if (stopAreaId != null && !servesArea(d, stopAreaId)) {
                continue;
            }
            JsonObject dir = obj("direction", directionName(d), "display", str(d, "display"));
            if (withStopPoints) {
                JsonArray sps = new JsonArray();
                for (String id : Transit.stopIds(d)) {
                    JsonObject sp = transit.stopPoint(id);
                    sp.add("lines", arr(lineInfo(lineId)));
                    sp.add("stoparea", stopAreaJson(transit.stopAreaOfPoint(id)));
                    sps.add(sp);
                }
                dir.add("stopPoints", sps);
            }
            out.add(dir);
        }
        return out;
    }

    /** Destination of a direction: its stops and shape (no departures). */
    JsonObject destinationBase(JsonObject route, JsonObject d) {
        String lineId = str(route, "lineId");
        JsonArray stops = new JsonArray();
        for (String id : Transit.stopIds(d)) {
            JsonObject sp = transit.stopPoint(id);
            stops.add(obj("latitude", num(sp, "lat"), "longitude", num(sp, "lon")));
        }
        return obj("id", lineId + ":" + d.get("dir").getAsInt(), "name", str(d, "display"), "display", str(d, "display"),
                "dir", d.get("dir").getAsInt(), "lineId", lineId, "shape", transit.shape(d, 0, Transit.stopIds(d).size() - 1),
                "color", str(transit.line(lineId), "color"), "stops", stops);
    }

    /**
     * Destination of a direction with its next departures toward it, as NextDepartures reads them:
     * from the stop area asked, or else from the direction's first stop.
     */
    JsonObject destination(JsonObject route, JsonObject d, String stopAreaId) {
        JsonObject dest = destinationBase(route, d);
        String lineId = str(route, "lineId");
        List<String> ids = Transit.stopIds(d);
        List<String> from = new ArrayList<>();
        for (String id : stopAreaId == null ? ids.subList(0, 1) : ids) {
            JsonObject sa = transit.stopAreaOfPoint(id);
            if (stopAreaId == null || sa != null && stopAreaId.equals(str(sa, "id"))) {
                from.add(id);
            }
        }
        JsonArray times = new JsonArray();
        for (Transit.Passage p : transit.passages(from, lineId, str(d, "display"), LocalDateTime.now(), 3)) {
            times.add(nextDeparture(p));
        }
        JsonObject sa = from.isEmpty() ? null : transit.stopAreaOfPoint(from.get(0));
        dest.add("nextDepartures", arr(obj("timestamp", now(), "lineid", lineId, "stopareaid", sa != null ? str(sa, "id") : null,
                "destdisplay", str(d, "display"), "nextdepartures", times)));
        dest.add("vehicleJourneys", new JsonArray());
        return dest;
    }

    /** One departure as NextDeparture reads it. */
    JsonObject nextDeparture(Transit.Passage p) {
        JsonObject line = transit.line(p.lineId());
        JsonObject sp = transit.stopPoint(p.stopPointId());
        // in seconds, as NextDeparture reads it (wait in minutes = departurewait / 60)
        long wait = Math.max(0, java.time.Duration.between(LocalDateTime.now(), p.time).getSeconds());
        return obj("operatorId", str(line, "operatorid"), "businessdate", p.tripStart.format(Transit.DATE),
                "vehiclejourneyid", p.tripId(), "stopareaid", str(sp, "stopareaid"), "vehiclejourneyname", p.lineId() + " " + p.display(),
                "linemode", str(line, "mode"), "lineid", p.lineId(), "linesname", str(line, "sname"), "linelname", str(line, "lname"),
                "linettsname", str(line, "ttsName"), "destinationdisplay", p.display(), "stoppointid", str(sp, "id"),
                "stoppointname", str(sp, "name"), "stoppointlat", num(sp, "lat"), "stoppointlon", num(sp, "lon"),
                "departuredatetime", Transit.fmt(p.time), "departurewait", wait, "boarding", "1", "alighting", "1",
                "realtime", 0, "maj", now(), "disruption", disruptionInfo(p.lineId()).getAsJsonArray("current").size() > 0 ? 1 : 0,
                "color", str(line, "color"), "textcolor", str(line, "textColor"), "nextDepartureType", "THEORETICAL", "precision", 0);
    }

    /** A vehicle journey: the trip, where it is now and its timetable. */
    JsonObject vehicleJourney(Transit.Passage p, LocalDateTime now, boolean withTimetables) {
        JsonObject line = transit.line(p.lineId());
        double[] pos = transit.position(p, now);
        JsonObject vj = obj("id", p.tripId(), "vehiclejourneyid", p.tripId(), "vehiclejourneyname", p.lineId() + " " + p.display(),
                "update", now(), "position", obj("latitude", pos[0], "longitude", pos[1], "update", now()),
                "status", 1, "curseq", p.index + 1, "maxseq", Transit.stopIds(p.direction).size(), "realtime", 0, "delay", 0,
                "operatorid", str(line, "operatorid"), "businessdate", p.tripStart.format(Transit.DATE),
                "destinationdisplay", p.display(), "direction", directionName(p.direction), "disruption", 0,
                "name", str(line, "sname"), "color", str(line, "color"), "textColor", str(line, "textColor"),
                "shape", transit.shape(p.direction, 0, Transit.stopIds(p.direction).size() - 1));
        if (withTimetables) {
            JsonArray tts = new JsonArray();
            List<String> ids = Transit.stopIds(p.direction);
            for (int i = 0; i < ids.size(); i++) {
                JsonObject sp = transit.stopPoint(ids.get(i));
                LocalDateTime t = p.tripStart.plusMinutes(Transit.offset(p.direction, i));
                tts.add(obj("alighting", i == 0 ? "0" : "1", "boarding", i == ids.size() - 1 ? "0" : "1",
                        "departuredatetime", Transit.fmt(t), "departurewait", Math.max(0, java.time.Duration.between(now, t).getSeconds()),
                        "realtime", 0, "sequence", i + 1, "stopareaid", str(sp, "stopareaid"), "stoppointid", str(sp, "id"),
                        "stoppointname", str(sp, "name"), "stoppointlat", num(sp, "lat"), "stoppointlon", num(sp, "lon"),
                        "maj", now(), "timetableid", p.tripId() + ":" + (i + 1), "mode", str(line, "mode"), "precision", 0));
            }
            vj.add("timetables", tts);
            vj.add("line", lineJson(p.lineId()));
        }
        return vj;
    }

    /** Next departures at stop points, grouped by line then direction (or display). */
    JsonObject schedules(JsonObject sa, List<String> stopPointIds, String lineId, String direction, boolean byDisplay) {
        LocalDateTime now = LocalDateTime.now();
        List<String> lines = lineId != null ? Arrays.asList(lineId) : transit.lineIdsAt(str(sa, "id"));
        JsonArray groups = new JsonArray();
        List<String> disrupted = new ArrayList<>();
        for (String l : lines) {
            JsonObject route = transit.route(l);
            if (route == null) {
                continue;
            }
            JsonArray dirs = new JsonArray();
            JsonArray displays = new JsonArray();
            for (JsonObject d : list(route.getAsJsonArray("directions"))) {
                if (direction != null && !direction.equals(directionName(d)) && !direction.equalsIgnoreCase(str(d, "display"))
                        && !direction.equals(String.valueOf(d.get("dir").getAsInt()))) {
                    continue;
                }
                List<Transit.Passage> ps = transit.passages(stopPointIds, l, str(d, "display"), now, 3);
                if (ps.isEmpty()) {
                    continue;
                }
                JsonArray times = new JsonArray();
                for (Transit.Passage p : ps) {
                    times.add(nextDeparture(p));
                }
                JsonArray sps = new JsonArray();
                for (String id : Transit.stopIds(d)) {
                    sps.add(transit.stopPoint(id));
                }
                dirs.add(obj("direction", obj("direction", directionName(d), "display", str(d, "display"), "stopPoints", sps), "times", times));
                displays.add(obj("display", str(d, "display"), "times", times.deepCopy(), "wheelchairBoarding", "1"));
            }
            if (dirs.size() == 0) {
                continue;
            }
            if (!disrupted.contains(l) && disruptionInfo(l).getAsJsonArray("current").size() > 0) {
                disrupted.add(l);
            }
            JsonObject g = obj("type", byDisplay ? "DISPLAY" : "DIRECTION", "line", lineJson(l));
            g.add(byDisplay ? "displays" : "directions", byDisplay ? displays : dirs);
            groups.add(g);
        }
        JsonObject area = obj("type", "LINE", "stopArea", stopAreaJson(sa), "lines", groups);
        if (groups.size() == 0) {
            area.addProperty("error", "NO_SCHEDULE_AVAILABLE");
        }
        return obj("timestamp", now(), "stopAreas", arr(area), "disruptions", disruptionsOf(disrupted, true));
    }

    /** Departures on a line from one stop area to another one reached after it. */
    JsonObject directSchedules(String lineId, JsonObject from, JsonObject to) {
        JsonObject route = transit.route(lineId);
        JsonArray directs = new JsonArray();
        for (JsonObject d : list(route.getAsJsonArray("directions"))) {
            int i = indexIn(d, str(from, "id"));
            int j = indexIn(d, str(to, "id"));
            if (i < 0 || j <= i) {
                continue;
            }
            for (Transit.Passage p : transit.passages(Arrays.asList(Transit.stopIds(d).get(i)), lineId, str(d, "display"), LocalDateTime.now(), 5)) {
                directs.add(obj("line", lineJson(lineId), "time", nextDeparture(p)));
            }
        }
        JsonObject area = obj("type", "DIRECT", "stopArea", stopAreaJson(from), "toStopArea", stopAreaJson(to), "directs", directs);
        if (directs.size() == 0) {
            area.addProperty("error", "NO_SCHEDULE_AVAILABLE");
        }
        return obj("timestamp", now(), "stopAreas", arr(area), "disruptions", disruptionsOf(Arrays.asList(lineId), true));
    }

    int indexIn(JsonObject direction, String stopAreaId) {
        List<String> ids = Transit.stopIds(direction);
        for (int i = 0; i < ids.size(); i++) {
            JsonObject sa = transit.stopAreaOfPoint(ids.get(i));
            if (sa != null && stopAreaId.equals(str(sa, "id"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The day's passages at stop points of a line as TimesheetV2 reads them: one schedule per
     * direction, departures grouped by hour.
     */
    JsonObject timesheet(String lineId, List<String> stopPointIds, String direction, String date) {
        LocalDateTime day = Transit.parse(date, LocalDateTime.now()).toLocalDate().atStartOfDay();
        LocalDateTime now = LocalDateTime.now();
        JsonObject route = transit.route(lineId);
        JsonArray schedules = new JsonArray();
        for (JsonObject d : list(route.getAsJsonArray("directions"))) {
            if (direction != null && !direction.equals(directionName(d)) && !direction.equalsIgnoreCase(str(d, "display"))) {
                continue;
            }
            List<Transit.Passage> ps = new ArrayList<>();
            for (Transit.Passage p : transit.passages(stopPointIds, lineId, str(d, "display"), day, 500)) {
                if (p.time.toLocalDate().equals(day.toLocalDate())) {
                    ps.add(p);
                }
            }
            if (ps.isEmpty()) {
                continue;
            }
            Transit.Passage next = null;
            for (Transit.Passage p : ps) {
                if (next == null && !p.time.isBefore(now)) {
                    next = p;
                }
            }
            JsonArray hours = new JsonArray();
            JsonObject hour = null;
            for (Transit.Passage p : ps) {
                if (hour == null || hour.get("hour").getAsInt() != p.time.getHour()) {
                    hour = obj("hour", p.time.getHour(), "minutes", new JsonArray());
                    hours.add(hour);
                }
                hour.getAsJsonArray("minutes").add(obj("departure", p.time.getMinute(), "realtime", 0,
                        "isNextDepartureTime", p == next, "destinationDisplay", p.display()));
            }
            Transit.Passage first = ps.get(0);
            Transit.Passage last = ps.get(ps.size() - 1);
            schedules.add(obj("direction", obj("direction", directionName(d), "display", str(d, "display")),
                    "destinationdisplay", str(d, "display"), "destinationdisplays", arr(obj("display", str(d, "display"), "count", ps.size())),
                    "first", obj("hour", first.time.getHour(), "minute", first.time.getMinute()),
                    "last", obj("hour", last.time.getHour(), "minute", last.time.getMinute()), "hours", hours));
        }
        return obj("timestamp", now(), "type", "SCHEDULE", "schedules", schedules, "directions", schedules.deepCopy(),
                "frequencies", new JsonArray());
    }

    static final DateTimeFormatter ISO_ZONED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    static String iso(LocalDateTime t) {
        return t.atZone(java.time.ZoneId.systemDefault()).format(ISO_ZONED);
    }

    /** The day's trips of a line from one stop area to another (TimesheetV2 of type DIRECT). */
    JsonObject twoStopsTimesheet(String lineId, JsonObject from, JsonObject to, String dayText) {
        LocalDateTime day = Transit.parse(dayText, LocalDateTime.now()).toLocalDate().atStartOfDay();
        LocalDateTime now = LocalDateTime.now();
        JsonObject route = transit.route(lineId);
        JsonArray times = new JsonArray();
        String display = null;
        LocalDateTime first = null;
        LocalDateTime last = null;
        boolean nextSet = false;
        for (JsonObject d : list(route.getAsJsonArray("directions"))) {
            int i = indexIn(d, str(from, "id"));
            int j = indexIn(d, str(to, "id"));
            if (i < 0 || j <= i) {
                continue;
            }
            display = str(d, "display");
            for (Transit.Passage p : transit.passages(Arrays.asList(Transit.stopIds(d).get(i)), lineId, display, day, 500)) {
                if (!p.time.toLocalDate().equals(day.toLocalDate())) {
                    continue;
                }
                LocalDateTime arrival = p.tripStart.plusMinutes(Transit.offset(d, j));
                boolean next = !nextSet && !p.time.isBefore(now);
                nextSet |= next;
                times.add(obj("departure", iso(p.time), "arrival", iso(arrival), "duration", (int) java.time.Duration.between(p.time, arrival).toMinutes(),
                        "vehiclejourneyname", lineId + " " + display, "direct", true, "bus", "BUS".equals(str(transit.line(lineId), "mode")),
                        "isNextDepartureTime", next, "line", lineJson(lineId)));
                first = first == null ? p.time : first;
                last = p.time;
            }
        }
        JsonObject direct = obj("destinationdisplay", display, "times", times);
        if (first != null) {
            direct.add("first", obj("hour", first.getHour(), "minute", first.getMinute()));
            direct.add("last", obj("hour", last.getHour(), "minute", last.getMinute()));
        }
        return obj("timestamp", now(), "type", "DIRECT", "direct", direct, "schedules", new JsonArray(), "frequencies", new JsonArray());
    }

    /** The next passages of a line at a stop after the time asked (JourneySchedulesResponse). */
    JsonObject journeySchedules(Backend.Req r) {
        String lineId = r.q("lineId");
        if (lineId != null) {
            line(lineId);
        }
        List<String> sps;
        if (r.q("stopPointId") != null) {
            stopPoint(r.q("stopPointId"));
            sps = Arrays.asList(r.q("stopPointId"));
        } else {
            sps = transit.stopPointIds(str(stopArea(r.q("stopAreaId")), "id"));
        }
        LocalDateTime after = Transit.parse(r.q("startDateTime"), LocalDateTime.now());
        JsonArray schedules = new JsonArray();
        for (Transit.Passage p : transit.passages(sps, lineId, r.q("destinationDisplay"), after, 5)) {
            schedules.add(obj("departureDateTime", p.time.atZone(java.time.ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")),
                    "departureWait", Math.max(0, java.time.Duration.between(LocalDateTime.now(), p.time).toMinutes()), "realTime", "THEORETICAL"));
        }
        return obj("schedules", schedules, "realTime", false);
    }

    // endregion

    // region disruptions

    static boolean isCurrent(JsonObject d) {
        LocalDateTime now = LocalDateTime.now();
        return !Transit.parse(str(d, "_start"), now).isAfter(now) && !Transit.parse(str(d, "_end"), now).isBefore(now);
    }

    static boolean isFuture(JsonObject d) {
        return Transit.parse(str(d, "_start"), LocalDateTime.now()).isAfter(LocalDateTime.now());
    }

    static boolean concerns(JsonObject d, String lineId) {
        for (JsonObject l : list(d.getAsJsonArray("lines"))) {
            if (lineId.equals(str(l, "id"))) {
                return true;
            }
        }
        return false;
    }

    JsonObject disruption(String id) {
        JsonObject d = find(data.array("disruptions"), id);
        if (d == null) {
            throw Backend.notFound("disruption " + id);
        }
        return d;
    }

    /** The Line.disruptions field: worst current level and the ids of current and future ones. */
    JsonObject disruptionInfo(String lineId) {
        JsonArray current = new JsonArray();
        JsonArray future = new JsonArray();
        String level = "NONE";
        List<String> order = Arrays.asList("NONE", "INFO", "WARN", "CRITICAL");
        for (JsonObject d : list(data.array("disruptions"))) {
            if (!concerns(d, lineId)) {
                continue;
            }
            if (isCurrent(d)) {
                current.add(obj("id", str(d, "id")));
                if (order.indexOf(str(d, "level")) > order.indexOf(level)) {
                    level = str(d, "level");
                }
            } else if (isFuture(d)) {
                future.add(obj("id", str(d, "id")));
            }
        }
        return obj("level", level, "current", current, "future", future);
    }

    JsonArray disruptionsOf(List<String> lineIds, boolean currentOnly) {
        JsonArray out = new JsonArray();
        for (JsonObject d : list(data.array("disruptions"))) {
            if ((isCurrent(d) || (!currentOnly && isFuture(d))) && lineIds.stream().anyMatch(l -> concerns(d, l))) {
                out.add(d);
            }
        }
        return out;
    }

    JsonArray disruptionsOfLines(JsonArray lines) {
        List<String> ids = new ArrayList<>();
        for (JsonObject l : list(lines)) {
            ids.add(str(l, "id"));
        }
        return disruptionsOf(ids, false);
    }

    /** Lines with their current and future disruptions (LinesDisruptionsResponse and LineTimeSortedLinesDisruptionsResponse). */
    JsonObject linesDisruptions(List<String> lineIds) {
        JsonArray lines = new JsonArray();
        List<String> all = new ArrayList<>();
        for (String id : lineIds) {
            if (transit.line(id) == null) {
                continue;
            }
            JsonArray current = new JsonArray();
            JsonArray future = new JsonArray();
            for (JsonObject d : list(data.array("disruptions"))) {
                if (concerns(d, id)) {
                    if (isCurrent(d)) {
                        current.add(d);
                    } else if (isFuture(d)) {
                        future.add(d);
                    }
                }
            }
            all.add(id);
            lines.add(obj("line", lineInfo(id), "currentDisruptions", current, "futureDisruptions", future));
        }
        return obj("timestamp", now(), "lines", lines, "disruptions", disruptionsOf(all, false));
    }

    /** Per line, its current and future disruptions (LineTimeSortedLinesDisruptionsResponse). */
    JsonObject lineTimeSortedDisruptions(List<String> lineIds) {
        JsonObject o = linesDisruptions(lineIds);
        o.remove("disruptions");
        for (JsonObject l : list(o.getAsJsonArray("lines"))) {
            l.remove("line");
        }
        return o;
    }

    JsonObject subNetworksBoard() {
        JsonArray subs = new JsonArray();
        for (JsonObject sn : list(data.array("subnetworks"))) {
            JsonArray currents = new JsonArray();
            JsonArray futures = new JsonArray();
            for (JsonObject d : list(data.array("disruptions"))) {
                boolean hit = false;
                for (JsonElement l : sn.getAsJsonArray("lines")) {
                    hit |= concerns(d, l.getAsString());
                }
                if (hit && isCurrent(d)) {
                    currents.add(obj("id", str(d, "id")));
                } else if (hit && isFuture(d)) {
                    futures.add(obj("id", str(d, "id")));
                }
            }
            subs.add(obj("id", str(sn, "id"), "name", str(sn, "name"), "disruptions", obj("currents", currents, "futures", futures)));
        }
        return obj("disruptions", disruptionsOf(lineIds(), false), "subnetworks", subs);
    }

    // endregion
}
