/*
 * Stand-in for the P2P play proxy library (outside code that can't be had here). It listens on a
 * loopback port and answers /play?enc=base64&url=<base64>&... by decoding url and redirecting to it.
 */
package com.letv.pp.service;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PlayProxy {

    private HttpServer server;

    public synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/play", exchange -> {
            String target = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("url=")) {
                    // PlayUrl puts the base64 in the query as it is: its "+" is a "+", not a space.
                    String value = URLDecoder.decode(pair.substring(4).replace("+", "%2B"), StandardCharsets.UTF_8.name());
                    target = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
                }
            }
            if (target == null) {
                exchange.sendResponseHeaders(400, -1);
            } else {
                exchange.getResponseHeaders().set("Location", target);
                exchange.sendResponseHeaders(302, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public long getServicePort() {
        return server.getAddress().getPort();
    }
}
