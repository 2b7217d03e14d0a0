/*
 * Tests seed keys with newVersion, call start for the address, then check requests and content;
 * trustOnThisHost changes JVM-wide trust properties, so it must run before the JVM's default TLS
 * context is first built.
 */
package kms.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Loopback stand-in for the end-to-end key server (KMS), which can't be had here. It binds
 * 127.0.0.1 only and speaks HTTPS with the self-signed certificate of the test resource
 * kms/standin.p12 (password "standin", issued to 127.0.0.1), which a test trusts. It holds key
 * versions per user, made by {@link #newVersion} (random key material) and answers
 * /ekeyfile/users/{udn}/index as the client asks (KmsBusiness): a GET (?mode=all) gets every
 * version with its key; a POST of {@code <root><flag>F</flag><ekeylist><version>N</version>...}
 * with F=1 gets just the listed versions, with F=0 every version, the listed ones (which the
 * client holds) without their key. Each request is kept as "METHOD path body".
 */
public class KmsServerStandIn {
    public static final String KEYSTORE = "/kms/standin.p12";
    public static final String PASSWORD = "standin";

    private static final class Version {
        int status = 1;
        String content;
        int keyBytes;
    }

    private final Map<String, TreeMap<Integer, Version>> users = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    public final List<String> requests = new ArrayList<>();
    private HttpsServer server;

    /** Makes this JVM (the host) trust the stand-in's certificate, as the client's HTTPS calls need. */
    public static void trustOnThisHost() throws Exception {
        java.io.File store = new java.io.File(KmsServerStandIn.class.getResource(KEYSTORE).toURI());
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
    }

    /** Starts on an ephemeral port; returns "127.0.0.1:port", the form of the kms_server setting. */
    public String start() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = KmsServerStandIn.class.getResourceAsStream(KEYSTORE)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return start(ssl);
    }

    /** Starts on an ephemeral port with the given server context (another certificate the host trusts). */
    public String start(SSLContext ssl) throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // TLS 1.2: under TLS 1.3 this JDK server dropped a connection after its handshake
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                params.setProtocols(new String[]{"TLSv1.2"});
            }
        });
        server.createContext("/ekeyfile/users/", this::handle);
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** A new key version (status valid) of this user with {@code keyBytes} random bytes of keys. */
    public synchronized void newVersion(String udn, int version, int keyBytes) {
        Version v = new Version();
        byte[] key = new byte[keyBytes];
        random.nextBytes(key);
        v.content = Base64.getEncoder().encodeToString(key);
        v.keyBytes = keyBytes;
        users.computeIfAbsent(udn, u -> new TreeMap<>()).put(version, v);
    }

    /** The key of a version as the client stores it (Base64), or null. */
    public synchronized String content(String udn, int version) {
        TreeMap<Integer, Version> versions = users.get(udn);
        Version v = versions == null ? null : versions.get(version);
        return v == null ? null : v.content;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(body);
        }
        String xml = body.toString(StandardCharsets.UTF_8);
        synchronized (this) {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + xml);
        }
        Matcher m = Pattern.compile("^/ekeyfile/users/([^/]+)/index$").matcher(path);
        if (!m.matches()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        List<Integer> listed = new ArrayList<>();
        Matcher vm = Pattern.compile("<version>(\\d+)</version>").matcher(xml);
        while (vm.find()) {
            listed.add(Integer.parseInt(vm.group(1)));
        }
        // Plain text matching, not XML parsing: a GET or a body without that flag gets every
        // version, each with its key unless a <version> element anywhere in the body listed it.
        boolean onlyListed = xml.contains("<flag>1</flag>");
        StringBuilder out = new StringBuilder("<root><ekeylist>");
        synchronized (this) {
            // An unknown user gets 200 with an empty ekeylist.
            TreeMap<Integer, Version> versions = users.getOrDefault(m.group(1), new TreeMap<>());
            for (Map.Entry<Integer, Version> e : versions.entrySet()) {
                boolean held = listed.contains(e.getKey());
                if (onlyListed && !held) {
                    continue;
                }
                Version v = e.getValue();
                out.append("<ekeyversion><version>").append(e.getKey()).append("</version><status>")
                        .append(v.status).append("</status>");
                if (onlyListed || !held) {
                    out.append("<content>").append(v.content).append("</content>");
                }
                // Counts come from keyBytes alone: 64 bytes give arc4num 4, aes128num 4 and
                // aes256num 2.
                out.append("<arc4num>").append(v.keyBytes / 16).append("</arc4num><aes128num>")
                        .append(v.keyBytes / 16).append("</aes128num><aes256num>").append(v.keyBytes / 32)
                        .append("</aes256num></ekeyversion>");
            }
        }
        byte[] answer = out.append("</ekeylist></root>").toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.sendResponseHeaders(200, answer.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(answer);
        }
    }
}
