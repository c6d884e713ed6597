/*
 * Checks the numbers the play rules produce, each on a road emptied by clearRoad before every
 * test. Most checks place one car, obstacle or pickup in the row the next frame brings to the
 * player, run one drive(), and then read hp, combo, money, power, lives, mode or frameDelay. The
 * level-end check instead lets the game's own thread move the distance, and the save check calls
 * the private byte conversion directly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** The rules that play rests on: damage, combo money and power, lives, level ends, pickups, saves. */
public class RulesTest extends Phone {
    @Before
    public void toPlay() throws Exception {
        // play() goes back through the menu and a level load, so it runs only when the game is not
        // already in play; clearRoad then undoes whatever an earlier test changed.
        if (canvas.state != 10) {
            play();
        }
        clearRoad();
        canvas.heldItem = 100;
    }

    /** The hp that one car of this type costs with this item, in the player's column or beside it while jumping. */
    static int damage(int carType, int item, boolean jumping) {
        clearRoad();
        canvas.heldItem = item;
        // Lane 0 faces column 2; a car in column 0 still hurts a player who is jumping.
        canvas.hitGrid[nextRow()][jumping ? 0 : 2] = carType;
        if (jumping) {
            press(-1);
        }
        drive();
        // clearRoad resets hp to 100 before each call, so the loss reads straight off hp.
        return 100 - canvas.hp;
    }

    @Test
    public void damageFollowsCarTypeAndItem() {
        int[] items = {100, 0, 1, 3, 5};
        // Car types come in pairs: 0-1, 2-3 and 4-5 cost 10, 25 and 35 with item 100, and items 0,
        // 1, 3 and 5 take 5, 0, 10 and 5 off that. For example, car 3 with item 3 costs 25 - 10 =
        // 15, jumping or not.
        int[][] table = {{10, 5, 10, 0, 5}, {25, 20, 25, 15, 20}, {35, 30, 35, 25, 30}};
        for (int band = 0; band < 3; band++) {
            for (int i = 0; i < items.length; i++) {
                for (int type = band * 2; type < band * 2 + 2; type++) {
                    assertEquals("car " + type + ", item " + items[i], table[band][i], damage(type, items[i], false));
                    assertEquals("jumping, car " + type + ", item " + items[i], table[band][i], damage(type, items[i], true));
                }
            }
        }
        // An obstacle costs the same as a type 0 or 1 car.
        int[] obstacle = {10, 5, 10, 0, 5};
        for (int i = 0; i < items.length; i++) {
            clearRoad();
            canvas.heldItem = items[i];
            canvas.missGrid[nextRow()][2] = 0;
            drive();
            assertEquals("obstacle, item " + items[i], obstacle[i], 100 - canvas.hp);
        }
    }

    @Test
    public void comboPaysFromTheSecondKnockAndPowerStopsAt100() {
        canvas.heldItem = 4;
        for (int knock = 1; knock <= 7; knock++) {
            canvas.hitGrid[nextRow()][2] = 0;
            press(-1);
            drive();
            assertEquals(knock, canvas.comboCount);
            // Knock k pays k - 1, so the running total is k(k-1)/2; after the third knock that is
            // 0 + 1 + 2 = 3. Power grows 15 per knock and caps at 100, so knock 7 gives 100, not
            // 105.
            assertEquals(knock * (knock - 1) / 2, canvas.money);
            assertEquals(Math.min(15 * knock, 100), canvas.power);
        }
        canvas.heldItem = 1;
        canvas.power = 95;
        canvas.hitGrid[nextRow()][2] = 0;
        press(-1);
        drive();
        // 95 plus one knock also stops at 100.
        assertEquals(100, canvas.power);
        canvas.hitGrid[nextRow()][3] = 0;
        // A car in column 3 that reaches the player's row without a jump resets the combo.
        drive();
        assertEquals(0, canvas.comboCount);
    }

    @Test
    public void hpAtZeroCostsALifeAndWithNoLivesEndsTheGame() {
        canvas.hp = 10;
        canvas.missGrid[nextRow()][2] = 0;
        drive();
        // Hp that falls to exactly 0 already costs a life (10 - 10 = 0), and hp refills to 100.
        assertEquals(1, canvas.lives);
        assertEquals(100, canvas.hp);
        canvas.hp = 35;
        // A type 5 car costs 35, exactly the 35 left, so the last spare life goes.
        canvas.hitGrid[nextRow()][0] = 5;
        press(-1);
        drive();
        assertEquals(0, canvas.lives);
        assertEquals(100, canvas.hp);
        canvas.hp = 5;
        canvas.hitGrid[nextRow()][4] = 0;
        press(-1);
        drive();
        // Column 4 hurts a jumping player too, and with no lives left that loss ends the game
        // (state 12).
        assertEquals(12, canvas.state);
    }

    @Test
    public void levelEndsPast250300And350() throws Exception {
        int[] levels = {3, 4, 5, 6, 7};
        int[] ends = {250, 300, 300, 350, 350};
        for (int i = 0; i < levels.length; i++) {
            play();
            canvas.level = levels[i];
            // With the distance held at the exact end value for 700 ms the level goes on; one more
            // unit ends it.
            canvas.tick = 11;  // odd: the distance stands still
            canvas.distance = ends[i];
            Thread.sleep(700);
            assertEquals("level " + levels[i], 10, canvas.state);
            canvas.distance = ends[i] + 1;
            waitFor(() -> canvas.state == 11);
        }
    }

    @Test
    public void levelFiveCarsComeOutsideTheLastObstacleColumn() {
        boolean elsewhere = false;
        for (int car = 0; car < 20; car++) {
            clearRoad();
            canvas.level = 5;
            canvas.pickIndex = 0;
            canvas.tick = 12;  // the frame's tick 13 spawns a car
            frame();
            int[] row = canvas.hitGrid[canvas.laneOrder[6]];
            // Exactly one of the five cells in the spawned far row holds a car; over the 20
            // rounds, at least one car has to land in column 0.
            assertEquals(4, Arrays.stream(row).filter(type -> type == 10).count());
            elsewhere |= row[0] == 10;
        }
        assertTrue(elsewhere);
    }

    @Test
    public void pickupsGiveALifeOrFullHpAndChangeTheSpeed() {
        canvas.lives = 1;
        canvas.effectGrid[nextRow()][2] = 1;
        for (int i = 0; i < 4; i++) {
            drive();
        }
        // Its effect is checked four frames after the pickup is placed. The same pickup, taken
        // again with 40 hp, fills hp to 100.
        assertEquals(2, canvas.lives);
        canvas.hp = 40;
        canvas.effectGrid[nextRow()][2] = 1;
        for (int i = 0; i < 4; i++) {
            drive();
        }
        assertEquals(100, canvas.hp);

        canvas.effectGrid[nextRow()][2] = 2;
        drive();
        // Pickup 2 slows play to mode 40 (330 ms frames); 16 frames later the speed is back to
        // mode 41 (290 ms).
        assertEquals(40, canvas.mode);
        // frameDelay is static, so the speed a test leaves behind carries into the next test.
        assertEquals(330L, BumperCarCanvas.frameDelay);
        for (int i = 0; i < 16; i++) {
            drive();
        }
        assertEquals(41, canvas.mode);
        assertEquals(290L, BumperCarCanvas.frameDelay);

        canvas.tick = 20;
        canvas.effectGrid[nextRow()][2] = 3;
        drive();
        assertEquals(42, canvas.mode);
        assertEquals(180L, BumperCarCanvas.frameDelay);
        assertEquals(21, canvas.tick);
        drive();
        // Pickup 3 gives mode 42 with 180 ms frames, and from the next frame on each frame moves
        // tick by 2, from 21 to 23.
        assertEquals(23, canvas.tick);
    }

    @Test
    public void savedRecordReadsBackWhatWasWritten() throws Exception {
        int[] data = {2158, -1, 1, Integer.MIN_VALUE, 0x12345678};
        byte[] bytes = (byte[]) call("toBytes", (Object) data);
        // Each int takes 4 bytes, low byte first: 2158 is 0x086E and becomes 6E 08 00 00.
        assertArrayEquals(new byte[]{0x6E, 0x08, 0, 0}, java.util.Arrays.copyOf(bytes, 4));
        for (int i = 0; i < data.length; i++) {
            assertEquals(data[i], call("readInt", bytes, 4 * i));
        }
    }
}
