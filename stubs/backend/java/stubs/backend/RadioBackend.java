// A stand-in for the radio backend, here because the real one cannot be had. It serves https api.radio.example and
// cdnapi.radio.example on 127.0.0.1:443 (reached through -Djdk.net.hosts.file and the trust store, see the README) and
// the stream, segment and image files ("local") on plain http 127.0.0.1:<ephemeral port>, answering every request
// from the data files under stubs/backend/data/<host>/ (routing rules at answer()); no answer is written here.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class RadioBackend {
    // Kept in a system property, so that start() stays one per JVM even when Robolectric loads this class again.
    private static final String LOCAL_URL = "stubs.backend.localUrl";
    private static final Map<String, String> TYPES = Map.of("json", "application/json; charset=utf-8",
            "m3u8", "application/vnd.apple.mpegurl", "aac", "audio/aac", "mp3", "audio/mpeg", "png", "image/png");

    private RadioBackend() {
    }

    /** Starts the stand-in once per JVM; later calls return at once. */
    public static synchronized void start() throws Exception {
        if (System.getProperty(LOCAL_URL) != null)
            return;
        // the data lie beside the hosts file that sends the two names here
        Path data = Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/backend/hosts")).toAbsolutePath()
                .resolveSibling("data");
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer local = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        local.createContext("/", ex -> answer(ex, data.resolve("local")));
        HttpsServer https;
        for (long end = System.currentTimeMillis() + 60_000; ; Thread.sleep(1000)) {
            try {
                https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
                break;
            } catch (BindException busy) { // another JVM still holds the port
                if (System.currentTimeMillis() > end)
                    throw busy;
            }
        }
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", ex -> answer(ex, data.resolve(ex.getRequestHeaders().getFirst("Host").split(":")[0])));
        local.setExecutor(Executors.newCachedThreadPool(RadioBackend::daemon));
        https.setExecutor(Executors.newCachedThreadPool(RadioBackend::daemon));
        HttpServer[] servers = {local, https};
        // started from a daemon thread, so that their dispatcher threads are daemons too and never hold the JVM
        Thread starter = daemon(() -> {
            for (HttpServer server : servers)
                server.start();
        });
        starter.start();
        starter.join();
        System.setProperty(LOCAL_URL, "http://127.0.0.1:" + local.getAddress().getPort());
    }

    /** "http://127.0.0.1:port" of the plain http server, once started. */
    public static String localUrl() {
        return System.getProperty(LOCAL_URL);
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "radio-backend");
        thread.setDaemon(true);
        return thread;
    }

    // The server's key is the self-signed certificate of the trust store the JVM is given.
    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    // Host H, path P, parameters from the query string and the urlencoded form body:
    // with a `page` parameter the file is H/P/<page>/<m, else action>.json; otherwise H/P if it is a file, else H/P.json.
    // Missing: 404. In .json and .m3u8 answers {local} becomes localUrl().
    private static void answer(HttpExchange ex, Path host) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            addParams(ex.getRequestURI().getRawQuery(), params);
            addParams(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), params);
            Path file = host.resolve(ex.getRequestURI().getPath().substring(1));
            String page = params.get("page");
            if (page != null)
                file = file.resolve(page).resolve(params.getOrDefault("m", params.get("action")) + ".json");
            else if (!Files.isRegularFile(file))
                file = file.resolveSibling(file.getFileName() + ".json");
            if (!Files.isRegularFile(file)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String name = file.getFileName().toString();
            String extension = name.substring(name.lastIndexOf('.') + 1);
            byte[] body = Files.readAllBytes(file);
            if (extension.equals("json") || extension.equals("m3u8"))
                body = new String(body, StandardCharsets.UTF_8).replace("{local}", localUrl())
                        .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", TYPES.getOrDefault(extension, "application/octet-stream"));
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    // The first value of a name wins, so the query string comes before the body.
    private static void addParams(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty())
            return;
        for (String pair : encoded.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.putIfAbsent(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
    }
}
