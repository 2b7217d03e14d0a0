package app.message.router.internal;


/** Sent by the service when its transport has connected and the register request follows. */
public class ClientNetworkRestartMessage extends InternalMessageC {
}
