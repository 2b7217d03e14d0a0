package app.message.router.internal;


/** The connection to the server is lost: routed internally to the register and call agents. */
public class NetworkDisconnectMessage extends InternalMessageA {
}
