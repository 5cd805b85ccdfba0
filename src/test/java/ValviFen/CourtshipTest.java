/*
 * Plays the courtship through the running canvas: gifts, a story scene, buying the shop and the
 * house, proposals and a refusal, with MainCanvas's static stats checked after each visit. The
 * methods run in name order on one MIDlet, so each starts where the last one stopped, and after an
 * ending has led to the main menu @Before begins a new game.
 */
package ValviFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Gifts and affection, the shop and the house, the endings. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CourtshipTest extends GameTest {

    @Before
    public void onTheMap() throws Exception {
        toMapPastFirstVisits();
    }

    @Test
    public void a_aGiftRaisesHerAffectionByItsEffectTimesHerRating() throws Exception {
        MainCanvas.dayStage = 4;
        String[] girls = {"affectionXingmei", "affectionJiayi", "affectionWenjing", "affectionWuPing"};
        // the shop, the restaurant, the library and the martial hall; a bracelet (effect 2) is
        // a favourite of the first, disliked by the second and fourth, ordinary to the third
        int[][] places = {{4, 13}, {15, 13}, {28, 5}, {28, 13}};
        // Each gain is the bracelet's effect 2 times her rating of it (2, -1, 1 and -1 in the
        // order of the places), so 2 x 2 = 4 at the shop.
        int[] gains = {4, -2, 2, -2};
        for (int i = 0; i < places.length; i++) {
            // A third visit in a day ends it, so each round waits until the map is back before
            // walking.
            toMap();
            // Each gift spends the one item 7 that row 3 of the list picks, so the stock is
            // refilled every round.
            MainCanvas.itemTable[7][1] = 1;
            int affection = (Integer) get(girls[i]);
            visit(places[i][0], places[i][1]);
            choose(1);
            pickItem(3);
            assertEquals(girls[i], affection + gains[i], get(girls[i]));
            assertEquals(0, MainCanvas.itemTable[7][1]);
            DialogScript script = (DialogScript) get("dialogScript");
            // After the gift, the visit's fourth line holds the reply StoryScript gives for the
            // current event.
            assertEquals("her reply", scene().getReplyText((Integer) get("currentEvent")), script.lines[3]);
            playVisit();
        }

        // the library again: a gift not owned, and one she is indifferent to, which counts once
        MainCanvas.itemTable[4][1] = 1;
        int affection = MainCanvas.affectionWenjing;
        visit(28, 5);
        choose(1);
        pickItem(1);
        assertEquals("无此物品", get("popupText"));
        assertEquals(affection, MainCanvas.affectionWenjing);
        // Keys are sent only once the bubble has closed, as choose and playVisit also wait for.
        waitFor("the bubble closes", () -> !(Boolean) get("bubbleVisible"));
        key(UP);
        key(SELECT);
        assertEquals("needle and thread: 1 x 1", affection + 1, MainCanvas.affectionWenjing);
        playVisit();
    }

    static StoryScript scene() throws Exception {
        return (StoryScript) get("scene");
    }

    @Test
    public void b_aBandSceneAddsFiveOnce() throws Exception {
        // At 22 affection the restaurant visit opens a story scene; playing it through adds 5,
        // from 22 to 27.
        MainCanvas.affectionJiayi = 22;
        visit(15, 13);
        assertTrue(MainCanvas.storyScene);
        playVisit();
        assertEquals(27, MainCanvas.affectionJiayi);
        assertTrue("the scene is over", !MainCanvas.storyScene);
    }

    @Test
    public void c_theShopAndTheHouseAreBoughtAndTheShopPays() throws Exception {
        // From stage 2 with 3500, buying the shop takes 3000 and gives stage 3; the next morning's
        // visit, event -2, makes it stage 4.
        MainCanvas.dayStage = 2;
        MainCanvas.money = 3500;
        visit(4, 5);
        choose(1);
        assertEquals(3, MainCanvas.dayStage);
        playVisit();
        assertEquals("the deposit is taken", 500, MainCanvas.money);
        int day = MainCanvas.dayNumber;
        assertEquals(day, MainCanvas.lastCollectionDay);
        waitForScreen(15);
        assertEquals("the next morning opens the shop", -2, get("currentEvent"));
        playVisit();
        assertEquals(4, MainCanvas.dayStage);

        // Collecting at the shop adds 300, from 500 to 800.
        visit(4, 13);
        choose(0);
        assertEquals(800, MainCanvas.money);
        playVisit();

        // The house costs 10000, so 10100 leaves 100, and stage 5 becomes 6 at the next morning's
        // event -3.
        MainCanvas.money = 10100;
        visit(4, 5);
        choose(1);
        assertEquals(5, MainCanvas.dayStage);
        playVisit();
        assertEquals(100, MainCanvas.money);
        waitForScreen(15);
        assertEquals("the next morning opens the new house", -3, get("currentEvent"));
        playVisit();
        assertEquals(6, MainCanvas.dayStage);
    }

    @Test
    public void d_aProposalAtFullAffectionIsAnEnding() throws Exception {
        // {event column, row, stage it gives}, with the stats each needs
        int[][] places = {{4, 13, 7}, {15, 13, 8}, {28, 5, 9}, {28, 13, 10}};
        // Each round is a game of its own, begun again because the previous ending returned to the
        // main menu.
        for (int i = 0; i < places.length; i++) {
            toMapPastFirstVisits();
            MainCanvas.dayStage = 6;
            MainCanvas.affectionXingmei = MainCanvas.affectionJiayi = MainCanvas.affectionWenjing = MainCanvas.affectionWuPing = 100;
            MainCanvas.money = 10000;
            // The restaurant (i == 1) gets only 50 martial skill and 70 wisdom and still accepts;
            // e_ shows 69 is refused.
            MainCanvas.martialSkill = i == 1 ? 50 : 100;
            MainCanvas.wisdom = i == 1 ? 70 : 100;
            visit(places[i][0], places[i][1]);
            choose(1);
            assertEquals(places[i][2], MainCanvas.dayStage);
            playVisit();
            waitForScreen(17);
            waitFor("the ending's picture", () -> (Integer) get("transitionStep") >= 8);
            assertNotNull(get("photoImage"));
            // Either soft key leaves the ending for the main menu; the rounds alternate to try
            // both.
            key(i % 2 == 0 ? LEFT_SOFT : RIGHT_SOFT);
            waitForScreen(1);
        }
    }

    @Test
    public void e_aProposalBelowTheMarkIsRefused() throws Exception {
        MainCanvas.dayStage = 6;
        MainCanvas.affectionJiayi = 100;
        MainCanvas.martialSkill = 50;
        // One below the 70 accepted in d_, so after the visit the hero is back on the map, still
        // at stage 6.
        MainCanvas.wisdom = 69;
        visit(15, 13);
        choose(1);
        playVisit();
        waitForScreen(14);
        assertEquals(6, MainCanvas.dayStage);
    }
}
