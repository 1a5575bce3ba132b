// Stand-in for the ad library's config server (unnamed.ConfigUrls.AD_CONFIG, asked by ADManager.requestNetConfig).
// On 127.0.0.1 it answers the form POST to /adlib/config with {"code": CODE, "data": "<cipher text>"}: the data is
// the JSON file it is given ({version, data: [entries], configs: {device, group}, init_data}), read at each request,
// encrypted as StringCrypto decrypts it (AES/ECB/PKCS5Padding, key = MD5 of the key text, Base64). It prints and
// keeps the parameters of each request.
// Run: java stubs/host/com/brinedor/server/AdConfigServer.java PORT stubs/adconfig/config.json  (PORT 0: any)
// and point the app at it with -Dadlib.config.url=http://127.0.0.1:PORT/adlib/config
package com.brinedor.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AdConfigServer {
    private final HttpServer server;
    private volatile Map<String, String> lastParams;
    private volatile int requests;
    /** The code of the answers, and the key text their data is encrypted with (the one ADManager passes). */
    public volatile int code = 200;
    public volatile String key = "YOUR_CONFIG_KEY";

    public AdConfigServer(int port, File dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/adlib/config", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            lastParams = params;
            requests++;
            System.out.println("AD config server: request " + params);
            byte[] body;
            try {
                body = ("{\"code\": " + code + ", \"data\": \"" + encrypt(key, Files.readString(dataFile.toPath())) + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    static String encrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The URL ADManager is to ask (its setting adlib.config.url). */
    public String getConfigUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/adlib/config";
    }

    /** The parameters of the last request (null before any), and the number of requests so far. */
    public Map<String, String> getLastParams() {
        return lastParams;
    }

    public int getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AdConfigServer server = new AdConfigServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("AD config server: " + server.getConfigUrl() + " (config: " + args[1] + ")");
    }
}
