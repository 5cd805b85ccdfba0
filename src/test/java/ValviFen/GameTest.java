package ValviFen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's Headless, as ../shared/host.md says, and drives it the way
 * the host does: key and pointer events through the emulator's display, in order with paint. Each
 * test class runs in a JVM of its own (see the pom), so each starts from the first screen.
 */
public abstract class GameTest {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static MainCanvas canvas;

    /** Set when ImageLoader reports an image that /res does not hold. */
    static boolean imageMissing;

    @BeforeClass
    public static void startMidlet() throws Exception {
        System.setOut(new PrintStream(System.out, true) {
            public void println(String line) {
                imageMissing |= line != null && line.startsWith("create image error!");
                super.println(line);
            }
        });
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--resizableDevice", "240", "320",
                "ValviFen.mainMIDlet"});
        canvas = (MainCanvas) waitFor("the canvas is shown",
                () -> mainMIDlet.instance == null ? null : Display.getDisplay(mainMIDlet.instance).getCurrent());
    }

    @AfterClass
    public static void everyImageLoaded() {
        assertFalse("an image is missing from /res", imageMissing);
    }

    /** Polls until the call answers something other than null or false, for at most 20 s. */
    static Object waitFor(String what, Callable<Object> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Object value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(5);
        }
        fail("timed out waiting until " + what + " (on screen " + screen() + ", frame " + get("frameCounter")
                + ", hero at " + heroTile()[0] + "," + heroTile()[1] + (Boolean.TRUE.equals(get("walkHeld")) ? ", walking" : "")
                + (Boolean.TRUE.equals(get("paused")) ? ", paused" : "") + ")");
        return null;
    }

    static void waitForScreen(final int screen) throws Exception {
        waitFor("screen " + screen + " is loaded", () -> screen() == screen && !(Boolean) get("loading")
                && (screen != 15 && screen != 14 && screen != 12 || (Integer) get("frameCounter") >= 5));
    }

    /** A field of the canvas, static or not, by name. */
    static Object get(String name) throws Exception {
        Field field = MainCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(canvas);
    }

    static void set(String name, Object value) throws Exception {
        Field field = MainCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(canvas, value);
    }

    static int screen() throws Exception {
        return (Integer) get("screenState");
    }

    /** The host's side of the display: its key and pointer events reach the canvas in order with paint. */
    static DisplayAccess host() {
        return MIDletBridge.getMIDletAccess(mainMIDlet.instance).getDisplayAccess();
    }

    /** Waits until the host has delivered every event sent so far. */
    static void settle() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(mainMIDlet.instance).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue("the host delivers events", done.await(20, TimeUnit.SECONDS));
    }

    static void press(int code) throws Exception {
        host().keyPressed(code);
        settle();
    }

    static void release(int code) throws Exception {
        host().keyReleased(code);
        settle();
    }

    static void key(int code) throws Exception {
        host().keyPressed(code);
        host().keyReleased(code);
        settle();
    }

    static void tap(int x, int y) throws Exception {
        host().pointerPressed(x, y);
        host().pointerReleased(x, y);
        settle();
    }

    /** From start-up to the title, answering the sound question with the given soft key. */
    static void toTitle(int soundKey) throws Exception {
        waitForScreen(102);
        key(soundKey);
        waitForScreen(0);
    }

    /** From start-up or the main menu through the intro and the first visit at home to the town map. */
    static void newGame() throws Exception {
        if (screen() != 1) {
            toTitle(RIGHT_SOFT);
            key(SELECT);
            waitForScreen(1);
        }
        set("menuCursor", 0);
        key(SELECT);
        waitForScreen(15);
        playVisit();
        waitForScreen(14);
    }

    /** Back on the town map: a new game from start-up or the main menu, else the day's end waited out. */
    static void toMap() throws Exception {
        if (screen() <= 1 || screen() >= 100) {
            newGame();
        }
        waitForScreen(14);
    }

    /** As toMap, where a new game also puts the first visits to the agency, library, martial hall and restaurant behind. */
    static void toMapPastFirstVisits() throws Exception {
        if (screen() <= 1 || screen() >= 100) {
            newGame();
            set("unlockFlags", new byte[5]);
        }
        toMap();
    }

    /** Plays the visit to its end: select on text and choices, the right soft key on a list or box. */
    static void playVisit() throws Exception {
        while (screen() == 15) {
            waitFor("the visit takes keys", () -> screen() != 15 || !(Boolean) get("bubbleVisible") && !(Boolean) get("loading")
                    && (Integer) get("frameCounter") >= 5);
            int mode = (Integer) get("dialogMode");
            key(mode >= 2 && mode <= 4 ? RIGHT_SOFT : SELECT);
            Thread.sleep(20);
        }
    }

    /** Walks onto the event tile at (col, row) and waits for its visit. */
    static void visit(int col, int row) throws Exception {
        waitForScreen(14);
        if (heroTile()[0] == col && heroTile()[1] == row) {
            // standing on it opens nothing: step off first, to a free side (the peddler may stand on one)
            int[][] events = (int[][]) get("eventMap");
            int[][] sides = {{col, row + 1}, {col - 1, row}, {col + 1, row}, {col, row - 1}};
            for (int[] side : sides) {
                if (events[side[1]][side[0]] == 0) {
                    walkTo(side[0], side[1]);
                    break;
                }
            }
        }
        walkTo(col, row);
        assertTrue("the visit opened", screen() == 15);
    }

    static void visitHome() throws Exception {
        visit(15, 5);
    }

    /** Rests at home, which ends the day. */
    static void restAtHome() throws Exception {
        visitHome();
        choose(1);
        playVisit();
    }

    /** Pages through the visit's lines up to its next two-way choice and picks the given side. */
    static void choose(int index) throws Exception {
        while (true) {
            waitFor("the visit takes keys", () -> !(Boolean) get("bubbleVisible") && !(Boolean) get("loading")
                    && (Integer) get("frameCounter") >= 5);
            final DialogScript script = (DialogScript) get("dialogScript");
            final int line = (Integer) get("dialogLine");
            if (script.lines[line].startsWith("|")) {
                waitFor("the choice is drawn", () -> (Integer) get("dialogMode") == 1);
                break;
            }
            final int page = (Integer) get("dialogLinePos");
            key(SELECT);
            waitFor("the text moves on", () -> (Integer) get("dialogLine") != line || (Integer) get("dialogLinePos") != page);
        }
        while (MainCanvas.choiceIndex != index) {
            key(DOWN);
        }
        key(SELECT);
    }

    /** Moves down the open item list to row index and confirms it. */
    static void pickItem(int index) throws Exception {
        waitFor("the list is drawn", () -> ((Integer) get("dialogMode") == 2 || (Integer) get("dialogMode") == 3) && !(Boolean) get("bubbleVisible")
                && get("shopItemNames") != null);
        Thread.sleep(150);
        while (MainCanvas.selectedItem < index) {
            key(DOWN);
        }
        key(SELECT);
        waitFor("the bubble shows", () -> (Boolean) get("bubbleVisible"));
    }

    /** The hero's map tile, {column, row}. */
    static int[] heroTile() throws Exception {
        return new int[] {(Integer) get("heroMapX") / 16, (Integer) get("heroMapY") / 16};
    }

    /**
     * Walks the hero, one held key a tile, by a shortest path over free tiles to the tile at
     * (col, row), which may be an event. Other events are walked round; only where the wandering
     * peddler stands in the only way is his visit played on the way.
     */
    static void walkTo(int col, int row) throws Exception {
        int[][] events = (int[][]) get("eventMap");
        while (true) {
            waitFor("the map takes keys", () -> screen() == 14 ? !(Boolean) get("loading") && (Integer) get("frameCounter") >= 5
                    : screen() != 16);
            if (screen() == 15 && (Integer) get("currentEvent") == -10 && events[row][col] != -10) {
                playVisit();
                continue;
            }
            if (screen() != 14) {
                return;
            }
            final int[] from = heroTile();
            if (from[0] == col && from[1] == row) {
                if (events[row][col] < 0) {
                    waitForScreen(15);
                }
                return;
            }
            int code = firstStep(events, from, col, row, 0);
            if (code == 0) {
                code = firstStep(events, from, col, row, -10);
            }
            assertTrue("no free path to " + col + "," + row, code != 0);
            press(code);
            waitFor("the hero steps from " + from[0] + "," + from[1] + " by key " + code,
                    () -> screen() != 14 || heroTile()[0] != from[0] || heroTile()[1] != from[1]);
            release(code);
        }
    }

    /** The key of the first step of a shortest path over tiles of code 0 or also, the given code. */
    static int firstStep(int[][] events, int[] from, int col, int row, int also) {
        int[][] distance = new int[22][33];
        for (int r = 0; r < 22; r++) {
            for (int c = 0; c < 33; c++) {
                distance[r][c] = -1;
            }
        }
        distance[row][col] = 0;
        int[] queue = new int[22 * 33];
        int head = 0, tail = 0;
        queue[tail++] = row * 100 + col;
        int[][] moves = {{0, -1, DOWN}, {0, 1, UP}, {-1, 0, RIGHT}, {1, 0, LEFT}};
        while (head < tail) {
            int r = queue[head] / 100, c = queue[head++] % 100;
            for (int[] move : moves) {
                int nr = r + move[1], nc = c + move[0];
                if (nr >= 0 && nr < 22 && nc >= 0 && nc < 33 && distance[nr][nc] < 0
                        && (events[nr][nc] == 0 || events[nr][nc] == also || nr == from[1] && nc == from[0])) {
                    distance[nr][nc] = distance[r][c] + 1;
                    queue[tail++] = nr * 100 + nc;
                }
            }
        }
        int code = 0;
        for (int[] move : moves) {
            int r = from[1] - move[1], c = from[0] - move[0];
            if (r >= 0 && r < 22 && c >= 0 && c < 33 && distance[r][c] >= 0 && distance[r][c] < distance[from[1]][from[0]]) {
                code = move[2];
            }
        }
        return code;
    }
}
