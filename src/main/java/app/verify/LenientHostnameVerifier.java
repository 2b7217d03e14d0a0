package app.verify;

import com.telbedor.simkey.app_logan.LogAgent;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * {@link HostnameVerifier} used by {@code LogAgent#doPostRequest}. It hands
 * the host name and session to {@link LogAgent}, then applies the platform's
 * default host name check.
 */
public final class LenientHostnameVerifier implements HostnameVerifier {
    /**
     * Shared stateless instance.
     */
    public static final LenientHostnameVerifier INSTANCE = new LenientHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // LogAgent is told about every host name before the check, including host names the
        // default verifier then rejects.
        LogAgent.onVerifyHostname(hostname, session);
        // The result is the platform default verifier's own verdict; this class never changes it.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
