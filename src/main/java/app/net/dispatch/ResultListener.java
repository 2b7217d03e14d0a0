package app.net.dispatch;

/**
 * Has no methods; CallbackHandler casts it to PnasService.MessageCallback.
 */
public interface ResultListener {
}
