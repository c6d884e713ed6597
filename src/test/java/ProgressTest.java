import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 13 to 16: level clear, the shop, game over and the ending. */
public class ProgressTest {
    static BumperCarCanvas canvas;

    @BeforeClass
    public static void launch() throws Exception {
        Phone.start();
        canvas = Phone.canvas;
    }

    static void clearLevel(int level) throws Exception {
        Phone.play();
        canvas.level = level;
        canvas.hp = 40;
        canvas.lives = 0;
        Phone.call("changeStateShop", 50, 0);
        assertEquals(11, canvas.state);
        assertEquals(100, canvas.hp);
        assertEquals(2, canvas.lives);
        Phone.frame();
    }

    @Test
    public void job13_levelClearLeadsToTheShopOrTheEnding() throws Exception {
        clearLevel(6);
        Phone.press(-6);
        assertEquals(11, canvas.state);
        Phone.press(-5);
        assertEquals(13, canvas.state);
        clearLevel(7);
        Phone.press(-5);
        assertEquals(14, canvas.state);
    }

    @Test
    public void job14_shopSellsWhatTheMoneyCoversAndTheItemLastsTheNextLevel() throws Exception {
        clearLevel(0);
        Phone.press(-5);
        canvas.shopSelected = 0;
        Phone.frame();
        Phone.press(-3);
        assertEquals(0, canvas.shopSelected);
        Phone.press(-4, -4, -4, -4, -4, 54);
        assertEquals(5, canvas.shopSelected);
        Phone.press(52);
        canvas.money = 34;
        Phone.press(53);
        assertEquals(1, canvas.shopResult);
        assertEquals(34, canvas.money);
        assertEquals(100, canvas.shopTick);
        canvas.money = 35;
        Phone.press(-6);
        assertEquals(2, canvas.shopResult);
        assertEquals(0, canvas.money);
        assertEquals(4, canvas.shopTick);
        Phone.press(-7, -3);
        assertEquals(4, canvas.shopSelected);
        Phone.frame();
        assertEquals(9, canvas.state);
        assertEquals(1, canvas.level);
        assertEquals(1, canvas.stageKind);
        while (canvas.state == 9) {
            Phone.frame();
            Thread.sleep(10);
        }
        Phone.clearRoad();
        canvas.hitGrid[Phone.nextRow()][2] = 0;
        Phone.press(-1);
        Phone.frame();
        assertEquals(15, canvas.power);
    }

    @Test
    public void job15_gameOverSavesAndOffersRetryOrMenu() throws Exception {
        Phone.play();
        canvas.level = 2;
        canvas.money = 5;
        canvas.lives = 0;
        canvas.hp = 10;
        canvas.hitGrid[Phone.nextRow()][2] = 4;
        Phone.frame();
        assertEquals(12, canvas.state);
        int[] saved = new int[16];
        Phone.call("loadRecord", saved, 16);
        assertEquals(2, saved[4]);
        assertEquals(5, saved[13]);
        Phone.press(50);
        assertEquals(12, canvas.state);
        for (int i = 0; i < 6; i++) {
            Phone.frame();
        }
        Phone.press(50);
        assertEquals(2, canvas.state);
        assertEquals(0, canvas.money);

        Phone.play();
        canvas.level = 2;
        canvas.lives = 0;
        canvas.hp = 10;
        canvas.hitGrid[Phone.nextRow()][2] = 0;
        Phone.frame();
        assertEquals(12, canvas.state);
        Phone.press(49);
        assertEquals(9, canvas.state);
        assertEquals(2, canvas.level);
        assertEquals(100, canvas.hp);
        assertEquals(2, canvas.lives);
    }

    @Test
    public void job16_endingRunsItsThreePhasesBackToTheMenu() throws Exception {
        clearLevel(7);
        Phone.press(-5);
        for (int i = 0; i < 39; i++) {
            Phone.frame();
        }
        Phone.press(-5);
        assertEquals(0, canvas.dialogPhase);
        Phone.frame();
        assertEquals(1, canvas.dialogPhase);
        Phone.frame();
        Phone.press(-5);
        assertEquals(2, canvas.dialogPhase);
        for (int i = 0; i < 30; i++) {
            Phone.frame();
        }
        Phone.press(-5);
        assertEquals(14, canvas.state);
        Phone.frame();
        Phone.press(-5);
        assertEquals(2, canvas.state);
        assertEquals(0, canvas.level);
    }
}
