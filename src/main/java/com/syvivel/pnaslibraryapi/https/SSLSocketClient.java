/*
 * Initialises the default TrustManagerFactory with the platform's default trust store, builds a
 * TLS SSLContext around its first X509TrustManager, and passes the socket factory together with
 * that same trust manager to OkHttp. If any step throws, the stack trace is printed and the
 * builder comes back unchanged, leaving OkHttp's own TLS defaults in place; the same happens when
 * no X509TrustManager is found.
 */
package com.syvivel.pnaslibraryapi.https;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Gives an OkHttp builder the TLS socket factory of the HTTPS clients: the platform's TLS context
 * with the system's trusted certificates. Plain HTTP requests are not affected.
 */
public class SSLSocketClient {

    public static OkHttpClient.Builder setSSLSocketFactory(OkHttpClient.Builder builder) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore selects the system default trust store.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, new TrustManager[]{trustManager}, null);
                    return builder.sslSocketFactory(context.getSocketFactory(), (X509TrustManager) trustManager);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }
}
