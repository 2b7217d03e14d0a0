package app.message.router.internal;


/** The connection to the server is back: routed internally to the register and call agents. */
public class NetworkReconnectMessage extends InternalMessageB {
}
