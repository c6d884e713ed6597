import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 8 to 12: level start, play, the special attack, the pause menu and the hidden canvas. */
public class PlayTest {
    static BumperCarCanvas canvas;

    @BeforeClass
    public static void launch() throws Exception {
        Phone.start();
        canvas = Phone.canvas;
    }

    @Test
    public void job8_levelStartShowsTheMissionAndLoadsIntoPlay() throws Exception {
        Phone.menu();
        canvas.hasSave = true;
        canvas.level = 6;
        Phone.press(-5, -2, -5);
        assertEquals(9, canvas.state);
        assertEquals("关数7", canvas.missionLabels[0]);
        assertEquals("离目的地350公里", canvas.missionLabels[1]);
        while (canvas.state == 9) {
            Phone.frame();
            Thread.sleep(10);
        }
        assertEquals(10, canvas.state);
        assertNotNull(canvas.sprites[35]);
        assertNotNull(canvas.carImages[67]);
        assertNotNull(canvas.playerImages[36]);
        assertNotNull(canvas.numberImages[13]);
        Phone.frame();
        assertNotNull(canvas.hudImages[16]);
    }

    @Test
    public void job9_playMovesJumpsKnocksAndEndsTheLevel() throws Exception {
        Phone.play();
        Phone.press(-4, 54, -4);
        assertEquals(2, Phone.player("lane"));
        Phone.press(-3, 52, 52, 52, -3);
        assertEquals(-2, Phone.player("lane"));
        Phone.press(-4, -4);
        Phone.press(-1);
        assertEquals(1, Phone.player("jump"));
        Phone.press(-4);
        assertEquals(0, Phone.player("lane"));
        Phone.drive();
        assertEquals(0, Phone.player("jump"));

        // A jump into the car in the player's column knocks it away.
        int row = Phone.nextRow();
        canvas.hitGrid[row][2] = 1;
        Phone.press(50);
        Phone.drive();
        assertEquals(10, canvas.hitGrid[row][2]);
        assertEquals(100, canvas.hp);
        assertEquals(1, canvas.comboCount);
        assertEquals(5, canvas.power);

        // Without a jump it hurts, and so does an obstacle.
        canvas.hitGrid[Phone.nextRow()][2] = 2;
        Phone.drive();
        assertEquals(75, canvas.hp);
        assertEquals(0, canvas.comboCount);
        canvas.missGrid[Phone.nextRow()][2] = 0;
        Phone.drive();
        assertEquals(65, canvas.hp);

        // A coin.
        canvas.effectGrid[Phone.nextRow()][2] = 0;
        Phone.drive();
        assertEquals(1, canvas.money);

        // The distance grows on the game's own thread until the level ends.
        canvas.tick = 16;  // it grows on the passes where tick is even
        canvas.distance = 249;
        Phone.waitFor(() -> canvas.state == 11);
        assertEquals(251, canvas.distance);
    }

    @Test
    public void job10_specialAttackKnocksTheFiveNearestRowsForPower() throws Exception {
        Phone.play();
        Phone.frame();
        int[] rows = canvas.laneOrder.clone();
        canvas.power = 25;
        Phone.press(53);
        assertEquals(25, canvas.power);
        canvas.hitGrid[rows[0]][4] = 5;
        canvas.hitGrid[rows[4]][0] = 3;
        canvas.hitGrid[rows[5]][1] = 2;
        Phone.press(53);
        assertEquals(0, canvas.power);
        assertEquals(6, canvas.hitGrid[rows[0]][4]);
        assertEquals(6, canvas.hitGrid[rows[4]][0]);
        assertEquals(2, canvas.hitGrid[rows[5]][1]);
        canvas.power = 24;
        canvas.hitGrid[rows[1]][1] = 0;
        Phone.press(53);
        assertEquals(0, canvas.hitGrid[rows[1]][1]);
    }

    @Test
    public void job11_pauseMenuContinuesHelpsAndSavesToTheMenu() throws Exception {
        Phone.play();
        Phone.press(-6);
        assertEquals(15, canvas.state);
        int tick = canvas.tick;
        Phone.frame();
        assertEquals(tick, canvas.tick);
        Phone.press(-5);
        assertEquals(10, canvas.state);

        Phone.press(-6, -2, -5);
        assertEquals(1, canvas.subState);
        for (int topic = 1; topic <= 4; topic++) {
            Phone.press(48 + topic);
            assertEquals(topic, canvas.helpSel);
            Phone.frame();
            Phone.press(-7);
            assertEquals(0, canvas.helpSel);
        }
        Phone.press(-7);
        assertEquals(0, canvas.subState);

        canvas.level = 3;
        canvas.money = 12;
        Phone.press(-2, -2, -5);
        assertEquals(2, canvas.state);
        assertEquals(0, canvas.money);
        int[] saved = new int[16];
        Phone.call("loadRecord", saved, 16);
        assertEquals(3, saved[4]);
        assertEquals(12, saved[13]);
    }

    @Test
    public void job12_hiddenCanvasPausesUntilAKey() throws Exception {
        Phone.play();
        Phone.release();
        try {
            Phone.display.setCurrent(new Form("call"));
            Phone.waitFor(() -> canvas.paused);
            int tick = canvas.tick;
            Phone.display.setCurrent(canvas);
            Phone.waitFor(() -> Phone.display.getCurrent() == canvas);
            Thread.sleep(700);
            assertTrue(canvas.paused);
            assertEquals(tick, canvas.tick);
            Phone.press(-4);
            assertFalse(canvas.paused);
            assertEquals(0, Phone.player("lane"));
        } finally {
            Phone.hold();
        }
    }
}
