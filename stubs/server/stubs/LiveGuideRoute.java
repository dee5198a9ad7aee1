/*
 * Stand-in for the live TV programme guide of api.hdtv.example. programs.json?date=&url= answers
 * the guide of the channel that the EPG URL names (its c= parameter, a file under programs/) for
 * the asked date; a channel's day programme (liveLetvTv/<ename>3d.json) is served for today on the
 * service's clock (GMT+8). "${date}" in a data file stands for that date.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final class LiveGuideRoute implements StubServer.Route {

    @Override
    public void handle(StubServer.Request request, HttpExchange exchange) throws IOException {
        String date = request.query.get("date");
        if (date == null) {
            SimpleDateFormat today = new SimpleDateFormat("yyyy-MM-dd");
            today.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            date = today.format(new Date());
        }
        File file = StubServer.file(request.host, request.path);
        String epg = request.query.get("url");
        if (epg != null) {
            String code = epg.replaceFirst("^.*[?&]c=([^&]*).*$", "$1");
            file = code.equals(epg) ? null
                    : StubServer.file(request.host, request.path.replace(".json", "/" + code + ".json"));
        }
        if (file == null || !file.isFile()) {
            StubServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(StubServer.read(file), StandardCharsets.UTF_8).replace("${date}", date);
        StubServer.send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
