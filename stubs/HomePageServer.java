// A small stand-in for the home-page server, for running the app here.
// Usage: java stubs/HomePageServer.java stubs/homepage.json [port, default 8090]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Serves GET /homepage/version (the file's versionCode) and GET /homepage (the whole file). */
public class HomePageServer {
    private static final Pattern VERSION = Pattern.compile("\"versionCode\"\\s*:\\s*(-?\\d+)");

    public static void main(String[] args) throws IOException {
        final String file = args[0];
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body = null;
                if ("GET".equals(exchange.getRequestMethod())) {
                    String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                    if (path.equals("/homepage")) {
                        body = json;
                    } else if (path.equals("/homepage/version")) {
                        Matcher m = VERSION.matcher(json);
                        body = m.find() ? m.group(1) : "0";
                    }
                }
                byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json; charset=utf-8");
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        System.out.println("HomePageServer on http://127.0.0.1:" + port + "/ serving " + file);
    }
}
