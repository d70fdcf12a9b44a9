/*
 * Stand-in for the app's backend: what the app posts during the run (accounts, tokens, favourites,
 * alert subscriptions and monitorings, ads and requests, user journeys, notifications), kept in
 * memory and answered back. Accounts from stubs/backend/data/users.json exist from the start.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

final class State {

    private final AtomicLong ids = new AtomicLong(1000);

    /** Users by lower-case e-mail. */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** User e-mail by access token. */
    final Map<String, String> tokens = new LinkedHashMap<>();
    /** User e-mail by refresh token. */
    final Map<String, String> refreshTokens = new LinkedHashMap<>();
    /** Favourites: key "user/kind" -> list. */
    final Map<String, List<JsonObject>> favorites = new LinkedHashMap<>();
    final Map<String, JsonObject> subscribers = new LinkedHashMap<>();
    /** Monitorings by subscriber code. */
    final Map<String, List<JsonObject>> monitorings = new LinkedHashMap<>();
    final Map<String, JsonObject> monitoringSubscribers = new LinkedHashMap<>();
    final Map<String, JsonObject> ads = new LinkedHashMap<>();
    final Map<String, JsonObject> userJourneys = new LinkedHashMap<>();
    /** Notifications by user e-mail. */
    final Map<String, List<JsonObject>> notifications = new LinkedHashMap<>();
    final Map<String, String> pushTokens = new LinkedHashMap<>();
    final List<JsonObject> reports = new ArrayList<>();

    State(Data data) {
        for (JsonObject u : Data.list(data.array("users"))) {
            String password = Data.str(u, "_password");
            JsonObject user = u.deepCopy();
            user.addProperty("_password", password);
            users.put(Data.str(u, "email").toLowerCase(), user);
            notifications.put(Data.str(u, "email").toLowerCase(), inbox(data, Data.str(u, "email")));
        }
    }

    /** The data's notifications addressed to the user, as a new inbox. */
    static List<JsonObject> inbox(Data data, String email) {
        List<JsonObject> inbox = new ArrayList<>();
        for (JsonObject n : Data.list(data.array("notifications"))) {
            if (email.equalsIgnoreCase(Data.str(n, "user"))) {
                inbox.add(n.deepCopy());
            }
        }
        return inbox;
    }

    synchronized String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    synchronized long newNumber() {
        return ids.incrementAndGet();
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The logged-in user of a request ("Bearer TOKEN" or "bearer TOKEN"), else null. */
    synchronized JsonObject userOf(Backend.Req r) {
        String auth = r.authorization;
        if (auth == null) {
            return null;
        }
        String[] parts = auth.trim().split("\\s+");
        String token = parts[parts.length - 1];
        String email = tokens.get(token);
        return email == null ? null : users.get(email);
    }

    JsonObject requireUser(Backend.Req r) {
        JsonObject u = userOf(r);
        if (u == null) {
            throw new Backend.HttpError(401, "not logged in");
        }
        return u;
    }

    /** A user by id, e-mail or username. */
    synchronized JsonObject findUser(String key) {
        if (key == null) {
            return null;
        }
        JsonObject u = users.get(key.toLowerCase());
        if (u != null) {
            return u;
        }
        for (JsonObject x : users.values()) {
            if (key.equals(Data.str(x, "id")) || key.equalsIgnoreCase(Data.str(x, "username"))) {
                return x;
            }
        }
        return null;
    }

    synchronized List<JsonObject> favorites(String user, String kind) {
        return favorites.computeIfAbsent(user.toLowerCase() + "/" + kind, k -> new ArrayList<>());
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            a.add(e);
        }
        return a;
    }
}
