package ValviFen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How each girl rates each gift of the list (items 4 to 15): 2 favourite, 1 ordinary, 0 indifferent, -1 disliked. */
public class GiftRatingTest {

    @Test
    public void eachGirlRatesTheGiftsHerOwnWay() {
        // rows: 杏美 (1, the shop), 雯静 (2, the library), 嘉怡 (3, the restaurant), 舞玲 (4, the martial hall)
        int[][] ratings = {
            {2, 1, 0, 2, -1, 1, 0, 2, -1, -1, -1, 1},
            {0, 2, -1, 1, 1, 2, -1, 1, 1, 2, -1, 1},
            {2, 1, 1, -1, 2, -1, 0, 1, 2, -1, 0, 1},
            {-1, 0, 2, -1, 1, 0, 2, 2, -1, -1, 2, 1}};
        for (int girl = 0; girl < ratings.length; girl++) {
            for (int gift = 0; gift < ratings[girl].length; gift++) {
                assertEquals("girl " + (girl + 1) + ", gift " + gift, ratings[girl][gift],
                        StoryScript.getGiftRating(gift, (byte) (girl + 1)));
            }
        }
        assertEquals("no such girl", 0, StoryScript.getGiftRating(1, (byte) 5));
    }
}
