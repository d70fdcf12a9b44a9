/*
 * Stand-in for the app's backend: the data set it answers from, read from the JSON files of
 * stubs/backend/data (one network, its lines with their routes and departure patterns, stop areas
 * and stop points, parks, park-and-rides, bike-sharing stations, points of interest, disruptions,
 * banners, launch news, events, an RSS feed...). Entities are kept in the JSON shape of the app's
 * models, so answers are filtered copies of them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Data {

    private final Map<String, JsonElement> files = new HashMap<>();

    Data(File dir) {
        File[] list = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (list == null) {
            throw new IllegalStateException("No data set at " + dir.getAbsolutePath()
                    + " (run with the project root as working directory)");
        }
        for (File f : list) {
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                files.put(f.getName().substring(0, f.getName().length() - 5), JsonParser.parseString(text));
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Cannot read " + f, e);
            }
        }
    }

    /** A copy of a data file, so answers can be changed freely. */
    JsonElement file(String name) {
        JsonElement e = files.get(name);
        if (e == null) {
            throw new IllegalStateException("Missing data file " + name + ".json");
        }
        return e.deepCopy();
    }

    JsonObject object(String name) {
        return file(name).getAsJsonObject();
    }

    JsonArray array(String name) {
        return file(name).getAsJsonArray();
    }

    JsonObject network() {
        return object("network");
    }

    int networkId() {
        return files.get("network").getAsJsonObject().get("id").getAsInt();
    }

    /** The element of the array whose field "id" (or the given key) equals the value, else null. */
    static JsonObject find(JsonArray array, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    static JsonObject find(JsonArray array, String value) {
        return find(array, "id", value);
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    static double num(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? 0 : o.get(key).getAsDouble();
    }

    /** Distance in metres between two points (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static double distance(JsonObject a, JsonObject b) {
        return distance(num(a, "lat"), num(a, "lon"), num(b, "lat"), num(b, "lon"));
    }
}
