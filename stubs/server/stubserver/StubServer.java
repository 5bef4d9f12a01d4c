/*
 * Replaces the promo server (app catalog, house ads and their images under /catalog/) and the
 * token server (POST /service/store/register), which can't be had here. The test JVM's hosts file
 * (stubs/hosts) maps the code's .example hosts to 127.0.0.1, so the code's own URLs reach this on
 * port 80. GET /catalog/<path> serves dataDir/<path>; each registration is appended to
 * dataDir/registrations.txt.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubServer implements AutoCloseable {

    private final File dataDir;
    private HttpServer server;

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/catalog/", exchange -> {
            File file = new File(dataDir, exchange.getRequestURI().getPath().substring("/catalog/".length()));
            if (!file.isFile()) {
                answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                answer(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "application/json",
                        Files.readAllBytes(file.toPath()));
            }
        });
        server.createContext("/service/store/register", exchange -> {
            String appId = "", token = "";
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                if (kv[0].equals("app_id")) {
                    appId = value;
                } else if (kv[0].equals("device_token")) {
                    token = value;
                }
            }
            synchronized (this) {
                try (FileWriter out = new FileWriter(new File(dataDir, "registrations.txt"), StandardCharsets.UTF_8, true)) {
                    out.write("app_id=" + appId + "&device_token=" + token + "\n");
                }
            }
            String json = "{\"app_id\":\"" + quote(appId) + "\",\"device_token\":\"" + quote(token) + "\"}";
            answer(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return this;
    }

    private static String quote(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        if (server != null) {
            server.stop(0);
        }
    }
}
