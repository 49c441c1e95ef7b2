// Stand-in for the Firebase Realtime Database REST endpoint: GET /<path>.json answered from the
// same in-memory tree the com.google.firebase.database stand-in uses, on 127.0.0.1 only.
package localserver;

import com.google.firebase.database.LocalTree;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class LocalServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;

    private LocalServer() {
    }

    /** Starts the server once (0 = any free port) and returns it; later calls return the same one. */
    public static synchronized HttpServer start(int port) {
        if (server != null) return server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "LocalServer");
                t.setDaemon(true);
                return t;
            }
        }));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        ImageServer.register(server);
        server.start();
        return server;
    }

    /** "http://127.0.0.1:<port>" of the running server. */
    public static synchronized String baseUrl() {
        if (server == null) throw new IllegalStateException("LocalServer not started");
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Replaces the whole database with seed.json (next to this class) and forgets every listener. */
    public static void loadSeed() {
        try (Reader in = new InputStreamReader(LocalServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            LocalTree.reset(GSON.fromJson(in, Object.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** GET /<path>.json[?orderBy="$key"|"<child>"&limitToLast=N], as the Firebase REST API answers. */
    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        Object node = null;
        // Only GET is served; PUT, POST, PATCH and DELETE, which the Firebase REST API accepts,
        // get 404 with a null body here.
        if (!exchange.getRequestMethod().equals("GET") || !path.endsWith(".json")) {
            code = 404;
        } else {
            node = LocalTree.get(path.substring(0, path.length() - ".json".length()));
            String orderBy = null;
            int limitToLast = 0;
            String query = exchange.getRequestURI().getRawQuery();
            for (String param : query == null ? new String[0] : query.split("&")) {
                String[] kv = param.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                // Just orderBy and limitToLast are read, so startAt, endAt, equalTo and
                // limitToFirst are ignored, whereas Firebase applies them.
                if (kv[0].equals("orderBy")) orderBy = value.replace("\"", "");
                if (kv[0].equals("limitToLast")) limitToLast = Integer.parseInt(value);
            }
            if (orderBy != null || limitToLast > 0) {
                node = LocalTree.children(node, orderBy, false, null, false, null, false, null, limitToLast);
            }
        }
        byte[] body = GSON.toJson(node).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
