package app.net.kcp;

/**
 * Implemented by KcpClient, which passes itself to Kcp.
 */
public interface KcpCallback {
}
