/*
 * Stand-in for the DMS (the configuration server the client asks, before it registers, which PNAS
 * server to use), which can't be had: a small HTTP server on 127.0.0.1 that answers the client's
 * "user profile" request from the users it is given, with the PNAS server address it is given.
 * Unknown users get 404.
 */
package stubserver.pnas;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;

public class DmsStubServer {

    private final String pnasAddress;
    private final Set<String> users = new HashSet<>();
    private HttpServer http;
    /** Number of profile requests answered, for the tests. */
    public volatile int requests;
    /** "ip:port" of the version server handed to the client, when set. */
    public volatile String versionServer;

    /** @param pnasAddress "ip:port" of the PNAS server handed to the client */
    public DmsStubServer(String pnasAddress) {
        this.pnasAddress = pnasAddress;
    }

    public synchronized DmsStubServer addUser(String uid) {
        users.add(uid);
        return this;
    }

    public void start() throws IOException {
        start(0, null);
    }

    /**
     * Serves on the given TCP port (0: a free one), over HTTPS with the given server context (the
     * client's DMS setting asks for it), or HTTP when null.
     */
    public void start(int port, SSLContext tls) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
        if (tls == null) {
            http = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            http = https;
        }
        http.createContext("/MPTTVS/mptt-user-profile", this::profile);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void profile(HttpExchange exchange) throws IOException {
        requests++;
        JsonObject request;
        try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = JsonParser.parseReader(in).getAsJsonObject();
        } catch (RuntimeException e) {
            reply(exchange, 400, null);
            return;
        }
        String user = request.has("UserID") ? request.get("UserID").getAsString()
                : request.has("UserSn") ? request.get("UserSn").getAsString() : null;
        boolean known;
        synchronized (this) {
            known = user != null && users.contains(user);
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !known) {
            reply(exchange, 404, null);
            return;
        }
        JsonObject serverIp = new JsonObject();
        serverIp.addProperty("tcf_server_1", pnasAddress);
        serverIp.addProperty("dmshttpport", getPort());
        if (versionServer != null) {
            serverIp.addProperty("app_version_server", versionServer);
        }
        JsonObject profile = new JsonObject();
        profile.add("serverIP", serverIp);
        reply(exchange, 200, profile.toString());
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        if (json != null) {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
