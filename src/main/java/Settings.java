/**
 * The game loop's frame counter and the line spacing of scrolled text.
 */
public final class Settings {
    /**
     * Frame counter of the game loop, 0..119.
     */
    public static int frameCounter;
    /**
     * Line spacing of scrolled text, in pixels.
     */
    public static int lineSpacing = 18;
}
