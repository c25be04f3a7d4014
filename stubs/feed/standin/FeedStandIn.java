/*
 * Stands in for the estate agency's feed servers (settings, content, adverts, branches, locations,
 * prices, pop-up promos, push notifications, vendor login, the property search, property photos
 * and theme images, the enquiry forms, the stats logs) and for the old CSV geocoder at
 * maps.google.com/maps/geo, so the app can run on this machine. JDK only; the answers come from
 * the data files in stubs/feed/data, and it answers by path whatever the Host header.
 *
 * Foreground (as root, ports 80 and 443), from the repository root:
 *     java stubs/feed/standin/FeedStandIn.java [dataDir [workDir]]
 *   (defaults stubs/feed/data and target/standin)
 * In-process (a test):
 *     FeedStandIn feeds = FeedStandIn.start(Path.of("stubs/feed/data"), Path.of("target/standin"));
 *     ... feeds.requests() ...; feeds.stop();
 * The client JVM:
 *     -Djdk.net.hosts.file=stubs/hosts
 *     -Djavax.net.ssl.trustStore=target/standin/standin.jks -Djavax.net.ssl.trustStorePassword=changeit
 * Every request is appended to workDir/requests.log as "METHOD path?query" (form POST bodies
 * after a space).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Once start has built it, the object answers both servers with the same handle method on one pool
 * of daemon threads. start creates the work folder, then the constructor reads the property and
 * branch data once, then the key store is made, and only then are both ports bound. handle logs
 * each request with its decoded query and any form body, and then sends it by path to the
 * geocoder, the feed, the image maker or a 404. The property search and the geocoder work only
 * from the lists loaded at start, while the other feed names are answered from files read from the
 * data folder on each request.
 */
public final class FeedStandIn {

    public static final String STORE_PASSWORD = "changeit";

    /** The <entry> elements of the search answer, in the order XmlPareser.getItems lists them. */
    private static final String[] ENTRY_TAGS = {"PID", "SR", "PRIORITY", "A2", "property_number", "A3",
        "TN", "PC", "PC_Short", "BD", "BT", "PT", "property_age", "property_style", "property_type_name",
        "DS", "PR", "PRICE_TEXT", "nrofpics", "floorplans", "epc", "CUR", "office", "country", "status",
        "latitude", "longitude", "LET_RENT_FREQUENCY", "tenant_fee_exempt"};

    /** Statuses that exclude=1 ("exclude sold / let agreed") leaves out. */
    private static final Set<String> TAKEN = Set.of("under offer", "under negotiation", "sale agreed",
        "sold stc", "sold", "exchanged", "let", "let stc", "let agreed");

    /** Required parameters of the enquiry forms (the fields the app's own checks insist on). */
    private static final Map<String, List<String>> FORMS = Map.of(
        "property_requestviewing.php", List.of("agent_id", "property_id", "firstname", "surname", "phone", "viewing_date"),
        "property_emailagent.php", List.of("agent_id", "property_id", "firstname", "surname", "phone"),
        "property_mortgagecalculator.php", List.of("agent_id", "firstname", "surname", "phone",
            "loan_required", "payment_period", "interest_rate"));

    private static final Pattern PHOTO = Pattern.compile("(FPS_|EPCS_)?(.+)_(\\d+)_([A-Za-z]+)\\.\\w+");

    private final Path dataDir;
    private final Path logFile;
    private final List<String> log = new ArrayList<>();
    private final List<Map<String, String>> properties;
    private final List<Map<String, String>> branches;
    private final ExecutorService pool;
    private HttpServer http;
    private HttpsServer https;
    private volatile boolean echo;

    private FeedStandIn(Path dataDir, Path workDir) throws IOException {
        this.dataDir = dataDir;
        this.logFile = workDir.resolve("requests.log");
        this.properties = readProperties(dataDir.resolve("properties.txt"));
        this.branches = readBranches(dataDir.resolve("branches_details.xml"));
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "feed-stand-in");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts http on 127.0.0.1:80 and https on 127.0.0.1:443 (key in workDir/standin.jks). */
    public static FeedStandIn start(Path dataDir, Path workDir) throws Exception {
        Files.createDirectories(workDir);
        FeedStandIn s = new FeedStandIn(dataDir, workDir);
        Path store = keyStore(dataDir, workDir);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        try {
            s.http = HttpServer.create(new InetSocketAddress(local, 80), 64);
            s.https = HttpsServer.create(new InetSocketAddress(local, 443), 64);
        } catch (IOException e) { // a port is taken: give back the other one
            s.stop();
            throw e;
        }
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(store)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {s.http, s.https}) {
            server.createContext("/", s::handle);
            server.setExecutor(s.pool);
            server.start();
        }
        return s;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        pool.shutdownNow();
    }

    /** The request log lines so far, oldest first. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public static void main(String[] args) throws Exception {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/feed/data");
        Path work = Path.of(args.length > 1 ? args[1] : "target/standin");
        FeedStandIn s = start(data, work);
        s.echo = true;
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Path store = work.resolve("standin.jks").toAbsolutePath();
        System.out.println("Feed stand-in on http://127.0.0.1:80 and https://127.0.0.1:443, data " + data.toAbsolutePath());
        System.out.println("Requests are logged to " + work.resolve("requests.log").toAbsolutePath());
        System.out.println("Point a JVM at it: -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=" + store
            + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD);
        System.out.println("Or curl: curl --resolve www.app-feed.example:80:127.0.0.1"
            + " http://www.app-feed.example/feed/app_property_settings.php?agent_id=446");
        System.out.println("         curl --cacert " + work.resolve("standin.crt").toAbsolutePath()
            + " --resolve listings.example:443:127.0.0.1 https://listings.example/feed/...");
        System.out.println("Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod();
            String rawQuery = utf8(ex.getRequestURI().getRawQuery());
            String line = method + " " + utf8(ex.getRequestURI().getRawPath()) + (rawQuery == null ? "" : "?" + rawQuery);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(rawQuery, params);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                String form = new String(body, StandardCharsets.UTF_8);
                line += " " + form;
                parseForm(form, params);
            }
            record(line);
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.equals("/maps/geo")) {
                send(ex, 200, "text/plain; charset=utf-8", geocode(params.getOrDefault("q", "")));
            } else if (path.startsWith("/feed/") && name.endsWith(".php")) {
                feed(ex, name, params);
            } else if (path.startsWith("/images/") || path.startsWith("/photos/")
                || name.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif)")) {
                image(ex, path, name, params);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e));
            } catch (IOException | RuntimeException ignored) {
                // the answer had already begun
            }
        } finally {
            ex.close();
        }
    }

    private void record(String line) throws IOException {
        synchronized (log) {
            log.add(line);
            Files.writeString(logFile, line + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        if (echo) System.out.println(line);
    }

    private void feed(HttpExchange ex, String name, Map<String, String> params) throws IOException {
        if (name.equals("p2gold_fromdb.php")) {
            send(ex, 200, "text/xml; charset=utf-8", search(params));
        } else if (FORMS.containsKey(name)) {
            List<String> missing = new ArrayList<>();
            for (String key : FORMS.get(name)) {
                if (params.getOrDefault(key, "").isBlank()) missing.add(key);
            }
            send(ex, 200, "text/xml; charset=utf-8",
                response(missing.isEmpty() ? "OK" : "missing: " + String.join(", ", missing)));
        } else if (name.equals("app_log_adverts.php") || name.startsWith("stats_log_")) {
            send(ex, 200, "text/xml; charset=utf-8", response("OK"));
        } else {
            Path file = dataDir.resolve(name.substring(0, name.length() - ".php".length()) + ".xml");
            if (Files.isRegularFile(file)) {
                send(ex, 200, "text/xml; charset=utf-8", Files.readString(file, StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        }
    }

    private static String response(String text) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<response>" + xml(text) + "</response>\n";
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) ex.getResponseBody().write(bytes);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(key, value.equals("null") ? "" : value); // the app sends unset values as "null"
        }
    }

    /** The server reads the request line as ISO-8859-1; unescaped non-ASCII (a raw "£") is UTF-8. */
    private static String utf8(String s) {
        if (s == null || s.chars().allMatch(c -> c < 0x80) || s.chars().anyMatch(c -> c > 0xFF)) return s;
        return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) { // a stray '%'
            return s;
        }
    }

    // ---------------------------------------------------------------- property search

    private String search(Map<String, String> q) {
        String goal = q.getOrDefault("goal", "").trim();
        String type = q.getOrDefault("type", "").trim();
        long minBeds = digits(q.get("bd"));
        long maxPrice = digits(q.get("maxprice"));
        long minPrice = digits(q.get("minprice"));
        String location = q.getOrDefault("location", "").trim();
        String branch = branchName(q.getOrDefault("branch", "").trim());
        boolean exclude = "1".equals(q.get("exclude"));
        double lat = number(q.get("lat")), lon = number(q.get("lon")), radius = number(q.get("radius"));

        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> p : properties) {
            if (!goal.isEmpty() && !goal.equals(p.get("goal"))) continue;
            if (!type.isEmpty() && !type.equals("0") && !type.equals(p.get("PT"))) continue;
            if (minBeds > 0 && digits(p.get("BD")) < minBeds) continue;
            long price = digits(p.get("PR"));
            if (maxPrice > 0 && price > maxPrice) continue;
            if (minPrice > 0 && price < minPrice) continue;
            if (exclude && TAKEN.contains(p.get("status").toLowerCase(Locale.ROOT))) continue;
            if (!branch.isEmpty() && !branch.equalsIgnoreCase(p.get("office"))) continue;
            if (location.equalsIgnoreCase("byCoordinates")) {
                double plat = number(p.get("latitude")), plon = number(p.get("longitude"));
                if (Double.isNaN(plat) || Double.isNaN(plon) || Double.isNaN(lat) || Double.isNaN(lon)) continue;
                if (radius > 0 && miles(lat, lon, plat, plon) > radius) continue;
            } else if (!location.isEmpty() && !atLocation(p, location)) {
                continue;
            }
            hits.add(p);
        }
        String sort = q.getOrDefault("sortprice", "");
        Comparator<Map<String, String>> byPrice = Comparator.comparingLong(p -> digits(p.get("PR")));
        if (sort.equalsIgnoreCase("asc")) hits.sort(byPrice);
        if (sort.equalsIgnoreCase("desc")) hits.sort(byPrice.reversed());

        int total = hits.size();
        int from = (int) Math.min(total, digits(q.get("from")));
        int to = q.getOrDefault("to", "").isBlank() ? total : (int) Math.min(total, digits(q.get("to")));
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        out.append("<entries nrofprops=\"").append(total).append("\" from=\"").append(from)
            .append("\" to=\"").append(Math.max(from, to)).append("\">\n");
        for (Map<String, String> p : hits.subList(from, Math.max(from, to))) {
            out.append("  <entry>\n");
            for (String tag : ENTRY_TAGS) {
                out.append("    <").append(tag).append('>').append(xml(p.getOrDefault(tag, "")))
                    .append("</").append(tag).append(">\n");
            }
            out.append("  </entry>\n");
        }
        return out.append("</entries>\n").toString();
    }

    private static boolean atLocation(Map<String, String> p, String location) {
        String l = location.toLowerCase(Locale.ROOT);
        return l.equals(p.get("TN").toLowerCase(Locale.ROOT)) || l.equals(p.get("PC_Short").toLowerCase(Locale.ROOT))
            || l.equals(p.get("PC").toLowerCase(Locale.ROOT)) || p.get("A2").toLowerCase(Locale.ROOT).contains(l);
    }

    /** A branch parameter given as the branch's id becomes its name (office holds names). */
    private String branchName(String branch) {
        for (Map<String, String> b : branches) {
            if (branch.equals(b.get("id"))) return b.get("name");
        }
        return branch;
    }

    private static long digits(String s) {
        String d = s == null ? "" : s.replaceAll("\\..*", "").replaceAll("[^0-9]", "");
        return d.isEmpty() ? 0 : Long.parseLong(d.length() > 15 ? d.substring(0, 15) : d);
    }

    private static double number(String s) {
        try {
            return s == null || s.isBlank() ? Double.NaN : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- geocoder

    /** "200,8,lat,lng" when q is a known address or holds a known postcode, else "602,0,0,0". */
    private String geocode(String q) {
        String wanted = plain(q);
        if (!wanted.isEmpty()) {
            for (Map<String, String> b : branches) {
                String hit = match(wanted, b.get("postcode"), b.get("latitude"), b.get("longitude"),
                    b.get("address1"), b.get("address1") + " " + b.get("town"),
                    b.get("address1") + " " + b.get("address2") + " " + b.get("town"));
                if (hit != null) return hit;
            }
            for (Map<String, String> p : properties) {
                String[] geo = p.getOrDefault("geo", "").split(",");
                String lat = p.get("latitude").isEmpty() && geo.length == 2 ? geo[0] : p.get("latitude");
                String lng = p.get("longitude").isEmpty() && geo.length == 2 ? geo[1] : p.get("longitude");
                String hit = match(wanted, p.get("PC"), lat, lng, p.get("A2"), p.get("A3"));
                if (hit != null) return hit;
            }
        }
        // Only postcodes and addresses taken from the loaded branch and property data are known
        // here, so any other address gives 602, unlike the public geocoder, which resolves
        // addresses in general.
        return "602,0,0,0";
    }

    private static String match(String wanted, String postcode, String lat, String lng, String... addresses) {
        if (lat == null || lat.isBlank() || lng == null || lng.isBlank()) return null;
        boolean found = !plain(postcode).isEmpty() && wanted.contains(plain(postcode));
        for (String a : addresses) found |= wanted.equals(plain(a));
        return found ? "200,8," + lat.trim() + "," + lng.trim() : null;
    }

    private static String plain(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[,\\s]+", " ").trim();
    }

    // ---------------------------------------------------------------- images

    private void image(HttpExchange ex, String path, String name, Map<String, String> q) throws IOException {
        int width = 60, height = 60;
        if (path.startsWith("/photos/")) {
            Matcher m = PHOTO.matcher(name);
            Map<String, String> p = m.matches() ? property(m.group(2)) : null;
            String countKey = m.matches() ? m.group(1) == null ? "nrofpics" : m.group(1).equals("FPS_") ? "floorplans" : "epc" : "";
            long index = m.matches() ? digits(m.group(3)) : 0;
            if (p == null || index < 1 || index > digits(p.get(countKey))) {
                send(ex, 404, "text/plain", "no such photo");
                return;
            }
            Path document = dataDir.resolve("photos").resolve(name);
            if (Files.isRegularFile(document)) { // a page published as a document (a PDF EPC, say)
                byte[] bytes = Files.readAllBytes(document);
                boolean pdf = new String(bytes, 0, Math.min(4, bytes.length), StandardCharsets.ISO_8859_1).equals("%PDF");
                send(ex, 200, pdf ? "application/pdf" : "application/octet-stream", bytes);
                return;
            }
            boolean thumb = m.group(4).equalsIgnoreCase("thumb");
            width = thumb ? 120 : 480;
            height = thumb ? 90 : 360;
        }
        String file = q.getOrDefault("file", "");
        width = (int) Math.max(1, Math.min(2000, q.containsKey("width") ? digits(q.get("width")) : width));
        height = (int) Math.max(1, Math.min(2000, q.containsKey("height") ? digits(q.get("height")) : height));
        send(ex, 200, "image/png", png(file.isEmpty() ? name : file, width, height));
    }

    private Map<String, String> property(String pid) {
        for (Map<String, String> p : properties) {
            if (pid.equals(p.get("PID"))) return p;
        }
        return null;
    }

    /** A solid PNG whose colour follows from the name. */
    static byte[] png(String name, int width, int height) throws IOException {
        int h = name.hashCode() * 0x9E3779B1;
        int rgb = ((h >>> 8) & 0xFFFFFF) | 0x202020;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- data

    /** Reads the [PID] blocks of properties.txt, filling defaults and the derived fields. */
    static List<Map<String, String>> readProperties(Path file) throws IOException {
        Map<String, String> defaults = new LinkedHashMap<>();
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> current = null;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                String id = line.substring(1, line.length() - 1).trim();
                current = new LinkedHashMap<>();
                if (id.equals("defaults")) {
                    current = defaults;
                } else {
                    current.put("PID", id);
                    list.add(current);
                }
            } else if (current != null && line.contains("=")) {
                current.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
            }
        }
        for (Map<String, String> p : list) {
            defaults.forEach(p::putIfAbsent);
            String goal = p.getOrDefault("goal", "1");
            String pc = p.getOrDefault("PC", "");
            String a2 = p.getOrDefault("A2", "");
            p.putIfAbsent("SR", goal.equals("1") ? "1" : "2");
            p.putIfAbsent("PC_Short", pc.contains(" ") ? pc.substring(0, pc.indexOf(' ')) : pc);
            p.putIfAbsent("A3", pc.isEmpty() ? a2 : a2 + ", " + pc);
            p.putIfAbsent("property_number", a2.replaceAll("^(?:Flat \\d+, )?(\\d*).*$", "$1"));
            p.putIfAbsent("property_style", "4".equals(p.get("PT")) ? "FLAT" : "HOUSE");
            p.putIfAbsent("LET_RENT_FREQUENCY", goal.equals("2") ? "per month" : goal.equals("3") ? "per week" : "");
            for (String tag : ENTRY_TAGS) p.putIfAbsent(tag, "");
            p.putIfAbsent("status", "");
        }
        return list;
    }

    /** The branches feed as maps of element name to text. */
    static List<Map<String, String>> readBranches(Path file) throws IOException {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            NodeList nodes = f.newDocumentBuilder().parse(file.toFile()).getElementsByTagName("branch");
            for (int i = 0; i < nodes.getLength(); i++) {
                Map<String, String> b = new LinkedHashMap<>();
                NodeList kids = ((Element) nodes.item(i)).getElementsByTagName("*");
                for (int k = 0; k < kids.getLength(); k++) {
                    b.put(kids.item(k).getNodeName(), kids.item(k).getTextContent().trim());
                }
                list.add(b);
            }
        } catch (Exception e) {
            throw new IOException("cannot read " + file + ": " + e, e);
        }
        return list;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- key store

    /**
     * workDir/standin.jks, made once with keytool (and reused after): a self-signed key for every
     * host in stubs/hosts (found two folders above the data folder) plus 127.0.0.1, its
     * certificate also stored as a trusted entry so the same file serves the client JVM as its
     * trust store, and exported as PEM to workDir/standin.crt (for curl --cacert).
     */
    static Path keyStore(Path dataDir, Path workDir) throws IOException, InterruptedException {
        Path store = workDir.resolve("standin.jks");
        Path cert = workDir.resolve("standin.crt");
        if (Files.exists(store)) {
            if (!Files.exists(cert)) {
                keytool("-exportcert", "-rfc", "-alias", "standin", "-file", cert.toString(),
                    "-keystore", store.toString(), "-storepass", STORE_PASSWORD);
            }
            return store;
        }
        List<String> hosts = new ArrayList<>();
        Path hostsFile = dataDir.toAbsolutePath().normalize().getParent().getParent().resolve("hosts");
        if (Files.isRegularFile(hostsFile)) {
            for (String line : Files.readAllLines(hostsFile)) {
                String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
                for (int i = 1; i < words.length; i++) {
                    if (!hosts.contains(words[i])) hosts.add(words[i]);
                }
            }
        }
        if (hosts.isEmpty()) hosts.add("localhost");
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : hosts) san.append("dns:").append(h).append(',');
        san.append("ip:127.0.0.1");
        Path tmp = workDir.resolve("standin.jks.tmp");
        Files.deleteIfExists(tmp);
        keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
            "-dname", "CN=" + hosts.get(hosts.size() - 1) + ", OU=feed stand-in", "-ext", san.toString(),
            "-keystore", tmp.toString(), "-storetype", "JKS", "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "standin", "-file", cert.toString(),
            "-keystore", tmp.toString(), "-storetype", "JKS", "-storepass", STORE_PASSWORD);
        keytool("-importcert", "-noprompt", "-alias", "standin-trusted", "-file", cert.toString(),
            "-keystore", tmp.toString(), "-storetype", "JKS", "-storepass", STORE_PASSWORD);
        Files.move(tmp, store);
        return store;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(List.of(args));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + String.join(" ", command) + "\n" + output);
    }
}
