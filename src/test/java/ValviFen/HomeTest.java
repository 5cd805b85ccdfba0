/*
 * Drives a game from the map through home: a new game's opening, using items and resting, the day
 * ending after three visits with a save, exhaustion, the weekly rent, and the ending when the rent
 * can't be paid. The methods run in name order on one MIDlet, and @Before waits for the map,
 * starting a new game when none is running.
 */
package ValviFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** New game, home, days and rent, save and continue. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeTest extends GameTest {

    @Before
    public void onTheMap() throws Exception {
        toMap();
    }

    @Test
    public void a_newGameRunsTheIntroAndTheFirstVisitAtHome() throws Exception {
        // Left soft, menu item 0 and left soft again lead from the in-game menu through screen 10
        // to the main menu.
        key(LEFT_SOFT);
        waitForScreen(12);
        set("menuCursor", 0);
        key(SELECT);
        waitForScreen(10);
        key(LEFT_SOFT);
        waitForScreen(1);
        // The money is spoiled first to show that a new game puts it back to 300.
        MainCanvas.money = 5;
        set("menuCursor", 0);
        key(SELECT);
        waitForScreen(11);
        waitForScreen(15);
        assertEquals(-1, get("currentEvent"));
        assertEquals(1, MainCanvas.dayStage);
        playVisit();
        waitForScreen(14);
        assertEquals(2, MainCanvas.dayStage);
        assertEquals(300, MainCanvas.money);
        assertEquals(100, get("stamina"));
    }

    @Test
    public void b_homeUsesItemsAndRestEndsTheDay() throws Exception {
        // Items 1, 18 and 22 are owned and item 0 is not; pickItem only moves down, so the rows
        // are picked in rising order.
        MainCanvas.itemTable[1][1] = 1;
        MainCanvas.itemTable[18][1] = 1;
        MainCanvas.itemTable[22][1] = 1;
        set("stamina", 20);
        int wisdom = MainCanvas.wisdom;
        visitHome();
        choose(0);
        pickItem(0);
        assertEquals("an item not owned does nothing", 20, get("stamina"));
        pickItem(1);
        // Item 1 adds 60 stamina, from 20 to 80, and is spent.
        assertEquals(80, get("stamina"));
        assertEquals(0, MainCanvas.itemTable[1][1]);
        pickItem(18);
        assertEquals(wisdom + 10, MainCanvas.wisdom);
        pickItem(22);
        // Item 22 is spent and leaves one each of items 0, 17 and 18.
        assertEquals(0, MainCanvas.itemTable[22][1]);
        assertEquals(1, MainCanvas.itemTable[0][1]);
        assertEquals(1, MainCanvas.itemTable[17][1]);
        assertEquals(1, MainCanvas.itemTable[18][1]);
        key(RIGHT_SOFT);
        waitForScreen(14);
        int day = MainCanvas.dayNumber;
        visitHome();
        choose(1);
        assertEquals("rest adds 50, up to 100", 100, get("stamina"));
        playVisit();
        waitFor("the day ends", () -> screen() == 16);
        waitForScreen(14);
        assertEquals(day + 1, MainCanvas.dayNumber);
    }

    @Test
    public void c_theThirdVisitEndsTheDaySavesAndPlacesThePeddler() throws Exception {
        // events is the canvas's own array, read once here and checked for the peddler after the
        // day's end.
        int day = MainCanvas.dayNumber;
        int[][] events = (int[][]) get("eventMap");
        for (int visits = 1; visits <= 3; visits++) {
            visitHome();
            playVisit();
            // The first two visits return to the map; the third goes straight to the day's end,
            // screen 16.
            assertEquals(visits == 3 ? 16 : 14, screen());
        }
        waitForScreen(14);
        assertEquals(day + 1, MainCanvas.dayNumber);
        // The day's end has saved the game as one record in the store ZW_2.
        RecordStore store = RecordStore.openRecordStore("ZW_2", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
        int peddlers = 0;
        for (int row = 0; row < 22; row++) {
            for (int col = 0; col < 33; col++) {
                if (events[row][col] == -10) {
                    peddlers++;
                    // A fresh TileData shows that the peddler's tile is free on the plain map.
                    assertEquals("on a free tile", 0, new TileData().eventMap[row][col]);
                }
            }
        }
        assertEquals(1, peddlers);
    }

    @Test
    public void d_exhaustionCostsADayAndRefillsStamina() throws Exception {
        int day = MainCanvas.dayNumber;
        MainCanvas.itemTable[3][1] = 1;
        set("stamina", 20);
        visitHome();
        choose(0);
        pickItem(3);
        assertEquals("mouldy food takes 20", 0, get("stamina"));
        playVisit();
        assertEquals(16, screen());
        // Stamina is checked once the rest message's transition is past step 17.
        waitFor("the rest message ends", () -> (Integer) get("transitionStep") > 17);
        assertEquals(100, get("stamina"));
        waitForScreen(14);
        assertEquals("a day for the exhaustion and one for the night", day + 2, MainCanvas.dayNumber);
    }

    @Test
    public void e_everySeventhDayTakesTheRent() throws Exception {
        // The night turns day 6 into day 7, whose morning visit at home asks for the rent.
        MainCanvas.dayNumber = 6;
        MainCanvas.money = 1000;
        restAtHome();
        waitForScreen(15);
        assertEquals(7, MainCanvas.dayNumber);
        assertEquals(-1, get("currentEvent"));
        choose(0);
        playVisit();
        waitForScreen(14);
        assertEquals("stage 2 pays 300", 700, MainCanvas.money);
        assertEquals(2, MainCanvas.dayStage);
    }

    @Test
    public void f_rentWithTooLittleMoneyIsTheBadEnding() throws Exception {
        // Stage 4 owes 900, so 800 on the morning of day 14 falls short and stage 11 follows.
        MainCanvas.dayStage = 4;
        MainCanvas.dayNumber = 13;
        MainCanvas.money = 800;
        restAtHome();
        waitForScreen(15);
        choose(0);
        playVisit();
        waitForScreen(17);
        assertEquals("stage 4 owes 900", 11, MainCanvas.dayStage);
        waitFor("the ending's art is loaded", () -> get("photoImage") != null && (Integer) get("transitionStep") >= 8);
        key(LEFT_SOFT);
        waitForScreen(1);
        // Leaving the ending puts the stage back to 1.
        assertEquals(1, MainCanvas.dayStage);
    }
}
