// Stand-in for SeldeVex's ad server (http://adserver.example/ads/online/config, asked by FGInterstitialAd).
// On 127.0.0.1 it answers the config GET with {"code": 200, "data": {...}} for the ad of the asked unit id
// (?aid=) found in a JSON file, or {"code": 404, ...} for an unknown unit, and serves the image files lying
// next to that file under /images/NAME. The file is a list of flat ad objects (adUnitId, mainImageUrl,
// secondImageUrl, clickUrl, targetPackage, clickLimit, displayLimit; a limit of 0 is no limit); an image URL
// that is a bare file name is answered as this server's URL of that file.
// Run: java stubs/host/com/seldevex/server/SeldeVexAdServer.java PORT stubs/seldevex/ads.json  (PORT 0: any)
// and point the app at it with -Dseldevex.ad.url=http://127.0.0.1:PORT/ads/online/config
package com.seldevex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeldeVexAdServer {
    private static final Pattern AD = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern UNIT_ID = Pattern.compile("\"adUnitId\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern IMAGE_NAME = Pattern.compile("(\"(?:main|second)ImageUrl\"\\s*:\\s*\")([^\"/:]+)\"");

    private final HttpServer server;
    private final Map<String, String> ads = new HashMap<>();

    public SeldeVexAdServer(int port, File dataFile) throws IOException {
        File dir = dataFile.getAbsoluteFile().getParentFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String images = "http://127.0.0.1:" + getPort() + "/images/";
        Matcher ad = AD.matcher(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        while (ad.find()) {
            String json = IMAGE_NAME.matcher(ad.group()).replaceAll("$1" + Matcher.quoteReplacement(images) + "$2\"");
            Matcher id = UNIT_ID.matcher(json);
            if (id.find()) {
                ads.put(id.group(1), json);
            }
        }
        server.createContext("/ads/online/config", exchange -> {
            String aid = query(exchange).get("aid");
            String json = ads.get(aid);
            String body = json != null ? "{\"code\": 200, \"data\": " + json + "}"
                    : "{\"code\": 404, \"msg\": \"no ad for unit " + aid + "\"}";
            reply(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/images/", exchange -> {
            File file = new File(dir, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                reply(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The URL FGInterstitialAd is to ask (its setting seldevex.ad.url). */
    public String getConfigUrl() {
        return "http://127.0.0.1:" + getPort() + "/ads/online/config";
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        SeldeVexAdServer server = new SeldeVexAdServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("SeldeVex ad server: " + server.getConfigUrl() + " (ads: " + server.ads.keySet() + ")");
    }
}
