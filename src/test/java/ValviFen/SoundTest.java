/*
 * Checks that each part of the game starts its own music player when sound is on, that none plays
 * when it is off, and that hiding the canvas pauses the game and its music until a key or a tap
 * resumes them. playsOn waits for a screen and asserts that the player in musicPlayer is a
 * different object from the previous one and is in the STARTED state; nothingPlaysOn asserts that
 * no player is started. The tests run in name order on shared state: b leaves sound off on the
 * map, and c starts from there.
 */
package ValviFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Sound and pause. The sound card is stubs/asound.conf's null device. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundTest extends GameTest {

    static Player player() throws Exception {
        return (Player) get("musicPlayer");
    }

    static boolean playing() throws Exception {
        // A null player counts as not playing.
        return player() != null && player().getState() == Player.STARTED;
    }

    /** Waits for the screen and answers its player, which must be a new one and playing. */
    static Player playsOn(int screen, Player before) throws Exception {
        waitFor("screen " + screen, () -> screen() == screen);
        Player now = player();
        // Identity against the previous part's player shows the track was replaced, not kept
        // running.
        assertNotSame("a new player on screen " + screen, before, now);
        assertTrue("it plays on screen " + screen, playing());
        return now;
    }

    static void nothingPlaysOn(int screen) throws Exception {
        waitFor("screen " + screen, () -> screen() == screen);
        assertTrue("nothing plays on screen " + screen, !playing());
    }

    @Test
    public void a_withSoundOnEachPartPlaysItsTrack() throws Exception {
        toTitle(LEFT_SOFT);
        key(SELECT);
        waitForScreen(1);
        set("menuCursor", 0);
        key(SELECT);
        // A new game passes the intro, screen 11, the first visit, screen 15, and the map, screen
        // 14, each with a player of its own.
        Player intro = playsOn(11, null);
        Player visit = playsOn(15, intro);
        playVisit();
        Player map = playsOn(14, visit);
        // the rent is due on day 7, and not paying it is an ending
        MainCanvas.dayNumber = 6;
        // Choice 1 at the day-7 visit leads to screen 17, which must also start its own player;
        // leaving it for the menu stops the music.
        restAtHome();
        waitForScreen(15);
        choose(1);
        playVisit();
        waitForScreen(17);
        playsOn(17, map);
        key(RIGHT_SOFT);
        waitForScreen(1);
        assertTrue(!playing());
    }

    @Test
    public void b_theSoundScreenTogglesAndWithSoundOffNothingPlays() throws Exception {
        set("menuCursor", 2);
        key(SELECT);
        waitForScreen(3);
        key(RIGHT);
        assertEquals(false, get("musicEnabled"));
        key(LEFT);
        assertEquals(true, get("musicEnabled"));
        key(SELECT);
        assertEquals(false, get("musicEnabled"));
        // The left soft key returns to the menu with sound left off.
        key(LEFT_SOFT);
        waitForScreen(1);
        set("menuCursor", 0);
        key(SELECT);
        nothingPlaysOn(11);
        nothingPlaysOn(15);
        playVisit();
        nothingPlaysOn(14);
    }

    @Test
    public void c_hidingPausesAndAKeyOrATapResumesWithTheMusic() throws Exception {
        waitForScreen(14);
        key(LEFT_SOFT);
        waitForScreen(12);
        set("menuCursor", 2);
        key(SELECT);
        waitForScreen(3);
        // The tap turns sound back on; two right soft keys then go back through screen 12 to the
        // map, whose player must exist and be playing.
        tap(100, 106);
        assertEquals(true, get("musicEnabled"));
        key(RIGHT_SOFT);
        waitForScreen(12);
        key(RIGHT_SOFT);
        Player map = playsOn(14, null);

        Display display = Display.getDisplay(mainMIDlet.instance);
        // Showing another Displayable hides the canvas, which must pause the game and stop the
        // music.
        display.setCurrent(new Form("call"));
        waitFor("the game pauses and its music stops", () -> (Boolean) get("paused") && !playing());
        display.setCurrent(canvas);
        waitFor("the canvas is back", () -> canvas.isShown());
        // While paused, the right soft key does not resume; the left soft key does, with a new
        // player on the map.
        key(RIGHT_SOFT);
        assertEquals("still paused", true, get("paused"));
        key(LEFT_SOFT);
        assertEquals(false, get("paused"));
        map = playsOn(14, map);

        display.setCurrent(new Form("call"));
        waitFor("the game pauses", () -> get("paused"));
        display.setCurrent(canvas);
        waitFor("the canvas is back", () -> canvas.isShown());
        // A tap on the left of the bottom row resumes too, and the game stays on the map.
        tap(10, 319);
        assertEquals(false, get("paused"));
        playsOn(14, map);
        assertEquals(14, screen());
    }
}
