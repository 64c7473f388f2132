/*
 * Stand-in for the app's API server (the REST backend that EnvironmentHelper's API URL names).
 * A small HTTP server on this machine (127.0.0.1, a free port) that the tests and the start runner
 * launch. Each area of the API lives in its own endpoints class in this package with a static
 * register() that calls route(...); start() registers the classes named in ENDPOINTS.
 * Handlers compute their answers from the request; a String result is sent as is, a byte[] as a
 * PNG image, any other object as JSON (Gson). An ApiError becomes an error answer
 * {"code": .., "message": ..} with its HTTP status. A route path ending in "/*" takes any last segment.
 */
package fr.belvoto.stubs.api;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    /** The endpoints classes, each with a static register(). */
    private static final String[] ENDPOINTS = {
            "fr.belvoto.stubs.api.ContentEndpoints",
            "fr.belvoto.stubs.api.SignsEndpoints",
            "fr.belvoto.stubs.api.PremiumEndpoints",
            "fr.belvoto.stubs.api.SignEndpoints",
            "fr.belvoto.stubs.api.UserEndpoints",
            "fr.belvoto.stubs.api.ChatEndpoints",
            "fr.belvoto.stubs.api.HoroscopeXmlEndpoints",
            "fr.belvoto.stubs.api.PushEndpoints",
            "fr.belvoto.stubs.api.AttributionEndpoints",
    };

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public String body = "";

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The parameter's value; without it, the API's "parameters missing" error (106). */
        public String required(String name) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(400, 106, "Missing parameter " + name);
            }
            return value;
        }
    }

    /** A one-entry JSON object, to add to. */
    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    public static class ApiError extends RuntimeException {
        public final int status;
        public final int code;

        public ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private static final Gson gson = new Gson();
    private static ApiServer running;
    private final HttpServer server;

    public static void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized ApiServer start() throws Exception {
        if (running == null) {
            for (String name : ENDPOINTS) {
                Class.forName(name).getMethod("register").invoke(null);
            }
            running = new ApiServer();
        }
        return running;
    }

    private ApiServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Base URL, ending with '/'. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) {
        int status = 200;
        String answer;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Request request = new Request(exchange.getRequestMethod(), path);
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            request.body = read(exchange.getRequestBody());
            String type = request.headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(request.body, request.params);
            }
            Handler handler = routes.get(request.method + " " + path);
            if (handler == null && path.contains("/")) {
                handler = routes.get(request.method + " " + path.substring(0, path.lastIndexOf('/')) + "/*");
            }
            if (handler == null) {
                throw new ApiError(404, 404, "No route " + request.method + " " + path);
            }
            Object result = handler.handle(request);
            if (result instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) result);
                return;
            }
            answer = result instanceof String ? (String) result : gson.toJson(result);
        } catch (ApiError e) {
            status = e.status;
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", e.code);
            error.put("message", e.getMessage());
            answer = gson.toJson(error);
        } catch (Exception e) {
            status = 500;
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", 500);
            error.put("message", String.valueOf(e));
            answer = gson.toJson(error);
        }
        send(exchange, status, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) {
        try {
            exchange.getResponseHeaders().add("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    private static void parse(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
