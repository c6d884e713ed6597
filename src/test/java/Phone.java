/*
 * Shared fixture for the game tests: start() boots the emulator once and swaps in the test's own
 * off-screen Graphics, and after that every test steers the game only through the static helpers
 * here. press and frame call keyPressed and paint directly on the test thread, while call and
 * field reach the canvas's private members by reflection. menu, play, loadLevel and clearRoad
 * build on one another to put the game into a known state. A test that needs the emulator's own
 * thread calls release() first and hold() again afterwards.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MainMidlet in headless MicroEmulator, once per test JVM (surefire forks one JVM per
 * class, so each class is a new phone with a new in-memory record store), and drives the canvas
 * the MIDlet shows: keys through keyPressed, frames through paint on an off-screen 176x208
 * Graphics. hold() parks the emulator's event thread, so only the test's own frames are drawn.
 */
public abstract class Phone {
    /**
     * Set once by start() and static, so every test in the JVM shares this MIDlet and its canvas.
     */
    static MainMidlet midlet;
    static BumperCarCanvas canvas;
    static Display display;
    static Image screenImage;
    static Graphics screen;
    /**
     * gate guards held and is also the monitor that the parked event-thread task waits on.
     */
    private static final Object gate = new Object();
    private static boolean held;

    @BeforeClass
    public static void start() throws Exception {
        // A second class in the same JVM reuses the running emulator instead of booting another
        // one.
        if (midlet != null) {
            return;
        }
        // The system class loader loads MainMidlet as the same class the test code sees, which
        // lets the casts to MainMidlet and BumperCarCanvas below succeed.
        Headless.main(new String[]{"--appclassloader", "system", "MainMidlet"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof MainMidlet);
        midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
        waitFor(() -> display.getCurrent() instanceof BumperCarCanvas);
        canvas = (BumperCarCanvas) display.getCurrent();
        // State 2 is the main menu, which the game reaches on the emulator's own frames once the
        // intro ends.
        waitFor(() -> canvas.state == 2);
        // The emulator is parked before the Graphics swap, so none of its own paints can run while
        // the game takes the new screen.
        hold();
        // The game keeps the first Graphics it is handed; let it take the test's screen instead.
        screenImage = Image.createImage(176, 208);
        screen = screenImage.getGraphics();
        canvas.graphicsReady = false;
        frame();
    }

    static void hold() throws Exception {
        synchronized (gate) {
            // A second task would queue behind the one already blocking the event thread and never
            // run, so waitFor would time out after 20 seconds; the flag turns a repeated hold into
            // a no-op.
            if (held) {
                return;
            }
            held = true;
        }
        final boolean[] parked = {false};
        display.callSerially(() -> {
            synchronized (gate) {
                parked[0] = true;
                // The loop waits again after a wakeup that leaves held true, so only release()
                // ends the park.
                while (held) {
                    try {
                        gate.wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends the park early and hands the event thread back to the
                        // emulator.
                        return;
                    }
                }
            }
        });
        // Returning only once the task is running means everything queued on the event thread
        // before it has already been handled.
        waitFor(() -> {
            synchronized (gate) {
                return parked[0];
            }
        });
    }

    static void release() {
        synchronized (gate) {
            held = false;
            // notifyAll wakes the parked task, which leaves its loop and frees the event thread;
            // the next hold() queues a fresh task.
            gate.notifyAll();
        }
    }

    static void frame() {
        // Game logic that tests step through, such as tick, grid movement and key handling at
        // frame boundaries, runs inside this paint.
        canvas.paint(screen);
    }

    static boolean shows(int rgb) {
        int[] pixels = new int[176 * 208];
        screenImage.getRGB(pixels, 0, 176, 0, 0, 176, 208);
        for (int pixel : pixels) {
            // getRGB returns ARGB, so the alpha byte is masked off before comparing; a single
            // matching pixel is enough.
            if ((pixel & 0xffffff) == rgb) {
                return true;
            }
        }
        return false;
    }

    static void press(int... keys) {
        for (int key : keys) {
            // Keys reach the game in argument order with no frame between them, so a screen that
            // takes one key per frame acts on only one of them.
            canvas.keyPressed(key);
        }
    }

    /** Calls one of the canvas's private methods, such as runMenu, the way the game does. */
    static Object call(String name, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // An Integer is looked up as int, the primitive the game's methods take; any other
            // argument keeps its runtime class, so int[] and byte[] match exactly, and a null
            // argument throws NullPointerException here.
            types[i] = args[i] instanceof Integer ? int.class : args[i].getClass();
        }
        Method method = BumperCarCanvas.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(canvas, args);
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The main menu, as the game opens it at the end of the intro. */
    static void menu() throws Exception {
        call("runMenu", 50, 0);
        // This frame draws the menu, which is also when the menu images get loaded.
        frame();
    }

    /** From the main menu through Start and the level start into play, with the images loaded. */
    static void play() throws Exception {
        menu();
        // The first -5 opens the start options and the second takes entry 0, the new game.
        press(-5, -5);
        loadLevel();
        clearRoad();
    }

    /** Draws the level start until the loader thread is done and play begins. */
    static void loadLevel() throws Exception {
        // There is no timeout here: the loop runs until the loader thread finishes, and the 10 ms
        // sleeps give that thread time to run.
        while (canvas.state == 9) {
            frame();
            Thread.sleep(10);
        }
    }

    /** The userNV record as the game reads it back. */
    static int[] saved() throws Exception {
        int[] saved = new int[16];
        // loadRecord fills the array in place; the tests read level at index 4 and money at index
        // 13.
        call("loadRecord", saved, 16);
        return saved;
    }

    /** An empty road in level 0 with full hp, two lives, no power, money or combo. */
    static void clearRoad() {
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 5; col++) {
                // 10 marks an empty cell in all three grids: hitGrid holds cars by type, missGrid
                // obstacles and effectGrid pickups.
                canvas.hitGrid[row][col] = 10;
                canvas.missGrid[row][col] = 10;
                canvas.effectGrid[row][col] = 10;
            }
        }
        canvas.level = 0;
        // With tick 10 the next frame brings row 1 to the player, as nextRow computes.
        canvas.tick = 10;
        canvas.distance = 0;
        // Mode 41 with a 290 ms frameDelay is the speed that RulesTest sees restored after a
        // slowdown ends.
        canvas.mode = 41;
        canvas.hp = 100;
        canvas.lives = 2;
        canvas.power = 0;
        canvas.money = 0;
        canvas.comboCount = 0;
        canvas.hitLock = 0;
        canvas.jumpReady = 1;
        // Lane 0 faces column 2 of the grids; lanes run from -2 to 2.
        player("lane", 0);
        player("jump", 0);
    }

    static int player(String name) {
        // Any reflection failure becomes an AssertionError, so callers need no throws clause.
        try {
            return playerField(name).getInt(field(canvas, "player"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void player(String name, int value) {
        try {
            playerField(name).setInt(field(canvas, "player"), value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Field playerField(String name) throws Exception {
        Field field = field(canvas, "player").getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** One frame of play on the clear road: what the frame spawns into the far row is taken away. */
    static void drive() {
        frame();
        for (int col = 0; col < 5; col++) {
            // Each frame spawns new cells into the far row, laneOrder[6]; clearing that row keeps
            // the road empty, so only cells a test places itself can reach the player.
            canvas.hitGrid[canvas.laneOrder[6]][col] = 10;
            canvas.missGrid[canvas.laneOrder[6]][col] = 10;
            canvas.effectGrid[canvas.laneOrder[6]][col] = 10;
        }
    }

    /** The row that the next frame brings to the player (laneOrder[0]). */
    static int nextRow() {
        // For example, tick 10 gives row 1 and tick 19 gives row 0.
        return (canvas.tick + 1) % 10;
    }

    interface Condition {
        /**
         * Unlike Supplier, a condition may throw, and whatever it throws propagates out of
         * waitFor.
         */
        boolean met() throws Exception;
    }

    static void waitFor(Condition condition) throws Exception {
        // Polls every 20 ms and fails after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
