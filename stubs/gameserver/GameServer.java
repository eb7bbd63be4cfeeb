/*
 * Stand-in for the game's own server, on 127.0.0.1 at the port of the address it is given (the
 * manifest's server_url). It answers the GET addresses that LTUtil builds with
 * {"code":0,"data":{...}}: login a user_id made from the channel id and uid and a new session_id,
 * order/create a new order_id for the user and the game's order, report ok. A request that lacks a
 * parameter its answer needs gets HTTP 400. It keeps nothing.
 */
package gameserver;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GameServer
{
    public static HttpServer start(String address) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(address).getPort()), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Uri request = Uri.parse(exchange.getRequestURI().toString());
                JSONObject data = new JSONObject();
                try {
                    switch (request.getPath()) {
                        case "/login":
                            data.put("user_id", need(request, "channel_id") + "_" + need(request, "uid"));
                            data.put("session_id", UUID.randomUUID().toString());
                            break;
                        case "/order/create":
                            data.put("order_id", need(request, "user_id") + "-" + need(request, "cp_order_id") + "-" + UUID.randomUUID());
                            break;
                        case "/report":
                            data.put("result", "ok");
                            break;
                        default:
                            reply(exchange, 404, "not found");
                            return;
                    }
                    reply(exchange, 200, new JSONObject().put("code", 0).put("data", data).toString());
                } catch (Exception e) {
                    reply(exchange, 400, e.getMessage());
                }
            }
        });
        server.start();
        return server;
    }

    private static String need(Uri request, String name)
    {
        String value = request.getQueryParameter(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
