// Stand-in for the transport API servers that the fetchers in transit/ call (api.tfl.gov.uk and
// countdown.api.tfl.gov.uk), which cannot be reached here. A small HTTP server on 127.0.0.1 that
// answers the five requests of the fetchers, computed from the request, the clock and data.json.
package tflstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TransportApiServer {

    static class StopPoint {
        String name;
        List<String> modes;
        String zone;
        double lat;
        double lon;
        String code;
        List<String> lines = new ArrayList<>();
    }

    static class LineData {
        String name;
        String mode;
        int severity;
        String status;
        String reason;
    }

    static class Forecast {
        String band;
        String summary;
        String text;
    }

    static class TimetableRow {
        String stop;
        String line;
        String destination;
        int direction;
        int every;
        int offset;
        List<String> buses;
    }

    static class Data {
        List<StopPoint> stopPoints;
        List<LineData> lines;
        List<Forecast> forecasts;
        List<TimetableRow> timetable;
        Map<String, Double> metresPerMinute;
        double maxWalkMetres;
        int arrivalMinutes;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Data data;
    private HttpServer server;

    public TransportApiServer() throws IOException {
        InputStream in = TransportApiServer.class.getResourceAsStream("data.json");
        if (in == null) in = new FileInputStream("stubs/tflstub/data.json");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, Data.class);
        }
    }

    /**
     * Listens on a free port of 127.0.0.1 and returns the base address, e.g. "http://127.0.0.1:40123".
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Starts a server and points the fetchers' settings tfl.api and tfl.countdown at it.
     */
    public static TransportApiServer startAndSetProperties() throws IOException {
        TransportApiServer server = new TransportApiServer();
        String base = server.start();
        System.setProperty("tfl.api", base);
        System.setProperty("tfl.countdown", base);
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // With a host in front, a path that starts with "//" (as the line status one does) stays a path.
        URI uri = URI.create("http://127.0.0.1" + exchange.getRequestURI());
        List<String> path = new ArrayList<>();
        for (String part : uri.getPath().split("/"))
            if (!part.isEmpty()) path.add(part);
        Map<String, String> query = new HashMap<>();
        String rawQuery = uri.getRawQuery();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&"))
                if (pair.contains("="))
                    query.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));

        String body = null;
        if (path.size() == 3 && path.get(0).equals("StopPoint") && path.get(1).equals("Search"))
            body = searchStops(path.get(2));
        else if (path.size() == 5 && path.get(0).equals("Journey") && path.get(1).equals("JourneyResults") && path.get(3).equals("to"))
            body = planJourneys(point(path.get(2)), point(path.get(4)), query.get("mode"));
        else if (path.size() == 4 && path.get(0).equals("Line") && path.get(1).equals("Mode") && path.get(3).equals("Status"))
            body = lineStatuses(List.of(path.get(2).split(",")));
        else if (path.size() == 1 && path.get(0).equals("AirQuality"))
            body = airQuality();
        else if (String.join("/", path).equals("interfaces/ura/instant_V1") && query.containsKey("StopCode2"))
            body = arrivals(query.get("StopCode2"), query.getOrDefault("ReturnList", "").split(","));

        // The 404 body holds only httpStatusCode and message, fewer fields than the live API's
        // error objects.
        int code = body == null ? 404 : 200;
        if (body == null)
            body = GSON.toJson(object("httpStatusCode", 404, "message", "Nothing found for " + exchange.getRequestURI()));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Matches are stop points whose name contains the text, case ignored, each with only name,
     * modes, zone, lat and lon; the live search's matches also carry an id.
     */
    private String searchStops(String text) {
        List<Object> matches = new ArrayList<>();
        for (StopPoint stop : data.stopPoints)
            if (stop.name.toLowerCase().contains(text.toLowerCase()))
                matches.add(object("name", stop.name, "modes", stop.modes, "zone", stop.zone, "lat", stop.lat, "lon", stop.lon));
        return GSON.toJson(object("matches", matches));
    }

    /**
     * For each allowed mode (all modes of the data when none is given): walk to the nearest stop
     * point of that mode, ride to the one nearest the destination, walk on. A mode serves the trip
     * when those two stop points differ and neither walk is longer than maxWalkMetres. Null (404)
     * when no allowed mode serves it.
     */
    private String planJourneys(double[] from, double[] to, String modeParam) {
        List<String> modes = new ArrayList<>();
        for (StopPoint stop : data.stopPoints)
            for (String mode : stop.modes)
                if ((modeParam == null || List.of(modeParam.split(",")).contains(mode)) && !modes.contains(mode))
                    modes.add(mode);

        long now = System.currentTimeMillis();
        List<Map<String, Object>> journeys = new ArrayList<>();
        for (String mode : modes) {
            // Unlike the live planner, a mode never gives more than one trip and no interchange;
            // the ride is kept even when the two stop points share no line, leaving routeOptions
            // empty.
            StopPoint board = nearest(mode, from);
            StopPoint alight = nearest(mode, to);
            double[] boardPoint = {board.lat, board.lon};
            double[] alightPoint = {alight.lat, alight.lon};
            if (board == alight || metres(from, boardPoint) > data.maxWalkMetres || metres(alightPoint, to) > data.maxWalkMetres)
                continue;

            List<String> routes = new ArrayList<>(board.lines);
            routes.retainAll(alight.lines);
            List<Object> legs = new ArrayList<>();
            long time = now;
            time = addLeg(legs, "walking", placeName(from), from, board.name, boardPoint, time, List.of());
            time = addLeg(legs, mode, board.name, boardPoint, alight.name, alightPoint, time, routes);
            time = addLeg(legs, "walking", alight.name, alightPoint, placeName(to), to, time, List.of());
            journeys.add(object("startDateTime", tflTime(now), "duration", (int) ((time - now) / 60000),
                    "arrivalDateTime", tflTime(time), "legs", legs));
        }
        if (journeys.isEmpty())
            return null;
        journeys.sort(Comparator.comparingInt(journey -> (int) journey.get("duration")));
        return GSON.toJson(object("journeys", journeys));
    }

    /**
     * Adds a leg unless it is shorter than a metre, and returns its arrival time.
     */
    private long addLeg(List<Object> legs, String mode, String fromName, double[] from, String toName, double[] to,
                        long departure, List<String> routes) {
        int distance = (int) Math.round(metres(from, to));
        if (distance < 1)
            return departure;
        // Leg time comes from great-circle distance alone: were metresPerMinute 80 for walking, a
        // 1200 m walk would take round(1200 / 80) = 15 minutes, and any leg of a metre or more
        // takes at least one.
        int minutes = (int) Math.max(1, Math.round(distance / data.metresPerMinute.get(mode)));
        long arrival = departure + minutes * 60000L;
        List<Object> routeOptions = new ArrayList<>();
        for (String route : routes)
            routeOptions.add(object("name", route));
        String instruction = mode.equals("walking") ? "Walk to " + toName
                : mode + (routes.isEmpty() ? "" : " " + String.join("/", routes)) + " to " + toName;
        legs.add(object("mode", object("name", mode), "distance", distance, "duration", minutes,
                "instruction", object("detailed", instruction),
                "departurePoint", object("commonName", fromName), "departureTime", tflTime(departure),
                "arrivalPoint", object("commonName", toName), "arrivalTime", tflTime(arrival),
                "routeOptions", routeOptions));
        return arrival;
    }

    private String lineStatuses(List<String> modes) {
        List<Object> lines = new ArrayList<>();
        // Each line gets a single status from data.json, whereas the live API can list several
        // statuses for one line.
        for (LineData line : data.lines)
            if (modes.contains(line.mode))
                lines.add(object("name", line.name, "modeName", line.mode, "lineStatuses", List.of(object(
                        "statusSeverity", line.severity, "statusSeverityDescription", line.status, "reason", line.reason))));
        return GSON.toJson(lines);
    }

    /**
     * Today's forecast is "Current" and tomorrow's "Future", taken in turn from the data by day.
     * The text's HTML tags are escaped as &lt; and &gt;, which the About screen decodes.
     */
    private String airQuality() {
        // Forecasts rotate by UTC day number, not live readings: with three forecasts, day 19000
        // gives Current index 1 and Future index 2.
        long day = System.currentTimeMillis() / 86400000L;
        List<Object> forecasts = new ArrayList<>();
        for (String type : List.of("Current", "Future")) {
            Forecast forecast = data.forecasts.get((int) (day++ % data.forecasts.size()));
            forecasts.add(object("forecastType", type, "forecastBand", forecast.band, "forecastSummary", forecast.summary,
                    "forecastText", forecast.text.replace("<", "&lt;").replace(">", "&gt;")));
        }
        return GSON.toJson(object("currentForecast", forecasts));
    }

    /**
     * A header line, then a line for each bus of the stop's timetable due in the next
     * arrivalMinutes: 1, then the fields that ReturnList names, in its order; times in epoch
     * milliseconds.
     */
    private String arrivals(String stopCode, String[] returnList) {
        long now = System.currentTimeMillis();
        StopPoint at = null;
        for (StopPoint stop : data.stopPoints)
            if (stopCode.equals(stop.code))
                at = stop;
        StringBuilder out = new StringBuilder(GSON.toJson(List.of(4, "1.0", now))).append("\n");
        for (TimetableRow row : data.timetable) {
            if (!row.stop.equals(stopCode))
                continue;
            long every = row.every * 60000L;
            long offset = row.offset * 60000L;
            // Due times are timetable multiples, not live predictions: with every 10, offset 3 and
            // now at minute 25, trip starts at (25 - 3) / 10 + 1 = 3, giving buses at 33, 43 and
            // on until now plus arrivalMinutes; the registration cycles by trip number.
            for (long trip = (now - offset) / every + 1; trip * every + offset <= now + data.arrivalMinutes * 60000L; trip++) {
                long due = trip * every + offset;
                Map<String, Object> fields = object("DirectionID", row.direction, "VisitNumber", 1, "LineName", row.line,
                        "DestinationText", row.destination, "EstimatedTime", due, "ExpireTime", due + 120000L,
                        "Latitude", at.lat, "Longitude", at.lon, "RegistrationNumber", row.buses.get((int) (trip % row.buses.size())));
                List<Object> line = new ArrayList<>(List.of(1));
                for (String field : returnList)
                    line.add(fields.get(field));
                out.append(GSON.toJson(line)).append("\n");
            }
        }
        return out.toString();
    }

    private StopPoint nearest(String mode, double[] point) {
        StopPoint best = null;
        for (StopPoint stop : data.stopPoints)
            if ((mode == null || stop.modes.contains(mode))
                    && (best == null || metres(point, new double[]{stop.lat, stop.lon}) < metres(point, new double[]{best.lat, best.lon})))
                best = stop;
        return best;
    }

    /**
     * The name of a stop point within 50 metres, or else the coordinates.
     */
    private String placeName(double[] point) {
        StopPoint stop = nearest(null, point);
        return metres(point, new double[]{stop.lat, stop.lon}) <= 50 ? stop.name : point[0] + "," + point[1];
    }

    private static double[] point(String latLon) {
        String[] parts = latLon.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String tflTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        return format.format(new Date(millis));
    }

    private static Map<String, Object> object(Object... namesAndValues) {
        Map<String, Object> object = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2)
            object.put((String) namesAndValues[i], namesAndValues[i + 1]);
        return object;
    }
}
