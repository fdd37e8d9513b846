/*
 * Stand-in for the app's REST server (https://salonapp.example/api/v2/): an HTTPS server whose
 * answers are computed from a JsonApiStore and the request, with the headers HeaderInterceptor
 * sends (consumer token, session token, role) and the JSON:API errors the app's error handling reads;
 * and the pictures its data names (/images/), each a plain one-colour PNG.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static stubserver.JsonApiStore.attr;
import static stubserver.JsonApiStore.relId;
import static stubserver.JsonApiStore.relIds;

public class RestServer {
    static final String PREFIX = "/api/v2/";
    static final int CODE_FIELDS = 125, CODE_LOGIN = 124, CODE_CONSUMER_TOKEN = 126, CODE_USER_TOKEN = 127, CODE_NOT_AUTHORIZED = 133;
    static final DateTimeFormatter ISO = DateTimeFormatter.ISO_LOCAL_DATE_TIME;

    public final JsonApiStore store;  // its data, as a test reads or changes it
    final Map<String, Long> consumerTokens = new ConcurrentHashMap<>();
    final Map<String, String[]> sessions = new ConcurrentHashMap<>();      // token -> {userId, expiresAtEpochSec}
    final Map<String, String> refreshTokens = new ConcurrentHashMap<>();   // refresh token -> userId
    final Map<String, String> phoneCodes = new ConcurrentHashMap<>();      // userId -> code
    final List<String> recoveryMails = new ArrayList<>();
    final Map<String, String> billingAgreements = new ConcurrentHashMap<>();  // PayPal billing agreement -> userId
    final java.util.Set<String> paypalPayers = ConcurrentHashMap.newKeySet();  // users whose PayPal payer approves
    long consumerTokenSeconds = 3600, sessionSeconds = 3600;
    private HttpsServer server;
    private final Random random = new Random();

    public RestServer(JsonApiStore store) {
        this.store = store;
    }

    /** Listens on the port with the key in the PKCS12 keystore (made by scripts/stub-cert.sh). */
    public RestServer start(InetSocketAddress address, String keystore, char[] password) throws Exception {
        server = HttpsServer.create(address, 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore, password)));
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** A TLS context that presents the key in the PKCS12 keystore (made by scripts/stub-cert.sh); the gRPC stand-in's TLS port uses it too. */
    static SSLContext sslContext(String keystore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /** The code sent by users/send_phone_code to the user's phone, as a test or a try reads it. */
    public String phoneCodeOf(String userId) {
        return phoneCodes.get(userId);
    }

    /** Lets every consumer token and session issued so far expire, as time would (the app then gets 401 with 126 / 127). */
    public void expireTokens() {
        consumerTokens.replaceAll((token, expires) -> 0L);
        sessions.replaceAll((token, s) -> new String[]{s[0], "0"});
    }

    // ---- HTTP plumbing ----

    static class Req {
        String method, path;
        String[] seg;
        Map<String, List<String>> query = new LinkedHashMap<>();
        JsonObject body;
        HttpExchange ex;
        String userId;

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        int qi(String name, int def) {
            String v = q(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        }
    }

    static class HttpError extends RuntimeException {
        final int status, code;
        final JsonElement detail;

        HttpError(int status, int code, String detail) {
            this(status, code, detail, new JsonPrimitive(detail));
        }

        HttpError(int status, int code, String message, JsonElement detail) {
            super(message);
            this.status = status;
            this.code = code;
            this.detail = detail;
        }
    }

    /** 422 with code 125 and detail {field: [message]}, the shape BaseErrorHandler reads for field errors. */
    static HttpError invalid(String field, String message) {
        JsonObject detail = new JsonObject();
        JsonArray messages = new JsonArray();
        messages.add(message);
        detail.add(field, messages);
        return new HttpError(422, CODE_FIELDS, message, detail);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        if (ex.getRequestURI().getPath().startsWith("/paypal/")) {
            paypal(ex);
            return;
        }
        if (ex.getRequestURI().getPath().startsWith("/images/")) {
            picture(ex);
            return;
        }
        try {
            Req r = parse(ex);
            out = route(r);
            if (out == null) status = 204;
            else if (r.method.equals("POST")) status = 201;
        } catch (HttpError e) {
            status = e.status;
            JsonObject err = new JsonObject();
            err.addProperty("status", String.valueOf(e.status));
            err.addProperty("code", e.code);
            err.addProperty("title", e.getMessage());
            err.add("detail", e.detail);
            JsonArray errors = new JsonArray();
            errors.add(err);
            JsonObject doc = new JsonObject();
            doc.add("errors", errors);
            out = doc;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = new JsonObject();
        }
        byte[] bytes = out == null ? new byte[0] : out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.api+json");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        if (!path.startsWith(PREFIX)) throw new HttpError(404, 404, "not found");
        r.path = URLDecoder.decode(path.substring(PREFIX.length()), "UTF-8");
        r.seg = r.path.split("/");
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8").trim();
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim();
                r.query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        String text = buf.toString("UTF-8").trim();
        if (!text.isEmpty()) r.body = new JsonParser().parse(text).getAsJsonObject();
        return r;
    }

    // ---- authentication ----

    private void requireConsumer(Req r) {
        String auth = r.ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        Long expires = token == null ? null : consumerTokens.get(token);
        if (expires == null || expires < now()) throw new HttpError(401, CODE_CONSUMER_TOKEN, "invalid consumer token");
    }

    /** The signed-in user of the X-TalneZo-Session-Token header; 401 (code 127) when missing or expired. */
    private String requireSession(Req r) {
        String header = r.ex.getRequestHeaders().getFirst("X-TalneZo-Session-Token");
        String token = header == null ? null : header.replaceAll("^Token token=\"?", "").replaceAll("\"$", "");
        String[] s = token == null ? null : sessions.get(token);
        if (s == null || Long.parseLong(s[1]) < now()) throw new HttpError(401, CODE_USER_TOKEN, "invalid session token");
        r.userId = s[0];
        return s[0];
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Signs a user in as POST sessions does, for a test that starts the app with a saved session; the session's attributes. */
    public JsonObject sessionOf(String email) {
        for (JsonObject u : store.all("users")) {
            if (email.equalsIgnoreCase(attr(u, "email"))) return session(u.get("id").getAsString()).getAsJsonObject("data").getAsJsonObject("attributes");
        }
        throw new IllegalArgumentException(email);
    }

    private JsonObject session(String userId) {
        String token = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        long expires = now() + sessionSeconds;
        sessions.put(token, new String[]{userId, String.valueOf(expires)});
        refreshTokens.put(refresh, userId);
        JsonObject a = new JsonObject();
        a.addProperty("token", token);
        a.addProperty("user_id", userId);
        a.addProperty("expires_at", expires);
        a.addProperty("refresh_token", refresh);
        a.addProperty("refresh_token_expires_at", now() + 30L * 24 * 3600);
        return data("sessions", null, a);
    }

    /** A moment as the app's ISO_OFFSET_DATE_TIME parsing reads it (review created_at, lease expiration). */
    static String offsetNow(long plusSeconds) {
        return OffsetDateTime.now().plusSeconds(plusSeconds).withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    static JsonObject data(String type, String id, JsonObject attributes) {
        JsonObject d = new JsonObject();
        if (id != null) d.addProperty("id", id);
        d.addProperty("type", type);
        d.add("attributes", attributes);
        JsonObject doc = new JsonObject();
        doc.add("data", d);
        return doc;
    }

    static JsonObject attrs(Req r) {
        if (r.body == null || !r.body.has("data")) throw invalid("data", "The request has no data.");
        JsonObject d = r.body.getAsJsonObject("data");
        return d.has("attributes") && d.get("attributes").isJsonObject() ? d.getAsJsonObject("attributes") : new JsonObject();
    }

    static JsonObject rels(Req r) {
        JsonObject d = r.body == null ? null : r.body.getAsJsonObject("data");
        return d != null && d.has("relationships") ? d.getAsJsonObject("relationships") : new JsonObject();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- routes ----

    JsonElement route(Req r) {
        String m = r.method, p = r.path;
        if (m.equals("POST") && p.equals("consumers/auth")) return consumerAuth(r);
        requireConsumer(r);
        if (m.equals("POST") && p.equals("sessions")) return signIn(r);
        if (m.equals("POST") && p.equals("sessions/revoke")) return revoke(r);
        if (m.equals("POST") && p.equals("users")) return signUp(r);
        if (m.equals("POST") && p.equals("users/recover-password")) return recover(r);
        if (m.equals("POST") && p.equals("users/send_phone_code")) return sendPhoneCode(r);
        if (m.equals("POST") && p.equals("users/validate_phone_code")) return validatePhoneCode(r);
        if (p.equals("businesses/search")) return search(r);
        if (r.seg[0].equals("businesses") && r.seg.length == 3 && r.seg[2].equals("reviews")) return reviews(r);
        if (r.seg[0].equals("users") && r.seg.length == 3 && r.seg[2].equals("favorites")) return favorites(r);
        if (r.seg[0].equals("favorites") && m.equals("DELETE")) return unfavorite(r);
        if (r.seg[0].equals("users") && r.seg.length == 2) return user(r);
        if (r.seg[0].equals("appointments")) return appointments(r);
        if (m.equals("POST") && p.equals("payments")) return payment(r);
        if (m.equals("POST") && p.equals("devices")) return create(r, "devices");
        if (r.seg[0].equals("addresses")) return addresses(r);
        if (r.seg[0].equals("clientships")) return clientships(r);
        if (r.seg[0].equals("employments") && r.seg.length == 2) return employment(r);
        if (p.equals("employments") && m.equals("GET")) return availability(r);
        if (m.equals("GET")) return generic(r);
        throw new HttpError(404, 404, "no route " + m + " " + p);
    }

    private JsonElement consumerAuth(Req r) {
        String uuid = str(attrs(r), "uuid");
        if (uuid == null || uuid.isEmpty()) throw invalid("uuid", "The consumer uuid is missing.");
        String token = UUID.randomUUID().toString();
        long expires = now() + consumerTokenSeconds;
        consumerTokens.put(token, expires);
        JsonObject a = new JsonObject();
        a.addProperty("token", token);
        a.addProperty("version", "2");
        a.addProperty("token_expires_at", expires);
        return data("consumers", uuid, a);
    }

    private JsonElement signIn(Req r) {
        JsonObject a = attrs(r);
        String provider = str(a, "provider");
        if ("b2beauty".equals(provider) || a.has("email")) {
            String email = str(a, "email"), password = str(a, "password");
            for (JsonObject u : store.all("users")) {
                if (email != null && email.equalsIgnoreCase(attr(u, "email")) && password != null && password.equals(attr(u, "password"))) {
                    return session(u.get("id").getAsString());
                }
            }
            throw new HttpError(422, CODE_LOGIN, "invalid email or password");
        }
        String token = str(a, "provider_token");
        if (token == null) token = str(a, "refresh_token");
        if ("refresh_token".equals(provider) || refreshTokens.containsKey(String.valueOf(token))) {
            String userId = token == null ? null : refreshTokens.remove(token);
            if (userId == null) throw new HttpError(401, CODE_LOGIN, "sign in again");  // AuthRetrySubscriber logs out on 124
            return session(userId);
        }
        String email = socialEmail(provider, token);  // the account the provider vouches for, as the real server asks it
        for (JsonObject u : store.all("users")) {
            if (token != null && token.equals(attr(u, provider + "_token"))) return session(u.get("id").getAsString());
            if (email != null && email.equalsIgnoreCase(attr(u, "email"))) return session(u.get("id").getAsString());
        }
        throw new HttpError(401, CODE_LOGIN, "user not found");  // the app reads 124 as "no such user": social sign-up
    }

    /** The e-mail of a Google ID token (its claims; the stand-in's signature is not checked) or of a Facebook token (Graph "me" of the stand-in). */
    private static String socialEmail(String provider, String token) {
        try {
            if ("google".equals(provider) && token != null && token.split("\\.").length == 3) {
                JsonObject claims = new JsonParser().parse(new String(java.util.Base64.getUrlDecoder().decode(token.split("\\.")[1]), "UTF-8")).getAsJsonObject();
                return claims.has("email") ? claims.get("email").getAsString() : null;
            }
            com.facebook.AccessToken current = com.facebook.AccessToken.getCurrentAccessToken();
            if ("facebook".equals(provider) && current != null && current.getToken().equals(token)) {
                org.json.JSONObject me = com.facebook.internal.FacebookAccount.graphMe(current, "email");
                return me == null ? null : me.optString("email", null);
            }
        } catch (Exception | LinkageError e) {
            return null;
        }
        return null;
    }

    private JsonElement revoke(Req r) {
        String token = str(attrs(r), "provider_token");
        if (token != null) sessions.remove(token);
        return null;
    }

    private JsonElement signUp(Req r) {
        JsonObject a = attrs(r);
        String email = str(a, "email");
        if (email == null || email.isEmpty() || str(a, "name") == null) throw invalid("email", "Name and email are required.");
        for (JsonObject u : store.all("users")) {
            if (email.equalsIgnoreCase(attr(u, "email"))) throw invalid("email", "This email is already taken.");
        }
        // what a new account has before the user sets it: the default picture, no PayPal account, the usual consents
        JsonObject u = new JsonObject(), picture = new JsonObject(), avatar = new JsonObject(), flags = new JsonObject();
        picture.addProperty("url", "https://salonapp.example/assets/fallbacks/avatar.png");
        avatar.addProperty("url", "https://salonapp.example/assets/fallbacks/avatar.png");
        for (String size : new String[]{"tiny", "thumb", "medium", "large"}) avatar.add(size, picture);
        flags.addProperty("has_paypal_account", false);
        u.addProperty("nickname", str(a, "name").split(" ")[0]);
        u.add("avatar", avatar);
        u.add("bitmask_values", flags);
        for (String k : new String[]{"cpf", "birthday", "gender"}) u.addProperty(k, "");
        u.addProperty("search_range", "10");
        for (String k : new String[]{"accepts_analytics", "accepts_sms", "accepts_email", "accepts_push", "accepts_terms"}) u.addProperty(k, true);
        for (Map.Entry<String, JsonElement> e : a.entrySet()) if (!e.getValue().isJsonNull()) u.add(e.getKey(), e.getValue());
        String provider = str(a, "provider");
        if (provider != null && str(a, "provider_token") != null) u.add(provider + "_token", a.get("provider_token"));
        u.remove("provider");
        u.remove("provider_token");
        u.addProperty("uuid", UUID.randomUUID().toString());
        u.addProperty("phone_activated", false);
        u.addProperty("accepts_privacy_terms", "true".equals(str(a, "accepts_privacy_terms")));
        JsonObject user = store.put("users", null, u, null);
        phoneCodes.put(user.get("id").getAsString(), String.format(Locale.US, "%04d", random.nextInt(10000)));  // its SMS goes out with the new account
        JsonObject doc = userDocument(user);
        doc.getAsJsonObject("data").getAsJsonObject("attributes").addProperty("auth_token",
                session(user.get("id").getAsString()).getAsJsonObject("data").getAsJsonObject("attributes").get("token").getAsString());
        return doc;
    }

    /** A user as AuthUserRsp reads it: the password and social tokens are never sent. */
    private JsonObject userDocument(JsonObject user) {
        JsonObject doc = store.single(user, "employments.business");
        JsonObject copy = doc.getAsJsonObject("data").deepCopy();
        JsonObject a = copy.getAsJsonObject("attributes");
        a.remove("password");
        for (String k : new ArrayList<>(a.keySet())) if (k.endsWith("_token") && !k.equals("auth_token")) a.remove(k);
        if (!copy.getAsJsonObject("relationships").has("employments")) copy.getAsJsonObject("relationships").add("employments", new JsonParser().parse("{\"data\":[]}"));
        String userId = copy.get("id").getAsString();
        int future = 0;
        for (JsonObject ap : store.find("appointments", x -> userId.equals(attr(x, "user_id")))) {
            if (!"cancelled".equals(attr(ap, "aasm_state")) && attr(ap, "starts_at").compareTo(LocalDateTime.now().format(ISO)) >= 0) future++;
        }
        a.addProperty("future_events_count", String.valueOf(future));
        doc.add("data", copy);
        return doc;
    }

    private JsonElement recover(Req r) {
        String email = str(attrs(r), "email");
        if (store.find("users", u -> email != null && email.equalsIgnoreCase(attr(u, "email"))).isEmpty()) {
            throw new HttpError(404, 404, "email not found");
        }
        recoveryMails.add(email);
        return null;
    }

    private JsonElement sendPhoneCode(Req r) {
        String userId = requireSession(r);
        phoneCodes.put(userId, String.format(Locale.US, "%04d", random.nextInt(10000)));
        return null;
    }

    private JsonElement validatePhoneCode(Req r) {
        String userId = requireSession(r);
        String code = str(attrs(r), "phone_code");
        if (code == null || !code.equals(phoneCodes.get(userId))) throw invalid("phone_code", "The code is not valid.");
        phoneCodes.remove(userId);
        JsonObject user = store.get("users", userId);
        user.getAsJsonObject("attributes").addProperty("phone_activated", true);
        return userDocument(user);
    }

    private JsonElement user(Req r) {
        String userId = requireSession(r);
        if (!userId.equals(r.seg[1])) throw new HttpError(403, CODE_NOT_AUTHORIZED, "not authorized");
        JsonObject user = store.get("users", userId);
        if (r.method.equals("PATCH")) {
            for (Map.Entry<String, JsonElement> e : attrs(r).entrySet()) {
                if (!e.getValue().isJsonNull()) user.getAsJsonObject("attributes").add(e.getKey(), e.getValue());
            }
        }
        return userDocument(user);
    }

    // ---- businesses ----

    private JsonElement search(Req r) {
        List<JsonObject> list = store.find("businesses", b -> matchesBusiness(r, b));
        JsonApiStore.sort(list, r.q("sort") == null && withDistance(r.q("coords"), list) ? "distance" : r.q("sort"));
        markFavorites(r.q("user_id"), list);
        String include = r.q("include");
        if (include == null) include = "hours";
        return store.document(list, include, r.qi("page[number]", 1), r.qi("page[size]", 0));
    }

    private boolean matchesBusiness(Req r, JsonObject b) {
        String category = r.q("category_template_id");
        if (category != null && !relIds(b, "category_templates").contains(category)) return false;
        if ("featured".equals(r.q("filter[other]")) && !"true".equals(attr(b, "featured"))) return false;
        for (String f : new String[]{"city", "state", "neighborhood"}) {
            String v = r.q("filter[" + f + "]");
            if (v != null && !v.isEmpty() && !v.equalsIgnoreCase(attr(b, f))) return false;
        }
        String q = r.q("q");
        if (q != null && !q.isEmpty()) {
            String needle = q.toLowerCase(Locale.ROOT);
            boolean hit = String.valueOf(attr(b, "name")).toLowerCase(Locale.ROOT).contains(needle);
            for (JsonObject s : store.related(b, "services")) {
                hit |= String.valueOf(attr(s, "name")).toLowerCase(Locale.ROOT).contains(needle);
            }
            if (!hit) return false;
        }
        String min = r.q("filter[min_price]"), max = r.q("filter[max_price]");
        if ((min != null && !min.isEmpty()) || (max != null && !max.isEmpty())) {
            boolean inRange = false;
            for (JsonObject s : store.related(b, "services")) {
                double price = Double.parseDouble(attr(s, "price"));
                inRange |= (min == null || min.isEmpty() || price >= Double.parseDouble(min))
                        && (max == null || max.isEmpty() || price <= Double.parseDouble(max));
            }
            if (!inRange) return false;
        }
        String date = r.q("filter[date]");
        if (date != null && !date.isEmpty()) {
            boolean open = false;
            for (JsonObject e : store.related(b, "employments")) open |= !freeSlots(e, LocalDate.parse(date), 1800).isEmpty();
            if (!open) return false;
        }
        String facilities = r.q("filter[facilities]");
        if (facilities != null && facilities.contains("parking") && !"true".equals(attr(b, "has_parking_lot"))) return false;
        return true;
    }

    /** Sets each business's distance in km from coords ("lat,lng"); false without coords. */
    static boolean withDistance(String coords, List<JsonObject> list) {
        if (coords == null || !coords.contains(",")) return false;
        double lat = Double.parseDouble(coords.split(",")[0]), lng = Double.parseDouble(coords.split(",")[1]);
        for (JsonObject b : list) {
            JsonArray loc = b.getAsJsonObject("attributes").getAsJsonArray("location");
            double d = loc == null ? 0 : distanceKm(lat, lng, loc.get(0).getAsDouble(), loc.get(1).getAsDouble());
            b.getAsJsonObject("attributes").addProperty("distance", Math.round(d * 10) / 10.0);
        }
        return true;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Sets user_favorite {id, user_id, favorable_id, favorable_type} on each business the user has favourited (none for a guest). */
    private void markFavorites(String userId, List<JsonObject> businesses) {
        for (JsonObject b : businesses) {
            JsonObject fav = null;
            for (JsonObject f : store.all("favorites")) {
                if (userId != null && userId.equals(attr(f, "user_id")) && b.get("id").getAsString().equals(attr(f, "business_id"))) {
                    fav = f.getAsJsonObject("attributes").deepCopy();
                    fav.addProperty("id", Integer.parseInt(f.get("id").getAsString()));
                }
            }
            b.getAsJsonObject("attributes").add("user_favorite", fav);
            b.getAsJsonObject("attributes").addProperty("favorite_count",
                    store.find("favorites", f -> b.get("id").getAsString().equals(attr(f, "business_id"))).size());
        }
    }

    private JsonObject business(String idOrSlug) {
        JsonObject b = store.get("businesses", idOrSlug);
        if (b != null) return b;
        for (JsonObject x : store.all("businesses")) if (idOrSlug.equals(attr(x, "slug"))) return x;
        throw new HttpError(404, 404, "business not found");
    }

    private JsonElement reviews(Req r) {
        JsonObject b = business(r.seg[1]);
        String businessId = b.get("id").getAsString();
        if (r.method.equals("POST")) {
            String userId = requireSession(r);
            JsonObject a = attrs(r);
            for (String k : new String[]{"business_rating", "employment_rating", "service_rating"}) {
                if (!a.has(k) || a.get(k).getAsInt() < 1 || a.get(k).getAsInt() > 5) throw invalid(k, "Give a rating from 1 to 5.");
            }
            a.addProperty("rating", a.get("business_rating").getAsInt());
            a.addProperty("business_id", businessId);
            a.addProperty("user_id", userId);
            a.addProperty("created_at", offsetNow(0));
            JsonObject rel = new JsonObject();
            rel.addProperty("clientship", "clientships:" + clientshipOf(userId, businessId).get("id").getAsString());
            store.put("reviews", null, a, rel);
            List<JsonObject> all = store.find("reviews", x -> businessId.equals(attr(x, "business_id")));
            double sum = 0;
            for (JsonObject x : all) sum += Double.parseDouble(attr(x, "rating"));
            b.getAsJsonObject("attributes").addProperty("rating_average", sum / all.size());
            b.getAsJsonObject("attributes").addProperty("rating_count", all.size());
            return null;
        }
        List<JsonObject> list = store.find("reviews", x -> businessId.equals(attr(x, "business_id")));
        JsonApiStore.sort(list, r.q("sort") == null ? "-created_at" : r.q("sort"));
        return store.document(list, r.q("include") == null ? "clientship.user" : r.q("include"), r.qi("page[number]", 1), r.qi("page[size]", 0));
    }

    /** The user's clientship at a business, made on first contact. */
    JsonObject clientshipOf(String userId, String businessId) {
        for (JsonObject c : store.all("clientships")) {
            if (userId.equals(attr(c, "user_id")) && businessId.equals(attr(c, "business_id"))) return c;
        }
        JsonObject user = store.get("users", userId);
        JsonObject a = new JsonObject();
        a.addProperty("user_id", userId);
        a.addProperty("business_id", businessId);
        a.addProperty("business_name", attr(business(businessId), "name"));
        a.addProperty("name", attr(user, "name"));
        a.addProperty("email", attr(user, "email"));
        a.addProperty("phone", attr(user, "phone_number"));
        a.addProperty("cpf", attr(user, "cpf"));
        a.addProperty("aasm_state", "enabled");
        JsonObject rel = new JsonObject();
        rel.addProperty("user", "users:" + userId);
        rel.addProperty("business", "businesses:" + businessId);
        return store.put("clientships", null, a, rel);
    }

    private JsonElement favorites(Req r) {
        String userId = requireSession(r);
        if (r.method.equals("POST")) {
            String favorable = str(attrs(r), "favorable_id");
            String businessId = business(favorable).get("id").getAsString();
            JsonObject fav = null;
            for (JsonObject f : store.all("favorites")) {
                if (userId.equals(attr(f, "user_id")) && businessId.equals(attr(f, "business_id"))) fav = f;
            }
            if (fav == null) {
                JsonObject a = new JsonObject();
                a.addProperty("favorable_type", "Business");
                a.addProperty("favorable_id", Integer.parseInt(businessId));
                a.addProperty("user_id", userId);
                a.addProperty("business_id", businessId);
                fav = store.put("favorites", null, a, null);
            }
            return favoriteDocument(fav);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : store.find("favorites", f -> userId.equals(attr(f, "user_id")))) {
            list.add(store.get("businesses", attr(f, "business_id")));
        }
        markFavorites(userId, list);
        withDistance(r.q("coords"), list);
        return store.document(list, "hours", r.qi("page[number]", 1), r.qi("page[size]", 0));
    }

    private JsonObject favoriteDocument(JsonObject fav) {
        String businessId = attr(fav, "business_id");
        fav.getAsJsonObject("attributes").addProperty("favorite_count",
                store.find("favorites", f -> businessId.equals(attr(f, "business_id"))).size());
        return store.single(fav, null);
    }

    private JsonElement unfavorite(Req r) {
        String userId = requireSession(r);
        JsonObject fav = store.get("favorites", r.seg[1]);
        if (fav == null) throw new HttpError(404, 404, "favorite not found");
        if (!userId.equals(attr(fav, "user_id"))) throw new HttpError(403, CODE_NOT_AUTHORIZED, "not authorized");
        store.remove("favorites", r.seg[1]);
        fav.getAsJsonObject("attributes").addProperty("favorite_count", -1);
        return favoriteDocument(fav);
    }

    // ---- appointments ----

    private JsonElement appointments(Req r) {
        String userId = requireSession(r);
        boolean professional = "professional".equals(r.ex.getRequestHeaders().getFirst("X-TalneZo-Role"));
        if (r.method.equals("GET") && r.seg.length == 2) {
            return store.single(refresh(ownAppointment(r.seg[1], userId, professional)), r.q("include"));
        }
        if (r.method.equals("GET")) {
            List<JsonObject> list = store.find("appointments", ap -> matchesAppointment(r, refresh(ap), professional, userId));
            JsonApiStore.sort(list, r.q("sort") == null ? "starts_at" : r.q("sort"));
            return store.document(list, r.q("include"), r.qi("page[number]", 1), r.qi("page[size]", 0));
        }
        if (r.method.equals("DELETE")) {
            ownAppointment(r.seg[1], userId, professional).getAsJsonObject("attributes").addProperty("aasm_state", "cancelled");
            return null;
        }
        return save(r, r.method.equals("PATCH") ? ownAppointment(r.seg[1], userId, professional) : null, userId, professional);
    }

    /** The attributes that follow from the time and the reviews: cancellable while ahead, reviewable once past and not reviewed. */
    private JsonObject refresh(JsonObject ap) {
        JsonObject a = ap.getAsJsonObject("attributes");
        String id = ap.get("id").getAsString();
        boolean live = !"cancelled".equals(attr(ap, "aasm_state")), ahead = attr(ap, "starts_at").compareTo(LocalDateTime.now().format(ISO)) > 0;
        a.addProperty("cancellable", live && ahead);
        a.addProperty("reviewable", live && !ahead && attr(ap, "user_id") != null
                && store.find("reviews", x -> id.equals(attr(x, "event_id"))).isEmpty());
        return ap;
    }

    static Boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsBoolean();
    }

    private JsonObject ownAppointment(String id, String userId, boolean professional) {
        JsonObject ap = store.get("appointments", id);
        if (ap == null) throw new HttpError(404, 404, "appointment not found");
        boolean mine = userId.equals(attr(ap, "user_id"))
                || (professional && employmentsOf(userId).contains(relId(ap, "employment")));
        if (!mine) throw new HttpError(403, CODE_NOT_AUTHORIZED, "not authorized");
        return ap;
    }

    List<String> employmentsOf(String userId) {
        JsonObject user = store.get("users", userId);
        return user == null ? new ArrayList<>() : relIds(user, "employments");
    }

    private boolean matchesAppointment(Req r, JsonObject ap, boolean professional, String userId) {
        for (Map.Entry<String, List<String>> e : r.query.entrySet()) {
            String k = e.getKey();
            if (!k.startsWith("filter[")) continue;
            String f = k.substring(7, k.length() - 1);
            for (String v : e.getValue()) {
                if (v.isEmpty()) continue;
                switch (f) {
                    case "scope":
                        if (v.equals("enabled") && "cancelled".equals(attr(ap, "aasm_state"))) return false;
                        if (v.equals("reviewable") && !"true".equals(attr(ap, "reviewable"))) return false;
                        break;
                    case "since":
                        if (attr(ap, "starts_at").compareTo(dateTime(v)) < 0) return false;
                        break;
                    case "until":
                        if (attr(ap, "starts_at").compareTo(dateTime(v)) > 0) return false;
                        break;
                    case "id":
                        if (!java.util.Arrays.asList(v.split(",")).contains(ap.get("id").getAsString())) return false;
                        break;
                    case "user_id":
                        if (!v.equals(attr(ap, "user_id"))) return false;
                        break;
                    case "employment_id":
                        if (!v.equals(relId(ap, "employment"))) return false;
                        break;
                    default:
                        break;
                }
            }
        }
        // a user sees his own appointments; a professional those of his employments
        return professional ? employmentsOf(userId).contains(relId(ap, "employment")) : userId.equals(attr(ap, "user_id"));
    }

    /** A date or date-time of a filter or body as an ISO local date-time (yyyy-MM-ddTHH:mm:ss), as the app parses starts_at. */
    static String dateTime(String v) {
        String s = v.replace(' ', 'T');
        if (s.length() == 10) return s + "T00:00:00";
        if (s.endsWith("Z")) s = s.substring(0, s.length() - 1);
        int plus = Math.max(s.indexOf('+', 10), s.indexOf('-', 19));
        return LocalDateTime.parse(plus > 0 ? s.substring(0, plus) : s).format(ISO);
    }

    /**
     * Books (ap == null) or changes an appointment: a client's for himself; a professional's for a clientship
     * (an existing one or a new client) or, with neither client nor service, a blocked time. Durations are seconds.
     */
    private JsonElement save(Req r, JsonObject ap, String userId, boolean professional) {
        JsonObject body = attrs(r), given = rels(r);
        JsonObject a = ap == null ? new JsonObject() : ap.getAsJsonObject("attributes").deepCopy();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) if (!e.getValue().isJsonNull()) a.add(e.getKey(), e.getValue());
        JsonObject rels = ap == null ? new JsonObject() : ap.getAsJsonObject("relationships").deepCopy();
        for (String name : new String[]{"employment", "service"}) {
            if (relIdOf(given, name) != null) rels.addProperty(name, name + "s:" + relIdOf(given, name));
        }
        String employmentId = relIdOf(rels, "employment");
        JsonObject employment = employmentId == null ? null : store.get("employments", employmentId);
        if (employment == null) throw invalid("employment", "Choose a professional.");
        if (professional && !employmentsOf(userId).contains(employmentId)) throw new HttpError(403, CODE_NOT_AUTHORIZED, "not authorized");
        String businessId = relId(employment, "business");
        rels.addProperty("business", "businesses:" + businessId);
        JsonObject service = store.get("services", relIdOf(rels, "service"));
        JsonObject c = professional && given.has("clientship") ? clientshipFrom(given, businessId) : null;
        if (c != null) {
            rels.addProperty("clientship", "clientships:" + c.get("id").getAsString());
            a.addProperty("client_name", attr(c, "name"));
            if (attr(c, "user_id") != null) a.addProperty("user_id", attr(c, "user_id"));
        } else if (!professional && ap == null) {
            rels.addProperty("clientship", "clientships:" + clientshipOf(userId, businessId).get("id").getAsString());
            a.addProperty("user_id", userId);
            a.addProperty("client_name", attr(store.get("users", userId), "name"));
        }
        a.addProperty("blocked", relIdOf(rels, "clientship") == null && service == null);
        // a blocked time has neither: its linkage is {"data": null}, as JSON:API gives an empty to-one
        for (String name : new String[]{"service", "clientship"}) if (!rels.has(name)) rels.add(name, com.google.gson.JsonNull.INSTANCE);
        if (str(a, "starts_at") == null) throw invalid("starts_at", "Choose a time.");
        a.addProperty("starts_at", dateTime(str(a, "starts_at")));
        if (!body.has("duration") && service != null && (ap == null || relIdOf(given, "service") != null)) {
            a.add("duration", service.getAsJsonObject("attributes").get("duration"));
        } else if (!a.has("duration") && str(a, "ends_at") != null) {
            a.addProperty("duration", java.time.Duration.between(LocalDateTime.parse(str(a, "starts_at")), LocalDateTime.parse(dateTime(str(a, "ends_at")))).getSeconds());
        } else if (!a.has("duration")) {
            a.addProperty("duration", 1800);
        }
        a.addProperty("ends_at", LocalDateTime.parse(str(a, "starts_at")).plusSeconds(a.get("duration").getAsLong()).format(ISO));
        if (service != null) {
            a.addProperty("service_name", attr(service, "name"));
            a.addProperty("price", Double.parseDouble(attr(service, "price")));
        }
        String id = ap == null ? store.newId() : ap.get("id").getAsString();
        if (!Boolean.TRUE.equals(bool(a, "skip_availability_check"))) checkFree(rels, a, id);
        a.remove("skip_availability_check");
        if (ap == null) {
            boolean payable = "true".equals(attr(business(businessId), "requires_payment")) && service != null;
            a.addProperty("aasm_state", payable ? "lease" : "scheduled");
            a.addProperty("uuid", UUID.randomUUID().toString());
            a.addProperty("paid", false);
            a.addProperty("payable", payable);
            a.addProperty("payable_service", payable);
            if (payable) a.addProperty("lease_expiration_time", offsetNow(15 * 60));
            rels.addProperty("event", "appointments:" + id);
        }
        return store.single(refresh(store.put("appointments", id, a, rels)), r.q("include"));
    }

    static String relIdOf(JsonObject rels, String name) {
        JsonElement rel = rels.get(name);
        if (rel == null || rel.isJsonNull()) return null;
        if (rel.isJsonPrimitive()) return rel.getAsString().substring(rel.getAsString().indexOf(':') + 1);
        JsonElement data = rel.getAsJsonObject().get("data");
        return data == null || !data.isJsonObject() || !data.getAsJsonObject().has("id") || data.getAsJsonObject().get("id").isJsonNull()
                ? null : data.getAsJsonObject().get("id").getAsString();
    }

    /** The clientship a professional books for: an existing one by id, a new client from its attributes, or none (null). */
    private JsonObject clientshipFrom(JsonObject rels, String businessId) {
        String id = relIdOf(rels, "clientship");
        if (id != null && store.get("clientships", id) != null) return store.get("clientships", id);
        JsonElement data = rels.getAsJsonObject("clientship").get("data");
        JsonObject a = data != null && data.isJsonObject() && data.getAsJsonObject().has("attributes")
                ? data.getAsJsonObject().getAsJsonObject("attributes").deepCopy() : new JsonObject();
        if (str(a, "name") == null || str(a, "name").isEmpty()) return null;
        if (str(a, "user_id") != null && str(a, "user_id").isEmpty()) a.remove("user_id");
        a.addProperty("business_id", businessId);
        a.addProperty("business_name", attr(business(businessId), "name"));
        a.addProperty("aasm_state", "enabled");
        JsonObject rel = new JsonObject();
        rel.addProperty("business", "businesses:" + businessId);
        if (str(a, "user_id") != null) rel.addProperty("user", "users:" + str(a, "user_id"));
        return store.put("clientships", null, a, rel);
    }

    /** 422 when the employment already has an appointment overlapping this one, or it lies outside the working hours. */
    private void checkFree(JsonObject rels, JsonObject a, String ignoreId) {
        String employmentId = relIdOf(rels, "employment");
        LocalDateTime start = LocalDateTime.parse(str(a, "starts_at"));
        LocalDateTime end = start.plusSeconds(a.get("duration").getAsLong());
        for (JsonObject other : store.all("appointments")) {
            if (other.get("id").getAsString().equals(ignoreId) || "cancelled".equals(attr(other, "aasm_state"))) continue;
            if (!employmentId.equals(relId(other, "employment"))) continue;
            LocalDateTime os = LocalDateTime.parse(attr(other, "starts_at"));
            LocalDateTime oe = os.plusSeconds(Long.parseLong(attr(other, "duration")));
            if (start.isBefore(oe) && os.isBefore(end)) throw invalid("starts_at", "Horário indisponível, escolha outro horário.");
        }
        if (!withinHours(store.get("employments", employmentId), start, end)) throw invalid("starts_at", "This time is outside the working hours.");
    }

    private boolean withinHours(JsonObject employment, LocalDateTime start, LocalDateTime end) {
        for (JsonObject shift : store.related(employment, "hours")) {
            if (Integer.parseInt(attr(shift, "wday")) != start.getDayOfWeek().getValue() % 7) continue;
            LocalTime from = LocalTime.parse(attr(shift, "start_time")), to = LocalTime.parse(attr(shift, "end_time"));
            if (!start.toLocalTime().isBefore(from) && !end.toLocalTime().isAfter(to) && start.toLocalDate().equals(end.toLocalDate())) return true;
        }
        return false;
    }

    /** Free start times (HH:mm) of an employment on a day for a service of the given duration in seconds, every 30 minutes. */
    List<String> freeSlots(JsonObject employment, LocalDate day, long duration) {
        List<String> slots = new ArrayList<>();
        for (JsonObject shift : store.related(employment, "hours")) {
            if (Integer.parseInt(attr(shift, "wday")) != day.getDayOfWeek().getValue() % 7) continue;
            LocalDateTime t = day.atTime(LocalTime.parse(attr(shift, "start_time")));
            LocalDateTime close = day.atTime(LocalTime.parse(attr(shift, "end_time")));
            for (; !t.plusSeconds(duration).isAfter(close); t = t.plusMinutes(30)) {
                if (t.isBefore(LocalDateTime.now())) continue;
                JsonObject probe = new JsonObject();
                probe.addProperty("starts_at", t.format(ISO));
                probe.addProperty("duration", duration);
                JsonObject rels = new JsonObject();
                rels.addProperty("employment", "employments:" + employment.get("id").getAsString());
                try {
                    checkFree(rels, probe, null);
                    slots.add(t.toLocalTime().toString());
                } catch (HttpError busy) {
                    // taken
                }
            }
        }
        return slots;
    }

    /** The professionals of a service (filter[service_id]), each with the service's price and its free days and times for two weeks. */
    private JsonElement availability(Req r) {
        JsonObject service = store.get("services", r.q("filter[service_id]"));
        if (service == null) throw new HttpError(404, 404, "service not found");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : store.find("employments", x -> relIds(x, "services").contains(service.get("id").getAsString()))) {
            JsonObject copy = e.deepCopy(), a = copy.getAsJsonObject("attributes");
            a.add("service", service.getAsJsonObject("attributes"));
            JsonArray days = new JsonArray();
            for (LocalDate day = LocalDate.now(); day.isBefore(LocalDate.now().plusDays(14)); day = day.plusDays(1)) {
                JsonArray times = new JsonArray();
                for (String t : freeSlots(e, day, Long.parseLong(attr(service, "duration")))) times.add(t);
                if (times.size() == 0) continue;
                JsonObject d = new JsonObject();
                d.addProperty("date", day.toString());
                d.add("times", times);
                days.add(d);
            }
            a.add("available_slots", days);
            list.add(copy);
        }
        return store.document(list, r.q("include"), r.qi("page[number]", 1), r.qi("page[size]", 0));
    }

    // ---- payments, addresses, professional side ----

    /**
     * POST payments, told apart by the body: details.billing_agreement_id links the payer's PayPal account; paypal_plus
     * without a payer_id starts a payment (answer: approval_url and transaction_id); paypal_plus with the payer_id the
     * checkout page gave executes it; paypal pays the items with the linked account.
     */
    private JsonElement payment(Req r) {
        String userId = requireSession(r);
        JsonObject a = attrs(r).deepCopy(), rels = rels(r).deepCopy();
        JsonObject details = a.has("details") && a.get("details").isJsonObject() ? a.getAsJsonObject("details") : new JsonObject();
        JsonObject user = store.get("users", userId);
        String method = String.valueOf(str(a, "payment_method"));
        JsonObject linked = new JsonObject();
        linked.add("relationships", rels);
        List<JsonObject> items = new ArrayList<>();
        for (String id : relIds(linked, "items")) items.add(ownAppointment(id, userId, false));
        JsonObject flags = user.getAsJsonObject("attributes").getAsJsonObject("bitmask_values");
        if (details.has("billing_agreement_id")) {
            if (!userId.equals(billingAgreements.get(str(details, "billing_agreement_id")))) throw invalid("payment_method", "The PayPal authorization is not valid.");
            flags.addProperty("has_paypal_account", true);
        } else if (method.equals("paypal_plus") && !details.has("payer_id")) {
            if (items.isEmpty()) throw invalid("items", "Nothing to pay.");
            String transaction = UUID.randomUUID().toString();
            details.addProperty("transaction_id", transaction);
            details.addProperty("approval_url", "https://" + host(r.ex) + "/paypal/checkout?transaction_id=" + transaction);
            a.add("details", details);
            a.addProperty("state", "created");
        } else if (method.equals("paypal_plus")) {
            JsonObject payment = null;
            for (JsonObject p : store.all("payments")) {
                if (String.valueOf(str(details, "transaction_id")).equals(String.valueOf(attr(p, "approved_transaction")))) payment = p;
            }
            if (payment == null || !String.valueOf(str(details, "payer_id")).equals(attr(payment, "approved_payer_id"))) {
                throw invalid("payment_method", "The payment was not approved on PayPal.");
            }
            payment.getAsJsonObject("attributes").addProperty("state", "approved");
            markPaid(items);
            return store.single(payment, null);
        } else if (method.equals("paypal")) {
            if (!flags.get("has_paypal_account").getAsBoolean()) throw invalid("payment_method", "No PayPal account is linked.");
            markPaid(items);
            a.addProperty("state", "approved");
        } else {
            throw invalid("payment_method", "Unknown payment method.");
        }
        a.addProperty("payer_id", userId);
        return store.single(store.put("payments", null, a, rels), null);
    }

    private static void markPaid(List<JsonObject> items) {
        for (JsonObject ap : items) {
            JsonObject a = ap.getAsJsonObject("attributes");
            a.addProperty("paid", true);
            a.addProperty("aasm_state", "scheduled");
            a.remove("lease_expiration_time");
        }
    }

    static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? "salonapp.example" : host;
    }

    /**
     * The payer's side of PayPal, which can't be had: /paypal/authorize (billing agreement) and the approval_url
     * (/paypal/checkout) answer as PayPal does when the payer cancels - a redirect to /paypal/cancel - unless
     * approvePayPal(userId) had that payer approve: then the agreement token comes back on /paypal/success?token=...,
     * and the checkout page logs "payerID=..." to the console, which PayPalWebViewPayActivity watches for.
     */
    private void paypal(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), base = "https://" + host(ex) + "/paypal/";
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String page = null, location = base + "cancel";
        if (path.equals("/paypal/authorize") && paypalPayers.contains(String.valueOf(q.get("user_id")))) {
            String agreement = "B-" + UUID.randomUUID().toString().replace("-", "").substring(0, 17).toUpperCase(Locale.ROOT);
            billingAgreements.put(agreement, q.get("user_id"));
            location = base + "success?token=" + agreement;
        } else if (path.equals("/paypal/checkout")) {
            for (JsonObject p : store.all("payments")) {
                JsonObject d = p.getAsJsonObject("attributes").getAsJsonObject("details");
                if (d == null || !String.valueOf(q.get("transaction_id")).equals(str(d, "transaction_id")) || !paypalPayers.contains(attr(p, "payer_id"))) continue;
                String payerId = "PAYER" + attr(p, "payer_id");
                p.getAsJsonObject("attributes").addProperty("approved_transaction", str(d, "transaction_id"));
                p.getAsJsonObject("attributes").addProperty("approved_payer_id", payerId);
                page = "<html><body><p>Payment approved.</p><script>console.log('payerID=" + payerId + "');</script></body></html>";
            }
        } else if (path.equals("/paypal/success") || path.equals("/paypal/cancel")) {
            page = "<html><body><p>PayPal: " + (path.endsWith("success") ? "account linked" : "cancelled") + ".</p></body></html>";
        }
        byte[] bytes = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        if (page == null) ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(page == null ? 302 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A picture the server's data names (https://salonapp.example/images/NAME.png): a small PNG of one colour, picked from its path. */
    private void picture(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        if (store.mentions(path + "\"")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 256f, 0.5f, 0.85f);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
            ImageIO.write(image, "png", png);
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(png.size() == 0 ? 404 : 200, png.size() == 0 ? -1 : png.size());
        try (OutputStream os = ex.getResponseBody()) {
            png.writeTo(os);
        }
    }

    /** The PayPal payer of this user approves from now on (billing agreement and checkout), as a test sets up. */
    public void approvePayPal(String userId) {
        paypalPayers.add(userId);
    }

    private JsonElement create(Req r, String type) {
        JsonObject a = attrs(r);
        store.put(type, null, a.deepCopy(), rels(r));
        return null;
    }

    private JsonElement addresses(Req r) {
        String userId = requireSession(r);
        if (r.method.equals("GET")) {
            String owner = r.q("filter[user_id]") == null ? userId : r.q("filter[user_id]");
            return store.document(store.find("addresses", x -> owner.equals(relId(x, "addressable"))), null, 1, 0);
        }
        if (r.method.equals("DELETE")) {
            mineAddress(r.seg[1], userId);
            store.remove("addresses", r.seg[1]);
            return null;
        }
        JsonObject a = attrs(r).deepCopy();
        if (r.method.equals("PATCH")) {
            JsonObject address = mineAddress(r.seg[1], userId);
            for (Map.Entry<String, JsonElement> e : a.entrySet()) address.getAsJsonObject("attributes").add(e.getKey(), e.getValue());
            return null;
        }
        JsonObject rel = new JsonObject();
        rel.addProperty("addressable", "users:" + userId);
        store.put("addresses", null, a, rel);
        return null;
    }

    private JsonObject mineAddress(String id, String userId) {
        JsonObject address = store.get("addresses", id);
        if (address == null) throw new HttpError(404, 404, "address not found");
        if (!userId.equals(relId(address, "addressable"))) throw new HttpError(403, CODE_NOT_AUTHORIZED, "not authorized");
        return address;
    }

    private JsonElement clientships(Req r) {
        requireSession(r);
        String business = r.q("filter[business_id]"), text = r.q("filter[autocomplete]");
        List<JsonObject> list = store.find("clientships", c -> (business == null || business.equals(attr(c, "business_id")))
                && !String.valueOf(attr(c, "name")).isEmpty()
                && (text == null || String.valueOf(attr(c, "name")).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))));
        JsonApiStore.sort(list, r.q("sort") == null ? "name" : r.q("sort"));
        return store.document(list, null, r.qi("page[number]", 1), r.qi("page[size]", 0));
    }

    private JsonElement employment(Req r) {
        requireSession(r);
        JsonObject e = store.get("employments", r.seg[1]);
        if (e == null) throw new HttpError(404, 404, "employment not found");
        return store.single(e, r.q("include"));
    }

    /** GET of any other collection or member: filter[attr]=value, sort, paging, include. */
    private JsonElement generic(Req r) {
        String type = r.seg[0].replace('-', '_');
        if (r.seg.length == 2) {
            JsonObject one = store.get(type, r.seg[1]);
            if (one == null) throw new HttpError(404, 404, type + " not found");
            return store.single(one, r.q("include"));
        }
        List<JsonObject> list = store.find(type, x -> {
            for (Map.Entry<String, List<String>> e : r.query.entrySet()) {
                String k = e.getKey();
                if (!k.startsWith("filter[")) continue;
                String f = k.substring(7, k.length() - 1), v = e.getValue().get(0);
                if (f.equals("id") && !java.util.Arrays.asList(v.split(",")).contains(x.get("id").getAsString())) return false;
                // a scope (featured, enabled, ...) that a resource doesn't carry doesn't narrow the list
                if (!f.equals("id") && !(f.equals("scope") && attr(x, f) == null) && !v.equals(attr(x, f))) return false;
            }
            return true;
        });
        if (type.equals("businesses")) markFavorites(r.q("user_id"), list);
        JsonApiStore.sort(list, r.q("sort"));
        return store.document(list, r.q("include"), r.qi("page[number]", 1), r.qi("page[size]", 0));
    }
}
