package ValviFen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts. It owns the one MainCanvas, which runs the whole game.
 */
public final class mainMIDlet extends MIDlet {

    static mainMIDlet instance;

    private MainCanvas canvas;

    public mainMIDlet() {
        instance = this;
    }

    /**
     * Called at start and again after a pause; the second call shows the same canvas again.
     */
    protected void startApp() {
        if (canvas == null) {
            canvas = new MainCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Ends the running MIDlet.
     */
    static void exitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
