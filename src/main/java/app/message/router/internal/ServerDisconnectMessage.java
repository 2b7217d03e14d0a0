package app.message.router.internal;


/** Sent by the service when its transport reports the server connection closed. */
public class ServerDisconnectMessage extends NetworkDisconnectMessage {
}
