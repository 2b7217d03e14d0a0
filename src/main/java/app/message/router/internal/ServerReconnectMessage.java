package app.message.router.internal;


/** Sent by the service when its transport reports the server connection re-established. */
public class ServerReconnectMessage extends NetworkReconnectMessage {
}
