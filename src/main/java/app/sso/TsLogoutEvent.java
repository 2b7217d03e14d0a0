package app.sso;

/**
 * Posted on the event bus when the single sign-on service logs this device out.
 */
public class TsLogoutEvent {
}
