/*
 * Drives the running game through GameTest's key, tap, get and set helpers to check the main menu:
 * the hit test of the bottom tap strip, the width and row count of wrapped text, cursor
 * wrap-around and the screen each item opens, scrolling of two text screens, and the exit and
 * more-games path that ends the MIDlet. The tests run in name order, and each starts from screen 1
 * through onTheMainMenu, which also sets the shared stripTop used for taps on the strip.
 */
package ValviFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The main menu, help and about, exit and more games; the tap areas and the text wrap. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameTest {

    /**
     * Top y of the bottom strip, two font lines high on a 320-pixel-tall screen.
     */
    static int stripTop;

    @Before
    public void onTheMainMenu() throws Exception {
        // When an earlier test left the game on another screen, the right soft key goes back to
        // the title, SELECT opens the menu, and the wait ensures the screen has switched before
        // the test sends input.
        if (screen() != 1) {
            toTitle(RIGHT_SOFT);
            key(SELECT);
            waitForScreen(1);
        }
        // Recomputed before every test so the taps follow the font; a font 16 pixels high gives
        // 320 - 32 = 288.
        stripTop = 320 - (UiHelper.font.getHeight() << 1);
    }

    @Test
    public void a_aTapHitsExactlyItsArea() {
        int height = UiHelper.font.getHeight() << 1;
        // The area spans x 0 to 119 and y from stripTop down through height rows, so 0 and 119 hit
        // while x 120 and y stripTop - 1 miss.
        assertTrue(UiHelper.hitTest(0, stripTop, 1, 1, 0, stripTop, 120, height));
        assertTrue(UiHelper.hitTest(119, 319, 1, 1, 0, stripTop, 120, height));
        assertFalse(UiHelper.hitTest(120, 319, 1, 1, 0, stripTop, 120, height));
        assertFalse(UiHelper.hitTest(0, stripTop - 1, 1, 1, 0, stripTop, 120, height));
        // A 4-by-4 touch at -3 covers -3 to 0 and meets the area's first pixel; at -4 it ends at
        // -1 and misses, so the overlap counts its last pixel.
        assertTrue("a larger touch meets the area", UiHelper.hitTest(-3, stripTop - 3, 4, 4, 0, stripTop, 120, height));
        assertFalse(UiHelper.hitTest(-4, stripTop - 4, 4, 4, 0, stripTop, 120, height));
    }

    @Test
    public void b_wrappedTextStaysInsideItsWidth() {
        // Draws on a white 240-by-200 image, then scans every pixel that is not white for the
        // furthest column and row the ink reached.
        Image image = Image.createImage(240, 200);
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 200);
        g.setColor(0);
        g.setFont(UiHelper.font);
        int lineHeight = UiHelper.font.getHeight();
        // The text is drawn at x 20, y 10 with width 100; the checks below require every inked
        // column to lie within 20 to 119, even for the word without spaces.
        TextWrapper.drawWrapped(g, "wrappedtextthathasnospaces and text with spaces", 100, 20, 10, lineHeight);
        int[] pixels = new int[240 * 200];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 200);
        int right = 0;
        int bottom = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) != 0xFFFFFF) {
                right = Math.max(right, i % 240);
                bottom = Math.max(bottom, i / 240);
                assertTrue(i % 240 >= 20);
            }
        }
        assertTrue("no row is wider than 100: " + right, right < 120);
        // With rows starting at 10, 10 + lineHeight and 10 + 2 * lineHeight, ink below the last of
        // these means a third row was used.
        assertTrue("several rows: " + bottom, bottom > 10 + 2 * lineHeight);
    }

    @Test
    public void c_theMainMenuWrapsAndOpensItsItems() throws Exception {
        set("menuCursor", 0);
        // Up from item 0 wraps to 6, the last of seven items, and down from 6 returns to 0.
        key(UP);
        assertEquals(6, get("menuCursor"));
        key(DOWN);
        assertEquals(0, get("menuCursor"));
        // Screen opened by each cursor position; items 0 and 1 start or continue the game and are
        // skipped. Even items open with SELECT and odd ones with the left soft key, so both keys
        // are covered.
        int[] opens = {-1, -1, 3, 4, 5, 18, 6};
        for (int item = 2; item < opens.length; item++) {
            set("menuCursor", item);
            key(item % 2 == 0 ? SELECT : LEFT_SOFT);
            waitForScreen(opens[item]);
            key(RIGHT_SOFT);
            waitForScreen(1);
        }
        Image words = (Image) get("menuWordImage");
        // Item height is a ninth of the word image plus 4; an image 180 high gives 24.
        int itemHeight = words.getHeight() / 9 + 4;
        // Shift binds after the subtraction, so with itemHeight 24 this is (290 - 168) >> 1 = 61,
        // plus 15 = 76.
        int top = (290 - itemHeight * 7 >> 1) + 15;
        tap(120, top + itemHeight * 6 + itemHeight - 1);
        assertEquals(6, get("menuCursor"));
        tap(120, top);
        assertEquals(0, get("menuCursor"));
        // The tap moves the cursor to item 5; a tap at the left end of the strip then opens it as
        // the left soft key would, and the right end goes back.
        tap(120, top + itemHeight * 5);
        tap(0, 319);
        waitForScreen(18);
        tap(239, 319);
        waitForScreen(1);
    }

    @Test
    public void d_aboutAndContactScroll() throws Exception {
        int lineHeight = UiHelper.font.getHeight();
        // Items 3 and 4 open screens 4 and 5.
        for (int item = 3; item <= 4; item++) {
            set("menuCursor", item);
            key(SELECT);
            waitForScreen(item + 1);
            // Each DOWN scrolls 20 pixels: two give -40, and one UP brings it back to -20.
            key(DOWN);
            key(DOWN);
            assertEquals(-40, get("textScrollY"));
            key(UP);
            assertEquals(-20, get("textScrollY"));
            // Taps on the top line scroll up; the first goes from -20 to 0, and the second, on
            // that line's last row, is held at 0.
            tap(120, 0);
            tap(120, lineHeight - 1);
            assertEquals("not above the top", 0, get("textScrollY"));
            // A tap on the left of the bottom row scrolls down another 20; the right end returns
            // to the menu.
            tap(10, 319);
            assertEquals(-20, get("textScrollY"));
            tap(239, 319);
            waitForScreen(1);
        }
    }

    @Test
    public void e_exitAndMoreGamesHandTheLinkOverAndEnd() throws Exception {
        // Collects the text of every message the emulator reports, where the handed-over link is
        // expected to appear.
        final StringBuffer messages = new StringBuffer();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.append(text);
            }
        });
        set("menuCursor", 5);
        key(SELECT);
        waitForScreen(18);
        // A tap at the middle of the bottom row leaves screen 18 for the menu.
        tap(120, 319);
        waitForScreen(1);
        set("menuCursor", 6);
        key(SELECT);
        waitForScreen(6);
        // On screen 6, x 120 is outside the 0 to 119 area tested above and returns to the menu,
        // while x 119 is inside and leads to screen 19.
        tap(120, stripTop);
        waitForScreen(1);
        key(SELECT);
        waitForScreen(6);
        tap(119, stripTop);
        waitForScreen(19);
        // Nothing has been reported before the final tap.
        assertTrue(messages.length() == 0);
        // the MIDlet ends here, so no later event of its display is waited for
        host().pointerPressed(0, 319);
        // The tap at the strip's left end must produce the message with the link, and then the
        // MIDlet is no longer the current one.
        waitFor("the link reaches the platform", () -> messages.indexOf("http://games.example/go") >= 0);
        waitFor("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != mainMIDlet.instance);
    }
}
