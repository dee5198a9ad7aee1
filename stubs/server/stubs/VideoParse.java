/*
 * Stand-in for the video-parse service (vpsea.flvcd.com/parse-le.php?url=…&format=…&key=…): looks
 * the page URL up in stubs/data/vpsea.flvcd.com/pages/<url without scheme>.json, an object that
 * maps each format code to the reply for that format (an empty format takes the first). An
 * unknown page or format gets the service's error object. A reply given as a number is sent as that
 * HTTP status, one given as a string is sent raw.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class VideoParse implements StubServer.Route {

    private static final String NOT_FOUND =
            "{\"error\":1,\"code\":\"E404\",\"description\":\"no video found on this page\"}";

    @Override
    public void handle(StubServer.Request request, HttpExchange exchange) throws IOException {
        String page = request.query.getOrDefault("url", "").replaceFirst("^[a-z]+://", "");
        String format = request.query.getOrDefault("format", "");
        File f = StubServer.file(request.host, "/pages/" + page + ".json");
        JsonElement reply = null;
        if (!page.isEmpty() && f != null && f.isFile()) {
            JsonObject formats = JsonParser.parseString(
                    new String(StubServer.read(f), StandardCharsets.UTF_8)).getAsJsonObject();
            reply = format.isEmpty() ? formats.entrySet().iterator().next().getValue() : formats.get(format);
        }
        // A reply given as a number is an HTTP status with no body (the service failing); one given
        // as a JSON string is sent as it is (e.g. an HTML page from a busy server).
        if (reply != null && reply.isJsonPrimitive() && reply.getAsJsonPrimitive().isNumber()) {
            StubServer.send(exchange, reply.getAsInt(), "text/plain", new byte[0]);
            return;
        }
        String body = reply == null ? NOT_FOUND : reply.isJsonPrimitive() ? reply.getAsString() : reply.toString();
        StubServer.send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
