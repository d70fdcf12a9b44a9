/*
 * Stand-in for the app's backend: accounts (InstantUser: login, social login, registration, e-mail
 * and phone validation codes, profile, photo, password, vehicles, communities, wallet and points),
 * OAuth tokens, the notifications inbox, push tokens, line alerting subscribers, traffic
 * monitorings and the favourites service, all kept in memory for the run.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.CORE;
import static backend.Backend.OAUTH;
import static backend.Backend.USER;
import static backend.CoreApi.now;
import static backend.CoreApi.obj;
import static backend.Data.find;
import static backend.Data.list;
import static backend.Data.str;

final class UserApi {

    private final Data data;
    private final State state;
    private final CoreApi core;

    UserApi(Backend b, Data data, State state, CoreApi core) {
        this.data = data;
        this.state = state;
        this.core = core;

        // login and tokens
        b.on("POST", USER + "/login", r -> {
            JsonObject body = body(r);
            synchronized (state) {
                JsonObject u = state.findUser(str(body, "username"));
                String provider = str(body, "provider");
                boolean ok = u != null && (provider == null
                        ? String.valueOf(str(body, "password")).equals(str(u, "_password"))
                        : u.has("socialLogin") && provider.equalsIgnoreCase(str(u.getAsJsonObject("socialLogin"), "provider"))
                                && String.valueOf(str(body, "password")).equals(str(u.getAsJsonObject("socialLogin"), "token")));
                if (!ok) {
                    throw new Backend.HttpError(401, "bad login or password");
                }
                return Backend.Raw.json(200, tokens(u)).header("Location", "{server}InstantUser/v1/users/" + str(u, "id"));
            }
        });
        b.on("POST", USER + "/socialLogins/{provider}/users/{login}", r -> {
            // The account linked to that social login (or with that e-mail); 404 sends the app to
            // registration.
            synchronized (state) {
                JsonObject u = null;
                for (JsonObject x : state.users.values()) {
                    JsonObject social = x.has("socialLogin") && x.get("socialLogin").isJsonObject() ? x.getAsJsonObject("socialLogin") : null;
                    if (social != null && r.g(0).equalsIgnoreCase(str(social, "provider")) && r.g(1).equals(str(social, "id"))) {
                        u = x;
                    }
                }
                if (u == null) {
                    u = state.findUser(r.g(1));
                }
                if (u == null) {
                    throw Backend.notFound("no account for " + r.g(0) + " " + r.g(1));
                }
                return userJson(u);
            }
        });
        // This stub never reads grant_type or any client credentials: a form with refresh_token is
        // always treated as a refresh and any other form as a client-credentials request. A
        // standard OAuth 2.0 token endpoint picks the flow from grant_type and rejects a request
        // without it.
        b.on("POST", OAUTH + "/oauth/token", r -> {
            synchronized (state) {
                String refresh = r.form.get("refresh_token");
                if (refresh != null) {
                    String email = state.refreshTokens.get(refresh);
                    if (email == null) {
                        throw new Backend.HttpError(401, "invalid refresh token");
                    }
                    state.refreshTokens.remove(refresh);
                    return tokens(state.users.get(email));
                }
                // client credentials: a token that names no user
                String token = State.token();
                return obj("access_token", token, "token_type", "bearer", "refresh_token", null, "expires_in", 3600, "scope", "public");
            }
        });

        // accounts
        b.on("POST", USER + "/users", r -> {
            JsonObject body = body(r);
            String email = str(body, "email");
            // The app's registration form has no password field: an account may start without
            // one (its password is then set from the reset link).
            if (email == null) {
                throw new Backend.HttpError(400, "email is required");
            }
            synchronized (state) {
                if (state.users.containsKey(email.toLowerCase())) {
                    throw new Backend.HttpError(409, "account already exists");
                }
                JsonObject u = newUser(email, str(body, "password"), body);
                if (body.has("socialLogin") && body.get("socialLogin").isJsonObject()) {
                    u.add("socialLogin", body.get("socialLogin"));
                }
                return Backend.Raw.json(201, tokens(u)).header("Location", "{server}InstantUser/v1/users/" + str(u, "id"));
            }
        });
        b.on("GET", USER + "/users/me", r -> userJson(state.requireUser(r)));
        b.on("POST", USER + "/users/me", r -> {
            synchronized (state) {
                update(state.requireUser(r), body(r));
                return new JsonObject();
            }
        });
        b.on("PUT", USER + "/users/me/vehicles", r -> {
            synchronized (state) {
                JsonObject u = state.requireUser(r);
                JsonObject v = body(r);
                v.addProperty("id", state.newNumber());
                vehicles(u).add(v);
                return v;
            }
        });
        b.on("POST", USER + "/users/me/vehicles/{vid}", r -> {
            synchronized (state) {
                JsonObject u = state.requireUser(r);
                JsonObject v = vehicle(u, r.g(0));
                for (java.util.Map.Entry<String, JsonElement> e : body(r).entrySet()) {
                    if (!e.getKey().equals("id")) {
                        v.add(e.getKey(), e.getValue());
                    }
                }
                return v;
            }
        });
        b.on("DELETE", USER + "/users/me/vehicles/{vid}", r -> {
            synchronized (state) {
                JsonObject u = state.requireUser(r);
                vehicles(u).remove(vehicle(u, r.g(0)));
                return new JsonObject();
            }
        });
        b.on("GET", USER + "/users/{id}", r -> userJson(user(r.g(0))));
        b.on("POST", USER + "/users/{id}", r -> {
            synchronized (state) {
                update(user(r.g(0)), body(r));
                return new JsonObject();
            }
        });
        b.on("POST", USER + "/users/{email}/image", r -> {
            synchronized (state) {
                JsonObject u = user(r.g(0));
                u.addProperty("imageUrl", "{server}files/users/" + str(u, "id") + ".png");
                return userJson(u);
            }
        });
        b.on("POST", USER + "/users/{email}/password_reset", r -> {
            // The answer carries the link the e-mail would hold (the app does not read it): the reset
            // page on the app's server (server_address_default), with the address and token as
            // DeepLinkingHelper reads them (e, t).
            JsonObject u = user(r.g(0));
            return obj("link", "https://instant.example/InstantUser/password.html?e=" + java.net.URLEncoder.encode(str(u, "email"), "UTF-8")
                    + "&t=" + code("reset:" + str(u, "email")));
        });
        b.on("POST", USER + "/users/{username}/password", r -> {
            // Password reset from the e-mailed link: the token is the one the link carried.
            synchronized (state) {
                JsonObject u = user(r.g(0));
                JsonObject body = body(r);
                if (str(body, "password") == null) {
                    throw new Backend.HttpError(400, "password is required");
                }
                if (!code("reset:" + str(u, "email")).equals(str(body, "token"))) {
                    // the error code PasswordResetFragment reads from the body
                    return Backend.Raw.json(400, obj("code", "PASSWORD_RESET_TOKEN_INVALID", "message", "invalid token"));
                }
                u.addProperty("_password", str(body, "password"));
                return new com.google.gson.JsonPrimitive(true);
            }
        });
        b.on("GET", USER + "/users/{email}/points", r -> obj("points", user(r.g(0)).has("_points") ? user(r.g(0)).get("_points").getAsInt() : 0));
        b.on("GET", USER + "/users/{email}/wallets", r -> {
            JsonObject u = user(r.g(0));
            if (!u.has("_wallet")) {
                throw Backend.notFound("wallet");
            }
            return u.get("_wallet");
        });
        b.on("GET", USER + "/users/{email}/transactions", r -> {
            user(r.g(0));
            return new JsonArray();
        });

        // validation codes: the code of an address is derived from it; the answer shows what the
        // message sent to it would hold (the app does not read it)
        b.on("PUT", USER + "/emails/{email}", r -> obj("sentTo", r.g(0), "code", code(r.g(0))));
        b.on("POST", USER + "/emails/{email}/validate", r -> checkCode(r.g(0), r.q("code")));
        b.on("PUT", USER + "/phones/{phone}", r -> obj("sentTo", r.g(0), "code", code(r.g(0))));
        b.on("POST", USER + "/phones/{phone}/validate", r -> checkCode(r.g(0), r.q("code")));

        // communities
        b.on("GET", USER + "/communities", r -> data.array("communities"));
        b.on("GET", USER + "/communities/{cid}", r -> community(r.g(0)));
        // a closed community's code is sent to an address its membership rule accepts, and derived
        // from that address as a phone's code is from the phone
        b.on("POST", USER + "/communities/{cid}/send_code", r -> {
            String email = member(community(r.g(0)), str(body(r), "email"));
            return obj("sentTo", email, "code", code(email));
        });
        b.on("POST", USER + "/communities/{cid}/check_code", r -> {
            JsonObject body = body(r);
            if (!code(member(community(r.g(0)), str(body, "email"))).equals(str(body, "code"))) {
                throw new Backend.HttpError(400, "wrong code");
            }
            synchronized (state) {
                JsonObject u = state.userOf(r);
                if (u != null) {
                    join(u, r.g(0));
                }
            }
            return obj("token", State.token());
        });
        b.on("PUT", USER + "/users/{username}/community/{cid}", r -> {
            synchronized (state) {
                community(r.g(1));
                join(user(r.g(0)), r.g(1));
                return new JsonObject();
            }
        });
        b.on("DELETE", USER + "/users/{username}/community/{cid}", r -> {
            synchronized (state) {
                JsonObject u = user(r.g(0));
                JsonArray ids = u.has("communityIds") ? u.getAsJsonArray("communityIds") : new JsonArray();
                ids.remove(new com.google.gson.JsonPrimitive(r.g(1)));
                return new JsonObject();
            }
        });

        // user things on the core services
        b.on("DELETE", CORE + "/users/{username}", r -> {
            synchronized (state) {
                JsonObject u = state.findUser(r.g(0));
                if (u == null) {
                    throw Backend.notFound("user " + r.g(0));
                }
                state.users.remove(str(u, "email").toLowerCase());
                state.tokens.values().removeIf(e -> e.equalsIgnoreCase(str(u, "email")));
                return new JsonObject();
            }
        });
        b.on("POST", CORE + "/gcm", r -> {
            synchronized (state) {
                String token = r.q("client");
                JsonObject body = body(r);
                if (token == null) {
                    token = str(body, "token") != null ? str(body, "token") : str(body, "devtoken");
                }
                if (token == null) {
                    throw new Backend.HttpError(400, "missing token");
                }
                state.pushTokens.put(token, body.toString());
                return obj("token", token);
            }
        });
        b.on("DELETE", CORE + "/gcm/{token}", r -> {
            synchronized (state) {
                if (state.pushTokens.remove(r.g(0)) == null) {
                    throw Backend.notFound("token");
                }
                return new JsonObject();
            }
        });

        // notifications
        b.on("GET", CORE + "/notifications/count_unread", r -> {
            synchronized (state) {
                int n = 0;
                for (JsonObject x : inbox(r)) {
                    n += x.get("read").getAsBoolean() ? 0 : 1;
                }
                return obj("count", n);
            }
        });
        b.on("GET", CORE + "/notifications", r -> {
            synchronized (state) {
                JsonArray out = new JsonArray();
                for (JsonObject n : inbox(r)) {
                    out.add(notificationJson(n));
                }
                return out;
            }
        });
        b.on("POST", CORE + "/notifications", r -> {
            synchronized (state) {
                for (JsonObject n : inbox(r)) {
                    n.addProperty("read", true);
                }
                return new JsonObject();
            }
        });
        b.on("POST", CORE + "/notifications/{id}", r -> {
            synchronized (state) {
                notification(r).addProperty("read", true);
                return new JsonObject();
            }
        });
        b.on("DELETE", CORE + "/notifications/{id}", r -> {
            synchronized (state) {
                inbox(r).remove(notification(r));
                return new JsonObject();
            }
        });

        // alerting subscribers
        b.on("POST", CORE + "/networks/{id}/alerting/subscribers", r -> {
            core.network(r);
            synchronized (state) {
                JsonObject s = obj("id", "SUB" + state.newId(), "media", body(r).get("media"), "subscriptions", new JsonArray());
                apply(s, body(r));
                state.subscribers.put(str(s, "id"), s);
                return subscriberJson(s);
            }
        });
        b.on("GET", CORE + "/networks/{id}/alerting/subscribers/{sid}", r -> {
            core.network(r);
            synchronized (state) {
                return subscriberJson(subscriber(r.g(1)));
            }
        });
        b.on("POST", CORE + "/networks/{id}/alerting/subscribers/{sid}", r -> {
            core.network(r);
            synchronized (state) {
                JsonObject s = subscriber(r.g(1));
                if (body(r).has("media") && !body(r).get("media").isJsonNull()) {
                    s.add("media", body(r).get("media"));
                }
                apply(s, body(r));
                return subscriberJson(s);
            }
        });
        b.on("DELETE", CORE + "/networks/{id}/alerting/subscribers/{sid}", r -> {
            core.network(r);
            synchronized (state) {
                JsonObject s = subscriber(r.g(1));
                JsonObject body = body(r);
                if (!body.has("subscriptions") || body.getAsJsonArray("subscriptions").size() == 0) {
                    state.subscribers.remove(r.g(1));
                    return obj("id", r.g(1), "subscriptions", new JsonArray());
                }
                for (JsonObject sub : list(body.getAsJsonArray("subscriptions"))) {
                    sub.addProperty("action", "DELETE");
                }
                apply(s, body);
                return subscriberJson(s);
            }
        });

        // traffic monitoring (MonitoringService)
        b.on("POST", CORE + "/networks/{id}/monitoring/addSubscriber", r -> {
            core.network(r);
            synchronized (state) {
                String code = "MS" + state.newId();
                state.monitoringSubscribers.put(code, body(r));
                return obj("subscriberExtCode", code);
            }
        });
        b.on("GET", CORE + "/networks/{id}/monitoring/updateSubscriber", r -> {
            core.network(r);
            synchronized (state) {
                JsonObject s = monitoringSubscriber(r);
                s.addProperty("deviceToken", r.q("deviceToken"));
                return obj("updateSubscriber", "OK");
            }
        });
        b.on("GET", CORE + "/networks/{id}/monitoring/addMonitoring", r -> {
            core.network(r);
            synchronized (state) {
                monitoringSubscriber(r);
                JsonObject m = monitoring(r, "MON" + state.newId());
                state.monitorings.computeIfAbsent(r.q("subscriberExtCode"), k -> new ArrayList<>()).add(m);
                return obj("monitoringId", str(m, "id"));
            }
        });
        b.on("GET", CORE + "/networks/{id}/monitoring/allMonitorings", r -> {
            core.network(r);
            synchronized (state) {
                monitoringSubscriber(r);
                return obj("monitorings", State.array(state.monitorings.getOrDefault(r.q("subscriberExtCode"), new ArrayList<>())));
            }
        });
        b.on("GET", CORE + "/networks/{id}/monitoring/updateMonitoring", r -> {
            core.network(r);
            synchronized (state) {
                List<JsonObject> ms = monitorings(r);
                for (int i = 0; i < ms.size(); i++) {
                    if (String.valueOf(r.q("monitoringId")).equals(str(ms.get(i), "id"))) {
                        ms.set(i, monitoring(r, r.q("monitoringId")));
                        return new JsonObject();
                    }
                }
                return obj("err_code", "MONITORING_NOT_FOUND");
            }
        });
        b.on("GET", CORE + "/networks/{id}/monitoring/deleteMonitoring", r -> {
            core.network(r);
            synchronized (state) {
                List<String> ids = CoreApi.ids(r.q("monitoringIds"));
                monitorings(r).removeIf(m -> ids.contains(str(m, "id")));
                return new JsonObject();
            }
        });
        b.on("GET", CORE + "/networks/{id}/monitoring/manageMonitoring", r -> {
            core.network(r);
            synchronized (state) {
                List<String> ids = CoreApi.ids(r.q("monitoringIds"));
                for (JsonObject m : monitorings(r)) {
                    if (ids.contains(str(m, "id"))) {
                        m.addProperty("isActive", r.qi("activation", 1) == 1);
                        m.addProperty("active", r.qi("activation", 1) == 1);
                    }
                }
                return new JsonObject();
            }
        });

        new FavoritesApi(b, data, state, core);
    }

    // region helpers

    static JsonObject body(Backend.Req r) {
        JsonElement e = r.json();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A validation code derived from what it validates (as if sent to that address or phone). */
    static String code(String of) {
        return String.format("%04d", Math.abs(of.toLowerCase().hashCode()) % 10000);
    }

    JsonObject checkCode(String address, String code) {
        if (code == null || !code.equals(code(address))) {
            throw new Backend.HttpError(400, "wrong code");
        }
        return new JsonObject();
    }

    JsonObject user(String key) {
        JsonObject u = state.findUser(key);
        if (u == null) {
            throw Backend.notFound("user " + key);
        }
        return u;
    }

    /** A user as the User model reads it: no password, its communities filled in. */
    JsonObject userJson(JsonObject u) {
        JsonObject o = u.deepCopy();
        JsonArray communities = new JsonArray();
        if (u.has("communityIds")) {
            for (JsonElement id : u.getAsJsonArray("communityIds")) {
                JsonObject c = find(data.array("communities"), id.getAsString());
                if (c != null) {
                    communities.add(c);
                }
            }
        }
        o.add("communities", communities);
        return o;
    }

    JsonObject newUser(String email, String password, JsonObject body) {
        JsonObject u = obj("id", state.newNumber(), "username", email, "email", email, "firstname", str(body, "firstname"),
                "lastname", str(body, "lastname"), "phone", str(body, "phone"), "gender", str(body, "gender"),
                "birthdate", str(body, "birthdate"), "imageUrl", str(body, "imageUrl"), "hasWallet", false,
                "communityIds", new JsonArray(), "vehicles", new JsonArray(), "_password", password, "_points", 0);
        state.users.put(email.toLowerCase(), u);
        state.notifications.put(email.toLowerCase(), State.inbox(data, email));
        return u;
    }

    JsonObject tokens(JsonObject u) {
        String access = State.token();
        String refresh = State.token();
        state.tokens.put(access, str(u, "email").toLowerCase());
        state.refreshTokens.put(refresh, str(u, "email").toLowerCase());
        return obj("access_token", access, "token_type", "bearer", "refresh_token", refresh, "expires_in", 3600, "scope", "user");
    }

    static void update(JsonObject u, JsonObject changes) {
        for (java.util.Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals("email") && !e.getKey().startsWith("_") && !e.getValue().isJsonNull()) {
                if (e.getKey().equals("password")) {
                    u.add("_password", e.getValue());
                } else {
                    u.add(e.getKey(), e.getValue());
                }
            }
        }
    }

    static JsonArray vehicles(JsonObject u) {
        if (!u.has("vehicles") || !u.get("vehicles").isJsonArray()) {
            u.add("vehicles", new JsonArray());
        }
        return u.getAsJsonArray("vehicles");
    }

    static JsonObject vehicle(JsonObject u, String id) {
        JsonObject v = find(vehicles(u), id);
        if (v == null) {
            throw Backend.notFound("vehicle " + id);
        }
        return v;
    }

    JsonObject community(String id) {
        JsonObject c = find(data.array("communities"), id);
        if (c == null) {
            throw Backend.notFound("community " + id);
        }
        return c;
    }

    /** The address, if the community's membership rule accepts it (EMAIL_DOMAIN: an address of its domain). */
    static String member(JsonObject c, String email) {
        if (email == null || "EMAIL_DOMAIN".equals(str(c, "membershipRule")) && !email.toLowerCase().endsWith("@" + str(c, "_domain"))) {
            throw new Backend.HttpError(403, "not a member of " + str(c, "id") + ": " + email);
        }
        return email;
    }

    static void join(JsonObject u, String communityId) {
        if (!u.has("communityIds")) {
            u.add("communityIds", new JsonArray());
        }
        com.google.gson.JsonPrimitive id = new com.google.gson.JsonPrimitive(communityId);
        if (!u.getAsJsonArray("communityIds").contains(id)) {
            u.getAsJsonArray("communityIds").add(id);
        }
    }

    List<JsonObject> inbox(Backend.Req r) {
        JsonObject u = state.requireUser(r);
        return state.notifications.computeIfAbsent(str(u, "email").toLowerCase(), k -> new ArrayList<>());
    }

    JsonObject notification(Backend.Req r) {
        for (JsonObject n : inbox(r)) {
            if (r.g(0).equals(str(n, "id"))) {
                return n;
            }
        }
        throw Backend.notFound("notification " + r.g(0));
    }

    /** A notification as the Notification model reads it, with its sender's public profile. */
    JsonObject notificationJson(JsonObject n) {
        long created = Transit.parse(str(n, "date"), java.time.LocalDateTime.now()).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        JsonObject s = state.findUser(str(n, "sender"));
        return obj("id", str(n, "id"), "read", n.get("read").getAsBoolean(), "created", created,
                "sender", obj("id", s.get("id"), "username", str(s, "username"), "firstname", str(s, "firstname"), "alias", str(s, "alias"), "imageUrl", str(s, "imageUrl")),
                "data", obj("type", str(n, "type"), "from", str(n, "from"), "to", str(n, "to")));
    }

    JsonObject subscriber(String id) {
        JsonObject s = state.subscribers.get(id);
        if (s == null) {
            throw Backend.notFound("subscriber " + id);
        }
        return s;
    }

    /** Applies ADD / UPDATE / DELETE / ENABLE / DISABLE subscription actions. */
    void apply(JsonObject subscriber, JsonObject body) {
        if (!body.has("subscriptions") || !body.get("subscriptions").isJsonArray()) {
            return;
        }
        JsonArray subs = subscriber.getAsJsonArray("subscriptions");
        for (JsonObject s : list(body.getAsJsonArray("subscriptions"))) {
            String action = str(s, "action") == null ? "ADD" : str(s, "action");
            JsonObject existing = null;
            for (JsonObject x : list(subs)) {
                if (String.valueOf(str(x, "id")).equals(str(s, "id")) && String.valueOf(str(x, "type")).equals(String.valueOf(str(s, "type")))) {
                    existing = x;
                }
            }
            switch (action) {
                case "DELETE":
                    if (existing != null) {
                        subs.remove(existing);
                    }
                    break;
                case "ENABLE":
                case "DISABLE":
                    if (existing != null) {
                        existing.addProperty("status", action.equals("ENABLE") ? "ENABLED" : "DISABLED");
                    }
                    break;
                default:
                    if (existing == null) {
                        existing = obj("type", str(s, "type"), "id", str(s, "id"));
                        subs.add(existing);
                    }
                    existing.addProperty("status", str(s, "status") == null ? "ENABLED" : str(s, "status"));
            }
        }
    }

    JsonObject subscriberJson(JsonObject s) {
        JsonObject o = s.deepCopy();
        for (JsonObject sub : list(o.getAsJsonArray("subscriptions"))) {
            if ("LINE".equals(str(sub, "type")) && core.transitLine(str(sub, "id")) != null) {
                sub.add("line", core.lineJson(str(sub, "id")));
            }
        }
        return o;
    }

    JsonObject monitoringSubscriber(Backend.Req r) {
        JsonObject s = state.monitoringSubscribers.get(String.valueOf(r.q("subscriberExtCode")));
        if (s == null) {
            throw Backend.notFound("monitoring subscriber " + r.q("subscriberExtCode"));
        }
        return s;
    }

    List<JsonObject> monitorings(Backend.Req r) {
        monitoringSubscriber(r);
        return state.monitorings.computeIfAbsent(r.q("subscriberExtCode"), k -> new ArrayList<>());
    }

    /** A monitoring of a line (tcoExtCode) on some days and hours, as TrafficMonitoring reads it. */
    JsonObject monitoring(Backend.Req r, String id) {
        String lineId = r.q("tcoExtCode");
        JsonObject line = lineId == null ? null : core.transitLine(lineId);
        if (lineId != null && line == null) {
            throw Backend.notFound("line " + lineId);
        }
        JsonObject m = obj("id", id, "days", r.q("monitoringDays"), "dailyStartTime", r.q("dailyStartTime"), "dailyEndTime", r.q("dailyEndTime"),
                "isActive", true, "active", true, "startDate", now(), "lineExternalCode", lineId);
        if (line != null) {
            m.addProperty("lineName", str(line, "lname"));
            m.addProperty("lineCode", str(line, "sname"));
            m.addProperty("lineMode", str(line, "mode"));
            m.add("line", core.lineJson(lineId));
        }
        return m;
    }

    // endregion
}
