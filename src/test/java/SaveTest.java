/*
 * Covers the userNV save record within one MIDlet run, in the order the name sort fixes. The first
 * test writes a record through the game's own saveRecord, lets the intro's last frame read it and
 * then deletes the store. The second test picks Exit from the menu and reads back what was
 * written. Exit ends the MIDlet, so it must run last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

/** The save is read at the end of the intro, and then (tests run in name order) Exit writes it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest extends Phone {
    @Test
    public void endOfTheIntroReadsTheSavedProgress() throws Exception {
        int[] save = new int[16];
        save[0] = 2158;
        save[2] = 1;
        // As the asserts read them, indexes 4, 5 and 13 hold the level, stageKind and money.
        save[4] = 5;
        save[5] = 2;
        save[13] = 9;
        call("saveRecord", save, 16);
        canvas.hasSave = false;
        canvas.level = 0;
        canvas.stageKind = 0;
        canvas.state = 0;
        // State 0 with tick 27 is the intro's last frame; StartTest counts 28 intro frames from
        // tick 0.
        canvas.tick = 27;
        frame();
        assertEquals(2, canvas.state);
        assertTrue(canvas.hasSave);
        assertEquals(5, canvas.level);
        assertEquals(2, canvas.stageKind);
        // Money is not restored from the save, although index 13 holds 9.
        assertEquals(0, canvas.money);
        RecordStore.deleteRecordStore("userNV");  // the game left it closed
    }

    @Test
    public void exitSavesProgressAndEndsTheMidlet() throws Exception {
        menu();
        canvas.level = 4;
        canvas.stageKind = 1;
        canvas.money = 8;
        for (int i = 0; i < 3; i++) {
            // One step per frame takes the cursor from 0 down to item 3, Exit.
            press(-2);
            frame();
        }
        // The event thread has to run for the emulator to act on the exit, so it is freed before
        // the key.
        release();
        press(-5);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        RecordStore store = RecordStore.openRecordStore("userNV", false);
        byte[] record = store.getRecord(1);
        int[] expected = {2158, 1, 4, 1, 8};
        int[] offsets = {0, 2, 4, 5, 13};
        for (int i = 0; i < offsets.length; i++) {
            // The record holds 4 bytes per int, so index i starts at byte 4 * i.
            assertEquals(expected[i], call("readInt", record, 4 * offsets[i]));
        }
    }
}
