import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drives the game as the MIDlet joins it: keys go to the canvas, frames are its paint.
 */
final class Game {
    /**
     * One 240 by 320 image serves as the screen for every frame.
     */
    static final Graphics G = Image.createImage(240, 320).getGraphics();

    private Game() {
    }

    static GameMenu start() throws Exception {
        ActionMIDlet midlet = new ActionMIDlet();
        midlet.startApp();
        midlet.pauseApp();
        GameMenu menu = midlet.canvas;
        frames(menu, 1);
        // Passes the first screen.
        tap(menu, -5);
        return menu;
    }

    static void frames(GameMenu menu, int n) {
        for (int i = 0; i < n; i++) {
            menu.paint(G);
        }
    }

    /**
     * Presses and releases a key, then lets one frame see it.
     */
    static void tap(GameMenu menu, int keyCode) {
        menu.keyPressed(keyCode);
        menu.keyReleased(keyCode);
        frames(menu, 1);
    }

    /**
     * Starts a new game from the menu and confirms the story and the dialogue until play.
     */
    static GameMenu play() throws Exception {
        GameMenu menu = start();
        tap(menu, -5);
        // Returns after 40 taps even if play, state 3, was never reached.
        for (int i = 0; i < 40 && menu.state != 3; i++) {
            tap(menu, -5);
        }
        return menu;
    }

    /**
     * Play with no enemy on the stage.
     */
    static GameMenu quietPlay() throws Exception {
        GameMenu menu = play();
        // An empty array, not null, so loops over foes find nothing.
        menu.foes = new Object[0];
        return menu;
    }

    static void hold(GameMenu menu, int keyCode, int n) {
        menu.keyPressed(keyCode);
        frames(menu, n);
        menu.keyReleased(keyCode);
    }

    /**
     * Puts the hero at a map x on the ground, the camera following as walking would.
     */
    static void place(GameMenu menu, int ax) {
        // Scrolling fully left first makes the result independent of where the camera was. The 120
        // is half the 240 pixel width.
        Camera.scrollLeft(10000);
        Camera.scrollRight(ax - 120);
        menu.player.x = ax + Camera.getX();
        menu.player.y = 352 + Camera.getY();
        menu.player.faceLeft = false;
        menu.player.updatePosition();
    }
}
