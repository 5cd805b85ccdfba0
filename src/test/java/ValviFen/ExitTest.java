package ValviFen;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** "exit" on the link prompt ends the MIDlet without the link. */
public class ExitTest extends GameTest {

    @Test
    public void exitOnTheLinkPromptEndsTheGame() throws Exception {
        toTitle(RIGHT_SOFT);
        key(SELECT);
        waitForScreen(1);
        set("menuCursor", 6);
        key(SELECT);
        waitForScreen(6);
        key(LEFT_SOFT);
        waitForScreen(19);
        // the MIDlet ends here, so no later event of its display is waited for
        host().keyPressed(RIGHT_SOFT);
        waitFor("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != mainMIDlet.instance);
    }
}
