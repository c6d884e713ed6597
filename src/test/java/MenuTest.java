/*
 * Drives the main menu with key codes and frames, then checks canvas.menuSel and canvas.state
 * after each step. Each test starts from menu(), which reopens the menu through runMenu, so no
 * test depends on where another one left the cursor. The cursor takes at most one step per frame,
 * which is why the tests put frame() between presses that must each count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The main menu, the start options, help and about. */
public class MenuTest extends Phone {
    @Before
    public void toMenu() throws Exception {
        menu();
    }

    @Test
    public void cursorStepsOncePerFrameAndOpensTheChosenItem() throws Exception {
        // Two down keys in the same frame move the cursor only once, from 0 to 1.
        press(-2, -2);
        assertEquals(1, canvas.menuSel);
        for (int i = 0; i < 4; i++) {
            frame();
            press(-2);
        }
        // Four single steps down from 1 end on 3, not on 5.
        assertEquals(3, canvas.menuSel);
        frame();
        press(-1);
        assertEquals(2, canvas.menuSel);
        // The left soft key opens the item under the cursor just as -5 does; item 2 leads to state
        // 8, the about screen.
        press(-6);
        assertEquals(8, canvas.state);
        menu();
        press(-2);
        press(-5);
        assertEquals(6, canvas.state);
    }

    @Test
    public void startOptionsOfferContinueOnlyWithASave() throws Exception {
        canvas.hasSave = false;
        canvas.level = 4;
        press(-5);
        assertEquals(16, canvas.state);
        frame();
        // Without a save the start options hold a single entry, so a step down leaves the cursor
        // on 0.
        press(-2);
        assertEquals(0, canvas.menuSel);
        press(-7);
        assertEquals(2, canvas.state);
        // The first -5 reopens the options and the second takes the new game, which resets level 4
        // to 0 and enters the level start (state 9).
        press(-5, -5);
        assertEquals(9, canvas.state);
        assertEquals(0, canvas.level);

        menu();
        canvas.hasSave = true;
        canvas.level = 5;
        canvas.stageKind = 2;
        press(-5);
        frame();
        // With a save a second entry appears at 1; taking it keeps the saved level and stageKind
        // instead of resetting them.
        press(-2, -2);
        assertEquals(1, canvas.menuSel);
        press(-5);
        assertEquals(9, canvas.state);
        assertEquals(5, canvas.level);
        assertEquals(2, canvas.stageKind);
    }

    @Test
    public void helpOpensThreeTopicsAndStepsBack() throws Exception {
        frame();
        press(-2);
        press(-5);
        assertEquals(6, canvas.state);
        for (int topic = 1; topic <= 3; topic++) {
            frame();
            // 48 + topic is the key code of digit 1, 2 or 3, and each digit opens that topic
            // directly.
            press(48 + topic);
            assertEquals(topic, canvas.helpSel);
            frame();
            press(-7);
            assertEquals(0, canvas.helpSel);
            assertEquals(6, canvas.state);
        }
        press(-7);
        assertEquals(2, canvas.state);
    }

    @Test
    public void aboutShowsAndGoesBack() throws Exception {
        frame();
        press(-2);
        frame();
        press(-2, -5);
        assertEquals(8, canvas.state);
        frame();
        // The about frame must contain at least one pixel of this exact colour.
        assertTrue(shows(0xC57102));
        press(-7);
        assertEquals(2, canvas.state);
    }
}
