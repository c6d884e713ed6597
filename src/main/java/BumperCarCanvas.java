/*
 * Runs a car-bumping game on one full-screen canvas. A thread started by the constructor asks for
 * a repaint every frameDelay milliseconds and ends a level once distance passes its target. paint
 * and keyPressed both dispatch on the integer state to handlers that take 50 to enter a screen, 51
 * for a key and 52 to draw. Play uses three 10-by-5 ring grids for cars, obstacles and pickups,
 * reached through laneOrder from tick: spawnItems fills the row furthest ahead, and drawGrid draws
 * rows from far to near and settles collisions in the two nearest rows against the player's lane.
 * Images are cut out of packed .bin resources by loadImages, and every drawing helper uses the
 * static Graphics captured on the first paint, so nothing may draw before that.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Runnable lets the constructor start a frame thread on this object; the canvas instance is also
 * the lock that the synchronized paint and the level-end check in run share.
 */
public final class BumperCarCanvas extends FullCanvas implements Runnable {
    /**
     * Used only to call exitApp when the quit entry of the main menu is chosen.
     */
    MainMidlet midlet;

    //各图片在资源包中的长度
    int[] spriteLengthsA = {208, 156, 154, 154, 167, 110, 110, 101, 101, 101, 101, 181, 215, 235, 251, 274};
    /**
     * These tables, like spriteLengthsA, line up entry for entry with an offsets string passed
     * beside them to loadImages, and each must hold at least the count given in that call.
     */
    int[] spriteLengthsB = {113, 113, 155, 155, 182, 182, 195, 194, 133, 133};
    int[] spriteLengthsC = {170, 177, 206, 208, 233, 236, 274, 279, 89, 92};
    int[] jarLengths = {339, 249, 249, 290, 241, 213, 340, 255, 229, 336, 237, 220, 335, 231, 217};
    int[] playerLengthsA = {449, 136, 167, 124, 166, 124, 173};
    int[] playerLengthsB = {362, 353, 349, 340, 389, 371, 382, 154, 227, 159, 227, 380, 386, 409, 276, 190, 189, 352, 387, 153, 120};
    int[] playerLengthsC = {332, 340, 331, 221, 183, 190, 315};
    int[] playerLengthsD = {160, 117};
    int[] numberLengthsA = {449};
    int[] numberLengthsB = {234, 126, 137, 138, 134, 147, 131, 138, 130, 130, 134};
    int[] numberLengthsC = {160, 117};

    /**
     * loading stays true from each level start until loadAssets finishes; ready is then set and
     * consumed by drawMissionText, which starts play and clears it.
     */
    boolean loading = true;
    boolean ready = false;
    /**
     * Intro logo, created on the first intro frame and dropped again when the intro hands over to
     * the main menu.
     */
    Image monImage = null;
    /**
     * Set by the first paint, which stores its Graphics in the static graphics field that every
     * drawing helper uses.
     */
    boolean graphicsReady = false;       //获得图形上下文
    DirectGraphics directGraphics;
    /**
     * Set by hideNotify and cleared by the next key press; while it is true, run only sleeps and
     * paint draws just the resume prompt.
     */
    boolean paused = false;               //是否暂停
    /**
     * Zero until initFont sets it at the end of the intro; all text boxes and rows are spaced by
     * it.
     */
    int lineHeight = 0;        //文字高度
    Font font = null;
    Image bgImage = null;        //主菜单背景

    int[] menuLengthsA = {366, 265, 264, 257};
    int[] menuLengthsB = {169};
    /**
     * Slots 0 to 3 hold the four main menu rows and slot 4 the selection marker, all filled on the
     * first menu draw.
     */
    Image[] menuImages = new Image[5];//菜单图片
    int[] menu2LengthsA = {355, 269};
    int[] menu2LengthsB = {169};
    /**
     * Slots 0 and 1 are the two start options and slot 2 the marker.
     */
    Image[] menu2Images = new Image[3];
    /**
     * Page within the chosen help topic; the pause-menu help raises it with the select key and
     * every return to the topic list puts it back to 0.
     */
    int subIndex = 0;
    /**
     * Three topic titles listed on the help start page; keys 1 to 3 open the matching helpSel.
     */
    String[] helpTitles = {"1.按键规则", "2.拾物规则", "3.游戏技巧"};
    String[] itemNames = {"生命", "速度上升", "速度下降 ", "铜钱"};
    /**
     * Two lines shown as help topic 3.
     */
    String[] tipTexts = {"连续弹走碰碰车时,", "获得的钱更多!!!"};
    /**
     * Lines shown as help topic 4, which only the pause-menu help can open, with key 4; the
     * main-menu help handles keys 1 to 3 only.
     */
    String[] contactTexts = {"www.game.example", "[客服电话]", "000-00000000"};

    int[] helpLengthsA = {160, 169, 184, 170, 191};
    int[] helpLengthsB = {618, 207, 153, 139, 177};
    int[] helpLengthsC = {183, 268};
    int[] helpLengthsD = {210, 208, 224};

    /**
     * Filled on the first help draw: 5 images each from r and s, 2 from i and 3 from e, 15 in all.
     */
    Image[] helpImages = new Image[15];
    /**
     * When true, the next level-start draw starts a loader thread for loadAssets and clears the
     * flag; callers set it right after runLevelStart(50).
     */
    boolean firstEnter = true;          //是否需要加载资源
    /**
     * Read from saveData[2] at start-up and set true on every level start; it decides whether the
     * start options show the second, continue entry.
     */
    boolean hasSave = false;        //是否有存档
    /**
     * Stage backgrounds loaded lazily by drawBackground, which drops one of the other two whenever
     * it draws a given stageKind.
     */
    Image bgDay;//背景图片
    Image bgNight;
    Image bgDusk;

    /**
     * Level number and distance text, rebuilt by resetBattle for each level and shown in the
     * level-start box.
     */
    String[] missionLabels = new String[2];         //任务文字
    /**
     * Target distance per level, index 0 to 7; the thresholds in run are written out separately
     * and must be kept equal to these.
     */
    int[] missionDistances = {250, 250, 250, 250, 300, 300, 350, 350};//各关距离
    /**
     * Counts frames while effectState is non-zero; on the eighth frame both return to 0.
     */
    int effectTimer;      //效果计时
    /**
     * Frames spent in slow or fast mode; after 16 play frames runPlay puts mode back to 41 and the
     * frame delay back to 290 ms.
     */
    int modeTimer;        //速度计数
    /**
     * 1 while a new jump may start; the jump key sets it to 0 and drawPlayer sets it back to 1
     * when the jump is undone.
     */
    int jumpReady;       //跳跃检测
    /**
     * Set when the special attack finds at least one car, so power is paid only when something was
     * hit.
     */
    int specialHit;      //特殊攻击是否命中
    /**
     * Pause menu cursor: 0 resume, 1 help, 2 save and go to the main menu.
     */
    int menuIndex;     //暂停菜单选项
    /**
     * 0 shows the pause menu list, 1 shows help in its place.
     */
    int subState;       //暂停菜单子状态
    /**
     * 1 when stageKind is 1, otherwise 0; it is added to sprite indexes 16 to 25 to pick the set
     * of side scenery.
     */
    int sceneVariant;   //场景图片变体

    /**
     * 16 images from b at 0, then 10 from m at 16 and 10 from g at 26, all loaded by loadAssets.
     */
    Image[] sprites = new Image[36];

    /**
     * One row per car type 0 to 5. drawCombos adds [1] and the effect frame to reach jarImages 0
     * to 8, and 8 plus [0] and the frame to reach jarImages 8 to 13, so each type uses its own
     * group of three frames.
     */
    int[][] offsetPairs = {{0, 0}, {3, 0}, {0, 3}, {3, 3}, {0, 6}, {3, 6}};
    /**
     * 16 slots, of which loadAssets fills the first 15.
     */
    Image[] jarImages = new Image[16];
    /**
     * Knock-aways in a row; a side hit taken while jumping, or any car reaching the nearest row
     * while the player is on the ground, resets it.
     */
    int comboCount; //连击数
    /**
     * Reward of the latest knock, comboCount minus 1, added to money and shown as +n beside the
     * combo number.
     */
    int lastCombo;//本次连击奖励
    /**
     * Slots 0 and 1 are drawn at fixed spots over the combo number, 2 to 11 are picked by digit
     * value plus 2, and 12 and 13 alternate on even and odd ticks.
     */
    Image[] numberImages = new Image[14];
    /**
     * 1 after a side hit, so further side hits do no damage; drawGrid sets it back to 0 after each
     * nearest-row check made while jumping.
     */
    int hitLock;

    /**
     * One row per car type 0 to 5: [1] is the base of the first image drawn for a car (carImages 0
     * to 17) and [0] the base of the second (from 18), each plus the row depth 0 (far) to 5
     * (near). For type 3, {6, 6}, the nearest row draws carImages[11] and carImages[29].
     */
    int[][] frameMap = {{0, 0}, {6, 0}, {0, 6}, {6, 6}, {0, 12}, {6, 12}};
    int[] carLengthsA = {148, 210, 233, 272, 336, 395, 154, 208, 233, 258, 320, 368, 159, 224, 250, 287, 355, 412, 131, 224, 253, 273, 338, 386, 135, 217, 244, 273, 320, 338, 352};
    int[] carLengthsB = {215, 141, 140};
    int[] carLengthsC = {184, 208, 260, 312, 352, 175, 193, 212, 250, 286, 145, 171, 214, 251, 286};
    int[] carLengthsD = {160, 169, 184, 170, 191, 117, 180, 191, 181, 181, 194, 199, 196, 118, 209, 218, 211, 220, 234, 254};
    /**
     * 68 slots: 0 to 29 car frames per frameMap, 30 to 32 from s (32 is drawn over pickups coded
     * 4), 33 to 47 obstacles at 33 + stageKind*5 + depth, and 48 to 67 pickups, whose bases are
     * 48, 53, 57, 61 and 63 for the rows from far to near.
     */
    Image[] carImages = new Image[68];

    /**
     * 1 while a car sits five rows away during level 0, which makes drawPlayer show the key hint;
     * a car reaching the nearest row, or the next one during a jump, clears it.
     */
    int handActive;      //是否显示操作提示
    /**
     * Runs 1 to 4 after a life pickup; drawHud moves the image on 1 to 3 and grants the reward on
     * 4.
     */
    int flashTimer;       //拾取生命的动画计时
    /**
     * Runs 1 to 8 after a coin pickup, while drawPlayer shows the money total.
     */
    int bonusTimer;        //拾取铜钱的动画计时
    /**
     * 7 images from e, 21 from b, 7 from s and 2 from r, in that order.
     */
    Image[] playerImages = new Image[37];
    /**
     * Five burst positions around the player used on knock-effect frame 2; headOffsets, below,
     * gives the wider ones used on frame 3.
     */
    int[][] bodyOffsets = {{-20, -10}, {-20, -40}, {0, -55}, {20, -40}, {20, -10}};
    int[][] headOffsets = {{-40, -15}, {-40, -50}, {0, -70}, {40, -50}, {40, -15}};
    int[] hudLengthsA = {166, 98, 98, 97, 97, 98, 98, 97, 97, 98};
    int[] hudLengthsB = {268, 148, 146, 119, 118, 137, 183};
    /**
     * 10 images from g, then 7 from i; slot 16 is drawn once per spare life and in the life pickup
     * animation.
     */
    Image[] hudImages = new Image[17];
    /**
     * Highest comboCount reached this level; resetBattle clears it.
     */
    int maxCombo;         //最大连击
    int[] comboBuf = new int[2];
    int[] gameOverLengths = {422, 400, 318, 327};
    Image[] gameOverImages = new Image[4];
    /**
     * Set by the leave key; the next shop draw advances the level, and from then on shop keys are
     * ignored.
     */
    int leavingShop;        //离开商店标志
    /**
     * Put back to 100 on shop entry, on game over and by resetStats, so a purchase applies to the
     * following level at most.
     */
    int heldItem;         //已购买的道具, 100表示无
    /**
     * Indexed by shopSelected, like priceTable and sellTable, so all three must keep six entries
     * in the same order.
     */
    String[] shopItemNames = {"强力电池", "强力胶", "超强力胶", "超强电池", "特效橡胶", "万能胶"};
    /**
     * Message index for drawShopText: 0 greeting, 1 not enough money, 2 bought, 3 leaving.
     */
    int shopResult;       //购买结果
    int[] shopBgLengths = {116, 287, 146, 419, 141, 104, 104};
    /**
     * Seven shop scene tiles from v, loaded on the first shop draw.
     */
    Image[] bgTiles = new Image[7];
    /**
     * Cursor arrow shared by the pause menu and the shop panel.
     */
    Image itemIcon;
    int[] shopIconLengths = {166, 247, 227, 160, 246, 215};
    Image[] shopIcons = new Image[6];
    int[] endingBgLengthsA = {116, 287};
    int[] endingBgLengthsB = {110, 269};
    /**
     * Two images from v and two from f for the ending scene.
     */
    Image[] dialogImages = new Image[4];
    /**
     * Frame step counter for the ending screens; drawDialogPanel uses it directly as a pixel
     * offset.
     */
    int alphaStep;
    /**
     * Ending phase 0, 1 or 2; key presses and tick move it forward.
     */
    int dialogPhase;

    int[] endingLengthsA = {362, 353, 227};
    int[] endingLengthsB = {215};
    int[] endingLengthsC = {386};
    int[] endingLengthsD = {356, 220, 135, 151, 154};
    /**
     * 3 images from b, 1 from i, 1 from e and 5 from v.
     */
    Image[] speechImages = new Image[10];

    /**
     * Ten star positions around the centre for each of the two star images in ending phase 1.
     */
    int[][] hitOffsetsA = {{-44, -9}, {-46, 22}, {-5, -30}, {-20, 42}, {15, 42}, {24, -18}, {26, 16}, {30, 10}, {-27, -27}, {30, -20}};
    int[][] hitOffsetsB = {{-52, 7}, {-37, 42}, {-31, -22}, {-33, 5}, {10, -20}, {0, 47}, {11, -20}, {19, 28}, {37, 2}, {39, 0}};

    Thread gameThread;
    Random random;
    /**
     * Sleep between run passes: 50 ms until the first level start, then 290 normal, 330 slow and
     * 180 fast, set through setFrameDelay.
     */
    static long frameDelay = 50L;

    /**
     * Fixed at 176 by 208 in the constructor; the intro screens use these numbers written out.
     */
    int screenW;       //屏幕的宽度
    int screenH;       //屏幕的高度
    /**
     * frameCounter wraps after 5039; flipA cycles 0 to 1, flipB 0 to 2 and flipC 0 to 5, one step
     * per unpaused paint, driving blinks and short animations.
     */
    int frameCounter;
    int flipA;
    int flipB;
    int flipC;

    /**
     * Save slots stored as 16 ints: [0] a fixed constant, [2] 1 once a save exists, [3] savedFlag,
     * [4] level, [5] stageKind, [13] money; other slots are written back as read.
     */
    int[] saveData = new int[16];
    /**
     * Screen state read by paint and keyPressed: 0 intro, 2 main menu, 6 help, 8 about, 9 level
     * start, 10 play, 11 level clear, 12 game over, 13 shop, 14 ending, 15 pause menu, 16 start
     * options.
     */
    int state;
    /**
     * Current level, 0 to 7; clearing level 7 leads to the ending instead of the shop.
     */
    int level;
    /**
     * Set to 4 by resetGame; the level-end check, mission text, coin display, key hint and game
     * over screen act only when it is 4.
     */
    int stage;
    /**
     * Origin of a 128 by 144 layout centred on the screen. Shift binds looser than minus, so 176
     * and 208 give (176-128)>>1 = 24 and (208-144)>>1 = 32.
     */
    int leftX;
    int topY;
    int centerX;
    int centerY;
    /**
     * Frame count in the current screen, reset on most state changes; in play it also selects grid
     * rows, since the row k steps ahead of the player is (tick + k) % 10.
     */
    int tick;
    /**
     * Raised by run on passes where tick is even; run ends the level once it passes the level's
     * target.
     */
    int distance;
    /**
     * hp runs 0 to 100 per life, power 0 to 100 for the special attack, and lives counts spare
     * lives, 0 to 2.
     */
    int hp;
    int power;
    int lives;
    /**
     * Cars by [row][column]: 10 empty, 0 to 5 car type, 6 hit by the special attack and turned
     * into stars on the next draw.
     */
    int[][] hitGrid = new int[10][5];
    /**
     * Obstacles by [row][column]: 0 present, 10 empty.
     */
    int[][] missGrid = new int[10][5];
    /**
     * Pickups by [row][column]: 0 coin, 1 life, 2 slow down, 3 speed up, 10 empty.
     */
    int[][] effectGrid = new int[10][5];
    /**
     * Six spots for the stageKind 0 side sprites: x from leftX and height up from the bottom, with
     * 10 more subtracted when drawn.
     */
    int[][] sceneryPos = {{28, 125}, {52, 124}, {69, 110}, {69, 86}, {13, 110}, {13, 86}};
    /**
     * Knock effect: [0] frame 1 to 4, or 0 when off; [1] and [2] the car's x and y; [3] its
     * column.
     */
    int[] hitFx = new int[4];             //碰撞效果信息
    /**
     * 41 normal, 40 slow, 42 fast; in 42 paint advances tick by 2 per frame.
     */
    int mode;              //速度状态
    /**
     * Column drawn by spawnItems for the latest obstacle row.
     */
    int pickIndex;
    /**
     * Car type of the last car knocked away, set by tryHit from its carType argument.
     */
    int hitLane;
    /**
     * hitTimer shakes the player after running over a car in its column; hurtTimer does the same
     * for an obstacle. Both run 1 to 4.
     */
    int hitTimer;
    int hurtTimer;
    /**
     * Grid row for each distance from the player: index 0 is nearest, 6 the spawn row; rebuilt
     * every play frame from tick.
     */
    int[] laneOrder = new int[7];             //轨道顺序缓存
    int money;
    /**
     * Last contact kind: 1 obstacle, 2 run over, 3 side hit, 4 knock; cleared eight frames later.
     */
    int effectState;     //效果状态
    /**
     * Shop item under the cursor, 0 to 5; resetStats puts it back to 0.
     */
    int shopSelected;   //商店选中项
    /**
     * Price of each shop item, in the order of shopItemNames; sellTable is the second number the
     * shop panel shows for the item.
     */
    int[] priceTable = {10, 10, 15, 20, 35, 35};
    int[] sellTable = {5, 5, 5, 10, 10, 10};
    /**
     * Carried in saveData[3] by loadProgress and saveProgress.
     */
    int savedFlag;
    /**
     * Play frames since the level began; resetLevel clears it.
     */
    int roundTick;
    /**
     * Cursor of the main menu and of the start options.
     */
    int menuSel;     //菜单选择
    /**
     * Help page: 0 is the topic list, 1 to 4 a topic.
     */
    int helpSel;
    int swayX;
    /**
     * 1 allows one cursor move in the main menu; a move sets it to 0 and the next menu draw sets
     * it back, so the cursor moves at most once per frame.
     */
    int inputArmed;               //输入启用标志
    /**
     * Scene set 0, 1 or 2 for background, scenery and obstacles; leaving the shop sets it to level
     * % 3.
     */
    int stageKind;
    /**
     * Lifts the side scenery rows; fixed at 1.
     */
    int offsetStep;
    /**
     * Horizontal nudge for combo, coin and shop text: -4 on screens 128 wide or less, 8 above 132,
     * and 0 between.
     */
    int shakeX;
    Player player;                         //玩家属性
    /**
     * Set once from the first paint; every static helper draws through it, so none may run before
     * that paint.
     */
    static Graphics graphics = null;
    Image upImage;
    Image handImage;
    Image[] missionImages = new Image[2];
    Image[] olaImages = new Image[2];
    Image[] buttonImages = new Image[2];
    /**
     * Opened and closed around each read and write, and null in between.
     */
    private RecordStore recordStore;

    /**
     * Player position and motion; the player's grid column is always lane + 2.
     */
    private static final class Player    //玩家属性
    {
        /**
         * Screen anchor of the player sprites; y is 10 pixels higher during a jump.
         */
        int x;
        int y;

        /**
         * -2 to 2, kept in range by the lane keys.
         */
        int lane;         //轨道位置
        /**
         * 0 on the ground, 1 from the jump key until the next drawPlayer lands the player.
         */
        int jump;       //跳跃中
        /**
         * 1 jump, 2 right, 8 left, 0 idle; drawPlayer draws the left frame once and resets it.
         */
        int pose;       //动作状态
        /**
         * Set to 1 by a jump; the next drawPlayer steps it past 1 and lands the player.
         */
        int poseTimer;         //动作计数器
    }

    public BumperCarCanvas(MainMidlet midlet) {
        this.midlet = midlet;
        // Screen size is fixed here rather than read from the canvas; every layout value below
        // derives from it.
        screenW = 176;
        screenH = 208;
        leftX = screenW - 128 >> 1;
        topY = screenH - 144 >> 1;
        centerX = screenW >> 1;
        centerY = screenH >> 1;
        offsetStep = 1;
        if (screenW <= 128) {
            shakeX = -4;
        } else if (screenW > 132) {
            shakeX = 8;
        }

        // state 0 makes the first paints draw the intro.
        this.player = new Player();
        state = 0;
        this.tick = 0;

        // Started last, so run sees every field above already set; the first repaint it asks for
        // draws the intro.
        gameThread = new Thread(this);     //创建自身的线程
        gameThread.start();                //启动线程
    }

    /**
     * Runs on the loader thread started from a level-start draw. Each group is tested on its first
     * slot, so after one full load later calls only set the flags. ready is set before loading is
     * cleared, and drawMissionText starts play on seeing them.
     */
    private void loadAssets() {       //载入游戏用到的图片
        if (sprites[0] == null) {
            long startTime = System.currentTimeMillis();
            System.arraycopy(loadImages("b", "8432,8272,8114,7956,7785,1432,1318,1213,1108,1003,898,713,494,255,0,8644,", 16, spriteLengthsA), 0, sprites, 0, 16);
            System.arraycopy(loadImages("m", "1341,1224,1065,906,720,534,335,137,0,1718,", 10, spriteLengthsB), 0, sprites, 16, 10);
            System.arraycopy(loadImages("g", "1734,1553,1343,1131,894,654,376,93,0,3078,", 10, spriteLengthsC), 0, sprites, 26, 10);
            // Prints how long the sprite groups took to load.
            System.out.println("int load RntiemeImag spentime=" + (System.currentTimeMillis() - startTime));
        }
        // Four groups fill carImages in order at 0, 30, 33 and 48; their counts 30, 3, 15 and 20
        // add up to the 68 slots.
        if (this.carImages[0] == null) {
            System.arraycopy(loadImages("e", "5932,5718,5481,5205,4865,4466,4308,4096,3859,3597,3273,2901,2738,2510,2256,1965,1606,1190,9129,8901,8644,8367,8025,7635,7496,7275,7027,6750,6426,6084,", 30, carLengthsA), 0, this.carImages, 0, 30);
            System.arraycopy(loadImages("s", "3362,3217,3073,", 3, carLengthsB), 0, this.carImages, 30, 3);
            System.arraycopy(loadImages("t", "7179,6967,6703,6387,6031,5852,5655,5439,5185,4895,4746,4571,4353,4098,3808,", 15, carLengthsC), 0, this.carImages, 33, 15);
            System.arraycopy(loadImages("r", "3693,3520,3332,3158,2963,2842,2658,2463,2278,2093,1895,1692,1492,1370,1157,935,720,496,258,0,", 20, carLengthsD), 0, this.carImages, 48, 20);
        }
        if (jarImages[0] == null) {
            System.arraycopy(loadImages("t", "1865,1612,1359,1065,820,603,259,0,7367,3468,3227,3003,2664,2429,2208,", 15, jarLengths), 0, jarImages, 0, 15);
        }
        if (playerImages[0] == null) {
            System.arraycopy(loadImages("e", "737,597,426,298,128,0,9264,", 7, playerLengthsA), 0, playerImages, 0, 7);
            System.arraycopy(loadImages("b", "7419,7062,6709,6365,5972,5597,5211,5053,4822,4659,4428,4044,3654,3241,2961,2767,2574,2218,1827,1670,1546,", 21, playerLengthsB), 0, playerImages, 7, 21);
            System.arraycopy(loadImages("s", "2737,2393,2058,1833,1646,1452,1133,", 7, playerLengthsC), 0, playerImages, 28, 7);
            System.arraycopy(loadImages("r", "3693,2842,", 2, playerLengthsD), 0, playerImages, 35, 2);
        }
        if (numberImages[0] == null) {
            System.arraycopy(loadImages("e", "737,", 1, numberLengthsA), 0, numberImages, 0, 1);
            System.arraycopy(loadImages("c", "1385,1255,1114,972,834,683,548,406,272,138,0,", 11, numberLengthsB), 0, numberImages, 1, 11);
            System.arraycopy(loadImages("r", "3693,2842,", 2, numberLengthsC), 0, numberImages, 12, 2);
        }
        // drawMissionText reads these two flags on its next draw to stop the dots and start play.
        ready = true;
        loading = false;
    }

    /**
     * Plays the start-up sequence by tick, which paint raises once per frame: a growing logo until
     * tick 15, two images until 21, a loading bar until 25, the title until 28, and then the
     * hand-over to the main menu.
     */
    private void drawIntro(Graphics g) {//画开始界面
        if (tick < 15) {
            try {
                if (monImage == null) {
                    monImage = Image.createImage("/mon.png");
                }
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 176, 208);
                // The clip is a square 12*tick wide centred on (88, 104), so at tick 5 it spans 60
                // pixels from (58, 74) and the logo seems to grow.
                g.setClip(88 - tick * 6, 104 - tick * 6, tick * 12, tick * 12);
                g.drawImage(monImage, 88, 104, 3);
                // Restored to the full screen so later drawing is not clipped.
                g.setClip(0, 0, 176, 208);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (tick < 21) {
            try {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 176, 208);
                // These images are created again on each frame of this phase.
                g.drawImage(Image.createImage("/box.png"), 12, 20, Graphics.TOP | Graphics.LEFT);
                g.drawImage(Image.createImage("/tom.png"), 88, 114, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (tick < 25) {
            try {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 176, 208);
                g.drawImage(Image.createImage("/rd.png"), 88, 84, 3);
                g.setColor(0xB4B4B4);
                g.drawRect(52, 138, 70, 3);
                g.setColor(0xff0000);
                // The bar fill is 5*(tick-13): 40 pixels at tick 21, rising to 55 at tick 24,
                // inside the 70-pixel outline.
                g.fillRect(52, 138, 5 * (tick - 13), 3);
            } catch (Exception e) {
            }
            return;
        }
        if (tick < 28) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, 176, 208);
            // drawImageAt draws through the static graphics captured on the first paint, not
            // through g.
            drawImageAt(0, 0, loadImage("/BG0"), 0);
            try {
                g.drawImage(Image.createImage("/Title1.png"), centerX, centerY - 50, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(Image.createImage("/cn.png"), centerX, screenH - 20, Graphics.HCENTER | Graphics.TOP);
            } catch (Exception e) {
            }
            return;
        }
        // Runs once, on the frame tick reaches 28. The font needs the captured Graphics, resetGame
        // loads the save, and runMenu(50) switches to the main menu.
        if (tick == 28) {
            monImage = null;
            initFont();
            resetGame();
            runMenu(50, 0);
        }
    }

    protected final synchronized void paint(Graphics g) {          //绘制所有内容
        // The first call keeps g for the static helpers and wraps it in DirectGraphics for
        // mirrored drawing.
        if (!graphicsReady) {
            graphicsReady = true;
            graphics = g;
            directGraphics = DirectUtils.getDirectGraphics(g);
        }
        // While paused only the "press any key" box is drawn over what is already on screen, once
        // the intro has set the font. No counters advance, and run() stops calling repaint until a
        // key clears paused.
        if (paused) {
            if (font != null) {
                drawBox(centerX - font.stringWidth("按任意键继续") / 2 - 5, centerY - lineHeight * 2 / 2, font.stringWidth("按任意键继续") + 10, lineHeight * 3);
                drawTextColor(centerX - font.stringWidth("按任意键继续") / 2, centerY - lineHeight + lineHeight, "按任意键继续");
            }
        } else {
            // These counters advance once per unpaused paint in every state, not only in play.
            frameCounter++;
            flipA++;
            flipB++;
            flipC++;
            if (frameCounter > 5039) {
                frameCounter = 0;
            }
            if (flipA > 1) {
                flipA = 0;
            }
            if (flipB > 2) {
                flipB = 0;
            }
            if (flipC > 5) {
                flipC = 0;
            }
            // In the pause menu tick is held, so the grid rows keep their places; in fast mode it
            // steps by 2, so rows pass at twice the rate.
            if (state != 15) {
                if (state == 10 && mode == 42) {//加速时走两格
                    tick += 2;
                } else {
                    tick++;
                }
            }
            // Each state's handler is called with 52 to draw; keys reach the same handlers through
            // keyPressed with 51.
            switch (state) {
                case 0:
                    drawIntro(g);
                    return;
                case 2:    // 主菜单
                case 6:     // 帮助
                case 8:     // 关于
                case 16:   // 开始选项
                    runMenu(52, 0);
                    return;
                case 9:   // 关卡准备
                    runLevelStart(52);
                    return;
                case 10:  // 游戏中
                case 15: // 暂停菜单
                    runPlay(52, 0);
                    if (Runtime.getRuntime().freeMemory() < Runtime.getRuntime().totalMemory() << 3) {//垃圾回收
                        System.gc();
                    }
                    break;
                case 11:    // 过关
                    runLevelClear(52, 0);
                    return;
                case 12:    // 游戏结束
                    runGameOver(52, 0);
                    return;
                case 13:    // 商店
                    runShop(52, 0);
                    return;
                case 14:    // 通关动画
                    runEnding(52, 0);
                    break;
                default:
                    break;
            }
        }
    }

    protected final void showNotify() {         //界面显示事件处理
    }

    /**
     * Hiding the canvas pauses the game; showNotify does nothing, so play resumes only on a key.
     */
    public final void hideNotify() {               //界面隐藏事件处理
        this.paused = true;
    }

    public final void run() {                 //游戏循环
        // Loops for the life of the app; each pass may end the level, then asks for a repaint and
        // sleeps frameDelay, or 200 ms while paused.
        while (true) {
            if (!paused) {
                // The canvas is locked, as paint locks it, so the level end never lands mid-frame.
                synchronized (this) {
                    if (state == 10) {
                        // distance rises on passes where tick is even, about every other frame at
                        // normal speed.
                        if (tick % 2 == 0) {
                            distance++;
                        }
                        // Example: on level 5 the limit is 300, so at distance 301
                        // runLevelClear(50) switches to state 11 and this block stops running.
                        if (stage == 4) {
                            if (level < 4) {
                                if (distance > 250) {
                                    runLevelClear(50, 0);
                                }
                            } else if (level < 6) {
                                if (distance > 300) {
                                    runLevelClear(50, 0);
                                }
                            } else if (level < 8 && distance > 350) {
                                runLevelClear(50, 0);
                            }
                        }
                    }
                }
                // repaint only queues a paint; the frame is drawn later on the UI thread.
                this.repaint();
                try {
                    Thread.sleep(frameDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(200L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //从资源包中按偏移和长度切出多张图片
    private Image[] loadImages(String name, String offsets, int count, int[] lengths) {
        // Cuts count images out of one resource "/<name>.bin". offsets lists one start offset per
        // image and lengths gives each image's byte length; both are taken in the same order. It
        // returns null if the resource can't be read, and the callers pass that straight to
        // System.arraycopy.
        int[] starts = new int[count];
        Image[] images = new Image[count];
        int index = 0;
        // Every offset must be followed by a comma, including the last one. indexOf(",") returning
        // -1 would make substring(0, -1) throw. If the list has fewer than count entries, the rest
        // of starts stay 0.
        for (String s = offsets; s.length() != 0 && index < count; ++index) {
            starts[index] = Integer.parseInt(s.substring(0, s.indexOf(",")));
            s = s.substring(s.indexOf(",") + 1);
        }

        byte[] buf = null;
        try {
            // A missing resource gives a null stream, whose read throws; the catch turns that into
            // a null return too.
            InputStream in = this.getClass().getResourceAsStream("/" + name + ".bin");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int i;
            // The resource is read byte by byte into memory, so all of it is held at once.
            while ((i = in.read()) != -1) {
                out.write(i);
            }
            buf = out.toByteArray();
            in.close();
            out.close();
        } catch (Exception e) {
            return null;
        }
        for (int i = 0; i < count; ++i) {
            // Each image starts 4 bytes after its listed offset: offset 255 with length 235
            // decodes buf[259] to buf[493].
            images[i] = Image.createImage(buf, 4 + starts[i], lengths[i]);
        }
        return images;
    }

    private void resetGame() {                 //重新设置游戏的方法
        // Defaults are set first, and then loadProgress overwrites level, stageKind and savedFlag
        // from the save; money is cleared after the load, so a session starts with 0.
        level = 0;
        stage = 4;
        mode = 41;
        hp = 100;
        distance = 0;
        power = 0;
        lives = 2;
        shopSelected = 0;
        heldItem = 100;
        this.loadProgress();
        money = 0;
    }

    private void initFont() {                  //字体初始化
        // Needs the static graphics, so it runs only after the first paint; the font itself is
        // made once.
        if (font == null) {
            // lineHeight adds 2 px spacing and is used throughout for text layout.
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
        lineHeight = font.getHeight() + 2;
        graphics.setFont(font);
    }

    private void loadProgress() {//读取存档
        // With no record yet, saveData keeps its initial zeros and hasSave stays false; a value in
        // saveData[2] other than 0 or 1 leaves hasSave as it was.
        loadRecord(saveData, 16);
        if (saveData[2] == 1) {
            hasSave = true;
        } else if (saveData[2] == 0) {
            hasSave = false;
        }
        savedFlag = saveData[3];
        stageKind = saveData[5];
        money = saveData[13];
        level = saveData[4];
        // Writing back at once creates the record on the first run, so later saves can update it
        // in place.
        saveRecord(saveData, 16);
    }

    private void saveProgress()//游戏的存档
    {
        // Writes every field the game keeps; the only caller is the quit entry of the main menu.
        saveData[0] = 2158;
        // Marks that a save exists, which shows the continue entry next time.
        saveData[2] = 1;
        saveData[3] = savedFlag;
        saveData[4] = level;
        saveData[5] = stageKind;
        saveData[13] = money;
        saveRecord(saveData, 16);
    }

    private void saveBattle() {                //保存关卡和金钱
        // Updates only level and money; saveData[2], [3] and [5] keep whatever they held.
        saveData[4] = level;
        saveData[13] = money;
        saveRecord(saveData, 16);
    }

    protected final void keyPressed(int key) {  //接受到按键

        // While paused, any key only clears the pause; otherwise it goes to the current state's
        // handler with 51.
        if (!paused) {
            switch (state) {
                case 2:
                case 3:
                case 6:
                case 8:
                case 16:
                    runMenu(51, key);
                    break;
                case 9:
                    runLevelStart(51);
                    break;
                case 10:
                case 15:
                    runPlay(51, key);
                    break;
                case 11:
                    runLevelClear(51, key);
                    break;
                case 12:
                    runGameOver(51, key);
                    break;
                case 13:
                    runShop(51, key);
                    break;
                case 14:
                    runEnding(51, key);
                    break;
                default:
                    break;
            }
        } else {                   //游戏暂停状态
            paused = false;
        }
        // Repaints at once, so a key's effect shows without waiting for run's next pass.
        this.repaint();
    }

    //菜单处理  50:初始化 51:按键 52:绘制
    private void runMenu(int func, int keyCode) {
        // func 50 enters the main menu, 51 handles keyCode in the current menu state, 52 draws it;
        // -6 and -5 select, -2 moves down and -1 up.
        switch (func) {
            case 50:
                if (bgImage == null) {
                    bgImage = loadImage("/BG0");       //主菜单背景
                }
                state = 2;
                resetMenu();
                break;
            case 51:
                switch (state) {
                    case 2:         //主菜单状态
                        switch (keyCode) {
                            case -6:
                            case -5:
                                // menuSel rows: 0 start, 1 help, 2 about, 3 quit.
                                if (menuSel == 0) {//开始
                                    resetMenu();
                                    state = 16;
                                } else if (menuSel == 1) {//帮助
                                    resetMenu();
                                    state = 6;
                                } else if (menuSel == 2) {//关于
                                    resetMenu();
                                    state = 8;
                                } else if (menuSel == 3) {//退出
                                    // Saved before exitApp, since the app ends there.
                                    saveProgress();//退出前保存
                                    midlet.exitApp();
                                }
                                break;
                            case -2:
                                // A move needs inputArmed, which the next menu draw sets again, so
                                // holding a key moves the cursor at most once per frame.
                                if (menuSel < 3 && inputArmed == 1) {
                                    menuSel++;
                                    inputArmed = 0;
                                }
                                break;
                            case -1:
                                if (menuSel > 0 && inputArmed == 1) {
                                    menuSel--;
                                    inputArmed = 0;
                                }
                                break;
                        }
                        return;
                    case 16:                    //开始选项
                        switch (keyCode) {
                            case -7:               //右软键
                                state = 2;
                                break;
                            case KEY_NUM8:
                            case -2:
                                // The second entry exists only with a save, so without one the
                                // cursor stays at 0.
                                if (hasSave && menuSel < 1) {
                                    menuSel++;
                                }
                                break;
                            case KEY_NUM2:
                            case -1:
                                if (hasSave && menuSel > 0) {
                                    menuSel--;
                                }
                                break;
                            case -6:
                            case -5:
                                // No save: a fresh game from level 0 with the stats resetGame set.
                                // With a save, entry 0 restarts at level 0 and entry 1 continues
                                // at the saved level and stageKind; both reset the stats first.
                                if (!hasSave) {
                                    stageKind = 0;
                                    level = 0;
                                    // runLevelStart(50) sets state 9. firstEnter = true then makes
                                    // the next draw start the loader thread.
                                    this.runLevelStart(50);
                                    firstEnter = true;
                                } else if (menuSel == 0) {
                                    stageKind = 0;
                                    level = 0;
                                    this.resetStats();
                                    runLevelStart(50);
                                    firstEnter = true;
                                } else if (menuSel == 1) {
                                    resetStats();
                                    runLevelStart(50);
                                    firstEnter = true;
                                }
                                break;
                        }
                        return;
                    case 6:                  //帮助
                        switch (keyCode) {
                            case -7:
                                // -7 backs out: from the topic list to the main menu, from a topic
                                // to the list.
                                if (helpSel == 0) {
                                    helpSel = 0;
                                    runMenu(50, 0);
                                } else if (helpSel == 1) {
                                    subIndex = 0;
                                    helpSel = 0;
                                } else if (helpSel == 2) {
                                    subIndex = 0;
                                    helpSel = 0;
                                } else if (helpSel == 3) {
                                    subIndex = 0;
                                    helpSel = 0;
                                }
                                break;
                            case KEY_NUM1:           //数字键
                                // Number keys open a topic only from the list.
                                if (helpSel == 0) {
                                    helpSel = 1;
                                }
                                break;
                            case KEY_NUM2:
                                if (helpSel == 0) {
                                    helpSel = 2;
                                }
                                break;
                            case KEY_NUM3:
                                if (helpSel == 0) {
                                    helpSel = 3;
                                }
                                break;
                        }
                        return;
                    case 8:        //关于
                        switch (keyCode) {
                            case -7: //按键右软键，回到主菜单
                                runMenu(50, 0);
                                break;
                        }
                        break;
                }
                break;
            case 52:
                // Each menu frame clears to white and draws the shared background before the page.
                setColor(0xffffff);
                fillRectCoords(0, 0, screenW, screenH);
                drawImageAt(0, 0, bgImage, 0);
                if (state == 2) {    //主菜单状态
                    drawMenu();
                    if (inputArmed == 0) {
                        inputArmed = 1;
                    }
                } else if (state == 6) {
                    drawHelp();
                } else if (state == 8) {
                    drawAbout();
                } else if (state == 16) {
                    drawOptionMenu();
                }
                break;
        }
    }

    /**
     * Both soft-key images are loaded on first use.
     */
    private void drawButtons(int buttons) {         //绘制软键按钮
        for (int i = 0; i < 2; ++i)
            if (buttonImages[i] == null) {
                buttonImages[i] = loadImage("/Button" + i);
            }
        // 0 draws both soft-key images by falling through into 2, which draws only the right one;
        // other values draw nothing.
        switch (buttons) {
            case 0:
                drawImageAt(0, screenH - buttonImages[0].getHeight(), buttonImages[0], 0);
            case 2:
                drawImageAt(screenW - buttonImages[1].getWidth(), screenH - buttonImages[1].getHeight(), buttonImages[1], 0);
                break;
        }
    }

    private void drawBox(int x, int y, int width, int height) {        //带边框的文字框
        // Draws an inner border at the given rectangle, an outer one a pixel larger on every side,
        // then fills inside the inner border; as with drawRect, the inner border covers width+1 by
        // height+1 pixels.
        setColor(3);
        graphics.drawRect(x, y, width, height);
        setColor(2);
        graphics.drawRect(x - 1, y - 1, width + 2, height + 2);
        setColor(0x6888E8);
        graphics.fillRect(x + 1, y + 1, width - 1, height - 1);
    }

    private void drawMission(int x1, int y1, int x2, int y2, int offsetY) {
        // Coordinates are corners relative to leftX and topY, with offsetY added to both y values.
        // For drawHelp's (28, 10, 144, 124, 5) on the 176-wide screen the outer border runs from
        // (52, 47) to (168, 161).
        if (missionImages[0] == null) {
            for (int i = 0; i < 2; ++i)
                missionImages[i] = loadImage("/Mission" + i);
        }
        setColor(3);
        drawRectCoords(leftX + x1, topY + y1 + offsetY, leftX + x2, topY + y2 + offsetY);
        setColor(2);
        drawRectCoords(leftX + (x1 + 1), topY + (y1 + 1) + offsetY, leftX + (x2 - 1), topY + (y2 - 1) + offsetY);
        setColor(0x6888E8);
        fillRectCoords(leftX + (x1 + 2), topY + (y1 + 2) + offsetY, leftX + (x2 - 2), topY + (y2 - 2) + offsetY);
        // Corner pieces: the left ones as they are, the right ones mirrored by drawImageClip just
        // past x2.
        drawImageAt(leftX + x1, topY + y1 + offsetY, missionImages[0], 0);
        drawImageAt(leftX + x1, topY + (y2 - 3) + offsetY, missionImages[1], 0);
        this.drawImageClip(leftX + x2 + 1, topY + y1 + offsetY, missionImages[0], 20);
        this.drawImageClip(leftX + x2 + 1, topY + (y2 - 3) + offsetY, missionImages[1], 20);
    }

    private void resetMenu() {//重设菜单
        menuSel = 0;
        tick = 0;
        inputArmed = 1;
    }

    private void drawMenu() {    //绘制主菜单
        // Images load on the first draw; the four rows sit 25 pixels apart, starting at topY + 15.
        if (menuImages[0] == null) {
            System.arraycopy(loadImages("menu", "1430,268,0,537,", 4, menuLengthsA), 0, menuImages, 0, 4);
            System.arraycopy(loadImages("r", "3520,", 1, menuLengthsB), 0, menuImages, 4, 1);
        }
        // The marker's bottom is 15 pixels below its row's top: with menuSel 2 the row starts at y
        // 97 and the marker ends at 112.
        drawImageAt(centerX - 40, topY + 30 + menuSel * 25, menuImages[4], Graphics.HCENTER | Graphics.BOTTOM);
        for (int l = 0; l < 4; ++l) {
            drawImageAt(centerX, topY + 15 + l * 25, menuImages[l], Graphics.HCENTER | Graphics.TOP);
        }
    }

    private void drawOptionMenu() {  //开始选项菜单
        if (menu2Images[0] == null) {
            System.arraycopy(loadImages("menu", "1071,798,", 2, menu2LengthsA), 0, menu2Images, 0, 2);
            System.arraycopy(loadImages("r", "3520,", 1, menu2LengthsB), 0, menu2Images, 2, 1);
        }
        // Rows are 19 pixels apart; with menuSel 0 the marker's bottom is one pixel above the
        // first row's bottom.
        drawImageAt(centerX - 34, topY + 46 + menuSel * 19, menu2Images[2], Graphics.HCENTER | Graphics.BOTTOM);
        drawImageAt(centerX, topY + 47, menu2Images[0], Graphics.HCENTER | Graphics.BOTTOM);
        if (hasSave) {
            drawImageAt(centerX, topY + 47 + 19, menu2Images[1], Graphics.HCENTER | Graphics.BOTTOM);
        }
        // 0 shows both soft keys; -7, the right one, goes back to the main menu.
        drawButtons(0);
        if (tick < 4) {
            swayX += 8;
        }
    }

    private void drawHelp() {  //绘制帮助
        // Loads its 15 images once, draws the frame with drawMission, then the page for helpSel
        // and subIndex, then the animated images at the bottom and the right soft key.
        if (this.helpImages[0] == null) {
            System.arraycopy(this.loadImages("r", "3693,3520,3332,3158,2963,", 5, helpLengthsA), 0, this.helpImages, 0, 5);
            System.arraycopy(this.loadImages("s", "511,300,143,0,3581,", 5, helpLengthsB), 0, this.helpImages, 5, 5);
            System.arraycopy(this.loadImages("i", "1066,1941,", 2, helpLengthsC), 0, this.helpImages, 10, 2);
            System.arraycopy(this.loadImages("e", "5718,4096,2510,", 3, helpLengthsD), 0, this.helpImages, 12, 3);
        }
        drawMission(28, 10, screenW - leftX - 8, 124, 5);//大框
        // Topics 1 and 2 have a page only for subIndex 0; other subIndex values show the frame
        // alone.
        switch (helpSel) {
            case 0:
                for (int j = 0; j < helpTitles.length; ++j) {
                    drawTextColor(leftX + 35, topY + 25 + j * 18, helpTitles[j]);
                }
                break;
            case 1:       //按键规则
                switch (subIndex) {
                    case 0:
                        drawTextColor(leftX + 66 - 2, topY + 35, "(2)碰击");
                        drawTextColor(leftX + 33 - 2, topY + 60, "(4)左");
                        drawTextColor(leftX + 93 - 2, topY + 60, "(6)右");
                        drawTextColor(leftX + 33 - 2, topY + 85, "左软键弹出菜单");
                        break;
                }
                break;

            case 2:
                switch (subIndex) //拾物规则
                {
                    case 0:
                        drawImageAt(leftX + 40, topY + 35, helpImages[1], 33);
                        drawImageAt(leftX + 40, topY + 55, helpImages[3], 33);
                        drawImageAt(leftX + 40, topY + 75, helpImages[2], 33);
                        drawImageAt(leftX + 40, topY + 95, helpImages[0], 33);
                        for (int j = 0; j < 4; ++j)
                            drawTextColor(leftX + 48, topY + 25 + j * 20, itemNames[j]);
                        break;
                }
                break;
            case 3:
                for (int j = 0; j < 2; ++j)
                    drawTextColor(leftX + 35, topY + 20 + j * lineHeight, tipTexts[j]);
                break;
            case 4:
                for (int j = 0; j < contactTexts.length; ++j)
                    drawTextColor(leftX + 35, topY + 20 + j * lineHeight, contactTexts[j]);
                break;
        }

        // Bottom animation: one image always, a second on one frame in three (flipB 0), and either
        // two images or a third one on alternate frames by flipA.
        drawImageAt(leftX + 4, screenH - 54, helpImages[5], 0);
        if (this.flipB == 0) {
            drawImageAt(leftX + 14, screenH - 37, helpImages[6], 0);
        }
        if (this.flipA == 0) {
            drawImageAt(leftX + 42, screenH - 14, helpImages[8], 0);
            drawImageAt(leftX + 30, screenH - 26, helpImages[7], 0);
        } else {
            drawImageAt(leftX + 42, screenH - 14, helpImages[9], 0);
        }
        drawButtons(2);
    }

    private static void drawOutlined(Graphics g, String str, int centerX, int yPos) {   //描边文字
        // Seven orange copies offset by one pixel go down first and the white text last, on top;
        // 0x11 is HCENTER|TOP, the same anchor as the white pass.
        g.setColor(0xC57102);//橙
        g.drawString(str, centerX - 1, yPos - 1, 0x11);
        g.drawString(str, centerX + 1, yPos - 1, 0x11);
        g.drawString(str, centerX - 1, yPos + 1, 0x11);
        g.drawString(str, centerX + 1, yPos + 1, 0x11);
        g.drawString(str, centerX - 1, yPos, 0x11);
        g.drawString(str, centerX + 1, yPos, 0x11);
        g.drawString(str, centerX, yPos - 1, 0x11);
        g.setColor(0xffffff);
        g.drawString(str, centerX, yPos + 1, Graphics.HCENTER | Graphics.TOP);
    }

    private void drawAbout() {  //绘制关于
        // Seven centred lines from y 20, lineHeight + 2 apart; drawButtons(2) shows only the right
        // soft key, which leads back.
        drawOutlined(graphics, "示例公司", centerX, 20);
        drawOutlined(graphics, "明日在线 今日再现", centerX, 20 + (lineHeight + 2));
        drawOutlined(graphics, "www.game.example", centerX, 20 + 2 * (lineHeight + 2));
        drawOutlined(graphics, "客服电话:000-00000000", centerX, 20 + 3 * (lineHeight + 2));
        drawOutlined(graphics, "service@", centerX, 20 + 4 * (lineHeight + 2));
        drawOutlined(graphics, "mail.example", centerX, 20 + 5 * (lineHeight + 2));
        drawOutlined(graphics, "内容提供:示例工作室", centerX, 20 + 6 * (lineHeight + 2));
        drawButtons(2);
    }

    private void runLevelStart(int func) {    //关卡准备
        // func 50 prepares the level and enters state 9; 52 draws the waiting screen, which hands
        // over to play once loading is done.
        switch (func) {
            case 50:
                state = 9;
                resetBattle();
                resetPlayer();
                loading = true;
                hasSave = true;
                tick = 0;
                break;
            case 52:
                // paint has already raised tick, so in state 9 it climbs by 2 per frame and the
                // tick > 15 test in drawMissionText is reached after 8 frames.
                ++tick;
                if (firstEnter) {          //新开线程加载资源
                    Thread t = new Thread() {
                        public void run() {
                            loadAssets();
                        }
                    };
                    // Loading runs beside the paint loop, so the waiting text keeps animating
                    // meanwhile.
                    t.start();
                    firstEnter = false;
                }
                drawBackground();
                drawMissionText();
                break;
        }
    }

    /**
     * Called on every level start. The item bought in the shop (heldItem) is left alone here, so
     * it stays in effect for the level.
     */
    private void resetBattle() {           //关卡重置
        // Back to normal frame speed, since a level can end in slow or fast mode.
        setFrameDelay(290L);
        tick = 0;
        distance = 0;
        power = 0;
        effectState = 0;
        bonusTimer = 0;
        comboCount = 0;
        mode = 41;
        modeTimer = 0;
        hitTimer = 0;
        hurtTimer = 0;
        effectTimer = 0;
        hitLane = 0;
        hitFx[0] = 0;
        hitFx[1] = 0;
        hitFx[2] = 0;
        hitFx[3] = 0;
        handActive = 0;

        // 10 is the empty mark in all three grids, so every row starts clear.
        for (int j = 0; j < 10; ++j) {
            for (int j1 = 0; j1 < 5; ++j1) {
                hitGrid[j][j1] = 10;
                missGrid[j][j1] = 10;
                effectGrid[j][j1] = 10;
            }
        }
        if (stageKind != 0 && stageKind != 2) {
            sceneVariant = 1;
        } else {
            sceneVariant = 0;
        }
        comboBuf[0] = 0;
        comboBuf[1] = 0;
        maxCombo = 0;
        // For level 0 this gives 关数1 and the distance text with 250.
        missionLabels[0] = "关数" + (level + 1);
        missionLabels[1] = formatText("离目的地%d公里", missionDistances[level]);
    }

    private void drawBackground()      //背景绘制
    {
        // Cleared to white first, then the background for stageKind is drawn; each loaded image is
        // kept in its field for later frames.
        setColor(0xffffff);
        fillRectCoords(0, 0, screenW, screenH);
        // Each branch drops one image of another kind before loading its own: kind 0 drops dusk, 1
        // drops day and 2 drops night.
        if (stageKind == 0) {
            if (bgDusk != null) {
                bgDusk = null;
            }
            if (bgDay == null) {
                bgDay = loadImage("/BG0");
            }
            drawImageAt(0, 0, bgDay, 0);
        } else if (stageKind == 1) {
            if (bgDay != null) {
                bgDay = null;
            }
            if (bgNight == null) {
                bgNight = loadImage("/BG1");
            }
            drawImageAt(0, 0, bgNight, 0);
        } else {
            if (bgNight != null) {
                bgNight = null;
            }
            if (bgDusk == null) {
                bgDusk = loadImage("/BG2");
            }
            drawImageAt(0, 0, bgDusk, 0);
        }
    }

    private void drawMissionText()     //绘制任务内容
    {
        // The box is sized by the template text with %d still in it, and both labels are drawn
        // inside it.
        int nLen = this.font.stringWidth("离目的地%d公里");
        drawBox(centerX - nLen / 2 - 5, centerY - lineHeight * 3 / 2, nLen + 10, lineHeight * 3);
        if (stage == 4) {
            drawTextColor(centerX - nLen / 2 + 1, centerY - lineHeight * 3 / 2 + lineHeight / 2, this.missionLabels[0]);
            drawTextColor(centerX - nLen / 2 + 1, centerY - lineHeight * 3 / 2 + 3 + lineHeight + lineHeight / 2, this.missionLabels[1]);
        }
        graphics.setColor(0xffffff);
        // While loading, the dots grow with flipB; once loadAssets reports ready, play starts and
        // ready is consumed, and otherwise play starts after tick 15 once loading is off.
        if (loading) {
            if (this.flipB < 1) {
                drawTextPlain(20, screenH - 40, "预备....");
            } else if (this.flipB < 2) {
                drawTextPlain(20, screenH - 40, "预备......");
            } else {
                drawTextPlain(20, screenH - 40, "预备...........");
            }
        } else if (ready) {
            this.runPlay(50, 0);
            ready = false;
        } else if (this.tick > 15) {
            this.runPlay(50, 0);
        }
    }

    //游戏中和暂停菜单  50:初始化 51:按键 52:绘制
    private void runPlay(int action, int param) {
        // action 50 starts play, 51 handles key param in state 10 or the pause menu 15, and 52
        // draws the current frame.
        switch (action) {
            case 50:
                state = 10;
                resetLevel();
                break;
            case 51:
                if (state == 10) {
                    switch (param) {
                        // -6, the left soft key, opens the pause menu; paint then stops advancing
                        // tick.
                        case -6:
                            state = 15;
                            break;
                        case -4:
                        case KEY_NUM6: //右移
                            // Sideways moves are refused mid-jump and at lanes -2 and 2; the pose
                            // picks the lean frame.
                            if (player.lane < 2 && player.jump == 0) {
                                player.lane++;
                                player.pose = 2;
                                // Drawn at once from the key handler, ahead of the next frame.
                                drawBackground();
                                drawScenery();
                            }
                            break;
                        case -3:
                        case KEY_NUM4: //左移
                            if (player.lane > -2 && player.jump == 0) {
                                player.lane--;
                                player.pose = 8;
                                drawBackground();
                                drawScenery();
                            }
                            break;
                        case -1:
                        case KEY_NUM2: //碰击
                            // Jumping (key 2 or up) needs jumpReady, which drawPlayer sets again
                            // once the jump has been undone. Holding the key therefore cannot
                            // stack jumps, and jump stays at 0 or 1.
                            if (player.jump < 1) {
                                if (this.jumpReady == 1) {
                                    player.jump++;
                                    player.poseTimer = 1;
                                    player.y -= 10;
                                    player.pose = 1;
                                    this.jumpReady = 0;
                                }
                            }
                            break;
                        case KEY_NUM5:    //特殊攻击, 消耗25点气
                            // Needs 25 power. Every car in the five nearest rows becomes 6, which
                            // drawGrid shows as stars and clears; power is spent only if a car was
                            // found, so 30 power with two cars ahead leaves 5.
                            if (this.power > 24) {
                                for (int j = 0; j < 5; ++j) {
                                    if (this.hitGrid[laneOrder[4]][j] != 10) {
                                        this.hitGrid[this.laneOrder[4]][j] = 6;
                                        this.specialHit = 1;
                                    }
                                    if (this.hitGrid[laneOrder[3]][j] != 10) {
                                        this.hitGrid[this.laneOrder[3]][j] = 6;
                                        this.specialHit = 1;
                                    }
                                    if (this.hitGrid[laneOrder[2]][j] != 10) {
                                        this.hitGrid[this.laneOrder[2]][j] = 6;
                                        this.specialHit = 1;
                                    }
                                    if (this.hitGrid[laneOrder[1]][j] != 10) {
                                        this.hitGrid[this.laneOrder[1]][j] = 6;
                                        this.specialHit = 1;
                                    }
                                    if (this.hitGrid[laneOrder[0]][j] != 10) {
                                        this.hitGrid[this.laneOrder[0]][j] = 6;
                                        this.specialHit = 1;
                                    }
                                }
                                if (this.specialHit == 1) {
                                    this.power -= 25;
                                    this.specialHit = 0;
                                }
                            }
                            break;
                    }
                } else if (state == 15) {        //暂停菜单
                    switch (param) {
                        case -6:
                        case -5:
                            // Select in the list: 0 resumes, 1 opens help, 2 saves level and money
                            // and returns to the main menu.
                            if (subState == 0) {
                                switch (menuIndex)//选择的菜单索引
                                {
                                    case 0: //返回游戏
                                        state = 10;
                                        break;
                                    case 1: //帮助菜单
                                        subState = 1;
                                        helpSel = 0;
                                        subIndex = 0;
                                        break;
                                    case 2: //保存并回到主菜单
                                        // Saved before resetStats and the money reset, so the
                                        // stored values are the ones earned.
                                        this.saveBattle();
                                        this.resetStats();
                                        this.money = 0;
                                        this.runMenu(50, param);
                                        break;
                                }
                            } else if (subState == 1) {
                                // In help, select steps the page: up to 2 in topics 1 and 4, up to
                                // 1 in topic 5.
                                switch (helpSel) {
                                    case 1:
                                        if (subIndex < 2) {
                                            subIndex++;
                                        }
                                        break;
                                    case 4:
                                        if (subIndex < 2) {
                                            subIndex++;
                                        }
                                        break;
                                    case 5:
                                        if (subIndex < 1) {
                                            subIndex++;
                                        }
                                        break;
                                }
                            } else if (subState == 2) {
                                if (menuIndex == 2) {
                                    subState = 0;
                                    menuIndex = 0;
                                }
                            }
                            break;
                        // Number keys 1 to 4 open a topic only from the help list.
                        case KEY_NUM1:            //“1” 按键
                            if (subState == 1 && helpSel == 0) {
                                helpSel = 1;
                            }
                            break;
                        case KEY_NUM2:
                            if (subState == 1 && helpSel == 0) {
                                helpSel = 2;
                            }
                            break;
                        case KEY_NUM3:
                            if (subState == 1 && helpSel == 0) {
                                helpSel = 3;
                            }
                            break;
                        case KEY_NUM4:
                            if (subState == 1 && helpSel == 0) {
                                helpSel = 4;
                            }
                            break;
                        // Down and up move the cursor between 0 and 2, in the list only.
                        case -2:
                            if (subState == 0 && menuIndex < 2) {
                                menuIndex++;
                            }
                            break;
                        case -1:
                            if (subState == 0 && menuIndex > 0) {
                                menuIndex--;
                            }
                            break;
                        case -7:
                            // -7 in help: from the list back to the pause menu with the cursor on
                            // resume, from a topic back to the list.
                            if (subState == 1) {
                                switch (helpSel) {
                                    case 0: //退出帮助
                                        helpSel = 0;
                                        subIndex = 0;
                                        subState = 0;
                                        menuIndex = 0;
                                        return;
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                        subIndex = 0;
                                        helpSel = 0;
                                        return;
                                }
                            }
                            break;
                    }
                }
                break;
            case 52:
                if (state == 10) {
                    // Row k from the player is (tick + k) % 10, so a row spawned as laneOrder[6]
                    // comes one step nearer each tick: row 6 is spawned at tick 20, is nearest at
                    // tick 26, and drawGrid clears it at tick 27.
                    laneOrder[0] = (tick + 0) % 10;
                    laneOrder[1] = (tick + 1) % 10;
                    laneOrder[2] = (tick + 2) % 10;
                    laneOrder[3] = (tick + 3) % 10;
                    laneOrder[4] = (tick + 4) % 10;
                    laneOrder[5] = (tick + 5) % 10;
                    laneOrder[6] = (tick + 6) % 10;
                    // Nothing spawns during the first 5 frames of play.
                    if (tick > 5) {
                        spawnItems();//生成物品
                    }
                    // Order matters: the grid is drawn and its collisions settled before the
                    // player, so a jump is checked before drawPlayer lands it, and the HUD comes
                    // last with the updated values.
                    drawBackground();
                    tickTimers();
                    drawScenery();
                    drawGrid();
                    drawCombos();
                    drawPlayer();
                    drawHud();
                    // Contact kinds stay set for eight frames.
                    if (effectState != 0) {
                        effectTimer++;
                        if (effectTimer > 7) {
                            effectTimer = 0;
                            effectState = 0;
                        }
                    }
                    // Slow or fast mode lasts 16 frames, then mode and delay go back to normal;
                    // taking another speed pickup resets modeTimer and restarts the count.
                    if (mode != 41) {
                        ++modeTimer;
                        if (modeTimer > 15) {
                            setFrameDelay(290L);
                            mode = 41;
                            modeTimer = 0;
                        }
                    }
                    ++roundTick;
                    return;
                } else if (state == 15)              //绘制暂停菜单
                {
                    drawPauseMenu();
                    return;
                }
                break;
        }
    }

    private void resetStats() {              //重置游戏数值
        // Leaves level, money and stageKind alone; callers clear money themselves where they need
        // to.
        tick = 0;
        hp = 100;
        power = 0;
        lives = 2;
        distance = 0;
        shopSelected = 0;
        heldItem = 100;
    }

    private void drawPauseMenu()              //绘制暂停菜单
    {
        if (itemIcon == null) {
            itemIcon = loadImage("/ItemInter1");
        }
        drawBackground();
        if (subState == 0) {
            // The box width comes from one item's text; the three items sit a lineHeight apart,
            // and the arrow moves down by menuIndex lines.
            int nLen = font.stringWidth("继续");

            drawBox(centerX - nLen / 2 - 5, centerY - lineHeight * 4 / 2, nLen + 10, lineHeight * 4);
            drawTextColor(centerX - nLen / 2 + itemIcon.getWidth() - 3, centerY - 3 * lineHeight / 2 + 3, "继续");
            drawTextColor(centerX - nLen / 2 + itemIcon.getWidth() - 3, centerY - lineHeight / 2 + 3, "帮助");
            drawTextColor(centerX - nLen / 2 + itemIcon.getWidth() - 3, centerY + 3 + lineHeight / 2, "菜单");
            drawImageAt(centerX - nLen / 2 - 3, centerY - 3 * lineHeight / 2 + 3 + menuIndex * lineHeight, itemIcon, 0);
        } else if (subState == 1) {
            // Help is drawn over the stage background in place of the list.
            drawHelp();
        }
    }

    private void resetLevel() {
        // Called when play starts; jumpReady 1 allows the first jump.
        tick = 0;
        roundTick = 0;
        jumpReady = 1;
        flashTimer = 0;
        menuIndex = 0;
    }

    private void resetPlayer() {
        // Centred at the bottom in the middle column (lane 0, column 2), on the ground.
        player.x = centerX;
        player.y = screenH;
        player.lane = 0;
        player.jump = 0;
        player.poseTimer = 0;
        player.pose = 0;
    }

    //绘制场景和两侧的动画
    private void drawScenery() {
        // stageKind 0 draws a bobbing centre sprite and six side sprites whose frames cycle 1 to 4
        // every 4 ticks, each starting at a different frame; at tick 9 the first uses
        // sprites[(9/4)%4 + 1], which is sprites[3]. Everything shifts by lane*3 against the
        // player's lane.
        if (stageKind == 0) {
            // tick % 4 / 2 gives 0, 0, 1, 1, so the sprite bobs one pixel every two ticks.
            this.drawImageAt(leftX + 83 - player.lane * 3, screenH - 110 + tick % 4 / 2, this.sprites[0], 36);
            this.drawImageAt(leftX + sceneryPos[0][0] - player.lane * 3, screenH - sceneryPos[0][1] - 10, this.sprites[(tick / 4) % 4 + 1], 3);
            this.drawImageAt(leftX + sceneryPos[1][0] - player.lane * 3, screenH - sceneryPos[1][1] - 10, this.sprites[(1 + tick / 4) % 4 + 1], 3);
            this.drawImageAt(leftX + sceneryPos[2][0] - player.lane * 3, screenH - sceneryPos[2][1] - 10, this.sprites[(2 + tick / 4) % 4 + 1], 3);
            this.drawImageAt(leftX + sceneryPos[3][0] - player.lane * 3, screenH - sceneryPos[3][1] - 10, this.sprites[(3 + tick / 4) % 4 + 1], 3);
            this.drawImageAt(leftX + sceneryPos[4][0] - player.lane * 3, screenH - sceneryPos[4][1] - 10, this.sprites[(1 + tick / 4) % 4 + 1], 3);
            this.drawImageAt(leftX + sceneryPos[5][0] - player.lane * 3, screenH - sceneryPos[5][1] - 10, this.sprites[(2 + tick / 4) % 4 + 1], 3);
        } else if (stageKind == 1) {
            // stageKind 1 draws nine sprites that drift left one pixel every 4 ticks and swap
            // frames every 4 paints by frameCounter.
            if (frameCounter / 4 % 2 == 0) {
                this.drawImageAt(leftX + 64 + 64 - player.lane * 2 - (tick >> 2), screenH - 100 - 10, this.sprites[5], 0);
                this.drawImageAt(leftX + 56 + 64 - player.lane * 2 - (tick >> 2), screenH - 103 - 10, this.sprites[6], 0);
                this.drawImageAt(leftX + 50 + 64 - player.lane * 2 - (tick >> 2), screenH - 105 - 10, this.sprites[9], 0);
                this.drawImageAt(leftX + 43 + 64 - player.lane * 2 - (tick >> 2), screenH - 107 - 10, this.sprites[10], 0);
                this.drawImageAt(leftX + 34 + 64 - player.lane * 2 - (tick >> 2), screenH - 108 - 10, this.sprites[7], 0);
                this.drawImageAt(leftX + 41 + 64 - player.lane * 2 - (tick >> 2), screenH - 115 - 10, this.sprites[9], 0);
                this.drawImageAt(leftX + 48 + 64 - player.lane * 2 - (tick >> 2), screenH - 118 - 10, this.sprites[10], 0);
                this.drawImageAt(leftX + 56 + 64 - player.lane * 2 - (tick >> 2), screenH - 120 - 10, this.sprites[9], 0);
                this.drawImageAt(leftX + 66 + 64 - player.lane * 2 - (tick >> 2), screenH - 119 - 10, this.sprites[10], 0);
            } else {
                this.drawImageAt(leftX + 64 + 64 - player.lane * 2 - (tick >> 2), screenH - 100 - 10, this.sprites[6], 0);
                this.drawImageAt(leftX + 56 + 64 - player.lane * 2 - (tick >> 2), screenH - 103 - 10, this.sprites[5], 0);
                this.drawImageAt(leftX + 50 + 64 - player.lane * 2 - (tick >> 2), screenH - 105 - 10, this.sprites[10], 0);
                this.drawImageAt(leftX + 43 + 64 - player.lane * 2 - (tick >> 2), screenH - 107 - 10, this.sprites[9], 0);
                this.drawImageAt(leftX + 34 + 64 - player.lane * 2 - (tick >> 2), screenH - 108 - 10, this.sprites[8], 0);
                this.drawImageAt(leftX + 41 + 64 - player.lane * 2 - (tick >> 2), screenH - 115 - 10, this.sprites[10], 0);
                this.drawImageAt(leftX + 48 + 64 - player.lane * 2 - (tick >> 2), screenH - 118 - 10, this.sprites[9], 0);
                this.drawImageAt(leftX + 56 + 64 - player.lane * 2 - (tick >> 2), screenH - 120 - 10, this.sprites[10], 0);
                this.drawImageAt(leftX + 66 + 64 - player.lane * 2 - (tick >> 2), screenH - 119 - 10, this.sprites[9], 0);
            }
        }
        // Always true on the fixed 176 width. These near rows shift 20 pixels per lane step, more
        // than the far scenery, and each piece on the left has a mirrored twin on the right.
        if (screenW < 177) {
            this.drawImageAt(leftX - player.lane * 20, screenH - 70 - offsetStep, this.sprites[flipA + 26], 0);
            this.drawImageClip(leftX + 20 + centerX - player.lane * 20, screenH - 70 - offsetStep, this.sprites[flipA + 26], 0);
            this.drawImageAt(leftX - 20 - player.lane * 20, screenH - 66 - offsetStep, this.sprites[flipA + 28], 0);
            this.drawImageClip(leftX + centerX + 20 + 20 - player.lane * 20, screenH - 66 - offsetStep, this.sprites[flipA + 28], 0);
            this.drawImageAt(leftX - 40 - player.lane * 20, screenH - 59 - offsetStep, this.sprites[flipA + 30], 0);
            this.drawImageClip(leftX + centerX + 20 + 40 - player.lane * 20, screenH - 59 - offsetStep, this.sprites[flipA + 30], 0);
            this.drawImageAt(leftX - player.lane * 20, screenH - 70 - offsetStep, this.sprites[this.sceneVariant + 16], 0);
            this.drawImageClip(leftX + 20 + centerX - player.lane * 20, screenH - 70 - offsetStep, this.sprites[this.sceneVariant + 16], 0);
            this.drawImageAt(leftX - 20 - player.lane * 20, screenH - 70 - offsetStep, this.sprites[this.sceneVariant + 18], 0);
            this.drawImageClip(leftX + centerX + 20 + 25 - player.lane * 20, screenH - 70 - offsetStep, this.sprites[this.sceneVariant + 18], 0);
            this.drawImageAt(leftX - 40 - player.lane * 20, screenH - 70 - offsetStep, this.sprites[this.sceneVariant + 20], 0);
            this.drawImageClip(leftX + centerX + 20 + 45 - player.lane * 20, screenH - 70 - offsetStep, this.sprites[this.sceneVariant + 20], 0);
            // Left of centre, extra pieces appear at the left edge, and at lane -2 five more
            // repeat 4 pixels apart further left. At lane 0 or right, mirrored pieces go on the
            // right, placed by adding the image width and height because anchor 40 is
            // BOTTOM|RIGHT.
            if (player.lane < 0) {
                this.drawImageAt(leftX - 67 - player.lane * 20, screenH - 52, this.sprites[flipA + 32], 0);
                this.drawImageAt(leftX - 60 - player.lane * 20, screenH - 70, this.sprites[this.sceneVariant + 22], 20);
                if (player.lane < -1) {
                    for (int j = 0; j > -20; j -= 4) {
                        this.drawImageAt(leftX - 71 + j - player.lane * 20, screenH - 40, this.sprites[flipA + 34], 0);
                        this.drawImageAt(leftX - 64 + j - player.lane * 20, screenH - 70, this.sprites[this.sceneVariant + 24], 0);
                    }
                }
            } else if (player.lane >= 0) {
                this.drawImageClip(leftX + centerX + 20 + 60 + this.sprites[flipA + 32].getWidth() - player.lane * 20, this.sprites[flipA + 32].getHeight() + screenH - 52, this.sprites[flipA + 32], 40);
                this.drawImageClip(leftX + centerX + 20 + 64 + this.sprites[this.sceneVariant + 22].getWidth() - player.lane * 20, screenH - 70 + this.sprites[this.sceneVariant + 22].getHeight(), this.sprites[this.sceneVariant + 22], 40);
            }
        }
        // A six-tick cycle of sprites 11 to 15 on both sides; tick % 6 == 5 draws none.
        if (tick % 6 == 0) {
            this.drawImageAt(leftX + 25 - player.lane * 20, screenH - 70, this.sprites[11], 40);
            this.drawImageClip(screenW - 32 - player.lane * 20, screenH - 70, this.sprites[11], 40);
        } else if (tick % 6 == 1) {
            this.drawImageAt(leftX + 19 - player.lane * 20, screenH - 65, this.sprites[12], 40);
            this.drawImageClip(screenW - leftX + 10 - player.lane * 20, screenH - 65, this.sprites[12], 40);
        } else if (tick % 6 == 2) {
            this.drawImageAt(leftX - 5 - player.lane * 20, screenH - 55, this.sprites[13], 40);
            this.drawImageClip(screenW - leftX + 30 - player.lane * 20, screenH - 55, this.sprites[13], 40);
        } else if (tick % 6 == 3) {
            this.drawImageAt(leftX - 24 + 5 - player.lane * 20, screenH - 38, this.sprites[14], 40);
            this.drawImageClip(screenW + 20 - player.lane * 20, screenH - 43, this.sprites[14], 40);
        } else if (tick % 6 == 4) {
            this.drawImageAt(leftX - 64 - player.lane * 20, screenH, this.sprites[15], 40);
            this.drawImageClip(leftX + 128 + 77 - player.lane * 20, screenH - 10, this.sprites[15], 40);
        }
    }

    //按关卡在最远一行生成车、障碍和道具
    private void spawnItems() {
        // Writes only to laneOrder[6], the row furthest ahead, six ticks before it reaches the
        // player. Each level has its own periods, and only the first matching branch acts in a
        // frame, so a rarer pickup whose tick also matches an earlier test is skipped that time.
        if (level == 0) {
            if (tick % 25 == 11) {
                // A car goes into a random column with a random type 0 to 5.
                hitGrid[laneOrder[6]][randomRange(0, 5)] = randomRange(0, 6);
            } else if (tick % 25 == 1) {
                pickIndex = randomRange(0, 5);
                missGrid[laneOrder[6]][pickIndex] = 0;
                // On level 0 an obstacle in column 2 also fills column 3.
                if (pickIndex == 2) {
                    missGrid[laneOrder[6]][3] = 0;
                }
            } else if (tick % 25 == 21) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 0;
            } else if (tick % 400 == 213) {
                // Tick 213 gives 213 % 25 = 13, which matches none of the earlier tests, so the
                // life pickup does appear then.
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 1;
            } else if (tick % 300 == 153) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 2;
            } else if (tick % 200 == 143) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 3;
            }
        } else if (level == 1) {
            if (tick % 20 == 1 || tick % 20 == 13) {
                hitGrid[laneOrder[6]][randomRange(0, 5)] = randomRange(0, 6);
            } else if (tick % 20 == 5) {
                pickIndex = randomRange(0, 5);
                missGrid[laneOrder[6]][pickIndex] = 0;
                // Level 1 obstacles take two columns: the pick and the next one, with 0 and 4 each
                // paired with 2.
                if (pickIndex == 0) {
                    missGrid[laneOrder[6]][2] = 0;
                } else {
                    if (pickIndex == 4) {
                        missGrid[laneOrder[6]][2] = 0;
                    } else {
                        missGrid[laneOrder[6]][pickIndex + 1] = 0;
                    }
                }
            } else if (tick % 20 == 15) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 0;
            } else if (tick % 300 == 151) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 2;
            } else if (tick % 300 == 131) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 3;
            }
        } else if (level == 2) {
            if (tick % 20 == 5 || tick % 20 == 15) {
                pickIndex = randomRange(0, 5);
                hitGrid[laneOrder[6]][pickIndex] = randomRange(0, 6);
            } else if (tick % 20 == 9) {
                pickIndex = randomRange(0, 5);
                missGrid[laneOrder[6]][pickIndex] = 0;
                // From level 2, obstacles fill the pick and both neighbours; at the edges 0 goes
                // with 1 and 4, and 4 with 1 and 3.
                if (pickIndex == 0) {
                    missGrid[laneOrder[6]][1] = 0;
                    missGrid[laneOrder[6]][4] = 0;
                } else {
                    if (pickIndex == 4) {
                        missGrid[laneOrder[6]][1] = 0;
                        missGrid[laneOrder[6]][3] = 0;
                    } else {
                        missGrid[laneOrder[6]][pickIndex + 1] = 0;
                        missGrid[laneOrder[6]][pickIndex - 1] = 0;
                    }
                }
            } else if (tick % 20 == 17) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 0;
            } else if (tick % 200 == 91) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 1;
            } else if (tick % 200 == 59) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 2;
            } else if (tick % 100 == 43) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 3;
            }
        } else if (level == 3) {
            if (tick % 20 == 1 || tick % 20 == 13) {
                pickIndex = randomRange(0, 5);
                hitGrid[laneOrder[6]][pickIndex] = randomRange(0, 6);
            } else if (tick % 20 == 7) {
                pickIndex = randomRange(0, 5);
                missGrid[laneOrder[6]][pickIndex] = 0;
                if (pickIndex == 0) {
                    missGrid[laneOrder[6]][1] = 0;
                    missGrid[laneOrder[6]][4] = 0;
                } else {
                    if (pickIndex == 4) {
                        missGrid[laneOrder[6]][1] = 0;
                        missGrid[laneOrder[6]][3] = 0;
                    } else {
                        missGrid[laneOrder[6]][pickIndex + 1] = 0;
                        missGrid[laneOrder[6]][pickIndex - 1] = 0;
                    }
                }
            } else if (tick % 20 == 15) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 0;
            } else if (tick % 200 == 103) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 1;
            } else if (tick % 150 == 59) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 2;
            } else if (tick % 150 == 43) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 3;
            }
        } else if (level == 4) {
            if (tick % 15 == 1) {
                pickIndex = randomRange(0, 5);
                hitGrid[laneOrder[6]][pickIndex] = randomRange(0, 6);
            } else if (tick % 15 == 11) {
                pickIndex = randomRange(0, 5);
                missGrid[laneOrder[6]][pickIndex] = 0;
                if (pickIndex == 0) {
                    missGrid[laneOrder[6]][1] = 0;
                    missGrid[laneOrder[6]][4] = 0;
                } else {
                    if (pickIndex == 4) {
                        missGrid[laneOrder[6]][1] = 0;
                        missGrid[laneOrder[6]][3] = 0;
                    } else {
                        missGrid[laneOrder[6]][pickIndex + 1] = 0;
                        missGrid[laneOrder[6]][pickIndex - 1] = 0;
                    }
                }
            } else if (tick % 20 == 5) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 0;
            } else if (tick % 250 == 33) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 1;
            } else if (tick % 200 == 59) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 2;
            } else if (tick % 200 == 43) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 3;
            }
        } else if (level == 5) {
            if (tick % 12 == 1) {
                pickIndex = randomRange(0, 5);
                hitGrid[laneOrder[6]][pickIndex] = randomRange(0, 6);
            } else if (tick % 12 == 7) {
                pickIndex = randomRange(0, 5);
                missGrid[laneOrder[6]][pickIndex] = 0;
                if (pickIndex == 0) {
                    missGrid[laneOrder[6]][1] = 0;
                    missGrid[laneOrder[6]][4] = 0;
                } else {
                    if (pickIndex == 4) {
                        missGrid[laneOrder[6]][1] = 0;
                        missGrid[laneOrder[6]][3] = 0;
                    } else {
                        missGrid[laneOrder[6]][pickIndex + 1] = 0;
                        missGrid[laneOrder[6]][pickIndex - 1] = 0;
                    }
                }
            } else if (tick % 20 == 11) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 0;
            } else if (tick % 250 == 33) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 1;
            } else if (tick % 150 == 59) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 2;
            } else if (tick % 150 == 43) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 3;
            }
        } else if (level == 6) {
            if (tick % 10 == 5) {
                pickIndex = randomRange(0, 5);
                hitGrid[laneOrder[6]][pickIndex] = randomRange(0, 6);
            } else if (tick % 10 == 1) {
                pickIndex = randomRange(0, 5);
                missGrid[laneOrder[6]][pickIndex] = 0;
                // Level 6 adds column 2 when the pick is 0.
                if (pickIndex == 0) {
                    missGrid[laneOrder[6]][1] = 0;
                    missGrid[laneOrder[6]][2] = 0;
                    missGrid[laneOrder[6]][4] = 0;
                } else {
                    if (pickIndex == 4) {
                        missGrid[laneOrder[6]][1] = 0;
                        missGrid[laneOrder[6]][3] = 0;
                    } else {
                        missGrid[laneOrder[6]][pickIndex + 1] = 0;
                        missGrid[laneOrder[6]][pickIndex - 1] = 0;
                    }
                }
            } else if (tick % 10 == 9) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 0;
            } else if (tick % 300 == 223) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 1;
            } else if (tick % 150 == 59) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 2;
            } else if (tick % 150 == 43) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 3;
            }
        } else {
            if (tick % 10 == 1) {
                pickIndex = randomRange(0, 5);
                hitGrid[laneOrder[6]][pickIndex] = randomRange(0, 6);
            } else if (tick % 10 == 7) {
                pickIndex = randomRange(0, 5);
                missGrid[laneOrder[6]][pickIndex] = 0;
                // From level 7 an obstacle row blocks three or four columns: pick 0 gives 0, 1, 2
                // and 4; pick 4 gives 4, 1 and 2; pick 1 gives 1 to 4; pick 3 gives 3, 0, 4 and 2;
                // pick 2 gives 2, 4, 3 and 0.
                if (pickIndex == 0) {
                    missGrid[laneOrder[6]][1] = 0;
                    missGrid[laneOrder[6]][2] = 0;
                    missGrid[laneOrder[6]][4] = 0;
                } else {
                    if (pickIndex == 4) {
                        missGrid[laneOrder[6]][1] = 0;
                        missGrid[laneOrder[6]][2] = 0;
                    } else {
                        if (pickIndex == 1) {
                            missGrid[laneOrder[6]][2] = 0;
                            missGrid[laneOrder[6]][3] = 0;
                            missGrid[laneOrder[6]][4] = 0;
                        } else {
                            if (pickIndex == 3) {
                                missGrid[laneOrder[6]][0] = 0;
                                missGrid[laneOrder[6]][4] = 0;
                                missGrid[laneOrder[6]][2] = 0;
                            } else {
                                missGrid[laneOrder[6]][pickIndex + 2] = 0;
                                missGrid[laneOrder[6]][pickIndex + 1] = 0;
                                missGrid[laneOrder[6]][pickIndex - 2] = 0;
                            }
                        }
                    }
                }
            } else if (tick % 10 == 9) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 0;
            } else if (tick % 500 == 253) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 1;
            } else if (tick % 150 == 59) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 2;
            } else if (tick % 150 == 43) {
                effectGrid[laneOrder[6]][randomRange(0, 5)] = 3;
            }
        }
    }

    private void drawCombos() {                //绘制撞飞车辆的效果
        // Draws frames 1 to 3 of the knock effect from the car's stored position, then counts on;
        // frame 4 draws nothing and turns the effect off.
        if (hitFx[0] > 0) {
            // The column sets the spread: from columns 0 and 1 the pieces fly furthest left, from
            // 3 and 4 to the right, and from 2 between them.
            if (hitFx[3] == 0 || hitFx[3] == 1) {
                switch (hitFx[0]) {
                    case 1:
                        // For car type 5, offsetPairs {3, 6}, frame 2 draws jarImages[7] and
                        // jarImages[12].
                        drawImageAt(hitFx[1] - 12, hitFx[2] - 78, jarImages[offsetPairs[hitLane][1]], 0);
                        drawImageAt(hitFx[1] - 30, hitFx[2] - 70, jarImages[8 + offsetPairs[hitLane][0]], 0);
                        break;
                    case 2:
                        drawImageAt(hitFx[1] - 39, hitFx[2] - 90 + 3, jarImages[offsetPairs[hitLane][1] + 1], 0);
                        drawImageAt(hitFx[1] - 50, hitFx[2] - 90, jarImages[8 + offsetPairs[hitLane][0] + 1], 0);
                        break;
                    case 3:
                        drawImageAt(hitFx[1] - 70 + 10, hitFx[2] - 110 + 9, jarImages[offsetPairs[hitLane][1] + 2], 0);
                        drawImageAt(hitFx[1] - 70, hitFx[2] - 110, jarImages[8 + offsetPairs[hitLane][0] + 2], 0);
                        break;
                }
            } else if (hitFx[3] == 2) {
                switch (hitFx[0]) {
                    case 1:
                        drawImageAt(hitFx[1] + 3, hitFx[2] - 78, jarImages[offsetPairs[hitLane][1]], 0);
                        drawImageAt(hitFx[1] - 15, hitFx[2] - 70, jarImages[8 + offsetPairs[hitLane][0]], 0);
                        break;
                    case 2:
                        drawImageAt(hitFx[1] - 4, hitFx[2] - 90 + 3, jarImages[offsetPairs[hitLane][1] + 1], 0);
                        drawImageAt(hitFx[1] - 15, hitFx[2] - 90, jarImages[8 + offsetPairs[hitLane][0] + 1], 0);
                        break;
                    case 3:
                        drawImageAt(hitFx[1] - 5, hitFx[2] - 110 + 9, jarImages[offsetPairs[hitLane][1] + 2], 0);
                        drawImageAt(hitFx[1] - 15, hitFx[2] - 110, jarImages[8 + offsetPairs[hitLane][0] + 2], 0);
                        break;
                }
            } else if (hitFx[3] == 3 || hitFx[3] == 4) {
                switch (hitFx[0]) {
                    case 1:
                        drawImageAt(hitFx[1] + 18, hitFx[2] - 78, jarImages[offsetPairs[hitLane][1]], 0);
                        drawImageAt(hitFx[1], hitFx[2] - 70, jarImages[8 + offsetPairs[hitLane][0]], 0);
                        break;
                    case 2:
                        drawImageAt(hitFx[1] + 31, hitFx[2] - 90 + 3, jarImages[offsetPairs[hitLane][1] + 1], 0);
                        drawImageAt(hitFx[1] + 20, hitFx[2] - 90, jarImages[8 + offsetPairs[hitLane][0] + 1], 0);
                        break;
                    case 3:
                        drawImageAt(hitFx[1] + 49, hitFx[2] - 110 + 9, jarImages[offsetPairs[hitLane][1] + 2], 0);
                        drawImageAt(hitFx[1] + 40, hitFx[2] - 110, jarImages[8 + offsetPairs[hitLane][0] + 2], 0);
                        break;
                }
            }
            ++hitFx[0];
            if (hitFx[0] > 4) {
                hitFx[0] = 0;
            }
            // The combo number shows only from the second knock in a row.
            if (comboCount > 1) {
                drawScore();
            }
        }
    }

    private void drawScore() {          //绘制连击数和奖励
        // Shows comboCount - 1 digit by digit, right-aligned in 9-pixel steps. Each test compares
        // comboCount, one above the shown value, so the first tens digit appears at comboCount 11,
        // which shows 10; the ones digit is drawn for every count except 2.
        this.drawImageAt(centerX + 20 + shakeX, screenH - 70 - 5, this.numberImages[0], 0);
        this.drawImageAt(centerX + 20 + shakeX, screenH - 60 - 5, this.numberImages[1], 0);
        if (comboCount > 10000) {
            this.drawImageAt(centerX + 20 - 45 + shakeX, screenH - 58 - 5, this.numberImages[(comboCount - 1) / 10000 + 2], 0);
        }
        if (comboCount > 1000) {
            this.drawImageAt(centerX + 20 - 36 + shakeX, screenH - 58 - 5, this.numberImages[(comboCount - 1) % 10000 / 1000 + 2], 0);
        }
        if (comboCount > 100) {
            this.drawImageAt(centerX + 20 - 27 + shakeX, screenH - 58 - 5, this.numberImages[((comboCount - 1) % 10000) % 1000 / 100 + 2], 0);
        }
        if (comboCount > 10) {
            this.drawImageAt(centerX + 20 - 18 + shakeX, screenH - 58 - 5, this.numberImages[(((comboCount - 1) % 10000) % 1000) % 100 / 10 + 2], 0);
        }
        if (comboCount != 2) {
            // For comboCount 12 the value 11 uses digit image 3 for the tens and 3 for the ones.
            this.drawImageAt(centerX + 20 - 9 + shakeX, screenH - 58 - 5, this.numberImages[(comboCount - 1) % 10 + 2], 0);
        }
        if (tick % 2 == 0) {
            this.drawImageAt(centerX + 15 + shakeX, screenH - 65, this.numberImages[12], Graphics.HCENTER | Graphics.BOTTOM);
        } else {
            this.drawImageAt(centerX + 15 + shakeX, screenH - 65, this.numberImages[13], Graphics.HCENTER | Graphics.BOTTOM);
        }
        drawTextColor(centerX + 25 + shakeX, screenH - 70, "+");
        drawTextColor(centerX + 32 + shakeX, screenH - 70, "" + this.lastCombo);
    }

    //碰到车辆: 在玩家轨道上则撞飞, 否则受伤
    private void tryHit(int col, int carType, int row, int x, int y) {
        // Called for cars in the two nearest rows while the player is jumping. A car in the
        // player's column is knocked away; any other car in that row counts as a side hit unless
        // hitLock is set.
        if (col == player.lane + 2) {
            hitGrid[row][col] = 10;
            this.hitFx[0] = 1;
            this.hitFx[1] = x;
            this.hitFx[2] = y;
            this.hitFx[3] = col;
            effectState = 4;
            this.hitLane = carType;
            // The first knock in a streak pays nothing and each later one pays comboCount - 1, so
            // three in a row pay 1 and then 2, 3 in all.
            ++comboCount;
            if (comboCount > 1) {
                this.lastCombo = comboCount - 1;
                this.money += this.lastCombo;
                if (this.maxCombo < comboCount) {
                    this.maxCombo = comboCount;
                }
            }
            // Power per knock depends on the item bought: heldItem 4 gives 15, 1 or 5 give 10,
            // anything else 5. It is clamped to 100, so at 15 per knock the seventh knock reaches
            // 105 and is cut to 100.
            if (power < 100) {
                if (heldItem == 1) {
                    this.power += 10;
                } else if (heldItem == 4) {
                    this.power += 15;
                } else if (heldItem == 5) {
                    this.power += 10;
                } else {
                    this.power += 5;
                }
                if (power > 100) {
                    power = 100;
                }
            }
        } else if (hitLock == 0) {
            effectState = 3;
            this.comboCount = 0;
            if (hp > 0) {
                // Car types 0–1, 2–3 and 4–5 fall into the light, medium and heavy damage bands.
                // With no item a type 4 car costs 35 hp, so three such hits from 100 take hp to -5.
                if (carType < 2) {
                    // heldItem 3 makes light cars cost nothing, and 0 or 5 cut them from 10 to 5.
                    if (heldItem == 0) {
                        hp -= 5;
                    } else if (heldItem != 3) {
                        if (this.heldItem == 5) {
                            hp -= 5;
                        } else {
                            hp -= 10;
                        }
                    }
                } else if (carType < 4) {
                    if (heldItem == 0) {
                        hp -= 20;
                    } else if (heldItem == 3) {
                        hp -= 15;
                    } else if (this.heldItem == 5) {
                        hp -= 20;
                    } else {
                        hp -= 25;
                    }
                } else if (carType < 6) {
                    if (heldItem == 0) {
                        hp -= 30;
                    } else if (heldItem == 3) {
                        hp -= 25;
                    } else if (this.heldItem == 5) {
                        hp -= 30;
                    } else {
                        hp -= 35;
                    }
                }
            }
            // Running out of hp costs a life and refills to 100. Only with lives already at 0 does
            // the game end through runGameOver(50).
            if (hp <= 0) {
                if (lives > 0) {
                    --lives;
                    hp = 100;
                } else {
                    this.runGameOver(50, 0);
                }
            }
            hitLock = 1;
        }
    }

    private void tickTimers() {
        // Both timers count 1..4 and then return to 0. drawPlayer plays its shake on values 1–3.
        if (this.hitTimer > 0) {
            ++this.hitTimer;
            if (this.hitTimer > 4) {
                this.hitTimer = 0;
            }
        }
        if (this.hurtTimer > 0) {
            ++this.hurtTimer;
            if (this.hurtTimer > 4) {
                this.hurtTimer = 0;
            }
        }
    }

    private void missCheck(int col, int carType, int row) {                       //未跳起时与车相撞
        // Called for cars in the nearest row while the player is on the ground. Only a car in the
        // player's column is removed and shakes the player, while the damage below is taken for
        // every such car, whichever column it is in.
        if (col == player.lane + 2) {
            hitGrid[row][col] = 10;
            hitTimer = 1;
            effectState = 2;
            comboCount = 0;
        } else {
            comboCount = 0;
        }
        // Same damage bands as tryHit; reaching 0 costs a spare life and refills hp, or ends the
        // game when none is left.
        if (hp > 0) {
            if (carType < 2) {
                if (heldItem == 0) {
                    hp -= 5;
                } else if (heldItem != 3) {
                    if (heldItem == 5) {
                        hp -= 5;
                    } else {
                        hp -= 10;
                    }
                }
            } else if (carType < 4) {
                if (this.heldItem == 0) {
                    hp -= 20;
                } else if (this.heldItem == 3) {
                    hp -= 15;
                } else if (this.heldItem == 5) {
                    hp -= 20;
                } else {
                    hp -= 25;
                }
            } else if (carType < 6) {
                if (this.heldItem == 0) {
                    hp -= 30;
                } else if (this.heldItem == 3) {
                    hp -= 25;
                } else if (this.heldItem == 5) {
                    hp -= 30;
                } else {
                    hp -= 35;
                }
            }
        }
        if (hp <= 0) {
            if (lives > 0) {
                --lives;
                hp = 100;
            } else {
                runGameOver(50, 0);
            }
        }
    }

    private void effectIfHit(int col) {                 //撞上障碍物时扣生命
        // Only an obstacle in the player's column hurts; the obstacle stays in missGrid, so
        // drawGrid's recheck still draws it.
        if (col == player.lane + 2) {
            this.hurtTimer = 1;
            this.effectState = 1;
            // Items 0 and 5 cut the cost to 5 and item 3 to nothing; otherwise it is 10.
            if (heldItem == 0) {
                hp -= 5;
            } else if (heldItem != 3) {
                if (this.heldItem == 5) {
                    hp -= 5;
                } else {
                    hp -= 10;
                }
            }
            if (hp <= 0) {
                if (this.lives > 0) {
                    --lives;
                    hp = 100;
                } else {
                    runGameOver(50, 0);
                }
            }
        }
    }

    private void dispatchHit(int lane, int effect, int row)              //拾取道具
    {
        // Routes a pickup code from effectGrid: 0 coin, 1 life, 2 slow, 3 fast. Each handler acts
        // only in the player's column and clears the cell when taken.
        switch (effect) {
            case 0:
                addMoney(lane, row);
                break;
            case 1:
                markHit(lane, row);
                break;
            case 2:
                slowDown(lane, row);
                break;
            case 3:
                speedUp(lane, row);
                break;
        }
    }

    private void drawOla(int x, int y)                      //车辆被消除时的星光效果
    {
        // Images load on first use; one centre image is drawn, then eight more at 10 and 20 pixels
        // out along the diagonals.
        if (olaImages[0] == null) {
            for (int j = 0; j < 2; ++j) {
                olaImages[j] = loadImage("/Olola" + j);
            }
        }
        this.drawImageAt(x, y, olaImages[1], 0);
        this.drawImageAt(x - 10, y - 10, olaImages[0], 0);
        this.drawImageAt(x - 10, y + 10, olaImages[0], 0);
        this.drawImageAt(x + 10, y - 10, olaImages[0], 0);
        this.drawImageAt(x + 10, y + 10, olaImages[0], 0);
        this.drawImageAt(x - 20, y - 20, olaImages[0], 0);
        this.drawImageAt(x - 20, y + 20, olaImages[0], 0);
        this.drawImageAt(x + 20, y - 20, olaImages[0], 0);
        this.drawImageAt(x + 20, y + 20, olaImages[0], 0);
    }

    //由远到近绘制车辆、障碍和道具, 并在最近两行做碰撞检测
    private void drawGrid() {
        // Goes column by column and, in each, from the far row to the near one, so nearer items
        // overlap. Rows three or more steps away only draw; row 1 collects pickups and hurts or
        // knocks only while jumping; row 0 collects pickups, always hurts on obstacles, and knocks
        // or runs over cars. Column spacing widens from 19 to 32 pixels nearer the player.
        for (int lane = 0; lane < 5; ++lane) {
            // Cars five rows away; in level 0 one appearing turns on the key hint.
            if (this.hitGrid[laneOrder[5]][lane] < 6) {
                this.drawImageAt(leftX + 12 + 12 + lane * 19 - this.player.lane * 20, screenH - 68, this.carImages[this.frameMap[this.hitGrid[this.laneOrder[5]][lane]][1]], 33);
                this.drawImageAt(leftX + 12 + 12 + lane * 19 - this.player.lane * 20, screenH - 65, this.carImages[this.frameMap[this.hitGrid[this.laneOrder[5]][lane]][0] + 18], 33);
                if (level == 0) {
                    handActive = 1;
                }
            }
            if (effectGrid[laneOrder[4]][lane] < 5) {
                this.drawImageAt(leftX + 12 + 12 + lane * 19 - this.player.lane * 20, screenH - 65, this.carImages[this.effectGrid[this.laneOrder[4]][lane] + 48], 33);
                if (effectGrid[laneOrder[4]][lane] == 4) {
                    this.drawImageAt(leftX + 12 + 12 + lane * 19 - this.player.lane * 20, screenH - 65 - 14, this.carImages[32], 0);
                }
            }
            if (missGrid[laneOrder[4]][lane] < 1) {
                this.drawImageAt(leftX + 12 + 12 + lane * 19 - player.lane * 20, screenH - 65, this.carImages[stageKind * 5 + 33], 33);
            }
            if (this.hitGrid[laneOrder[4]][lane] < 6) {
                this.drawImageAt(leftX + 12 + 12 + lane * 19 - this.player.lane * 20, screenH - 62, this.carImages[this.frameMap[this.hitGrid[this.laneOrder[4]][lane]][1] + 1], 33);
                this.drawImageAt(leftX + 12 + 12 + lane * 19 - this.player.lane * 20, screenH - 53, this.carImages[this.frameMap[this.hitGrid[this.laneOrder[4]][lane]][0] + 1 + 18], 33);
            }
            // A car marked 6 by the special attack turns into stars and is cleared in the same
            // frame.
            if (this.hitGrid[laneOrder[4]][lane] == 6) {
                this.drawOla(leftX + 12 + 12 + lane * 19 - player.lane * 20, screenH - 62);
                hitGrid[laneOrder[4]][lane] = 10;
            }
            if (effectGrid[laneOrder[3]][lane] < 5) {
                this.drawImageAt(leftX + 4 + 13 + lane * 22 - this.player.lane * 22, screenH - 53, this.carImages[this.effectGrid[this.laneOrder[3]][lane] + 53], 33);
                if (effectGrid[laneOrder[3]][lane] == 4) {
                    this.drawImageAt(leftX + 4 + 13 + lane * 22 - this.player.lane * 22, screenH - 53 - 17, this.carImages[32], 0);
                }
            }
            if (missGrid[laneOrder[3]][lane] < 1) {
                this.drawImageAt(leftX + 4 + 13 + lane * 22 - player.lane * 22, screenH - 53, this.carImages[stageKind * 5 + 1 + 33], 33);
            }
            if (this.hitGrid[laneOrder[3]][lane] < 6) {
                this.drawImageAt(leftX - 4 + 15 + lane * 25 - this.player.lane * 24, screenH - 52, this.carImages[this.frameMap[this.hitGrid[this.laneOrder[3]][lane]][1] + 2], 33);
                this.drawImageAt(leftX - 4 + 15 + lane * 25 - this.player.lane * 24, screenH - 39, this.carImages[this.frameMap[this.hitGrid[this.laneOrder[3]][lane]][0] + 2 + 18], 33);
            }
            if (this.hitGrid[laneOrder[3]][lane] == 6) {
                this.drawOla(leftX - 4 + 15 + lane * 25 - this.player.lane * 24 - 13, screenH - 52);
                hitGrid[laneOrder[3]][lane] = 10;
            }
            if (effectGrid[laneOrder[2]][lane] < 5) {
                this.drawImageAt(leftX - 4 + 15 + lane * 25 - this.player.lane * 24, screenH - 37, carImages[effectGrid[laneOrder[2]][lane] + 57], 33);
            }
            if (missGrid[laneOrder[2]][lane] < 1) {
                this.drawImageAt(leftX - 4 + 15 + lane * 25 - this.player.lane * 24, screenH - 37, this.carImages[stageKind * 5 + 2 + 33], 33);
            }
            if (hitGrid[laneOrder[2]][lane] < 6) {
                this.drawImageAt(leftX + 11 + lane * 25 - this.player.lane * 24, screenH - 45, this.carImages[this.frameMap[this.hitGrid[this.laneOrder[2]][lane]][1] + 3], 33);
                this.drawImageAt(leftX + 11 + lane * 25 - this.player.lane * 24, screenH - 32, this.carImages[this.frameMap[this.hitGrid[this.laneOrder[2]][lane]][0] + 3 + 18], 33);
            }
            if (hitGrid[laneOrder[2]][lane] == 6) {
                this.drawOla(leftX + 11 + lane * 25 - this.player.lane * 24, screenH - 45);
                hitGrid[laneOrder[2]][lane] = 10;
            }
            if (effectGrid[laneOrder[1]][lane] < 5) {
                this.dispatchHit(lane, effectGrid[laneOrder[1]][lane], laneOrder[1]);
                // Rechecked because the handler clears the cell when the player takes the pickup.
                if (effectGrid[laneOrder[1]][lane] < 5) {
                    this.drawImageAt(leftX - 12 + 17 + lane * 29 - this.player.lane * 28, screenH - 21, this.carImages[effectGrid[laneOrder[1]][lane] + 61], 33);
                }
            }
            if (missGrid[laneOrder[1]][lane] < 1) {
                // In row 1 an obstacle hurts only during a jump.
                if (this.player.jump > 0) {
                    this.effectIfHit(lane);
                }
                if (missGrid[laneOrder[1]][lane] < 1) {
                    this.drawImageAt(leftX - 12 + 17 + lane * 29 - player.lane * 28, screenH - 21, this.carImages[stageKind * 5 + 3 + 33], 33);
                }
            }
            if (this.hitGrid[laneOrder[1]][lane] < 6) {
                if (this.player.jump > 0) {
                    if (level == 0) {
                        handActive = 0;
                    }
                    // x and y are where the knock effect will start if the car is knocked.
                    this.tryHit(lane, hitGrid[laneOrder[1]][lane], laneOrder[1], leftX - 12 + 17 + lane * 29 - player.lane * 28, screenH - 16 - 5);
                }
                if (this.hitGrid[laneOrder[1]][lane] < 6) {
                    this.drawImageAt(leftX - 12 + 17 + lane * 29 - this.player.lane * 28, screenH - 35, carImages[this.frameMap[this.hitGrid[this.laneOrder[1]][lane]][1] + 4], 33);
                    this.drawImageAt(leftX - 12 + 17 + lane * 29 - this.player.lane * 28, screenH - 21, this.carImages[this.frameMap[this.hitGrid[this.laneOrder[1]][lane]][0] + 4 + 18], 33);
                }
            }
            if (hitGrid[laneOrder[1]][lane] == 6) {
                this.drawOla(leftX - 12 + 17 + lane * 29 - this.player.lane * 28, screenH - 35);
                hitGrid[laneOrder[1]][lane] = 10;
            }
            // Example x for this row: column 4 with player.lane 1 gives 24 - 20 + 18 + 128 - 32 =
            // 118 on the 176-wide screen.
            if (effectGrid[laneOrder[0]][lane] < 5) {
                this.dispatchHit(lane, effectGrid[laneOrder[0]][lane], laneOrder[0]);
                if (effectGrid[laneOrder[0]][lane] < 5) {
                    this.drawImageAt(leftX - 20 + 18 + lane * 32 - this.player.lane * 32, screenH, this.carImages[effectGrid[laneOrder[0]][lane] + 63], 33);
                }
            }
            if (missGrid[laneOrder[0]][lane] < 1) {
                this.effectIfHit(lane);
                if (missGrid[laneOrder[0]][lane] < 1) {
                    this.drawImageAt(leftX - 20 + 18 + lane * 32 - player.lane * 32, screenH, this.carImages[stageKind * 5 + 4 + 33], 33);
                }
            }
            if (hitGrid[laneOrder[0]][lane] < 6) {
                if (level == 0) {
                    handActive = 0;
                }
                if (player.jump > 0) {
                    this.tryHit(lane, hitGrid[laneOrder[0]][lane], laneOrder[0], leftX - 20 + 18 + lane * 32 - player.lane * 32, screenH);
                    // Cleared after every nearest-row check made while jumping, so a side hit can
                    // count again from the next car.
                    hitLock = 0;
                } else {
                    // On the ground every car in the nearest row goes to missCheck.
                    this.missCheck(lane, hitGrid[laneOrder[0]][lane], laneOrder[0]);
                }
                if (hitGrid[laneOrder[0]][lane] < 6) {
                    this.drawImageAt(leftX - 20 + 18 + lane * 32 - this.player.lane * 32, screenH - 19, this.carImages[this.frameMap[this.hitGrid[this.laneOrder[0]][lane]][1] + 5], 33);
                    this.drawImageAt(leftX - 20 + 18 + lane * 32 - player.lane * 32, screenH, this.carImages[this.frameMap[this.hitGrid[this.laneOrder[0]][lane]][0] + 5 + 18], 33);
                }
            }
            if (hitGrid[laneOrder[0]][lane] == 6) {
                this.drawOla(leftX - 20 + 18 + lane * 32 - this.player.lane * 32, screenH - 19);
                hitGrid[laneOrder[0]][lane] = 10;
            }
            // Clears the row just behind the player, or two rows in fast mode since tick then
            // steps by 2; tick > 1 keeps (tick - 2) % 10 from going negative. At tick 23 normal
            // mode clears row 2, fast mode rows 1 and 2.
            if (tick > 1) {
                if (this.mode == 42) {
                    this.effectGrid[(-2 + tick) % 10][lane] = 10;
                    this.effectGrid[(-1 + tick) % 10][lane] = 10;
                    this.missGrid[(-2 + tick) % 10][lane] = 10;
                    this.missGrid[(-1 + tick) % 10][lane] = 10;
                    this.hitGrid[(-2 + tick) % 10][lane] = 10;
                    this.hitGrid[(-1 + tick) % 10][lane] = 10;
                } else {
                    this.effectGrid[(-1 + tick) % 10][lane] = 10;
                    this.missGrid[(-1 + tick) % 10][lane] = 10;
                    this.hitGrid[(-1 + tick) % 10][lane] = 10;
                }
            }
        }
    }

    private void markHit(int lane, int row) {         //拾取生命
        // Starts the life animation; drawHud grants the life when flashTimer reaches 4.
        if (lane == this.player.lane + 2) {
            this.effectGrid[row][lane] = 10;
            this.flashTimer = 1;
        }
    }

    private void slowDown(int lane, int row) {                 //减速
        // Slow mode: frames every 330 ms for 16 frames, restarted by each slow pickup.
        if (lane == this.player.lane + 2) {
            this.effectGrid[row][lane] = 10;
            this.modeTimer = 0;
            this.mode = 40;
            setFrameDelay(330L);
        }
    }

    private void speedUp(int lane, int row)                  //加速
    {
        // Fast mode: frames every 180 ms and tick stepping by 2, for 16 frames.
        if (lane == this.player.lane + 2) {
            this.effectGrid[row][lane] = 10;
            this.modeTimer = 0;
            this.mode = 42;
            setFrameDelay(180L);
            // An even tick is made odd before it starts stepping by 2.
            if (this.tick % 2 == 0) {
                ++this.tick;
            }
        }
    }

    private void addMoney(int lane, int row)                  //拾取铜钱
    {
        // One coin per pickup, shown by drawPlayer for 8 frames through bonusTimer.
        if (lane == this.player.lane + 2) {
            this.effectGrid[row][lane] = 10;
            this.money++;
            this.bonusTimer = 1;
        }
    }

    private void recoverPlayer()        //跳跃后复位
    {
        // Undoes the 10-pixel lift that the jump key applied.
        if (player.jump > 0) {
            --player.jump;
            player.y += 10;
        }
    }

    private void drawPlayer() {                   //绘制玩家
        // Draws the player in states 9 and 10, then the knock burst, coin total and key hint, and
        // lands any jump begun since the last frame.
        if (this.upImage == null) {
            this.upImage = loadImage("/Up");
        }
        if (this.state == 9 || this.state == 10) {
            if (player.jump == 0) {
                // The left-lean frame is drawn once, and pose goes back to 0.
                if (player.pose == 8) {
                    if (hurtTimer == 2) {
                        drawImageAt(player.x - 40, player.y - 60, playerImages[0], 0);
                    }
                    drawImageAt(player.x - 5, player.y - 18 + flipA + 5, playerImages[12], 33);
                    // The body image depends on lives: one when it is 2, another plus an extra
                    // image otherwise.
                    if (lives == 2) {
                        drawImageAt(player.x, player.y + flipA + 5, playerImages[11], 33);
                    } else {
                        drawImageAt(player.x, player.y + flipA + 5, playerImages[20], 33);
                        drawImageAt(player.x - 2, player.y - 37 + flipA, playerImages[16], 3);
                    }
                    player.pose = 0;
                } else {
                    // hitTimer 1 to 3 shakes the sprite by hitTimer % 2; it is mirrored by
                    // drawImageClip unless the player is left of centre.
                    if (this.hitTimer > 0 && this.hitTimer < 4) {
                        if (player.lane != -2 && player.lane != -1) {
                            drawImageClip(player.x + hitTimer % 2 * 8, player.y - 18 + this.hitTimer % 2 * 4, this.playerImages[18], 33);
                        } else {
                            drawImageAt(player.x + hitTimer % 2 * 8, player.y - 18 + this.hitTimer % 2 * 4, this.playerImages[18], 33);
                        }
                        if (lives == 2) {
                            drawImageAt(player.x + hitTimer % 2 * 4, player.y + hitTimer % 2 * 8, playerImages[7], 33);
                        } else {
                            drawImageAt(player.x + hitTimer % 2 * 4, player.y + hitTimer % 2 * 8, playerImages[19], 33);
                        }
                    } else if (this.hurtTimer > 0 && this.hurtTimer < 4) {
                        drawImageAt(player.x, player.y - this.playerImages[18].getHeight() + 10 + this.hurtTimer * 2, this.playerImages[18], 33);
                        if (hurtTimer == 2) {
                            drawImageAt(player.x - 40, player.y - 60 - 8 + this.hurtTimer * 2, playerImages[0], 0);
                        }
                        if (lives == 2) {
                            drawImageAt(player.x, player.y - 8 + this.hurtTimer * 2, playerImages[7], 33);
                        } else {
                            drawImageAt(player.x, player.y - 8 + this.hurtTimer * 2, playerImages[19], 33);
                            drawImageAt(player.x + 5, player.y - 8 + this.hurtTimer * 2 - 43, playerImages[16], 3);
                        }
                    } else {
                        if (flipA == 0) {
                            drawImageAt(player.x, player.y - 18, playerImages[9], 33);
                        } else {
                            drawImageAt(player.x, player.y - 18, playerImages[8], 33);
                        }
                        if (lives == 2) {
                            drawImageAt(player.x, player.y + flipA, playerImages[7], 33);
                        } else {
                            drawImageAt(player.x, player.y + flipA, playerImages[19], 33);
                            drawImageAt(player.x + 5, player.y - 43 + flipA, playerImages[16], 3);
                        }
                    }
                    if (flipA == 0) {
                        drawImageAt(player.x - 17, player.y - 16, playerImages[27], 0);
                        drawImageAt(player.x + 12, player.y - 16, playerImages[27], 0);
                    }
                }
            } else {
                if (this.hurtTimer == 2) {
                    drawImageAt(player.x - 40, player.y - 60, playerImages[0], 0);
                }
                drawImageAt(player.x, player.y - 13, playerImages[34], 0);
                if (lives == 2) {
                    drawImageAt(player.x, player.y + flipA, this.playerImages[28], 0);
                } else {
                    drawImageAt(player.x, player.y + flipA, this.playerImages[29], 0);
                    drawImageAt(player.x + 15, player.y - 7, this.playerImages[16], 3);
                }
            }
            // Burst images follow hitFx: frame 2 at bodyOffsets, frame 3 at the wider headOffsets,
            // with the image picked by the knocked car type.
            if (this.hitFx[0] == 2) {
                if (this.hitLane < 4) {
                    for (int i = 0; i < 5; ++i) {
                        this.drawImageAt(player.x + bodyOffsets[i][0], player.y + bodyOffsets[i][1], this.playerImages[5], 3);
                    }
                } else if (this.hitLane < 8) {
                    for (int n = 0; n < 5; ++n) {
                        this.drawImageAt(player.x + bodyOffsets[n][0], player.y + bodyOffsets[n][1], this.playerImages[3], 3);
                    }
                } else if (this.hitLane < 12) {
                    for (int n = 0; n < 5; ++n) {
                        this.drawImageAt(player.x + bodyOffsets[n][0], player.y + bodyOffsets[n][1], this.playerImages[1], 3);
                    }
                }
            } else if (this.hitFx[0] == 3) {
                if (this.hitLane < 4) {
                    for (int n = 0; n < 5; ++n) {
                        this.drawImageAt(player.x + headOffsets[n][0], player.y + headOffsets[n][1], this.playerImages[6], 17);
                    }
                } else if (this.hitLane < 8) {
                    for (int n = 0; n < 5; ++n) {
                        this.drawImageAt(player.x + headOffsets[n][0], player.y + headOffsets[n][1], this.playerImages[4], 3);
                    }
                } else if (this.hitLane < 12) {
                    for (int n = 0; n < 5; ++n) {
                        this.drawImageAt(player.x + headOffsets[n][0], player.y + headOffsets[n][1], this.playerImages[2], 3);
                    }
                }
            }
            // The coin total shows for 8 frames after a pickup.
            if (this.stage == 4 && this.bonusTimer > 0) {
                if (tick % 2 == 0) {
                    drawImageAt(centerX + 31 + shakeX, screenH - 5, this.playerImages[35], 33);
                } else {
                    drawImageAt(centerX + 31 + shakeX, screenH - 5, this.playerImages[36], 33);
                }
                drawTextColor(centerX + 37 + shakeX, screenH - 15, "" + this.money);
                ++this.bonusTimer;
                if (this.bonusTimer > 8) {
                    this.bonusTimer = 0;
                }
            }
            // A jump sets poseTimer to 1; here it goes to 2 and the player lands. drawGrid ran
            // earlier in this frame, so the jump counted for that one collision pass.
            if (player.poseTimer > 0) {
                ++player.poseTimer;
                if (player.poseTimer > 1) {
                    player.poseTimer = 0;
                    this.recoverPlayer();
                    player.pose = 0;
                    if (this.jumpReady == 0) {
                        jumpReady = 1;
                    }
                }
            }
            // Key hint for level 0 while a car approaches.
            if (this.stage == 4 && this.handActive == 1) {
                if (this.handImage == null) {
                    this.handImage = loadImage("/Hand");
                }
                drawImageAt(player.x - 9 + 40, player.y - 40, this.upImage, 0);
                if (this.flipA == 0) {
                    drawImageAt(player.x + 40, player.y - 37, this.handImage, 0);
                }
            }
        }
    }

    private void drawHud() {                         //绘制顶部状态栏
        // Loads its 17 images once, then draws the power and hp bars, distance, life pickup
        // animation and spare lives.
        if (this.hudImages[0] == null) {
            System.arraycopy(loadImages("g", "2908,2720,2618,2517,2416,2314,2212,2111,2010,1908,", 10, hudLengthsA), 0, hudImages, 0, 10);
            System.arraycopy(loadImages("i", "1941,1789,1639,1516,1394,1253,1066,", 7, hudLengthsB), 0, hudImages, 10, 7);
        }
        drawImageAt(leftX + 29, 2, this.hudImages[0], 0);
        drawImageAt(leftX + 29, 15, this.hudImages[0], 0);
        drawTextColor(leftX + 29 - this.font.stringWidth("碰撞"), 0, "碰撞");
        drawTextColor(leftX + 27 - this.font.stringWidth("生命值"), this.lineHeight, "生命值");
        drawTextColor(leftX + 94, 30, "" + this.distance + "公里");
        // One 3-pixel segment per 5 points, with a new image every 5 segments: power 60 gives 12
        // segments, 0 to 4 with image 1, 5 to 9 with image 2 and 10 to 11 with image 3.
        for (int i = 0; i < power / 5; ++i) {
            if (i < 5) {
                drawImageAt(leftX + 29 + i * 3, 4, this.hudImages[1], 0);
            }
            if (i > 4 && i < 10) {
                drawImageAt(leftX + 29 + i * 3, 4, this.hudImages[2], 0);
            }
            if (i > 9 && i < 15) {
                drawImageAt(leftX + 29 + i * 3, 4, this.hudImages[3], 0);
            }
            if (i > 14 && i < 20) {
                drawImageAt(leftX + 29 + i * 3, 4, this.hudImages[4], 0);
            }
        }
        for (int i = 0; i < hp / 5; ++i) {
            if (i < 5) {
                drawImageAt(leftX + 29 + i * 3, 17, this.hudImages[5], 0);
            }
            if (i > 4 && i < 10) {
                drawImageAt(leftX + 29 + i * 3, 17, this.hudImages[6], 0);
            }
            if (i > 9 && i < 15) {
                drawImageAt(leftX + 29 + i * 3, 17, this.hudImages[7], 0);
            }
            if (i > 14 && i < 20) {
                drawImageAt(leftX + 29 + i * 3, 17, this.hudImages[8], 0);
            }
        }
        // Life pickup: the image moves through three spots on frames 1 to 3, and frame 4 adds a
        // spare life, or refills hp when both are already held.
        if (flashTimer > 0) {
            if (state == 10) {
                if (flashTimer == 1) {
                    drawImageAt(centerX + (centerX >> 1), screenH - 20, hudImages[16], 0);
                } else if (flashTimer == 2) {
                    drawImageAt(screenW - 11, screenH - 20, hudImages[16], 0);
                } else if (flashTimer == 3) {
                    drawImageAt(screenW - 11, screenH >> 1, hudImages[16], 0);
                } else if (flashTimer == 4) {
                    if (lives < 2) {
                        ++lives;
                    } else if (lives == 2) {
                        hp = 100;
                    }
                }
            }
            ++flashTimer;
            if (flashTimer > 4) {
                flashTimer = 0;
            }
        }
        // One image per spare life.
        if (lives == 2) {
            drawImageAt(leftX + 96, 13, hudImages[16], 0);
            drawImageAt(leftX + 108, 13, hudImages[16], 0);
        } else if (lives == 1) {
            drawImageAt(leftX + 108, 13, hudImages[16], 0);
        }
    }

    //过关  50:初始化 51:按键 52:绘制
    private void runLevelClear(int func, int param) {
        // func 50 enters state 11 from run's level-end check and refills hp and lives; 51 moves on
        // with -5 only, to the shop before level 7 and to the ending at level 7; 52 draws the
        // result box.
        switch (func) {
            case 50:
                state = 11;
                tick = 0;
                hp = 100;
                lives = 2;
                break;
            case 51:
                if (param == -5) {
                    if (level < 7) {
                        runShop(50, param);
                    } else if (level == 7) {
                        runEnding(50, param);
                    }
                }
                break;
            case 52:
                drawResult();
                break;
        }
    }

    private void drawShopPanel() {
        // Draws the money held and the selected item's icon, label, sell and price numbers and
        // name, in a rounded panel above the message bar.
        if (this.shopIcons[0] == null) {
            System.arraycopy(this.loadImages("i", "896,645,414,250,0,2213,", 6, shopIconLengths), 0, this.shopIcons, 0, 6);
        }
        setColor(0x478D8D);
        graphics.fillRoundRect(leftX + 47, screenH - 56 - lineHeight * 4 - 19, screenW - 4 - (leftX + 47), lineHeight * 4 + 19, 5, 5);
        drawTextColor(leftX + 50, screenH - 57 - lineHeight, "所持额");
        drawTextColor(leftX + 58 + this.font.stringWidth("所持额"), screenH - 57 - lineHeight, "" + this.money);
        if (this.itemIcon == null) {
            this.itemIcon = loadImage("/ItemInter1");
        }
        // The plain arrow shows while shopSelected is below 5, the mirrored one while it is above
        // 0.
        if (this.shopSelected < 5) {
            this.drawImageAt(leftX + 51, screenH - 57 - lineHeight * 4 - 12, itemIcon, 20);
        }
        if (this.shopSelected > 0) {
            this.drawImageClip(screenW - 6 - this.itemIcon.getWidth() - 2, screenH - 57 - lineHeight * 4 - 12, itemIcon, 20);
        }
        this.drawImageAt(leftX + 94, screenH - 57 - lineHeight * 4 - 17, this.shopIcons[this.shopSelected], 17);
        if (this.shopSelected == 0) {
            drawTextColor(leftX + 50, screenH - 57 - lineHeight * 4, "耐力");
        } else if (this.shopSelected == 1) {
            drawTextColor(leftX + 50, screenH - 57 - lineHeight * 4, "撞力");
        } else if (this.shopSelected == 2) {
            drawTextColor(leftX + 50, screenH - 57 - lineHeight * 4, "耐撞力");
        } else if (this.shopSelected == 3) {
            drawTextColor(leftX + 50, screenH - 57 - lineHeight * 4, "耐力");
        } else if (this.shopSelected == 4) {
            drawTextColor(leftX + 50, screenH - 57 - lineHeight * 4, "撞力");
        } else if (this.shopSelected == 5) {
            drawTextColor(leftX + 50, screenH - 57 - lineHeight * 4, "耐撞力");
        }
        if (this.shopSelected != 2 && this.shopSelected != 5) {
            drawTextColor(leftX + 58 + this.font.stringWidth("所持额"), screenH - 57 - lineHeight * 4, "" + this.sellTable[this.shopSelected]);
        } else {
            drawTextColor(leftX + 58 + this.font.stringWidth("所持额"), screenH - 57 - lineHeight * 4, "" + this.sellTable[this.shopSelected]);
        }
        drawTextColor(leftX + 50, screenH - 57 - 3 * lineHeight, "金额");
        drawTextColor(leftX + 58 + this.font.stringWidth("金额"), screenH - 57 - 3 * lineHeight, "" + this.priceTable[this.shopSelected]);
        drawTextColor(leftX + 50, screenH - 57 - 2 * lineHeight, this.shopItemNames[this.shopSelected]);
    }

    private void drawResult() {
        // The box width comes from the longer congratulation text, so either second line fits;
        // level 7 shows the prize text centred instead of the shop prompt.
        int nLen = font.stringWidth("贡喜您获得：碰碰车");
        drawBox(centerX - nLen / 2 - 5, centerY - lineHeight * 3 / 2, nLen + 10, lineHeight * 3);
        drawTextColor(centerX - nLen / 2 + 1, centerY - lineHeight * 3 / 2 + lineHeight / 2, "过关，继续加油!");
        if (level < 7) {
            drawTextColor(centerX - nLen / 2 + 1, centerY - lineHeight * 3 / 2 + 3 + lineHeight + lineHeight / 2, "按确认键进入商店 ");
        } else {
            drawTextColor(centerX - font.stringWidth("恭喜您获得：碰碰车") / 2 + 1, centerY - lineHeight * 3 / 2 + 3 + lineHeight + lineHeight / 2, "恭喜您获得：碰碰车");
        }
    }

    //游戏结束  50:初始化 51:按键 52:绘制
    private void runGameOver(int funcCode, int key) {
        // funcCode 50 saves level and money, enters state 12 and drops the held item; 51 handles
        // key 1 (retry the same level with money 0) and key 2 (main menu with money 0, only after
        // 5 frames); 52 draws.
        switch (funcCode) {
            case 50:
                saveBattle();
                state = 12;
                resetTimers();
                return;
            case 51:
                switch (key) {
                    case KEY_NUM1:
                        if (this.stage == 4) {
                            money = 0;
                            resetStats();
                            this.runLevelStart(50);
                            firstEnter = true;
                        }
                        break;
                    case KEY_NUM2:
                        if (tick > 5) {
                            this.money = 0;
                            this.resetStats();
                            this.runMenu(50, key);
                        }
                        break;
                }
                return;
            case 52:
                this.drawBackground();
                this.drawGameOver();
                return;
        }
    }

    private void resetTimers() {
        // The held item is lost on game over.
        tick = 0;
        heldItem = 100;
    }

    private void drawGameOver() {
        if (this.gameOverImages[0] == null) {
            System.arraycopy(this.loadImages("r", "4914,4510,4188,3857,", 4, gameOverLengths), 0, gameOverImages, 0, 4);
        }
        // Drawn only when stage is 4.
        if (this.stage == 4) {
            this.drawImageAt(this.centerX - 45, this.centerY - 30, this.gameOverImages[0], 0);
            this.drawImageAt(this.centerX - 10, this.centerY - 30, this.gameOverImages[1], 0);
            drawImageAt(centerX - 30, centerY + 10, this.gameOverImages[2], 0);
            this.drawImageAt(this.centerX - 30, this.centerY + 30, this.gameOverImages[3], 0);
        }
    }

    //商店  50:初始化 51:按键 52:绘制
    private void runShop(int func, int param) {
        // func 50 opens the shop and clears the held item, 51 handles the buy, browse and leave
        // keys, and 52 draws and, after a leave, starts the next level.
        switch (func) {
            case 50:
                state = 13;
                shopResult = 0;
                heldItem = 100;
                leavingShop = 0;
                break;
            case 51:
                if (leavingShop == 1) {
                    return;
                }
                switch (param) {
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        // Money may fall to exactly 0; a failed buy leaves the held item as it
                        // was.
                        if (money >= priceTable[shopSelected]) {
                            this.money -= this.priceTable[this.shopSelected];
                            // Buying replaces whatever item was held. heldItem stores the index of
                            // the last item bought, and the damage and power tables test that
                            // index; 100 means no item.
                            heldItem = shopSelected;
                            this.shopResult = 2;
                        } else {
                            shopResult = 1;
                        }
                        break;
                    case -4:
                    case KEY_NUM6:
                        // Browsing stays within items 0 to 5 and clears the last message.
                        if (shopSelected < 5) {
                            shopSelected++;
                            shopResult = 0;
                        }
                        break;
                    case -3:
                    case KEY_NUM4:
                        if (this.shopSelected > 0) {
                            this.shopSelected--;
                            this.shopResult = 0;
                        }
                        break;
                    case -7:
                        this.leavingShop = 1;
                        shopResult = 3;
                        break;
                }
                return;
            case 52:
                this.drawShopBg();
                this.drawShopText();
                this.drawShopPanel();
                if (this.leavingShop == 1) {
                    // Advancing happens in the draw call, not the key handler, so the goodbye text
                    // gets one frame. level increases once, because runLevelStart(50) leaves state
                    // 13.
                    ++this.level;
                    // Example: leaving after level 3 gives level 4 and stageKind 1.
                    this.stageKind = level % 3;
                    runLevelStart(50);
                    firstEnter = true;
                }
                break;
        }
    }

    private void drawShopText() {             //购物结果提示
        // Clears the message bar and prints the line for shopResult; the bought line names the
        // item under the cursor.
        setColor(0x4080);
        fillRectCoords(2, this.screenH - 40, this.screenW, this.screenH - 3);
        switch (this.shopResult) {
            case 0:
                drawTextColor(this.leftX + 5 - this.shakeX, this.screenH - 28, "您好，想买些什么?");
                break;
            case 1:
                drawTextColor(this.leftX + 5 - this.shakeX, this.screenH - 28, "你的钱不够");
                break;
            case 2:
                drawTextColor(this.leftX + 5 - this.shakeX, this.screenH - 28, "购买成功" + this.shopItemNames[this.shopSelected]);
                break;
            case 3:
                drawTextColor(this.leftX + 5 - this.shakeX, this.screenH - 28, "感谢，您慢走");
                break;
            case 4:
                drawTextColor(this.leftX + 5 - this.shakeX, this.screenH - 28, "下一关");
                break;
            case 5:
                drawTextColor(this.leftX + 5 - this.shakeX, this.screenH - 28, "购入" + this.shopItemNames[this.shopSelected]);
                break;
        }
    }

    private void drawShopBg() {
        if (this.bgTiles[0] == null)                                  // 如果没有背景图片，则加载背景图片
        {
            System.arraycopy(this.loadImages("v", "2514,1812,1662,1239,1094,986,878,", 7, shopBgLengths), 0, this.bgTiles, 0, 7);
        }
        this.clearWhite();
        // Wall tiles fill a 16-pixel grid down to screenH - 76; the rows below place more tiles
        // and the message bar, whose right corners are mirrored.
        for (int i = 0; i < this.screenW; i += 16) {
            for (int n = 0; n < this.screenH - 76; n += 16) {
                this.drawImageAt(i, n, this.bgTiles[0], 0);
            }
        }
        for (int i = 0; i < 40; i += 10) {
            this.drawImageAt(leftX + 5 + i, screenH - 136, this.bgTiles[1], 0);
        }
        for (int i = 6; i < 128 - leftX + 6; i += 23) {
            this.drawImageAt(this.leftX + i, this.screenH - 112, this.bgTiles[2], 0);
        }
        drawImageAt(this.leftX, this.screenH - 92, this.bgTiles[3], 0);
        for (int i = 0; i < this.screenW; i += 5) {
            this.drawImageAt(i, this.screenH - 56, this.bgTiles[4], 0);
        }
        setColor(0x4080);
        fillRectCoords(0, this.screenH - 42, this.screenW, this.screenH);
        setColor(0xffff);
        drawRectCoords(1, this.screenH - 41, this.screenW - 1, this.screenH - 3);
        drawImageAt(0, this.screenH - 42, this.bgTiles[5], 0);
        this.drawImageClip(this.screenW, this.screenH - 42, this.bgTiles[5], 20);
        drawImageAt(0, this.screenH - 5, this.bgTiles[6], 0);
        this.drawImageClip(this.screenW, this.screenH - 5, this.bgTiles[6], 20);
    }

    //通关动画  50:初始化 51:按键 52:绘制
    private void runEnding(int func, int key) {
        // func 50 enters state 14 and draws the background at once, 51 moves dialogPhase on with
        // the select keys, and 52 draws each frame.
        switch (func) {
            case 50:
                this.dialogPhase = 0;
                this.state = 14;
                tick = 0;
                this.alphaStep = 0;
                this.drawDialogBg();
                break;
            case 51:
                switch (key) {
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        // Phase 0 can be skipped only after tick 40; drawDialogPanel moves on by
                        // itself at the same point.
                        if (this.dialogPhase == 0) {
                            if (this.tick > 40) {
                                this.dialogPhase = 1;
                            }
                        } else if (this.dialogPhase == 1) {
                            tick = 0;
                            this.alphaStep = 0;
                            this.dialogPhase = 2;
                        } else if (this.dialogPhase == 2 && tick > 30) {
                            tick = 0;
                            level = 0;
                            this.runMenu(50, key);
                        }
                        break;
                }
                return;
            case 52:
                this.drawDialogBg();
                this.drawDialogPanel();
                return;
        }
    }

    private void drawDialogBg() {
        if (this.dialogImages[0] == null) {
            System.arraycopy(this.loadImages("v", "2514,1812,", 2, this.endingBgLengthsA), 0, this.dialogImages, 0, 2);
            System.arraycopy(this.loadImages("f", "0,114,", 2, this.endingBgLengthsB), 0, this.dialogImages, 2, 2);
        }
        // Tiles the wall down to screenH - 46, lines the floor with 4-pixel tiles, then layers
        // filled rectangles into the frame.
        for (int i = 0; i < this.screenW; i += 16) {
            for (int n = 0; n < this.screenH - 46; n += 16) {
                this.drawImageAt(i, n, this.dialogImages[0], 0);
            }
        }
        for (int i = 0; i < this.screenW; i += 4) {
            this.drawImageAt(i, this.screenH - 46, this.dialogImages[2], 0);
        }
        setColor(55);
        fillRectCoords(this.leftX + 19, this.screenH - 139, this.leftX + 110, this.screenH - 118);
        setColor(47);
        fillRectCoords(this.leftX + 19, this.screenH - 139, this.leftX + 109, this.screenH - 120);
        setColor(51);
        fillRectCoords(this.leftX + 20, this.screenH - 138, this.leftX + 108, this.screenH - 121);
        setColor(138);
        fillRectCoords(this.leftX + 21, this.screenH - 137, this.leftX + 107, this.screenH - 122);
        setColor(121);
        fillRectCoords(this.leftX + 22, this.screenH - 136, this.leftX + 107, this.screenH - 122);
        drawImageAt(this.leftX + 25, this.screenH - 136, this.dialogImages[3], 0);
        setColor(93);
        fillRectCoords(this.leftX + 19, this.screenH - 118, this.leftX + 110, this.screenH - 46);
        setColor(0);
        fillRectCoords(this.leftX + 20, this.screenH - 117, this.leftX + 109, this.screenH - 46);
        setColor(96);
        fillRectCoords(this.leftX + 21, this.screenH - 116, this.leftX + 108, this.screenH - 46);
        setColor(16);
        fillRectCoords(this.leftX + 24, this.screenH - 112, this.leftX + 105, this.screenH - 46);
        setColor(3);
        fillRectCoords(this.leftX + 25, this.screenH - 111, this.leftX + 104, this.screenH - 55);
        setColor(20);
        fillRectCoords(this.leftX + 25, this.screenH - 55, this.leftX + 104, this.screenH - 51);
        setColor(56);
        fillRectCoords(this.leftX + 25, this.screenH - 51, this.leftX + 104, this.screenH - 48);
        setColor(131);
        fillRectCoords(this.leftX + 25, this.screenH - 48, this.leftX + 104, this.screenH - 46);
        drawImageAt(this.leftX - 5, this.screenH - 61, this.dialogImages[1], 0);
        drawImageAt(this.leftX + 105, this.screenH - 61, this.dialogImages[1], 0);
        drawImageAt(this.leftX + 115, this.screenH - 61, this.dialogImages[1], 0);
    }

    private void drawDialogPanel() {
        if (this.speechImages[0] == null) {
            System.arraycopy(this.loadImages("b", "7419,7062,4822,", 3, endingLengthsA), 0, this.speechImages, 0, 3);
            System.arraycopy(this.loadImages("i", "2213,", 1, endingLengthsB), 0, this.speechImages, 3, 1);
            System.arraycopy(this.loadImages("e", "7635,", 1, endingLengthsC), 0, this.speechImages, 4, 1);
            System.arraycopy(this.loadImages("v", "518,294,155,0,2634,", 5, endingLengthsD), 0, this.speechImages, 5, 5);
        }
        // Phase 0: the pair stays put until tick 10, then rises 2 pixels a frame until tick 40, 60
        // pixels in all, before phase 1 starts.
        if (this.dialogPhase == 0) {
            if (tick < 10) {
                this.drawImageAt(this.centerX, this.screenH + 9 - 17, this.speechImages[1], 33);
                this.drawImageAt(this.centerX, this.screenH + 9, this.speechImages[0], 33);
            } else if (tick < 40) {
                this.drawImageAt(this.centerX + flipA, this.screenH + 9 - 17 - this.alphaStep * 2, this.speechImages[1], 33);
                this.drawImageAt(this.centerX + flipA, this.screenH + 9 - this.alphaStep * 2, this.speechImages[0], 33);
                ++this.alphaStep;
            }
            if (tick > 39) {
                this.dialogPhase = 1;
                return;
            }
        } else if (this.dialogPhase == 1) {
            // Phase 1: a black screen with stars that blink by flipC, at home on 0 and 1, moved 10
            // pixels on 2 and 3, hidden on 4 and 5.
            clearBlack();
            if (this.olaImages[0] == null) {
                for (int j = 0; j < 2; ++j) {
                    this.olaImages[j] = loadImage("/Olola" + j);
                }
            }
            this.drawImageAt(this.centerX, this.centerY + 22, this.speechImages[1], 33);
            this.drawImageAt(this.centerX, this.centerY + 40, this.speechImages[0], 33);
            if (this.flipA == 0) {
                this.drawImageAt(this.centerX + 9, this.centerY + 40 - 20, this.speechImages[2], 36);
            } else {
                this.drawImageAt(this.centerX + 7, this.centerY + 40 - 16, this.speechImages[2], 36);
            }
            this.drawImageAt(this.centerX + 5 + 9, this.centerY + 40 - 28, this.speechImages[3], 17);
            this.drawImageClip(this.centerX - 5 - 9, this.centerY + 40 - 26, this.speechImages[3], 17);
            for (int j = 0; j < 10; ++j) {
                if (this.flipC < 2) {
                    this.drawImageAt(this.centerX + this.hitOffsetsA[j][0], this.centerY + this.hitOffsetsA[j][1], this.olaImages[0], 0);
                    this.drawImageAt(this.centerX + this.hitOffsetsB[j][0], this.centerY + this.hitOffsetsB[j][1], this.olaImages[1], 0);
                } else if (this.flipC < 4) {
                    this.drawImageAt(this.centerX + this.hitOffsetsA[j][0], this.centerY + this.hitOffsetsA[j][1] + 10, this.olaImages[0], 0);
                    this.drawImageAt(this.centerX + this.hitOffsetsB[j][0], this.centerY + this.hitOffsetsB[j][1] - 10, this.olaImages[1], 0);
                }
            }
        } else if (this.dialogPhase == 2) {
            // Phase 2: one image until tick 5, then the group slides down one pixel a frame until
            // tick 30 and stays there.
            if (tick < 5) {
                this.drawImageAt(this.centerX, this.screenH - 50 + this.flipA, this.speechImages[4], 33);
            } else if (tick < 30) {
                if (this.flipA == 0) {
                    this.drawImageAt(this.centerX - 16, this.screenH - 104 + this.alphaStep, this.speechImages[8], 0);
                    this.drawImageClip(this.centerX, this.screenH - 104 + this.alphaStep, this.speechImages[8], 20);
                } else {
                    this.drawImageAt(this.centerX - 16, this.screenH - 104 + this.alphaStep, this.speechImages[9], 0);
                    this.drawImageClip(this.centerX, this.screenH - 104 + this.alphaStep, this.speechImages[9], 20);
                }
                this.drawImageAt(this.centerX, this.screenH - 50 - 20 + this.alphaStep, this.speechImages[5], 33);
                if (flipA == 0) {
                    this.drawImageAt(this.centerX - 10, this.screenH - 50 - 20 - 21 + this.alphaStep, this.speechImages[6], 0);
                }
                this.drawImageAt(this.centerX - 12, this.screenH - 50 - 20 - 18 + this.alphaStep, this.speechImages[7], 0);
                this.drawImageAt(this.centerX, this.screenH - 50 + this.alphaStep, this.speechImages[4], 33);
                ++this.alphaStep;
            } else {
                if (this.flipA == 0) {
                    this.drawImageAt(this.centerX - 16, this.screenH - 104 + this.alphaStep, this.speechImages[8], 0);
                    this.drawImageClip(this.centerX, this.screenH - 104 + this.alphaStep, this.speechImages[8], 20);
                } else {
                    this.drawImageAt(this.centerX - 16, this.screenH - 104 + this.alphaStep, this.speechImages[9], 0);
                    this.drawImageClip(this.centerX, this.screenH - 104 + this.alphaStep, this.speechImages[9], 20);
                }
                this.drawImageAt(this.centerX, this.screenH - 50 - 20 + this.alphaStep, this.speechImages[5], 33);
                if (this.flipA == 0) {
                    this.drawImageAt(this.centerX - 10, this.screenH - 50 - 20 - 21 + alphaStep, this.speechImages[6], 0);
                }
                this.drawImageAt(this.centerX - 12, this.screenH - 50 - 20 - 18 + alphaStep, this.speechImages[7], 0);
                this.drawImageAt(this.centerX, this.screenH - 50 + alphaStep, this.speechImages[4], 33);
            }
        }
    }

    private static void drawImageAt(int x, int y, Image image, int anchor) {
        // Passes the listed anchors through and turns any other value, 0 included, into 20
        // (TOP|LEFT); 33 is BOTTOM|HCENTER, 36 BOTTOM|LEFT, 40 BOTTOM|RIGHT, 17 TOP|HCENTER and 3
        // HCENTER|VCENTER.
        switch (anchor) {
            case 3:
                graphics.drawImage(image, x, y, 3);
                return;
            case 17:
                graphics.drawImage(image, x, y, 17);
                return;
            case 24:
                graphics.drawImage(image, x, y, 24);
                return;
            case 33:
                graphics.drawImage(image, x, y, 33);
                return;
            case 36:
                graphics.drawImage(image, x, y, 36);
                return;
            case 40:
                graphics.drawImage(image, x, y, 40);
                return;
            default:
                graphics.drawImage(image, x, y, 20);
                return;
        }
    }

    /**
     * Here anchor is handed to the Nokia call as it is, unlike drawImageAt.
     */
    private void drawImageClip(int x, int y, Image image, int anchor) {//水平翻转绘制
        // Mirrors the image left to right as it draws.
        directGraphics.drawImage(image, x, y, anchor, DirectGraphics.FLIP_HORIZONTAL);
    }

    private void clearWhite() {            // 白色
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, screenW, screenH);
    }

    private void clearBlack() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenW, screenH);
    }

    private static void setColor(int color) {
        graphics.setColor(color);
    }

    private static void fillRectCoords(int left, int top, int right, int bottom) {
        // Takes corners rather than a size: (2, 168, 176, 205) fills 174 by 37 pixels.
        graphics.fillRect(left, top, right - left, bottom - top);
    }

    private static void drawRectCoords(int left, int top, int right, int bottom) {
        graphics.drawRect(left, top, right - left, bottom - top);
    }

    private static void drawTextColor(int left, int top, String text) {
        // Always white and anchored TOP|LEFT; drawTextPlain keeps the current colour.
        graphics.setColor(0xffffff);
        graphics.drawString(text, left, top, 20);
    }

    private static void drawTextPlain(int left, int top, String text) {
        graphics.drawString(text, left, top, 20);
    }

    private static String formatText(String template, int value) {   //用数值替换模板中的%d
        // Replaces only the first %d, and the template must contain one, or substring gets -1 and
        // throws; 离目的地%d公里 with 250 gives 离目的地250公里.
        return template.substring(0, template.indexOf("%d")) + value + template.substring(template.indexOf("%d") + "%d".length(), template.length());
    }

    private int randomRange(int base, int limit) {                 //返回[base, limit)之间的随机数
        // One Random serves every call; a new one each call could repeat a seed within a millisecond.
        if (random == null) {
            random = new Random();
        }
        int value = random.nextInt();
        if (value < 0) {
            value = -value;
        }
        // Returns base..limit-1. For example, randomRange(0, 5) gives a column 0..4 and
        // randomRange(0, 6) a car type 0..5.
        return base + value % (limit - base);
    }

    private static void setFrameDelay(long delay) {               //设置帧延迟时间
        // run reads it before each sleep, so a change takes effect from the next pass.
        frameDelay = delay;
    }

    private void loadRecord(int[] data, int length)        //读取存储记录
    {
        try {
            // true creates the store when it is missing.
            recordStore = RecordStore.openRecordStore("userNV", true);
            int last = recordStore.getNumRecords();
            // The record count is used as the record ID, and with the single record saveRecord
            // keeps, both are 1. Each int takes 4 bytes, so 16 ints need a 64-byte record.
            if (last != 0) {
                byte[] byteArray = recordStore.getRecord(last);
                for (int i = 0; i < length; ++i) {
                    data[i] = readInt(byteArray, 4 * i);
                }
            }
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int readInt(byte[] data, int offset) {                      //小端读取int
        // Little-endian: the bytes 1, 2, 0, 0 give 1 + 2*256 = 513.
        return data[offset] & 255 | ((255 & data[offset + 1]) << 8) | ((255 & data[offset + 2]) << 16) | ((255 & data[offset + 3]) << 24);
    }

    private void saveRecord(int[] data, int length) {
        // The whole array is written, whatever length says.
        byte[] byteArr = toBytes(data);
        try {
            recordStore = RecordStore.openRecordStore("userNV", true);
            // The first save adds record 1, and later ones overwrite it.
            if (this.recordStore.getNumRecords() == 0) {
                recordStore.addRecord(byteArr, 0, byteArr.length);
            } else {
                this.recordStore.setRecord(1, byteArr, 0, byteArr.length);
            }
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private static byte[] toBytes(int[] data) {
        byte[] arr = new byte[data.length * 4];
        for (int i = 0; i < data.length; ++i) {
            arr[4 * i] = (byte) (data[i] & 255);
            // Shift binds tighter than &, so this is (data[i] >> 8) & 255; 513 becomes 1, 2, 0, 0.
            arr[4 * i + 1] = (byte) (255 & data[i] >> 8);
            arr[4 * i + 2] = (byte) (255 & data[i] >> 16);
            arr[4 * i + 3] = (byte) (255 & data[i] >> 24);
        }
        return arr;
    }

    private static Image loadImage(String name)                    //加载图片
    {
        Image image;
        try {
            // Appends .png; on IOException it prints the trace and returns null.
            image = Image.createImage(name + ".png");
        } catch (IOException e) {
            image = null;
            e.printStackTrace();
        }
        return image;
    }
}
