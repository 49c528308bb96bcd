/*
 * Connects the MIDlet lifecycle to one GameMenu canvas. startApp builds the canvas on the first
 * start, starts its thread and shows it; pauseApp stops the thread, and destroyApp ends the MIDlet
 * through exit.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ActionMIDlet extends MIDlet
{
    public Display display = Display.getDisplay(this);
    public GameMenu canvas;

    public void exit()
    {
        notifyDestroyed();
    }

    public void startApp() throws MIDletStateChangeException
    {
        if (canvas == null)
            canvas = new GameMenu(this);
        canvas.startThread();
        display.setCurrent(canvas);
    }

    public void pauseApp()
    {
        canvas.stopThread();
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
        exit();
    }
}
