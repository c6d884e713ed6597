/*
 * Runs the steps between levels. clearLevel starts play, sets the level and calls the game's
 * runLevelClear directly. From there the tests drive the level-clear screen on to the shop, or
 * after level 7 to the ending, buy from the shop, lose the last life into game over, and step the
 * ending's dialog back to the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Level clear, the shop, game over and the ending. */
public class ProgressTest extends Phone {
    static void clearLevel(int level) throws Exception {
        play();
        canvas.level = level;
        canvas.hp = 40;
        canvas.lives = 0;
        call("runLevelClear", 50, 0);
        assertEquals(11, canvas.state);
        // runLevelClear refills hp to 100 and lives to 2 whatever they were, here 40 and 0.
        assertEquals(100, canvas.hp);
        assertEquals(2, canvas.lives);
        frame();
    }

    @Test
    public void levelClearLeadsToTheShopOrTheEnding() throws Exception {
        clearLevel(6);
        // The left soft key leaves the level-clear screen as it is; -5 goes on to the shop (13)
        // after level 6 and to the ending (14) after level 7.
        press(-6);
        assertEquals(11, canvas.state);
        press(-5);
        assertEquals(13, canvas.state);
        clearLevel(7);
        press(-5);
        assertEquals(14, canvas.state);
    }

    @Test
    public void shopSellsWhatTheMoneyCoversAndTheItemLastsTheNextLevel() throws Exception {
        clearLevel(0);
        press(-5);
        canvas.shopSelected = 0;
        frame();
        press(-3);
        // A step left from the first item stays on 0 rather than wrapping.
        assertEquals(0, canvas.shopSelected);
        press(-4, -4, -4, -4, -4, 54);
        assertEquals(5, canvas.shopSelected);
        press(52);
        canvas.money = 34;
        press(53);
        assertEquals(1, canvas.shopResult);
        // With 34 the purchase fails (shopResult 1) and nothing changes; with 35 it succeeds (2),
        // takes all 35 and sets heldItem to 4.
        assertEquals(34, canvas.money);
        assertEquals(100, canvas.heldItem);
        canvas.money = 35;
        press(-6);
        assertEquals(2, canvas.shopResult);
        assertEquals(0, canvas.money);
        assertEquals(4, canvas.heldItem);
        press(-7, -3);
        assertEquals(4, canvas.shopSelected);
        frame();
        // Leaving the shop starts level 1 with stageKind 1.
        assertEquals(9, canvas.state);
        assertEquals(1, canvas.level);
        assertEquals(1, canvas.stageKind);
        loadLevel();
        clearRoad();
        canvas.hitGrid[nextRow()][2] = 0;
        press(-1);
        frame();
        // The bought item lasts into level 1: a jump knock now gives 15 power instead of 5.
        assertEquals(15, canvas.power);
    }

    @Test
    public void gameOverSavesAndOffersRetryOrMenu() throws Exception {
        play();
        canvas.level = 2;
        canvas.money = 5;
        canvas.lives = 0;
        canvas.hp = 10;
        canvas.hitGrid[nextRow()][2] = 4;
        frame();
        assertEquals(12, canvas.state);
        int[] saved = saved();
        assertEquals(2, saved[4]);
        assertEquals(5, saved[13]);
        press(50);
        // A key pressed right after game over is ignored; after six frames '2' goes to the menu
        // and clears the money.
        assertEquals(12, canvas.state);
        for (int i = 0; i < 6; i++) {
            frame();
        }
        press(50);
        assertEquals(2, canvas.state);
        assertEquals(0, canvas.money);

        play();
        canvas.level = 2;
        canvas.lives = 0;
        canvas.hp = 10;
        canvas.hitGrid[nextRow()][2] = 0;
        frame();
        assertEquals(12, canvas.state);
        // '1' retries the same level with hp and lives refilled.
        press(49);
        assertEquals(9, canvas.state);
        assertEquals(2, canvas.level);
        assertEquals(100, canvas.hp);
        assertEquals(2, canvas.lives);
    }

    @Test
    public void endingRunsItsThreePhasesBackToTheMenu() throws Exception {
        clearLevel(7);
        press(-5);
        for (int i = 0; i < 39; i++) {
            frame();
        }
        press(-5);
        // The -5 after 39 frames leaves dialogPhase at 0 and the next frame moves it to 1; in
        // phase 1, a key moves it to 2 at once.
        assertEquals(0, canvas.dialogPhase);
        frame();
        assertEquals(1, canvas.dialogPhase);
        frame();
        press(-5);
        assertEquals(2, canvas.dialogPhase);
        for (int i = 0; i < 30; i++) {
            frame();
        }
        press(-5);
        assertEquals(14, canvas.state);
        frame();
        press(-5);
        assertEquals(2, canvas.state);
        // Finishing the ending returns to the main menu with the level reset to 0.
        assertEquals(0, canvas.level);
    }
}
