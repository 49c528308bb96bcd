public final class HitBox {
    public int width;
    public int height;
    public int x;
    public int y;
    public int count;
    public int offsetX;
    public int offsetY;

    /**
     * The camera argument is not used; the box is 16 by 16 until changed.
     */
    public HitBox(Camera camera) {
        this.width = 16;
        this.height = 16;
    }

    /**
     * The player's right edge is box[2] and the height is box[1] from ay.
     */
    public final boolean hitsLeftHalf(Player player) {
        int[] box = player.getBounds();
        if (player.ax + box[2] >= x && player.ax <= (x + (width / 2)) && player.ay >= y && player.ay + box[1] <= y + height) {
            return true;
        }
        return false;
    }

    public final boolean hitsRightHalf(Player player) {
        int[] box = player.getBounds();
        // Only the player's left edge, ax, is tested, so a player overlapping from the left
        // fails this check.
        if (player.ax >= x + (width / 2) && player.ax <= x + width && player.ay >= y && player.ay + box[1] <= y + height) {
            return true;
        }
        return false;
    }
}
