/*
 * Stand-in for the app's backend (InstantCore v1/v2/v3, InstantUser, the OAuth token endpoint and
 * the Nornetor bike itinerary API): a small HTTP server on 127.0.0.1 that answers the endpoints the
 * app calls from the data set in stubs/backend/data (read relative to the project root) and keeps
 * what the app posts in memory for the run. The app is pointed at it by its own server-address
 * settings (Parameters KEY_ADDRESS_IP = url(), Nornetor base address =
 * nornetorUrl()).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Paths of the services: Retrofit 1 endpoints start with these, Retrofit 2 ones resolve under them. */
    static final String CORE = "/InstantCore/v[123]";
    static final String USER = "/InstantUser/v1";
    static final String OAUTH = "/InstantUser";
    static final String NORNETOR = "/nornetor/v1/itineraries";

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final State state;

    private Backend(HttpServer server) {
        this.server = server;
        Data data = new Data(new java.io.File("stubs/backend/data"));
        state = new State(data);
        new CoreApi(this, data, state);
    }

    /** Starts the server on 127.0.0.1 at the given port (0 = a free port). */
    public static Backend start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            Backend backend = new Backend(server);
            server.createContext("/", backend::handle);
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the backend stand-in on port " + port, e);
        }
    }

    /** The server address as the app's KEY_ADDRESS_IP setting takes it, e.g. "http://127.0.0.1:8089/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The address of the bike itinerary API, as the Nornetor base address setting takes it. */
    public String nornetorUrl() {
        return url() + NORNETOR.substring(1);
    }

    /** The reports riders have sent during the run (crowdsourcing), as JSON, for a test in the same process. */
    public String reports() {
        synchronized (state) {
            return GSON.toJson(state.reports);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in at " + backend.url() + " (bike itineraries: " + backend.nornetorUrl() + ")");
    }

    // region routing

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /**
     * Adds a route; {name} in the path matches one path segment. Routes are tried in the order
     * they were added.
     */
    void on(String method, String path, Handler handler) {
        String regex = path.replace(".", "\\.").replaceAll("\\{[^/}]+\\}", "([^/]+)");
        routes.add(new Route(method, Pattern.compile(regex + "/?"), handler));
    }

    /** An answer with an error status; the body is a small JSON error the app's error parsers read. */
    static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static HttpError notFound(String what) {
        return new HttpError(404, what + " not found");
    }

    /** A raw answer with its own status and content type. */
    static final class Raw {
        final int status;
        final String type;
        final String body;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.bytes = null;
        }

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.body = null;
            this.bytes = bytes;
        }

        /** A JSON answer with another status than 200. */
        static Raw json(int status, JsonElement body) {
            return new Raw(status, "application/json; charset=utf-8", GSON.toJson(clean(body)));
        }

        Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** One request: method, path, path groups, query, headers, body. */
    static final class Req {
        final String method;
        final String path;
        final String[] groups;
        final Map<String, String> query;
        final Map<String, String> form;
        final String body;
        final String authorization;

        Req(String method, String path, String[] groups, Map<String, String> query, String body, String authorization, String contentType) {
            this.method = method;
            this.path = path;
            this.groups = groups;
            this.query = query;
            this.body = body;
            this.authorization = authorization;
            this.form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? parseQuery(body) : new LinkedHashMap<>();
        }

        String g(int i) {
            return groups[i];
        }

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        double qd(String name, double def) {
            try {
                return q(name) == null ? def : Double.parseDouble(q(name));
            } catch (NumberFormatException e) {
                throw new HttpError(400, "bad " + name);
            }
        }

        int qi(String name, int def) {
            try {
                return q(name) == null ? def : Integer.parseInt(q(name));
            } catch (NumberFormatException e) {
                throw new HttpError(400, "bad " + name);
            }
        }

        /** The body as JSON; an empty or non-JSON body gives JSON null. */
        JsonElement json() {
            try {
                JsonElement e = body == null || body.trim().isEmpty() ? null : JsonParser.parseString(body);
                return e == null ? com.google.gson.JsonNull.INSTANCE : e;
            } catch (RuntimeException e) {
                return com.google.gson.JsonNull.INSTANCE;
            }
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        byte[] raw = null;
        Map<String, String> headers = new LinkedHashMap<>();
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String text = readBody(exchange.getRequestBody());
            Object answer = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!m.matches()) {
                    continue;
                }
                pathKnown = true;
                if (!route.method.equals(method)) {
                    continue;
                }
                String[] groups = new String[m.groupCount()];
                for (int i = 0; i < groups.length; i++) {
                    groups[i] = decode(m.group(i + 1));
                }
                answer = route.handler.handle(new Req(method, path, groups, query, text,
                        exchange.getRequestHeaders().getFirst("Authorization"),
                        exchange.getRequestHeaders().getFirst("Content-Type")));
                pathKnown = false;
                break;
            }
            if (pathKnown) {
                throw new HttpError(405, method + " not allowed on " + path);
            }
            if (answer == null && !isRouted(method, path)) {
                throw new HttpError(404, "no endpoint " + method + " " + path);
            }
            if (answer instanceof Raw) {
                status = ((Raw) answer).status;
                type = ((Raw) answer).type;
                body = ((Raw) answer).body == null ? "" : ((Raw) answer).body.replace("{server}", url());
                raw = ((Raw) answer).bytes;
                headers.putAll(((Raw) answer).headers);
            } else if (answer instanceof JsonElement) {
                body = GSON.toJson(clean((JsonElement) answer)).replace("{server}", url())
                        .replace("{now}", CoreApi.now());
            } else {
                body = answer == null ? "{}" : GSON.toJson(answer);
            }
        } catch (HttpError e) {
            status = e.status;
            body = errorBody(e.status, e.getMessage());
        } catch (Exception e) {
            status = 500;
            body = errorBody(500, String.valueOf(e));
            e.printStackTrace();
        }
        byte[] bytes = raw != null ? raw : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue().replace("{server}", url()));
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** Drops the data set's own keys (those starting with "_"), which no model holds. */
    static JsonElement clean(JsonElement e) {
        if (e.isJsonObject()) {
            com.google.gson.JsonObject out = new com.google.gson.JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                if (!entry.getKey().startsWith("_")) {
                    out.add(entry.getKey(), clean(entry.getValue()));
                }
            }
            return out;
        }
        if (e.isJsonArray()) {
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(clean(x));
            }
            return out;
        }
        return e;
    }

    private boolean isRouted(String method, String path) {
        for (Route route : routes) {
            if (route.method.equals(method) && route.pattern.matcher(path).matches()) {
                return true;
            }
        }
        return false;
    }

    /** The error JSON: code and message, the fields the app's ErrorResponse and ErrorBody read. */
    static String errorBody(int status, String message) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("code", status);
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("error", message);
        return GSON.toJson(o);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // endregion
}
