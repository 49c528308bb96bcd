import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(EmulatorRunner.class)
public class MenuTest {
    @Test
    public void coverThenMenu() throws Exception {
        ActionMIDlet midlet = new ActionMIDlet();
        midlet.startApp();
        GameMenu menu = midlet.canvas;
        Graphics g = Image.createImage(240, 320).getGraphics();
        menu.paint(g);
        assertEquals(1, menu.state);
        assertNotNull(menu.coverBackImage);
        menu.keyPressed(-5);
        menu.keyReleased(-5);
        menu.paint(g);
        assertEquals(2, menu.state);
        menu.keyPressed(-2);
        menu.paint(g);
        assertEquals(1, menu.menuIndex);
        assertTrue(true);
    }
}
