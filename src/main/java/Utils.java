/**
 * Has no state; its public constructor ignores both arguments and runs the empty private one.
 */
public final class Utils {
    private Utils() {
    }

    public Utils(GameSession session, Utils other) {
        this();
    }
}
