/*
 * Stand-in for the browser's update server (update.tvbrowser.example/browser/update): compares the
 * version the app sends (?version=) with the newest one in stubs/data/<host>/latest.properties and
 * answers with a JSON object of the app's UpdateMessage fields: info 0 (up to date), 1 (a newer
 * version) or 2 (the sent version is below min_version: the update is forced), version, note, url.
 * A missing or unreadable version gets 400. The APK that url names is served as a plain file.
 */
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

final class UpdateRoute implements StubServer.Route {

    @Override
    public void handle(StubServer.Request request, HttpExchange exchange) throws IOException {
        Properties latest = new Properties();
        try (Reader in = new FileReader(StubServer.file(request.host, "latest.properties"), StandardCharsets.UTF_8)) {
            latest.load(in);
        }
        String sent = request.query.get("version");
        if (sent == null || !sent.matches("\\d+(\\.\\d+)*")) {
            StubServer.send(exchange, 400, "text/plain", "bad version".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int info = compare(sent, latest.getProperty("version")) >= 0 ? 0
                : compare(sent, latest.getProperty("min_version")) < 0 ? 2 : 1;
        JsonObject reply = new JsonObject();
        reply.addProperty("info", info);
        reply.addProperty("version", latest.getProperty("version"));
        reply.addProperty("note", latest.getProperty("note"));
        reply.addProperty("url", latest.getProperty("url"));
        StubServer.send(exchange, 200, "application/json; charset=utf-8",
                reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Compares dotted version numbers part by part; a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
