/*
 * Stand-in for the SDK server and the FunTap real-name pages, which are outside this project and
 * can't be had here. A small JDK HttpServer on loopback, on the port of the settings file's server,
 * that keeps per-user state:
 *   GET  /realname/open?user_id=..   the real-name page: a form whose submit marks the user done
 *   POST /realname/submit?user_id=.. marks the user done, redirects to the page's close address
 *   GET  /realname/check?user_id=..  {"data":{"is_complete":0|1}}
 *   POST /api/realname/verified_check  suid -> {"code":1,"data":{"rns_status":"yes"|"no"}}
 *   POST /api/realname/submit          suid, real_name, id_number; refuses empty fields
 * Run alone with: mvn -q test-compile exec:java -Dexec.mainClass=com.welvaren.stubs.SdkServer -Dexec.classpathScope=test
 */
package com.welvaren.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * start reads the port from the settings file and binds a loopback server whose every path goes to
 * handle, which decodes the query string and the URL-encoded body and then switches on the path;
 * the page submit and the API submit both add to one verifiedUsers set that both check endpoints
 * read, so a user marked done through either route shows as done in both, until the process stops.
 */
public class SdkServer {
    static final String CLOSE_URL = "https://cp.game.example/user/profile/notice?os=android";

    private final HttpServer server;
    private final Set<String> verifiedUsers = ConcurrentHashMap.newKeySet();

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port of the server in src/main/assets/welvaren_config.json. */
    public static SdkServer start() throws IOException {
        String config = Files.readString(Paths.get("src/main/assets/welvaren_config.json"));
        Matcher server = Pattern.compile("\"server\"\\s*:\\s*\"([^\"]+)\"").matcher(config);
        server.find();
        return new SdkServer(URI.create(server.group(1)).getPort());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        String userId = query.get("user_id");
        switch (path) {
            case "/realname/open":
                send(exchange, 200, "text/html", "<html><body><form method=\"post\" action=\"/realname/submit?user_id="
                        + userId + "\"><input name=\"real_name\"><input name=\"id_number\">"
                        + "<button type=\"submit\">OK</button></form></body></html>");
                break;
            case "/realname/submit":
                verifiedUsers.add(userId);
                exchange.getResponseHeaders().set("Location", CLOSE_URL);
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                break;
            case "/realname/check":
                send(exchange, 200, "application/json",
                        "{\"data\":{\"is_complete\":" + (verifiedUsers.contains(userId) ? 1 : 0) + "}}");
                break;
            case "/api/realname/verified_check":
                send(exchange, 200, "application/json", "{\"code\":1,\"msg\":\"\",\"data\":{\"rns_status\":\""
                        + (verifiedUsers.contains(form.get("suid")) ? "yes" : "no") + "\"}}");
                break;
            case "/api/realname/submit":
                if (isEmpty(form.get("suid")) || isEmpty(form.get("real_name")) || isEmpty(form.get("id_number"))) {
                    send(exchange, 200, "application/json", "{\"code\":0,\"msg\":\"suid, real_name and id_number are required\"}");
                } else {
                    verifiedUsers.add(form.get("suid"));
                    send(exchange, 200, "application/json", "{\"code\":1,\"msg\":\"\",\"data\":{}}");
                }
                break;
            default:
                send(exchange, 404, "text/plain", "not found");
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("SdkServer listening on the settings' port; Ctrl-C stops it");
    }
}
