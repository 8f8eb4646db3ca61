package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the network services the app calls, whose hosts can't be reached from these
 * machines: a small HTTP server on 127.0.0.1 with one handler per service, each computing its
 * answer from the request, in the format the app's own client parses. start() starts it (once)
 * and sets, for each service NAME, the system property "service.NAME" to its address here
 * (http://127.0.0.1:PORT/NAME); the app's client reads that property as its base address and
 * falls back to the real one. The tests and the start command call start().
 */
public final class StubServer {
    /** One service: answers a request, given the path below the service's address and the query. */
    public interface Handler {
        String answer(String path, Map<String, String> query) throws Exception;
    }

    /** The services, by the name of their setting; each network service the code calls gets its handler here. */
    static Map<String, Handler> handlers() {
        Map<String, Handler> handlers = new LinkedHashMap<>();
        handlers.put("elevation", new ElevationHandler());
        handlers.put("weather", new WeatherHandler());
        handlers.put("airport", new AirportHandler());
        return handlers;
    }

    private static HttpServer server;

    /** Starts the server if it isn't running, points each service's setting at it, and returns its address. */
    public static synchronized String start() throws IOException {
        Map<String, Handler> handlers = handlers();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            for (Map.Entry<String, Handler> service : handlers.entrySet()) {
                String base = "/" + service.getKey();
                Handler handler = service.getValue();
                server.createContext(base, exchange -> respond(exchange, base, handler));
            }
            server.start();
        }
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        for (String name : handlers.keySet()) {
            System.setProperty("service." + name, address + "/" + name);
        }
        return address;
    }

    private static void respond(HttpExchange exchange, String base, Handler handler) throws IOException {
        URI uri = exchange.getRequestURI();
        int status = 200;
        String body;
        try {
            body = handler.answer(uri.getPath().substring(base.length()), query(uri.getRawQuery()));
        } catch (Exception e) {
            status = 400;
            body = String.valueOf(e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/xml" : "application/json") + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
