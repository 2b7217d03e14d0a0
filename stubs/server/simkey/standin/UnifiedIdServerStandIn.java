package simkey.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loopback stand-in for the SIM key SDK's unified identity (sign-in) server, which can't be had
 * here. It binds 127.0.0.1 only, keeps each request (path and form fields) and, as a sign-in
 * service that is not rebuilt, refuses every call: {"code":401,"msg":"...","data":null}.
 */
public class UnifiedIdServerStandIn {
    public static final int REFUSED = 401;

    /** One request as received. */
    public static final class Request {
        public final String path;
        public final Map<String, String> form;

        Request(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }
    }

    public final List<Request> requests = new ArrayList<>();
    private HttpServer server;

    /** Starts on an ephemeral port; returns the base URL, ending in "/". */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path and method gets this one answer: HTTP status 200, with the refusal carried
        // only in the JSON code.
        server.createContext("/", exchange -> {
            Map<String, String> form = parseForm(read(exchange.getRequestBody()));
            synchronized (this) {
                requests.add(new Request(exchange.getRequestURI().getPath(), form));
            }
            byte[] body = ("{\"code\":" + REFUSED + ",\"msg\":\"sign-in refused by the stand-in\",\"data\":null}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty name are dropped; a repeated name keeps its last
            // value.
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
