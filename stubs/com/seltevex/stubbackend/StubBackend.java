// Stand-in for the candidate app's backend server: a small HTTP server on loopback (JDK HttpServer)
// that serves the paths of CandidateApiService from the data file stubs/backend-data.json, kept in
// memory while it runs. Each area's endpoints are in its own Handlers class, listed in HANDLERS.
package com.seltevex.stubbackend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubBackend {
    /** The handler classes, one per area of the API. */
    private static final List<Handlers> HANDLERS = Arrays.asList(
            new VerificationHandlers(),
            new FeedbackHandlers(),
            new ProviewHandlers(),
            new AudioCheckHandlers(),
            new TbiHandlers(),
            new PublicLinkHandlers(),
            new SessionHandlers()
    );

    /** Registers the routes of one area. */
    public interface Handlers {
        void register(StubBackend backend);
    }

    /** Answers one request from the data. */
    public interface Handler {
        Response handle(Request request, JsonObject data) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        /** The {name} segments of the route's pattern. */
        public final Map<String, String> pathParams = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] bodyBytes;

        Request(String method, String path, byte[] bodyBytes) {
            this.method = method;
            this.path = path;
            this.bodyBytes = bodyBytes;
        }

        /** The body as JSON, an empty object when there is none. */
        public JsonObject json() {
            String text = new String(bodyBytes, StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new HashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, JsonElement body) {
            return new Response(status, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        public static Response ok(JsonElement body) {
            return json(200, body);
        }

        /** The backend's error: {"message": ..., "errors": [{"message": ...}]}. */
        public static Response error(int status, String message, String... validationMessages) {
            JsonObject body = new JsonObject();
            body.addProperty("message", message);
            com.google.gson.JsonArray errors = new com.google.gson.JsonArray();
            for (String validation : validationMessages) {
                JsonObject error = new JsonObject();
                error.addProperty("message", validation);
                errors.add(error);
            }
            body.add("errors", errors);
            return json(status, body);
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.replaceAll("^/+", "").split("/");
            this.handler = handler;
        }

        boolean matches(Request request) {
            String[] parts = request.path.replaceAll("^/+", "").split("/");
            if (!method.equals(request.method) || parts.length != segments.length) {
                return false;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{") && segments[i].endsWith("}")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), decode(parts[i]));
                } else if (!segments[i].equals(parts[i])) {
                    return false;
                }
            }
            request.pathParams.putAll(params);
            return true;
        }
    }

    public final JsonObject data;
    /** Every request served, as "METHOD /path", in order. */
    public final List<String> requests = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    public StubBackend(JsonObject data) {
        this.data = data;
        for (Handlers handlers : HANDLERS) {
            handlers.register(this);
        }
    }

    /** A backend over the data file (stubs/backend-data.json, or the path in stub.backend.data). */
    public static StubBackend fromDataFile() throws IOException {
        File file = new File(System.getProperty("stub.backend.data", "stubs/backend-data.json"));
        return new StubBackend(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** Adds a route; a {name} segment matches any value and is handed on in pathParams. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** Starts serving on 127.0.0.1 (port 0: any free port). */
    public StubBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL that the app's API client takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try (InputStream in = exchange.getRequestBody()) {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), in.readAllBytes());
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] kv = pair.split("=", 2);
                    request.query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
            response = Response.error(404, "Not Found");
            synchronized (this) {
                requests.add(request.method + " " + request.path);
                for (Route route : routes) {
                    if (route.matches(request)) {
                        response = route.handler.handle(request, data);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            response = Response.error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    /** Runs the backend on its own: java ... com.seltevex.stubbackend.StubBackend [port]. */
    public static void main(String[] args) throws IOException {
        StubBackend backend = fromDataFile().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub backend on " + backend.baseUrl());
    }
}
