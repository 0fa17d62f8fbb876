/*
 * Stand-in for the app's REST backend (the *.example hosts), which cannot be had here.
 * It serves, for each request, the JSON that the run's data gives for that method and path,
 * keeps every request the app sent so a run can read it, and answers 404 for anything else.
 * The data is a folder of JSON files, each an object whose keys are "METHOD /path" (or
 * "METHOD /path?query" to match one query exactly) and whose values are the JSON to answer;
 * a value {"@status": 400, "@body": {...}} answers with that status instead of 200, and a
 * string value is served as the text of an HTML page.
 * Routing installs the URL handlers that send the app's requests here.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class Backend {

    /** One request as the app sent it. */
    public static final class Call {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        Call(String method, String host, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query);
        }
    }

    private static Backend instance;

    private final HttpServer server;
    private final Map<String, JsonElement> routes = new ConcurrentHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private volatile long lastCall = System.currentTimeMillis();

    private Backend() throws IOException {
        // Serves plain HTTP on a free loopback port, while the app's URLs in these tests name
        // https hosts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The one stand-in of this process, started on first use with the app's URLs routed to it. */
    public static synchronized Backend get() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Another Robolectric sandbox may have routed the URLs to its own copy meanwhile.
        Routing.install(instance.port());
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Forgets the routes and the calls of an earlier run. */
    public Backend reset() {
        routes.clear();
        calls.clear();
        return this;
    }

    /** Adds the routes of every JSON file in a data folder. */
    public Backend load(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IllegalArgumentException("no data folder " + folder);
        }
        for (File file : files) {
            try {
                load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    /** Adds the routes of one JSON object given as text. */
    public Backend load(String json) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            routes.put(e.getKey(), e.getValue());
        }
        return this;
    }

    public List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The calls made to one "METHOD /path", in order. */
    public List<Call> calls(String methodAndPath) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if ((call.method + " " + call.path).equals(methodAndPath)) {
                found.add(call);
            }
        }
        return found;
    }

    public long lastCallMillis() {
        return lastCall;
    }

    private void handle(HttpExchange exchange) throws IOException {
        lastCall = System.currentTimeMillis();
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        calls.add(new Call(method, exchange.getRequestHeaders().getFirst(Routing.HOST_HEADER), path, query,
                new ConcurrentHashMap<>(exchange.getRequestHeaders()), body.toString("UTF-8")));

        JsonElement answer = query == null ? null : routes.get(method + " " + path + "?" + query);
        if (answer == null) {
            answer = routes.get(method + " " + path);
        }
        int status = 200;
        if (answer != null && answer.isJsonObject() && answer.getAsJsonObject().has("@status")) {
            JsonObject wrapped = answer.getAsJsonObject();
            status = wrapped.get("@status").getAsInt();
            answer = wrapped.get("@body");
        }
        boolean page = answer != null && answer.isJsonPrimitive() && answer.getAsJsonPrimitive().isString();
        byte[] out = answer == null ? "{\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8)
                : (page ? answer.getAsString() : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
        lastCall = System.currentTimeMillis();
    }
}
