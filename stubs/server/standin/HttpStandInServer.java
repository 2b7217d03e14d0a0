/*
 * Every request is logged, then routed by handle to upload, the UDN services, group members or
 * file serving; UDN answers read and change the udn JSON loaded at start, and favorite changes
 * stay in memory, never written back to udn.json.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * Loopback stand-in for the HTTP services the client talks to, which can't be had here: the UDN
 * contact and group server, the version server with its downloads, and the log upload server.
 * It binds 127.0.0.1 only and answers from what it holds:
 * <ul>
 * <li>files under {@code <root>/files}: any GET path is served from there (for example
 * /MPTTVS/versioninfo.xml and the package it names), with an Etag (the file's MD5) and
 * "Range: bytes=N-" resumption that If-Range guards (any other range gets the whole file);</li>
 * <li>uploads: a POST with a Range header and Origin-FileName stores that byte range into
 * {@code <root>/uploads/<AppID>/<Origin-FileName>} and answers a JSON object with the bytes held;
 * once a file is whole its MD5 must match the MD5 header, else the answer is 409;</li>
 * <li>UDN data from {@code <root>/udn.json}: {"realm", "groupVersion", "contactVersion",
 * "groups": [{"gdn", "name", "type", "attribute", "version", "members": [udn]}],
 * "contacts": [{"udn", "name", "type", "version", "online"}], "favorites": {user: [udn]}};
 * the versions, group and contact lists, group members and favorites are rendered in the formats
 * the client parses, and favorites can be added and removed. GDNs of one realm are taken to have
 * one length, as the group version list packs them at a fixed width.</li>
 * </ul>
 * Start it from a test with {@code new HttpStandInServer(root).start()} (an ephemeral port), over
 * HTTPS with {@code start(0, tls)} (a server context, as the client asks https:// once its
 * configurator has run), or on its own with {@code java standin.HttpStandInServer <root> [port]}
 * from the test class path.
 */
public class HttpStandInServer {
    private final File root;
    private HttpServer server;
    private JsonObject udn;
    /** Each request as "METHOD path", in order. */
    public final List<String> requests = new ArrayList<>();
    /** When 0 or more, the next file answer breaks off after this many body bytes (a dropped connection). */
    public volatile int cutAfter = -1;
    /** Told (grant, file name) when a media file uploaded under an x-Authgrant header is whole. */
    public volatile java.util.function.BiConsumer<String, String> onMediaUploaded;

    public HttpStandInServer(File root) {
        this.root = root;
    }

    public int start() throws IOException {
        return start(0);
    }

    public int start(int port) throws IOException {
        return start(port, null);
    }

    /** Serves on the given port (0: a free one), over HTTPS with the given server context, or HTTP when null. */
    public synchronized int start(int port, SSLContext tls) throws IOException {
        File data = new File(root, "udn.json");
        udn = data.exists() ? JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (tls == null) {
            server = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            server = https;
        }
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public File uploaded(String appId, String fileName) {
        return new File(new File(new File(root, "uploads"), appId), fileName);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").trim();
            synchronized (requests) {
                requests.add(method + " " + path);
            }
            byte[] body = readAll(exchange.getRequestBody());
            String[] seg = path.substring(1).split("/");
            // Order matters: any POST carrying Origin-FileName is an upload, whatever its path;
            // the users routes take seg[0] as the service and seg[2] as the user, and only when
            // udn.json held something.
            if ("POST".equals(method) && exchange.getRequestHeaders().getFirst("Origin-FileName") != null) {
                upload(exchange, body);
                mediaUploaded(exchange);
            } else if (seg.length >= 3 && "users".equals(seg[1]) && udn.size() > 0) {
                udn(exchange, method, seg[0], seg[2], path, body);
            } else if (seg.length >= 3 && "groupmemberwithstatus".equals(seg[0])) {
                members(exchange, seg[2]);
            } else if ("GET".equals(method)) {
                file(exchange, path);
            } else {
                send(exchange, 405, "text/plain", "unsupported".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- files and downloads

    private void file(HttpExchange exchange, String path) throws Exception {
        File f = new File(new File(root, "files"), path);
        if (path.contains("..") || !f.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] all = Files.readAllBytes(f.toPath());
        String etag = md5(all);
        exchange.getResponseHeaders().set("Etag", etag);
        String range = exchange.getRequestHeaders().getFirst("Range");
        String ifRange = exchange.getRequestHeaders().getFirst("If-Range");
        // only the open resume form "bytes=N-" is honoured; other ranges get the whole file
        if (range != null && range.matches("bytes=\\d+-") && (ifRange == null || ifRange.equals(etag))) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            // A start at or past the end falls through to a 200 with the whole file, where HTTP
            // range rules would answer 416.
            if (from < all.length) {
                byte[] part = new byte[all.length - from];
                System.arraycopy(all, from, part, 0, part.length);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
                sendFile(exchange, 206, "application/octet-stream", part);
                return;
            }
        }
        sendFile(exchange, 200, path.endsWith(".xml") ? "application/xml" : "application/octet-stream", all);
    }

    private void sendFile(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        int cut = cutAfter;
        // cutAfter is used once: with 100 on a 1000-byte body, the header promises 1000, 100 bytes
        // go out, the exchange closes and cutAfter returns to -1.
        if (cut < 0 || cut >= body.length) {
            send(exchange, code, type, body);
            return;
        }
        cutAfter = -1;
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body, 0, cut);
        out.flush();
        exchange.close();
    }

    // ---- log uploads

    private void upload(HttpExchange exchange, byte[] body) throws Exception {
        String appId = exchange.getRequestHeaders().getFirst("AppID");
        String name = new File(exchange.getRequestHeaders().getFirst("Origin-FileName")).getName();
        String range = exchange.getRequestHeaders().getFirst("Range");
        long total = Long.parseLong(exchange.getRequestHeaders().getFirst("Upload-Length"));
        // Only the start of "bytes=N-..." is read; a missing Upload-Length header makes parseLong
        // fail, which handle turns into a 500.
        long from = range == null ? 0 : Long.parseLong(range.substring(6, range.indexOf('-')));
        File target = uploaded(appId == null ? "unknown" : appId, name);
        target.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(target, "rw")) {
            raf.seek(from);
            raf.write(body);
        }
        long held = target.length();
        // held is the file's length, so a rewritten earlier range never lowers it; on a 409 the
        // file stays on disk.
        if (held >= total) {
            String md5 = exchange.getRequestHeaders().getFirst("MD5");
            if (md5 != null && !md5.equalsIgnoreCase(md5(Files.readAllBytes(target.toPath())))) {
                send(exchange, 409, "application/json", "{\"error\":\"md5 mismatch\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("fileName", name);
        answer.addProperty("received", held);
        answer.addProperty("size", total);
        sendJson(exchange, answer);
    }

    /**
     * A media message's file (it comes with the sender's grant and no AppID): once whole, it is
     * served at its upload path and the grant's holder is told.
     */
    private void mediaUploaded(HttpExchange exchange) throws IOException {
        String grant = exchange.getRequestHeaders().getFirst("x-Authgrant");
        String name = new File(URLDecoder.decode(exchange.getRequestHeaders().getFirst("Origin-FileName"), "UTF-8")).getName();
        File held = uploaded("unknown", new File(exchange.getRequestHeaders().getFirst("Origin-FileName")).getName());
        if (grant == null || held.length() < Long.parseLong(exchange.getRequestHeaders().getFirst("Upload-Length"))) {
            return;
        }
        File served = new File(new File(root, "files"), name);
        served.getParentFile().mkdirs();
        Files.copy(held.toPath(), served.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        if (onMediaUploaded != null) {
            onMediaUploaded.accept(grant, name);
        }
    }

    // ---- UDN contacts and groups

    private void udn(HttpExchange exchange, String method, String service, String user, String path, byte[] body) throws Exception {
        String realm = udn.get("realm").getAsString();
        String me = user.contains("@") ? user.substring(0, user.indexOf('@')) : user;
        JsonObject answer = new JsonObject();
        switch (service) {
            case "groupversionlist": {
                StringBuilder list = new StringBuilder();
                for (JsonObject g : myGroups(me)) {
                    String gdn = g.get("gdn").getAsString();
                    if (list.length() == 0) {
                        // The GDN length is written once, then each group as GDN, attribute and a
                        // four-digit version: GDN 12345, attribute 1, version 7 give
                        // "51234510007".
                        list.append(gdn.length());
                    }
                    list.append(gdn).append(g.get("attribute").getAsInt()).append(String.format("%04d", g.get("version").getAsInt()));
                }
                JsonObject v = new JsonObject();
                v.addProperty("version", String.valueOf(udn.get("groupVersion").getAsInt()));
                v.addProperty("grouplist", list.toString());
                answer.add("groupversionlist", v);
                break;
            }
            case "groupinfolist": {
                List<String> wanted = new ArrayList<>();
                JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("groupversionlist");
                if (req.has("grouplist")) {
                    for (JsonElement e : req.getAsJsonArray("grouplist")) {
                        wanted.add(e.getAsJsonObject().get("grp").getAsString());
                    }
                }
                JsonArray groups = new JsonArray();
                for (JsonObject g : myGroups(me)) {
                    if (wanted.isEmpty() || wanted.contains(g.get("gdn").getAsString())) {
                        JsonObject o = new JsonObject();
                        o.addProperty("GDN", g.get("gdn").getAsString());
                        o.addProperty("GName", g.get("name").getAsString());
                        o.addProperty("GType", String.valueOf(g.get("type").getAsInt()));
                        o.addProperty("GAttribute", String.valueOf(g.get("attribute").getAsInt()));
                        o.addProperty("GProperty", "0");
                        o.addProperty("GrpEncrypt", "0");
                        groups.add(o);
                    }
                }
                answer.add("grouplist", realmList(realm, "group", groups));
                break;
            }
            case "personcontactversionlist": {
                StringBuilder list = new StringBuilder();
                for (JsonElement e : udn.getAsJsonArray("contacts")) {
                    JsonObject c = e.getAsJsonObject();
                    String number = c.get("udn").getAsString();
                    // Each contact is its UDN length, UDN, four-digit version and 1 or 0 for
                    // online: UDN 1001, version 3, online give "4100100031".
                    list.append(number.length()).append(number).append(String.format("%04d", c.get("version").getAsInt()))
                            .append(c.has("online") && c.get("online").getAsBoolean() ? 1 : 0);
                }
                JsonObject v = new JsonObject();
                v.addProperty("version", String.valueOf(udn.get("contactVersion").getAsInt()));
                v.addProperty("realm", realm);
                v.addProperty("contactlist", list.toString());
                answer.add("contactversionlist", v);
                break;
            }
            case "personcontactinfolist": {
                JsonArray members = new JsonArray();
                for (JsonElement e : udn.getAsJsonArray("contacts")) {
                    members.add(contact(e.getAsJsonObject(), ""));
                }
                JsonObject list = realmList(realm, "member", members);
                list.addProperty("version", String.valueOf(udn.get("contactVersion").getAsInt()));
                list.addProperty("change", "true");
                answer.add("memberlist", list);
                break;
            }
            case "contactlist":
            case "contactstatus": {
                JsonObject favorites = udn.has("favorites") ? udn.getAsJsonObject("favorites") : new JsonObject();
                if (!favorites.has(me)) {
                    favorites.add(me, new JsonArray());
                    udn.add("favorites", favorites);
                }
                JsonArray mine = favorites.getAsJsonArray(me);
                if (!"GET".equals(method)) {
                    JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    JsonObject change = req.has("addcontact") ? req.getAsJsonObject("addcontact") : req.getAsJsonObject("deletecontact");
                    for (JsonElement e : change.getAsJsonArray("contactUDN")) {
                        String number = e.getAsString().contains("@") ? e.getAsString().substring(0, e.getAsString().indexOf('@')) : e.getAsString();
                        // Removing first keeps a number from appearing twice on add; a delete of a
                        // number not held changes nothing.
                        mine.remove(new com.google.gson.JsonPrimitive(number));
                        if (req.has("addcontact")) {
                            mine.add(number);
                        }
                    }
                    sendJson(exchange, new JsonObject());
                    return;
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : mine) {
                    JsonObject c = findContact(e.getAsString());
                    if (c != null) {
                        list.add(contact(c, "@" + realm));
                    }
                }
                JsonObject contactList = new JsonObject();
                contactList.add("contact", list);
                answer.add("contactlist", contactList);
                break;
            }
            default:
                send(exchange, 404, "text/plain", ("no service " + service).getBytes(StandardCharsets.UTF_8));
                return;
        }
        sendJson(exchange, answer);
    }

    /** Group members in the compact form the client's scanner reads. */
    private void members(HttpExchange exchange, String gdn) throws IOException {
        JsonObject group = null;
        for (JsonElement e : udn.getAsJsonArray("groups")) {
            String id = e.getAsJsonObject().get("gdn").getAsString();
            // A GDN may arrive with "@realm" appended; if several groups match, the last wins.
            if (gdn.equals(id) || gdn.startsWith(id + "@")) {
                group = e.getAsJsonObject();
            }
        }
        if (group == null) {
            send(exchange, 404, "text/plain", "no group".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("version", group.get("version").getAsInt());
        answer.put("change", true);
        answer.put("num", group.getAsJsonArray("members").size());
        answer.put("realm", udn.get("realm").getAsString());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : group.getAsJsonArray("members")) {
            JsonObject c = findContact(e.getAsString());
            // A member missing from contacts is rendered with only its UDN: usertype 0, UEPres 0,
            // empty username.
            list.add(contact(c != null ? c : nameless(e.getAsString()), ""));
        }
        answer.put("member", list);
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private List<JsonObject> myGroups(String me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : udn.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            for (JsonElement m : g.getAsJsonArray("members")) {
                if (me.equals(m.getAsString())) {
                    list.add(g);
                    break;
                }
            }
        }
        return list;
    }

    private JsonObject findContact(String number) {
        for (JsonElement e : udn.getAsJsonArray("contacts")) {
            if (number.equals(e.getAsJsonObject().get("udn").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject nameless(String number) {
        JsonObject c = new JsonObject();
        c.addProperty("udn", number);
        return c;
    }

    private static JsonObject contact(JsonObject c, String suffix) {
        JsonObject o = new JsonObject();
        o.addProperty("UDN", c.get("udn").getAsString() + suffix);
        o.addProperty("UEPres", c.has("online") && c.get("online").getAsBoolean() ? "1" : "0");
        o.addProperty("usertype", String.valueOf(c.has("type") ? c.get("type").getAsInt() : 0));
        o.addProperty("username", c.has("name") ? c.get("name").getAsString() : "");
        o.addProperty("userpriority", "0");
        return o;
    }

    private static JsonObject realmList(String realm, String key, JsonArray items) {
        JsonObject r = new JsonObject();
        r.addProperty("realm", realm);
        r.add(key, items);
        JsonArray realms = new JsonArray();
        realms.add(r);
        JsonObject o = new JsonObject();
        o.add("realmlist", realms);
        return o;
    }

    // ---- plumbing

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, JsonObject o) throws IOException {
        send(exchange, 200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells the JDK server there is no body, so an empty answer is sent without
        // one.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        HttpStandInServer server = new HttpStandInServer(new File(args[0]));
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("stand-in server on 127.0.0.1:" + port + ", root " + new File(args[0]).getAbsolutePath());
    }
}
