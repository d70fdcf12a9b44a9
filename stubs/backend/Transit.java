/*
 * Stand-in for the app's backend: the transit data (lines, their routes, stop areas and stop
 * points) and what is computed from it: departures at a stop after a time from each route's first
 * and last departure and headway, vehicles running now, walking and line journeys.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Transit {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TRIP_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HHmm");
    /** Walking speed in metres per minute (about 4.5 km/h), bike speed about 15 km/h. */
    static final double WALK_M_PER_MIN = 75;
    static final double BIKE_M_PER_MIN = 250;

    final JsonArray lines;
    final JsonArray stopAreas;
    final JsonArray routes;

    Transit(Data data) {
        lines = data.array("lines");
        stopAreas = data.array("stops");
        routes = data.array("routes");
    }

    // region lookups

    JsonObject line(String id) {
        return Data.find(lines, id);
    }

    JsonObject stopArea(String id) {
        return Data.find(stopAreas, id);
    }

    /** The stop point with this id, with stopareaid and stopareaname added. */
    JsonObject stopPoint(String id) {
        for (JsonObject sa : Data.list(stopAreas)) {
            JsonObject sp = Data.find(sa.getAsJsonArray("stopPoints"), id);
            if (sp != null) {
                JsonObject copy = sp.deepCopy();
                copy.addProperty("stopareaid", Data.str(sa, "id"));
                copy.addProperty("stopareaname", Data.str(sa, "name"));
                copy.addProperty("city", Data.str(sa, "city"));
                copy.addProperty("type", "STOPPOINT");
                copy.addProperty("wheelchairboarding", Data.str(sp, "wheelchairBoarding"));
                return copy;
            }
        }
        return null;
    }

    JsonObject stopAreaOfPoint(String stopPointId) {
        for (JsonObject sa : Data.list(stopAreas)) {
            if (Data.find(sa.getAsJsonArray("stopPoints"), stopPointId) != null) {
                return sa;
            }
        }
        return null;
    }

    JsonObject route(String lineId) {
        return Data.find(routes, "lineId", lineId);
    }

    static List<String> stopIds(JsonObject direction) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : direction.getAsJsonArray("stops")) {
            ids.add(e.getAsJsonArray().get(0).getAsString());
        }
        return ids;
    }

    static int offset(JsonObject direction, int index) {
        return direction.getAsJsonArray("stops").get(index).getAsJsonArray().get(1).getAsInt();
    }

    /** Ids of the lines that stop at the stop area. */
    List<String> lineIdsAt(String stopAreaId) {
        List<String> out = new ArrayList<>();
        JsonObject sa = stopArea(stopAreaId);
        if (sa == null) {
            return out;
        }
        for (JsonObject r : Data.list(routes)) {
            for (JsonObject d : Data.list(r.getAsJsonArray("directions"))) {
                boolean hit = false;
                for (String sp : stopIds(d)) {
                    if (Data.find(sa.getAsJsonArray("stopPoints"), sp) != null) {
                        hit = true;
                    }
                }
                if (hit && !out.contains(Data.str(r, "lineId"))) {
                    out.add(Data.str(r, "lineId"));
                }
            }
        }
        return out;
    }

    /** Stop areas of a line in the order of its first direction. */
    List<JsonObject> stopAreasOfLine(String lineId) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject r = route(lineId);
        if (r == null) {
            return out;
        }
        for (String sp : stopIds(r.getAsJsonArray("directions").get(0).getAsJsonObject())) {
            JsonObject sa = stopAreaOfPoint(sp);
            if (sa != null && !out.contains(sa)) {
                out.add(sa);
            }
        }
        return out;
    }

    // endregion

    // region departures

    /** One passage of a trip at a stop point. */
    static final class Passage {
        final JsonObject route;
        final JsonObject direction;
        final int index;
        final LocalDateTime time;
        final LocalDateTime tripStart;

        Passage(JsonObject route, JsonObject direction, int index, LocalDateTime time, LocalDateTime tripStart) {
            this.route = route;
            this.direction = direction;
            this.index = index;
            this.time = time;
            this.tripStart = tripStart;
        }

        String lineId() {
            return Data.str(route, "lineId");
        }

        String stopPointId() {
            return stopIds(direction).get(index);
        }

        String display() {
            return Data.str(direction, "display");
        }

        int dir() {
            return direction.get("dir").getAsInt();
        }

        /** The trip id, from which the trip can be computed again: line:dir:day:HHmm. */
        String tripId() {
            return lineId() + ":" + dir() + ":" + tripStart.format(TRIP_DAY) + ":" + tripStart.format(HHMM);
        }
    }

    /** Departure times of the trips of a route in one day, at their first stop. */
    static List<LocalDateTime> tripStarts(JsonObject route, LocalDate day) {
        List<LocalDateTime> out = new ArrayList<>();
        LocalTime first = LocalTime.parse(Data.str(route, "first"));
        LocalTime last = LocalTime.parse(Data.str(route, "last"));
        int headway = route.get("headway").getAsInt();
        for (LocalTime t = first; !t.isAfter(last); t = t.plusMinutes(headway)) {
            out.add(day.atTime(t));
            if (t.plusMinutes(headway).isBefore(t)) {
                break;
            }
        }
        return out;
    }

    /**
     * The next passages at or after the time at the given stop points, filtered by line and
     * direction display when given, sorted by time; the following day is looked at when the day is
     * over.
     */
    List<Passage> passages(List<String> stopPointIds, String lineId, String display, LocalDateTime after, int count, boolean allowLastStop) {
        List<Passage> out = new ArrayList<>();
        for (int dayShift = 0; dayShift < 2 && out.size() < count; dayShift++) {
            LocalDate day = after.toLocalDate().plusDays(dayShift);
            for (JsonObject r : Data.list(routes)) {
                if (lineId != null && !lineId.equals(Data.str(r, "lineId"))) {
                    continue;
                }
                for (JsonObject d : Data.list(r.getAsJsonArray("directions"))) {
                    if (display != null && !display.equalsIgnoreCase(Data.str(d, "display"))
                            && !display.equals(String.valueOf(d.get("dir").getAsInt()))) {
                        continue;
                    }
                    List<String> ids = stopIds(d);
                    for (int i = 0; i < ids.size(); i++) {
                        if (!stopPointIds.contains(ids.get(i)) || (!allowLastStop && i == ids.size() - 1)) {
                            continue;
                        }
                        for (LocalDateTime start : tripStarts(r, day)) {
                            LocalDateTime t = start.plusMinutes(offset(d, i));
                            if (!t.isBefore(after)) {
                                out.add(new Passage(r, d, i, t, start));
                            }
                        }
                    }
                }
            }
        }
        out.sort(Comparator.comparing(p -> p.time));
        return out.size() > count ? new ArrayList<>(out.subList(0, count)) : out;
    }

    List<Passage> passages(List<String> stopPointIds, String lineId, String display, LocalDateTime after, int count) {
        return passages(stopPointIds, lineId, display, after, count, false);
    }

    /** Stop point ids of a stop area. */
    List<String> stopPointIds(String stopAreaId) {
        List<String> ids = new ArrayList<>();
        JsonObject sa = stopArea(stopAreaId);
        if (sa != null) {
            for (JsonObject sp : Data.list(sa.getAsJsonArray("stopPoints"))) {
                ids.add(Data.str(sp, "id"));
            }
        }
        return ids;
    }

    /** The trip of a trip id (line:dir:yyyyMMdd:HHmm): route, direction and start, else null. */
    Passage trip(String tripId) {
        if (tripId == null) {
            return null;
        }
        String[] parts = tripId.split(":");
        if (parts.length != 4) {
            return null;
        }
        JsonObject r = route(parts[0]);
        if (r == null) {
            return null;
        }
        for (JsonObject d : Data.list(r.getAsJsonArray("directions"))) {
            if (parts[1].equals(String.valueOf(d.get("dir").getAsInt()))) {
                try {
                    LocalDate day = LocalDate.parse(parts[2], TRIP_DAY);
                    LocalTime t = LocalTime.parse(parts[3], HHMM);
                    return new Passage(r, d, 0, day.atTime(t), day.atTime(t));
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** The trips of a route running at the given time: the passage at their last stop reached. */
    List<Passage> running(JsonObject route, LocalDateTime now) {
        List<Passage> out = new ArrayList<>();
        for (JsonObject d : Data.list(route.getAsJsonArray("directions"))) {
            int n = stopIds(d).size();
            int total = offset(d, n - 1);
            for (LocalDateTime start : tripStarts(route, now.toLocalDate())) {
                if (!start.isAfter(now) && start.plusMinutes(total).isAfter(now)) {
                    int i = 0;
                    while (i + 1 < n && !start.plusMinutes(offset(d, i + 1)).isAfter(now)) {
                        i++;
                    }
                    out.add(new Passage(route, d, i, start.plusMinutes(offset(d, i)), start));
                }
            }
        }
        return out;
    }

    /** Where a running trip is now, between its last stop reached and the next one. */
    double[] position(Passage p, LocalDateTime now) {
        List<String> ids = stopIds(p.direction);
        JsonObject a = stopPoint(ids.get(p.index));
        if (p.index + 1 >= ids.size()) {
            return new double[]{Data.num(a, "lat"), Data.num(a, "lon")};
        }
        JsonObject b = stopPoint(ids.get(p.index + 1));
        double span = offset(p.direction, p.index + 1) - offset(p.direction, p.index);
        double done = Duration.between(p.time, now).getSeconds() / 60.0;
        double f = span <= 0 ? 0 : Math.max(0, Math.min(1, done / span));
        return new double[]{Data.num(a, "lat") + f * (Data.num(b, "lat") - Data.num(a, "lat")),
                Data.num(a, "lon") + f * (Data.num(b, "lon") - Data.num(a, "lon"))};
    }

    // endregion

    // region geometry

    /** Encodes points with Google's encoded polyline algorithm (what MapTools.decode reads). */
    static String polyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lon = Math.round(p[1] * 1e5);
            encode(lat - lastLat, sb);
            encode(lon - lastLon, sb);
            lastLat = lat;
            lastLon = lon;
        }
        return sb.toString();
    }

    private static void encode(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    /** The shape of a direction between two stop indexes (inclusive). */
    String shape(JsonObject direction, int from, int to) {
        List<double[]> pts = new ArrayList<>();
        List<String> ids = stopIds(direction);
        for (int i = from; i <= to && i < ids.size(); i++) {
            JsonObject sp = stopPoint(ids.get(i));
            pts.add(new double[]{Data.num(sp, "lat"), Data.num(sp, "lon")});
        }
        return polyline(pts);
    }

    /** Nearest stop area to a point, with its distance in metres. */
    JsonObject nearestStopArea(double lat, double lon) {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject sa : Data.list(stopAreas)) {
            double d = Data.distance(lat, lon, Data.num(sa, "lat"), Data.num(sa, "lon"));
            if (d < bestD) {
                bestD = d;
                best = sa;
            }
        }
        return best;
    }

    static int walkMinutes(double metres) {
        return (int) Math.ceil(metres / WALK_M_PER_MIN);
    }

    static String fmt(LocalDateTime t) {
        return t.format(DATE_TIME);
    }

    /** Parses the date-time formats the app sends ("yyyy-MM-dd HH:mm:ss", ISO with or without zone, "yyyy-MM-dd'T'HH:mm"). */
    static LocalDateTime parse(String s, LocalDateTime def) {
        if (s == null || s.isEmpty()) {
            return def;
        }
        String t = s.trim().replace(' ', 'T');
        try {
            return java.time.OffsetDateTime.parse(t).atZoneSameInstant(java.time.ZoneId.systemDefault()).toLocalDateTime();
        } catch (RuntimeException ignored) {
            // not zoned
        }
        try {
            return LocalDateTime.parse(t.length() > 19 ? t.substring(0, 19) : t);
        } catch (RuntimeException ignored) {
            // try a date only
        }
        try {
            return LocalDate.parse(t.length() >= 10 ? t.substring(0, 10) : t).atStartOfDay();
        } catch (RuntimeException e) {
            try {
                return LocalDate.parse(t, TRIP_DAY).atStartOfDay();
            } catch (RuntimeException e2) {
                throw new Backend.HttpError(400, "bad date " + s);
            }
        }
    }

    // endregion
}
