/*
 * Stand-in for the app's backend: the favourites service (places, lines, schedules and journeys
 * of the logged-in user), answered in the shapes the app's favourite type adapters read and kept
 * in memory for the run.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static backend.Backend.CORE;
import static backend.CoreApi.obj;
import static backend.Data.str;

final class FavoritesApi {

    private final Data data;
    private final State state;
    private final CoreApi core;

    FavoritesApi(Backend b, Data data, State state, CoreApi core) {
        this.data = data;
        this.state = state;
        this.core = core;
        String base = CORE + "/networks/{id}/users/{user}/favorites/";

        for (String kind : new String[]{"places", "lines", "schedules", "journeys"}) {
            b.on("GET", base + kind, r -> {
                core.network(r);
                synchronized (state) {
                    return noNulls(State.array(state.favorites(user(r, r.g(1)), kind)));
                }
            });
            b.on("DELETE", base + kind + "/{fid}", r -> {
                core.network(r);
                synchronized (state) {
                    List<JsonObject> list = state.favorites(user(r, r.g(1)), kind);
                    if (!list.remove(favorite(list, r.g(2)))) {
                        throw Backend.notFound("favourite " + r.g(2));
                    }
                    return new JsonObject();
                }
            });
        }
        b.on("POST", base + "places", r -> add(r, "places", place(UserApi.body(r), null)));
        b.on("POST", base + "places/{fid}", r -> update(r, "places", f -> place(UserApi.body(r), f)));
        b.on("POST", base + "lines", r -> add(r, "lines", line(UserApi.body(r), null)));
        b.on("POST", base + "lines/{fid}", r -> update(r, "lines", f -> line(UserApi.body(r), f)));
        b.on("POST", base + "journeys", r -> add(r, "journeys", journey(UserApi.body(r), null)));
        b.on("POST", base + "journeys/{fid}", r -> update(r, "journeys", f -> journey(UserApi.body(r), f)));
        String[][] scheduleTypes = {{"stopArea", "LINE_STOPAREA"}, {"stopAreaWithDirection", "LINE_STOPAREA_DIRECTION"},
                {"stopPointWithDirection", "LINE_STOPPOINT_DIRECTION"}, {"stopAreaWithDisplay", "LINE_STOPAREA_DISPLAY"},
                {"stopAreaToStopArea", "LINE_STOPAREA_TO_STOPAREA"}};
        for (String[] t : scheduleTypes) {
            b.on("PUT", base + "schedules/" + t[0], r -> add(r, "schedules", schedule(UserApi.body(r), t[1])));
        }
        b.on("POST", base + "schedules/{fid}", r -> update(r, "schedules", f -> {
            JsonObject body = UserApi.body(r);
            if (body.has("order")) {
                f.add("order", body.get("order"));
            }
            return f;
        }));
        b.on("GET", "/v1/users/{user}/favorites", r -> {
            synchronized (state) {
                String u = user(r, r.g(0));
                return noNulls(obj("places", State.array(state.favorites(u, "places")), "lines", State.array(state.favorites(u, "lines")),
                        "schedules", State.array(state.favorites(u, "schedules")), "journeys", State.array(state.favorites(u, "journeys"))));
            }
        });
    }

    /** A copy without null members: the app's favourite type adapters read values without null checks. */
    static JsonElement noNulls(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (java.util.Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (!x.getValue().isJsonNull()) {
                    out.add(x.getKey(), noNulls(x.getValue()));
                }
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(noNulls(x));
            }
            return out;
        }
        return e;
    }

    /** The user of the path ("me" = the logged-in one); another user's favourites are refused. */
    String user(Backend.Req r, String name) {
        JsonObject me = state.requireUser(r);
        if (!"me".equals(name) && state.findUser(name) != me) {
            throw new Backend.HttpError(403, "favourites of another user");
        }
        return str(me, "email");
    }

    static JsonObject favorite(List<JsonObject> list, String id) {
        for (JsonObject f : list) {
            if (id.equals(str(f, "favoriteId")) || id.equals(str(f, "id")) && f.has("favoriteType")) {
                return f;
            }
        }
        return null;
    }

    JsonObject add(Backend.Req r, String kind, JsonObject f) {
        core.network(r);
        synchronized (state) {
            String id = "FAV" + state.newId();
            if (kind.equals("schedules")) {
                f.addProperty("id", id);
            } else {
                f.addProperty("favoriteId", id);
            }
            JsonObject clean = noNulls(f).getAsJsonObject();
            state.favorites(user(r, r.g(1)), kind).add(clean);
            return clean;
        }
    }

    interface Change {
        JsonObject apply(JsonObject current);
    }

    JsonObject update(Backend.Req r, String kind, Change change) {
        core.network(r);
        synchronized (state) {
            List<JsonObject> list = state.favorites(user(r, r.g(1)), kind);
            JsonObject f = favorite(list, r.g(2));
            if (f == null) {
                throw Backend.notFound("favourite " + r.g(2));
            }
            JsonObject updated = change.apply(f);
            String idKey = kind.equals("schedules") ? "id" : "favoriteId";
            updated.addProperty(idKey, r.g(2));
            JsonObject clean = noNulls(updated).getAsJsonObject();
            list.set(list.indexOf(f), clean);
            return clean;
        }
    }

    /** A place favourite: a stop area of the data set when its id is one, else an address. */
    JsonObject place(JsonObject body, JsonObject current) {
        String id = str(body, "id") != null ? str(body, "id") : current != null ? str(current, "id") : null;
        JsonObject address = body.has("address") && body.get("address").isJsonObject() ? body.getAsJsonObject("address") : new JsonObject();
        JsonObject point = body.has("point") && body.get("point").isJsonObject() ? body.getAsJsonObject("point") : null;
        String label = str(body, "label") != null ? str(body, "label") : current != null ? str(current, "label") : str(address, "name");
        JsonObject f = obj("id", id, "label", label, "order", body.has("order") ? body.get("order").getAsInt() : 0,
                "picto", str(body, "picto") != null ? str(body, "picto") : current != null ? str(current, "picto") : "UNSET");
        JsonObject sa = id == null ? null : core.transitStopArea(id);
        if (sa != null) {
            f.addProperty("type", "STOP_AREA");
            f.add("stopArea", obj("id", id, "name", str(sa, "name"), "city", str(sa, "city"), "lat", Data.num(sa, "lat"), "lon", Data.num(sa, "lon"),
                    "extId1", id));
            f.add("address", obj("name", str(sa, "name"), "city", str(sa, "city"), "postCode", str(sa, "postCode"),
                    "lat", Data.num(sa, "lat"), "lon", Data.num(sa, "lon")));
        } else {
            f.addProperty("type", "ADDRESS");
            double lat = point != null ? Data.num(point, "latitude") : Data.num(address, "lat");
            double lon = point != null ? Data.num(point, "longitude") : Data.num(address, "lon");
            if (lat == 0 && lon == 0 && current != null) {
                return mergeLabel(current, label, f);
            }
            if (id == null) {
                f.addProperty("id", lat + "," + lon);
            }
            f.add("address", obj("name", str(address, "name") != null ? str(address, "name") : label, "city", str(address, "city"),
                    "postCode", str(address, "postCode"), "lat", lat, "lon", lon));
        }
        return f;
    }

    static JsonObject mergeLabel(JsonObject current, String label, JsonObject f) {
        JsonObject c = current.deepCopy();
        c.addProperty("label", label);
        c.add("order", f.get("order"));
        c.add("picto", f.get("picto"));
        return c;
    }

    /** A line favourite from the line id posted. */
    JsonObject line(JsonObject body, JsonObject current) {
        String id = str(body, "id") != null ? str(body, "id") : current != null ? str(current, "id") : null;
        JsonObject l = id == null ? null : core.transitLine(id);
        if (l == null) {
            throw Backend.notFound("line " + id);
        }
        JsonObject f = obj("order", body.has("order") ? body.get("order").getAsInt() : 0, "id", id, "operatorId", str(l, "operatorid"),
                "lName", str(l, "lname"), "sName", str(l, "sname"), "ttsName", str(l, "ttsName"), "mode", str(l, "mode"),
                "color", str(l, "color"), "textColor", str(l, "textColor"), "scheduleSearchMode", str(l, "schedulesearchmode"),
                "extId1", id);
        JsonArray modes = new JsonArray();
        modes.add(str(l, "mode"));
        f.add("favoriteModes", modes);
        JsonObject sn = core.subNetworkOf(id);
        if (sn != null) {
            f.add("subNetwork", sn);
        }
        return f;
    }

    JsonObject stopArea(String id) {
        JsonObject sa = core.transitStopArea(id);
        if (sa == null) {
            throw Backend.notFound("stop area " + id);
        }
        return obj("id", id, "name", str(sa, "name"), "city", str(sa, "city"), "lat", Data.num(sa, "lat"), "lon", Data.num(sa, "lon"), "extId1", id);
    }

    /** A schedule favourite from the ids posted, of the kind of the endpoint used. */
    JsonObject schedule(JsonObject body, String type) {
        JsonObject f = obj("order", body.has("order") ? body.get("order").getAsInt() : 0, "favoriteType", type);
        String lineId = str(body, "lineId");
        if (lineId != null) {
            JsonObject line = line(obj("id", lineId), null);
            line.remove("order");
            f.add("line", line);
        }
        if (str(body, "stopAreaId") != null) {
            f.add("stopArea", stopArea(str(body, "stopAreaId")));
        }
        if (str(body, "stopPointId") != null) {
            JsonObject sp = core.stopPoint(str(body, "stopPointId"));
            f.add("stopPoint", obj("id", str(sp, "id"), "name", str(sp, "name"), "city", str(sp, "city"), "lat", Data.num(sp, "lat"),
                    "lon", Data.num(sp, "lon"), "extId1", str(sp, "id"), "stopArea", stopArea(str(sp, "stopareaid"))));
        }
        if (str(body, "fromStopAreaId") != null) {
            f.add("fromStopArea", stopArea(str(body, "fromStopAreaId")));
        }
        if (str(body, "toStopAreaId") != null) {
            f.add("toStopArea", stopArea(str(body, "toStopAreaId")));
        }
        if (body.has("direction") && body.get("direction").isJsonObject()) {
            f.add("direction", body.get("direction"));
        }
        if (str(body, "destinationName") != null) {
            f.addProperty("destinationName", str(body, "destinationName"));
        }
        return f;
    }

    /** A journey (trip search) favourite: the places and modes posted. */
    static JsonObject journey(JsonObject body, JsonObject current) {
        JsonObject f = obj("displayOrder", body.has("displayOrder") ? body.get("displayOrder").getAsInt() : 0);
        for (String key : new String[]{"from", "to"}) {
            JsonElement e = body.has(key) ? body.get(key) : current != null ? current.get(key) : null;
            if (e == null || !e.isJsonObject()) {
                throw new Backend.HttpError(400, key + " is required");
            }
            f.add(key, e);
        }
        f.add("via", body.has("via") && body.get("via").isJsonArray() ? body.get("via") : new JsonArray());
        f.add("modes", body.has("modes") && body.get("modes").isJsonArray() ? body.get("modes") : new JsonArray());
        return f;
    }
}
