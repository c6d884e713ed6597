import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 3, 5, 6 and 7: the main menu, the start options, help and about. */
public class MenuTest {
    static BumperCarCanvas canvas;

    @BeforeClass
    public static void launch() throws Exception {
        Phone.start();
        canvas = Phone.canvas;
    }

    @Before
    public void toMenu() throws Exception {
        Phone.menu();
    }

    @Test
    public void job3_cursorStepsOncePerFrameAndOpensTheChosenItem() throws Exception {
        Phone.press(-2, -2);
        assertEquals(1, canvas.menuSel);
        for (int i = 0; i < 4; i++) {
            Phone.frame();
            Phone.press(-2);
        }
        assertEquals(3, canvas.menuSel);
        Phone.frame();
        Phone.press(-1);
        assertEquals(2, canvas.menuSel);
        Phone.press(-6);
        assertEquals(8, canvas.state);
        Phone.menu();
        Phone.press(-2);
        Phone.press(-5);
        assertEquals(6, canvas.state);
    }

    @Test
    public void job5_startOptionsOfferContinueOnlyWithASave() throws Exception {
        canvas.hasSave = false;
        canvas.level = 4;
        Phone.press(-5);
        assertEquals(16, canvas.state);
        Phone.frame();
        Phone.press(-2);
        assertEquals(0, canvas.menuSel);
        Phone.press(-7);
        assertEquals(2, canvas.state);
        Phone.press(-5, -5);
        assertEquals(9, canvas.state);
        assertEquals(0, canvas.level);

        Phone.menu();
        canvas.hasSave = true;
        canvas.level = 5;
        canvas.stageKind = 2;
        Phone.press(-5);
        Phone.frame();
        Phone.press(-2, -2);
        assertEquals(1, canvas.menuSel);
        Phone.press(-5);
        assertEquals(9, canvas.state);
        assertEquals(5, canvas.level);
        assertEquals(2, canvas.stageKind);
    }

    @Test
    public void job6_helpOpensThreeTopicsAndStepsBack() throws Exception {
        Phone.frame();
        Phone.press(-2);
        Phone.press(-5);
        assertEquals(6, canvas.state);
        for (int topic = 1; topic <= 3; topic++) {
            Phone.frame();
            Phone.press(48 + topic);
            assertEquals(topic, canvas.helpSel);
            Phone.frame();
            Phone.press(-7);
            assertEquals(0, canvas.helpSel);
            assertEquals(6, canvas.state);
        }
        Phone.press(-7);
        assertEquals(2, canvas.state);
    }

    @Test
    public void job7_aboutShowsAndGoesBack() throws Exception {
        Phone.frame();
        Phone.press(-2);
        Phone.frame();
        Phone.press(-2, -5);
        assertEquals(8, canvas.state);
        Phone.frame();
        assertTrue(Phone.shows(0xC57102));
        Phone.press(-7);
        assertEquals(2, canvas.state);
    }
}
