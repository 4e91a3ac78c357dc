package youtubedataapi;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the YouTube Data API v3 and YouTube's thumbnail host, servers that can't be had
 * here: a small HTTPS server on this machine (port 443) whose answers are computed from a catalog
 * file, the system property standin.catalog, stubs/youtube-data-api/catalog.txt when unset.
 * The app's own URLs reach it through settings of the run (surefire's argLine in pom.xml):
 * jdk.net.hosts.file maps www.googleapis.com and i.ytimg.com to this machine, and
 * javax.net.ssl.trustStore trusts the certificate that build/android.sh makes.
 * <ul>
 * <li>GET /youtube/v3/search: videos and channels whose title holds every word of q, in catalog
 * order, or most viewed first with order=viewCount.</li>
 * <li>GET /youtube/v3/playlistItems: the entries of playlistId in order; a deleted one has no
 * thumbnails; an unknown playlist answers 404.</li>
 * <li>Both in pages of maxResults (at most 50), with nextPageToken while more follow; an unknown
 * pageToken answers 400.</li>
 * <li>GET /vi/...: the one placeholder image that stands for every thumbnail.</li>
 * </ul>
 * setLatency makes the API's answers wait, as on a slow network.
 */
public final class YouTubeDataApiStandIn {
    private static final Path HOME = Paths.get("stubs/youtube-data-api");
    private static HttpsServer server;
    private static volatile long latency;

    private record Answer(int status, String json) {
    }

    /** Starts the server, unless it runs already. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        List<String[]> catalog = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("standin.catalog", HOME.resolve("catalog.txt").toString())))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                catalog.add(line.split(" +", line.startsWith("playlist ") ? 0 : 5));
            }
        }
        byte[] thumbnail = Files.readAllBytes(HOME.resolve("thumbnail.png"));

        char[] password = System.getProperty("standin.storepass").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("standin.keystore")))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/youtube/v3/search", exchange -> answer(exchange, search(catalog, query(exchange))));
        server.createContext("/youtube/v3/playlistItems", exchange -> answer(exchange, playlistItems(catalog, query(exchange))));
        server.createContext("/vi/", exchange -> send(exchange, 200, "image/png", thumbnail));
        server.start();
    }

    /** Stops the server, so that the app finds nothing there. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Makes each answer of the API wait this many milliseconds before it is sent; 0 sends at once. */
    public static void setLatency(long millis) {
        latency = millis;
    }

    private static Answer search(List<String[]> catalog, Map<String, String> query) {
        String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<String[]> found = new ArrayList<>();
        for (String[] entry : catalog) {
            if (!entry[0].equals("playlist") && Arrays.stream(words).allMatch(entry[4].toLowerCase(Locale.ROOT)::contains)) {
                found.add(entry);
            }
        }
        if ("viewCount".equals(query.get("order"))) {
            found.sort(Comparator.comparingLong((String[] entry) -> Long.parseLong(entry[3])).reversed());
        }
        return page(found, query, entry -> "{\"kind\":\"youtube#searchResult\",\"id\":{\"kind\":\"youtube#" + entry[0]
                + "\",\"" + entry[0] + "Id\":\"" + entry[1] + "\"},\"snippet\":{" + snippet(entry) + "}}");
    }

    private static Answer playlistItems(List<String[]> catalog, Map<String, String> query) {
        String[] playlist = find(catalog, "playlist", query.get("playlistId"));
        if (playlist == null) {
            return error(404, "playlistNotFound");
        }
        List<String[]> entries = new ArrayList<>();
        for (int i = 2; i < playlist.length; i++) {
            String id = playlist[i];
            // A deleted entry keeps its video id only: no title, date or thumbnails.
            entries.add(id.startsWith("!") ? new String[] {"deleted", id.substring(1)} : Objects.requireNonNull(find(catalog, "video", id), id));
        }
        return page(entries, query, entry -> "{\"kind\":\"youtube#playlistItem\",\"id\":\"" + playlist[1] + "." + entry[1]
                + "\",\"snippet\":{" + (entry.length == 5 ? snippet(entry) : "\"title\":\"Deleted video\",\"description\":\"\"")
                + ",\"playlistId\":\"" + playlist[1] + "\",\"resourceId\":{\"kind\":\"youtube#video\",\"videoId\":\"" + entry[1] + "\"}}}");
    }

    private static String snippet(String[] entry) {
        return "\"title\":" + text(entry[4]) + ",\"description\":\"\",\"publishedAt\":\"" + entry[2]
                + "T00:00:00Z\",\"thumbnails\":{\"medium\":{\"url\":\"https://i.ytimg.com/vi/" + entry[1]
                + "/mqdefault.jpg\",\"width\":320,\"height\":180}}";
    }

    /** One page of the entries; a page token is "P" and the index of the page's first entry. */
    private static Answer page(List<String[]> entries, Map<String, String> query, Function<String[], String> item) {
        int size = Math.min(50, Integer.parseInt(query.getOrDefault("maxResults", "5")));
        int from = 0;
        String token = query.get("pageToken");
        if (token != null) {
            from = token.matches("P[1-9][0-9]{0,8}") ? Integer.parseInt(token.substring(1)) : 0;
            if (from == 0 || from >= entries.size()) {
                return error(400, "invalidPageToken");
            }
        }
        int to = Math.min(entries.size(), from + size);
        StringJoiner items = new StringJoiner(",");
        entries.subList(from, to).forEach(entry -> items.add(item.apply(entry)));
        return new Answer(200, "{" + (to < entries.size() ? "\"nextPageToken\":\"P" + to + "\"," : "")
                + "\"pageInfo\":{\"totalResults\":" + entries.size() + ",\"resultsPerPage\":" + size + "},\"items\":[" + items + "]}");
    }

    private static String[] find(List<String[]> catalog, String kind, String id) {
        for (String[] entry : catalog) {
            if (entry[0].equals(kind) && entry[1].equals(id)) {
                return entry;
            }
        }
        return null;
    }

    private static Answer error(int status, String reason) {
        return new Answer(status, "{\"error\":{\"code\":" + status + ",\"errors\":[{\"reason\":\"" + reason + "\"}]}}");
    }

    private static String text(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The query's parameters. The app sends some unencoded UTF-8, which the server reads as Latin-1. */
    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : new String(raw.getBytes(ISO_8859_1), UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), UTF_8));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, Answer answer) throws IOException {
        try {
            Thread.sleep(latency);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        send(exchange, answer.status(), "application/json; charset=UTF-8", answer.json().getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
