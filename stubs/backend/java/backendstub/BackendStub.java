/*
 * Stand-in for the app's backend (not part of the app). The app calls https:// URLs on many
 * placeholder hosts; stubs/hosts maps them all to 127.0.0.1 (-Djdk.net.hosts.file) and this server
 * answers them on 127.0.0.1:443 (TLS, with a certificate made at start that names every host of the
 * hosts file) and on :80. State lives in memory for one run, seeded from stubs/backend/data.json.
 * Endpoints are registered by path (the part after "/platform/") in ROUTES, one handler per path.
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Start in process with {@link #start()} / {@link #stop()}, or alone with {@link #main(String[])}.
 * System properties (all optional): backendstub.data (default stubs/backend/data.json),
 * backendstub.hosts (default: jdk.net.hosts.file, else stubs/hosts), backendstub.httpsPort (443),
 * backendstub.httpPort (80, 0 = none), backendstub.log (true prints one line per request).
 */
public final class BackendStub {

    /** Handles one path; returns the envelope's data (null = no data key) or throws {@link ApiError}. */
    public interface Handler {
        JsonElement handle(Req r);
    }

    /** A refused request: the envelope gets this code and description. */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        public ApiError(String code, String description) {
            super(description);
            this.code = code;
        }
    }

    /** Sends the browser on to another address (a page's form handled, e.g. a third-party payment). */
    public static final class Redirect extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String location;

        public Redirect(String location) {
            super(location);
            this.location = location;
        }
    }

    /** Handles one path with a reply that is not the JSON envelope (a page, a picture, a file). */
    public interface RawHandler {
        Raw handle(Req r);
    }

    /** A reply of any content type. */
    public static final class Raw {
        final String contentType;
        final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw html(String html) {
            return new Raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static final String OK = "000000";
    public static final String NOT_LOGGED_IN = "200001";

    /** Path after "/platform/" -> handler. Each *Api class adds its paths in register(). */
    static final Map<String, Handler> ROUTES = new HashMap<>();
    /**
     * Path (after "/platform/", or the whole path without its leading "/") -> raw handler; a key
     * ending in "/" serves every path under it. Each *Api class may add its paths to RAW in register().
     */
    static final Map<String, RawHandler> RAW = new HashMap<>();

    static {
        SiteApi.register(ROUTES);
        UserApi.register(ROUTES);
        MallApi.register(ROUTES);
        ProjectApi.register(ROUTES);
        AccountApi.register(ROUTES);
        SecurityApi.register(ROUTES);
        ProfileApi.register(ROUTES);
        MoneyApi.register(ROUTES);
        MessageApi.register(ROUTES);
        MyProjectApi.register(ROUTES);
        UpdateApi.register(ROUTES);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static HttpsServer https;
    private static HttpServer http;
    private static ExecutorService pool;
    private static Store store;
    private static boolean log;

    private BackendStub() {
    }

    public static synchronized void start() throws Exception {
        if (https != null) {
            return;
        }
        Path data = Paths.get(System.getProperty("backendstub.data", "stubs/backend/data.json"));
        String hostsProp = System.getProperty("backendstub.hosts", System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
        int httpsPort = Integer.getInteger("backendstub.httpsPort", 443);
        int httpPort = Integer.getInteger("backendstub.httpPort", 80);
        log = Boolean.getBoolean("backendstub.log");
        store = new Store(data);
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backendstub");
            t.setDaemon(true);
            // The app's crash reporter would end the whole JVM on an error in this server's threads.
            t.setUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
            return t;
        });
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(hostNames(Paths.get(hostsProp)))));
        trustOwnCertificate();
        https.createContext("/", BackendStub::exchange);
        https.setExecutor(pool);
        https.start();
        if (httpPort > 0) {
            http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
            http.createContext("/", BackendStub::exchange);
            http.setExecutor(pool);
            http.start();
        }
    }

    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
        }
        if (http != null) {
            http.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        https = null;
        http = null;
        pool = null;
        store = null;
    }

    /** The live state of this run (for tests that check what a request changed). */
    public static synchronized JsonObject state() {
        return store == null ? null : store.db;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in listening on 127.0.0.1:" + https.getAddress().getPort() + " (https)"
                + (http != null ? " and :" + http.getAddress().getPort() + " (http)" : "") + "; " + ROUTES.size() + " paths");
    }

    // ---------------------------------------------------------------- transport

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String key = path.startsWith("/platform/") ? path.substring("/platform/".length()) : path.replaceFirst("^/+", "");
            Handler h = ROUTES.get(key);
            RawHandler rawHandler = RAW.get(key);
            for (Map.Entry<String, RawHandler> e : RAW.entrySet()) {
                if (rawHandler == null && e.getKey().endsWith("/") && key.startsWith(e.getKey())) {
                    rawHandler = e.getValue();
                }
            }
            if (h == null && rawHandler == null) {
                send(ex, 404, "{\"code\":\"404\",\"description\":\"no such path: " + path.replace("\"", "") + "\"}");
                return;
            }
            JsonObject params = new JsonObject();
            addForm(params, ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") || body.startsWith("{")) {
                if (!body.isEmpty()) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                        params.add(e.getKey(), e.getValue());
                    }
                }
            } else if (!type.contains("multipart")) {
                addForm(params, body);
            }
            if (rawHandler != null) {
                Raw reply;
                synchronized (BackendStub.class) {
                    reply = rawHandler.handle(new Req(store, ex.getRequestMethod(), key, params,
                            ex.getRequestHeaders().getFirst("Authorization")));
                }
                if (log) {
                    System.err.println("[backendstub] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
                            + path + " " + params + " -> " + (reply == null ? 404 : reply.contentType));
                }
                ex.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : reply.contentType);
                byte[] bytes = reply == null ? new byte[0] : reply.body;
                ex.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
                return;
            }
            JsonObject env = new JsonObject();
            String out;
            String location = null;
            synchronized (BackendStub.class) {
                Req req = new Req(store, ex.getRequestMethod(), key, params, ex.getRequestHeaders().getFirst("Authorization"));
                req.body = raw;
                try {
                    JsonElement data = h.handle(req);
                    env.addProperty("code", OK);
                    env.addProperty("description", "成功");
                    if (data != null) {
                        env.add("data", data);
                    }
                } catch (ApiError e) {
                    env.addProperty("code", e.code);
                    env.addProperty("description", e.getMessage());
                } catch (Redirect e) {
                    env.addProperty("code", OK);
                    location = e.location;
                }
                out = GSON.toJson(env);
            }
            if (log) {
                System.err.println("[backendstub] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
                        + path + " " + params + " -> " + env.get("code").getAsString());
            }
            if (location != null) {
                ex.getResponseHeaders().set("Location", location);
                send(ex, 302, out);
                return;
            }
            send(ex, 200, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "{\"code\":\"500\",\"description\":\"" + String.valueOf(e).replace("\"", "'") + "\"}");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** Adds k=v&... (URL-encoded) to params as strings; a key given twice keeps the last value. */
    private static void addForm(JsonObject params, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.addProperty(k, v);
        }
    }

    // ---------------------------------------------------------------- TLS

    /** Host names of a hosts file ("address name name ..." lines, # comments). */
    static List<String> hostNames(Path hostsFile) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(hostsFile, StandardCharsets.UTF_8)) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                names.add(parts[i]);
            }
        }
        return new ArrayList<>(names);
    }

    /**
     * Lets the JVM trust this run's certificate, as a test device trusts its test server's: the
     * default trust store (the app's okhttp calls) and plain HttpsURLConnection (its file downloads).
     */
    private static void trustOwnCertificate() throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("stub", certificate);
        Path store = Files.createTempFile("backendstub", ".p12");
        store.toFile().deleteOnExit();
        try (OutputStream out = Files.newOutputStream(store)) {
            trusted.store(out, "stub".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stub");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    private static X509Certificate certificate;

    /** A fresh self-signed certificate whose subject alternative names are the given hosts. */
    private static SSLContext sslContext(List<String> hosts) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair kp = gen.generateKeyPair();
        GeneralName[] san = new GeneralName[hosts.size()];
        for (int i = 0; i < san.length; i++) {
            san[i] = new GeneralName(GeneralName.dNSName, hosts.get(i));
        }
        long now = System.currentTimeMillis();
        X500Name subject = new X500Name("CN=backend stand-in");
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now),
                new Date(now - 86_400_000L), new Date(now + 3650L * 86_400_000L), subject, kp.getPublic());
        builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(san));
        X509Certificate cert = new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
        certificate = cert;
        char[] pw = "stub".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("stub", kp.getPrivate(), pw, new X509Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
