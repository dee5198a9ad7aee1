/*
 * Stand-in for the search engine's OpenSearch suggestions (m.baidu.com/su?wd=...&action=opensearch):
 * answers ["wd",["s1","s2",...]] with the lines of stubs/data/m.baidu.com/words.txt that start with
 * the typed text (case ignored), in file order.
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

final class SuggestRoute implements StubServer.Route {

    @Override
    public void handle(StubServer.Request request, HttpExchange exchange) throws IOException {
        String wd = request.query.getOrDefault("wd", "");
        String prefix = wd.toLowerCase(Locale.ROOT);
        List<String> found = new ArrayList<>();
        File words = StubServer.file(request.host, "/words.txt");
        for (String word : Files.readAllLines(words.toPath(), StandardCharsets.UTF_8)) {
            if (!word.isEmpty() && word.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                found.add(word);
            }
        }
        byte[] body = new Gson().toJson(Arrays.asList(wd, found)).getBytes(StandardCharsets.UTF_8);
        StubServer.send(exchange, 200, "application/json; charset=utf-8", body);
    }
}
