/*
 * A local HTTPS server that stands in for the analytics host in the event tests. start makes a
 * self-signed keystore once per JVM with keytool, points the JVM trust store at it, and builds a
 * new server each call; each POST's form body is parsed into a map and queued, and every other
 * method gets back getResponse. Tests take posts with nextPost and compare them with the map built
 * by fields; stop shuts the server and clears the queue, so start and stop must alternate around
 * each test.
 */
package events;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The analytics host of the tests: HTTPS on this machine at the port the app's URLs name (the
 * hosts file in src/test/resources maps the host here), with a certificate made for the run and
 * trusted by this JVM. It keeps each POST's form fields and answers a GET with the bytes set.
 */
public class EventServer {

    /**
     * Must match the store password passed to keytool below, or loading the keystore fails.
     */
    private static final char[] PASSWORD = "changeit".toCharArray();
    /**
     * Kept across start calls, so the keystore and trust store settings are made only on the first
     * call.
     */
    private static File keyStoreFile;
    private static HttpsServer server;
    /**
     * Thread-safe: the server thread adds posts and the test thread takes them.
     */
    private static final LinkedBlockingQueue<Map<String, String>> posts = new LinkedBlockingQueue<>();
    /**
     * Volatile because tests set it while the server thread reads it for each GET.
     */
    public static volatile byte[] getResponse = new byte[0];

    /**
     * Starts the server. Call it inside the test (@Before), where the client's TLS provider is in place.
     */
    public static void start() throws Exception {
        if (keyStoreFile == null) {
            keyStoreFile = File.createTempFile("analytics", ".p12");
            // The empty temp file is deleted so keytool creates the keystore itself rather than
            // trying to read an empty file.
            keyStoreFile.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", keyStoreFile.getPath(), "-storetype", "PKCS12", "-storepass", "changeit",
                    "-alias", "server", "-keyalg", "RSA", "-dname", "CN=analytics.example",
                    "-ext", "SAN=dns:analytics.example", "-validity", "2").start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            // The default trust managers read these properties when they are first created, which
            // is why start must run before the client's first TLS connection.
            System.setProperty("javax.net.ssl.trustStore", keyStoreFile.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);

        // Binds to loopback on the fixed port the app's URLs use; a backlog of 0 leaves the queue
        // length to the system.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 1337), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", exchange -> {
            // The body is read in full for every method, before the method decides how to answer.
            byte[] body = exchange.getRequestBody().readAllBytes();
            byte[] response = new byte[0];
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> fields = new HashMap<>();
                fields.put("path", exchange.getRequestURI().getPath());
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    // A limit of 2 keeps any further equals sign inside the value; each field is
                    // URL-decoded as UTF-8.
                    String[] keyValue = pair.split("=", 2);
                    fields.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                }
                posts.add(fields);
            } else {
                response = getResponse;
            }
            // A length of -1 tells the server there is no body, so every POST, and a GET while
            // getResponse is empty, gets a bare 200.
            exchange.sendResponseHeaders(200, response.length == 0 ? -1 : response.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response);
            }
        });
        server.start();
    }

    public static void stop() {
        // Stops at once, and the queue is cleared so a leftover post cannot satisfy the next test.
        server.stop(0);
        posts.clear();
    }

    /**
     * The next POST's form fields, or null when none arrives within the given seconds.
     */
    public static Map<String, String> nextPost(int seconds) throws InterruptedException {
        return posts.poll(seconds, TimeUnit.SECONDS);
    }

    /**
     * Builds the map the handler would record for one analytics POST, including the path entry, so
     * a test can compare it with nextPost by equality.
     */
    public static Map<String, String> fields(String event, String userId, String packageName, String countryCode, String type) {
        Map<String, String> fields = new HashMap<>();
        fields.put("path", "/putAnalytics");
        fields.put("event", event);
        fields.put("userId", userId);
        fields.put("packageName", packageName);
        fields.put("countryCode", countryCode);
        fields.put("type", type);
        return fields;
    }
}
