package com.zenvoza.usdk.server;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.*;
import java.util.*;

/** USDK server stand-in: POST /verify gives a fresh token to a form with a username and a sign. */
public class UsdkServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/verify", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String form = "&" + new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                String reply = "{\"success\":false,\"msg\":\"渠道登录信息不完整\"}";
                if (form.matches(".*&username=[^&]+.*") && form.matches(".*&loginsign=[^&]+.*")) {
                    reply = "{\"success\":true,\"token\":\"" + UUID.randomUUID() + "\",\"uniqueKey\":\"\"}";
                }
                byte[] bytes = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
