/*
 * Stand-in for the app's fleet server, for runs and tests on this machine only (127.0.0.1).
 * It serves the endpoints declared by the app's Retrofit interfaces (core/api: SignInApi, UserApi,
 * BadgeApi, TrackingApi, PhoneApi) under /api/, from an in-memory state seeded by seed.json (next
 * to this class, loaded from the class path). Everything the app sends is recorded for tests.
 *
 * start() binds a free port and sets the system property dop.api.url to "http://127.0.0.1:PORT/api/";
 * main(port) runs it by hand and prints the URL and every SMS code it "sends".
 */
package get.dop.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public final class ApiStub {

    public static final String URL_PROPERTY = "dop.api.url";
    public static final String KEY_HEADER = "DOP-API-KEY";
    public static final int CODE_LENGTH = 4; // CodeInputView takes 4 digits
    private static final String BASE = "/api/";

    /** One request as it reached the stub. */
    public record Call(String method, String path, String apiKey, int status) {}

    /** A user, created when a licensed number is activated. Tests may change the public fields. */
    public static final class User {
        public final int id;
        public final String phoneNumber;
        public String name, email, androidId, apiKey, fcmToken;
        public int distractions;
        public boolean debug, suspended, mdm;
        public JsonObject policy;

        User(int id, String phoneNumber) { this.id = id; this.phoneNumber = phoneNumber; }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", name == null ? "" : name);
            o.addProperty("email", email == null ? "" : email);
            o.addProperty("phone_number", phoneNumber);
            o.addProperty("distractions", distractions);
            o.addProperty("is_debug", debug);
            o.addProperty("suspended", suspended);
            o.addProperty("is_mdm", mdm);
            return o;
        }
    }

    @SuppressWarnings("serial")
    private static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    /** A parsed request; param() looks in the query, then the form, then the JSON body's top level. */
    private static final class Req {
        final Map<String, String> query, form;
        final JsonObject json;
        User user;

        Req(Map<String, String> query, Map<String, String> form, JsonObject json) {
            this.query = query; this.form = form; this.json = json;
        }

        String opt(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            JsonElement e = json == null ? null : json.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String param(String name) {
            String v = opt(name);
            if (v == null) throw new Fail(400, "missing " + name);
            return v;
        }

        long number(String name) {
            try { return Long.parseLong(param(name).trim()); }
            catch (NumberFormatException e) { throw new Fail(400, "not a number: " + name); }
        }

        /** What the app sent: the JSON body, or the query and form fields. */
        JsonObject record() {
            if (json != null) return json.deepCopy();
            JsonObject o = new JsonObject();
            query.forEach(o::addProperty);
            form.forEach(o::addProperty);
            return o;
        }
    }

    private interface Handler { JsonElement handle(Req r); }

    /** open: callable without an API key; idField: the parameter that must name the key's user. */
    private record Endpoint(boolean open, String idField, Handler handler) {}

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final JsonObject seed;
    private final Map<String, JsonObject> licences = new LinkedHashMap<>();   // E.164 number -> licence
    private final Map<String, JsonObject> badges = new LinkedHashMap<>();     // MAC (upper case) -> badge
    private final Map<String, String> badgeOwner = new HashMap<>();           // MAC -> licence number
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, String[]> pending = new HashMap<>();            // android_id -> {number, code}
    private final Map<String, String> codes = new LinkedHashMap<>();          // number -> last code sent
    private final Map<String, String> appVersions = new HashMap<>();          // platform -> latest version
    private final List<Call> calls = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>(), ratings = new ArrayList<>(),
            health = new ArrayList<>(), phoneInformation = new ArrayList<>(), doppyInfo = new ArrayList<>(),
            tokens = new ArrayList<>(), messages = new ArrayList<>(), emails = new ArrayList<>(),
            drivingStats = new ArrayList<>(), activities = new ArrayList<>();
    private int nextUserId;
    private HttpServer server;
    private volatile boolean verbose;

    /** A stub seeded from seed.json on the class path. */
    public ApiStub() { this(readSeed()); }

    public ApiStub(String seedJson) {
        seed = new JsonParser().parse(seedJson).getAsJsonObject();
        nextUserId = seed.has("first_user_id") ? seed.get("first_user_id").getAsInt() : 1;
        for (JsonElement e : seed.getAsJsonArray("badges")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            badges.put(b.get("serial").getAsString().toUpperCase(), b);
        }
        for (JsonElement e : seed.getAsJsonArray("licences")) {
            JsonObject l = e.getAsJsonObject();
            String number = e164(l.get("phone_number").getAsString());
            licences.put(number, l);
            if (l.has("badges")) for (JsonElement name : l.getAsJsonArray("badges")) {
                JsonObject b = badgeNamed(name.getAsString());
                if (b != null) badgeOwner.put(mac(b), number);
            }
        }
        seed.getAsJsonObject("app_version").entrySet().forEach(v -> appVersions.put(v.getKey(), v.getValue().getAsString()));
        routes();
    }

    private static String readSeed() {
        try (InputStream in = ApiStub.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("get/dop/server/seed.json is not on the class path");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // SignInApi: before any API key exists
        open("GET", "v2/phone/licensed/", r -> { licensed(r.opt("phone_number")); return new JsonObject(); });
        open("POST", "v2/phone/activate/", r -> {
            String number = licensed(r.opt("phone_number"));
            String code = String.format("%0" + CODE_LENGTH + "d", random.nextInt((int) Math.pow(10, CODE_LENGTH)));
            pending.put(Objects.toString(r.opt("android_id"), ""), new String[]{number, code});
            codes.put(number, code);
            // No SMS is sent. The code goes only to stdout and into codes, where codeFor gives it
            // back, so a test or a person at the console must type it into the app.
            System.out.println("SMS code for " + number + ": " + code);
            // The app skips its code step when "id" is returned and its e-mail step when "email" is.
            JsonObject o = new JsonObject();
            User u = userByPhone(number);
            String mail = u != null ? u.email : text(licences.get(number), "email");
            if (mail != null && !mail.isEmpty()) o.addProperty("email", mail);
            return o;
        });
        open("POST", "v2/phone/code/", r -> {
            String androidId = Objects.toString(r.opt("android_id"), "");
            String[] p = pending.get(androidId);
            if (p == null) throw new Fail(400, "no activation pending for this device");
            if (!p[1].equals(r.param("code").trim())) throw new Fail(400, "invalid code");
            pending.remove(androidId);
            User u = userByPhone(p[0]);
            if (u == null) u = createUser(p[0]);
            u.apiKey = UUID.randomUUID().toString().replace("-", ""); // the previous key stops working
            u.androidId = androidId;
            JsonObject o = new JsonObject();
            o.addProperty("api_key", u.apiKey);
            o.addProperty("id", u.id);
            return o;
        });
        open("POST", "v2/user/email/", r -> {
            User u = user((int) r.number("id"));
            if (u == null) throw new Fail(404, "unknown user");
            if (!Objects.equals(u.androidId, r.opt("android_id"))) throw new Fail(403, "device not activated for this user");
            u.email = checkedMail(r.param("email"));
            emails.add(r.record());
            return new JsonObject();
        });
        open("GET", "v2/app/data/", r -> seed.getAsJsonObject("app_data").deepCopy());

        // UserApi
        keyed("GET", "v2/user/info/", "id", r -> r.user.toJson());
        keyed("GET", "v2/badge/list/", "id", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject b : badgesOf(r.user)) {
                JsonObject o = b.deepCopy();
                o.addProperty("firmware", b.get("firmware").getAsString()); // BadgeResponse: Strings
                o.addProperty("battery", b.get("battery").getAsString());
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("badges", list);
            return o;
        });
        keyed("GET", "v2/phone/policy/", "id", r -> r.user.policy);
        keyed("POST", "phone/gcm/", "id", r -> { r.user.fcmToken = r.param("gcm_id"); tokens.add(r.record()); return new JsonObject(); });

        // PhoneApi
        keyed("GET", "v2/app/version/", "id", r -> {
            String latest = appVersions.getOrDefault(r.param("platform"), r.param("version"));
            JsonObject o = new JsonObject();
            o.addProperty("latest_version", latest);
            o.addProperty("should_update", compareVersions(r.param("version"), latest) < 0);
            return o;
        });
        keyed("POST", "phone/information/", "id", r -> {
            String mail = r.opt("email"); // the app sends the user's e-mail here too: an edit is applied
            if (mail != null && !mail.trim().isEmpty()) r.user.email = checkedMail(mail);
            phoneInformation.add(r.record());
            return new JsonObject();
        });
        keyed("POST", "phone/message/", "phone_id", r -> { r.param("phone_numbers"); r.param("message"); messages.add(r.record()); return new JsonObject(); });

        // TrackingApi
        keyed("POST", "phone/logs", "phone_id", r -> {
            if (r.json == null || !r.json.has("events") || !r.json.get("events").isJsonArray()) throw new Fail(400, "missing events");
            for (JsonElement e : r.json.getAsJsonArray("events")) {
                JsonObject ev = e.getAsJsonObject().deepCopy();
                ev.addProperty("phone_id", r.user.id);
                events.add(ev);
            }
            return new JsonObject();
        });
        keyed("PUT", "dongle/activity/", "phone", r -> { r.param("activity"); activities.add(r.record()); return new JsonObject(); });
        keyed("POST", "dongle/shakedata/", "phone_id", r -> { drivingStats.add(r.record()); return new JsonObject(); });
        keyed("POST", "phone/rating/", "phone_id", r -> { ratings.add(r.record()); return new JsonObject(); });
        keyed("POST", "phone/health/", "phone_id", r -> { r.param("health"); health.add(r.record()); return new JsonObject(); });

        // BadgeApi
        keyed("GET", "dongle/association_authorization/", "phone_id", this::associate);
        keyed("POST", "dongle/association_information/", "phone_id", r -> {
            JsonObject b = badges.get(r.param("dongle_mac").trim().toUpperCase());
            if (b == null) throw new Fail(404, "unknown badge");
            String owner = badgeOwner.get(mac(b));
            if (owner != null && !owner.equals(r.user.phoneNumber)) throw new Fail(409, "badge associated with another account");
            return new JsonObject();
        });
        keyed("GET", "version/app/", "phone_id", r -> seed.getAsJsonObject("badge_firmware").deepCopy());
        keyed("POST", "dongle/doppyinfo/", "phone_id", r -> {
            long id = r.number("dongle_id");
            JsonObject b = badges.values().stream().filter(x -> x.get("id").getAsLong() == id).findFirst().orElse(null);
            if (b == null) throw new Fail(404, "unknown badge");
            if (!r.user.phoneNumber.equals(badgeOwner.get(mac(b)))) throw new Fail(403, "badge not associated with this account");
            JsonObject info = r.json.getAsJsonObject("info");
            if (info == null) throw new Fail(400, "missing info");
            for (String k : new String[]{"battery", "firmware"}) if (info.has(k) && !info.get(k).isJsonNull()) b.add(k, info.get(k));
            doppyInfo.add(r.record());
            return new JsonObject();
        });
    }

    /** Association by badge name (manual) or MAC (automatic): errors travel in error/error_code with HTTP 200. */
    private JsonElement associate(Req r) {
        String name = r.opt("dongle_name"), mac = r.opt("dongle_mac");
        boolean byName = name != null && !name.isBlank(), byMac = mac != null && !mac.isBlank();
        if (!byName && !byMac) throw new Fail(400, "missing dongle_name or dongle_mac");
        JsonObject b = byName ? badgeNamed(name) : badges.get(mac.trim().toUpperCase());
        if (b != null && byName && byMac && !mac(b).equalsIgnoreCase(mac.trim())) b = null;
        JsonObject o = new JsonObject();
        String owner = b == null ? null : badgeOwner.get(mac(b));
        if (b == null) {
            o.addProperty("error", "unknown badge");
            o.addProperty("error_code", 1);
        } else if (owner != null && !owner.equals(r.user.phoneNumber)) {
            o.addProperty("error", "badge already associated with another account");
            o.addProperty("error_code", 2);
        } else {
            badgeOwner.put(mac(b), r.user.phoneNumber);
            JsonObject d = new JsonObject();
            d.add("id", b.get("id"));
            d.add("visual_id", b.get("visual_id"));
            d.add("serial", b.get("serial"));
            d.add("model", b.get("model"));
            d.addProperty("firmwareVersion", b.get("firmware").getAsInt());
            o.addProperty("error", "");
            o.addProperty("error_code", 0);
            o.add("dongle", d);
        }
        return o;
    }

    private void open(String method, String path, Handler h) { endpoints.put(method + " " + path, new Endpoint(true, null, h)); }

    private void keyed(String method, String path, String idField, Handler h) { endpoints.put(method + " " + path, new Endpoint(false, idField, h)); }

    // ---------------------------------------------------------------- state helpers

    private String licensed(String rawNumber) {
        if (rawNumber == null || rawNumber.isBlank()) throw new Fail(400, "missing phone_number");
        String number = e164(rawNumber);
        if (number == null || !licences.containsKey(number)) throw new Fail(403, "number not licensed");
        return number;
    }

    private User createUser(String number) {
        JsonObject l = licences.get(number);
        User u = new User(nextUserId++, number);
        u.name = text(l, "name");
        u.email = text(l, "email");
        u.suspended = l.has("suspended") && l.get("suspended").getAsBoolean();
        u.debug = l.has("is_debug") && l.get("is_debug").getAsBoolean();
        u.mdm = l.has("is_mdm") && l.get("is_mdm").getAsBoolean();
        u.policy = seed.getAsJsonObject("policy").deepCopy();
        users.put(u.id, u);
        return u;
    }

    private List<JsonObject> badgesOf(User u) {
        List<JsonObject> list = new ArrayList<>();
        badges.forEach((mac, b) -> { if (u.phoneNumber.equals(badgeOwner.get(mac))) list.add(b); });
        return list;
    }

    private JsonObject badgeNamed(String name) {
        return badges.values().stream().filter(b -> b.get("visual_id").getAsString().equalsIgnoreCase(name.trim())).findFirst().orElse(null);
    }

    private static String mac(JsonObject badge) { return badge.get("serial").getAsString().toUpperCase(); }

    private static String text(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static String checkedMail(String raw) {
        String mail = raw.trim();
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "invalid e-mail");
        return mail;
    }

    /** E.164 form; a '+' sent unencoded in a query arrives as a space, hence the leniency. */
    static String e164(String raw) {
        String s = raw.trim().replaceAll("[\\s().-]", "");
        if (s.startsWith("00")) s = "+" + s.substring(2);
        if (!s.startsWith("+")) s = "+" + s;
        return s.matches("\\+[0-9]{6,15}") ? s : null;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int part(String[] p, int i) {
        try { return i < p.length ? Integer.parseInt(p[i].replaceAll("\\D.*", "")) : 0; }
        catch (NumberFormatException e) { return 0; }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        String key = ex.getRequestHeaders().getFirst(KEY_HEADER);
        int status = 200;
        JsonElement body;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            synchronized (lock) { body = dispatch(ex, method, path, key, new String(raw, StandardCharsets.UTF_8)); }
        } catch (Fail f) {
            status = f.status;
            body = detail(f.getMessage());
        } catch (RuntimeException e) { // malformed JSON or a field of the wrong type
            status = 400;
            body = detail(e.toString());
        }
        synchronized (lock) { calls.add(new Call(method, path, key, status)); }
        if (verbose) System.out.println(method + " " + ex.getRequestURI() + " -> " + status);
        byte[] out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private JsonElement dispatch(HttpExchange ex, String method, String path, String key, String text) {
        String rel = path.startsWith(BASE) ? path.substring(BASE.length()) : null;
        Endpoint ep = rel == null ? null : endpoints.get(method + " " + rel);
        if (ep == null) {
            boolean other = rel != null && endpoints.keySet().stream().anyMatch(k -> k.endsWith(" " + rel));
            throw new Fail(other ? 405 : 404, other ? "method not allowed" : "not found");
        }
        String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        boolean form = type.contains("x-www-form-urlencoded");
        JsonObject json = !form && !text.isBlank() ? new JsonParser().parse(text).getAsJsonObject() : null;
        Req r = new Req(decode(ex.getRequestURI().getRawQuery()), form ? decode(text) : Map.of(), json);
        if (!ep.open()) {
            r.user = key == null ? null : users.values().stream().filter(u -> key.equals(u.apiKey)).findFirst().orElse(null);
            if (r.user == null) throw new Fail(401, key == null ? "missing " + KEY_HEADER : "unknown API key");
            if (r.number(ep.idField()) != r.user.id) throw new Fail(403, ep.idField() + " is not the API key's user");
        }
        JsonElement reply = ep.handler().handle(r);
        return reply == null ? new JsonObject() : reply;
    }

    private static Map<String, String> decode(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static JsonObject detail(String message) {
        JsonObject o = new JsonObject();
        o.add("detail", new JsonPrimitive(message));
        return o;
    }

    // ---------------------------------------------------------------- lifecycle

    /** Binds a free port on 127.0.0.1, sets dop.api.url and returns that URL. */
    public String start() throws IOException { return start(0); }

    public synchronized String start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", this::handle);
            server.start();
        }
        String url = url();
        System.setProperty(URL_PROPERTY, url);
        return url;
    }

    public synchronized void stop() {
        if (server == null) return;
        if (url().equals(System.getProperty(URL_PROPERTY))) System.clearProperty(URL_PROPERTY);
        server.stop(0);
        server = null;
    }

    public synchronized String url() {
        if (server == null) throw new IllegalStateException("not started");
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    /** Prints every request and its status to stdout (main turns it on). */
    public void setVerbose(boolean verbose) { this.verbose = verbose; }

    public static void main(String[] args) throws IOException {
        ApiStub stub = new ApiStub();
        stub.setVerbose(true);
        System.out.println("API stub at " + stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    // ---------------------------------------------------------------- test access (copies unless said)

    /** The last SMS code sent to a number (any common spelling of it), or null. */
    public String codeFor(String phoneNumber) { synchronized (lock) { return codes.get(e164(phoneNumber)); } }
    public User user(int id) { synchronized (lock) { return users.get(id); } }
    public User userByPhone(String phoneNumber) {
        synchronized (lock) { return users.values().stream().filter(u -> u.phoneNumber.equals(e164(phoneNumber))).findFirst().orElse(null); }
    }

    public List<User> users() { synchronized (lock) { return new ArrayList<>(users.values()); } }
    public String apiKeyOf(int userId) { synchronized (lock) { User u = users.get(userId); return u == null ? null : u.apiKey; } }
    /** Names (visual_id) of the badges associated with a user, in seed order. */
    public List<String> badgeNamesOf(int userId) {
        synchronized (lock) {
            User u = users.get(userId);
            List<String> names = new ArrayList<>();
            if (u != null) badgesOf(u).forEach(b -> names.add(b.get("visual_id").getAsString()));
            return names;
        }
    }

    /** The badge with that name as the server holds it (battery/firmware follow doppyinfo reports). */
    public JsonObject badge(String name) { synchronized (lock) { JsonObject b = badgeNamed(name); return b == null ? null : b.deepCopy(); } }
    /** The user's policy, live: a test may change it before the app fetches it. */
    public JsonObject policyOf(int userId) { synchronized (lock) { User u = users.get(userId); return u == null ? null : u.policy; } }
    /** Licenses a number at run time (email may be null). */
    public void addLicence(String phoneNumber, String name, String email) {
        JsonObject l = new JsonObject();
        l.addProperty("phone_number", e164(phoneNumber));
        l.addProperty("name", name);
        if (email != null) l.addProperty("email", email);
        synchronized (lock) { licences.put(e164(phoneNumber), l); }
    }

    public void setLatestAppVersion(String platform, String version) { synchronized (lock) { appVersions.put(platform, version); } }
    public List<Call> calls() { synchronized (lock) { return new ArrayList<>(calls); } }
    /** One entry per event, with the batch's phone_id added. */
    public List<JsonObject> events() { return copy(events); }
    public List<JsonObject> ratings() { return copy(ratings); }
    public List<JsonObject> healthReports() { return copy(health); }
    public List<JsonObject> phoneInformation() { return copy(phoneInformation); }
    public List<JsonObject> doppyInfo() { return copy(doppyInfo); }
    public List<JsonObject> tokens() { return copy(tokens); }
    public List<JsonObject> messages() { return copy(messages); }
    public List<JsonObject> emails() { return copy(emails); }
    public List<JsonObject> drivingStats() { return copy(drivingStats); }
    public List<JsonObject> activities() { return copy(activities); }

    private List<JsonObject> copy(List<JsonObject> list) { synchronized (lock) { return new ArrayList<>(list); } }
}
