import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.brabetix.billing.midp.MasUrl;

/** Jobs 1 and 2: the first launch plays, the launch after the trial shows only the message. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @BeforeClass
    public static void launch() throws Exception {
        Phone.start();
    }

    @Test
    public void job1_firstLaunchPlaysTheIntroIntoTheMainMenu() throws Exception {
        assertEquals(1, MasUrl.MAS_EXPIRATION_LAUNCHES);
        assertSame(Phone.canvas, Phone.display.getCurrent());
        // The emulator's frames ran the intro already; play it again frame by frame.
        Phone.canvas.state = 0;
        Phone.canvas.tick = 0;
        int frames = 0;
        while (Phone.canvas.state == 0) {
            Phone.frame();
            frames++;
            if (frames == 14) {
                assertNotNull(Phone.canvas.monImage);
            }
        }
        assertEquals(28, frames);
        assertEquals(2, Phone.canvas.state);
        assertNull(Phone.canvas.monImage);
        assertNotNull(Phone.canvas.font);
        assertNotNull(Phone.canvas.bgImage);
        Phone.frame();
        assertNotNull(Phone.canvas.menuImages[4]);
    }

    @Test
    public void job2_usedUpTrialShowsTheMessageAndNoGameOnEveryStart() throws Exception {
        Phone.release();
        Field trialStarted = MainMidlet.class.getDeclaredField("isMasTrialStarted");
        trialStarted.setAccessible(true);
        for (int start = 0; start < 2; start++) {
            trialStarted.setBoolean(null, false);  // a new run of the MIDlet
            Phone.midlet.startApp();
            Phone.waitFor(() -> Phone.display.getCurrent() instanceof Form);
            Form message = (Form) Phone.display.getCurrent();
            assertEquals(MasUrl.DISPLAY_MESSAGE, ((StringItem) message.get(0)).getText());
            assertFalse(trialStarted.getBoolean(null));
        }
    }
}
