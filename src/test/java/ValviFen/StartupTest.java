package ValviFen;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/** Start-up, from the logo through the sound question and the transition to the title and the menu. */
public class StartupTest extends GameTest {

    @Test
    public void startsAtTheLogoAndReachesTheMainMenu() throws Exception {
        assertSame(canvas, Display.getDisplay(mainMIDlet.instance).getCurrent());
        waitForScreen(102);
        assertTrue("the logo came first", (Integer) get("previousScreen") == 101);
        // a tap on the left soft-key strip says yes to sound
        tap(10, 315);
        waitFor("the transition runs", () -> screen() == 103 || screen() == 0);
        assertTrue((Boolean) get("musicEnabled"));
        waitForScreen(0);
        final int frame = (Integer) get("frameCounter");
        waitFor("the title's prompt blinks", () -> (Integer) get("frameCounter") >= frame + 8);
        key(MainCanvas.KEY_NUM1);
        waitForScreen(1);
    }
}
