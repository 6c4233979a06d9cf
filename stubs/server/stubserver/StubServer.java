// Stand-in for the web services the app calls (api.skypicker.com, en.wikipedia.org,
// maps.googleapis.com, api.openweathermap.org and the picture hosts), which can't be reached here.
// It answers each query from the small data files in stubs/data, and from the app's own
// airports.json, on http://127.0.0.1:80 and https://127.0.0.1:443. stubs/hosts points the host
// names here; the build makes the certificate (target/stub-keystore.p12).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
    private static boolean started;

    private final JSONObject skypicker, wikipedia, maps, weather, airports;
    private final byte[] picture;

    private StubServer() throws Exception {
        skypicker = read("stubs/data/skypicker.json");
        wikipedia = read("stubs/data/wikipedia.json");
        maps = read("stubs/data/maps.json");
        weather = read("stubs/data/weather.json");
        airports = read("src/main/assets/airports.json");
        picture = Files.readAllBytes(Paths.get("stubs/data/picture.png"));
        JSONArray pages = wikipedia.getJSONArray("pages");
        for (int i = 0; i < pages.length(); i++) {
            // Page ids come from each page's position in wikipedia.json, 1 for the first page, so
            // they differ from Wikipedia's own ids and shift when a page is added or moved.
            pages.getJSONObject(i).put("pageid", i + 1);
        }
    }

    private static JSONObject read(String file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }

    /** Starts both listeners once per JVM; a listener already bound by an earlier start is kept. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        StubServer handler = new StubServer();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            char[] password = System.getProperty("stub.storepass").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream("target/stub-keystore.p12")) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", handler);
                server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                    Thread thread = new Thread(runnable);
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
            }
            System.getProperties().put("stubserver.listeners", Arrays.asList(http, https));
        } catch (BindException alreadyRunning) {
            // Started by another class loader of this JVM (a new Robolectric sandbox).
        }
        started = true;
    }

    /** Stops both listeners, as a lost connection would; the next start() binds them again. */
    public static synchronized void stop() {
        for (Object server : (List<?>) System.getProperties().remove("stubserver.listeners")) {
            ((HttpServer) server).stop(0);
        }
        started = false;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Object body;
        try {
            if (host.equals("api.skypicker.com") && path.equals("/airlines")) {
                body = skypicker.getJSONArray("airlines");
            } else if (host.equals("api.skypicker.com") && path.equals("/flights")) {
                body = flights(query);
            } else if (host.equals("en.wikipedia.org") && path.equals("/w/api.php")) {
                body = wikipedia(query);
            } else if (host.equals("maps.googleapis.com") && path.equals("/maps/api/place/nearbysearch/json")) {
                body = nearby(query);
            } else if (host.equals("maps.googleapis.com") && path.equals("/maps/api/streetview/metadata")) {
                body = streetView(query);
            } else if (host.equals("api.openweathermap.org") && path.startsWith("/data/2.5/")) {
                body = weather(path, query);
            } else if (host.equals("upload.wikimedia.org") || host.equals("maps.gstatic.com") || host.equals("pics.avs.io")
                    || path.equals("/maps/api/place/photo")) {
                // Every image request gets the same picture.png, whatever its path or size,
                // whereas the real hosts serve the picture that was asked for.
                send(exchange, 200, "image/png", picture);
                return;
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                query.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static String first(Map<String, String> query, String... keys) {
        for (String key : keys) {
            if (query.get(key) != null && !query.get(key).isEmpty()) {
                return query.get(key);
            }
        }
        return null;
    }

    /** Great-circle distance in km. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JSONObject airport(String iata) throws Exception {
        for (Iterator<String> keys = airports.keys(); keys.hasNext(); ) {
            JSONObject airport = airports.getJSONObject(keys.next());
            if (airport.getString("iata").equals(iata)) {
                return airport;
            }
        }
        throw new IllegalArgumentException("unknown airport " + iata);
    }

    /** Direct flights of the weekly schedule on each day of date_from..date_to. */
    private JSONObject flights(Map<String, String> query) throws Exception {
        DateTimeFormatter date = DateTimeFormatter.ofPattern("d/M/uuuu");
        LocalDate from = LocalDate.parse(first(query, "date_from", "dateFrom"), date);
        LocalDate to = LocalDate.parse(first(query, "date_to", "dateTo"), date);
        String flyFrom = first(query, "fly_from"), flyTo = first(query, "fly_to", "to");
        String airlines = first(query, "select_airlines", "select_airline");
        String currency = query.getOrDefault("curr", "EUR").toUpperCase(Locale.ROOT);
        double rate = skypicker.getJSONObject("rates").optDouble(currency, Double.NaN);
        if (Double.isNaN(rate)) {
            currency = "EUR";
            rate = 1;
        }
        double passengers = Double.parseDouble(query.getOrDefault("adults", "1"))
                + 0.75 * Double.parseDouble(query.getOrDefault("children", "0"))
                + 0.1 * Double.parseDouble(query.getOrDefault("infants", "0"));

        JSONArray data = new JSONArray();
        JSONArray schedule = skypicker.getJSONArray("schedule");
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            for (int i = 0; i < schedule.length(); i++) {
                JSONObject flight = schedule.getJSONObject(i);
                String[] weekdays = flight.getString("days").split(",");
                if ((flyFrom != null && !flyFrom.equals(flight.getString("from")))
                        || (flyTo != null && !flyTo.equals(flight.getString("to")))
                        || (airlines != null && !Arrays.asList(airlines.split(",")).contains(flight.getString("airline")))
                        || !Arrays.asList(weekdays).contains(String.valueOf(day.getDayOfWeek().getValue()))) {
                    continue;
                }
                JSONObject origin = airport(flight.getString("from")), destination = airport(flight.getString("to"));
                // Schedule times are read as UTC, and dTime is sent equal to dTimeUTC, whereas the
                // Skypicker API gives dTime and aTime in each airport's local time.
                long departure = day.atTime(LocalTime.parse(flight.getString("departs"))).toEpochSecond(ZoneOffset.UTC);
                int minutes = flight.getInt("minutes");
                long arrival = departure + minutes * 60L;
                double km = distance(origin.getDouble("lat"), origin.getDouble("lon"), destination.getDouble("lat"), destination.getDouble("lon"));

                JSONObject leg = new JSONObject()
                        .put("airline", flight.getString("airline")).put("flight_no", flight.getInt("flight_no"))
                        .put("flyFrom", origin.getString("iata")).put("flyTo", destination.getString("iata"))
                        .put("cityFrom", origin.getString("city")).put("cityTo", destination.getString("city"))
                        .put("latFrom", origin.getDouble("lat")).put("lngFrom", origin.getDouble("lon"))
                        .put("latTo", destination.getDouble("lat")).put("lngTo", destination.getDouble("lon"))
                        .put("dTime", departure).put("aTime", arrival).put("dTimeUTC", departure).put("aTimeUTC", arrival);
                // Prices are computed here, not quoted as live fares: the stored fare times the
                // passenger weight (adults + 0.75 × children + 0.1 × infants) times the currency
                // rate, then rounded. For example, fare 100 with 2 adults, 1 child and rate 1.1
                // gives 100 × 2.75 × 1.1 = 302.5, which is sent as 303.
                data.put(new JSONObject()
                        .put("flyFrom", origin.getString("iata")).put("flyTo", destination.getString("iata"))
                        .put("cityFrom", origin.getString("city")).put("cityTo", destination.getString("city"))
                        .put("dTime", departure).put("aTime", arrival).put("dTimeUTC", departure).put("aTimeUTC", arrival)
                        .put("fly_duration", minutes / 60 + "h " + minutes % 60 + "m")
                        .put("distance", Math.round(km * 100) / 100.0)
                        .put("price", Math.round(flight.getDouble("fare") * passengers * rate))
                        .put("route", new JSONArray().put(leg)));
            }
        }
        return new JSONObject().put("currency", currency).put("data", data);
    }

    /** The page whose title or one of whose redirects is the given title, or null. */
    private JSONObject page(String title) throws Exception {
        String wanted = title.replace('_', ' ').trim();
        if (!wanted.isEmpty()) {
            wanted = wanted.substring(0, 1).toUpperCase(Locale.ROOT) + wanted.substring(1);
        }
        JSONArray pages = wikipedia.getJSONArray("pages");
        for (int i = 0; i < pages.length(); i++) {
            JSONObject page = pages.getJSONObject(i);
            JSONArray redirects = page.optJSONArray("redirects");
            if (page.getString("title").equals(wanted) || (redirects != null && redirects.toString().contains("\"" + wanted + "\""))) {
                return page;
            }
        }
        return null;
    }

    private JSONObject wikipedia(Map<String, String> query) throws Exception {
        if ("parse".equals(query.get("action"))) {
            JSONObject page = page(query.getOrDefault("page", ""));
            if (page == null) {
                return new JSONObject().put("error", new JSONObject().put("code", "missingtitle")
                        .put("info", "The page you specified doesn't exist."));
            }
            return new JSONObject().put("parse", new JSONObject().put("title", page.getString("title"))
                    .put("pageid", page.getInt("pageid")).put("externallinks", page.getJSONArray("extlinks")));
        }
        // The titles value is looked up as one title, while Wikipedia splits it at '|' and answers
        // for each.
        String title = query.getOrDefault("titles", "");
        JSONObject page = page(title);
        JSONObject result;
        if (page == null) {
            result = new JSONObject().put("-1", new JSONObject().put("ns", 0).put("title", title.replace('_', ' ')).put("missing", ""));
        } else {
            JSONObject found = new JSONObject().put("pageid", page.getInt("pageid")).put("ns", 0).put("title", page.getString("title"));
            List<String> props = Arrays.asList(query.getOrDefault("prop", "").split("\\|"));
            if (props.contains("extracts")) {
                // The stored extract is returned whole, and options that Wikipedia applies, such
                // as exintro, exsentences or explaintext, are ignored.
                found.put("extract", page.getString("extract"));
            }
            if (props.contains("extlinks") && page.getJSONArray("extlinks").length() > 0) {
                JSONArray links = new JSONArray();
                for (int i = 0; i < page.getJSONArray("extlinks").length(); i++) {
                    links.put(new JSONObject().put("*", page.getJSONArray("extlinks").getString(i)));
                }
                found.put("extlinks", links);
            }
            if (props.contains("pageimages") && page.has("image")) {
                String file = page.getString("image");
                // The thumbnail is always 50×33 whatever pithumbsize asks, while Wikipedia scales
                // it to pithumbsize and to the image's own proportions.
                found.put("pageimage", file).put("thumbnail", new JSONObject().put("width", 50).put("height", 33)
                        .put("source", "https://upload.wikimedia.org/wikipedia/commons/thumb/" + file + "/50px-" + file));
            }
            result = new JSONObject().put(String.valueOf(page.getInt("pageid")), found);
        }
        return new JSONObject().put("batchcomplete", "").put("query", new JSONObject().put("pages", result));
    }

    private JSONObject nearby(Map<String, String> query) throws Exception {
        String[] location = query.get("location").split(",");
        double lat = Double.parseDouble(location[0]), lng = Double.parseDouble(location[1]);
        double radius = Double.parseDouble(query.getOrDefault("radius", "50000")) / 1000;
        String type = query.getOrDefault("type", "");
        JSONArray results = new JSONArray();
        JSONArray places = maps.getJSONArray("places");
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (!place.getJSONArray("types").toString().contains("\"" + type + "\"")
                    || distance(lat, lng, place.getDouble("lat"), place.getDouble("lng")) > radius) {
                continue;
            }
            // All places in the radius come back in one list, each with the same generic icon,
            // whereas Google's nearby search returns at most 20 per page with a next_page_token
            // and an icon that fits each place's type.
            JSONObject result = new JSONObject().put("place_id", place.getString("place_id")).put("name", place.getString("name"))
                    .put("vicinity", place.getString("vicinity")).put("types", place.getJSONArray("types"))
                    .put("icon", "https://maps.gstatic.com/mapfiles/place_api/icons/generic_business-71.png")
                    .put("geometry", new JSONObject().put("location", new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng"))));
            if (place.has("rating")) {
                result.put("rating", place.getDouble("rating"));
            }
            if (place.has("photo")) {
                result.put("photos", new JSONArray().put(new JSONObject().put("photo_reference", place.getString("photo")).put("width", 400)));
            }
            results.put(result);
        }
        return new JSONObject().put("html_attributions", new JSONArray()).put("results", results)
                .put("status", results.length() == 0 ? "ZERO_RESULTS" : "OK");
    }

    private JSONObject streetView(Map<String, String> query) throws Exception {
        String[] location = query.get("location").split(",");
        double lat = Double.parseDouble(location[0]), lng = Double.parseDouble(location[1]);
        JSONArray panoramas = maps.getJSONArray("panoramas");
        for (int i = 0; i < panoramas.length(); i++) {
            JSONObject panorama = panoramas.getJSONObject(i);
            // Uses a fixed 50 m (0.05 km) radius and ignores the Street View metadata call's
            // radius parameter, which can widen the search.
            if (distance(lat, lng, panorama.getDouble("lat"), panorama.getDouble("lng")) <= 0.05) {
                return new JSONObject().put("status", "OK").put("pano_id", panorama.getString("pano_id"))
                        .put("location", new JSONObject().put("lat", panorama.getDouble("lat")).put("lng", panorama.getDouble("lng")));
            }
        }
        return new JSONObject().put("status", "ZERO_RESULTS");
    }

    /** Current weather and the daily forecast, from the station nearest to lat and lon. */
    private JSONObject weather(String path, Map<String, String> query) throws Exception {
        double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
        String units = query.getOrDefault("units", "");
        JSONArray stations = weather.getJSONArray("stations");
        JSONObject station = null;
        for (int i = 0; i < stations.length(); i++) {
            JSONObject candidate = stations.getJSONObject(i);
            if (station == null || distance(lat, lon, candidate.getDouble("lat"), candidate.getDouble("lon"))
                    < distance(lat, lon, station.getDouble("lat"), station.getDouble("lon"))) {
                // Any coordinates get the nearest stored station, however far away it is, rather
                // than weather for the place itself.
                station = candidate;
            }
        }
        JSONObject coord = new JSONObject().put("lat", station.getDouble("lat")).put("lon", station.getDouble("lon"));
        if (path.equals("/data/2.5/weather")) {
            return new JSONObject().put("coord", coord).put("name", station.getString("name")).put("cod", 200)
                    .put("weather", new JSONArray().put(new JSONObject().put("description", station.getString("description"))))
                    .put("main", new JSONObject().put("temp", temperature(station.getDouble("temp"), units)));
        }
        if (!path.equals("/data/2.5/forecast/daily")) {
            throw new IllegalArgumentException("unknown call " + path);
        }
        int count = Integer.parseInt(query.getOrDefault("cnt", "7"));
        JSONArray list = new JSONArray();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < count; i++) {
            LocalDate day = today.plusDays(i);
            JSONArray week = station.getJSONArray("week").getJSONArray(day.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue());
            list.put(new JSONObject().put("dt", day.atTime(12, 0).toEpochSecond(ZoneOffset.UTC))
                    .put("temp", new JSONObject().put("min", temperature(week.getDouble(0), units)).put("max", temperature(week.getDouble(1), units)))
                    .put("weather", new JSONArray().put(new JSONObject().put("description", week.getString(2)))));
        }
        return new JSONObject().put("city", new JSONObject().put("name", station.getString("name")).put("coord", coord))
                .put("cnt", count).put("list", list);
    }

    /** A temperature in °C, in the units asked: metric °C, imperial °F, none kelvin. */
    private static double temperature(double celsius, String units) {
        double value = units.equals("metric") ? celsius : units.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15;
        return Math.round(value * 100) / 100.0;
    }
}
