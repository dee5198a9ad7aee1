/*
 * Stand-in for every server the app calls by name (the hosts in stubs/hosts): one loopback HTTP
 * server on 127.0.0.1:80, and the same on 443 over TLS for the HTTPS addresses, with the key and
 * certificate in stubs/tls.p12 (trusted by the JVM through javax.net.ssl.trustStore). It serves
 * the files under stubs/data/<host>/<path> (honouring Range), hands the paths that need real work
 * (filtering by the query, comparing versions) to the routes registered below, and records every
 * request so that tests and the start runner can read what the app sent.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final byte[] body;
        /** Whether it came over TLS (port 443). */
        public final boolean tls;

        Request(HttpExchange exchange, byte[] body) {
            method = exchange.getRequestMethod();
            tls = exchange instanceof HttpsExchange;
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            path = exchange.getRequestURI().getPath();
            query = parseQuery(exchange.getRequestURI().getRawQuery());
            headers = new HashMap<>(exchange.getRequestHeaders());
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

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** A path that is answered by code rather than by a file. */
    public interface Route {
        void handle(Request request, HttpExchange exchange) throws IOException;
    }

    public static final File DATA = new File("stubs/data");

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;
    private static HttpsServer tlsServer;

    static {
        // Each issue registers its dynamic paths here: route(host, path, handler).
        route("vpsea.flvcd.com", "/parse-le.php", new VideoParse());
        route("update.tvbrowser.example", "/browser/update", new UpdateRoute());
        route("api.tvportal.example", "/iptv/api/box/getPadNavigator.json", new NavigatorRoute());
        route("m.baidu.com", "/su", new SuggestRoute());
        route("api.hdtv.example", "/iptv/api/live/programs.json", new LiveGuideRoute());
        route("api.hdtv.example", "/iptv/api/live/playlist/liveLetvTv/letv_sports3d.json", new LiveGuideRoute());
    }

    private StubServer() {
    }

    static void route(String host, String path, Route route) {
        ROUTES.put(host + path, route);
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("stub server: cannot listen on 127.0.0.1:80 and :443", e);
        }
        for (HttpServer s : new HttpServer[] { server, tlsServer }) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
        char[] password = "stubs-tls".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/tls.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        return context;
    }

    /** Stops the server, so that calls fail until the next start(). */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
        tlsServer.stop(0);
        tlsServer = null;
    }

    /** Every request seen so far, oldest first. */
    public static List<Request> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** The requests to one host and path. */
    public static List<Request> requests(String host, String path) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests()) {
            if (r.host.equals(host) && r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    public static void clearRequests() {
        REQUESTS.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange, readAll(exchange.getRequestBody()));
            REQUESTS.add(request);
            Route route = ROUTES.get(request.host + request.path);
            if (route != null) {
                route.handle(request, exchange);
            } else if ("POST".equals(request.method)) {
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(exchange, request, file(request.host, request.path));
            }
        } finally {
            exchange.close();
        }
    }

    /** The data file for a host and path, or null when the path leaves the host's folder. */
    public static File file(String host, String path) {
        File root = new File(DATA, host);
        File f = new File(root, path);
        try {
            return f.getCanonicalPath().startsWith(root.getCanonicalPath()) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Sends a file, or the part of it that a Range header asks for; 404 when there is none. */
    public static void serveFile(HttpExchange exchange, Request request, File f) throws IOException {
        if (f == null || !f.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = f.length();
        long start = 0;
        String range = request.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String from = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
            start = from.isEmpty() ? 0 : Long.parseLong(from.trim());
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(f.getName()));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (start > 0) {
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, length - start);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static byte[] read(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                query.put(key, value);
            }
        }
        return query;
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
