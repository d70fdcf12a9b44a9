/*
 * Stand-in for the app's backend: ride-sharing (ads created, changed, disabled and deleted, their
 * calendars and prices, booking and manual requests, user journeys and their tracking), events,
 * the RSS news feed and the files the data set links to (images, plans, pages). Ads and user
 * journeys are kept in memory for the run.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import static backend.Backend.CORE;
import static backend.CoreApi.now;
import static backend.CoreApi.obj;
import static backend.Data.list;
import static backend.Data.num;
import static backend.Data.str;

final class RideSharingApi {

    /** Price of a ride-sharing trip in cents per kilometre. */
    static final int CENTS_PER_KM = 10;

    private final Data data;
    private final Transit transit;
    private final State state;
    private final CoreApi core;

    RideSharingApi(Backend b, Data data, Transit transit, State state, CoreApi core) {
        this.data = data;
        this.transit = transit;
        this.state = state;
        this.core = core;

        b.on("GET", CORE + "/feeds/news/rss", r -> data.object("rss"));
        b.on("GET", CORE + "/events.json", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : list(data.array("events"))) {
                if (r.q("communityId") == null || e.getAsJsonArray("communityIds").contains(new com.google.gson.JsonPrimitive(r.q("communityId")))) {
                    out.add(e);
                }
            }
            return obj("events", out);
        });
        b.on("GET", "/files/{a}", r -> file(r.g(0)));
        b.on("GET", "/files/{a}/{b}", r -> file(r.g(1)));

        // ads
        b.on("GET", CORE + "/ManageRideSharingAd.json", r -> manageAd(r));
        b.on("GET", CORE + "/ads.json", r -> {
            synchronized (state) {
                JsonArray out = new JsonArray();
                for (JsonObject ad : state.ads.values()) {
                    if (r.q("ridesharingadid") != null ? r.q("ridesharingadid").equals(str(ad, "id"))
                            : r.q("userid") == null || "0".equals(r.q("userid")) || r.q("userid").equals(str(ad.getAsJsonObject("user"), "id"))) {
                        out.add(ad);
                    }
                }
                if (r.q("ridesharingadid") != null && out.size() == 0) {
                    throw Backend.notFound("ad " + r.q("ridesharingadid"));
                }
                return obj("ridesharingads", out);
            }
        });
        b.on("DELETE", CORE + "/ads/{ad}", r -> {
            synchronized (state) {
                if (state.ads.remove(r.g(0)) == null) {
                    throw Backend.notFound("ad " + r.g(0));
                }
                return new JsonObject();
            }
        });
        b.on("GET", CORE + "/ads/{ad}/calendar", r -> calendar(ad(r.g(0))));
        b.on("GET", CORE + "/journeys/{jid}/calendar", r -> {
            synchronized (state) {
                JsonObject uj = state.userJourneys.get(r.g(0));
                JsonObject ad = uj == null ? state.ads.get(r.g(0)) : null;
                if (uj == null && ad == null && TripApi.adOfJourney(r.g(0)) != null) {
                    // a car-pool journey of the planner: its ad's calendar
                    ad = state.ads.get(TripApi.adOfJourney(r.g(0)));
                }
                if (uj == null && ad == null) {
                    throw Backend.notFound("journey " + r.g(0));
                }
                return calendar(ad != null ? ad : obj("outwardmindeparturedate", str(uj, "departure")));
            }
        });
        b.on("GET", CORE + "/GetRideSharingPrice.json", r -> {
            double[] from = at(r.q("from"));
            double[] to = at(r.q("to"));
            return obj("price", price(Data.distance(from[0], from[1], to[0], to[1])));
        });
        b.on("POST", CORE + "/ads/{ad}/requests", r -> {
            synchronized (state) {
                JsonObject ad = ad(r.g(0));
                JsonObject req = UserApi.body(r);
                req.addProperty("id", "RQ" + state.newId());
                req.addProperty("action", r.q("action"));
                requests(ad).add(req);
                // The passenger's ride: between the pick-up and drop-off chosen, on the first day chosen, at the ad's hour.
                LocalDateTime adDep = Transit.parse(str(ad, "outwardmindeparturedate"), LocalDateTime.now());
                JsonArray choices = req.has("choices") && req.get("choices").isJsonArray() ? req.getAsJsonArray("choices") : new JsonArray();
                LocalDateTime dep = choices.size() == 0 ? adDep
                        : Transit.parse(str(choices.get(0).getAsJsonObject(), "day"), adDep).toLocalDate().atTime(adDep.toLocalTime());
                newUserJourney(str(state.requireUser(r), "id"), "PASSENGER", at(str(req, "from")), at(str(req, "to")), dep, str(ad, "id"), 0);
                return new JsonObject();
            }
        });
        b.on("POST", CORE + "/ads/{ad}/manual_requests", r -> {
            synchronized (state) {
                JsonObject ad = ad(r.g(0));
                JsonObject req = UserApi.body(r);
                req.addProperty("id", "MRQ" + state.newId());
                req.addProperty("manual", true);
                requests(ad).add(req);
                return new JsonObject();
            }
        });
        b.on("POST", CORE + "/ridesharingrequests.json", r -> {
            synchronized (state) {
                JsonObject req = UserApi.body(r);
                req.addProperty("id", "RQ" + state.newId());
                return req;
            }
        });

        // user journeys
        b.on("GET", CORE + "/ManageUserJourney.json", r -> {
            synchronized (state) {
                String action = r.q("action") == null ? "C" : r.q("action");
                if (!action.equals("C")) {
                    JsonObject uj = userJourney(r.q("journey_id"));
                    uj.addProperty("status", action.equals("D") ? 3 : uj.get("status").getAsInt());
                    return uj;
                }
                double[] from = AroundApi.latLon(r.q("from"));
                double[] to = AroundApi.latLon(r.q("to"));
                return newUserJourney(r.q("userid"), r.q("type") == null ? "PASSENGER" : r.q("type"), from, to, Transit.parse(r.q("departure_date"), LocalDateTime.now()), r.q("journey_id"), r.qi("mode", 0));
            }
        });
        b.on("POST", CORE + "/userjourneys", r -> {
            synchronized (state) {
                JsonElement body = r.json();
                if (body.isJsonArray()) {
                    JsonArray out = new JsonArray();
                    for (JsonObject reply : list(body.getAsJsonArray())) {
                        out.add(reply.has("journeyid") ? replyToJourney(reply, state.requireUser(r)) : userJourneyFromBody(reply));
                    }
                    return out;
                }
                return userJourneyFromBody(UserApi.body(r));
            }
        });
        b.on("GET", CORE + "/userjourneys.json", r -> {
            synchronized (state) {
                JsonArray out = new JsonArray();
                List<JsonObject> byDeparture = new ArrayList<>(state.userJourneys.values());
                byDeparture.sort(java.util.Comparator.comparing(uj -> str(uj, "departure"))); // the rides calendar reads them in time order
                for (JsonObject uj : byDeparture) {
                    boolean idOk = r.q("userjourneyid") == null || r.q("userjourneyid").equals(str(uj, "id"));
                    boolean userOk = r.q("userid") == null || "0".equals(r.q("userid")) || r.q("userid").equals(str(uj.getAsJsonObject("user"), "id"));
                    if (idOk && userOk) {
                        out.add(uj);
                    }
                }
                if (r.q("userjourneyid") != null && out.size() == 0) {
                    throw Backend.notFound("user journey " + r.q("userjourneyid"));
                }
                return obj("timestamp", now(), "userjourneys", out);
            }
        });
        b.on("GET", CORE + "/userjourneys/upcoming", r -> {
            synchronized (state) {
                JsonArray out = new JsonArray();
                LocalDateTime now = LocalDateTime.now();
                for (JsonObject uj : state.userJourneys.values()) {
                    if (r.q("userid") != null && r.q("userid").equals(str(uj.getAsJsonObject("user"), "id"))
                            && !Transit.parse(str(uj, "departure"), now).isBefore(now)) {
                        out.add(uj);
                    }
                }
                return obj("timestamp", now(), "userjourneys", out);
            }
        });
        b.on("POST", CORE + "/userjourneys/{uj}/ridesharingrequests/{rq}/rating", r -> {
            synchronized (state) {
                userJourney(r.g(0)).add("rating", r.json());
                return new JsonObject();
            }
        });
        b.on("GET", CORE + "/SendRideSharingRequest.json", r -> {
            synchronized (state) {
                JsonObject from = userJourney(r.q("fromujid"));
                JsonObject to = userJourney(r.q("toujid"));
                String action = r.q("action") == null ? "C" : r.q("action").toUpperCase();
                JsonObject mine = requestBetween(to, from);
                JsonObject theirs = requestBetween(from, to);
                if (mine == null || action.equals("C")) {
                    // A new request from the sender's user journey: pending, to be answered by the other side.
                    String id = "RQ" + state.newId();
                    double[] pick = r.q("from_address") == null || r.q("from_address").isEmpty() ? new double[]{num(from.getAsJsonObject("from"), "lat"), num(from.getAsJsonObject("from"), "lon")} : AroundApi.latLon(r.q("from_address"));
                    double[] drop = r.q("to_address") == null || r.q("to_address").isEmpty() ? new double[]{num(from.getAsJsonObject("to"), "lat"), num(from.getAsJsonObject("to"), "lon")} : AroundApi.latLon(r.q("to_address"));
                    mine = request(id, to, from, pick, drop, false);
                    theirs = request(id, from, to, pick, drop, true);
                    to.getAsJsonArray("requests").add(mine);
                    from.getAsJsonArray("requests").add(theirs);
                    return mine;
                }
                String status = action.equals("ACCEPT") ? "ACCEPTED" : action.equals("REFUSE") ? "REFUSED" : action.equals("CANCEL") ? "CANCELED" : null;
                if (action.equals("PICKUP") || action.equals("COMPLETE")) {
                    // Both sides send the request's own journeys: the one who tapped is the caller.
                    JsonObject caller = state.userOf(r);
                    JsonObject tapped = caller != null && str(caller, "id").equals(str(to.getAsJsonObject("user"), "id")) ? to : from;
                    boolean driver = "DRIVER".equals(str(tapped, "ridesharingtype"));
                    if (action.equals("COMPLETE")) {
                        status = "COMPLETED";
                        tapped.addProperty("status", 4);
                        tapped.addProperty("completed", 1);
                    } else {
                        String otherPickedUp = driver ? "PASSENGER_PICKED_UP" : "DRIVER_PICKED_UP";
                        status = otherPickedUp.equals(str(mine, "status")) || "BOTH_PICKED_UP".equals(str(mine, "status"))
                                ? "BOTH_PICKED_UP" : driver ? "DRIVER_PICKED_UP" : "PASSENGER_PICKED_UP";
                        tapped.addProperty("status", 2);
                    }
                }
                if (action.equals("HIDE")) {
                    to.getAsJsonArray("requests").remove(mine);
                } else if (status != null) {
                    mine.addProperty("status", status);
                    if (theirs != null) {
                        theirs.addProperty("status", status);
                    }
                }
                return mine;
            }
        });
        b.on("GET", CORE + "/UpdateRide.json", r -> {
            synchronized (state) {
                JsonObject uj = userJourney(r.q("userjourneyid"));
                double[] p = AroundApi.latLon(r.q("position"));
                uj.add("position", obj("latitude", p[0], "longitude", p[1], "lat", p[0], "lon", p[1], "accuracy", r.qd("accuracy", 0),
                        "speed", r.qd("speed", 0), "bearing", r.qd("bearing", 0), "dateupdate", r.q("updatedate") != null ? r.q("updatedate") : now()));
                if ("PICKUP".equalsIgnoreCase(r.q("action"))) {
                    uj.addProperty("status", 2);
                } else if ("COMPLETE".equalsIgnoreCase(r.q("action"))) {
                    uj.addProperty("status", 4);
                    uj.addProperty("completed", 1);
                }
                return uj;
            }
        });
    }

    // region files

    /** The files the data set links to: a small generated image, a PDF plan or an HTML page. */
    Backend.Raw file(String name) {
        String title = name.replaceAll("\\.[a-z]+$", "").replace('-', ' ');
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            return new Backend.Raw(200, "image/png", png(Math.abs(name.hashCode())));
        }
        if (name.endsWith(".pdf")) {
            return new Backend.Raw(200, "application/pdf", pdf(title).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        }
        if (name.endsWith(".html") || !name.contains(".")) {
            return new Backend.Raw(200, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><p>Valmont Transports</p></body></html>");
        }
        throw Backend.notFound("file " + name);
    }

    static byte[] png(int seed) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (seed & 0xBFBFBF);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A one-page PDF showing the title. */
    static String pdf(String title) {
        String text = "BT /F1 24 Tf 72 720 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>");
        objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) {
            sb.append(String.format("%010d 00000 n \n", o));
        }
        sb.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString();
    }

    // endregion

    // region ads

    static int price(double metres) {
        return (int) Math.round(metres / 1000 * CENTS_PER_KM);
    }

    JsonObject ad(String id) {
        JsonObject ad = state.ads.get(id);
        if (ad == null) {
            throw Backend.notFound("ad " + id);
        }
        return ad;
    }

    static JsonArray requests(JsonObject ad) {
        if (!ad.has("_requests")) {
            ad.add("_requests", new JsonArray());
        }
        return ad.getAsJsonArray("_requests");
    }

    JsonObject userById(String id) {
        JsonObject u = state.findUser(id);
        if (u == null) {
            throw Backend.notFound("user " + id);
        }
        JsonObject copy = obj("id", u.get("id"), "username", str(u, "username"), "firstname", str(u, "firstname"), "lastname", str(u, "lastname"),
                "alias", str(u, "alias"), "imageUrl", str(u, "imageUrl"));
        if (u.has("ratingUser")) {
            copy.add("ratingUser", u.get("ratingUser"));
        }
        return copy;
    }

    static JsonObject stop(double[] p, String name) {
        return obj("type", "ADDRESS", "id", p[0] + "," + p[1], "name", name, "lat", p[0], "lon", p[1]);
    }

    /** ManageRideSharingAd.json: action C creates, U updates, D or X1 disables, X0 enables, and adding a step. */
    JsonObject manageAd(Backend.Req r) {
        synchronized (state) {
            String action = r.q("action") == null ? "C" : r.q("action");
            if (action.equals("C")) {
                String userId = r.q("userid") != null ? r.q("userid") : r.q("key");
                JsonObject user = userById(userId);
                double[] from = at(r.q("from"));
                double[] to = at(r.q("to"));
                double dist = Data.distance(from[0], from[1], to[0], to[1]);
                String id = "AD" + state.newId();
                JsonObject ad = obj("id", id, "type", r.q("type"), "disabled", 0, "user", user, "from", stop(from, nearName(from)), "to", stop(to, nearName(to)),
                        "triptype", r.q("triptype"), "outwardmindeparturedate", r.q("outmindep"), "outwardmaxdeparturedate", r.q("outmaxdep"),
                        "returnmindeparturedate", r.q("retmindep"), "returnmaxdeparturedate", r.q("retmaxdep"), "calendar", r.q("calendar"),
                        "distance", (int) Math.round(dist), "duration", (int) Math.round(dist / 500 * 60), "currency", "EUR",
                        "price", r.qi("price", -1) >= 0 ? r.qi("price", 0) : price(dist), "communityid", r.q("communityid"),
                        "comment", r.q("comment"), "options", r.q("options"), "createdate", now(), "isprivate", 0,
                        "matchingNotifications", "true".equals(r.q("matchingnotifications")), "calendars", calendars(r.q("calendar")),
                        "paymentmodes", paymentModes(r.q("paymodes")));
                state.ads.put(id, ad);
                return obj("errorcode", "0", "id", id);
            }
            String adId = r.q("ridesharingadid");
            JsonObject ad = state.ads.get(adId);
            if (ad == null) {
                return obj("errorcode", "404", "errormessagefr", "Annonce inconnue");
            }
            switch (action) {
                case "U":
                    for (String[] k : new String[][]{{"outmindep", "outwardmindeparturedate"}, {"outmaxdep", "outwardmaxdeparturedate"},
                            {"retmindep", "returnmindeparturedate"}, {"retmaxdep", "returnmaxdeparturedate"}, {"calendar", "calendar"},
                            {"price", "price"}, {"communityid", "communityid"}, {"comment", "comment"}, {"options", "options"}}) {
                        if (r.q(k[0]) != null) {
                            ad.addProperty(k[1], r.q(k[0]));
                        }
                    }
                    ad.add("calendars", calendars(str(ad, "calendar")));
                    if (r.q("paymodes") != null) {
                        ad.add("paymentmodes", paymentModes(r.q("paymodes")));
                    }
                    break;
                case "D":
                case "DISABLE":
                case "X1":
                    ad.addProperty("disabled", 1);
                    break;
                case "X0":
                    ad.addProperty("disabled", 0);
                    break;
                default:
                    if (r.q("roadwaypoints") != null) {
                        ad.addProperty("roadwaypoints", r.q("roadwaypoints"));
                    }
            }
            return obj("errorcode", "0", "id", adId);
        }
    }

    /** The payment modes of an ad as the app sends them ("CASH|ONLINE_MANGOPAY"), as PaymentMode reads them. */
    static JsonArray paymentModes(String paymodes) {
        JsonArray modes = new JsonArray();
        if (paymodes != null) {
            for (String id : paymodes.split("[|,]")) {
                if (!id.isEmpty()) {
                    modes.add(obj("id", id));
                }
            }
        }
        return modes;
    }

    /** The position of a place as the app sends it: "lat,lon", "TYPE|lat,lon", or "TYPE|id" of a place of the data set. */
    double[] at(String ref) {
        String v = ref != null && ref.contains("|") ? ref.substring(ref.indexOf('|') + 1) : ref;
        try {
            return AroundApi.latLon(v);
        } catch (Backend.HttpError e) {
            for (String file : new String[]{"events", "ridesharingparks", "pois", "parks", "parkandrides", "addresses"}) {
                for (JsonObject o : list(data.array(file))) {
                    if (v.equals(str(o, "id")) && o.has("lat") && o.has("lon")) {
                        return new double[]{num(o, "lat"), num(o, "lon")};
                    }
                }
            }
            throw e;
        }
    }

    String nearName(double[] p) {
        JsonObject sa = transit.nearestStopArea(p[0], p[1]);
        return sa == null ? p[0] + ", " + p[1] : "Near " + str(sa, "name");
    }

    /**
     * The week of a regular ad from the calendar the app sends: "day;outMin;outMax;retMin;retMax|"
     * per day, day 1 being Monday.
     */
    static JsonArray calendars(String calendar) {
        JsonArray out = new JsonArray();
        if (calendar == null) {
            return out;
        }
        for (String line : calendar.split("\\|")) {
            String[] f = line.split(";", -1);
            if (f.length >= 5 && f[0].matches("[1-7]")) {
                out.add(obj("day", Integer.parseInt(f[0]), "outwardminhour", f[1].isEmpty() ? null : f[1], "outwardmaxhour", f[2].isEmpty() ? null : f[2],
                        "returnminhour", f[3].isEmpty() ? null : f[3], "returnmaxhour", f[4].isEmpty() ? null : f[4]));
            }
        }
        return out;
    }

    /** The entry of a regular ad's week for a day, else null. */
    static JsonObject calendarDay(JsonObject ad, LocalDate day) {
        for (JsonObject c : list(ad.has("calendars") ? ad.getAsJsonArray("calendars") : new JsonArray())) {
            if (c.get("day").getAsInt() == day.getDayOfWeek().getValue()) {
                return c;
            }
        }
        return null;
    }

    /**
     * The next 14 days of an ad: bookable from its outward departure hour, when it is in the
     * future; a regular ad runs on the days of its week, at their hours.
     */
    JsonArray calendar(JsonObject ad) {
        JsonArray out = new JsonArray();
        LocalDateTime outward = Transit.parse(str(ad, "outwardmindeparturedate"), LocalDateTime.now());
        LocalDate today = LocalDate.now();
        boolean regular = ad.has("calendars") && ad.getAsJsonArray("calendars").size() > 0;
        for (int i = 0; i < 14; i++) {
            LocalDate day = today.plusDays(i);
            if (regular) {
                JsonObject c = calendarDay(ad, day);
                if (c != null) {
                    out.add(obj("date", day.format(Transit.DATE), "outward", leg(day, str(c, "outwardminhour")), "return", leg(day, str(c, "returnminhour"))));
                }
                continue;
            }
            LocalDateTime dep = day.atTime(outward.toLocalTime());
            out.add(obj("date", day.format(Transit.DATE), "outward", obj("minhour", outward.toLocalTime().toString(), "bookable", dep.isAfter(LocalDateTime.now())),
                    "return", str(ad, "returnmindeparturedate") == null ? null
                            : obj("minhour", Transit.parse(str(ad, "returnmindeparturedate"), dep).toLocalTime().toString(), "bookable", dep.isAfter(LocalDateTime.now()))));
        }
        return out;
    }

    static JsonObject leg(LocalDate day, String hour) {
        return hour == null ? null : obj("minhour", hour, "bookable", day.atTime(java.time.LocalTime.parse(hour)).isAfter(LocalDateTime.now()));
    }

    // endregion

    // region user journeys

    JsonObject userJourney(String id) {
        JsonObject uj = id == null ? null : state.userJourneys.get(id);
        if (uj == null) {
            throw Backend.notFound("user journey " + id);
        }
        return uj;
    }

    JsonObject newUserJourney(String userId, String type, double[] from, double[] to, LocalDateTime departure, String journeyId, int mode) {
        JsonObject user = userById(userId);
        double dist = Data.distance(from[0], from[1], to[0], to[1]);
        String id = "UJ" + state.newId();
        JsonObject uj = obj("id", id, "journeyid", journeyId, "ridesharingtype", type, "ridesharingmode", mode, "status", 1, "completed", 0,
                "user", user, "from", stop(from, nearName(from)), "to", stop(to, nearName(to)), "departure", Transit.fmt(departure),
                "arrival", Transit.fmt(departure.plusMinutes((long) Math.ceil(dist / 500))), "currency", "EUR", "price", price(dist) / 100.0,
                "requests", new JsonArray(), "steps", new JsonArray(), "nbJourneys", 1);
        state.userJourneys.put(id, uj);
        return uj;
    }

    /** The request of user journey {@code uj} that links it with {@code other}, or null. */
    static JsonObject requestBetween(JsonObject uj, JsonObject other) {
        for (JsonObject q : list(uj.getAsJsonArray("requests"))) {
            if (str(other, "id").equals(str(q, "otheruserjourneyid"))) {
                return q;
            }
        }
        return null;
    }

    /** A request as user journey {@code uj} sees it: the other side's user and journey, who created it. */
    static JsonObject request(String id, JsonObject uj, JsonObject other, double[] pick, double[] drop, boolean createdByMe) {
        boolean senderSide = createdByMe;
        return obj("id", id, "status", "PENDING", "from", stop(pick, "Pick-up"), "to", stop(drop, "Drop-off"),
                "fromuserjourneyid", senderSide ? str(uj, "id") : str(other, "id"), "touserjourneyid", senderSide ? str(other, "id") : str(uj, "id"),
                "otheruserjourneyid", str(other, "id"), "otheruser", other.get("user").deepCopy(), "createdbyme", createdByMe,
                "hasrated", false, "otheruserhasrated", false, "departuredatetime", str(other, "departure").replace(' ', 'T'),
                "payment", obj("price", price(Data.distance(pick[0], pick[1], drop[0], drop[1])), "currency", "EUR", "refunded", false));
    }

    /**
     * A passenger's reply to a car-pool journey of the planner: their user journey between the
     * pick-up and drop-off chosen, on the first day chosen, sent as a request to the driver's ad.
     */
    JsonObject replyToJourney(JsonObject reply, JsonObject user) {
        String adId = TripApi.adOfJourney(str(reply, "journeyid"));
        JsonObject ad = ad(adId == null ? str(reply, "journeyid") : adId);
        double[] from = at(str(reply.getAsJsonObject("from"), "id"));
        double[] to = at(str(reply.getAsJsonObject("to"), "id"));
        JsonArray choices = reply.has("choices") && reply.get("choices").isJsonArray() ? reply.getAsJsonArray("choices") : new JsonArray();
        LocalDateTime adDep = Transit.parse(str(ad, "outwardmindeparturedate"), LocalDateTime.now());
        String day = choices.size() > 0 ? str(choices.get(0).getAsJsonObject(), "day") : null;
        LocalDateTime dep = day == null ? adDep : Transit.parse(day, adDep).toLocalDate().atTime(adDep.toLocalTime());
        JsonObject uj = newUserJourney(str(user, "id"), "PASSENGER", from, to, dep, str(reply, "journeyid"), 0);
        JsonObject req = obj("id", "RQ" + state.newId(), "userjourneyid", str(uj, "id"), "user", uj.get("user").deepCopy(),
                "from", uj.get("from").deepCopy(), "to", uj.get("to").deepCopy(), "choices", choices, "payment", reply.get("payment"));
        requests(ad).add(req);
        return uj;
    }

    JsonObject userJourneyFromBody(JsonObject body) {
        String userId = str(body, "userId") != null ? str(body, "userId") : str(body, "userid");
        JsonObject from = body.has("from") && body.get("from").isJsonObject() ? body.getAsJsonObject("from") : null;
        JsonObject to = body.has("to") && body.get("to").isJsonObject() ? body.getAsJsonObject("to") : null;
        if (userId == null || from == null || to == null) {
            throw new Backend.HttpError(400, "userId, from and to are required");
        }
        LocalDateTime dep = Transit.parse(str(body, "departure") != null ? str(body, "departure") : str(body, "departureDate"), LocalDateTime.now());
        return newUserJourney(userId, str(body, "type") == null ? "PASSENGER" : str(body, "type"), new double[]{num(from, "lat"), num(from, "lon")}, new double[]{num(to, "lat"), num(to, "lon")},
                dep, str(body, "journeyId"), 0);
    }

    // endregion
}
