/*
 * Stand-in for the app's backend: place search (stop areas, points of interest, addresses, parks,
 * park-and-rides) and reverse geocoding over the data set.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.CoreApi.obj;
import static backend.Data.list;
import static backend.Data.num;
import static backend.Data.str;

final class Places {

    private final Data data;
    private final Transit transit;

    Places(Data data, Transit transit) {
        this.data = data;
        this.transit = transit;
    }

    JsonArray localities() {
        return data.array("localities");
    }

    /** Every searchable place as an EnhancedPlace: type, label, coordinates and the typed detail. */
    List<JsonObject> all() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sa : list(transit.stopAreas)) {
            JsonObject modes = new JsonObject();
            JsonArray modeList = new JsonArray();
            for (String l : transit.lineIdsAt(str(sa, "id"))) {
                String m = str(transit.line(l), "mode");
                if (!modes.has(m)) {
                    modes.addProperty(m, true);
                    modeList.add(m);
                }
            }
            out.add(place("STOPAREA", sa, "stopArea", obj("id", str(sa, "id"), "name", str(sa, "name"), "city", str(sa, "city"),
                    "lat", num(sa, "lat"), "lon", num(sa, "lon"), "extId1", str(sa, "id"), "modes", modeList)));
        }
        for (JsonObject p : list(data.array("pois"))) {
            out.add(place("ADDRESS", p, "address", obj("name", str(p, "name"), "city", str(p, "city"), "postCode", str(p, "postCode"),
                    "lat", num(p, "lat"), "lon", num(p, "lon"), "type", "POI", "origin", "POI", "extId", str(p, "id"))));
        }
        for (JsonObject a : list(data.array("addresses"))) {
            out.add(place("ADDRESS", a, "address", obj("name", str(a, "name"), "city", str(a, "city"), "postCode", str(a, "postCode"),
                    "lat", num(a, "lat"), "lon", num(a, "lon"), "type", "ADDRESS", "origin", "ADDRESS", "extId", str(a, "id"))));
        }
        for (JsonObject p : list(data.array("parks"))) {
            out.add(place("PARK", p, "park", obj("id", str(p, "id"), "name", str(p, "name"), "city", str(p, "city"),
                    "lat", num(p, "lat"), "lon", num(p, "lon"))));
        }
        for (JsonObject p : list(data.array("parkandrides"))) {
            out.add(place("PARKANDRIDE", p, "parkAndRide", obj("id", str(p, "id"), "name", str(p, "name"), "city", str(p, "city"),
                    "lat", num(p, "lat"), "lon", num(p, "lon"))));
        }
        return out;
    }

    private static JsonObject place(String type, JsonObject src, String detailKey, JsonObject detail) {
        JsonObject o = obj("id", str(src, "id"), "label", str(src, "name") + (str(src, "city") != null ? ", " + str(src, "city") : ""),
                "name", str(src, "name"), "type", type, "lat", num(src, "lat"), "lon", num(src, "lon"), "city", str(src, "city"),
                "postCode", str(src, "postCode"), "score", 100);
        o.add(detailKey, detail);
        return o;
    }

    /** Places whose name holds the search text, nearest first when a position is given. */
    JsonArray search(String search, int limit, Double lat, Double lon) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : all()) {
            if (CoreApi.matches(search, str(p, "name")) || CoreApi.matches(search, str(p, "label"))) {
                out.add(p);
            }
        }
        if (lat != null && lon != null) {
            out.sort(Comparator.comparingDouble(p -> Data.distance(lat, lon, num(p, "lat"), num(p, "lon"))));
        }
        return CoreApi.limit(CoreApi.arr(out), limit);
    }

    /** The address nearest to a point, at that point (ISAddress). */
    JsonObject reverse(double lat, double lon) {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        List<JsonObject> candidates = new ArrayList<>(list(data.array("addresses")));
        candidates.addAll(list(data.array("pois")));
        for (JsonObject a : candidates) {
            double d = Data.distance(lat, lon, num(a, "lat"), num(a, "lon"));
            if (d < bestD) {
                bestD = d;
                best = a;
            }
        }
        if (best == null || bestD > 20000) {
            throw Backend.notFound("address at " + lat + "," + lon);
        }
        String name = bestD < 150 ? str(best, "address") : "Near " + str(best, "address");
        return obj("name", name, "postalcode", str(best, "postCode"), "city", str(best, "city"), "country", "France",
                "lat", lat, "lon", lon);
    }
}
