// Stand-in for the app's cloud backend: the bandpassEndpoint v2 REST API that
// bandpass/endpoint/BandpassClient calls, and the file paths the app's okhttp calls post to
// (/Serve2, /ServeBatch2, /Upload, /UploadCoverPhoto, /LeaveFeedbackEmailBounce), and Cloud Vision's
// safe search (/v1/images:annotate, which rates the image sent; safeSearch says how). The real server
// cannot be had here. State lives in memory and every answer is read from what was sent before.
// Run on its own (port 0 or none = any free port; it prints its root URL):
//   mvn -B -ntp -q compile exec:java -Dexec.mainClass=backend.BandpassStandIn -Dexec.arguments=8080
// Point the app at it with the system property backend.url=http://127.0.0.1:8080 (ApplicationClass).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BandpassStandIn {

    /** Path under which BandpassClient's service path lives; the root URL is everything before it. */
    public static final String API = "/_ah/api/bandpassEndpoint/v2/";

    /** One request: query values by name (repeated names give several), and the JSON body. */
    private interface Handler {
        JsonElement handle(Map<String, List<String>> q, JsonObject body) throws Failure;
    }

    /** An answer other than 200: the status and message the client sees. */
    private static class Failure extends Exception {
        final int code;
        Failure(int code, String message) { super(message); this.code = code; }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(4000000001L);

    // Everything the server keeps. Users by lower-cased e-mail; the rest by id.
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, JsonObject> groups = new LinkedHashMap<>();
    private final Map<Long, JsonObject> loops = new LinkedHashMap<>();
    private final Map<Long, JsonObject> songs = new LinkedHashMap<>();
    private final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    private final Map<Long, JsonObject> chats = new LinkedHashMap<>();
    private final Map<Long, JsonArray> projectChats = new HashMap<>(); // a project's group chat, by project id
    private final Map<Long, JsonObject> userData = new LinkedHashMap<>(); // samples, presets, templates
    private final Map<Long, LinkedHashSet<String>> follows = new HashMap<>(); // following/followers lists by data id
    private final Map<String, JsonObject> samples = new LinkedHashMap<>();
    private final Map<String, byte[]> blobs = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();

    private HttpServer server;

    public static void main(String[] args) throws IOException {
        BandpassStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Bandpass stand-in listening at " + s.rootUrl());
    }

    /** Binds 127.0.0.1 on the port (0 = any free port) and starts serving. */
    public static BandpassStandIn start(int port) throws IOException {
        BandpassStandIn s = new BandpassStandIn();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::exchange);
        s.server.start();
        return s;
    }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    /** The base address of this server, e.g. http://127.0.0.1:8080 */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    /** The feedback forms received at /LeaveFeedbackEmailBounce, for the tests. */
    public List<Map<String, String>> feedback() { return feedback; }

    /** The root URL to give BandpassClient.ClientBuilder.setRootUrl. */
    public String rootUrl() { return baseUrl() + "/_ah/api/"; }

    private BandpassStandIn() {
        userRoutes();
        groupRoutes();
        loopAndSongRoutes();
        socialRoutes();
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            // BandpassClient gzips request bodies.
            boolean gzip = "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"));
            byte[] in = readAll(gzip ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody());
            if (path.startsWith(API)) {
                api(ex, path.substring(API.length()), in);
            } else {
                files(ex, path, in);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String rest, byte[] in) throws IOException {
        String key = ex.getRequestMethod() + " " + rest;
        Handler h = routes.get(key);
        String pathValue = null;
        if (h == null && rest.startsWith("userandalldata/")) {
            h = routes.get(ex.getRequestMethod() + " userandalldata/{userEmail}");
            pathValue = URLDecoder.decode(rest.substring("userandalldata/".length()), "UTF-8");
        }
        if (h == null) {
            error(ex, 404, "No such request: " + key);
            return;
        }
        Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
        if (pathValue != null) q.put("userEmail", list(pathValue));
        JsonObject body = in.length == 0 ? null : JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonElement answer;
        try {
            synchronized (this) {
                answer = h.handle(q, body);
            }
        } catch (Failure f) {
            error(ex, f.code, f.getMessage());
            return;
        }
        if (answer == null || answer.isJsonNull()) {
            ex.sendResponseHeaders(204, -1);
        } else {
            send(ex, 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void error(HttpExchange ex, int code, String message) throws IOException {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonObject wrap = new JsonObject();
        wrap.add("error", e);
        send(ex, code, "application/json; charset=UTF-8", gson.toJson(wrap).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, List<String>> query(String raw) throws IOException {
        Map<String, List<String>> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    // ---------------------------------------------------------------- files (okhttp paths)

    private void files(HttpExchange ex, String path, byte[] in) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? first(query(new String(in, StandardCharsets.UTF_8))) : new HashMap<>();
        synchronized (this) {
            switch (path) {
                case "/Serve2": {
                    byte[] blob = blobs.get(form.get("blob-key"));
                    if (blob == null) send(ex, 404, "text/plain", "no such blob".getBytes(StandardCharsets.UTF_8));
                    else send(ex, 200, "application/octet-stream", blob);
                    return;
                }
                case "/ServeBatch2": {
                    // Both lists come as Arrays.toString text: "[a, b]". Each blob goes into the zip
                    // under the sample id at the same position.
                    List<String> keys = bracketList(form.get("blob-keys"));
                    List<String> names = bracketList(form.get("samp-ids"));
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (ZipOutputStream zip = new ZipOutputStream(out)) {
                        for (int i = 0; i < keys.size() && i < names.size(); i++) {
                            byte[] blob = blobs.get(keys.get(i));
                            if (blob == null) continue;
                            zip.putNextEntry(new ZipEntry(names.get(i)));
                            zip.write(blob);
                            zip.closeEntry();
                        }
                    }
                    send(ex, 200, "application/zip", out.toByteArray());
                    return;
                }
                case "/Upload":
                case "/UploadCoverPhoto": {
                    // First step: answer the address the file is to be posted to.
                    String host = ex.getRequestHeaders().getFirst("Host");
                    String url = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/UploadBlob";
                    send(ex, 200, "text/plain", url.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                case "/UploadBlob": {
                    byte[] file = multipartFile(type, in, "file");
                    if (file == null) {
                        send(ex, 400, "text/plain", "no file part".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    String key = "blob" + ids.getAndIncrement();
                    blobs.put(key, file);
                    addUserSample(type, in, key, file.length);
                    JsonObject o = new JsonObject();
                    o.addProperty("blobKey", key);
                    send(ex, 200, "application/json", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                case "/v1/images:annotate": {
                    // Cloud Vision's safe search, which SafeSearchTask asks: each image sent is rated.
                    if (str(query(ex.getRequestURI().getRawQuery()), "key") == null) {
                        send(ex, 403, "text/plain", "no API key".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    JsonArray responses = new JsonArray();
                    // Only image.content is read. Cloud Vision also accepts image.source with a
                    // URI, which this stub does not handle.
                    for (JsonElement r : arr(JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject(), "requests")) {
                        String content = s(r.getAsJsonObject().getAsJsonObject("image"), "content");
                        java.awt.image.BufferedImage image = content == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(
                                java.util.Base64.getDecoder().decode(content.replace('-', '+').replace('_', '/'))));
                        // Here one unreadable image fails the whole batch with 400. Cloud Vision
                        // instead answers 200 and puts the error in that image's own entry of
                        // responses.
                        if (image == null) {
                            send(ex, 400, "text/plain", "bad image data".getBytes(StandardCharsets.UTF_8));
                            return;
                        }
                        JsonObject one = new JsonObject();
                        one.add("safeSearchAnnotation", safeSearch(image));
                        responses.add(one);
                    }
                    JsonObject o = new JsonObject();
                    o.add("responses", responses);
                    send(ex, 200, "application/json; charset=UTF-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                case "/LeaveFeedbackEmailBounce":
                    feedback.add(form);
                    send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
                    return;
                default:
                    send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Rates a picture as safe search does, by the share of its pixels that are skin-coloured (adult,
     * racy) or blood-red (violence, medical): under 10% very unlikely, under 25% unlikely, under 40%
     * possible, under 60% likely, else very likely. Spoof is not rated (unknown).
     */
    private static JsonObject safeSearch(java.awt.image.BufferedImage image) {
        int skin = 0, blood = 0, all = image.getWidth() * image.getHeight();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y), r = p >> 16 & 255, g = p >> 8 & 255, b = p & 255;
                // Cloud Vision rates images with a trained model. Here, only these fixed colour
                // thresholds on each pixel decide the likelihoods.
                if (r > 95 && g > 40 && b > 20 && r - Math.min(g, b) > 15 && r - g > 15 && r > b) skin++;
                else if (r > 120 && g < 50 && b < 50) blood++;
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("adult", likelihood(skin, all));
        a.addProperty("racy", likelihood(skin, all));
        a.addProperty("violence", likelihood(blood, all));
        a.addProperty("medical", likelihood(blood, all));
        // Cloud Vision gives spoof a likelihood just like the other four categories, but this stub
        // always answers UNKNOWN.
        a.addProperty("spoof", "UNKNOWN");
        return a;
    }

    private static String likelihood(int part, int all) {
        double share = (double) part / Math.max(1, all);
        return share < 0.1 ? "VERY_UNLIKELY" : share < 0.25 ? "UNLIKELY" : share < 0.4 ? "POSSIBLE" : share < 0.6 ? "LIKELY" : "VERY_LIKELY";
    }

    /** Stores a blob, as an upload would; returns its key. */
    public synchronized String putBlob(byte[] data) {
        String key = "blob" + ids.getAndIncrement();
        blobs.put(key, data);
        return key;
    }

    private static Map<String, String> first(Map<String, List<String>> q) {
        Map<String, String> m = new HashMap<>();
        q.forEach((k, v) -> m.put(k, v.get(0)));
        return m;
    }

    private static List<String> bracketList(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        s = s.trim();
        if (s.startsWith("[")) s = s.substring(1);
        if (s.endsWith("]")) s = s.substring(0, s.length() - 1);
        for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    /**
     * A recording uploaded with its user's name joins that user's samples (My Samples): its blob
     * key, its file name as the sample's name, and the sample id the name ends with
     * ("rec_<user>_<sample id>").
     */
    private void addUserSample(String type, byte[] in, String key, int size) {
        byte[] name = multipartFile(type, in, "theUsername");
        if (name == null) name = multipartFile(type, in, "theUserName");
        JsonObject u = name == null ? null : userByName(new String(name, StandardCharsets.UTF_8));
        if (u == null) return;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(in, StandardCharsets.ISO_8859_1));
        String fileName = m.find() ? m.group(1) : key;
        JsonObject sample = new JsonObject();
        sample.addProperty("blobKey", key);
        sample.addProperty("sampleName", fileName);
        if (fileName.matches(".*_\\d+")) sample.addProperty("sampleId", fileName.substring(fileName.lastIndexOf('_') + 1));
        sample.addProperty("sampleSize", String.valueOf(size));
        sample.addProperty("dateCreated", String.valueOf(System.currentTimeMillis()));
        arr(userData(id(u, "userSamplesId"), "userSamples"), "userSamples").add(sample);
    }

    /** The content of the part with this name of a multipart/form-data body, or null. */
    private static byte[] multipartFile(String type, byte[] in, String name) {
        if (type == null || !type.contains("boundary=")) return null;
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(in, boundary, 0);
        while (pos >= 0) {
            int headStart = pos + boundary.length + 2;
            int headEnd = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) return null;
            String head = new String(in, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            int next = indexOf(in, boundary, headEnd + 4);
            if (next < 0) return null;
            if (head.contains("name=\"" + name + "\"")) {
                byte[] out = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(in, headEnd + 4, out, 0, out.length);
                return out;
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    private static List<String> list(String v) {
        List<String> l = new ArrayList<>();
        l.add(v);
        return l;
    }

    private static String str(Map<String, List<String>> q, String k) {
        List<String> v = q.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static Long num(Map<String, List<String>> q, String k) {
        String v = str(q, k);
        return v == null || v.isEmpty() ? null : Long.valueOf(v);
    }

    private static List<Long> nums(Map<String, List<String>> q, String k) {
        List<Long> out = new ArrayList<>();
        List<String> v = q.get(k);
        if (v != null) for (String s : v) for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(Long.valueOf(p.trim()));
        return out;
    }

    /** Flags come as "true"/"false", and some as "1"/"0". */
    private static boolean truth(Map<String, List<String>> q, String k) {
        return "true".equalsIgnoreCase(str(q, k)) || "1".equals(str(q, k));
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Long id(JsonObject o, String k) {
        String v = s(o, k);
        return v == null || v.isEmpty() ? null : Long.valueOf(v);
    }

    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(k, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    private static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (!e.isJsonNull() && e.getAsString().equals(v)) return true;
        return false;
    }

    private static void addOnce(JsonArray a, String v) {
        if (v != null && !contains(a, v)) a.add(v);
    }

    private static void remove(JsonArray a, String v) {
        for (int i = a.size() - 1; i >= 0; i--) if (!a.get(i).isJsonNull() && a.get(i).getAsString().equals(v)) a.remove(i);
    }

    /** Copies every key the client sent over the stored object. */
    private static JsonObject merge(JsonObject stored, JsonObject sent) {
        if (sent != null) for (Map.Entry<String, JsonElement> e : sent.entrySet()) stored.add(e.getKey(), e.getValue().deepCopy());
        return stored;
    }

    private static JsonObject page(List<JsonObject> items, String next) {
        JsonObject p = new JsonObject();
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        p.add("items", a);
        if (next != null) p.addProperty("nextPageToken", next);
        return p;
    }

    /**
     * A page of at most count items from the cursor (an index as text). As a datastore cursor, the
     * next cursor is given at the end too, and reading from it gives an empty page: the lists that
     * load more on scrolling start again from the top when the cursor is null.
     */
    private static JsonObject page(List<JsonObject> all, String cursor, Long count) {
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int to = count == null ? all.size() : (int) Math.min(all.size(), from + count);
        return page(all.subList(Math.min(from, all.size()), to), String.valueOf(Math.max(to, Math.min(from, all.size()))));
    }

    private String newId() {
        return String.valueOf(ids.getAndIncrement());
    }

    private static JsonObject need(JsonObject o, String what) throws Failure {
        if (o == null) throw new Failure(404, what + " not found");
        return o;
    }

    private void route(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    // ---------------------------------------------------------------- users

    private JsonObject userByEmail(String email) {
        return email == null ? null : users.get(email.toLowerCase(Locale.ROOT));
    }

    private JsonObject userByName(String name) {
        if (name == null) return null;
        for (JsonObject u : users.values()) if (name.equalsIgnoreCase(s(u, "userName"))) return u;
        return null;
    }

    /** A user id the app sends is its e-mail or its user name. */
    private JsonObject userByRef(String ref) {
        JsonObject u = userByEmail(ref);
        return u != null ? u : userByName(ref);
    }

    private JsonObject userOf(JsonObject sent) {
        if (sent == null) return null;
        JsonObject u = userByEmail(s(sent, "userEmail"));
        if (u == null) u = userByEmail(s(sent, "email"));
        return u != null ? u : userByName(s(sent, "userName"));
    }

    private JsonObject sentUser(JsonObject sent) throws Failure {
        return need(userOf(sent), "user");
    }

    private JsonObject answer(JsonObject stored, int randInt) {
        JsonObject o = stored.deepCopy();
        o.addProperty("randInt", randInt);
        return o;
    }

    private JsonObject userData(Long dataId, String list) {
        JsonObject d = userData.get(dataId);
        if (d == null && dataId != null) {
            d = new JsonObject();
            d.addProperty("id", String.valueOf(dataId));
            d.add(list, new JsonArray());
            userData.put(dataId, d);
        }
        return d;
    }

    private void userRoutes() {
        route("POST", "createNewUser", (q, b) -> {
            String email = s(b, "userEmail") != null ? s(b, "userEmail") : s(b, "email");
            if (email == null) throw new Failure(400, "userEmail is required");
            JsonObject old = userByEmail(email);
            if (old != null) return answer(old, 0); // not created: the account exists
            JsonObject u = b.deepCopy();
            u.addProperty("userEmail", email);
            if (s(u, "email") == null) u.addProperty("email", email);
            String taken = s(u, "userName");
            if (taken != null && userByName(taken) != null) u.remove("userName");
            u.addProperty("joinDate", String.valueOf(System.currentTimeMillis()));
            for (String k : new String[]{"feedDataId", "followingDataId", "memberFeedDataId", "userSamplesId", "userPresetsId", "userLoopTemplatesId"})
                u.addProperty(k, newId());
            JsonArray followers = new JsonArray();
            followers.add(newId());
            u.add("followerDataIds", followers);
            u.remove("randInt");
            // What a new account starts with: the plain account type (0; below 0 is paid), no points, passes or credits bought or used, its three daily passes free.
            for (String k : new String[]{"accountType", "points", "purchasedPasses", "purchasedSamplerCnt", "totalPasses", "totalGroupsCreated", "beatCastCount", "sampleCredits", "sampleCreditsLimit"})
                if (s(u, k) == null) u.addProperty(k, 0);
            if (s(u, "totalRemainingPasses") == null) u.addProperty("totalRemainingPasses", 3);
            // and its flags (the model's Boolean fields) off, none unset
            for (String k : new String[]{"adsRemoved", "blockInteraction", "easyMode", "fb", "friendsOnlyMessage", "getSamples", "hasCode",
                    "mustUpdate", "needsReload", "needsUpdate", "private", "seenIntro", "seenMemberIntro", "seenSongIntro", "userLevel1",
                    "userSamplesUpdatedToGCS", "usingOwnPicture"})
                if (s(u, k) == null) u.addProperty(k, false);
            if (!u.has("passTimes") || u.get("passTimes").isJsonNull()) {
                JsonArray passes = new JsonArray();
                for (int i = 0; i < 3; i++) passes.add("0");
                u.add("passTimes", passes);
            }
            users.put(email.toLowerCase(Locale.ROOT), u);
            return answer(u, 20);
        });
        route("POST", "userdata/GetUserWithEmail3", (q, b) -> {
            JsonObject u = userByEmail(str(q, "theUserEmail"));
            if (u != null) return u;
            JsonObject none = b != null ? b.deepCopy() : new JsonObject();
            none.addProperty("randInt", 10);
            return none;
        });
        route("GET", "userdata/GetUserWithEmailSimple", (q, b) -> userByEmail(str(q, "theUserEmail")));
        route("GET", "userdata/getuserwithusername", (q, b) -> userByName(str(q, "theUserName")));
        route("GET", "userdata/getuserwithusernamesimple", (q, b) -> userByName(str(q, "theUserName")));
        route("GET", "userdata/getuserpicture", (q, b) -> userByName(str(q, "theUsername")));
        route("GET", "userdata/getuserpicturewithid", (q, b) -> userByRef(str(q, "theUserId")));
        route("POST", "isUserNameValid", (q, b) -> {
            // A name another account holds comes back cleared; a free name comes back as sent.
            JsonObject o = b.deepCopy();
            JsonObject holder = userByName(s(b, "userName"));
            if (holder != null && holder != userOf(b)) o.remove("userName");
            return o;
        });
        Handler rename = (q, b) -> {
            JsonObject u = sentUser(b);
            String name = str(q, "newUserName");
            if (name == null || name.trim().isEmpty()) throw new Failure(400, "newUserName is required");
            JsonObject holder = userByName(name);
            if (holder != null && holder != u) throw new Failure(409, "User name " + name + " is taken");
            String old = s(u, "userName");
            if (old != null && !old.equals(name)) {
                addOnce(arr(u, "nameChanges"), old);
                u.addProperty("lastNameChange", String.valueOf(System.currentTimeMillis()));
                u.addProperty("userNameChangeCntr", u.has("userNameChangeCntr") ? u.get("userNameChangeCntr").getAsInt() + 1 : 1);
            }
            u.addProperty("userName", name);
            return u;
        };
        route("POST", "userdata/setnewusername", rename);
        route("POST", "userdata/changeusername", rename);
        route("GET", "userdata/listusersbyname2", (q, b) -> {
            String prefix = str(q, "theUsername") == null ? "" : str(q, "theUsername").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : users.values()) {
                String n = s(u, "userName");
                if (n != null && n.toLowerCase(Locale.ROOT).startsWith(prefix)) found.add(answer(u, 0)); // the list unboxes randInt
            }
            return page(found, str(q, "theCursor"), num(q, "theCnt"));
        });
        Handler store = (q, b) -> merge(sentUser(b), b);
        for (String p : new String[]{"userdata", "userdata/updateusercredits"}) route("PUT", p, store);
        for (String p : new String[]{"userdata/updateappversion", "userdata/updatefavoriteloops", "userdata/updateusersocailaccounts"})
            route("PUT", p, (q, b) -> { merge(sentUser(b), b); return null; });
        for (String p : new String[]{"userdata/updateuserpicture2", "userdata/updateuserstatus", "userdata/setgetsamples", "setSeenMainIntro", "setSeenMemberIntro", "setSeenSongIntro"})
            route("POST", p, (q, b) -> { merge(sentUser(b), b); return null; });
        route("PUT", "userdata/updateuserfavs", (q, b) -> {
            JsonObject u = sentUser(b);
            String g = str(q, "theGroupId");
            if (truth(q, "isAdd")) addOnce(arr(u, "favorites"), g); else remove(arr(u, "favorites"), g);
            return null;
        });
        route("PUT", "userdata/updateusernotifications", (q, b) -> {
            arr(need(userByName(str(q, "theUserName")), "user"), "notifications").add(b);
            return null;
        });
        route("POST", "setRegToken2", (q, b) -> {
            JsonObject u = need(userByName(str(q, "theUserName")), "user");
            u.addProperty("regId", str(q, "theToken"));
            addOnce(arr(u, "fcmRegIds"), str(q, "theToken"));
            return u;
        });
        route("POST", "setRegToken3", (q, b) -> {
            JsonObject u = need(userByRef(str(q, "theUserId")), "user");
            u.addProperty("regId", str(q, "theToken"));
            addOnce(arr(u, "fcmRegIds"), str(q, "theToken"));
            return u;
        });
        route("POST", "userdata/addPurchase", (q, b) -> {
            // No store answers here, so no purchase can be verified: nothing is granted.
            return need(userByName(str(q, "theUserName")), "user");
        });
        route("POST", "promocodedata/usepromocode", (q, b) -> answer(sentUser(b), 22)); // no codes are issued here
        route("POST", "userdata/blockuser", (q, b) -> {
            addOnce(arr(need(userByName(str(q, "theUsername")), "user"), "blockedUsers"), str(q, "theBlockedUsername"));
            return null;
        });
        route("POST", "userdata/unblockuser", (q, b) -> {
            remove(arr(need(userByName(str(q, "theUsername")), "user"), "blockedUsers"), str(q, "theUnBlockedUsername"));
            return null;
        });
        route("POST", "userdata/setfriendsonlymessage", (q, b) -> {
            need(userByRef(str(q, "theUserId")), "user").addProperty("friendsOnlyMessage", truth(q, "isFriendsOnlyMessage"));
            return null;
        });
        route("POST", "userdata/setblockinteraction", (q, b) -> {
            need(userByRef(str(q, "theUserId")), "user").addProperty("blockInteraction", truth(q, "isBlocked"));
            return null;
        });
        route("POST", "userdata/flaguser2", (q, b) -> {
            JsonObject flagger = need(userByRef(str(q, "flaggerUserId")), "user");
            JsonObject stamp = new JsonObject();
            stamp.addProperty("userName", str(q, "flaggedUserId"));
            arr(flagger, "flaggedUsers").add(stamp);
            return flagger;
        });
        route("GET", "userdata/getresourcelinks", (q, b) -> new JsonObject());
        route("GET", "userdata/getusersamplesdata", (q, b) -> userData(num(q, "userSamplesDataId"), "userSamples"));
        route("GET", "userdata/getuserloopstemplatesdata", (q, b) -> userData(num(q, "theUserLoopTemplatesDataId"), "userLoopTemplates"));
        route("GET", "userdata/getuserpresetsdata", (q, b) -> userData(num(q, "theUserPresetsDataId"), "userFXPresets"));
        route("PUT", "userdata/updateuserlooptemplatesdata", (q, b) -> {
            Long dataId = id(b, "id");
            if (dataId != null) userData.put(dataId, b.deepCopy());
            return null;
        });
        route("POST", "userdata/disposeusersample", (q, b) -> {
            JsonObject d = userData(id(sentUser(b), "userSamplesId"), "userSamples");
            JsonArray list = arr(d, "userSamples");
            for (int i = list.size() - 1; i >= 0; i--)
                if (str(q, "blobKeyStr") != null && str(q, "blobKeyStr").equals(s(list.get(i).getAsJsonObject(), "blobKey"))) list.remove(i);
            return null;
        });
        route("PUT", "sampledata", (q, b) -> {
            String key = s(b, "blobKey") != null ? s(b, "blobKey") : newId();
            samples.put(key, b.deepCopy());
            return b;
        });
        route("GET", "sampledata", (q, b) -> page(new ArrayList<>(samples.values()), null));
        route("GET", "sampledata/getscaledinstrument", (q, b) -> {
            String pack = str(q, "packName");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : samples.values()) if (pack != null && (pack.equals(s(f, "samplePack")) || pack.equals(s(f, "sampleInstr")))) out.add(f);
            return page(out, null);
        });
        route("DELETE", "userandalldata/{userEmail}", (q, b) -> {
            users.remove(str(q, "userEmail").toLowerCase(Locale.ROOT));
            return null;
        });
    }

    // ---------------------------------------------------------------- projects (groups)

    private JsonObject group(Long id) throws Failure {
        return need(id == null ? null : groups.get(id), "project " + id);
    }

    /** Stores a project the app sent, giving a new id to one the server has not seen (offline id). */
    private JsonObject storeGroup(JsonObject sent, String creator) {
        Long gid = id(sent, "id");
        JsonObject g = gid != null && gid > 0 ? groups.get(gid) : null;
        if (g == null) {
            g = sent.deepCopy();
            if (gid != null) g.addProperty("offlineId", String.valueOf(gid));
            gid = Long.valueOf(newId());
            g.addProperty("id", String.valueOf(gid));
            g.addProperty("dateCreated", String.valueOf(System.currentTimeMillis()));
            if (s(g, "creator") == null && creator != null) g.addProperty("creator", creator);
            // The creator's user id (the app's is the account's e-mail), which the project menu compares.
            JsonObject owner = userByName(s(g, "creator"));
            if (s(g, "creatorId") == null && owner != null) g.addProperty("creatorId", s(owner, "userEmail"));
            groups.put(gid, g);
        } else {
            merge(g, sent);
        }
        g.addProperty("dateModified", String.valueOf(System.currentTimeMillis()));
        g.addProperty("offlineAction", 0);
        return g;
    }

    /** Stores the loops of a sync bundle for project g; new loops get ids, deletions are carried out. */
    private JsonArray storeLoops(JsonArray sent, JsonObject g, String senderName) {
        JsonArray out = new JsonArray();
        if (sent == null) return out;
        Long gid = id(g, "id");
        for (JsonElement e : sent) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            Long lid = id(l, "id");
            Integer action = l.has("offlineAction") && !l.get("offlineAction").isJsonNull() ? l.get("offlineAction").getAsInt() : null;
            if (action != null && action == 2) {
                if (lid != null) loops.remove(lid);
                removeLoopEvent(g, lid);
                out.add(l);
                continue;
            }
            if (lid == null || lid < 0 || !loops.containsKey(lid)) {
                if (lid != null) l.addProperty("offlineId", String.valueOf(lid));
                Long newLid = Long.valueOf(newId());
                l.addProperty("id", String.valueOf(newLid));
                l.addProperty("dateCreated", String.valueOf(System.currentTimeMillis()));
                renameLoopEvent(g, lid, newLid);
                lid = newLid;
            } else {
                l = merge(loops.get(lid), l);
            }
            l.addProperty("groupId", String.valueOf(gid));
            l.addProperty("offlineAction", 0);
            l.addProperty("dateModified", String.valueOf(System.currentTimeMillis()));
            if (s(l, "userName") == null && senderName != null) l.addProperty("userName", senderName);
            loops.put(lid, l);
            addLoopEvent(g, l);
            out.add(l);
        }
        return out;
    }

    private static void renameLoopEvent(JsonObject g, Long from, Long to) {
        if (from == null) return;
        for (JsonElement e : arr(g, "loopList")) {
            JsonObject ev = e.getAsJsonObject();
            if (String.valueOf(from).equals(s(ev, "loopId"))) ev.addProperty("loopId", String.valueOf(to));
        }
    }

    private static void addLoopEvent(JsonObject g, JsonObject loop) {
        String lid = s(loop, "id");
        for (JsonElement e : arr(g, "loopList")) if (lid.equals(s(e.getAsJsonObject(), "loopId"))) return;
        JsonObject ev = new JsonObject();
        ev.addProperty("loopId", lid);
        ev.addProperty("memberName", s(loop, "userName"));
        ev.addProperty("userId", s(loop, "creatorId"));
        ev.addProperty("dateModified", String.valueOf(System.currentTimeMillis()));
        ev.addProperty("isDeletedOffline", false); // a loop on the server is not one deleted on a device
        arr(g, "loopList").add(ev);
    }

    private static void removeLoopEvent(JsonObject g, Long lid) {
        JsonArray list = arr(g, "loopList");
        for (int i = list.size() - 1; i >= 0; i--)
            if (String.valueOf(lid).equals(s(list.get(i).getAsJsonObject(), "loopId"))) list.remove(i);
    }

    private JsonArray storeSongs(JsonArray sent, JsonObject g) {
        JsonArray out = new JsonArray();
        if (sent == null) return out;
        for (JsonElement e : sent) out.add(storeSong(e.getAsJsonObject(), g));
        return out;
    }

    private JsonObject storeSong(JsonObject sent, JsonObject g) {
        Long sid = id(sent, "id");
        JsonObject song;
        if (sid == null || sid < 0 || !songs.containsKey(sid)) {
            song = sent.deepCopy();
            if (sid != null) song.addProperty("offlineId", String.valueOf(sid));
            Long newSid = Long.valueOf(newId());
            song.addProperty("id", String.valueOf(newSid));
            if (g != null && sid != null) remove(arr(g, "songIds"), String.valueOf(sid));
            sid = newSid;
        } else {
            song = merge(songs.get(sid), sent);
        }
        song.addProperty("offlineAction", 0);
        songs.put(sid, song);
        if (g != null) addOnce(arr(g, "songIds"), String.valueOf(sid));
        // The project's own song id: its first song.
        if (g != null && s(g, "songId") == null) g.addProperty("songId", String.valueOf(sid));
        return song;
    }

    private JsonObject bundle(JsonObject g, JsonArray loopList, JsonArray songList) {
        JsonObject sb = new JsonObject();
        JsonArray gl = new JsonArray();
        if (g != null) gl.add(g);
        sb.add("groupDataList", gl);
        // Empty lists are left unset rather than sent empty, as the app's SyncLoopsTask sends them.
        if (loopList.size() > 0) sb.add("loopDataList", loopList);
        if (songList.size() > 0) sb.add("songDataList", songList);
        return sb;
    }

    private List<JsonObject> groupsWhere(java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : groups.values()) if (!Boolean.TRUE.equals(bool(g, "isDeleted")) && p.test(g)) out.add(g);
        return out;
    }

    private static Boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsBoolean();
    }

    private static boolean isMember(JsonObject g, String name) {
        return name != null && (name.equalsIgnoreCase(s(g, "creator")) || contains(arr(g, "memberIds"), name) || contains(arr(g, "addNames"), name));
    }

    private List<JsonObject> byIds(Map<Long, JsonObject> from, List<Long> wanted) {
        List<JsonObject> out = new ArrayList<>();
        for (Long i : wanted) if (from.containsKey(i)) out.add(from.get(i));
        return out;
    }

    private static void dropMember(JsonObject g, String name) {
        remove(arr(g, "memberIds"), name);
        remove(arr(g, "addNames"), name);
        JsonArray info = arr(g, "memberInfoList");
        for (int i = info.size() - 1; i >= 0; i--)
            if (name != null && name.equals(s(info.get(i).getAsJsonObject(), "memberName"))) info.remove(i);
        JsonArray active = arr(g, "activeMembers");
        for (int i = active.size() - 1; i >= 0; i--)
            if (name != null && name.equals(s(active.get(i).getAsJsonObject(), "memberName"))) active.remove(i);
    }

    private JsonObject copyGroup(JsonObject from, String newCreator, String label) {
        JsonObject c = from.deepCopy();
        Long cid = Long.valueOf(newId());
        c.addProperty("id", String.valueOf(cid));
        c.addProperty("creator", newCreator);
        if (label != null) c.addProperty("groupName", s(from, "groupName") + label);
        c.add("memberIds", new JsonArray());
        c.add("loopList", new JsonArray());
        groups.put(cid, c);
        for (JsonElement e : arr(from, "loopList")) {
            JsonObject l = loops.get(id(e.getAsJsonObject(), "loopId"));
            if (l == null) continue;
            JsonObject lc = l.deepCopy();
            Long lid = Long.valueOf(newId());
            lc.addProperty("id", String.valueOf(lid));
            lc.addProperty("groupId", String.valueOf(cid));
            loops.put(lid, lc);
            addLoopEvent(c, lc);
        }
        return c;
    }

    private void groupRoutes() {
        route("POST", "groupdata/uploadnewgroupandloops", (q, b) -> {
            String user = str(q, "theUser");
            JsonArray gl = arr(b, "groupDataList");
            if (gl.size() == 0) throw new Failure(400, "no project in the bundle");
            JsonObject g = storeGroup(gl.get(0).getAsJsonObject(), user);
            if (user != null) addOnce(arr(g, "memberIds"), user);
            // The creator's own projects, which the My projects tab fetches by id.
            JsonObject owner = userByName(s(g, "creator"));
            if (owner != null) addOnce(arr(owner, "myProjectsFeed"), s(g, "id"));
            return bundle(g, storeLoops(arr(b, "loopDataList"), g, user), storeSongs(arr(b, "songDataList"), g));
        });
        route("POST", "groupdata/syncgroupdataandloops", (q, b) -> {
            String user = str(q, "theUser");
            JsonArray gl = arr(b, "groupDataList");
            if (gl.size() == 0) throw new Failure(400, "no project in the bundle");
            JsonObject g = storeGroup(gl.get(0).getAsJsonObject(), user);
            return bundle(g, storeLoops(arr(b, "loopDataList"), g, user), storeSongs(arr(b, "songDataList"), g));
        });
        route("POST", "groupdata/syncgroupdatas", (q, b) -> {
            // Answers with the sent projects the server no longer holds or has marked deleted.
            List<JsonObject> gone = new ArrayList<>();
            for (JsonElement e : arr(b, "groupDataList")) {
                JsonObject g = groups.get(id(e.getAsJsonObject(), "id"));
                if (g == null || Boolean.TRUE.equals(bool(g, "isDeleted"))) gone.add(e.getAsJsonObject());
            }
            return page(gone, null);
        });
        route("POST", "groupdata/syncloops", (q, b) -> {
            JsonArray gl = arr(b, "groupDataList");
            JsonArray ll = arr(b, "loopDataList");
            Long gid = gl.size() > 0 ? id(gl.get(0).getAsJsonObject(), "id") : null;
            if (gid == null && ll.size() > 0) gid = id(ll.get(0).getAsJsonObject(), "groupId");
            JsonObject g = group(gid);
            storeLoops(ll, g, null);
            return g;
        });
        route("POST", "removeGroupAndLoops", (q, b) -> {
            JsonObject g = group(id(b, "id"));
            for (JsonElement e : arr(g, "loopList")) loops.remove(id(e.getAsJsonObject(), "loopId"));
            groups.remove(id(g, "id"));
            return g;
        });
        route("POST", "groupdata/removemember", (q, b) -> {
            dropMember(group(id(b, "id")), str(q, "theUserName"));
            return null;
        });
        route("POST", "groupdata/removemembertonewproject", (q, b) -> {
            JsonObject g = group(id(b, "id"));
            dropMember(g, str(q, "theUserName"));
            return copyGroup(g, str(q, "theUserName"), null);
        });
        route("POST", "groupdata/copyproject", (q, b) -> copyGroup(group(id(b, "id")), str(q, "theUserName"), str(q, "copyText")));
        route("POST", "checkIfGroupExists", (q, b) -> groups.get(id(b, "id")));
        route("GET", "groupdata/getsinglebeat", (q, b) -> group(num(q, "theGroupId")));
        route("POST", "setprojectdeleted", (q, b) -> { group(id(b, "id")).addProperty("isDeleted", true); return null; });
        route("POST", "setprojectnotdeleted", (q, b) -> { group(id(b, "id")).addProperty("isDeleted", false); return null; });
        route("POST", "groupdata/acceptgroupinvite", (q, b) -> {
            JsonObject g = group(id(b, "id"));
            remove(arr(g, "invitedNames"), str(q, "theUserName"));
            addOnce(arr(g, "memberIds"), str(q, "theUserName"));
            return g;
        });
        route("POST", "groupdata/invitemember2", (q, b) -> {
            // A member invites a user to the project: the user's Joined tab then lists it as an invite.
            addOnce(arr(group(id(b, "id")), "invitedNames"), str(q, "memberName"));
            return null;
        });
        route("POST", "groupdata/rejectgroupinvite", (q, b) -> {
            remove(arr(group(num(q, "groupIdNum")), "invitedNames"), str(q, "memberName"));
            return null;
        });
        route("POST", "groupdata/loadpackage", (q, b) -> {
            // A produced loop: the project is stored (a new one gets its id), the loop joins it.
            if (!b.has("groupData") || !b.get("groupData").isJsonObject() || !b.has("loopData") || !b.get("loopData").isJsonObject())
                throw new Failure(400, "project and loop are required");
            JsonObject sent = b.getAsJsonObject("groupData");
            JsonObject g = storeGroup(sent, s(b, "userName"));
            JsonArray ll = new JsonArray();
            ll.add(b.get("loopData"));
            JsonObject e = new JsonObject();
            e.add("loopData", storeLoops(ll, g, s(b, "userName")).get(0));
            if (b.has("songData") && b.get("songData").isJsonObject()) e.add("songData", storeSong(b.getAsJsonObject("songData"), g));
            e.add("groupData", g);
            JsonObject sender = b.has("userData") && b.get("userData").isJsonObject() ? userOf(b.getAsJsonObject("userData")) : null;
            if (sender == null) sender = userByName(s(b, "userName"));
            // A proposed loop puts its project among the sender's proposed projects (the Proposed tab).
            if (sender != null && Boolean.TRUE.equals(bool(b.getAsJsonObject("loopData"), "isProposed"))) addOnce(arr(sender, "proposedIds"), s(g, "id"));
            e.add("userData", sender);
            return e;
        });
        route("POST", "groupdata/tasker", (q, b) -> { group(num(q, "theProjectId")); return null; });
        route("POST", "groupdata/disposeloop", (q, b) -> {
            JsonObject g = group(id(b, "id"));
            Long lid = num(q, "loopIdNum");
            loops.remove(lid);
            removeLoopEvent(g, lid);
            return g;
        });
        route("POST", "groupdata/disposesong", (q, b) -> {
            JsonObject g = group(id(b, "id"));
            String sid = str(q, "loopIdNum");
            remove(arr(g, "songIds"), sid);
            if (sid != null) songs.remove(Long.valueOf(sid));
            return g;
        });
        // PUTs that store the project's changed fields.
        for (String p : new String[]{"updategroupdataname", "updategroupdatanotes", "updategroupdatatempo", "updategroupdatatimesig2",
                "updategroupdatacutlows", "updateprivacymode", "updatemembers", "updatememberinfoloopprefs", "updatedisablecomments",
                "updatesongprimaryset", "updatesongpoints2"})
            route("PUT", "groupdata/" + p, (q, b) -> { merge(group(id(b, "id")), b); return null; });
        route("PUT", "groupdata/updateprojectcoverphoto", (q, b) -> {
            // The cover is the key sent; a project sent without one (the client leaves out nulls) has none.
            JsonObject g = merge(group(id(b, "id")), b);
            if (s(b, "projectImageBlobKey") == null) g.remove("projectImageBlobKey");
            return null;
        });
        route("PUT", "groupdata/updatesongeditids", (q, b) -> merge(group(id(b, "id")), b));
        route("PUT", "groupdata/updatetags", (q, b) -> {
            JsonObject g = group(id(b, "id"));
            JsonArray tags = arr(g, "tags");
            for (JsonElement t : arr(b.deepCopy(), "tags")) {
                if (truth(q, "addToTagList")) addOnce(tags, t.getAsString()); else remove(tags, t.getAsString());
            }
            return null;
        });
        route("PUT", "groupdata/updateviews2", (q, b) -> {
            JsonObject g = group(id(b, "id"));
            g.addProperty("views", g.has("views") && !g.get("views").isJsonNull() ? g.get("views").getAsInt() + 1 : 1);
            addOnce(arr(g, "viewsUserNames"), str(q, "theUserName"));
            return null;
        });
        route("GET", "groupdata/listmyprojects2", (q, b) -> {
            List<Long> wanted = nums(q, "projectIds");
            JsonObject u = userByRef(str(q, "theUserId"));
            String name = u != null ? s(u, "userName") : str(q, "theUserId");
            List<JsonObject> mine = wanted.isEmpty() ? groupsWhere(g -> isMember(g, name)) : byIds(groups, wanted);
            JsonObject sb = bundle(null, new JsonArray(), new JsonArray());
            for (JsonObject g : mine) arr(sb, "groupDataList").add(g);
            return sb;
        });
        route("GET", "groupdata/listusersprojects", (q, b) -> {
            JsonObject u = userByRef(str(q, "theUserId"));
            String name = u != null ? s(u, "userName") : str(q, "theUserId");
            return page(groupsWhere(g -> name != null && name.equalsIgnoreCase(s(g, "creator"))), str(q, "cursor"), num(q, "count"));
        });
        route("GET", "groupdata/listmemberprojects", (q, b) -> {
            Long feed = num(q, "theMemberFeedDataId");
            String name = null;
            for (JsonObject u : users.values()) if (feed != null && feed.equals(id(u, "memberFeedDataId"))) name = s(u, "userName");
            final String member = name;
            Long start = num(q, "theStartIndex");
            // A member's feed holds the projects they are invited to, which the Joined tab shows as invites.
            return page(groupsWhere(g -> isMember(g, member) || contains(arr(g, "invitedNames"), member)),
                    start == null ? null : String.valueOf(start), null);
        });
        route("GET", "groupdata/listfollowingprojects", (q, b) -> {
            JsonObject u = userByName(str(q, "theUserName"));
            if (u == null) u = userByRef(str(q, "theUserId"));
            LinkedHashSet<String> followed = follows.getOrDefault(u == null ? null : id(u, "followingDataId"), new LinkedHashSet<>());
            Long start = num(q, "theStartIndex");
            return page(groupsWhere(g -> followed.contains(s(g, "creator"))), start == null ? null : String.valueOf(start), null);
        });
        Handler byCurrentIds = (q, b) -> page(byIds(groups, nums(q, "currentIds")), null);
        route("GET", "groupdata/listmyproposed", byCurrentIds);
        route("POST", "groupdata/rfrshmyfaves", byCurrentIds);
        route("POST", "groupdata/discoverusers", (q, b) -> {
            // The Users kind of search: the public projects of the user whose name was typed.
            String searched = str(q, "theUserName");
            Long minLoops = num(q, "minLoops");
            return page(groupsWhere(g -> isMember(g, searched) && !Boolean.TRUE.equals(bool(g, "privacyModePrivate"))
                    && (minLoops == null || arr(g, "loopList").size() >= minLoops)), str(q, "cursor"), num(q, "count"));
        });
        route("POST", "groupdata/discovertags", (q, b) -> {
            String tag = str(q, "theTag");
            Long minLoops = num(q, "minLoops");
            return page(groupsWhere(g -> contains(arr(g, "tags"), tag) && !Boolean.TRUE.equals(bool(g, "privacyModePrivate"))
                    && (minLoops == null || arr(g, "loopList").size() >= minLoops)), str(q, "cursor"), num(q, "count"));
        });
        route("POST", "groupdata/discovertitle", (q, b) -> {
            String title = str(q, "title") == null ? "" : str(q, "title").toLowerCase(Locale.ROOT);
            Long minLoops = num(q, "minLoops");
            return page(groupsWhere(g -> s(g, "groupName") != null && s(g, "groupName").toLowerCase(Locale.ROOT).contains(title)
                    && !Boolean.TRUE.equals(bool(g, "privacyModePrivate"))
                    && (minLoops == null || arr(g, "loopList").size() >= minLoops)), str(q, "cursor"), num(q, "count"));
        });
        route("POST", "groupdata/fetchupdatedloopsandsongs", (q, b) -> {
            JsonObject sb = bundle(null, new JsonArray(), new JsonArray());
            for (JsonObject l : byIds(loops, nums(q, "loopIdList"))) arr(sb, "loopDataList").add(l);
            for (JsonObject s : byIds(songs, nums(q, "songIdList"))) arr(sb, "songDataList").add(s);
            return sb;
        });
    }

    // ---------------------------------------------------------------- loops and songs

    private void loopAndSongRoutes() {
        Handler loopsById = (q, b) -> page(byIds(loops, nums(q, "theLoopIds")), null);
        route("GET", "loopdata/getloopsfromgroup2", loopsById);
        route("GET", "loopdata/getloopsfromgroup3", (q, b) -> {
            List<Long> wanted = nums(q, "theLoopIds");
            if (wanted.isEmpty() && num(q, "theProjId") != null)
                for (JsonElement e : arr(group(num(q, "theProjId")), "loopList")) wanted.add(id(e.getAsJsonObject(), "loopId"));
            return page(byIds(loops, wanted), null);
        });
        route("GET", "loopdata/getfavoritedloop", (q, b) -> need(loops.get(num(q, "theId")), "loop"));
        route("GET", "loopdata/getupdatedgroupandnewloop", (q, b) -> {
            JsonObject e = new JsonObject();
            e.add("groupData", group(num(q, "theProjectId")));
            e.add("loopData", need(loops.get(num(q, "theId")), "loop"));
            return e;
        });
        for (String p : new String[]{"loopdata/changelooptype", "loopdata/updateloop"})
            route("POST", p, (q, b) -> merge(need(loops.get(id(b, "id")), "loop"), b));
        route("PUT", "loopdata/updatelooppoints2", (q, b) -> { merge(need(loops.get(id(b, "id")), "loop"), b); return null; });
        route("POST", "songData/handleProposedLoop2", (q, b) -> {
            // An accepted proposal joins the project's loops; a refused one is dropped.
            JsonObject g = group(num(q, "theGroupId"));
            Long lid = id(b, "id");
            if (truth(q, "accept")) {
                JsonObject l = merge(need(loops.get(lid), "loop"), b);
                l.addProperty("isProposed", false);
                addLoopEvent(g, l);
            } else {
                loops.remove(lid);
                removeLoopEvent(g, lid);
            }
            return g;
        });
        for (String p : new String[]{"loopdata/updateloopcolor", "loopdata/updateloopfx"})
            route("PUT", p, (q, b) -> { merge(need(loops.get(id(b, "id")), "loop"), b); return null; });

        route("GET", "songdata/getsongdatas", (q, b) -> page(byIds(songs, nums(q, "theSongIds")), null));
        route("GET", "songdata/getsongdata", (q, b) -> need(songs.get(num(q, "songDataId")), "song"));
        route("GET", "groupdata/getsongsimple", (q, b) -> need(songs.get(num(q, "idNum")), "song"));
        route("PUT", "groupdata/updatesongs", (q, b) -> {
            JsonObject g = group(num(q, "idNum"));
            storeSong(b, g);
            return g;
        });
        route("PUT", "songdata/updatesongdata", (q, b) -> {
            JsonObject g = groups.get(num(q, "groupIdNum"));
            JsonArray sl = new JsonArray();
            sl.add(storeSong(b, g));
            return bundle(g, new JsonArray(), sl);
        });
        for (String p : new String[]{"songdata/updatesongdataeditids", "songdata/updatesongdatapoints"})
            route("PUT", p, (q, b) -> { storeSong(b, groups.get(num(q, "groupDataId"))); return null; });
        route("POST", "songdata/disposesongdata2", (q, b) -> {
            Long sid = id(b, "id");
            songs.remove(sid);
            JsonObject g = groups.get(num(q, "groupDataId"));
            if (g != null) remove(arr(g, "songIds"), String.valueOf(sid));
            return null;
        });
        route("POST", "songdata/setsongisprimary", (q, b) -> {
            group(num(q, "groupIdNum")).addProperty("showSong", truth(q, "isPrimary"));
            return null;
        });
        route("PUT", "groupdata/updatesongdownloadable", (q, b) -> {
            JsonObject g = group(num(q, "groupIdNum"));
            for (JsonElement e : arr(g, "songIds")) {
                JsonObject song = songs.get(Long.valueOf(e.getAsString()));
                if (song != null) song.addProperty("downloadable", truth(q, "isDownloadableStr"));
            }
            return null;
        });
        route("PUT", "groupdata/updateunlockedsongsiple3", (q, b) -> {
            JsonObject g = groups.get(num(q, "idNum"));
            storeSongs(arr(b, "songDataList"), g);
            return null;
        });
    }

    // ---------------------------------------------------------------- comments, chats, followers

    private JsonObject commentData(Long cid) {
        JsonObject c = cid == null ? null : comments.get(cid);
        if (c == null) {
            c = new JsonObject();
            cid = cid != null ? cid : Long.valueOf(newId());
            c.addProperty("id", String.valueOf(cid));
            c.add("comments", new JsonArray());
            comments.put(cid, c);
        }
        return c;
    }

    private JsonObject addComment(JsonObject target, Map<String, List<String>> q) {
        JsonObject data = commentData(id(target, "commentDataId"));
        target.addProperty("commentDataId", s(data, "id"));
        // A reply's theCommentId names the comment it answers; otherwise it is the new comment's own id.
        String parent = truth(q, "isReply") ? str(q, "theCommentId") : null;
        JsonObject c = new JsonObject();
        c.addProperty("id", parent == null && str(q, "theCommentId") != null ? str(q, "theCommentId") : newId());
        c.addProperty("comment", str(q, "theComment"));
        c.addProperty("userName", str(q, "theCommentUsername"));
        c.addProperty("isReply", truth(q, "isReply"));
        c.addProperty("locale", str(q, "theLocale"));
        c.addProperty("date", String.valueOf(System.currentTimeMillis()));
        JsonArray list = arr(data, "comments");
        int at = list.size();
        for (int i = 0; parent != null && i < list.size(); i++) {
            JsonObject p = list.get(i).getAsJsonObject();
            if (!parent.equals(s(p, "id"))) continue;
            // Under its parent, after the thread's replies; replyToList runs from the thread's first comment to the parent.
            JsonArray to = p.has("replyToList") ? p.getAsJsonArray("replyToList").deepCopy() : new JsonArray();
            to.add(parent);
            c.add("replyToList", to);
            for (at = i + 1; at < list.size() && Boolean.TRUE.equals(bool(list.get(at).getAsJsonObject(), "isReply")); at++) { }
            break;
        }
        list.asList().add(at, c);
        addOnce(arr(target, "commentNames"), str(q, "theCommentUsername"));
        JsonObject answer = data.deepCopy();
        answer.addProperty("errorCode", 0); // CommentResult's errorCode, which the app unboxes
        return answer;
    }

    private JsonObject comment(Long dataId, String commentId) throws Failure {
        for (JsonElement e : arr(need(comments.get(dataId), "comments"), "comments"))
            if (commentId != null && commentId.equals(s(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        throw new Failure(404, "comment not found");
    }

    private JsonObject chat(Long id) throws Failure {
        return need(id == null ? null : chats.get(id), "chat");
    }

    private void socialRoutes() {
        route("POST", "commentdata/addcommenttosong", (q, b) -> addComment(need(songs.get(num(q, "theSongId")), "song"), q));
        route("POST", "songData/addcommenttoloop", (q, b) -> addComment(need(loops.get(num(q, "theLoopId")), "loop"), q));
        route("GET", "commentdata/getcommentdata", (q, b) -> need(comments.get(num(q, "theCommentDataId")), "comments"));
        route("POST", "commentdata/flagcomment", (q, b) -> {
            addOnce(arr(comment(num(q, "theCommentDataId"), str(q, "theCommentInfoId")), "flagNames"), str(q, "theFlaggerName"));
            comments.get(num(q, "theCommentDataId")).addProperty("hasFlags", true);
            return null;
        });
        route("POST", "commentdata/setcommenthidden", (q, b) -> {
            comment(num(q, "theCommentDataId"), str(q, "theCommentInfoId")).addProperty("isHidden", truth(q, "shouldBeHidden"));
            return null;
        });
        route("PUT", "groupdata/updatecommentchange2", (q, b) -> {
            JsonObject c = comment(num(q, "theCommentDataId"), str(q, "theCommentInfoId"));
            if (truth(q, "isEdit")) c.addProperty("comment", str(q, "theComment"));
            else c.addProperty("isDeleted", true);
            return null;
        });

        route("POST", "chatdata/createnewchat2", (q, b) -> {
            JsonObject c = b.deepCopy();
            Long cid = Long.valueOf(newId());
            c.addProperty("id", String.valueOf(cid));
            c.addProperty("errorCode", 0); // the app unboxes it on every chat it is answered
            addOnce(arr(c, "users"), str(q, "theUserName"));
            addOnce(arr(c, "userIds"), str(q, "theUserId"));
            arr(c, "messages");
            c.addProperty("dateModified", String.valueOf(System.currentTimeMillis()));
            chats.put(cid, c);
            return c;
        });
        route("POST", "chatdata/addmessagetochat2", (q, b) -> {
            JsonObject c = chat(num(q, "theChatId"));
            JsonObject m = new JsonObject();
            m.addProperty("id", newId());
            m.addProperty("message", str(q, "theMessage"));
            m.addProperty("userName", str(q, "theUserName"));
            m.addProperty("userId", str(q, "theUserId"));
            m.addProperty("locale", str(q, "theLocale"));
            JsonArray seen = new JsonArray();
            if (str(q, "theUserName") != null) seen.add(str(q, "theUserName"));
            m.add("seenUsers", seen);
            arr(c, "messages").add(m);
            c.addProperty("dateModified", String.valueOf(System.currentTimeMillis()));
            return c;
        });
        route("POST", "chatdata/addusertochat2", (q, b) -> {
            JsonObject c = chat(num(q, "theChatId"));
            addOnce(arr(c, "users"), str(q, "theUserNameToAdd"));
            return c;
        });
        route("GET", "chatdata/getsinglechat", (q, b) -> chat(num(q, "theChatId")));
        route("GET", "chatdata/getmychats", (q, b) -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : chats.values()) if (contains(arr(c, "users"), str(q, "theUserName"))) mine.add(c);
            return page(mine, str(q, "cursor"), num(q, "count"));
        });
        route("POST", "commentdata/sendchat", (q, b) -> {
            // The project's group chat; the pushes to the named members have no service here.
            group(num(q, "theProjectId"));
            JsonObject m = new JsonObject();
            m.addProperty("message", str(q, "theChatText"));
            m.addProperty("userName", str(q, "theUserName"));
            m.addProperty("sendToNames", str(q, "theSendToNamesAsString"));
            projectChats.computeIfAbsent(num(q, "theProjectId"), k -> new JsonArray()).add(m);
            return null;
        });
        route("POST", "chatdata/setmessageseen", (q, b) -> {
            for (JsonElement e : arr(chat(num(q, "theChatId")), "messages")) {
                JsonObject m = e.getAsJsonObject();
                if (str(q, "theMessageId") == null || str(q, "theMessageId").equals(s(m, "id"))) addOnce(arr(m, "seenUsers"), str(q, "theUserName"));
            }
            return null;
        });

        route("POST", "followerdata/followuser", (q, b) -> follow(q, true));
        route("POST", "followerdata/unfollowuser", (q, b) -> follow(q, false));
        route("POST", "followerdata/incrementfollowinginteraction", (q, b) -> names(follows.get(num(q, "followingId"))));
        route("GET", "followerdata/getfollowinguserslist", (q, b) -> names(follows.get(num(q, "followingId"))));
        route("GET", "followerdata/getfollowersuserslist", (q, b) -> names(follows.get(num(q, "followersId"))));
    }

    /** thisUserId follows (or stops following) userToFollowId; answers who thisUserId follows. */
    private JsonObject follow(Map<String, List<String>> q, boolean add) throws Failure {
        JsonObject me = need(userByRef(str(q, "thisUserId")), "user");
        JsonObject other = need(userByRef(str(q, "userToFollowId")), "user");
        LinkedHashSet<String> following = follows.computeIfAbsent(id(me, "followingDataId"), k -> new LinkedHashSet<>());
        LinkedHashSet<String> followers = follows.computeIfAbsent(Long.valueOf(arr(other, "followerDataIds").get(0).getAsString()), k -> new LinkedHashSet<>());
        if (add) {
            following.add(s(other, "userName"));
            followers.add(s(me, "userName"));
        } else {
            following.remove(s(other, "userName"));
            followers.remove(s(me, "userName"));
        }
        me.addProperty("followingCount", following.size());
        other.addProperty("followersCount", followers.size());
        return names(following);
    }

    private static JsonObject names(LinkedHashSet<String> names) {
        JsonObject p = new JsonObject();
        JsonArray a = new JsonArray();
        if (names != null) for (String n : names) a.add(new JsonPrimitive(n));
        p.add("items", a);
        return p;
    }
}
