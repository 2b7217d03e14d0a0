package app.init;

/**
 * This class has no members. Loading it only runs the static block, which changes no state.
 */
public final class Bootstrap2 {
    static {
        // Evaluated once when the class is initialised; the result is not kept.
        Boolean.parseBoolean("true");
    }
}
