/*
 * Steps through the level start, the play keys, the special attack, the pause menu and the hiding
 * and showing of the canvas, reading state through canvas fields and the player reflection
 * helpers. Most steps run on the test thread with the emulator held. The distance and the level
 * end, however, come from the game's own thread, which the tests wait on by sleeping, by locking
 * the canvas or with waitFor. Only the hidden-canvas test frees the emulator, so that the emulator
 * itself can deliver the screen changes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Level start, play, the special attack, the pause menu and the hidden canvas. */
public class PlayTest extends Phone {
    @Test
    public void levelStartShowsTheMissionAndLoadsIntoPlay() throws Exception {
        menu();
        canvas.hasSave = true;
        canvas.level = 6;
        // -5 opens the start options, -2 moves to continue, and -5 takes it, keeping level 6.
        press(-5, -2, -5);
        assertEquals(9, canvas.state);
        // The label counts levels from 1, so level 6 shows 7, and it names the distance that ends
        // the level, 350 for level 6.
        assertEquals("关数7", canvas.missionLabels[0]);
        assertEquals("离目的地350公里", canvas.missionLabels[1]);
        loadLevel();
        assertEquals(10, canvas.state);
        assertNotNull(canvas.sprites[35]);
        assertNotNull(canvas.carImages[67]);
        assertNotNull(canvas.playerImages[36]);
        assertNotNull(canvas.numberImages[13]);
        // The HUD images load only on the first frame of play, not in the loader.
        frame();
        assertNotNull(canvas.hudImages[16]);
    }

    @Test
    public void playMovesJumpsKnocksAndEndsTheLevel() throws Exception {
        play();
        // Three steps right from lane 0 end on 2, and five steps left end on -2; '6' (54) and '4'
        // (52) move the player like -4 and -3.
        press(-4, 54, -4);
        assertEquals(2, player("lane"));
        press(-3, 52, 52, 52, -3);
        assertEquals(-2, player("lane"));
        press(-4, -4);
        press(-1);
        assertEquals(1, player("jump"));
        // A side key during a jump leaves the lane unchanged, and a single frame ends the jump.
        press(-4);
        assertEquals(0, player("lane"));
        drive();
        assertEquals(0, player("jump"));

        // A jump into the car in the player's column knocks it away.
        int row = nextRow();
        canvas.hitGrid[row][2] = 1;
        press(50);
        drive();
        assertEquals(10, canvas.hitGrid[row][2]);
        assertEquals(100, canvas.hp);
        assertEquals(1, canvas.comboCount);
        // This knock adds 5 power; in RulesTest, with item 4 held, each knock adds 15.
        assertEquals(5, canvas.power);

        // Without a jump it hurts, and so does an obstacle.
        canvas.hitGrid[nextRow()][2] = 2;
        drive();
        // A type 2 car costs 25 hp and resets the combo; the obstacle that follows costs 10.
        assertEquals(75, canvas.hp);
        assertEquals(0, canvas.comboCount);
        canvas.missGrid[nextRow()][2] = 0;
        drive();
        assertEquals(65, canvas.hp);

        // A coin.
        canvas.effectGrid[nextRow()][2] = 0;
        drive();
        assertEquals(1, canvas.money);

        // The distance grows on the game's own thread until the level ends.
        canvas.tick = 16;  // it grows on the passes where tick is even
        canvas.distance = 249;
        synchronized (canvas) {  // as paint holds it for a frame in progress
            // While the test holds the lock the level has not ended; once it lets go, the distance
            // goes 249, 250, 251, and the level ends only at 251, the first value past 250.
            Thread.sleep(700);
            assertEquals(10, canvas.state);
        }
        waitFor(() -> canvas.state == 11);
        assertEquals(251, canvas.distance);
    }

    @Test
    public void specialAttackKnocksTheFiveNearestRowsForPower() throws Exception {
        play();
        frame();
        int[] rows = canvas.laneOrder.clone();
        canvas.power = 25;
        press(53);
        // The first '5' leaves the power at 25; only the second press spends it.
        assertEquals(25, canvas.power);
        canvas.hitGrid[rows[0]][4] = 5;
        canvas.hitGrid[rows[4]][0] = 3;
        canvas.hitGrid[rows[5]][1] = 2;
        press(53);
        assertEquals(0, canvas.power);
        // Cars in laneOrder rows 0 to 4 turn into type 6 whatever their type; row 5 is out of
        // reach and keeps its car.
        assertEquals(6, canvas.hitGrid[rows[0]][4]);
        assertEquals(6, canvas.hitGrid[rows[4]][0]);
        assertEquals(2, canvas.hitGrid[rows[5]][1]);
        // 24 is one short of the 25 the attack spends, so it does not fire and the car stays.
        canvas.power = 24;
        canvas.hitGrid[rows[1]][1] = 0;
        press(53);
        assertEquals(0, canvas.hitGrid[rows[1]][1]);
    }

    @Test
    public void pauseMenuContinuesHelpsAndSavesToTheMenu() throws Exception {
        play();
        press(-6);
        assertEquals(15, canvas.state);
        int tick = canvas.tick;
        frame();
        // While paused, a frame draws but does not advance tick.
        assertEquals(tick, canvas.tick);
        press(-5);
        assertEquals(10, canvas.state);

        press(-6, -2, -5);
        // The pause menu's item 1 opens help as subState 1; here the digits 1 to 4 open four
        // topics.
        assertEquals(1, canvas.subState);
        for (int topic = 1; topic <= 4; topic++) {
            press(48 + topic);
            assertEquals(topic, canvas.helpSel);
            frame();
            press(-7);
            assertEquals(0, canvas.helpSel);
        }
        press(-7);
        assertEquals(0, canvas.subState);

        canvas.level = 3;
        canvas.money = 12;
        // Two steps down from help reach the entry that saves and quits: the record gets level 3
        // and money 12, and the game's money then drops to 0.
        press(-2, -2, -5);
        assertEquals(2, canvas.state);
        assertEquals(0, canvas.money);
        int[] saved = saved();
        assertEquals(3, saved[4]);
        assertEquals(12, saved[13]);
    }

    @Test
    public void hiddenCanvasPausesUntilAKey() throws Exception {
        play();
        // The emulator's own event thread has to run to deliver the switch to the form and back,
        // so it is freed here and parked again in finally.
        release();
        try {
            display.setCurrent(new Form("call"));
            waitFor(() -> canvas.paused);
            int tick = canvas.tick;
            display.setCurrent(canvas);
            waitFor(() -> display.getCurrent() == canvas);
            Thread.sleep(700);
            assertTrue(canvas.paused);
            // Showing the canvas again does not resume play; tick stays where the pause left it.
            assertEquals(tick, canvas.tick);
            // The first key only lifts the pause and is not taken as a move, so the lane stays 0.
            press(-4);
            assertFalse(canvas.paused);
            assertEquals(0, player("lane"));
        } finally {
            hold();
        }
    }
}
