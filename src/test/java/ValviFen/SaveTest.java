/*
 * Checks that resting at home saves the day and that continue restores it. SAVED names the fields
 * compared, savedFields reads them in that order, and itemCounts copies each item's count from
 * column 1 of MainCanvas.itemTable. The tests run in name order: the first starts a game through
 * continue and leaves the map showing, and the second sets distinct values, saves them, overwrites
 * them and loads them through the in-game menu.
 */
package ValviFen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The day's save and "continue", from the main menu and from the in-game menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest extends GameTest {

    /**
     * Order matters: the second test uses index 10 for dayNumber and skips indices 11 to 16, the
     * map and screen positions.
     */
    static final String[] SAVED = {"storyScene", "rentDue", "money", "stamina", "wisdom", "martialSkill", "affectionXingmei",
            "affectionWenjing", "affectionWuPing", "affectionJiayi", "dayNumber", "heroMapX", "heroMapY", "scrollX", "scrollY",
            "heroScreenX", "heroScreenY", "dayStage", "lastCollectionDay"};

    static Object[] savedFields() throws Exception {
        Object[] values = new Object[SAVED.length];
        for (int i = 0; i < SAVED.length; i++) {
            values[i] = get(SAVED[i]);
        }
        return values;
    }

    static int[] itemCounts() {
        int[] counts = new int[MainCanvas.itemTable.length];
        for (int i = 0; i < counts.length; i++) {
            // Column 1 holds how many of each item the hero has, as the buying tests in TownTest
            // read it.
            counts[i] = MainCanvas.itemTable[i][1];
        }
        return counts;
    }

    @Test
    public void a_continueWithNoSaveStartsANewGame() throws Exception {
        toTitle(RIGHT_SOFT);
        key(SELECT);
        waitForScreen(1);
        set("menuCursor", 1);
        key(SELECT);
        waitForScreen(11);
        waitForScreen(15);
        playVisit();
        waitForScreen(14);
    }

    @Test
    public void b_continueBringsBackTheSavedDay() throws Exception {
        // Indexed like SAVED; the loop starts at 2, so the first two entries are never written,
        // and indices 11 to 16 are skipped so the positions keep their game values.
        Object[] distinct = {Boolean.FALSE, Boolean.FALSE, 1234, 77, 33, 44, 12, 13, 14, 15, 5, 0, 0, 0, 0, 0, 0, 4, 3};
        for (int i = 2; i < SAVED.length; i++) {
            if (i < 11 || i > 16) {
                set(SAVED[i], distinct[i]);
            }
        }
        for (int i = 0; i < MainCanvas.itemTable.length; i++) {
            // Each item gets a different count, i + 1, so rows restored in the wrong place would
            // fail.
            MainCanvas.itemTable[i][1] = i + 1;
        }
        set("unlockFlags", new byte[] {0, 1, 0, 1, 1});
        restAtHome();
        // Takes the snapshot once screen 16 has run more than ten transition steps, by which time
        // the day must have been saved, and before the map returns.
        waitFor("the day is saved", () -> screen() == 16 && (Integer) get("transitionStep") > 10);
        Object[] saved = savedFields();
        int[] items = itemCounts();
        waitForScreen(14);

        // Every saved field becomes 2 and dayNumber becomes 9, and the items and flags are zeroed,
        // so only a load can bring the values back.
        for (int i = 2; i < SAVED.length; i++) {
            set(SAVED[i], i == 10 ? 9 : 2);
        }
        for (int i = 0; i < MainCanvas.itemTable.length; i++) {
            MainCanvas.itemTable[i][1] = 0;
        }
        set("unlockFlags", new byte[5]);
        // The left soft key opens the in-game menu, screen 12, where item 1 continues and switches
        // to screen 16 at once.
        key(LEFT_SOFT);
        waitForScreen(12);
        set("menuCursor", 1);
        key(SELECT);
        assertEquals(16, screen());
        Object[] loaded = savedFields();
        // Loading sets dayNumber one below the saved value, because replaying screen 16 counts the
        // day again; a day saved as 5 loads as 4 and is 5 again on the map.
        assertEquals("the replay counts the saved day again", (Integer) saved[10] - 1, loaded[10]);
        loaded[10] = saved[10];
        assertArrayEquals(saved, loaded);
        assertArrayEquals(items, itemCounts());
        assertArrayEquals(new byte[] {0, 1, 0, 1, 1}, (byte[]) get("unlockFlags"));
        waitForScreen(14);
        assertEquals(saved[10], MainCanvas.dayNumber);
    }
}
