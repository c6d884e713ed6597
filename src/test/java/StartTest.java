/*
 * Tests the launch trial through the MIDlet itself. The first test, run first by name order,
 * replays the intro frame by frame on the launch the trial allowed. The second calls startApp
 * again, twice, and expects only the trial message. MainMidlet's static isMasTrialStarted is reset
 * by reflection before each restart, so that startApp goes through its start path as on a new run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.brabetix.billing.midp.MasUrl;

/**
 * The first launch plays, and then (tests run in name order) the launch after the trial shows only
 * the message.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends Phone {

    @Test
    public void firstLaunchPlaysTheIntroIntoTheMainMenu() throws Exception {
        // With a limit of 1, any start after the first finds the trial used up, as the second test
        // expects.
        assertEquals(1, MasUrl.MAS_EXPIRATION_LAUNCHES);
        assertSame(canvas, display.getCurrent());
        // The emulator's frames ran the intro already; play it again frame by frame.
        canvas.state = 0;
        canvas.tick = 0;
        // Hidden before the intro has set the font: the frame draws nothing, a key goes on.
        canvas.font = null;
        canvas.paused = true;
        frame();
        // The -5 only lifts the pause; the intro then runs from tick 0.
        press(-5);
        int frames = 0;
        while (canvas.state == 0) {
            frame();
            frames++;
            if (frames == 14) {
                // Halfway through, at frame 14, monImage is loaded; by the end it is released
                // again and the font and background are set.
                assertNotNull(canvas.monImage);
            }
        }
        // 28 frames, ticks 0 to 27, pass before state 2.
        assertEquals(28, frames);
        assertEquals(2, canvas.state);
        assertNull(canvas.monImage);
        assertNotNull(canvas.font);
        assertNotNull(canvas.bgImage);
        frame();
        assertNotNull(canvas.menuImages[4]);
    }

    @Test
    public void usedUpTrialShowsTheMessageAndNoGameOnEveryStart() throws Exception {
        release();
        Field trialStarted = MainMidlet.class.getDeclaredField("isMasTrialStarted");
        trialStarted.setAccessible(true);
        for (int start = 0; start < 2; start++) {
            trialStarted.setBoolean(null, false);  // a new run of the MIDlet
            midlet.startApp();
            waitFor(() -> display.getCurrent() instanceof Form);
            Form message = (Form) display.getCurrent();
            // Form.append(String) adds a StringItem, which is why item 0 is read as one.
            assertEquals(MasUrl.DISPLAY_MESSAGE, ((StringItem) message.get(0)).getText());
            // The flag stays false, so each restart stops at the message.
            assertFalse(trialStarted.getBoolean(null));
        }
    }
}
