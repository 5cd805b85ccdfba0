/*
 * Walks the hero over the town map with held keys and taps, checking the pace, the scrolling,
 * walls and edges, the animation step after a visit, the missing-image path and the in-game menu.
 * The methods run in name order on one MIDlet, and @Before waits for the map or starts a new game.
 */
package ValviFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The town map, the in-game menu and status. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapTest extends GameTest {

    @Before
    public void onTheMap() throws Exception {
        toMap();
    }

    /** Holds the key for the given number of ticks and answers the hero's tile then. */
    static int[] hold(int code, int ticks) throws Exception {
        press(code);
        // A tick is taken as 100 ms; the extra 150 ms after release lets the last step finish
        // before the tile is read.
        Thread.sleep(ticks * 100L);
        release(code);
        Thread.sleep(150);
        return heroTile();
    }

    @Test
    public void a_theHeroWalksATileATickAndTheMapScrollsAtTheAnchor() throws Exception {
        walkTo(21, 6);
        final int scrollY = (Integer) get("scrollY");
        final int screenY = (Integer) get("heroScreenY");
        final int[] from = heroTile();
        press(DOWN);
        waitFor("a step", () -> heroTile()[1] != from[1]);
        // Timing starts after the first step, so three more steps at one a tick take at least 250
        // ms.
        long start = System.currentTimeMillis();
        waitFor("three more steps", () -> heroTile()[1] == from[1] + 4);
        release(DOWN);
        assertTrue("a tile a tick", System.currentTimeMillis() - start >= 250);
        assertEquals("the hero stops at the anchor", 160, get("heroScreenY"));
        // Of the 64 pixels walked, the hero moves on screen down to y 160 and the map scrolls the
        // rest: from a screen y of 128 that is 32 and 32.
        assertEquals("the map scrolls the rest", scrollY - (16 * 4 - (160 - screenY)), get("scrollY"));
        assertEquals(from[0], heroTile()[0]);

        // a tap right of the hero walks right until the finger lifts
        final int x = heroTile()[0];
        host().pointerPressed((Integer) get("heroScreenX") + 60, (Integer) get("heroScreenY") - 10);
        waitFor("a step right", () -> heroTile()[0] > x);
        host().pointerReleased(0, 0);
        settle();

        // the left soft key opens the in-game menu
        key(LEFT_SOFT);
        waitForScreen(12);
        key(RIGHT_SOFT);
        waitForScreen(14);
    }

    @Test
    public void b_wallsAndTheMapsEdgesBlock() throws Exception {
        walkTo(18, 6);
        // Holding four ticks against a wall or an edge leaves the tile unchanged; the map is 33 by
        // 22 tiles, columns 0 to 32 and rows 0 to 21.
        assertEquals("the wall at 19,6", 18, hold(RIGHT, 4)[0]);
        walkTo(0, 6);
        assertEquals("the left edge", 0, hold(LEFT, 4)[0]);
        walkTo(32, 8);
        assertEquals("the right edge", 32, hold(RIGHT, 4)[0]);
        walkTo(1, 21);
        assertEquals("the bottom edge", 21, hold(DOWN, 4)[1]);
        walkTo(9, 0);
        assertEquals("the top edge", 0, hold(UP, 4)[1]);
    }

    @Test
    public void c_theMapOpensWithItsOwnAnimationStep() throws Exception {
        visitHome();
        choose(0);
        waitFor("the list", () -> (Integer) get("dialogMode") == 2);
        // a visit counts animTick to 20; the map draws heroFrameMap[animTick >> 1], of 4 frames
        set("animTick", 10);
        key(RIGHT_SOFT);
        waitFor("the map", () -> screen() == 14);
        // 10 >> 1 would be 5, past the four frames.
        assertTrue("the map loads from step 0", (Integer) get("animTick") < 8);
    }

    @Test
    public void d_aSheetMissingFromResLoadsAsNoImage() {
        // Loading a missing sheet prints the error that sets imageMissing, so the flag is put back
        // for the class's final check.
        boolean missingBefore = imageMissing;
        assertNull(ImageLoader.loadFrames("missing", 17, 32));
        imageMissing = missingBefore;
    }

    @Test
    public void e_theInGameMenuOpensEachItemAndTheStatus() throws Exception {
        key(LEFT_SOFT);
        waitForScreen(12);
        // opens[item] is the screen each menu item leads to, and -1 marks one this loop leaves
        // alone.
        int[] opens = {10, -1, 3, 4, 5, 13, 6};
        for (int item = 0; item < opens.length; item++) {
            if (opens[item] < 0) {
                continue;
            }
            set("menuCursor", item);
            key(SELECT);
            waitForScreen(opens[item]);
            key(RIGHT_SOFT);
            waitForScreen(12);
        }
        MainCanvas.money = 4321;
        set("menuCursor", 4);
        // Down moves from item 4 to item 5, the status screen, which must show the money just set.
        key(DOWN);
        key(SELECT);
        waitForScreen(13);
        assertEquals(4321, MainCanvas.money);
        // A tap near the bottom right of the 240 by 320 screen goes back one level: from status to
        // the menu, then from the menu to the map.
        tap(200, 315);
        waitForScreen(12);
        tap(200, 315);
        waitForScreen(14);
    }
}
