/*
 * Answers directions on a JDK HTTP server bound to localhost, reading only origin and destination
 * from the query, so the API key, travel mode and waypoints that Google's directions service reads
 * are all ignored.
 */
package dispatch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the dispatch server and for Google's directions service, on the JDK's HTTP server.
 * Drivers come from a data file; sessions and orders live in memory. Every endpoint the app posts
 * to is answered by rules computed from that state, and two endpoints of its own stand for the
 * passenger's side (create an order, cancel it). Directions are a straight line between the points.
 */
public class DispatchServer {
    /** Straight-line speed used for route durations: 30 km/h. */
    static final double SPEED_METRES_PER_SECOND = 30000.0 / 3600;
    static final long DAY_MS = 24L * 60 * 60 * 1000;

    static final class Driver {
        String hack, pin, medal, session, status, registrationId;
        LocalDate licenceExpiry;
        double cancelationFee, latitude, longitude;
    }

    static final class Order {
        long id, createdAt, arrivedAt;
        String address, phone, paymentType, driver, state = "NEW";
        double latitude, longitude, fare, fareAmount;
        boolean cancelled;
    }

    private final Map<String, Driver> drivers = new HashMap<String, Driver>();
    private final Map<Long, Order> orders = new HashMap<Long, Order>();
    private long nextOrderId = 1000;
    private final long noShowTimeoutMs;
    private HttpServer server;

    /**
     * @param driversFile lines of hack,pin,medal,licence expiry,cancellation fee; # starts a comment
     * @param noShowTimeoutMs how long after arriving the driver must wait before a no-show
     */
    public DispatchServer(Path driversFile, long noShowTimeoutMs) throws IOException {
        this.noShowTimeoutMs = noShowTimeoutMs;
        for (String line : Files.readAllLines(driversFile, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split(",");
            Driver driver = new Driver();
            driver.hack = fields[0].trim();
            driver.pin = fields[1].trim();
            driver.medal = fields[2].trim();
            driver.licenceExpiry = LocalDate.parse(fields[3].trim());
            driver.cancelationFee = Double.parseDouble(fields[4].trim());
            drivers.put(driver.hack, driver);
        }
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        JSONObject reply;
        try {
            if (path.equals("/maps/api/directions/json")) {
                reply = directions(query(exchange.getRequestURI()));
            } else {
                JSONObject request = new JSONObject(readBody(exchange.getRequestBody()));
                synchronized (this) {
                    reply = answer(path.substring(1), request);
                }
                if (reply == null) {
                    code = 404;
                    reply = refuse("Unknown endpoint " + path);
                }
            }
        } catch (JSONException | RuntimeException e) {
            code = 400;
            reply = new JSONObject();
            put(reply, "status", false);
            put(reply, "serverMessage", "Bad request: " + e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Returns the reply for a posted endpoint, or null for an unknown one. */
    JSONObject answer(String endpoint, JSONObject request) throws JSONException {
        switch (endpoint) {
            case "login":
                return login(request);
            case "get_driver_cancelation_fee":
                return cancelationFee(request);
            case "post_vehicle_coordinates":
                return postCoordinates(request);
            case "mypickups":
                return myPickups(request);
            case "logout":
                return logout(request);
            case "passenger/order":
                return createOrder(request);
            case "passenger/cancel":
                return cancelOrder(request);
            case "accept_order":
            case "reject_order":
            case "driver_arrived":
            case "no_show_passenger":
            case "successful_pickup":
            case "completeride":
            case "submitfare":
            case "payment_received":
                return orderStep(endpoint, request);
            default:
                return null;
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        Driver driver = drivers.get(request.optString("hack"));
        int errorCode = 0;
        if (driver == null || !driver.pin.equals(request.optString("pin"))) {
            errorCode = 2;
        } else if (driver.licenceExpiry.isBefore(LocalDate.now())) {
            errorCode = 3;
        } else if (!driver.medal.equalsIgnoreCase(request.optString("medal"))) {
            errorCode = 4;
        }
        JSONObject reply = new JSONObject();
        reply.put("serverMessage", "");
        if (errorCode != 0) {
            reply.put("status", false);
            reply.put("errorCode", errorCode);
            reply.put("session", "");
            return reply;
        }
        driver.session = UUID.randomUUID().toString();
        driver.registrationId = request.optString("registrationid");
        driver.latitude = request.optDouble("latitude", 0);
        driver.longitude = request.optDouble("longitude", 0);
        reply.put("status", true);
        reply.put("session", driver.session);
        return reply;
    }

    private JSONObject cancelationFee(JSONObject request) throws JSONException {
        Driver driver = drivers.get(request.optString("hack"));
        boolean known = driver != null && driver.pin.equals(request.optString("pin"));
        JSONObject reply = new JSONObject();
        reply.put("status", known);
        reply.put("cancelationFee", known ? driver.cancelationFee : 0);
        return reply;
    }

    /** The driver named by hack and pin, when logged in; else null. */
    private Driver loggedIn(JSONObject request) {
        Driver driver = drivers.get(request.optString("hack"));
        if (driver == null || driver.session == null || !driver.pin.equals(request.optString("pin"))) {
            return null;
        }
        return driver;
    }

    private JSONObject postCoordinates(JSONObject request) throws JSONException {
        Driver driver = loggedIn(request);
        if (driver == null) {
            return refuse("The driver is not logged in");
        }
        driver.status = request.optString("status");
        driver.latitude = request.optDouble("latitude", 0);
        driver.longitude = request.optDouble("longitude", 0);
        driver.registrationId = request.optString("registrationid", driver.registrationId);
        return ok();
    }

    private JSONObject myPickups(JSONObject request) throws JSONException {
        Driver driver = loggedIn(request);
        if (driver == null) {
            return refuse("The driver is not logged in");
        }
        long start = request.getLong("startdate");
        long end = request.getLong("enddate");
        if (start > end) {
            return refuse("The start date is after the end date");
        }
        int count = 0;
        for (Order order : orders.values()) {
            // The end date is a day's midnight, so its whole day counts.
            if (driver.hack.equals(order.driver) && order.createdAt >= start && order.createdAt < end + DAY_MS) {
                count++;
            }
        }
        JSONObject reply = ok();
        reply.put("count", count);
        reply.put("serverMessage", count + " pickups");
        return reply;
    }

    private JSONObject logout(JSONObject request) throws JSONException {
        Driver driver = drivers.get(request.optString("hack"));
        if (driver == null || driver.session == null || !driver.session.equals(request.optString("session"))) {
            return refuse("No session to end");
        }
        driver.session = null;
        driver.status = null;
        JSONObject reply = ok();
        reply.put("serverMessage", "You are logged out");
        return reply;
    }

    private JSONObject createOrder(JSONObject request) throws JSONException {
        String paymentType = request.optString("paymenttype");
        if (!paymentType.equals("REQUEST_FARE") && !paymentType.equals("PRESET_FARE")
                && !paymentType.equals("CASH_FARE")) {
            return refuse("Unknown payment type " + paymentType);
        }
        Order order = new Order();
        order.id = nextOrderId++;
        order.createdAt = System.currentTimeMillis();
        order.address = request.getString("address");
        order.phone = request.optString("phone");
        order.latitude = request.getDouble("latitude");
        order.longitude = request.getDouble("longitude");
        order.paymentType = paymentType;
        order.fare = request.optDouble("fare", 0);
        orders.put(order.id, order);
        JSONObject reply = ok();
        reply.put("orderId", order.id);
        return reply;
    }

    private JSONObject cancelOrder(JSONObject request) throws JSONException {
        Order order = orders.get(request.optLong("orderid"));
        if (order == null || order.cancelled || !(order.state.equals("NEW") || order.state.equals("ACCEPTED")
                || order.state.equals("ARRIVED"))) {
            return refuse("The order cannot be cancelled");
        }
        order.cancelled = true;
        return ok();
    }

    /**
     * One step of an order's workflow: NEW, ACCEPTED, ARRIVED, PICKED_UP, COMPLETED, FARE_SUBMITTED,
     * PAID; or REJECTED, NO_SHOW, CANCELLED.
     */
    private JSONObject orderStep(String endpoint, JSONObject request) throws JSONException {
        Driver driver = loggedIn(request);
        if (driver == null) {
            return refuse("The driver is not logged in");
        }
        // completeride names the order pickupid; the others orderid.
        Order order = orders.get(request.optLong(endpoint.equals("completeride") ? "pickupid" : "orderid"));
        if (order == null) {
            return refuse("Unknown order");
        }
        boolean mine = driver.hack.equals(order.driver);
        String state = order.state;
        JSONObject reply = ok();
        switch (endpoint) {
            case "accept_order":
                if (!state.equals("NEW") || order.cancelled) {
                    return refuse("The order is no longer available");
                }
                order.driver = driver.hack;
                order.state = "ACCEPTED";
                return reply;
            case "reject_order":
                if (!state.equals("NEW")) {
                    return refuse("The order is no longer offered");
                }
                order.state = "REJECTED";
                reply.put("keepCurrentStatus", false);
                return reply;
            case "driver_arrived":
                if (!mine || !state.equals("ACCEPTED")) {
                    return refuse("The order is not accepted by this driver");
                }
                order.state = "ARRIVED";
                order.arrivedAt = System.currentTimeMillis();
                reply.put("noShowInvisibleTimeout", noShowTimeoutMs);
                return reply;
            case "no_show_passenger":
                if (!mine || !state.equals("ARRIVED")) {
                    return refuse("The driver has not arrived for this order");
                }
                if (System.currentTimeMillis() - order.arrivedAt < noShowTimeoutMs) {
                    return refuse("Wait for the passenger a little longer");
                }
                order.state = "NO_SHOW";
                return reply;
            case "successful_pickup":
                if (!mine || !state.equals("ARRIVED")) {
                    return refuse("The driver has not arrived for this order");
                }
                order.state = order.cancelled ? "CANCELLED" : "PICKED_UP";
                reply.put("action", order.cancelled ? "STOP WORKFLOW" : "START RIDE");
                return reply;
            case "completeride":
                if (!mine || !state.equals("PICKED_UP")) {
                    return refuse("The ride has not started");
                }
                order.state = "COMPLETED";
                reply.put("action", order.paymentType);
                reply.put("fare", order.fare);
                if (order.paymentType.equals("CASH_FARE")) {
                    reply.put("serverMessage", String.format(Locale.US, "Collect $%.2f in cash", order.fare));
                }
                return reply;
            case "submitfare":
                if (!mine || order.paymentType.equals("CASH_FARE")
                        || !(state.equals("COMPLETED") || state.equals("FARE_SUBMITTED"))) {
                    return refuse("No fare is due for this order");
                }
                double fareAmount = request.optDouble("fareamount", 0);
                if (!(fareAmount > 0)) {
                    return refuse("The fare amount should be greater than 0.00");
                }
                order.fareAmount = fareAmount;
                order.state = "FARE_SUBMITTED";
                return reply;
            default: // payment_received
                boolean due = order.paymentType.equals("CASH_FARE") ? state.equals("COMPLETED")
                        : state.equals("FARE_SUBMITTED");
                if (!mine || !due) {
                    return refuse("No payment is due for this order");
                }
                order.state = "PAID";
                return reply;
        }
    }

    /** A straight-line route between origin and destination. */
    JSONObject directions(Map<String, String> query) throws JSONException {
        // Only "lat,lng" pairs are read here, so an address or place ID, which Google's directions
        // service geocodes, gives INVALID_REQUEST instead.
        double[] from = point(query.get("origin"));
        double[] to = point(query.get("destination"));
        // The reply lacks the top-level geocoded_waypoints array that Google's directions replies
        // carry.
        JSONObject reply = new JSONObject();
        reply.put("routes", new JSONArray());
        // Any two valid points get exactly one route here, even across an ocean, where Google
        // would answer ZERO_RESULTS for a pair it cannot route.
        if (from == null || to == null) {
            reply.put("status", "INVALID_REQUEST");
            return reply;
        }
        int metres = (int) Math.round(haversineMetres(from[0], from[1], to[0], to[1]));
        JSONObject leg = new JSONObject();
        // Distance and duration carry only "value" here, while Google's legs also give a "text"
        // form and the start and end addresses and locations.
        leg.put("distance", new JSONObject().put("value", metres));
        // Timing is distance at a fixed speed, so a 1,000 m leg always takes 1000 / 8.33 = 120 s,
        // where Google times the route actually driven.
        leg.put("duration", new JSONObject().put("value", (int) Math.round(metres / SPEED_METRES_PER_SECOND)));
        JSONObject step = new JSONObject();
        // Each leg holds a single step whose polyline joins just the two endpoints, where Google
        // splits a leg into many steps, each with its own instructions.
        step.put("polyline", new JSONObject().put("points", encodePolyline(from, to)));
        leg.put("steps", new JSONArray().put(step));
        JSONObject bounds = new JSONObject();
        bounds.put("northeast", new JSONObject().put("lat", Math.max(from[0], to[0])).put("lng", Math.max(from[1], to[1])));
        bounds.put("southwest", new JSONObject().put("lat", Math.min(from[0], to[0])).put("lng", Math.min(from[1], to[1])));
        JSONObject route = new JSONObject();
        route.put("bounds", bounds);
        route.put("legs", new JSONArray().put(leg));
        reply.put("routes", new JSONArray().put(route));
        reply.put("status", "OK");
        return reply;
    }

    static double haversineMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Encodes points as an encoded polyline: each value in 1e-5 degrees, as a delta from the last. */
    static String encodePolyline(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /** "lat,lng" in range, else null. */
    private static double[] point(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        try {
            double lat = Double.parseDouble(parts[0]);
            double lng = Double.parseDouble(parts[1]);
            return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> query = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static JSONObject ok() throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("status", true);
        reply.put("serverMessage", "");
        return reply;
    }

    private static JSONObject refuse(String message) {
        JSONObject reply = new JSONObject();
        put(reply, "status", false);
        put(reply, "serverMessage", message);
        return reply;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
