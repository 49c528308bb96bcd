/**
 * The view over the stage map. The offset is 0 or less: screen = map + offset.
 */
public final class Camera {
    /**
     * Both map sizes are static and set by the constructor, so building a Camera resets the limits
     * that every scroll method reads; build one before any scroll.
     */
    public static int mapWidth;
    public static int mapHeight;
    /**
     * The offset stays between viewWidth - mapWidth and 0; for example, a 2560-wide map allows x
     * from 240 - 2560 = -2320 up to 0.
     */
    private static int x;
    private static int y;

    public Camera(int width, int height) {
        mapWidth = width;
        mapHeight = height;
        x = 0;
        y = 0;
    }

    public static int getX() {
        return x;
    }

    public static int getY() {
        return y;
    }

    public static int getViewWidth() {
        return 240;
    }

    public static int getViewHeight() {
        return 320;
    }

    public static boolean isAtLeft() {
        return x >= 0;
    }

    public static boolean isAtRight() {
        return x <= getViewWidth() - mapWidth;
    }

    public static boolean isAtTop() {
        return y >= 0;
    }

    public static boolean isAtBottom() {
        return y <= getViewHeight() - mapHeight;
    }

    /**
     * A left scroll raises the offset and caps it at 0, so the map's left edge never moves right
     * of the screen's left edge.
     */
    public static void scrollLeft(int d) {
        x = Math.min(x + d, 0);
    }

    /**
     * A right scroll lowers the offset but not below 240 - mapWidth, so the map's right edge stays
     * at or beyond the view's right edge.
     */
    public static void scrollRight(int d) {
        x = Math.max(x - d, getViewWidth() - mapWidth);
    }

    public static void scrollUp(int d) {
        y = Math.min(y + d, 0);
    }

    public static void scrollDown(int d) {
        y = Math.max(y - d, getViewHeight() - mapHeight);
    }
}
