/*
 * Stand-in for the company's driver portal (a WordPress site answering /wp-json/driver/v1/...), its
 * SMS gateway and photo uploads, and Google's Directions service: none can be had here. It keeps
 * drivers and their trips from drivers.json, checks each driver's Basic auth, records every request
 * and answers from its state.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Directions service and the site's photo uploads as well as the portal: routes
 * go straight rather than along roads, and each driver's photo is made fresh instead of read from
 * storage.
 */
public final class PortalServer {

    private static final String API = "/wp-json/driver/v1/";

    /** One request as the portal received it: the endpoint, the authenticated mobile, the fields. */
    public static final class Recorded {
        public final String endpoint;
        public final String user;
        public final Map<String, String> params;

        Recorded(String endpoint, String user, Map<String, String> params) {
            this.endpoint = endpoint;
            this.user = user;
            this.params = params;
        }
    }

    private final HttpServer server;
    private final JSONObject settings;
    private final Map<String, JSONObject> drivers = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String> smsLog = new HashMap<>();
    private final List<Recorded> recorded = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public PortalServer() throws IOException, JSONException {
        try (InputStream in = PortalServer.class.getResourceAsStream("drivers.json")) {
            settings = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray list = settings.getJSONArray("drivers");
        for (int i = 0; i < list.length(); i++) {
            drivers.put(list.getJSONObject(i).getString("mobile"), list.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts serving and points portal.url (read by HostsSetting) at this server. */
    public String start() {
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("portal.url", url);
        System.out.println("[portal] driver portal stand-in at " + url);
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** The portal's app settings: driverAppVer and sendErrorLog. */
    public synchronized JSONObject settings() {
        return settings;
    }

    public synchronized JSONObject driver(String mobile) {
        return drivers.get(mobile);
    }

    /** What the SMS gateway last sent to this mobile. */
    public synchronized String lastSms(String mobile) {
        return smsLog.get(mobile);
    }

    public List<Recorded> requests(String endpoint) {
        List<Recorded> found = new ArrayList<>();
        for (Recorded r : recorded) {
            if (r.endpoint.equals(endpoint)) {
                found.add(r);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/maps/api/directions/json")) {
                send(exchange, 200, directions(form(exchange.getRequestURI().getRawQuery())));
            } else if (path.startsWith("/wp-content/uploads/")) {
                photo(exchange, path);
            } else if (path.startsWith(API)) {
                String endpoint = path.substring(API.length()).replaceAll("/$", "");
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> params = body.trim().startsWith("{") ? json(body) : form(body);
                JSONObject user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
                recorded.add(new Recorded(endpoint, user == null ? null : user.getString("mobile"), params));
                JSONObject reply;
                synchronized (this) {
                    reply = answer(endpoint, user, params);
                }
                if (reply == null) {
                    send(exchange, 403, new JSONObject().put("code", "rest_forbidden")
                            .put("message", "Basic auth does not match a driver"));
                } else {
                    send(exchange, 200, reply);
                }
            } else {
                send(exchange, 404, new JSONObject().put("code", "rest_no_route"));
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** Null means the request needed a driver's Basic auth and did not carry it. */
    private JSONObject answer(String endpoint, JSONObject user, Map<String, String> p) throws JSONException {
        switch (endpoint) {
            case "login":
                return login(p.get("username"), p.get("password"));
            case "ra_send_otp":
                return sendOtp(p.get("username"));
            case "ra_verify_otp":
                return verifyOtp(p.get("username"), p.get("password"));
            default:
                break;
        }
        if (user == null) {
            return null;
        }
        switch (endpoint) {
            case "new/gettrips":
                return trips(user, p);
            case "updateStatus":
                user.put("status", p.get("status"));
                return new JSONObject().put("code", "Status_Updated");
            case "sendfcm":
                user.put("fcmToken", p.get("fcmtoken"));
                return new JSONObject().put("code", "FCM_Token_Updated");
            case "ra_latlngstatus":
                if (user.has("fcmToken") && !user.getString("fcmToken").equals(p.get("fcmToken"))) {
                    return new JSONObject().put("code", "Failed_logged_in_another_device");
                }
                user.put("status", p.get("driverstatus")).put("lat", p.get("maplat")).put("lng", p.get("maplng"));
                return new JSONObject().put("code", "Location_Updated");
            case "pushfcmdtoc":
                return driverResponse(user, p);
            case "senderror":
                return new JSONObject().put("code", "Error Log Added");
            case "getDriverAppVersion":
                return new JSONObject().put("driverAppVer", settings.getString("driverAppVer"))
                        .put("sendErrorLog", settings.getString("sendErrorLog"));
            case "sendSubscriptionDetails":
                return new JSONObject().put("result", user.getJSONObject("subscription"));
            default:
                return new JSONObject().put("code", "rest_no_route");
        }
    }

    private JSONObject login(String mobile, String password) throws JSONException {
        JSONObject driver = drivers.get(mobile);
        if (driver == null) {
            return new JSONObject().put("code", "[jwt_auth] invalid_username");
        }
        if (!driver.getString("password").equals(password)) {
            return new JSONObject().put("code", "[jwt_auth] incorrect_password");
        }
        JSONObject reply = new JSONObject(driver.getJSONObject("profile").toString());
        return reply.put("code", "login_success");
    }

    private JSONObject sendOtp(String mobile) throws JSONException {
        if (!drivers.containsKey(mobile)) {
            return new JSONObject().put("message", "Failed_to_Send_OTP_As_SMS");
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(mobile, otp);
        smsLog.put(mobile, otp);
        // No SMS is sent: the code is only printed and kept for lastSms, where a gateway would
        // deliver it to the phone.
        System.out.println("[portal] SMS to " + mobile + ": your one-time password is " + otp);
        return new JSONObject().put("message", "Success_OTP_Sent_As_SMS");
    }

    private JSONObject verifyOtp(String mobile, String otp) throws JSONException {
        if (otp == null || !otp.equals(otps.get(mobile))) {
            return new JSONObject().put("message", "OTP_Not_Matching");
        }
        otps.remove(mobile);
        drivers.get(mobile).put("password", otp);
        return new JSONObject().put("message", "Password_Changed_Sucessfully");
    }

    private JSONObject trips(JSONObject user, Map<String, String> p) throws JSONException {
        JSONArray result = new JSONArray();
        if (user.getJSONObject("profile").getString("user_id").equals(p.get("driverUserID"))) {
            JSONArray all = user.getJSONArray("trips");
            int start = Integer.parseInt(p.get("startRange"));
            int end = Math.min(all.length(), start + Integer.parseInt(p.get("rowCount")));
            for (int i = start; i < end; i++) {
                result.put(all.get(i));
            }
        }
        return new JSONObject().put("result", result);
    }

    private JSONObject driverResponse(JSONObject user, Map<String, String> p) throws JSONException {
        JSONArray all = user.getJSONArray("trips");
        for (int i = 0; i < all.length(); i++) {
            JSONObject trip = all.getJSONObject(i);
            if (trip.getString("feID").equals(p.get("feID"))) {
                trip.put("driverResponse", p.get("driverResponse"))
                        .put("driverAcceptedAmount", p.get("driverAcceptedAmount"));
                return new JSONObject().put("code", "Response_Sent_To_Customer");
            }
        }
        return new JSONObject().put("code", "Trip_Not_Found");
    }

    private synchronized JSONObject authenticate(String header) throws JSONException {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] creds = new String(Base64.getMimeDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        JSONObject driver = drivers.get(creds[0]);
        return driver != null && creds.length == 2 && driver.getString("password").equals(creds[1]) ? driver : null;
    }

    /**
     * A route along the street grid: north or south to the destination's latitude, then east or
     * west to it, each leg a step whose points are an encoded polyline.
     */
    private JSONObject directions(Map<String, String> q) throws JSONException {
        // Only origin and destination are read, and each must be a lat,lng pair; the real
        // Directions service also takes addresses and honours key, mode and waypoints, all of
        // which are ignored here.
        String[] from = q.get("origin").split(",");
        String[] to = q.get("destination").split(",");
        double[] a = {Double.parseDouble(from[0]), Double.parseDouble(from[1])};
        double[] b = {Double.parseDouble(to[0]), Double.parseDouble(to[1])};
        double[] corner = {b[0], a[1]};
        JSONArray steps = new JSONArray()
                .put(new JSONObject().put("polyline", new JSONObject().put("points", encode(a, corner))))
                .put(new JSONObject().put("polyline", new JSONObject().put("points", encode(corner, b))));
        JSONObject leg = new JSONObject().put("steps", steps);
        // Only status and the step polylines are filled in; the real service also returns
        // overview_polyline and each leg's distance, duration and addresses, so code that reads
        // those finds nothing here.
        return new JSONObject().put("status", "OK")
                .put("routes", new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(leg))));
    }

    /** Encoded polyline of the line from a to b in four equal parts. */
    static String encode(double[] a, double[] b) {
        StringBuilder out = new StringBuilder();
        long prevLat = 0;
        long prevLng = 0;
        for (int i = 0; i <= 4; i++) {
            long lat = Math.round((a[0] + (b[0] - a[0]) * i / 4) * 1e5);
            long lng = Math.round((a[1] + (b[1] - a[1]) * i / 4) * 1e5);
            encodeValue(lat - prevLat, out);
            encodeValue(lng - prevLng, out);
            prevLat = lat;
            prevLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long delta, StringBuilder out) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /** The photo of the driver whose Post_Thumbnail_Image names this path, drawn in one colour. */
    private void photo(HttpExchange exchange, String path) throws IOException, JSONException {
        for (JSONObject driver : drivers.values()) {
            if (driver.getJSONObject("profile").getString("Post_Thumbnail_Image").endsWith(path)) {
                // A 64 by 64 square in a colour taken from the mobile's hash, made on each
                // request, where the site would serve the stored upload in its own size and
                // format.
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.getHSBColor(Math.floorMod(driver.getString("mobile").hashCode(), 360) / 360f, 0.5f, 0.8f).getRGB();
                for (int x = 0; x < 64; x++) {
                    for (int y = 0; y < 64; y++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.size());
                exchange.getResponseBody().write(png.toByteArray());
                return;
            }
        }
        exchange.sendResponseHeaders(404, -1);
    }

    private static Map<String, String> json(String body) throws JSONException {
        Map<String, String> params = new HashMap<>();
        JSONObject object = new JSONObject(body);
        for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, object.getString(key));
        }
        return params;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        if (body == null) {
            return params;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, JSONObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
