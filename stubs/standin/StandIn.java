// Stand-in for every server the app and its SDKs call (app backend, music SDK, pay, log and ad hosts):
// one small server that answers all their hosts from catalogue.txt, picking the area by Host header:
// HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443 and the anti-stealing TCP fallback on 127.0.0.2:80.
// The client JVM reaches it through -Djdk.net.hosts.file=stubs/standin/hosts (every host as 127.0.0.1),
// trusts its certificate through -Djavax.net.ssl.trustStore=stubs/standin/standin.jks (password "standin"),
// and sends the TCP fallback here once appconfig/kwudpdnsserver is set to 127.0.0.2.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {
    public static final String PASSWORD = "standin";

    /** An area answers the paths of its hosts; false means it knows no such path. */
    public interface Area {
        boolean handle(Req req) throws IOException;
    }

    static final Map<String, Area> AREAS = new HashMap<String, Area>();
    static final Set<String> PAID = new HashSet<String>();

    static {
        route(AppBackend::handle, "api.tv.example", "api.music.example", "api.music-tv.example",
                "api.collect.example", "api.songs.example", "api.tvmusic.example", "api.musicportal.example");
        route(AdExchange::handle, "admax.rtb.yitongmedia.com", "track.admax.example");
        route(Media::handle, "media.music.example");
        route(r -> Quku.handle(r) || Billing.handle(r), "mobi.kuwo-sdk.example");
        route(r -> Account.handle(r) || Favourites.handle(r), "user.kuwo-sdk.example");
        route(Billing::handle, "vip.kuwo-sdk.example", "vip-test.kuwo-sdk.example", "car-vip-test.example");
        route(Video::handle, "video.kuwo-sdk.example");
        route(Logs::handle, "log.kuwo-sdk.example", "carmusiclog.example");
        route(Vendor::handle, "tv-api.vendor.example", "api-dynhost.example");
    }

    static HttpServer http;
    static HttpsServer https;
    static ExecutorService pool;

    static void route(Area area, String... hosts) {
        for (String host : hosts) {
            AREAS.put(host, area);
        }
    }

    /** Starts the servers once; a second call does nothing. */
    public static synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        File home = new File(System.getProperty("standin.home", "stubs/standin"));
        Catalogue.load(new File(home, "catalogue.txt"));
        String bind = System.getProperty("standin.bind", "127.0.0.1");
        pool = Executors.newCachedThreadPool();
        try {
            http = HttpServer.create(new InetSocketAddress(bind, Integer.getInteger("standin.http.port", 80)), 50);
            http.createContext("/", StandIn::serve);
            http.setExecutor(pool);
            https = HttpsServer.create(new InetSocketAddress(bind, Integer.getInteger("standin.https.port", 443)), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(home, "standin.jks"))));
            https.createContext("/", StandIn::serve);
            https.setExecutor(pool);
            Media.startTcp(pool);
            http.start();
            https.start();
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
    }

    /** Stops the servers; does nothing when they are not running. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        Media.stopTcp();
        if (pool != null) {
            pool.shutdownNow();
        }
        http = null;
        https = null;
        pool = null;
    }

    /** A test's own call: the billing stand-in answers this user as paid (TV VIP) from now on. */
    public static synchronized void setPaid(String userId, boolean paid) {
        if (paid) {
            PAID.add(userId);
        } else {
            PAID.remove(userId);
        }
    }

    public static synchronized boolean isPaid(String userId) {
        return userId != null && PAID.contains(userId);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server running on " + http.getAddress() + " and " + https.getAddress());
    }

    static SSLContext sslContext(File keystore) throws IOException {
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static void serve(HttpExchange exchange) throws IOException {
        Req req = new Req(exchange);
        try {
            String path = req.path.toLowerCase();
            boolean done;
            if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".webp")) {
                req.send(200, "image/png", Images.png(req.path));
                done = true;
            } else {
                Area area = AREAS.get(req.host);
                done = area != null && area.handle(req);
            }
            if (!done) {
                System.err.println("standin: no answer for " + exchange.getRequestMethod() + " " + req.host
                        + exchange.getRequestURI());
                req.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            req.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** One request: its host, path, query and body fields, and the ways to answer it. */
    public static final class Req {
        public final HttpExchange exchange;
        public final String host;
        public final String path;
        public final byte[] body;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public Map<String, Object> json;

        /** The address the request came from. */
        String client() {
            return exchange.getRemoteAddress().getAddress().getHostAddress();
        }

        @SuppressWarnings("unchecked")
        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String h = exchange.getRequestHeaders().getFirst("Host");
            h = h == null ? "" : h.toLowerCase();
            host = h.contains(":") ? h.substring(0, h.indexOf(':')) : h;
            path = exchange.getRequestURI().getRawPath();
            body = readAll(exchange.getRequestBody());
            parseForm(exchange.getRequestURI().getRawQuery());
            String text = new String(body, StandardCharsets.UTF_8);
            Object parsed = Json.read(text);
            if (parsed instanceof Map) {
                json = (Map<String, Object>) parsed;
                for (Map.Entry<String, Object> e : json.entrySet()) {
                    if (!params.containsKey(e.getKey()) && e.getValue() != null) {
                        params.put(e.getKey(), plain(e.getValue()));
                    }
                }
            } else if (text.contains("=")) {
                parseForm(text);
            }
        }

        void parseForm(String form) {
            if (form == null) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && !params.containsKey(pair.substring(0, eq))) {
                    params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, "").trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public void send(int status, String type, byte[] data) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(data);
                }
            }
        }

        public void json(Object value) throws IOException {
            send(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        public void text(String text) throws IOException {
            text(text, StandardCharsets.UTF_8);
        }

        public void text(String text, Charset charset) throws IOException {
            send(200, "text/plain; charset=" + charset.name(), text.getBytes(charset));
        }
    }

    static String plain(Object value) {
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value instanceof String ? (String) value : Json.write(value);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
