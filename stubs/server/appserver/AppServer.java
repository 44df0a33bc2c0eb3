// Stand-in for the app's own servers (cdn.example, apps.example, gcm.apps.example), for runs and tests:
// serves files from a folder laid out by host and path, and keeps an in-memory push-token registry
// behind posttoken.php. The app keeps its host names; point the JVM at this server with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
    public final Path root;
    public final HttpServer server;
    /** Registered push tokens. */
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public AppServer(Path root) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sends this JVM's plain HTTP requests through this server. */
    public AppServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        if (uri.getPath().endsWith("/posttoken.php")) {
            send(exchange, 200, "text/plain", registerToken(query(uri.getRawQuery())).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = root.resolve(host).resolve(uri.getPath().substring(1)).normalize();
        if (!file.startsWith(root.resolve(host)) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png" : "application/json";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    /** cmd=add registers token; cmd=update replaces token with newtoken. */
    String registerToken(Map<String, String> query) {
        String token = query.get("token");
        if ("update".equals(query.get("cmd"))) {
            tokens.remove(token);
            tokens.add(query.get("newtoken"));
            return "success";
        }
        return tokens.add(token) ? "success" : "Duplicate entry '" + token + "' for key 'token'";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
