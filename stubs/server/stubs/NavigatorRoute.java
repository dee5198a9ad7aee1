/*
 * Stand-in for the portal's navigation API (api.tvportal.example .../box/getPadNavigator.json?type=N):
 * (the client collapses the URL's "api//box" to "api/box")
 * answers each navigation type (0 web, 1 video, 2 other) with its data file
 * stubs/data/api.tvportal.example/navigator/<type>.json, 404 when there is none.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class NavigatorRoute implements StubServer.Route {

    @Override
    public void handle(StubServer.Request request, HttpExchange exchange) throws IOException {
        String type = request.query.get("type");
        StubServer.serveFile(exchange, request,
                StubServer.file(request.host, "/navigator/" + type + ".json"));
    }
}
