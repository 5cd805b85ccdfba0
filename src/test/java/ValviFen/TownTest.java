/*
 * Checks the town's places: shops, work, training, the fortune teller, the dice table and the
 * forest. Each test starts on the map through onTheMap, visits a tile by column and row, picks an
 * option with choose, and finishes with playVisit, then reads the results from MainCanvas statics
 * and from fields through get. Where the result is random, the test either reads the roll from
 * randomOutcome, randomBonus or the dice fields once it is made, or writes those fields before the
 * choice so the result is fixed.
 */
package ValviFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Buying, work, training, fortune teller, gambling, forest. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownTest extends GameTest {

    @Before
    public void onTheMap() throws Exception {
        // Every test starts on the map, past the opening visits.
        toMapPastFirstVisits();
    }

    static int stamina() throws Exception {
        return (Integer) get("stamina");
    }

    static String popup() throws Exception {
        return (String) get("popupText");
    }

    @Test
    public void a_buyingTakesThePriceOrSaysThereIsNotEnough() throws Exception {
        // With 600, the first item at this shop costs 500, which leaves 100 and puts one item in
        // row 9; a second buy at 100 shows the shortage popup and changes neither value.
        MainCanvas.money = 600;
        visit(10, 20);
        choose(0);
        pickItem(0);
        assertEquals(100, MainCanvas.money);
        assertEquals(1, MainCanvas.itemTable[9][1]);
        pickItem(0);
        assertEquals("钱不够", popup());
        assertEquals(100, MainCanvas.money);
        assertEquals(1, MainCanvas.itemTable[9][1]);
        playVisit();

        // Item 2 at this shop costs 400: 700 leaves 300.
        MainCanvas.money = 700;
        visit(15, 13);
        choose(0);
        pickItem(2);
        assertEquals(300, MainCanvas.money);
        assertEquals(1, MainCanvas.itemTable[2][1]);
        playVisit();

        // the day has ended: the peddler is out, and sells one thing a visit
        waitForScreen(14);
        // eventMap is indexed [row][column], and the tile packs row * 100 + column, so 1205 is row
        // 12, column 5; -10 marks the peddler, and visit takes the column first.
        int[][] events = (int[][]) get("eventMap");
        int tile = (Integer) get("peddlerTile");
        assertEquals(-10, events[tile / 100][tile % 100]);
        visit(tile % 100, tile / 100);
        choose(0);
        // The peddler's item 1 costs 100, from 300 to 200, and goes to row 3.
        pickItem(1);
        assertEquals(200, MainCanvas.money);
        assertEquals(1, MainCanvas.itemTable[3][1]);
        assertEquals("the list closes after a buy", 0, get("dialogMode"));
        playVisit();
        // After the visit, the peddler's tile is cleared to 0.
        assertEquals("the peddler leaves", 0, events[tile / 100][tile % 100]);
    }

    @Test
    public void b_workPaysAndTires() throws Exception {
        int stamina = stamina();
        int money = MainCanvas.money;
        visit(4, 5);
        choose(0);
        // A job pays 200 when randomOutcome is 0 and 100 otherwise, and costs 10 stamina; option 1
        // at (10, 20) is a second job, read the same way.
        int pay = MainCanvas.randomOutcome == 0 ? 200 : 100;
        assertEquals(money + pay, MainCanvas.money);
        assertEquals(stamina - 10, stamina());
        playVisit();

        visit(10, 20);
        choose(1);
        assertEquals(money + pay + (MainCanvas.randomOutcome == 0 ? 200 : 100), MainCanvas.money);
        assertEquals(stamina - 20, stamina());
        playVisit();
    }

    @Test
    public void c_trainingRaisesWisdomAndMartialSkill() throws Exception {
        int wisdom = MainCanvas.wisdom;
        int martial = MainCanvas.martialSkill;
        int stamina = stamina();
        visit(28, 5);
        choose(0);
        assertEquals(wisdom + 2, MainCanvas.wisdom);
        playVisit();
        visit(28, 13);
        choose(0);
        assertEquals(martial + 2, MainCanvas.martialSkill);
        assertEquals(stamina - 10, stamina());
        playVisit();
        waitForScreen(14);

        // the new house, from stage 6, on a roll where the two random values differ
        MainCanvas.dayStage = 6;
        visit(16, 5);
        MainCanvas.randomOutcome = 2;
        MainCanvas.randomBonus = 3;
        choose(1);
        assertEquals(wisdom + 5, MainCanvas.wisdom);
        assertEquals(martial + 5, MainCanvas.martialSkill);
        assertEquals("智慧 ＋3  武功 ＋3", popup());
        playVisit();
    }

    @Test
    public void d_theFortuneTellerShowsAffectionForAFeeAndTellsFortunes() throws Exception {
        // The affection view costs 100: 150 leaves 50 and opens dialogMode 4; at 50, the shortage
        // popup shows and the money stays.
        MainCanvas.money = 150;
        visit(3, 20);
        choose(0);
        assertEquals(50, MainCanvas.money);
        assertEquals("the affection box", 4, get("dialogMode"));
        playVisit();
        visit(3, 20);
        choose(0);
        assertEquals("钱不够！", popup());
        assertEquals(50, MainCanvas.money);
        playVisit();
        visit(3, 20);
        choose(1);
        DialogScript script = (DialogScript) get("dialogScript");
        // randomBonus picks one of four names, and the fortune's last line must begin with it.
        String girl = new String[] {"杏美", "嘉怡", "雯静", "舞玲"}[MainCanvas.randomBonus];
        assertTrue(script.lines[script.lines.length - 1].startsWith(girl));
        playVisit();
    }

    /** At the dice table: bets, picks the stake in row, and waits for the big-or-small line. */
    static void bet(int row) throws Exception {
        visit(17, 20);
        choose(0);
        // The DOWN presses are sent only once the stake list is showing, so they move its cursor.
        waitFor("the stakes are shown", () -> MainCanvas.diceState == 1 && (Integer) get("dialogMode") == 1);
        for (int i = 0; i < row; i++) {
            key(DOWN);
        }
        key(SELECT);
    }

    @Test
    public void e_gamblingTakesTheStakeAndPaysTwiceForTheRightGuess() throws Exception {
        visit(17, 20);
        // Option 1 leaves the table without betting, and visitsToday must not change.
        int visits = (Integer) get("visitsToday");
        choose(1);
        playVisit();
        assertEquals("leaving costs no visit", visits, get("visitsToday"));

        MainCanvas.money = 300;
        // The stake in row 1 is more than 300: the popup shows, the money stays, and diceState
        // stays 1 so the player can choose again; once the bubble closes, SELECT stakes 100, from
        // 300 to 200.
        bet(1);
        assertEquals("钱不够！", popup());
        assertEquals(300, MainCanvas.money);
        assertEquals(1, MainCanvas.diceState);
        waitFor("the bubble closes", () -> !(Boolean) get("bubbleVisible"));
        key(SELECT);
        assertEquals(200, MainCanvas.money);
        // Guesses from the real roll, big (0) above 9 and small (1) otherwise; a right guess pays
        // twice the stake, so 200 + 200 = 400.
        int sum = MainCanvas.diceA + MainCanvas.diceB + MainCanvas.diceC;
        choose(sum > 9 ? 0 : 1);
        assertEquals(400, MainCanvas.money);
        playVisit();
    }

    @Test
    public void f_aTotalAboveNineIsBigAndNineIsSmall() throws Exception {
        // The dice are written after the stake, before the guess: 4 + 3 + 3 = 10 is big and 3 + 3
        // + 3 = 9 is small. Each right guess pays 200 on the 100 stake, giving 900 + 200, and
        // guessing big on 9 leaves 900.
        int[][] rolls = {{4, 3, 3}, {3, 3, 3}, {3, 3, 3}};
        int[] guesses = {0, 1, 0};
        int[] paid = {200, 200, 0};
        for (int i = 0; i < rolls.length; i++) {
            toMap();
            MainCanvas.money = 1000;
            bet(0);
            MainCanvas.diceA = rolls[i][0];
            MainCanvas.diceB = rolls[i][1];
            MainCanvas.diceC = rolls[i][2];
            choose(guesses[i]);
            assertEquals(900 + paid[i], MainCanvas.money);
            playVisit();
        }
    }

    @Test
    public void g_theForestWalkAndTheTreasureHunt() throws Exception {
        // With no item in row 16, option 1 shows the walk-only popup and keeps the money; UP and
        // SELECT then take the walk.
        MainCanvas.itemTable[16][1] = 0;
        MainCanvas.money = 500;
        set("stamina", 50);
        visit(29, 18);
        Pedestrian walker = (Pedestrian) waitFor("the walker appears", () -> get("pedestrian"));
        choose(1);
        assertEquals("没有藏宝图，只能去散步了。", popup());
        assertEquals(500, MainCanvas.money);
        waitFor("the bubble closes", () -> !(Boolean) get("bubbleVisible"));
        key(UP);
        key(SELECT);
        int bonus = MainCanvas.randomBonus;
        // From 50 stamina and 500 money, bonus 0 gives +20 stamina, 1 gives -20, 2 gives +100
        // money and 3 gives -100.
        assertEquals(new int[] {70, 30, 50, 50}[bonus], get("stamina"));
        assertEquals(new int[] {500, 500, 600, 400}[bonus], MainCanvas.money);

        int firstX = walker.offsetX;
        boolean moved = false;
        // Samples the walker ten times a second for three seconds: offsetX must change at least
        // once, and swing, offsetX and bounce must stay within their limits, with a pixel or two
        // of slack.
        for (int tick = 0; tick < 30; tick++) {
            Thread.sleep(100);
            moved |= walker.offsetX != firstX;
            assertTrue("the walker stays inside its swing", Math.abs(walker.swing) <= walker.swingRange + 1
                    && Math.abs(walker.offsetX) <= walker.swingRange + 2 && walker.bounce <= walker.maxBounce);
        }
        assertTrue("the walker moves", moved);
        playVisit();

        // With one item in row 16, the hunt uses it up and pays 500, 1000, 3000 or nothing,
        // depending on randomBonus.
        MainCanvas.itemTable[16][1] = 1;
        int money = MainCanvas.money;
        visit(29, 18);
        choose(1);
        assertEquals(0, MainCanvas.itemTable[16][1]);
        assertEquals(money + new int[] {500, 1000, 3000, 0}[MainCanvas.randomBonus], MainCanvas.money);
        playVisit();
    }
}
