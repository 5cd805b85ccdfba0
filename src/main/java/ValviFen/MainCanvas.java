/*
 * Runs a whole MIDP game on one full-screen canvas as a numbered screen-state machine. A thread
 * started in showNotify runs the game loop in run about every 100 ms: it advances the current
 * screen's logic and then asks for a repaint. paint draws whatever screenState selects. keyPressed
 * and pointerPressed turn input into pendingKey and keyAction values, into direct screen changes,
 * or, on the event screen, into calls to handleDialogChoice. Most screen changes go through
 * setScreen, which frees the images of the screen being left, loads those of the next one and
 * records previousScreen for back navigation. Player progress (money, stats, affection scores,
 * dayStage, dayNumber and the owned counts in itemTable) lives in static fields that the map (14),
 * event (15) and day-transition (16) screens read and change. The transition saves these fields to
 * a record store, and loadGame reads them back in the same order.
 */
package ValviFen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so the canvas itself is the body of the game thread. run advances the logic,
 * while paint, keyPressed and pointerPressed are called by the platform's event thread. The two
 * sides coordinate only through plain fields such as loading, pendingKey and walkHeld; no locking
 * is used.
 */
public final class MainCanvas extends Canvas implements Runnable
{

	private boolean running = false;
	private boolean needsRedraw = false;

	/**
	 * Instance used for getReplyText, which replaces index 3 of the loaded dialogue after an item
	 * is given. Images, dialogue scripts and gift multipliers come from static StoryScript methods
	 * instead.
	 */
	private StoryScript scene;
	private Thread gameThread;
	/**
	 * Shared source of randomness for the dice, money and stat rolls, peddler placement, loading
	 * hints and the small shake of map sprites. The Pedestrian of event -7 reaches it through
	 * walker.owner.random.
	 */
	Random random;
	/**
	 * Candidate cells for the wandering peddler. Each one is stored as row * 100 + col of an
	 * eventMap cell that was 0 when the canvas was built: row 5, col 12 becomes 512 and is split
	 * back with / 100 and % 100. That split works while the map has fewer than 100 columns.
	 */
	private Vector walkableTiles;

	/**
	 * One small system font for all text. lineHeight and the width of the wide glyph used for
	 * dialogue layout are both measured from it.
	 */
	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private RecordStore recordStore = null;
	/**
	 * Target length of one frame in milliseconds. run sleeps for the part of it that the frame's
	 * work did not use.
	 */
	private long frameDelay = 100L;
	/**
	 * Per-screen counter that setScreen resets to 0. Screen 0 blinks its hint with it and 11
	 * scrolls the intro by it. Screens 101, 104 and 105 time out after 21 frames. Screens 12, 14
	 * and 15 treat values below 5 as loading steps.
	 */
	private int frameCounter = 0;
	private long lastFrameTime;
	/**
	 * Set to the dialog board image's height. Dialogue text starts just right of this, past the
	 * square area where the speaker's head is centred.
	 */
	private int boardWidth;
	private int lineHeight;
	/**
	 * Height of the play area between the top and bottom info bars: 320 minus two info-board
	 * heights, so a 20-pixel board gives 280. Map and event drawing first translate down by one
	 * board height, so this is also the y of the dialog board's bottom edge in that translated
	 * space.
	 */
	private int dialogBottomY;

	/**
	 * Current screen number, read by paint, run, keyPressed and pointerPressed. Values in use: 0
	 * logo with blinking hint, 1 main menu, 3 sound setting, 4 and 5 scrolling text, 6 and 10
	 * yes/no confirmations, 11 intro, 12 in-game menu, 13 stats, 14 town map, 15 event dialogue,
	 * 16 day transition, 17 ending, 18 and 19 link screens, and 100 to 105 for the start-up
	 * sequence.
	 */
	private static int screenState = 100;
	/**
	 * Screen that was current before the last real change; back and cancel actions return to it.
	 * setScreen leaves it untouched when asked for the screen that is already showing.
	 */
	private int previousScreen = 100;

	/**
	 * Rent worked out when the player agrees to pay on rent day: 300, 900 or 600 depending on
	 * dayStage. It is not taken at once; the key and tap handlers subtract it when the event -1
	 * dialogue reaches one fixed line.
	 */
	private int rent = 0;

	/**
	 * Player stats are static and change from many places. resetGame sets money to 300 for a new
	 * game and the other stats back to these starting values. The day-transition save writes all
	 * of them in a fixed order.
	 */
	static int money = 200;
	private static int stamina = 100;
	static int wisdom = 10;
	static int martialSkill = 10;
	static int affectionXingmei = 10;
	static int affectionWenjing = 10;
	static int affectionWuPing  = 10;
	static int affectionJiayi   = 10;
	/**
	 * First-visit markers. Indices 1, 2, 3 and 4 are tested for events -11, -12, -5 and -4. A 1
	 * makes the next visit a story scene, and the end of that visit sets it to 0. All five bytes
	 * are saved and loaded.
	 */
	private byte[] unlockFlags = {1, 1, 1, 1, 1};

	/**
	 * Set when a day whose number is a multiple of 7 opens with event -1. While it is set, the
	 * two-way choice at event -1 becomes paying or refusing rent. It is cleared when that event's
	 * dialogue ends.
	 */
	static boolean rentDue = false;
	/**
	 * Per-visit switch. setScreen(15) sets it for a first visit, for a stage-advancing scene, or
	 * when an affection score sits in the 21–24 or 61–64 band. While it is set, advancing a line
	 * can add 5 affection.
	 */
	static boolean storyScene = true;

	/**
	 * Event code of the place being visited. It comes from a negative eventMap cell or is forced
	 * by the day transition. The codes run from -1 to -12, and leaving screen 15 sets it to 0.
	 */
	private static int currentEvent = -1;
	/**
	 * Story progress. 1 at the start; 2 after the first event -1 scene; 3 after the first purchase
	 * at event -4, and 4 after the event -2 scene it unlocks. 5 after the second purchase, and 6
	 * after event -3. 7 to 10 select the ending tied to one affection score each, and 11 the
	 * ending for unpaid rent. Values of 7 and above lead to screen 17.
	 */
	static int dayStage = 1;
	static int dayNumber = 1;
	/**
	 * Day from which event -2 pays out 300 per elapsed day. It is set at the first purchase and
	 * again at each collection.
	 */
	static int lastCollectionDay = 1;
	/**
	 * Counted visits since the day began, reset by the day transition. The third counted visit
	 * ends the day.
	 */
	private static int visitsToday = 0;
	private int cameraAnchorX;
	private int cameraAnchorY;
	/**
	 * Row of walkFrames to use: 0 up, 1 right, 2 down, 3 left, as set by the direction handling in
	 * run.
	 */
	private int facing = 2;
	/**
	 * Column of walkFrames. nextWalkFrame cycles it 0 to 3 while walking, and releasing the key
	 * resets it to 0.
	 */
	private int walkStep = 0;
	private int[][] walkFrames;
	/**
	 * Map scroll in pixels, 0 or negative and a multiple of 16, so -scrollX / 16 is the first tile
	 * column drawn. Horizontally it goes down to -288: a 33-tile map is 528 pixels wide and 240 of
	 * them are shown.
	 */
	private int scrollX;
	private int scrollY;
	/**
	 * Scroll saved before each map step and restored when screen 15 is left. centerCamera sets
	 * these together with scrollX and scrollY.
	 */
	private int savedScrollX;
	private int savedScrollY;
	/**
	 * Hero position on screen in the map's translated coordinates; heroScreenY is where the
	 * sprite's feet rest. The camera anchor is x 112 and, for a 280-pixel play area, y 160.
	 */
	private int heroScreenX;
	private int heroScreenY;
	/**
	 * Hero position on the map in pixels, kept a multiple of 16; dividing by 16 gives the eventMap
	 * column and row. run recomputes it from the screen position and the scroll.
	 */
	private int heroMapX = 240;
	private int heroMapY = 112;
	/**
	 * True while a direction key is held or a tap on the map is pending. run moves the hero one
	 * 16-pixel tile per frame for as long as it stays set.
	 */
	private boolean walkHeld = false;
	/**
	 * Tile numbers for drawing: 0 draws nothing and n draws cityImages[n - 1].
	 */
	private int[][] landMap;
	/**
	 * Movement and event layer on the same grid. 1 blocks, other non-negative values can be walked
	 * on, and a negative value opens that event when stepped on. The peddler's cell is set to -10
	 * for one day and cleared again.
	 */
	private int[][] eventMap;

	/**
	 * Raw code of the last key press, or a soft-key code made up from a tap. run and
	 * handleDialogChoice consume it, and setScreen clears it.
	 */
	private static int pendingKey;
	/**
	 * The key code with keypad 2, 4, 5, 6 and 8 mapped to -1, -3, -5, -4 and -2, so digit keys and
	 * the device's direction codes are handled by the same branches.
	 */
	private static int keyAction;

	/**
	 * Rows of the menu_word strip to draw. The cursor position, not the row number, decides the
	 * action in the key and tap handlers. Both menus have seven entries, which matches those
	 * handlers' cursor cases 0 to 6.
	 */
	private int[] mainMenuItems;
	private int[] gameMenuItems;
	/**
	 * Display names kept parallel to itemTable by index. Shop lists are built from the same
	 * indices, so names and rows stay paired.
	 */
	private static String[] itemNames = {"\u9992\u5934", "\u70e7\u997c", "\u7cbd\u5b50", "\u53d1\u9709\u98df\u7269",
			"\u9488\u7ebf", "\u8bd7\u96c6", "\u6728\u5251", "\u624b\u956f", "\u5c71\u6c34\u753b", "\u53f2\u8bb0",
			"\u97ad\u5b50", "\u7231\u60c5\u4fe1\u7269", "\u540d\u5bb6\u5b57\u753b", "\u53e4\u4e66\u73cd\u672c",
			"\u66b4\u70c8\u62f3\u5957", "\u81ed\u866b", "\u85cf\u5b9d\u56fe", "\u5e7b\u5ff5\u53e4\u955c",
			"\u5f00\u667a\u4e39", "\u4e07\u7269\u542f\u7075\u4e39", "\u5fa1\u6b66\u4e38",
			"\u8131\u80ce\u6362\u9aa8\u4e38", "\u53e4\u5883\u79d8\u5f55"};
	// price, owned count, effect value
	static int[][] itemTable = new int[][]
	{
		{200, 0, 40},
		{300, 0, 60},
		{400, 0, 80},
		{100, 0, -20},
		{200, 0, 1},
		{200, 0, 1},
		{200, 0, 1},
		{500, 0, 2},
		{500, 0, 2},
		{500, 0, 2},
		{500, 0, 2},
		{2000, 0, 5},
		{2000, 0, 5},
		{2000, 0, 5},
		{2000, 0, 5},
		{100, 0, -10},
		{500, 0},
		{1000, 0},
		{1000, 0, 10},
		{4000, 0, 30},
		{1000, 0, 10},
		{4000, 0, 30},
		{9999, 0}};

	private String aboutText;
	private String contactText;
	private String[] introLines;
	private String introText;
	private int menuFrame;
	private Image menuJzImage;
	private Image menuWordImage;
	private Image menuXinImage;
	private Image backImage;
	private Image logoZhiImage;
	private Image logoImage2;
	private Image boxImage;
	private Image backgroundImage;
	private Image logoImage;
	private Image[] cityImages;
	private Image infoBoardImage;
	private Image boardImage;
	private Image boardNameImage;
	private Image arrowDownImage;
	private Image arrowUpImage;
	private Image cloudImage;
	private Image mainRoleImage;
	private Image photoImage;
	private Image diceImage;
	private Image headImage;
	private Image personImage;
	private Image planeImage;
	/**
	 * Frame rectangles as {x, y, width, height} in their sprite sheets, in the form drawRegion
	 * reads. Each array is taken from ImageLoader.frameRects right after the matching image load.
	 */
	private int[][] diceFrames;
	private int[][] photoFrames;
	private int[][] headFrames;
	private int[][] personFrames;
	private int[][] planeFrames;
	/**
	 * Plane animation sequence 0, 1, 0, 2, indexed by animTick >> 1 while animTick runs 0 to 7 on
	 * the map.
	 */
	private int[] heroFrameMap;
	private int animTick;
	/**
	 * How many wide glyphs fit on one dialogue row: (board width minus board height) / (glyph
	 * width + 1). A 240 by 60 board with 12-pixel glyphs gives 180 / 13 = 13.
	 */
	private int charsPerLine;
	/**
	 * Index of the dialogue line being shown. Adding 100 pushes it past the end of the script,
	 * which run treats as the visit being over.
	 */
	private static int dialogLine = 0;
	/**
	 * Speaker of the current line, taken from dialogScript.effects; it indexes characterNames and
	 * headFrames.
	 */
	private byte speakerIndex;
	static int selectedItem = 0;
	/**
	 * First of the three list rows that are on screen.
	 */
	private int shopScroll;
	/**
	 * Highlighted option: 0 or 1 in a two-way choice, 0 to 4 in the dice stake list.
	 */
	static int choiceIndex = 0;
	private int menuCursor;
	private int textScrollY;
	/**
	 * Number of wrapped rows in the current line, and the first row being shown. A confirm press
	 * moves dialogLinePos on by 2 while more than two rows remain.
	 */
	private int dialogLineCount;
	private int dialogLinePos;
	/**
	 * Interaction mode of the current line. paint sets it to 1 when a choice line appears, and
	 * handleDialogChoice moves it between the other values.
	 */
	private static int dialogMode = 0;
	/**
	 * Dice-game phase at event -9: 0 asking whether to play, 1 choosing a stake, 2 guessing
	 * whether the total is above 9.
	 */
	static int diceState = 0;
	/**
	 * Popup bubble on the event screen. paintEvent counts bubbleTimer up once per paint and hides
	 * the bubble after 7 paints. The key and tap handlers ignore line navigation while it is
	 * visible.
	 */
	private boolean bubbleVisible;
	private int bubbleTimer;
	/**
	 * eventMap value under the hero after the last step. An event opens only when the new cell's
	 * code differs from this one. So coming back to the map while standing on an event tile does
	 * not reopen it until the hero steps off and back on.
	 */
	private static int lastTileCode = 0;
	private int transitionStep;
	/**
	 * row * 100 + col of the cell holding the peddler (-10), or 0.
	 */
	private static int peddlerTile = 0;
	private String[] characterNames;
	private String[] shopItemNames;
	/**
	 * Rows of the list being shown; for every shown list they are the itemTable row arrays
	 * themselves.
	 */
	private int[][] shopItemTable;
	private String popupText;
	private String dialogLine1;
	private String dialogLine2;
	/**
	 * Rolled by setScreen(15) from one draw of 0 to 39. randomOutcome is 0 with a 12-in-40 chance,
	 * which doubles the money gain of option 1 at -6 and option 0 at -4. randomBonus 0 to 3 picks
	 * the event -7 result and the stat gain at event -3.
	 */
	static int randomOutcome;
	static int randomBonus;
	/**
	 * Frame count while the map is active; the plane and cloud positions are computed from it.
	 */
	private int globalTick;
	static int diceA = 0;
	static int diceB = 0;
	static int diceC = 0;
	/**
	 * Amount bet at the dice table; a right guess pays back twice this.
	 */
	static int stake = 100;
	private Player musicPlayer;
	private static boolean musicEnabled = false;
	/**
	 * Music setting kept while the app is hidden, so that resume can restore it after hideNotify
	 * switched music off.
	 */
	private static boolean musicEnabledSaved;
	private DialogScript dialogScript;
	/**
	 * Animated figure of event -7. It is created during that event's loading steps and dropped by
	 * releaseImages.
	 */
	private Pedestrian pedestrian;
	private boolean paused;
	/**
	 * Hint shown under the loading text. It is chosen once and kept until a screen change clears
	 * or replaces it, so it does not change every frame.
	 */
	private String quoteText;
	private TransitionEffect transitionEffect;
	/**
	 * Loading-screen hints; one is picked at random.
	 */
	private static String[] quotes = new String[]{
			"要向喜欢的女孩求婚时别忘了带上定情信物","赌博能一夜暴富也会一贫如洗",
			"去森林会有意想不到的事情发生","要有藏宝图才能知道宝藏的位置",
			"要有自己的家才可以成家哦",
			"在新的一天开始之前，游戏将自动保存记录","游戏过程中进入天乐家可选择休息或使用物品",
			"每周结束前记得要攒够交租金的钱哦"};
	/**
	 * True while setScreen is running. paint draws the loading screen and the input handlers skip
	 * their work while it is set, because setScreen can run on the input thread while the game
	 * thread and paint carry on.
	 */
	private boolean loading;
	/**
	 * Map tables built once and shared by every MainCanvas.
	 */
	private static TileData mapDataCache;

	/**
	 * Fixes layout values from image and font sizes, loads the images that are kept for the whole
	 * run, and takes the map tables. The game thread is started later, in showNotify. screenState
	 * starts at 100, so the first pass of run begins the start-up sequence.
	 */
	public MainCanvas(mainMIDlet midlet)
	{
		mainMenuItems = new int[]{0, 2, 3, 4, 5, 7, 8};
		gameMenuItems = new int[]{1, 2, 3, 4, 5, 6, 8};
		aboutText = "　　天乐孤身一人闯荡京城，想在城中成就一番事业，并且追寻到心仪的爱人。在城中天乐将会遇到了几位令他心动的女子。请你帮他实现成家立业这个远大的梦想吧！"
				+"|      在新的一天开始之前，游戏将自动保存记录。游戏过程中进入天乐家可选择休息或使用物品||"
				+"按键说明："+"|"+"方向键或数字2、4、6、8键:四方向移动|中间键或方向下键：对话|左软键：游戏中菜单";
		contactText = "公司名称："+"|"+"示例游戏工作室"+"|"+"客服电话："+"|"+"4000000000"+"|"+"客服邮箱："+"|"+"service@games.example";

		introLines = new String[]{
				"天乐孤身一人闯荡京",
				"城，想在城中成就一",
				"番的事业，并且追寻",
				"到心仪的爱人。请你",
				"帮他实现这梦想吧！"
		};
		introText = "天乐孤身一人闯荡京城，想在城中成就一番的事业，并且追寻到心仪的爱人。请你帮他实现这梦想吧！";
		heroFrameMap = new int[]{0, 1, 0, 2};
		shopScroll = 0;
		textScrollY = 0;
		dialogLinePos = 0;
		bubbleVisible = false;
		bubbleTimer = 0;
		transitionStep = 0;
		characterNames = new String[]{"\u5929\u4e50", "\u674f\u7f8e", "\u96ef\u9759", "\u821e\u73b2", "\u5609\u6021",
				"\u8001\u677f\u5a18", "\u8d4c\u5f92", "\u5458\u5916", "\u534a\u4ed9", "\u8d27\u90ce"};
		popupText = null;
		dialogLine1 = null;
		dialogLine2 = null;
		globalTick = 0;
		dialogScript = null;
		paused = false;
		loading = false;
		try
		{
			// A failing full-screen request is ignored; the layout is drawn for 240 by 320 either
			// way.
			setFullScreenMode(true);
		}
		catch (RuntimeException e) {}
		lineHeight = font.getHeight();
		boardImage = ImageLoader.loadImage("board");
		boardWidth = boardImage.getHeight();
		// The wide glyph's width plus one pixel is the cell size used when dialogue is drawn glyph
		// by glyph.
		charsPerLine = (boardImage.getWidth() - boardImage.getHeight()) / (font.stringWidth("宽") + 1);
		// The board is loaded here only to measure it; setScreen(15) loads it again when an event
		// starts.
		boardImage = null;
		dialogBottomY = 320 - (ImageLoader.loadImage("infoboard").getHeight() << 1);
		scene = new StoryScript();
		random = new Random();
		walkableTiles = new Vector();
		// The arrows and the info board are loaded once. releaseImages never clears them, so they
		// stay available to every screen.
		if (arrowDownImage == null) {
			arrowDownImage = ImageLoader.loadImage("jiantou1");
		}
		if (arrowUpImage == null) {
			arrowUpImage = ImageLoader.loadImage("jiantou2");
		}
		if (infoBoardImage == null) {
			infoBoardImage = ImageLoader.loadImage("infoboard");
		}
		cameraAnchorX = 112;
		cameraAnchorY = 160;
		// All three tables come from the one cached TileData, so both layers use the same grid.
		landMap = tileData().tileMap;
		eventMap = tileData().eventMap;
		walkFrames = tileData().walkFrames;
		// Collect every cell that is 0 in the event layer as a possible peddler spot; the row
		// length is taken from row 1.
		for (int row = 0; row < eventMap.length; row++) {
			for (int col = 0; col < eventMap[1].length; col++) {
				if (eventMap[row][col] == 0) {
					walkableTiles.addElement(new Integer(row * 100 + col));
				}
			}
		}
	}

	/**
	 * Starts the game thread the first time the canvas is shown; later shows reuse it.
	 */
	protected final void showNotify()
	{
		if (gameThread == null)
		{
			gameThread = new Thread(this);
			gameThread.start();
		}
		// Clearing walkHeld stops walking that a key held while the app was hidden would otherwise
		// keep going.
		walkHeld = false;
	}

	/**
	 * Leaves the pause overlay. The saved music setting is restored first, because stopMusic and
	 * playMusic only act while it is on. Then the track that belongs to the current screen is
	 * restarted: screens 11 and 15 use menu, 14 uses gamerun, 17 uses ending.
	 */
	private void resume() {
		pendingKey = 0;
		paused = false;
		musicEnabled = musicEnabledSaved;
		stopMusic();
		if (musicEnabled) {
			switch (screenState) {
				case 11:
				case 15:
					playMusic("menu", -1);
					return;
				case 14:
					playMusic("gamerun", -1);
					return;
				case 17:
					playMusic("ending", -1);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Pauses when the app is hidden, saving the music setting and silencing it. A second call
	 * while already paused returns early, so the saved setting is not overwritten by the false
	 * that the first call left behind.
	 */
	protected final void hideNotify()
	{
		if (paused) {
			return;
		}
		pendingKey = 0;
		paused = true;
		walkHeld = false;
		walkStep = 0;
		musicEnabledSaved = musicEnabled;
		// stopMusic has to run before musicEnabled is cleared, because it does nothing while music
		// is off.
		stopMusic();
		musicEnabled = false;
	}

	/**
	 * Draws the screen chosen by screenState, or a pause overlay while paused. All layout assumes
	 * a fixed 240 by 320 area.
	 */
	protected final void paint(Graphics graphics) {
		// Screen 16 skips the black clear, so its growing squares are drawn over whatever the
		// display still holds.
		if (screenState != 16) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, getWidth(), getHeight());
		}
		graphics.setClip(0, 0, 240, 320);
		try {
			if (paused) {
				graphics.setFont(font);
				graphics.setColor(0);
				graphics.fillRect(0, 0, 240, 320);
				graphics.setColor(16777215);
				graphics.drawString("\u6e38\u620f\u6682\u505c", 240 - UiHelper.font.stringWidth("\u6e38\u620f\u6682\u505c") >> 1,
						160, 0);
				paintSoftKeys(graphics, "\u7ee7\u7eed\u6e38\u620f", "");
				return;
			}
			switch (screenState) {
				case 0:
					if (logoImage != null) {
						// Expressions such as 240 - w >> 1 centre things. Shift binds looser than
						// minus, so this means (240 - w) / 2.
						graphics.drawImage(logoImage, 240 - logoImage.getWidth() >> 1, 320 - logoImage.getHeight() >> 1, 0);
					}
					// The hint is visible for 4 of every 8 frames, a blink of about 0.4 s on and
					// 0.4 s off at 100 ms frames.
					if (frameCounter % 8 > 3) {
						graphics.setColor(16776960);
						graphics.setFont(font);
						String hint = "\u6309\u4efb\u610f\u952e\u5f00\u59cb";
						graphics.drawString(hint, 240 - font.stringWidth(hint) >> 1, 320 - font.getHeight() - 1, 0);
					}
					return;
				case 1:
					if (loading) {
						paintLoading(graphics);
						return;
					}
					paintMenu(graphics, mainMenuItems);
					return;
				case 3:
					graphics.setColor(0);
					graphics.fillRect(0, 0, getWidth(), getHeight());
					graphics.drawImage(backgroundImage, 240 - backgroundImage.getWidth() >> 1, 0, 0);
					graphics.setColor(16776960);
					graphics.setFont(font);
					graphics.drawString("\u58f0\u97f3:", 60, 106, 0);
					if (musicEnabled) {
						graphics.drawString("\u5f00", 120 + lineHeight, 106, 0);
					}
					if (!musicEnabled) {
						graphics.drawString("\u5173", 120 + lineHeight, 106, 0);
					}
					paintSoftKeys(graphics, "\u786e\u5b9a", "");
					return;
				case 4:
					paintScrollText(graphics, aboutText, 5, 240 - (lineHeight << 1) - 3);
					return;
				case 5:
					graphics.setFont(font);
					paintScrollText(graphics, contactText, 5, 240 - (lineHeight << 1) - 3);
					return;
				case 6:
					paintConfirm(graphics, "\u662f\u5426\u9000\u51fa\u6e38\u620f", 240, 320);
					return;
				case 10:
					paintConfirm(graphics, "\u662f\u5426\u56de\u4e3b\u83dc\u5355", 240, 320);
					return;
				case 11:
					if (loading) {
						paintLoading(graphics);
						return;
					}
					// The pre-split intro lines are used when the first one fits the screen width;
					// otherwise the full text is wrapped. Either way the text rises one pixel per
					// frame of frameCounter, and run leaves this screen after frame 30.
					if (240 > font.stringWidth(introLines[0])) {
						graphics.setColor(0);
						graphics.fillRect(0, 0, getWidth(), getHeight());
						if (backgroundImage != null) {
							graphics.drawImage(backgroundImage, 0, 0, 0);
						}
						graphics.setFont(font);
						graphics.setColor(16776960);
						for (int row = 0; row < introLines.length; row++) {
							graphics.drawString(introLines[row], 240 - font.stringWidth(introLines[row]) >> 1,
									(dialogBottomY - introLines.length * font.getHeight() >> 1) + (infoBoardImage.getHeight() << 1)
									+ lineHeight * row - frameCounter, 0);
						}
						graphics.drawImage(infoBoardImage, 0, 0, 0);
						graphics.drawImage(infoBoardImage, 0, 320 - infoBoardImage.getHeight(), 0);
						return;
					}
					graphics.setColor(0);
					graphics.fillRect(0, 0, getWidth(), getHeight());
					if (backgroundImage != null) {
						graphics.drawImage(backgroundImage, 0, 0, 0);
					}
					graphics.setFont(font);
					graphics.setColor(16776960);
					TextWrapper.drawWrapped(graphics, introText, 230, 5, 106 - frameCounter, lineHeight + 1);
					graphics.drawImage(infoBoardImage, 0, 0, 0);
					graphics.drawImage(infoBoardImage, 0, 320 - infoBoardImage.getHeight(), 0);
					return;
				case 12:
					if (frameCounter >= 5 && !loading) {
						paintMenu(graphics, gameMenuItems);
						graphics.setColor(16776960);
						paintSoftKeys(graphics, "", "\u8fd4\u56de\u6e38\u620f");
						return;
					}
					paintLoading(graphics);
					return;
				case 13:
					paintStatus(graphics,
							new String[]{new StringBuffer("\u91d1\u94b1\uff1a ").append(money).toString(),
							new StringBuffer("\u4f53\u529b\uff1a ").append(stamina).toString(),
							new StringBuffer("\u667a\u6167\uff1a ").append(wisdom).toString(),
							new StringBuffer("\u6b66\u529f\uff1a ").append(martialSkill).toString()});
					return;
				case 14:
					if (frameCounter >= 5 && !loading) {
						paintMap(graphics);
						return;
					}
					paintLoading(graphics);
					return;
				case 15:
					graphics.setFont(font);
					if (frameCounter >= 5 && !loading) {
						paintEvent(graphics, currentEvent);
						return;
					}
					paintLoading(graphics);
					return;
				case 16:
					paintDayTransition(graphics);
					return;
				case 17:
					if (loading) {
						paintLoading(graphics);
						return;
					}
					paintEnding(graphics);
					break;
				case 18:
				{
					graphics.setColor(0);
					graphics.fillRect(0, 0, 240, 320);
					graphics.drawImage(backImage, 240 - backImage.getWidth() >> 1, 320 - backImage.getHeight() >> 1, 0);
					graphics.setColor(16777215);
					graphics.setFont(font);
					int top = 160 - font.getHeight() - (font.getHeight() >> 1);
					graphics.drawString("\u4f60\u786e\u5b9a\u8981\u8bbf\u95ee",
							240 - font.stringWidth("\u4f60\u786e\u5b9a\u8981\u8bbf\u95ee") >> 1, top, 0);
					graphics.drawString("\u6e38\u620f\u9891\u9053\u5e76",
							240 - font.stringWidth("\u6e38\u620f\u9891\u9053\u5e76") >> 1, top + font.getHeight(), 0);
					graphics.drawString("\u9000\u51fa\u6e38\u620f\u5417?",
							240 - font.stringWidth("\u9000\u51fa\u6e38\u620f\u5417?") >> 1, top + (font.getHeight() << 1), 0);
					graphics.drawString("\u786e\u5b9a", 1, 320 - lineHeight, 0);
					graphics.drawString("\u8fd4\u56de", 240 - font.stringWidth("\u8fd4\u56de") - 1, 320 - lineHeight, 0);
					return;
				}
				case 19:
				{
					graphics.setColor(0);
					graphics.fillRect(0, 0, 240, 320);
					graphics.drawImage(backImage, 240 - backImage.getWidth() >> 1, 320 - backImage.getHeight() >> 1, 0);
					graphics.setColor(16777215);
					graphics.setFont(font);
					int top = 160 - font.getHeight() - (font.getHeight() >> 1);
					graphics.drawString("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f",
							240 - font.stringWidth("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f") >> 1, top, 0);
					graphics.drawString("\u5c3d\u5728\u6e38\u620f\u9891\u9053",
							240 - font.stringWidth("\u5c3d\u5728\u6e38\u620f\u9891\u9053") >> 1, top + font.getHeight(), 0);
					graphics.drawString("wap.games.example", 240 - font.stringWidth("wap.games.example") >> 1,
							top + (font.getHeight() << 1), 0);
					graphics.drawString("\u786e\u5b9a", 1, 320 - lineHeight, 0);
					graphics.drawString("\u9000\u51fa", 240 - font.stringWidth("\u9000\u51fa") - 1, 320 - lineHeight, 0);
					return;
				}
				case 101:
					paintLogoScreen(graphics);
					return;
				case 102:
				{
					paintLogoScreen(graphics);
					graphics.setFont(font);
					graphics.setColor(16776960);
					String question = "\u662f\u5426\u5f00\u542f\u58f0\u97f3";
					graphics.drawString(question, 240 - font.stringWidth(question) >> 1,
							(320 - logoImage2.getHeight() >> 1) + logoImage2.getHeight(), 0);
					paintSoftKeys(graphics, "\u662f", "\u5426");
					return;
				}
				case 103:
					transitionEffect.paint(graphics);
					return;
				case 104:
					graphics.setColor(0);
					graphics.fillRect(0, 0, 240, 320);
					graphics.setFont(font);
					graphics.drawImage(logoImage2, 240 - logoImage2.getWidth() >> 1, 320 - logoImage2.getHeight() >> 1, 0);
					graphics.setColor(16777215);
					graphics.drawString("\u624b\u673a\u6e38\u620f",
							240 - UiHelper.font.stringWidth("\u624b\u673a\u6e38\u620f") >> 1,
							(320 - logoImage2.getHeight() >> 1) + logoImage2.getHeight(), 0);
					return;
				case 105:
					graphics.setColor(16777215);
					graphics.fillRect(0, 0, 240, 320);
					if (boxImage != null) {
						graphics.drawImage(boxImage, 240 - boxImage.getWidth() >> 1, 320 - boxImage.getHeight() >> 1, 0);
					}
					return;
				default:
					break;
			}
			return;
		} catch (Exception e) {
			if (!loading) {
				setScreen(screenState);
			}
			return;
		}
	}

	/**
	 * The logo and its text image are clipped to the part above where logo2 sits, then logo2 is
	 * drawn centred.
	 */
	private void paintLogoScreen(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		// The clip height is (320 - logo2 height) / 2, the top edge of the centred logo2.
		graphics.setClip(0, 0, 240, 320 - logoImage2.getHeight() >> 1);
		graphics.drawImage(logoImage, 240 - logoImage.getWidth() >> 1, 0, 0);
		graphics.drawImage(logoZhiImage, 240 - logoZhiImage.getWidth() >> 1, 0, 0);
		graphics.setClip(0, 0, 240, 320);
		if (logoImage2 != null) {
			graphics.drawImage(logoImage2, 240 - logoImage2.getWidth() >> 1, 320 - logoImage2.getHeight() >> 1, 0);
		}
	}

	/**
	 * Builds the menu panel from slices of menu_jz: a 15-pixel top cap taken from 35 pixels into
	 * the image, 20-pixel middle strips, and a 15-pixel bottom cap. The words come from menu_word,
	 * which holds nine rows, and two heart images flank the cursor row.
	 */
	private void paintMenu(Graphics graphics, int[] items) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		graphics.drawImage(backgroundImage, 240 - backgroundImage.getWidth() >> 1, 0, 0);
		graphics.drawImage(logoZhiImage, 240 - logoZhiImage.getWidth() >> 1, 1, 0);
		int wordHeight;
		int itemHeight = (wordHeight = menuWordImage.getHeight() / 9) + 4;
		// Centres the list in 290 pixels. With 7 items and 20-pixel word rows, itemHeight is 24
		// and top is (290 - 168) >> 1 = 61.
		int top = 290 - itemHeight * items.length >> 1;
		// frame: top cap, repeated middle strips, bottom cap
		graphics.setClip(240 - menuJzImage.getWidth() >> 1, top, menuJzImage.getWidth(), 15);
		graphics.drawImage(menuJzImage, 240 - menuJzImage.getWidth() >> 1, top - 35, 0);
		int part;
		// Enough 20-pixel strips to span the items: (7 * 24 - 4) / 20 = 8 gives strips 0 to 8, and
		// the bottom cap follows the last one.
		for (part = 0; part <= (items.length * itemHeight - 4) / 20; part++) {
			graphics.setClip(240 - menuJzImage.getWidth() >> 1, top + 15 + part * 20, menuJzImage.getWidth(), 20);
			graphics.drawImage(menuJzImage, 240 - menuJzImage.getWidth() >> 1, top + part * 20, 0);
		}
		graphics.setClip(240 - menuJzImage.getWidth() >> 1, top + 15 + part * 20, menuJzImage.getWidth(), 15);
		graphics.drawImage(menuJzImage, 240 - menuJzImage.getWidth() >> 1, top + 15 + part * 20, 0);
		for (int idx = 0; idx < items.length; idx++) {
			graphics.setClip(240 - menuWordImage.getWidth() >> 1, top + 15 + idx * itemHeight, menuWordImage.getWidth(), wordHeight);
			// Shifts the strip up by items[idx] rows, so only that word shows through the clip.
			graphics.drawImage(menuWordImage, 240 - menuWordImage.getWidth() >> 1, top + 15 + idx * itemHeight - items[idx] * wordHeight, 0);
		}
		int heartWidth = menuXinImage.getWidth() >> 1;
		int leftX = (240 - menuWordImage.getWidth() >> 1) - heartWidth;
		int rightX = (240 - menuWordImage.getWidth() >> 1) + menuWordImage.getWidth();
		int cursorY = top + 15 + menuCursor * itemHeight;
		graphics.setClip(leftX, cursorY, heartWidth, menuXinImage.getHeight());
		// menu_xin holds heart frames side by side. menuFrame runs 0 to 3, and halving it picks
		// frame 0 or 1, so the frame changes every two frames.
		graphics.drawImage(menuXinImage, leftX - (menuFrame >> 1) * heartWidth, cursorY, 0);
		graphics.setClip(rightX, cursorY, heartWidth, menuXinImage.getHeight());
		graphics.drawImage(menuXinImage, rightX - (menuFrame >> 1) * heartWidth, cursorY, 0);
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(16776960);
		graphics.setFont(font);
		paintSoftKeys(graphics, "\u786e\u5b9a", "");
	}

	private void paintStatus(Graphics graphics, String[] lines) {
		graphics.drawImage(backgroundImage, 240 - backgroundImage.getWidth() >> 1, 0, 0);
		graphics.setColor(16776960);
		graphics.setFont(font);
		for (int idx = 0; idx < lines.length; idx++) {
			graphics.drawString(lines[idx], 240 - 4 * lineHeight >> 1, (lineHeight + 6) * (idx + 1), 0);
		}
		paintSoftKeys(graphics, "", "\u8fd4\u56de");
	}

	private void paintAffectionBox(Graphics graphics, String[] lines) {
		// The box width measures the first line with three extra digits appended, leaving room for
		// the score.
		int boxWidth = font.stringWidth(new StringBuffer(lines[0]).append("000").toString());
		int boxHeight = lineHeight * (lines.length + 1);
		graphics.setColor(15258530);
		graphics.fillRect(240 - boxWidth >> 1, 3, boxWidth + 4, boxHeight + 4);
		graphics.setColor(12682318);
		graphics.drawRect(240 - boxWidth >> 1, 3, boxWidth + 4, boxHeight + 4);
		graphics.setColor(1);
		graphics.setFont(font);
		for (int idx = 0; idx < lines.length; idx++) {
			graphics.drawString(lines[idx], 240 - font.stringWidth(lines[0]) >> 1, 8 + lineHeight * idx, 0);
		}
	}

	// Lines are split at '|' or when they get wider than the given width
	private void paintScrollText(Graphics graphics, String text, int margin, int width) {
		graphics.setFont(font);
		// Clamps the scroll between 0 and a bound estimated from the text's total width: rows =
		// total width / column width + 10, times the default font height. Text 2400 pixels wide in
		// a 200-pixel column with 16-pixel lines can scroll to -352.
		if (textScrollY > 0) {
			textScrollY = 0;
		}
		if (textScrollY < -(graphics.getFont().substringWidth(text, 0, text.length()) / width + 10) * Font.getDefaultFont().getHeight()) {
			textScrollY = -(graphics.getFont().substringWidth(text, 0, text.length()) / width + 10) * Font.getDefaultFont().getHeight();
		}
		graphics.setColor(0);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		graphics.drawImage(backgroundImage, 240 - backgroundImage.getWidth() >> 1, 0, 0);
		if (screenState == 4) {
			graphics.drawImage(arrowDownImage, 240 - arrowDownImage.getWidth() >> 1, 315 - lineHeight + arrowDownImage.getHeight() + 3, 0);
		}
		graphics.setClip((240 - width) / 2, 5, width, 315 - lineHeight - 2);
		graphics.setColor(16776960);
		int rowHeight = graphics.getFont().getHeight() + 5;
		int lineStart = 0;
		int charCount = 0;
		int row = 0;
		for (int pos = 0; pos < text.length(); pos++) {
			charCount++;
			// A row ends at the last character, at a '|', or when the characters from lineStart no
			// longer fit. In the overflow case the character at pos is left out of the row and
			// begins the next one.
			if (pos >= text.length() - 1 || text.substring(pos, pos + 1).equals("|")
					|| graphics.getFont().substringWidth(text, lineStart, charCount) > width) {
				row++;
				int lineEnd;
				if (pos >= text.length() - 1) {
					lineEnd = pos + 1;
				} else {
					lineEnd = pos;
				}
				// row has already been incremented, so the first row sits at 7 + rowHeight,
				// shifted by the scroll.
				graphics.drawString(text.substring(lineStart, lineEnd), (240 - width) / 2, 7 + rowHeight * row + textScrollY, 0);
				if (text.substring(pos, pos + 1).equals("|")) {
					lineStart = pos + 1;
				} else {
					lineStart = pos;
				}
				// charCount restarts at the characters the new row already holds: the one at pos, or
				// none after a '|'.
				charCount = pos + 1 - lineStart;
			}
		}
		graphics.setClip(0, 0, 240, 320);
		paintSoftKeys(graphics, "", "\u8fd4\u56de");
	}

	/**
	 * Draws the visible tiles, the hero, a plane and a cloud, then the two info bars with stamina,
	 * money, the menu label and the day. Everything inside the play area is drawn after
	 * translating down by one info-board height.
	 */
	private void paintMap(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		graphics.translate(0, infoBoardImage.getHeight());
		// scrollX is a multiple of 16, so this is the first tile column shown; scrollX 0 to -288
		// maps to columns 0 to 18.
		int tileOffsetX = -scrollX / 16;
		int tileOffsetY = -scrollY / 16;
		// dialogBottomY / 16 rows by 15 columns fill the play area; 280 gives 17 rows.
		for (int row = 0; row < dialogBottomY / 16; row++) {
			for (int col = 0; col < 15; col++) {
				int tile;
				if ((tile = landMap[row + tileOffsetY][col + tileOffsetX]) > 0) {
					graphics.drawImage(cityImages[tile - 1], col * 16, row * 16, 0);
				}
			}
		}
		// walkFrames maps facing and walk step to a sprite frame. Subtracting the frame height puts
		// the sprite's feet at heroScreenY.
		drawRegion(graphics, personImage, personFrames[walkFrames[facing][walkStep]], heroScreenX,
				heroScreenY - personFrames[walkFrames[facing][walkStep]][3]);
		// (-tileOffset << 4) equals the scroll, so the plane moves with the map. On top of that it
		// travels 3 pixels right and 3 up per tick and starts over every 160 ticks (480 / 3).
		int planeX = (-tileOffsetX << 4) + 64 + globalTick * 3 % 480;
		int planeY = (-tileOffsetY << 4) + 352 - globalTick * 3 % 480;
		graphics.setClip(0, 0, 240, 320);
		int planeFrame = heroFrameMap[animTick >> 1];
		if (planeX <= 240 + planeFrames[planeFrame][2] && planeY <= 320 + planeFrames[planeFrame][3]) {
			// random.nextInt() % 2 is -1, 0 or 1, which gives a slight shake.
			drawRegion(graphics, planeImage, planeFrames[planeFrame], planeX - random.nextInt() % 2, planeY - random.nextInt() % 2);
		}
		// The cloud drifts left 2 pixels per tick, starting over every 227 ticks (454 / 2), with
		// the same shake.
		graphics.drawImage(cloudImage, (-tileOffsetX << 4) + 528 - (globalTick << 1) % 454 - random.nextInt() % 2,
				(-tileOffsetY << 4) + 160 - random.nextInt() % 2, 0);
		graphics.translate(0, -infoBoardImage.getHeight());
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(infoBoardImage, 0, 0, 0);
		graphics.drawImage(infoBoardImage, 0, 320 - infoBoardImage.getHeight(), 0);
		graphics.setColor(1);
		graphics.setFont(font);
		graphics.drawString(new StringBuffer("\u4f53\u529b:").append(stamina).toString(), lineHeight >> 1,
				infoBoardImage.getHeight() - lineHeight >> 1, 0);
		graphics.drawString(new StringBuffer("\u94b1:").append(money).toString(),
				240 - (lineHeight >> 1) - font.stringWidth(new StringBuffer("\u94b1:").append(money).toString()),
				infoBoardImage.getHeight() - lineHeight >> 1, 0);
		graphics.drawString("\u83dc\u5355", lineHeight >> 1, 320 - infoBoardImage.getHeight() + (infoBoardImage.getHeight() - lineHeight >> 1), 0);
		graphics.drawString(new StringBuffer("\u7b2c").append(dayNumber).append("\u5929").toString(),
				240 - (lineHeight >> 1) - font.stringWidth(new StringBuffer("\u7b2c").append(dayNumber).append("\u5929").toString()),
				320 - infoBoardImage.getHeight() + (infoBoardImage.getHeight() - lineHeight >> 1), 0);
	}

	/**
	 * Draws the event screen in layers: backdrop, host portrait or Pedestrian figure, the dialog
	 * board with speaker name and head, and the current line as text or a two-way choice. After
	 * that come any item list, affection box, stake list, dice animation or popup, and finally the
	 * info bars. It also sets dialogMode to 1 when a choice line is shown, and the input handlers
	 * depend on that.
	 */
	private void paintEvent(Graphics graphics, int eventId) {
		graphics.setFont(font);
		if (dialogLine >= dialogScript.effects.length) {
			run();
			return;
		}
		graphics.translate(0, infoBoardImage.getHeight());
		graphics.setFont(font);
		graphics.setColor(0);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		graphics.drawImage(mainRoleImage, 240 - mainRoleImage.getWidth() >> 1, 0, 0);
		// A host portrait is drawn for every event except -1, -3 and -7; at event -2 it appears
		// only from dayStage 3.
		if (currentEvent != -1 && currentEvent != -3 && currentEvent != -7) {
			if (currentEvent != -2 || dayStage >= 3) {
				int frame = 0;
				if (photoFrames[1] != null) {
					// Two-frame portraits blink. At event -4, frame 1 shows on animTick 0, 2 and
					// 4. Elsewhere it shows only on animTick 0, once in each 21-frame cycle.
					if (currentEvent == -4 && animTick / 5 == 0) {
						if (animTick % 2 == 0) {
							frame = 1;
						} else {
							frame = 0;
						}
					} else if (animTick == 0) {
						frame = 1;
					} else {
						frame = 0;
					}
				}
				if (photoImage != null) {
					int photoX;
					// If the centred portrait would overlap the name board, it moves right by
					// another quarter of the free width. With 100 free pixels the centred x is 50,
					// and it becomes 50 + 25 = 75 when the name board is wider than 50.
					if ((photoX = 240 - photoFrames[frame][2] >> 1) < boardNameImage.getWidth()) {
						photoX = (240 - photoFrames[frame][2] >> 1) + (240 - photoFrames[frame][2] >> 2);
					}
					drawRegion(graphics, photoImage, photoFrames[frame], photoX, mainRoleImage.getHeight() - photoFrames[frame][3]);
				}
			}
		} else if (currentEvent == -7 && pedestrian != null) {
			// Pose 2 shows the second image, poses 1 and 3 the first, and pose 0 shows nothing.
			if (pedestrian.active && pedestrian.frames != null) {
				if (pedestrian.pose == 2) {
					graphics.drawImage(pedestrian.frames[1], pedestrian.baseX + pedestrian.offsetX, pedestrian.baseY - pedestrian.bounce, 0);
				} else if (pedestrian.pose == 1 || pedestrian.pose == 3) {
					graphics.drawImage(pedestrian.frames[0], pedestrian.baseX + pedestrian.offsetX, pedestrian.baseY - pedestrian.bounce, 0);
				}
			}
		}
		graphics.drawImage(boardNameImage, 0, dialogBottomY - boardImage.getHeight() - boardNameImage.getHeight(), 0);
		graphics.drawImage(boardImage, 0, dialogBottomY - boardImage.getHeight(), 0);
		graphics.setColor(1);
		if (dialogLine < dialogScript.effects.length) {
			// effects holds one speaker index per dialogue line.
			speakerIndex = dialogScript.effects[dialogLine];
			int nameOffset = 1;
			if (boardNameImage.getHeight() > lineHeight) {
				nameOffset = boardNameImage.getHeight() - lineHeight >> 1;
			}
			graphics.drawString(characterNames[speakerIndex], boardNameImage.getWidth() - font.stringWidth(characterNames[speakerIndex]) >> 1,
					dialogBottomY - boardImage.getHeight() - boardNameImage.getHeight() + nameOffset, 0);
			drawRegion(graphics, headImage, headFrames[speakerIndex], (boardImage.getHeight() - headFrames[speakerIndex][3] >> 1) - 2,
					dialogBottomY - boardImage.getHeight() + (boardImage.getHeight() - headFrames[speakerIndex][3] >> 1));
		} else {
			graphics.drawString(String.valueOf(dialogLine), 3, dialogBottomY - 5, Graphics.BOTTOM | Graphics.LEFT);
		}
		try {
			if (dialogLine < dialogScript.lines.length) {
				graphics.setFont(font);
				dialogLine1 = null;
				dialogLine2 = null;
				// a line starting with '|' is a two-way choice "|first|second"
				if (dialogScript.lines[dialogLine].substring(0, 1).equals("|")) {
					dialogMode = 1;
					int split = 0;
					// Finds the second '|'. For "|AB|CD" the scan stops at 3, so the options are
					// "AB" and "CD". With no second bar, split becomes the length and the whole
					// line is drawn as a single option.
					for (int pos = 1; pos < dialogScript.lines[dialogLine].length(); pos++) {
						if (dialogScript.lines[dialogLine].substring(pos, pos + 1).equals("|")) {
							split = pos;
							break;
						}
						split = dialogScript.lines[dialogLine].length();
					}
					graphics.setColor(1);
					if (split < dialogScript.lines[dialogLine].length()) {
						dialogLine1 = dialogScript.lines[dialogLine].substring(1, split);
						dialogLine2 = dialogScript.lines[dialogLine].substring(split + 1, dialogScript.lines[dialogLine].length());
						graphics.drawString(dialogLine1, boardWidth + 5, dialogBottomY - (boardImage.getHeight() >> 1) - lineHeight, 0);
						graphics.drawString(dialogLine2, boardWidth + 5, dialogBottomY - (boardImage.getHeight() >> 1), 0);
						if (dialogMode < 2) {
							graphics.drawImage(arrowUpImage, boardWidth + 1,
									dialogBottomY - (boardImage.getHeight() >> 1) - lineHeight + (font.getHeight() - arrowDownImage.getHeight() >> 1)
									+ choiceIndex * lineHeight, 0);
						}
					} else {
						graphics.drawString(dialogScript.lines[dialogLine], boardWidth + 5, dialogBottomY - (boardImage.getHeight() >> 1) - lineHeight, 0);
						if (dialogMode < 2) {
							graphics.drawImage(arrowUpImage, boardWidth + 1,
									dialogBottomY - (boardImage.getHeight() >> 1) - lineHeight + (font.getHeight() - arrowDownImage.getHeight() >> 1),
									0);
						}
					}
				} else {
					// A line equal to this exact text also turns on choice mode without the '|'
					// form. The stake list at event -9 needs dialogMode 1 before its cursor can
					// move.
					if (dialogScript.lines[dialogLine].equals("\u4e0b\u591a\u5c11\uff1f")) {
						dialogMode = 1;
					}
					if (dialogMode < 2) {
						graphics.drawImage(arrowDownImage, 120, dialogBottomY - 4, Graphics.BOTTOM | Graphics.HCENTER);
					}
					// Rows needed, rounded up: 30 characters at 13 per row need 3.
					if (dialogScript.lines[dialogLine].length() % charsPerLine > 0) {
						dialogLineCount = dialogScript.lines[dialogLine].length() / charsPerLine + 1;
					} else {
						dialogLineCount = dialogScript.lines[dialogLine].length() / charsPerLine;
					}
					// When at most two rows remain, the rest is drawn glyph by glyph on a fixed
					// grid of wide-glyph cells; otherwise two full rows are drawn. With 3 rows,
					// rows 0 and 1 show first, and a confirm moves dialogLinePos to 2, leaving the
					// last 4 characters.
					if (dialogLineCount - dialogLinePos <= 2) {
						dialogLine1 = dialogScript.lines[dialogLine].substring(dialogLinePos * charsPerLine, dialogScript.lines[dialogLine].length());
						for (int idx = 0; idx < dialogLine1.length(); idx++) {
							graphics.drawString(dialogLine1.substring(idx, idx + 1),
									boardWidth + 1 + font.stringWidth("宽") * (idx % charsPerLine),
									dialogBottomY - (boardImage.getHeight() >> 1) - lineHeight + idx / charsPerLine * (font.getHeight() + 2), 0);
						}
					} else {
						dialogLine1 = dialogScript.lines[dialogLine].substring(dialogLinePos * charsPerLine, (dialogLinePos + 1) * charsPerLine);
						dialogLine2 = dialogScript.lines[dialogLine].substring((dialogLinePos + 1) * charsPerLine, (dialogLinePos + 2) * charsPerLine);
						graphics.drawString(dialogLine1, boardWidth + 1, dialogBottomY - (boardImage.getHeight() >> 1) - lineHeight, 0);
						graphics.drawString(dialogLine2, boardWidth + 1, dialogBottomY - (boardImage.getHeight() >> 1), 0);
					}
				}
			}
		} catch (Exception e) {}
		// Item lists are rebuilt from the event on every paint. Events without a case here, such
		// as -5, keep the list that handleDialogChoice set.
		if (dialogMode == 2 || dialogMode == 3) {
			switch (currentEvent) {
				case -12:
					shopItemNames = new String[]{itemNames[4], itemNames[5], itemNames[6], itemNames[7], itemNames[8], itemNames[9],
							itemNames[10], itemNames[11], itemNames[12], itemNames[13], itemNames[14], itemNames[15]};
					// The list holds the same int[] rows as itemTable, so a count changed through
					// shopItemTable changes itemTable too, and that is what the save writes.
					shopItemTable = new int[][]{itemTable[4], itemTable[5], itemTable[6], itemTable[7], itemTable[8], itemTable[9],
							itemTable[10], itemTable[11], itemTable[12], itemTable[13], itemTable[14], itemTable[15]};
					break;
				case -11:
					shopItemNames = new String[]{itemNames[4], itemNames[5], itemNames[6], itemNames[7], itemNames[8], itemNames[9],
							itemNames[10], itemNames[11], itemNames[12], itemNames[13], itemNames[14], itemNames[15]};
					shopItemTable = new int[][]{itemTable[4], itemTable[5], itemTable[6], itemTable[7], itemTable[8], itemTable[9],
							itemTable[10], itemTable[11], itemTable[12], itemTable[13], itemTable[14], itemTable[15]};
					break;
				case -10:
					// The peddler's list runs from item 2 to the last item, so items 16 to 22 can
					// be bought here.
					shopItemNames = new String[]{itemNames[2], itemNames[3], itemNames[11], itemNames[12], itemNames[13], itemNames[14],
							itemNames[15], itemNames[16], itemNames[17], itemNames[18], itemNames[19], itemNames[20], itemNames[21], itemNames[22]};
					shopItemTable = new int[][]{itemTable[2], itemTable[3], itemTable[11], itemTable[12], itemTable[13], itemTable[14],
							itemTable[15], itemTable[16], itemTable[17], itemTable[18], itemTable[19], itemTable[20], itemTable[21], itemTable[22]};
					break;
				case -6:
					shopItemNames = new String[]{itemNames[9], itemNames[10], itemNames[11], itemNames[12], itemNames[13], itemNames[14],
							itemNames[15]};
					shopItemTable = new int[][]{itemTable[9], itemTable[10], itemTable[11], itemTable[12], itemTable[13], itemTable[14],
							itemTable[15]};
					break;
				case -3:
					shopItemNames = new String[]{itemNames[6], itemNames[7], itemNames[8], itemNames[9], itemNames[10], itemNames[11],
							itemNames[12]};
					shopItemTable = new int[][]{itemTable[6], itemTable[7], itemTable[8], itemTable[9], itemTable[10], itemTable[11],
							itemTable[12]};
					break;
				case -2:
					shopItemNames = new String[]{itemNames[4], itemNames[5], itemNames[6], itemNames[7], itemNames[8], itemNames[9],
							itemNames[10], itemNames[11], itemNames[12], itemNames[13], itemNames[14], itemNames[15]};
					shopItemTable = new int[][]{itemTable[4], itemTable[5], itemTable[6], itemTable[7], itemTable[8], itemTable[9],
							itemTable[10], itemTable[11], itemTable[12], itemTable[13], itemTable[14], itemTable[15]};
					break;
				case -1:
					// For event -1 the list is the whole table, so selectedItem is also the
					// itemTable index.
					shopItemNames = itemNames;
					shopItemTable = itemTable;
					break;
				default:
					break;
			}
			graphics.setFont(font);
			graphics.setColor(15258530);
			graphics.fillRect(10, 3, 220, 3 + font.getHeight() + 4 + lineHeight * 3);
			graphics.setColor(12682318);
			graphics.drawRect(10, 3, 220, 3 + font.getHeight() + 4 + lineHeight * 3);
			graphics.drawLine(10, 3 + font.getHeight() + 2, 230, 3 + font.getHeight() + 2);
			// keep the selected item inside the three visible rows
			if (selectedItem < shopScroll) {
				shopScroll = selectedItem;
			} else if (shopScroll < selectedItem - 3 + 1) {
				shopScroll = selectedItem - 3 + 1;
			}
			graphics.setColor(1);
			graphics.drawString("\u540d\u79f0", 20, 5, 0);
			// The count column is shown for lists of owned items (events -1, -2, -11, -12, and -5
			// in mode 3); the price column is shown otherwise.
			graphics.drawString(currentEvent != -1 && currentEvent != -2 && currentEvent != -12 && currentEvent != -11
					&& (currentEvent != -5 || dialogMode != 3) ? "\u4ef7\u683c" : "\u6570\u91cf",
					230 - (font.getHeight() << 1) - 10, 5, 0);
			// At most three rows, starting at shopScroll.
			for (int row = 0; row < (shopItemNames.length < 3 ? shopItemNames.length : 3); row++) {
				graphics.drawString(shopItemNames[row + shopScroll], 20, 3 + font.getHeight() + 4 + row * lineHeight, 0);
				graphics.drawString(String.valueOf(shopItemTable[row + shopScroll][currentEvent != -1
						&& currentEvent != -2 && currentEvent != -12 && currentEvent != -11
						&& (currentEvent != -5 || dialogMode != 3) ? 0 : 1]), 220,
						3 + font.getHeight() + 4 + row * lineHeight, Graphics.TOP | Graphics.RIGHT);
			}
			graphics.drawImage(arrowUpImage, 12,
					3 + font.getHeight() + 4 + (font.getHeight() - arrowDownImage.getHeight()) / 2 + (selectedItem - shopScroll) * lineHeight, 0);
		}
		if (dialogMode == 4) {
			paintAffectionBox(graphics,
					new String[]{new StringBuffer("\u674f\u7f8e\uff1a").append(affectionXingmei).toString(),
					new StringBuffer("\u96ef\u9759\uff1a").append(affectionWenjing).toString(),
					new StringBuffer("\u5609\u6021\uff1a").append(affectionJiayi).toString(),
					new StringBuffer("\u821e\u73b2\uff1a").append(affectionWuPing).toString()});
		}
		// Stake list for the dice table. Its five entries match the stakes that handleDialogChoice
		// sets for choiceIndex 0 to 4, and the box width comes from the widest label.
		if (eventId == -9 && diceState == 1) {
			shopItemNames = new String[]{"100", "500", "1000", "5000", "10000"};
			graphics.setColor(15258530);
			int textWidth;
			int boxWidth = (textWidth = font.stringWidth(shopItemNames[shopItemNames.length - 1])) + (lineHeight << 2);
			int boxHeight = lineHeight * shopItemNames.length + (lineHeight >> 2);
			graphics.fillRect(240 - boxWidth >> 1, 1, boxWidth, boxHeight);
			graphics.setColor(12682318);
			graphics.drawRect(240 - boxWidth >> 1, 1, boxWidth, boxHeight);
			graphics.setColor(1);
			for (int idx = 0; idx < shopItemNames.length; idx++) {
				graphics.drawString(shopItemNames[idx], (240 - textWidth >> 1) + arrowUpImage.getWidth(), 1 + lineHeight * idx, 0);
			}
			graphics.drawImage(arrowUpImage, (240 - textWidth) / 2 - arrowUpImage.getWidth(),
					1 + lineHeight * choiceIndex + (lineHeight - arrowUpImage.getHeight() >> 1), 0);
		} else if (eventId == -9 && (dialogLine == 3 || dialogLine == 4)) {
			drawRegion(graphics, diceImage, diceFrames[animTick % 3], 240 - diceFrames[animTick % 3][2] >> 1,
					dialogBottomY - boardImage.getHeight() - diceImage.getHeight());
		}
		// The bubble counts paints, not frames, and hides after the seventh.
		if (bubbleVisible) {
			paintPopup(graphics);
			bubbleTimer++;
			if (bubbleTimer > 6) {
				bubbleTimer = 0;
				bubbleVisible = false;
			}
		}
		graphics.translate(0, -infoBoardImage.getHeight());
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(infoBoardImage, 0, 0, 0);
		graphics.drawImage(infoBoardImage, 0, 320 - infoBoardImage.getHeight(), 0);
		graphics.setColor(1);
		String placeName = null;
		// Place name for the top bar, one per event code from -1 to -12.
		switch (eventId) {
			case -12:
				placeName = "\u6b66\u9986";
				break;
			case -11:
				placeName = "\u4e66\u9662";
				break;
			case -10:
				placeName = "\u8d27\u90ce";
				break;
			case -9:
				placeName = "\u8d4c\u573a";
				break;
			case -8:
				placeName = "\u6c42\u4ed9\u95ee\u5366";
				break;
			case -7:
				placeName = "\u57ce\u90ca\u68ee\u6797";
				break;
			case -6:
				placeName = "\u6742\u8d27\u94fa";
				break;
			case -5:
				placeName = "\u996d\u9986";
				break;
			case -4:
				placeName = "\u5458\u5916\u5bb6";
				break;
			case -3:
				placeName = "\u5927\u5b85\u9662";
				break;
			case -2:
				placeName = "\u5e97\u94fa";
				break;
			case -1:
				placeName = "\u6c11\u623f";
				break;
			default:
				break;
		}
		graphics.drawString(placeName, lineHeight >> 1, infoBoardImage.getHeight() - lineHeight >> 1, 0);
		graphics.drawString(new StringBuffer("\u94b1:").append(money).toString(),
				240 - (lineHeight >> 1) - font.stringWidth(new StringBuffer("\u94b1:").append(money).toString()),
				infoBoardImage.getHeight() - lineHeight >> 1, 0);
		if (dayStage > 0) {
			graphics.drawString(new StringBuffer("\u7b2c").append(dayNumber).append("\u5929").toString(), lineHeight >> 1,
					320 - infoBoardImage.getHeight() + (infoBoardImage.getHeight() - lineHeight >> 1), 0);
		}
		// A cancel label appears over the right soft key while a list or the stake list is open;
		// handleDialogChoice handles -7 for those cases.
		if (eventId == -9 && diceState == 1 || dialogMode == 2 || dialogMode == 3) {
			graphics.drawString("\u53d6\u6d88", 240 - (lineHeight >> 1) - font.stringWidth("\u53d6\u6d88"),
					320 - infoBoardImage.getHeight() + (infoBoardImage.getHeight() - lineHeight >> 1), 0);
		}
	}

	/**
	 * Soft-key labels sit in the bottom corners, with the right one right-aligned.
	 */
	private void paintSoftKeys(Graphics graphics, String left, String right) {
		graphics.setFont(font);
		graphics.drawString(left, 1, 320 - lineHeight - 1, 0);
		graphics.drawString(right, 240 - font.stringWidth(right) - 1, 320 - lineHeight - 1, 0);
	}

	/**
	 * Wraps popupText by character count inside a box about 128 pixels of text wide, with one
	 * glyph of margin on the left. With 12-pixel glyphs, 128 / 13 - 1 = 8 characters per row, so a
	 * 16-character text fills rows 0 and 1 of a box sized for 3.
	 */
	private void paintPopup(Graphics graphics) {
		graphics.setFont(font);
		int charsPerRow = 128 / (font.stringWidth("宽") + 1) - 1;
		int rows = popupText.length() / charsPerRow + 1;
		int boxWidth = font.stringWidth("宽") * (charsPerRow + 2);
		int boxHeight = lineHeight * (rows + 1);
		int boxX = 240 - boxWidth >> 1;
		graphics.setColor(15258530);
		graphics.fillRect(boxX, 0, boxWidth, boxHeight);
		graphics.setColor(12682318);
		graphics.drawRect(boxX, 0, boxWidth, boxHeight);
		graphics.setColor(1);
		for (int idx = 0; idx < popupText.length(); idx++) {
			graphics.drawString(popupText.substring(idx, idx + 1),
					boxX + font.stringWidth("宽") + font.stringWidth("宽") * (idx % charsPerRow), (lineHeight >> 1) + idx / charsPerRow * lineHeight, 0);
		}
	}

	/**
	 * Runs the day change over about 27 paints, driven by transitionStep. Steps 0 to 8 cover the
	 * screen with black squares, step 10 saves and places the peddler, and steps 9 to 25 show the
	 * day or rest message. The paint after that places the hero and picks the next screen.
	 */
	private void paintDayTransition(Graphics graphics) {
		if (transitionStep < 9) {
			// The day number rises once per transition, at step 3, while the story is in stages 1
			// to 6.
			if (transitionStep == 3 && dayStage > 0 && dayStage < 7) {
				dayNumber++;
			}
			// The previous day's peddler cell is cleared on each of these steps.
			eventMap[peddlerTile / 100][peddlerTile % 100] = 0;
			graphics.setColor(0);
			for (int row = 0; row < 20; row++) {
				for (int col = 0; col < 15; col++) {
					// Each 16-pixel cell gets a square of 1, 3, … 17 pixels, so by step 8 the
					// whole screen is covered.
					graphics.fillRect(col << 4, row << 4, (transitionStep << 1) + 1, (transitionStep << 1) + 1);
				}
			}
			transitionStep++;
			return;
		}
		if (transitionStep <= 25) {
			if (transitionStep == 10) {
				// save the game before the new day starts
				try {
					// Record layout, in order: two booleans; eight ints of stats and affection;
					// five flag bytes; transitionStep and dayNumber; hero map position, scroll and
					// hero screen position; dayStage, screenState and lastCollectionDay; then one
					// owned count per itemTable row. loadGame reads the same order, so both must
					// change together. At this point transitionStep is 10 and screenState is 16.
					try {
						recordStore = RecordStore.openRecordStore("ZW_2", true);
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						DataOutputStream out = new DataOutputStream(stream);
						out.writeBoolean(storyScene);
						out.writeBoolean(rentDue);
						out.writeInt(money);
						out.writeInt(stamina);
						out.writeInt(wisdom);
						out.writeInt(martialSkill);
						out.writeInt(affectionXingmei);
						out.writeInt(affectionWenjing);
						out.writeInt(affectionWuPing);
						out.writeInt(affectionJiayi);
						for (int idx = 0; idx < unlockFlags.length; idx++) {
							out.write(unlockFlags[idx]);
						}
						out.writeInt(transitionStep);
						out.writeInt(dayNumber);
						out.writeInt(heroMapX);
						out.writeInt(heroMapY);
						out.writeInt(scrollX);
						out.writeInt(scrollY);
						out.writeInt(heroScreenX);
						out.writeInt(heroScreenY);
						out.writeInt(dayStage);
						out.writeInt(screenState);
						out.writeInt(lastCollectionDay);
						for (int idx = 0; idx < itemTable.length; idx++) {
							out.writeInt(itemTable[idx][1]);
						}
						byte[] data = stream.toByteArray();
						// A single record is kept. The first save adds it, and later saves
						// overwrite record 1, the first ID a record store hands out.
						if (recordStore.getNumRecords() != 0) {
							recordStore.setRecord(1, data, 0, data.length);
						} else {
							recordStore.addRecord(data, 0, data.length);
						}
						out.close();
						stream.close();
						recordStore.closeRecordStore();
					} finally {
						recordStore = null;
					}
				} catch (Exception e) {}
				if (dayStage > 0) {
					// place the wandering peddler on a random free tile
					int pick = Math.abs(random.nextInt()) % walkableTiles.size();
					// Picks any listed free cell: 512 puts the peddler at row 5, column 12. The
					// -10 stays until the next transition clears it or the peddler is visited.
					peddlerTile = Integer.parseInt(walkableTiles.elementAt(pick).toString());
					eventMap[peddlerTile / 100][peddlerTile % 100] = -10;
				}
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(255, 255, 255);
			graphics.setFont(font);
			// When stamina is used up, the rest message shows instead of the day number, and
			// stamina goes back to 100 at step 17.
			if (stamina <= 0) {
				graphics.drawString("\u597d\u7d2f\uff0c\u4f11\u606f\u4e00\u4e0b\u2026\u2026",
						240 - font.stringWidth("\u597d\u7d2f\uff0c\u4f11\u606f\u4e00\u4e0b\u2026\u2026") >> 1, 160 - lineHeight, 0);
				if (transitionStep == 17) {
					stamina = 100;
				}
			} else if (dayStage > 0 && dayStage < 7) {
				graphics.drawString(new StringBuffer("\u4eca\u5929\u662f\u7b2c ").append(dayNumber).append("\u5929").toString(),
						240 - font.stringWidth(new StringBuffer("\u4eca\u5929\u662f\u7b2c ").append(dayNumber).append("\u5929")
						.toString()) >> 1, 160 - lineHeight, 0);
			} else {
				// Stages 7 and above skip the message: 26, plus the increment below, makes the
				// next paint the finishing one.
				transitionStep = 26;
			}
			transitionStep++;
			return;
		}
		// Finishing paint: clears the day's visit count and tile memory, then places the hero and
		// chooses the next screen.
		visitsToday = 0;
		lastTileCode = 0;
		// Stages 3 and 5 open the day with a forced scene at a fixed spot: event -2 at (80, 224)
		// and event -3 at (272, 96).
		if (dayStage == 3) {
			heroMapX = 80;
			heroMapY = 224;
			centerCamera();
			facing = 2;
			walkStep = 0;
			currentEvent = -2;
			setScreen(15);
			return;
		}
		if (dayStage == 5) {
			heroMapX = 272;
			heroMapY = 96;
			centerCamera();
			facing = 2;
			walkStep = 0;
			currentEvent = -3;
			setScreen(15);
			return;
		}
		if (dayStage < 7) {
			// Days 7, 14, 21 and so on open with event -1 and rent due; other days go to the map.
			// The hero is placed after setScreen returns, before the next frame uses the position.
			if (dayNumber % 7 == 0 && dayNumber != 0) {
				currentEvent = -1;
				rentDue = true;
				setScreen(15);
			} else {
				setScreen(14);
			}
			heroMapX = 240;
			heroMapY = 96;
			centerCamera();
			facing = 2;
			walkStep = 0;
			return;
		}
		setScreen(17);
	}

	/**
	 * Ending sequence. Steps 0 to 7 draw squares over the screen, with images released at step 0
	 * and the ending images loaded at step 6 when stamina is above 0. Later paints draw the
	 * pictures and four lines of text for the dayStage, with a menu soft key.
	 */
	private void paintEnding(Graphics graphics) {
		if (transitionStep < 8) {
			graphics.setColor(0);
			for (int row = 0; row < 20; row++) {
				for (int col = 0; col < 15; col++) {
					graphics.fillRect(col << 4, row << 4, transitionStep + 1, transitionStep + 1);
				}
			}
			// Releasing at step 0 frees memory before the ending images are loaded.
			if (transitionStep == 0) {
				releaseImages();
			}
			if (transitionStep == 6 && stamina > 0) {
				if (backgroundImage == null) {
					backgroundImage = ImageLoader.loadImage("end_front");
				}
				if (photoImage == null) {
					Image image = null;
					switch (dayStage) {
						case 7:
						{
							Image sheet = ImageLoader.loadImage("photo_Ting");
							// These photo sheets hold two frames side by side, so the frame width
							// is half the sheet width.
							image = ImageLoader.loadFrames("photo_Ting", sheet.getWidth() >> 1, sheet.getHeight());
							break;
						}
						case 8:
						{
							Image sheet = ImageLoader.loadImage("photo_Lan");
							image = ImageLoader.loadFrames("photo_Lan", sheet.getWidth() >> 1, sheet.getHeight());
							break;
						}
						case 9:
						{
							Image sheet = ImageLoader.loadImage("photo_Wen");
							image = ImageLoader.loadFrames("photo_Wen", sheet.getWidth() >> 1, sheet.getHeight());
							break;
						}
						case 10:
						{
							Image sheet = ImageLoader.loadImage("photo_Qi");
							image = ImageLoader.loadFrames("photo_Qi", sheet.getWidth() >> 1, sheet.getHeight());
							break;
						}
						case 11:
						{
							// ending_bad is one whole image. A single full-size rectangle is
							// written to ImageLoader.frameRects so that the shared read below
							// picks it up.
							image = ImageLoader.loadImage("ending_bad");
							int[][] rects = new int[1][];
							int[] rect = new int[4];
							rect[2] = image.getWidth();
							rect[3] = image.getHeight();
							rects[0] = rect;
							ImageLoader.frameRects = rects;
							break;
						}
						default:
							break;
					}
					photoImage = image;
					photoFrames = ImageLoader.frameRects;
				}
				if (mainRoleImage == null) {
					mainRoleImage = ImageLoader.loadImage("mainRole");
				}
			}
			transitionStep++;
			return;
		}
		if (dayStage != 11) {
			graphics.setColor(254, 220, 212);
		} else {
			graphics.setColor(0);
		}
		graphics.fillRect(0, 0, getWidth(), getHeight());
		if (stamina > 0) {
			int photoX = 0;
			int photoY = 0;
			switch (dayStage) {
				case 7:
					photoX = 80;
					photoY = 64;
					break;
				case 8:
					photoX = 80;
					photoY = 64;
					break;
				case 9:
					photoX = 96;
					photoY = 66;
					break;
				case 10:
					photoX = 96;
					photoY = 55;
					break;
				case 11:
					photoX = 240 - photoFrames[0][2] >> 1;
					photoY = 0;
					graphics.setColor(0);
					break;
				default:
					break;
			}
			if (dayStage != 11) {
				graphics.drawImage(backgroundImage, 240 - backgroundImage.getWidth() >> 1, -160, 0);
				graphics.drawImage(mainRoleImage, 7, 47, 0);
				drawRegion(graphics, photoImage, photoFrames[0], photoX, photoY);
				graphics.drawImage(backgroundImage, 240 - backgroundImage.getWidth() >> 1, 0, 0);
			} else {
				drawRegion(graphics, photoImage, photoFrames[0], photoX, photoY);
			}
		}
		graphics.setFont(font);
		String[] endingLines = null;
		switch (dayStage) {
			case 7:
				endingLines = new String[]{"\u5929\u4e50\u548c\u674f\u7f8e\u7ed3\u4e86\u5a5a\u3002",
						"\u6709\u4e86\u597d\u5e2e\u624b\u7684\u5929\u4e50\u628a",
						"\u5e97\u5f00\u5f97\u8d8a\u6765\u8d8a\u5927\uff0c\u6210",
						"\u4e3a\u57ce\u4e2d\u6709\u540d\u7684\u5bcc\u8c6a\u3002"};
				break;
			case 8:
				endingLines = new String[]{"\u5929\u4e50\u548c\u5609\u6021\u6210\u4e3a\u4e86\u592b",
						"\u59bb\uff0c\u4e8c\u4eba\u5171\u540c\u7ecf\u8425\u7740",
						"\u5e97\u94fa\uff0c\u5728\u9547\u5b50\u91cc\u8fc7\u7740",
						"\u5e73\u9759\u5e78\u798f\u7684\u751f\u6d3b\u3002"};
				break;
			case 9:
				endingLines = new String[]{"\u5929\u4e50\u548c\u96ef\u9759\u7ed3\u4e86\u5a5a\u3002",
						"\u4ed6\u4eec\u7684\u751f\u6d3b\u4e00\u5b9a\u4f1a\u975e",
						"\u5e38\u7f8e\u6ee1\u5e78\u798f\uff0c\u8ba9\u6211\u4eec",
						"\u4e00\u8d77\u6765\u795d\u798f\u4ed6\u4eec\u5427\u3002"};
				break;
			case 10:
				endingLines = new String[]{"\u5929\u4e50\u548c\u821e\u73b2\u6700\u7ec8\u8d70\u5230",
						"\u4e86\u4e00\u8d77\u3002\u6709\u4e86\u5929\u4e50\u7684",
						"\u652f\u6301\uff0c\u821e\u73b2\u7ec8\u4e8e\u6210\u4e3a",
						"\u4e86\u6b66\u672f\u754c\u7684\u65b0\u661f"};
				break;
			case 11:
				endingLines = new String[]{"\u5929\u4e50\u6ca1\u4ea4\u79df\u91d1\u88ab\u66b4\u6253",
						"\u4e00\u987f\uff0c\u8d76\u51fa\u623f\u5b50\u3002\u6dd8",
						"\u91d1\u68a6\u7834\u706d\u4e86\uff0c\u5929\u4e50\u53ea",
						"\u597d\u6cae\u4e27\u5730\u56de\u8001\u5bb6\u4e86\u3002"};
				break;
			default:
				break;
		}
		if (dayStage == 11) {
			graphics.setColor(3407616);
		} else {
			graphics.setColor(1118481);
		}
		// The text is stacked so it ends two line heights above the bottom: 4 lines of 16 pixels
		// start at 320 - 96 = 224.
		int top = 320 - (endingLines.length + 2) * lineHeight;
		for (int idx = 0; idx < endingLines.length; idx++) {
			graphics.drawString(endingLines[idx], 240 - font.stringWidth(endingLines[idx]) >> 1, top + lineHeight * idx, 0);
		}
		paintSoftKeys(graphics, "\u83dc\u5355", "");
	}

	private void paintConfirm(Graphics graphics, String question, int width, int height) {
		graphics.setColor(4522);
		graphics.setFont(font);
		graphics.fillRect(0, 160 - (lineHeight << 1), 240, 160 + (lineHeight << 1));
		graphics.setColor(16776960);
		graphics.drawRect(0, 160 - (lineHeight << 1), 239, 160 + (lineHeight << 1) - 1);
		graphics.drawString(question, 240 - font.stringWidth(question) >> 1, 160 - lineHeight + 2, 0);
		graphics.drawString("\u662f", lineHeight, 320 - (lineHeight << 1), 0);
		graphics.drawString("\u5426", 240 - (lineHeight << 1), 320 - (lineHeight << 1), 0);
	}

	/**
	 * Black loading screen with animated dots and a hint line; the hint is wrapped when it is
	 * wider than the screen.
	 */
	private void paintLoading(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setFont(font);
		graphics.setColor(255, 255, 255);
		// substring(frameCounter % 6) shows 6, 5, … 1 dots; frameCounter 2 leaves 4.
		graphics.drawString(new StringBuffer("\u8bfb\u53d6\u4e2d").append("......".substring(frameCounter % 6)).toString(),
				240 - font.stringWidth("\u8bfb\u53d6\u4e2d......") >> 1, 106, 0);
		graphics.setColor(16776960);
		if (quoteText == null) {
			quoteText = quotes[Math.abs(random.nextInt()) % quotes.length];
		}
		if (font.stringWidth(quoteText) < 240) {
			graphics.drawString(quoteText, 240 - font.stringWidth(quoteText) >> 1, 106 + lineHeight, 0);
			return;
		}
		TextWrapper.drawWrapped(graphics, quoteText, 240 - lineHeight, lineHeight >> 1, 106 + lineHeight, lineHeight);
	}

	/**
	 * Draws the {x, y, w, h} part of a sheet at (targetX, targetY) by clipping to the target box
	 * and offsetting the whole sheet. The clip is reset to the full screen afterwards, and callers
	 * rely on that.
	 */
	private static void drawRegion(Graphics graphics, Image image, int[] rect, int targetX, int targetY)
	{
		graphics.setClip(targetX, targetY, rect[2], rect[3]);
		graphics.drawImage(image, targetX - rect[0], targetY - rect[1], 0);
		graphics.setClip(0, 0, 240, 320);
	}

	/**
	 * Game loop. Each pass runs the current screen's logic, waits out the rest of the 100 ms frame
	 * and requests a repaint. Loading screens spread their image loads over frameCounter steps so
	 * the loading text can animate in between.
	 */
	public final void run() {
		try {
			// The loop ends as soon as gameThread no longer refers to this thread.
			while (Thread.currentThread() == gameThread) {
				lastFrameTime = System.currentTimeMillis();
				switch (screenState) {
				case 0:
					frameCounter++;
					break;
				case 1:
					// Heart animation counter for the main menu, 0 to 3.
					menuFrame = ++menuFrame < 4 ? menuFrame : 0;
					break;
				case 4:
				case 5:
					if (pendingKey == -7) {
						textScrollY = 0;
						pendingKey = 0;
						setScreen(previousScreen);
					}
					break;
				case 11:
					// The intro runs for about 31 frames, then the first visit opens at the event
					// resetGame selected (-1).
					if (frameCounter > 30 && !loading) {
						setScreen(15);
					}
					frameCounter++;
					break;
				case 12:
					// The first five frames only count up, so the loading screen stays visible.
					if (frameCounter >= 5 && !loading) {
						if (pendingKey == -7) {
							pendingKey = 0;
							setScreen(14);
						}
						break;
					}
					frameCounter++;
					break;
				case 13:
					if (pendingKey == -7) {
						setScreen(previousScreen);
					}
					break;
				case 14:
					if (frameCounter >= 5 && !loading) {
						globalTick++;
						if (pendingKey == -6) {
							pendingKey = 0;
							setScreen(12);
						}
						// heroMapX/Y are map positions in pixels (multiples of 16), not tile
						// indexes. The map Y is one tile above the screen Y, matching the +16 in
						// centerCamera.
						heroMapX = heroScreenX - scrollX;
						heroMapY = heroScreenY - scrollY - 16;
						// One step per frame while the key is held. It saves the scroll, faces the
						// key's direction and advances the walk frame. If the target tile can be
						// walked on, it then either scrolls the map (hero at the anchor and the
						// map not at its edge) or moves the sprite.
						if (walkHeld) {
							savedScrollX = scrollX;
							savedScrollY = scrollY;
							if (keyAction == -1) {
								facing = 0;
								walkStep = nextWalkFrame();
								if (isWalkable(heroMapX, heroMapY - 16)) {
									// Moving up scrolls while the map is below its top edge and
									// the hero is on anchor row 160; otherwise the sprite moves,
									// but not above the top bar.
									if (scrollY < 0 && heroScreenY == 160) {
										scrollY += 16;
									} else if (heroScreenY >= infoBoardImage.getHeight()) {
										heroScreenY -= 16;
									}
								}
							}
							if (keyAction == -2) {
								facing = 2;
								walkStep = nextWalkFrame();
								if (isWalkable(heroMapX, heroMapY + 16)) {
									// The lowest vertical scroll is -(352 - dialogBottomY): 22
									// rows of 16 pixels make the map 352 pixels tall.
									if (scrollY > -(352 - dialogBottomY) && heroScreenY == 160) {
										scrollY -= 16;
									} else if (heroScreenY <= dialogBottomY + infoBoardImage.getHeight()) {
										heroScreenY += 16;
									}
								}
							}
							if (keyAction == -3) {
								facing = 3;
								walkStep = nextWalkFrame();
								if (isWalkable(heroMapX - 16, heroMapY)) {
									if (scrollX < 0 && heroScreenX == 112) {
										scrollX += 16;
									} else if (heroScreenX >= 0) {
										heroScreenX -= 16;
									}
								}
							}
							if (keyAction == -4) {
								facing = 1;
								walkStep = nextWalkFrame();
								if (isWalkable(heroMapX + 16, heroMapY)) {
									// -288 is the rightmost scroll for the 528-pixel-wide map.
									if (scrollX > -288 && heroScreenX == 112) {
										scrollX -= 16;
									} else if (heroScreenX <= 240) {
										heroScreenX += 16;
									}
								}
							}
							heroMapX = heroScreenX - scrollX;
							heroMapY = heroScreenY - scrollY - 16;
							// stepping onto a new event tile opens that event
							if (eventMap[heroMapY / 16][heroMapX / 16] < 0 && eventMap[heroMapY / 16][heroMapX / 16] != lastTileCode) {
								// eventMap is indexed by row heroMapY / 16 and column heroMapX /
								// 16; setScreen(15) loads and starts the visit.
								currentEvent = eventMap[heroMapY / 16][heroMapX / 16];
								setScreen(15);
							}
							lastTileCode = eventMap[heroMapY / 16][heroMapX / 16];
						}
						// Map animation counter, 0 to 7, used for the plane frame.
						animTick = ++animTick < 8 ? animTick : 0;
						break;
					}
					// Loading steps. Frame 1 drops all images, frames 2 to 4 load the cloud,
					// plane, hero and tiles again, and from frame 5 on the map is live.
					if (frameCounter != 0) {
						if (frameCounter == 1) {
							releaseImages();
						} else if (frameCounter == 2) {
							if (cloudImage == null) {
								cloudImage = ImageLoader.loadImage("yun");
							}
						} else if (frameCounter == 3) {
							if (planeImage == null) {
								Image planeSheet = ImageLoader.loadImage("plane");
								planeImage = StoryScript.loadRegionImage("plane", planeSheet.getWidth() / 3, planeSheet.getHeight(), planeFrames);
								planeFrames = ImageLoader.frameRects;
							}
						} else if (frameCounter == 4) {
							if (personImage == null) {
								personImage = StoryScript.loadRegionImage("person", 17, 32, personFrames);
								personFrames = ImageLoader.frameRects;
							}
							if (cityImages == null) {
								cityImages = StoryScript.splitTiles("City", 16, 16);
							}
						}
					}
					frameCounter++;
					break;
				case 15:
					if (frameCounter >= 5 && !loading) {
						// Event animation counter, 0 to 20, used for portrait blinking and the
						// dice frames.
						animTick = ++animTick < 21 ? animTick : 0;
						switch (currentEvent) {
						case -9:
							if (dialogLine == 2 && diceImage == null) {
								Image diceSheet = ImageLoader.loadImage("shaizi");
								diceImage = StoryScript.loadRegionImage("shaizi", diceSheet.getWidth() / 3, diceSheet.getHeight(), diceFrames);
								diceFrames = ImageLoader.frameRects;
							}
							break;
						case -7:
							if (pedestrian != null) {
								Pedestrian walker;
								if ((walker = pedestrian).active) {
									// Figure moving with direction -1: after each one-pixel move
									// it waits stepCount frames. stepCount grows by 1 every 112
									// moves until it reaches stepTarget (10 or 11); then the
									// direction reverses and the count starts again. The other
									// direction mirrors this.
									if (walker.direction == -1) {
										if (walker.stepTimer == 0) {
											walker.offsetX--;
											if (walker.stepCount < walker.stepTarget) {
												if (walker.stepDelay == 0) {
													walker.stepCount++;
													walker.stepDelay = 111;
												} else {
													walker.stepDelay--;
												}
												walker.stepTimer = walker.stepCount;
											} else {
												walker.direction = 1;
												walker.stepTarget = Math.abs(walker.owner.random.nextInt()) % 2 + 10;
												walker.stepCount = 0;
												walker.stepTimer = 0;
											}
										} else {
											walker.stepTimer--;
										}
									} else if (walker.stepTimer == 0) {
										walker.offsetX++;
										if (walker.stepCount < walker.stepTarget) {
											if (walker.stepDelay == 0) {
												walker.stepCount++;
												walker.stepDelay = 111;
											} else {
												walker.stepDelay--;
											}
											walker.stepTimer = walker.stepCount;
										} else {
											walker.direction = -1;
											walker.stepTarget = Math.abs(walker.owner.random.nextInt()) % 2 + 10;
											walker.stepCount = 0;
											walker.stepTimer = 0;
										}
									} else {
										walker.stepTimer--;
									}
									// The pose cycles 0, 1, 2, 3. The hidden pose 0 lasts 3 to 11
									// frames, the visible poses 11 to 33.
									if (walker.poseTimer == 0) {
										if (walker.pose == 0) {
											walker.pose = 1;
										} else if (walker.pose == 1) {
											walker.pose = 2;
										} else if (walker.pose == 2) {
											walker.pose = 3;
										} else if (walker.pose == 3) {
											walker.pose = 0;
										}
										if (walker.pose == 0) {
											walker.poseTimer = Math.abs(walker.owner.random.nextInt()) % 9 + 3;
										} else {
											walker.poseTimer = Math.abs(walker.owner.random.nextInt()) % 23 + 11;
										}
									} else {
										walker.poseTimer--;
									}
									// Bounce rises by 1 after random waits of 0 to 2 frames until
									// it reaches maxBounce, then drops back to 0.
									if (walker.bounce < walker.maxBounce) {
										if (walker.bounceDelay == 0) {
											walker.bounce++;
											walker.bounceDelay = Math.abs(walker.owner.random.nextInt()) % 3;
										} else {
											walker.bounceDelay--;
										}
									} else {
										walker.bounce = 0;
									}
									// swing counts in the walk direction. Once past a random limit
									// between half of swingRange and swingRange, it reverses the
									// direction as well, so both this and the step logic above can
									// turn the figure.
									if (walker.direction > 0) {
										if (walker.swing > walker.swingLimit) {
											walker.direction = -walker.direction;
											walker.swingLimit = Math.abs(walker.owner.random.nextInt()) % ((walker.swingRange >> 1) + 1) + (walker.swingRange >> 1);
										}
									} else if (walker.direction < 0 && -walker.swing > walker.swingLimit) {
										walker.direction = -walker.direction;
										walker.swingLimit = Math.abs(walker.owner.random.nextInt()) % ((walker.swingRange >> 1) + 1) + (walker.swingRange >> 1);
									}
									walker.swing += walker.direction;
								}
								// Each time the bounce restarts, the figure jumps to a new random
								// x from 0 to 239.
								if (pedestrian.bounce == 0) {
									pedestrian.baseX = Math.abs(random.nextInt()) % 240;
								}
							}
							break;
						default:
							break;
						}
					} else {
						// Loading steps for the event: frame 0 drops images, 1 loads the board, 2
						// the head sheet and the backdrop, 3 the portrait, and 4 the Pedestrian
						// when the event is -7.
						if (frameCounter == 0) {
							releaseImages();
						} else if (frameCounter == 1) {
							if (boardImage == null) {
								boardImage = ImageLoader.loadImage("board");
							}
							if (boardNameImage == null) {
								boardNameImage = ImageLoader.loadImage("boardname");
							}
						} else if (frameCounter == 2) {
							if (headImage == null) {
								Image headSheet = ImageLoader.loadImage("head");
								headImage = StoryScript.loadRegionImage("head", headSheet.getWidth() / 5, headSheet.getHeight() >> 1, headFrames);
								headFrames = ImageLoader.frameRects;
							}
							if (mainRoleImage == null) {
								mainRoleImage = StoryScript.getScreenImage(currentEvent);
							}
						} else if (frameCounter == 3) {
							if (photoImage == null) {
								photoImage = StoryScript.getPhotoImage(currentEvent, photoFrames);
								photoFrames = ImageLoader.frameRects;
							}
						} else if (frameCounter == 4 && currentEvent == -7 && pedestrian == null) {
							// The figure's base y is just above the name board.
							Image[] images = {ImageLoader.loadImage("image_y_1"), ImageLoader.loadImage("image_y_2")};
							pedestrian = new Pedestrian(this, images, Math.abs(random.nextInt()) % 240,
									320 - (infoBoardImage.getHeight() << 1) - boardImage.getHeight() - boardNameImage.getHeight(), 30, 160);
							pedestrian.active = true;
						}
						frameCounter++;
					}
					try {
						// the dialog has ended
						if (dialogLine >= dialogScript.lines.length) {
							// the dialog is over, either normally or through one of the +100 jumps
							// that end it early. unlockFlags mark first visits. storyScene is the
							// per-visit flag that lets key presses add affection. It is cleared
							// here once the score has moved from the 21–24 or 61–64 band into
							// 26–29 or 66–69, or the top condition holds. Example: entering at 22
							// sets it, one press gives 27, and 27 clears it here.
							switch (currentEvent) {
							// End of a visit, by event. A first visit clears its unlock flag. The
							// stage scenes at -1, -2 and -3 advance dayStage from 1, 3 or 5.
							case -12:
								if (unlockFlags[2] == 1) {
									unlockFlags[2] = 0;
									storyScene = false;
									break;
								}
								if (affectionWuPing > 25 && affectionWuPing < 30 || affectionWuPing > 65 && affectionWuPing < 70
										|| affectionWuPing >= 100 && martialSkill >= 60) {
									storyScene = false;
								}
								break;
							case -11:
								if (unlockFlags[1] == 1) {
									unlockFlags[1] = 0;
									storyScene = false;
									break;
								}
								if (affectionWenjing > 25 && affectionWenjing < 30 || affectionWenjing > 65 && affectionWenjing < 70
										|| affectionWenjing >= 100) {
									storyScene = false;
								}
								break;
							case -5:
								if (unlockFlags[3] == 1) {
									unlockFlags[3] = 0;
									storyScene = false;
									break;
								}
								if (affectionJiayi > 25 && affectionJiayi < 30 || affectionJiayi > 65 && affectionJiayi < 70
										|| affectionJiayi >= 100 && wisdom >= 60) {
									storyScene = false;
								}
								break;
							case -4:
								if (unlockFlags[4] == 1) {
									unlockFlags[4] = 0;
									storyScene = false;
								}
								break;
							case -3:
								if (dayStage == 5) {
									dayStage++;
									storyScene = false;
								}
								break;
							case -2:
								if (dayStage == 3) {
									dayStage++;
									storyScene = false;
								}
								if (affectionXingmei > 25 && affectionXingmei < 30 || affectionXingmei > 65 && affectionXingmei < 70
										|| affectionXingmei >= 100) {
									storyScene = false;
								}
								break;
							case -1:
								if (dayStage == 1) {
									dayStage++;
									storyScene = false;
								}
								rentDue = false;
								break;
							default:
								break;
							}
							// Stages 7 to 11 select the ending screen. The setScreen(16) below
							// then replaces it with the day transition, whose finishing paint
							// sends these stages to screen 17.
							if (dayStage == 7 || dayStage == 8 || dayStage == 9 || dayStage == 10 || dayStage == 11) {
								setScreen(17);
							}
							if (dayStage > 0 && dayStage < 7) {
								// visitsToday counts the visits made in the current day. Declining
								// at the dice table (-9, choice 1) does not count. The third
								// counted visit, or choosing rest at event -1 (dialogMode 5), ends
								// the day through screen 16.
								if (choiceIndex != 1 || currentEvent != -9) {
									// The increment happens before the stamina and mode checks, so
									// a visit that ends the day still counts.
									visitsToday++;
								}
								// Stamina at 0 ends the day at once; the transition shows the rest
								// message and restores stamina.
								if (stamina <= 0) {
									dayNumber++;
									setScreen(16);
									break;
								}
								if (dialogMode != 5 && visitsToday <= 2) {
									setScreen(14);
									break;
								}
								setScreen(16);
								break;
							}
							setScreen(16);
						}
						break;
					} catch (Exception e) {
						break;
					}
				case 17:
					// Either soft key on the ending returns to the main menu with a fresh game
					// state.
					if (pendingKey != -6 && pendingKey != -7) {
						break;
					}
					stopMusic();
					releaseImages();
					resetGame();
					setScreen(1);
					break;
				// Start-up chain: 100 goes to 101, which after 21 frames goes to the sound
				// question (102). Answering it leads to the transition effect (103), and from
				// there to screen 0 once it has finished.
				case 100:
					setScreen(101);
					break;
				case 101:
					if (frameCounter > 20) {
						setScreen(102);
					}
					frameCounter++;
					break;
				case 103:
					if (transitionEffect.isFinished()) {
						setScreen(0);
					}
					break;
				case 104:
					if (frameCounter > 20) {
						setScreen(105);
					}
					frameCounter++;
					break;
				case 105:
					if (frameCounter > 20) {
						setScreen(0);
					}
					frameCounter++;
					break;
				default:
					break;
				}

				// Frame pacing: a frame that took 30 ms sleeps for 70 ms.
				if (System.currentTimeMillis() - lastFrameTime < frameDelay) {
					try {
						Thread.sleep(frameDelay - (System.currentTimeMillis() - lastFrameTime));
					} catch (Exception e) {
					}
				}
				repaint();
			}
			return;
		} catch (Exception e) {
			return;
		}
	}

	private void handleDialogChoice() {
		// -6, -5 and KEY_NUM5 confirm, and pointerPressed maps the left soft-key area to -6
		// and the right to -7. dialogMode: 0 text, 1 two-way choice, 2 and 3 item lists, 4
		// affection box, 5 rest chosen.
		if ((pendingKey == -6 || pendingKey == -5 || pendingKey == KEY_NUM5) && dialogMode > 0) {
			// Each event case reacts to the confirmed option or list entry. Presses while
			// dialogMode is 0 are left to the line-advancing code in the input handlers.
			switch (currentEvent) {
			// Event -12. Option 0 adds 2 martial skill for 10 stamina, floored at 0. Option 1 with
			// affection 100 or more after stage 5 ends the dialogue, and reaches ending 10 only
			// with martial skill 100. Otherwise option 1 opens the item list.
			case -12:
				if (dialogMode == 1) {
					if (choiceIndex == 0) {
						bubbleVisible = true;
						dialogLine++;
						dialogMode = 0;
						if ((stamina -= 10) < 0) {
							stamina = 0;
						}
						martialSkill += 2;
						popupText = "\u6b66\u529f\uff0b2\uff0c\u4f53\u529b\uff0d10";
						break;
					}
					if (choiceIndex == 1) {
						dialogLine++;
						if (affectionWuPing >= 100 && dayStage > 5) {
							if (martialSkill >= 100) {
								dayStage = 10;
							}
							dialogMode = 0;
							break;
						}
						dialogMode = 2;
					}
					break;
				}
				if (dialogMode == 2) {
					bubbleVisible = true;
					// Giving an item needs an owned one. A zero count only shows a popup and keeps
					// the list open.
					if (shopItemTable[selectedItem][1] == 0) {
						popupText = "\u65e0\u6b64\u7269\u54c1";
						break;
					}
					try {
						// Index 3 of the loaded script is replaced by a reply; for a script
						// shorter than four lines the exception is ignored.
						dialogScript.lines[3] = scene.getReplyText(currentEvent);
					} catch (Exception e) {}
					int bonus;
					// getGiftRating gives a multiplier for the gift, and 0 is treated as 1.
					// Example: effect 5 with multiplier 2 adds 10 affection. The byte picks the
					// character: 4 here, 2, 3 and 1 in the other gift branches.
					if ((bonus = StoryScript.getGiftRating(selectedItem, (byte) 4)) == 0) {
						bonus = 1;
					}
					shopItemTable[selectedItem][1]--;
					// The count and the effect are read through the shared row, so the item is
					// also removed from itemTable.
					affectionWuPing += shopItemTable[selectedItem][2] * bonus;
					popupText = new StringBuffer("\u83b7\u5f97\u4e86 ").append(shopItemTable[selectedItem][2] * bonus).append(" \u70b9\u597d\u611f")
							.toString();
					dialogMode = 0;
				}
				break;
			case -11:
				// Event -11 follows -12, with wisdom in place of martial skill. Option 0 adds 2
				// wisdom at no stamina cost, and ending 9 needs wisdom 100.
				if (dialogMode == 1) {
					if (choiceIndex == 0) {
						bubbleVisible = true;
						dialogLine++;
						dialogMode = 0;
						wisdom += 2;
						popupText = "\u667a\u6167\uff0b2";
						break;
					}
					if (choiceIndex == 1) {
						dialogLine++;
						if (affectionWenjing >= 100 && dayStage > 5) {
							if (wisdom >= 100) {
								dayStage = 9;
							}
							dialogMode = 0;
							break;
						}
						dialogMode = 2;
					}
					break;
				}
				if (dialogMode == 2) {
					bubbleVisible = true;
					if (shopItemTable[selectedItem][1] == 0) {
						popupText = "\u65e0\u6b64\u7269\u54c1";
						break;
					}
					try {
						dialogScript.lines[3] = scene.getReplyText(currentEvent);
					} catch (Exception e) {}
					int bonus;
					if ((bonus = StoryScript.getGiftRating(selectedItem, (byte) 2)) == 0) {
						bonus = 1;
					}
					shopItemTable[selectedItem][1]--;
					affectionWenjing += shopItemTable[selectedItem][2] * bonus;
					popupText = new StringBuffer("\u83b7\u5f97\u4e86 ").append(shopItemTable[selectedItem][2] * bonus).append(" \u70b9\u597d\u611f")
							.toString();
					dialogMode = 0;
				}
				break;
			// Event -10, the peddler. Option 0 opens the list. Buying one item needs its price in
			// money, adds one to the count and closes the list.
			case -10:
				if (dialogMode == 2) {
					if (money < shopItemTable[selectedItem][0]) {
						popupText = "\u94b1\u4e0d\u591f";
					} else {
						shopItemTable[selectedItem][1]++;
						money -= shopItemTable[selectedItem][0];
						popupText = "\u6570\u91cf+1";
						if (currentEvent == -10) {
							dialogMode = 0;
						}
					}
					bubbleVisible = true;
					pendingKey = 0;
					break;
				}
				if (dialogMode == 1) {
					if (choiceIndex == 0) {
						dialogMode = 2;
						dialogLine++;
						pendingKey = 0;
					}
					if (choiceIndex == 1) {
						dialogMode = 0;
						dialogLine++;
					}
				}
				break;
			// Event -9, dice. Phase 0 rolls three dice if option 0 is taken. Phase 1 takes the
			// stake, but keeps the list open if money is short. Phase 2 pays out on a right guess.
			case -9:
				if (diceState == 0) {
					dialogMode = 0;
					dialogLine++;
					if (choiceIndex == 0) {
						diceA = Math.abs(random.nextInt()) % 6 + 1;
						diceB = Math.abs(random.nextInt()) % 6 + 1;
						diceC = Math.abs(random.nextInt()) % 6 + 1;
						diceState = 1;
					}
				} else if (diceState == 1) {
					switch (choiceIndex) {
					case 0:
						stake = 100;
						break;
					case 1:
						stake = 500;
						break;
					case 2:
						stake = 1000;
						break;
					case 3:
						stake = 5000;
						break;
					case 4:
						stake = 10000;
						break;
					default:
						break;
					}
					if (money < stake) {
						bubbleVisible = true;
						popupText = "\u94b1\u4e0d\u591f\uff01";
					} else {
						money -= stake;
						diceState = 2;
						dialogMode = 0;
						dialogLine++;
					}
					choiceIndex = 0;
				} else if (diceState == 2) {
					// first choice bets on a total above 9
					if (choiceIndex == (diceA + diceB + diceC > 9 ? 0 : 1)) {
						// The stake was taken in phase 1, so a win pays back 2 * stake. Dice 3, 4
						// and 5 total 12, which makes option 0 right, and a 500 stake ends 500
						// ahead.
						money += 2 * stake;
					}
					dialogMode = 0;
					dialogLine++;
				}
				try {
					// The dice script is fetched again after every dice step.
					dialogScript = StoryScript.getDialogue(currentEvent);
					break;
				} catch (Exception e) {
					break;
				}
			// Event -8. Paying 100 shows the affection box (mode 4); with less than 100, the
			// dialogue jumps to its last line.
			case -8:
				if (dialogMode == 1) {
					if (choiceIndex == 0) {
						dialogLine++;
						bubbleVisible = true;
						if (money < 100) {
							dialogMode = 0;
							dialogLine = dialogScript.lines.length - 1;
							popupText = "\u94b1\u4e0d\u591f\uff01";
							break;
						}
						dialogMode = 4;
						money -= 100;
						popupText = "\u91d1\u94b1\u51cf\u5c11100";
						break;
					}
					if (choiceIndex == 1) {
						dialogLine++;
						dialogMode = 0;
					}
					break;
				}
				if (dialogMode == 4) {
					dialogMode = 0;
				}
				break;
			// Event -7. Option 1 needs item 16 and uses one up. Option 0 gives +20 stamina, -20
			// stamina, +100 money or -100 money (floored at 0) for randomBonus 0 to 3. Option 1
			// gives 500, 1000 or 3000 money, and nothing for 3.
			case -7:
				if (choiceIndex == 1 && itemTable[16][1] == 0) {
					bubbleVisible = true;
					popupText = "\u6ca1\u6709\u85cf\u5b9d\u56fe\uff0c\u53ea\u80fd\u53bb\u6563\u6b65\u4e86\u3002";
					break;
				}
				dialogMode = 0;
				dialogLine++;
				// randomOutcome is rolled again here, 0 to 3; the rewards below use randomBonus
				// from setScreen.
				randomOutcome = Math.abs(random.nextInt()) % 4;
				if (choiceIndex == 0) {
					switch (randomBonus) {
					case 0:
						stamina += 20;
						break;
					case 1:
						if ((stamina -= 20) < 0) {
							stamina = 0;
						}
						break;
					case 2:
						money += 100;
						break;
					case 3:
						if (money > 100) {
							money -= 100;
							break;
						}
						money = 0;
						break;
					default:
						break;
					}
				}
				if (choiceIndex == 1) {
					itemTable[16][1]--;
					switch (randomBonus) {
					case 0:
						money += 500;
						break;
					case 1:
						money += 1000;
						break;
					case 2:
						money += 3000;
						break;
					default:
						break;
					}
				}
				break;
			// Event -6. Option 0 opens the list for buying. Option 1 gives 100 money, or 200 when
			// randomOutcome is 0, and costs 10 stamina.
			case -6:
				if (dialogMode == 1) {
					if (choiceIndex == 0) {
						dialogMode = 2;
						dialogLine++;
						pendingKey = 0;
						break;
					}
					if (choiceIndex == 1) {
						bubbleVisible = true;
						dialogMode = 0;
						dialogLine++;
						// randomOutcome 0 comes from a draw below 12 of 40 in setScreen, so the
						// higher amount has a 30% chance.
						if (randomOutcome == 0) {
							money += 200;
							popupText = "\u91d1\u94b1\uff0b200\uff0c\u4f53\u529b\uff0d10";
						} else {
							money += 100;
							popupText = "\u91d1\u94b1\uff0b100\uff0c\u4f53\u529b\uff0d10";
						}
						if ((stamina -= 10) < 0) {
							stamina = 0;
						}
					}
					break;
				}
				if (dialogMode == 2) {
					if (money < shopItemTable[selectedItem][0]) {
						popupText = "\u94b1\u4e0d\u591f";
					} else {
						shopItemTable[selectedItem][1]++;
						money -= shopItemTable[selectedItem][0];
						popupText = "\u6570\u91cf+1";
					}
					bubbleVisible = true;
					pendingKey = 0;
				}
				break;
			// Event -5. Mode 2 buys items 0 to 2, and mode 3 gives items 4 to 15 to raise
			// affectionJiayi. Option 1 reaches ending 8 only with affection 100 after stage 5,
			// martial skill 50 and wisdom 70.
			case -5:
				if (dialogMode == 2) {
					if (money < shopItemTable[selectedItem][0]) {
						popupText = "\u94b1\u4e0d\u591f";
					} else {
						shopItemTable[selectedItem][1]++;
						money -= shopItemTable[selectedItem][0];
						popupText = "\u6570\u91cf +1";
					}
					bubbleVisible = true;
					break;
				}
				if (dialogMode == 3) {
					bubbleVisible = true;
					if (shopItemTable[selectedItem][1] == 0) {
						popupText = "\u65e0\u6b64\u7269\u54c1";
						break;
					}
					try {
						dialogScript.lines[3] = scene.getReplyText(currentEvent);
					} catch (Exception e) {}
					int bonus;
					if ((bonus = StoryScript.getGiftRating(selectedItem, (byte) 3)) == 0) {
						bonus = 1;
					}
					shopItemTable[selectedItem][1]--;
					affectionJiayi += shopItemTable[selectedItem][2] * bonus;
					popupText = new StringBuffer("\u83b7\u5f97\u4e86 ").append(shopItemTable[selectedItem][2] * bonus).append(" \u70b9\u597d\u611f")
							.toString();
					dialogMode = 0;
					break;
				}
				if (dialogMode == 1) {
					if (choiceIndex == 0) {
						dialogMode = 2;
						dialogLine++;
						pendingKey = 0;
						shopItemNames = new String[]{itemNames[0], itemNames[1], itemNames[2]};
						shopItemTable = new int[][]{itemTable[0], itemTable[1], itemTable[2]};
					}
					if (choiceIndex == 1) {
						dialogLine++;
						if (affectionJiayi >= 100 && dayStage > 5) {
							if (martialSkill >= 50 && wisdom >= 70) {
								dayStage = 8;
							}
							dialogMode = 0;
							break;
						}
						dialogMode = 3;
						pendingKey = 0;
						shopItemNames = new String[]{itemNames[4], itemNames[5], itemNames[6], itemNames[7], itemNames[8], itemNames[9],
								itemNames[10], itemNames[11], itemNames[12], itemNames[13], itemNames[14], itemNames[15]};
						shopItemTable = new int[][]{itemTable[4], itemTable[5], itemTable[6], itemTable[7], itemTable[8], itemTable[9],
								itemTable[10], itemTable[11], itemTable[12], itemTable[13], itemTable[14], itemTable[15]};
					}
				}
				break;
			// Event -4. Option 0 pays out as at -6. Option 1 below stage 3 needs 3000 and sets
			// stage 3; at stages 3 to 5 it needs 10000 and sets stage 5. The price is taken later,
			// when the "........" line is reached.
			case -4:
				if (dialogMode == 1) {
					if (choiceIndex == 0) {
						bubbleVisible = true;
						dialogMode = 0;
						dialogLine++;
						if (randomOutcome == 0) {
							money += 200;
							popupText = "\u91d1\u94b1\uff0b200\uff0c\u4f53\u529b\uff0d10";
						} else {
							money += 100;
							popupText = "\u91d1\u94b1\uff0b100\uff0c\u4f53\u529b\uff0d10";
						}
						if ((stamina -= 10) < 0) {
							stamina = 0;
						}
						break;
					}
					if (choiceIndex == 1) {
						if (dayStage < 3) {
							if (money < 3000) {
								popupText = "\u94b1\u4e0d\u591f\uff01";
							} else {
								dayStage = 3;
							}
						} else if (dayStage < 6) {
							if (money < 10000) {
								popupText = "\u94b1\u4e0d\u591f\uff01";
							} else {
								dayStage = 5;
							}
						}
						dialogMode = 0;
						dialogLine++;
					}
				}
				break;
			// Event -3 acts only from stage 5. Option 0 shows the affection box if item 17 is
			// owned. Option 1 costs 10 stamina and adds randomBonus (0 to 3) to both wisdom and
			// martial skill.
			case -3:
				if (dayStage >= 5) {
					if (dialogMode == 1) {
						dialogLine++;
						if (choiceIndex == 0) {
							if (itemTable[17][1] > 0) {
								dialogMode = 4;
								break;
							}
							bubbleVisible = true;
							popupText = "\u6ca1\u6709\u5e7b\u5ff5\u53e4\u955c\uff01";
							dialogMode = 0;
							break;
						}
						if (choiceIndex == 1) {
							bubbleVisible = true;
							if ((stamina -= 10) < 0) {
								stamina = 0;
							}
							wisdom += randomBonus;
							martialSkill += randomBonus;
							popupText = new StringBuffer("\u667a\u6167 \uff0b").append(randomBonus).append("  \u6b66\u529f \uff0b")
									.append(randomBonus).toString();
							dialogMode = 0;
						}
						break;
					}
					if (dialogMode == 4) {
						dialogMode = 0;
					}
				}
				break;
			// Event -2 acts from stage 3. Option 0 collects 300 per day since lastCollectionDay,
			// so days 4 to 7 give 900; a second collection on the same day costs 5
			// affectionXingmei instead. Option 1 reaches ending 7 with 10000 money, or opens the
			// item list.
			case -2:
				if (dayStage >= 3) {
					if (dialogMode == 1) {
						if (choiceIndex == 0) {
							if (dayNumber == lastCollectionDay) {
								affectionXingmei -= 5;
								popupText = "\u674f\u7f8e\u597d\u611f -5";
							} else {
								money += (dayNumber - lastCollectionDay) * 300;
								popupText = new StringBuffer("\u83b7\u5f97\u91d1\u94b1").append((dayNumber - lastCollectionDay) * 300).toString();
								lastCollectionDay = dayNumber;
							}
							bubbleVisible = true;
							dialogLine++;
							dialogMode = 0;
							break;
						}
						if (choiceIndex == 1) {
							if (affectionXingmei >= 100 && dayStage > 5) {
								if (money >= 10000) {
									dayStage = 7;
								}
								dialogMode = 0;
							} else {
								dialogMode = 2;
							}
							dialogLine++;
							pendingKey = 0;
						}
						break;
					}
					if (dialogMode == 2) {
						bubbleVisible = true;
						if (shopItemTable[selectedItem][1] == 0) {
							popupText = "\u65e0\u6b64\u7269\u54c1";
							break;
						}
						try {
							dialogScript.lines[3] = scene.getReplyText(currentEvent);
						} catch (Exception e) {}
						int bonus;
						if ((bonus = StoryScript.getGiftRating(selectedItem, (byte) 1)) == 0) {
							bonus = 1;
						}
						shopItemTable[selectedItem][1]--;
						affectionXingmei += shopItemTable[selectedItem][2] * bonus;
						popupText = new StringBuffer("\u83b7\u5f97\u4e86 ").append(shopItemTable[selectedItem][2] * bonus)
								.append(" \u70b9\u597d\u611f").toString();
						dialogMode = 0;
					}
				}
				break;
			// Event -1, mode 2: uses the selected item; its index is the itemTable index.
			case -1:
				if (dialogMode == 2) {
					bubbleVisible = true;
					if (shopItemTable[selectedItem][1] > 0) {
						// Item 22 spends one and adds one to items 0 to 21, then sets item 17 to
						// exactly 1, so owning 2 of it ends with 1.
						if (selectedItem == 22) {
							shopItemTable[selectedItem][1]--;
							for (int idx = 0; idx < 22; idx++) {
								shopItemTable[idx][1]++;
							}
							shopItemTable[17][1] = 1;
							popupText = "\u5176\u4ed6\u6240\u6709\u7269\u54c1+1";
						} else if (selectedItem != 18 && selectedItem != 19) {
							if (selectedItem != 20 && selectedItem != 21) {
								if (selectedItem > 3) {
									popupText = "\u65e0\u6cd5\u4f7f\u7528";
								} else {
									shopItemTable[selectedItem][1]--;
									stamina += shopItemTable[selectedItem][2];
									if (shopItemTable[selectedItem][2] > 0) {
										popupText = new StringBuffer("\u4f53\u529b\u589e\u52a0\u4e86").append(shopItemTable[selectedItem][2])
												.append(" \u70b9").toString();
									} else {
										popupText = new StringBuffer("\u4e2d\u6bd2\u4e86\u4f53\u529b").append(shopItemTable[selectedItem][2])
												.append(" \u70b9").toString();
									}
								}
							} else {
								martialSkill += shopItemTable[selectedItem][2];
								popupText = new StringBuffer("\u6b66\u529f\u589e\u52a0\u4e86").append(shopItemTable[selectedItem][2])
										.append(" \u70b9").toString();
								shopItemTable[selectedItem][1]--;
							}
						} else {
							wisdom += shopItemTable[selectedItem][2];
							popupText = new StringBuffer("\u667a\u6167\u589e\u52a0\u4e86").append(shopItemTable[selectedItem][2])
									.append(" \u70b9").toString();
							shopItemTable[selectedItem][1]--;
						}
					} else {
						popupText = "\u65e0\u6b64\u7269\u54c1";
					}
					pendingKey = 0;
					break;
				}
				if (dialogMode == 1) {
					// weekly rent day
					if (rentDue) {
						// Rent is 300 before stage 3, 900 in stages 3 and 4, and 600 from stage 5.
						// Too little money, or choosing option 1, sets stage 11, the ending for
						// unpaid rent.
						if (choiceIndex == 0) {
							if (dayStage < 3) {
								rent = 300;
							} else if (dayStage < 5) {
								rent = 900;
							} else {
								rent = 600;
							}
							if (money < rent) {
								dayStage = 11;
							} else {
								bubbleVisible = true;
								popupText = new StringBuffer("\u91d1\u94b1\u51cf\u5c11 ").append(rent).append(" \u4e24")
										.toString();
							}
						} else if (choiceIndex == 1) {
							dayStage = 11;
						}
						dialogLine++;
						dialogMode = 0;
						break;
					}
					// Outside rent day, option 0 opens the item list. Option 1 adds 50 stamina,
					// capped at 100, and sets mode 5 so that the end of this visit ends the day.
					if (choiceIndex == 0) {
						dialogMode = 2;
						dialogLine++;
						pendingKey = 0;
					}
					if (choiceIndex == 1) {
						dialogMode = 5;
						if ((stamina += 50) > 100) {
							stamina = 100;
						}
						dialogLine++;
					}
				}
				break;
			default:
				break;
			}
		}
		// Right soft key: closing a list or box adds 100 to dialogLine, which ends the visit; in
		// the stake list it also resets the dice phase.
		if (pendingKey == -7) {
			if (dialogMode == 2 || dialogMode == 3 || dialogMode == 4) {
				dialogMode = 0;
				dialogLine += 100;
			}
			switch (currentEvent) {
			case -9:
				if (diceState == 1) {
					dialogLine += 100;
					diceState = 0;
					dialogMode = 0;
				}
				break;
			default:
				break;
			}
		}
		// The key is consumed here whatever it did.
		pendingKey = 0;
	}

	/**
	 * Changes or reloads a screen. It frees the images of the screen being left (only on a real
	 * change), collects garbage, loads what the next screen needs and records previousScreen. It
	 * also runs screen-entry logic such as choosing music, rolling the visit's random values and
	 * fetching the event dialogue.
	 */
	private void setScreen(int next) {
		// Stays true until the end of this method, so paint and input skip the screen while images
		// are missing.
		loading = true;
		pendingKey = 0;
		frameCounter = 0;
		if (arrowDownImage == null) {
			arrowDownImage = ImageLoader.loadImage("jiantou1");
		}
		if (arrowUpImage == null) {
			arrowUpImage = ImageLoader.loadImage("jiantou2");
		}
		if (infoBoardImage == null) {
			infoBoardImage = ImageLoader.loadImage("infoboard");
		}
		if (next != screenState) {
			// release what the screen being left used
			switch (screenState) {
			case 0:
				backgroundImage = null;
				logoImage = null;
				break;
			case 1:
				backgroundImage = null;
				menuJzImage = null;
				menuWordImage = null;
				menuXinImage = null;
				logoZhiImage = null;
				break;
			case 3:
				backgroundImage = null;
				break;
			case 4:
				backgroundImage = null;
				break;
			case 6:
				backgroundImage = null;
				break;
			case 11:
				backgroundImage = null;
				break;
			case 12:
				backgroundImage = null;
				menuJzImage = null;
				menuWordImage = null;
				menuXinImage = null;
				logoZhiImage = null;
				break;
			case 14:
				bubbleTimer = 0;
				bubbleVisible = false;
				quoteText = null;
				releaseImages();
				break;
			case 15:
				// Leaving a peddler visit removes the peddler from the map.
				if (currentEvent == -10) {
					eventMap[peddlerTile / 100][peddlerTile % 100] = 0;
				}
				diceState = 0;
				scrollX = savedScrollX;
				scrollY = savedScrollY;
				dialogLine = 0;
				selectedItem = 0;
				bubbleVisible = false;
				dialogMode = 0;
				popupText = null;
				transitionStep = 0;
				choiceIndex = 0;
				currentEvent = 0;
				quoteText = null;
				releaseImages();
				break;
			case 18:
				backImage = null;
				break;
			case 19:
				backImage = null;
				break;
			case 101:
				logoImage = null;
				logoZhiImage = null;
				break;
			case 102:
				logoImage = null;
				logoZhiImage = null;
				logoImage2 = null;
				break;
			case 103:
				transitionEffect.release();
				break;
			case 104:
				logoImage2 = null;
				boxImage = null;
				break;
			case 105:
				boxImage = null;
				break;
			default:
				break;
			}
		}
		// Collecting here lets the freed images go before the new ones are created.
		System.gc();
		switch (next) {
		case 0:
			if (logoImage == null) {
				logoImage = ImageLoader.loadImage("logo");
			}
			break;
		case 1:
			if (backgroundImage == null) {
				backgroundImage = ImageLoader.loadImage("menuback");
			}
			if (menuJzImage == null) {
				menuJzImage = ImageLoader.loadImage("menu_jz");
			}
			if (menuWordImage == null) {
				menuWordImage = ImageLoader.loadImage("menu_word");
			}
			if (menuXinImage == null) {
				menuXinImage = ImageLoader.loadImage("menu_xin");
			}
			if (logoZhiImage == null) {
				logoZhiImage = ImageLoader.loadImage("logo_zhi");
			}
			break;
		case 3:
			if (backgroundImage == null) {
				backgroundImage = ImageLoader.loadImage("menuback");
			}
			break;
		case 4:
			if (backgroundImage == null) {
				backgroundImage = ImageLoader.loadImage("menuback");
			}
			break;
		case 5:
			if (backgroundImage == null) {
				backgroundImage = ImageLoader.loadImage("menuback");
			}
			break;
		case 6:
			if (backgroundImage == null) {
				backgroundImage = ImageLoader.loadImage("menuback");
			}
			stopMusic();
			break;
		case 11:
			if (backgroundImage == null) {
				backgroundImage = ImageLoader.loadImage("menuback");
			}
			try {
				stopMusic();
				playMusic("menu", -1);
			} catch (Exception e) {
			} finally {
				// screenState is set in finally, so the change test at the end finds no change and
				// previousScreen keeps its earlier value.
				screenState = 11;
			}
			break;
		case 12:
			stopMusic();
			if (backgroundImage == null) {
				backgroundImage = ImageLoader.loadImage("menuback");
			}
			if (menuJzImage == null) {
				menuJzImage = ImageLoader.loadImage("menu_jz");
			}
			if (menuWordImage == null) {
				menuWordImage = ImageLoader.loadImage("menu_word");
			}
			if (menuXinImage == null) {
				menuXinImage = ImageLoader.loadImage("menu_xin");
			}
			if (logoZhiImage == null) {
				logoZhiImage = ImageLoader.loadImage("logo_zhi");
			}
			break;
		case 13:
			if (backgroundImage == null) {
				backgroundImage = ImageLoader.loadImage("menuback");
			}
			break;
		case 14:
			if (cloudImage == null) {
				cloudImage = ImageLoader.loadImage("yun");
			}
			if (planeImage == null) {
				Image planeSheet = ImageLoader.loadImage("plane");
				planeImage = StoryScript.loadRegionImage("plane", planeSheet.getWidth() / 3, planeSheet.getHeight(), planeFrames);
				planeFrames = ImageLoader.frameRects;
			}
			if (personImage == null) {
				personImage = StoryScript.loadRegionImage("person", 17, 32, personFrames);
				personFrames = ImageLoader.frameRects;
			}
			if (cityImages == null) {
				cityImages = StoryScript.splitTiles("City", 16, 16);
			}
			facing = 2;
			// a visit runs animTick up to 20, and the map indexes heroFrameMap with animTick >> 1
			animTick = 0;
			stopMusic();
			playMusic("gamerun", -1);
			quoteText = quotes[Math.abs(random.nextInt()) % quotes.length];
			break;
		case 15:
		{
			if (boardImage == null) {
				boardImage = ImageLoader.loadImage("board");
			}
			if (boardNameImage == null) {
				boardNameImage = ImageLoader.loadImage("boardname");
			}
			if (headImage == null) {
				Image headSheet = ImageLoader.loadImage("head");
				headImage = StoryScript.loadRegionImage("head", headSheet.getWidth() / 5, headSheet.getHeight() >> 1, headFrames);
				headFrames = ImageLoader.frameRects;
			}
			if (mainRoleImage == null) {
				mainRoleImage = StoryScript.getScreenImage(currentEvent);
			}
			if (photoImage == null) {
				photoImage = StoryScript.getPhotoImage(currentEvent, photoFrames);
				photoFrames = ImageLoader.frameRects;
			}
			stopMusic();
			playMusic("menu", -1);
			// decide whether this visit can give an affection bonus
			switch (currentEvent) {
			case -12:
				if (unlockFlags[2] == 1) {
					storyScene = true;
					break;
				}
				if (affectionWuPing > 20 && affectionWuPing < 25 || affectionWuPing > 60 && affectionWuPing < 65
						|| affectionWuPing >= 100 && dayStage > 5) {
					storyScene = true;
				}
				break;
			case -11:
				if (unlockFlags[1] == 1) {
					storyScene = true;
					break;
				}
				if (affectionWenjing > 20 && affectionWenjing < 25 || affectionWenjing > 60 && affectionWenjing < 65
						|| affectionWenjing >= 100 && dayStage > 5) {
					storyScene = true;
				}
				break;
			case -5:
				if (unlockFlags[3] == 1) {
					storyScene = true;
					break;
				}
				if (affectionJiayi > 20 && affectionJiayi < 25 || affectionJiayi > 60 && affectionJiayi < 65
						|| affectionJiayi >= 100 && dayStage > 5) {
					storyScene = true;
				}
				break;
			case -4:
				if (unlockFlags[4] == 1) {
					storyScene = true;
				}
				break;
			case -3:
				if (dayStage == 5) {
					storyScene = true;
				}
				break;
			case -2:
				if (dayStage == 3) {
					storyScene = true;
				}
				if (affectionXingmei > 20 && affectionXingmei < 25 || affectionXingmei > 60 && affectionXingmei < 65
						|| affectionXingmei >= 100 && dayStage > 5) {
					storyScene = true;
				}
				break;
			case -1:
				if (dayStage == 1) {
					storyScene = true;
				}
				break;
			default:
				break;
			}
			// One draw of 0 to 39 sets both values: 15 gives randomOutcome 1 and randomBonus 1,
			// and 35 gives 2 and 3.
			int roll;
			if ((roll = Math.abs(random.nextInt()) % 40) < 12) {
				randomOutcome = 0;
			} else if (roll < 24) {
				randomOutcome = 1;
			} else {
				randomOutcome = 2;
			}
			if (roll < 10) {
				randomBonus = 0;
			} else if (roll < 20) {
				randomBonus = 1;
			} else if (roll < 30) {
				randomBonus = 2;
			} else {
				randomBonus = 3;
			}
			try {
				// The script is fetched after storyScene and the random values have been set; a
				// failure leaves the previous script in place.
				dialogScript = StoryScript.getDialogue(currentEvent);
			} catch (Exception e) {}
			dialogLine = 0;
			quoteText = quotes[Math.abs(random.nextInt()) % quotes.length];
			break;
		}
		case 16:
			// Restarts the day-transition steps from the beginning.
			transitionStep = 0;
			stopMusic();
			break;
		case 17:
			transitionStep = 0;
			stopMusic();
			playMusic("ending", -1);
			break;
		case 18:
			if (backImage == null) {
				backImage = ImageLoader.loadImage("back");
			}
			break;
		case 19:
			if (backImage == null) {
				backImage = ImageLoader.loadImage("back");
			}
			break;
		case 101:
			if (logoImage2 == null) {
				logoImage2 = UiHelper.loadImage("logo/logo2");
			}
			if (logoImage == null) {
				logoImage = ImageLoader.loadImage("logo");
			}
			if (logoZhiImage == null) {
				logoZhiImage = ImageLoader.loadImage("logo_zhi");
			}
			break;
		case 102:
			if (logoImage2 == null) {
				logoImage2 = UiHelper.loadImage("logo/logo2");
			}
			if (logoImage == null) {
				logoImage = ImageLoader.loadImage("logo");
			}
			if (logoZhiImage == null) {
				logoZhiImage = ImageLoader.loadImage("logo_zhi");
			}
			break;
		case 103:
			if (transitionEffect == null) {
				transitionEffect = new TransitionEffect(240, 320);
			}
			break;
		case 104:
			if (logoImage2 == null) {
				logoImage2 = UiHelper.loadImage("logo/logo2");
			}
			break;
		case 105:
			if (boxImage == null) {
				boxImage = ImageLoader.loadImage("box");
			}
			break;
		default:
			break;
		}
		// Reloading the current screen leaves previousScreen as it was.
		if (screenState != next) {
			previousScreen = screenState;
			screenState = next;
		}
		loading = false;
	}

	/**
	 * Drops the screen images and the Pedestrian; the arrows and the info board are kept.
	 */
	private void releaseImages() {
		logoImage2 = null;
		boxImage = null;
		logoImage = null;
		cityImages = null;
		personImage = null;
		cloudImage = null;
		planeImage = null;
		headImage = null;
		backgroundImage = null;
		mainRoleImage = null;
		photoImage = null;
		boardImage = null;
		boardNameImage = null;
		logoZhiImage = null;
		menuJzImage = null;
		menuWordImage = null;
		menuXinImage = null;
		diceImage = null;
		backImage = null;
		pedestrian = null;
		System.gc();
	}

	/**
	 * Restores a new game: stats, owned counts, flags, day and stage, the hero at (240, 96) with
	 * the camera recentred, and all dialogue and dice state.
	 */
	private void resetGame() {
		money = 300;
		stamina = 100;
		wisdom = 10;
		martialSkill = 10;
		affectionXingmei = 10;
		affectionWenjing = 10;
		affectionWuPing = 10;
		affectionJiayi = 10;
		for (int idx = 0; idx < itemTable.length; idx++) {
			itemTable[idx][1] = 0;
		}
		unlockFlags = new byte[]{1, 1, 1, 1, 1};
		rentDue = false;
		storyScene = true;
		// -100 matches no case in setScreen's release switch, so the next setScreen frees nothing
		// by screen and treats its target as a change.
		screenState = -100;
		currentEvent = -1;
		dayStage = 1;
		dayNumber = 1;
		lastCollectionDay = 1;
		visitsToday = 0;
		walkHeld = false;
		heroMapX = 240;
		heroMapY = 96;
		centerCamera();
		facing = 2;
		walkStep = 0;
		dialogLine = 0;
		selectedItem = 0;
		shopScroll = 0;
		choiceIndex = 0;
		textScrollY = 0;
		dialogLinePos = 0;
		dialogMode = 0;
		diceState = 0;
		bubbleVisible = false;
		bubbleTimer = 0;
		lastTileCode = 0;
		transitionStep = 0;
		peddlerTile = 0;
		diceA = 0;
		diceB = 0;
		diceC = 0;
	}

	/**
	 * Places the camera so the hero sits at the anchor where the map allows it. heroMapX 240 gives
	 * scrollX -128 and heroScreenX 112; at 112 or less the map stays at 0.
	 */
	private void centerCamera() {
		if (heroMapX > 112) {
			scrollX = savedScrollX = -(heroMapX - 112);
		} else {
			savedScrollX = 0;
			scrollX = 0;
		}
		// The vertical anchor is half the play area in whole tiles: 280 / 16 = 17, halved to 8,
		// times 16 = 128. heroMapY 224 gives scrollY -80 and heroScreenY 160; heroMapY 96 leaves
		// scrollY at 0 and heroScreenY at 112.
		if (heroMapY + 16 > dialogBottomY / 16 >> 1 << 4) {
			scrollY = savedScrollY = -(heroMapY - (dialogBottomY / 16 >> 1 << 4) - 16);
		} else {
			savedScrollY = 0;
			scrollY = 0;
		}
		heroScreenX = heroMapX + scrollX;
		heroScreenY = heroMapY + scrollY + 16;
	}

	/**
	 * Reads the save record in the order paintDayTransition wrote it; any failure, such as no
	 * store or a short record, starts a new game instead. The callers then subtract one from
	 * dayNumber and call setScreen(screenState).
	 */
	private void loadGame() {
		try {
			recordStore = RecordStore.openRecordStore("ZW_2", false);
			byte[] record = recordStore.getRecord(1);
			ByteArrayInputStream stream = new ByteArrayInputStream(record);
			DataInputStream in = new DataInputStream(stream);
			storyScene = in.readBoolean();
			rentDue = in.readBoolean();
			money = in.readInt();
			stamina = in.readInt();
			wisdom = in.readInt();
			martialSkill = in.readInt();
			affectionXingmei = in.readInt();
			affectionWenjing = in.readInt();
			affectionWuPing = in.readInt();
			affectionJiayi = in.readInt();
			for (int idx = 0; idx < unlockFlags.length; idx++) {
				unlockFlags[idx] = in.readByte();
			}
			transitionStep = in.readInt();
			dayNumber = in.readInt();
			heroMapX = in.readInt();
			heroMapY = in.readInt();
			scrollX = in.readInt();
			scrollY = in.readInt();
			heroScreenX = in.readInt();
			heroScreenY = in.readInt();
			dayStage = in.readInt();
			screenState = in.readInt();
			lastCollectionDay = in.readInt();
			for (int idx = 0; idx < itemTable.length; idx++) {
				itemTable[idx][1] = in.readInt();
			}
			return;
		} catch (Exception e) {
			startNewGame();
			return;
		} finally {
			try {
				// Closing is guarded because the store may never have been opened.
				recordStore.closeRecordStore();
			} catch (Exception e) {}
			recordStore = null;
		}
	}

	/**
	 * Records the key for the game thread, then handles it by screen. Menus, confirmations and the
	 * event screen act here directly, while map walking and some back keys are left to run.
	 */
	public final void keyPressed(int keyCode) {
		pendingKey = keyCode;
		keyAction = keyCode;
		// map the numeric keypad onto the direction codes
		switch(keyCode) {
			case KEY_NUM2:
				keyAction = -1;
				break;
			case KEY_NUM4:
				keyAction = -3;
				break;
			case KEY_NUM5:
				keyAction = -5;
				break;
			case KEY_NUM6:
				keyAction = -4;
				break;
			case KEY_NUM8:
				keyAction = -2;
				break;
		}

		// While paused, only the left soft key or select resumes.
		if (paused) {
			if (keyCode == -6 || keyCode == -5) {
				resume();
				return;
			}
			return;
		}

		switch (screenState) {
		case 0:
			setScreen(1);
			return;
		case 1:
			if (!loading) {
				if (keyAction == -1)
				{
					menuCursor--;
					if (menuCursor < 0) {
						menuCursor = mainMenuItems.length - 1;
					}
				}
				if (keyAction == -2)
				{
					menuCursor++;
					if (menuCursor > mainMenuItems.length - 1) {
						menuCursor = 0;
					}
				}
				if (keyCode != -6 && keyCode != -5 && keyCode != KEY_NUM5) {
					break;
				}
				// Main menu actions by cursor: 0 new game, 1 load, 2 sound, 3 and 4 text screens,
				// 5 screen 18, 6 exit confirmation.
				switch (menuCursor) {
				case 0:
					startNewGame();
					return;
				case 1:
					loadGame();
					// The saved dayNumber was already raised by the transition that saved it.
					// Loading resumes at screen 16, whose step 3 raises it again. A saved day 5
					// becomes 4 here and 5 again after the transition.
					if (--dayNumber <= 0) {
						dayNumber = 1;
					}
					setScreen(screenState);
					return;
				case 2:
					setScreen(3);
					return;
				case 3:
					setScreen(4);
					return;
				case 4:
					setScreen(5);
					return;
				case 5:
					setScreen(18);
					return;
				case 6:
					setScreen(6);
					break;
				default:
					break;
				}
				return;
			}
			break;
		case 2:
			return;
		case 3:
			// Left, right or select toggles music; either soft key leaves.
			if (keyAction == -3 || keyAction == -4 || keyCode == -5 || keyCode == KEY_NUM5) {
				musicEnabled = !musicEnabled;
				stopMusic();
			}
			if (keyCode != -6 && keyCode != -7) {
				break;
			}
			setScreen(previousScreen);
			return;
		case 4:
			if (keyAction == -1)
			{
				// Up scrolls 20 pixels back towards the top, capped at 0. Down scrolls further,
				// and paintScrollText applies the lower bound.
				textScrollY += 20;
				if (textScrollY > 0)
					textScrollY = 0;
			}
			if (keyAction == -2)
			{
				textScrollY -= 20;
			}
			if (keyCode == -7)
			{
				textScrollY = 0;
				setScreen(previousScreen);
				return;
			}
			break;
		case 5:
			if (keyAction == -1)
			{
				textScrollY += 20;
				if (textScrollY > 0)
					textScrollY = 0;
			}
			if (keyAction == -2)
			{
				textScrollY -= 20;
			}
			if (keyCode == -7)
			{
				textScrollY = 0;
				setScreen(previousScreen);
				return;
			}
			break;
		case 6:
			switch (keyCode) {
			case -7:
				setScreen(previousScreen);
				break;
			case -6:
				setScreen(19);
				return;
			default:
				break;
			}
			return;
		case 10:
			switch (keyCode) {
			case -7:
				setScreen(previousScreen);
				break;
			case -6:
				releaseImages();
				setScreen(1);
				return;
			default:
				break;
			}
			return;
		case 11:
			return;
		case 12:
			if (!loading) {
				if (keyAction == -1)
				{
					menuCursor--;
					if (menuCursor < 0) {
						menuCursor = gameMenuItems.length - 1;
					}
				}
				if (keyAction == -2)
				{
					menuCursor++;
					if (menuCursor > gameMenuItems.length - 1) {
						menuCursor = 0;
					}
				}
				if (keyCode != -6 && keyCode != -5 && keyCode != KEY_NUM5) {
					break;
				}
				// In-game menu actions: 0 asks before returning to the main menu, 5 shows stats,
				// and the rest match the main menu.
				switch (menuCursor) {
				case 0:
					setScreen(10);
					return;
				case 1:
					loadGame();
					if (--dayNumber <= 0) {
						dayNumber = 1;
					}
					setScreen(screenState);
					return;
				case 2:
					setScreen(3);
					return;
				case 3:
					setScreen(4);
					return;
				case 4:
					setScreen(5);
					return;
				case 5:
					setScreen(13);
					return;
				case 6:
					setScreen(6);
					break;
				default:
					break;
				}
				return;
			}
			break;
		case 13:
			return;
		case 14:
			// Only starts walking; run takes one step per frame until the key is released.
			if (frameCounter >= 5 && !loading && (keyAction == -1 || keyAction == -2 || keyAction == -3 || keyAction == -4)) {
				walkHeld = true;
				return;
			}
			break;
		case 15:
			if (frameCounter >= 5 && !loading) {
				// Event screen input, ignored while a bubble shows. Up and down move the choice in
				// choice mode, or the item cursor in list modes. Confirm or down shows the next
				// rows of the line, or moves on to the next line.
				if ((keyAction == -1 || keyAction == -2 || keyCode == -5 || keyCode == KEY_NUM5) && !bubbleVisible) {
					if (dialogMode != 2 && dialogMode != 3) {
						if (dialogMode == 1) {
							if (currentEvent == -9 && diceState == 1) {
								dialogMode = 1;
								if (keyAction == -1) {
									if (--choiceIndex < 0) {
										choiceIndex = 4;
									}
								} else if (keyAction == -2 && ++choiceIndex > 4) {
									choiceIndex = 0;
								}
							} else {
								if (keyAction == -1 && --choiceIndex < 0) {
									choiceIndex = 1;
								}
								if (keyAction == -2 && ++choiceIndex > 1) {
									choiceIndex = 0;
								}
								try {
									dialogScript = StoryScript.getDialogue(currentEvent);
								} catch (Exception e) {}
							}
						} else if (dialogLineCount - dialogLinePos > 2 && (keyCode == -5 || keyAction == -2 || keyCode == KEY_NUM5)) {
							dialogLinePos += 2;
						} else if (keyCode == -5 || keyAction == -2 || keyCode == KEY_NUM5) {
							dialogLinePos = 0;
							dialogLine++;
							try {
								// On a rent day at event -1, reaching this fixed line takes the
								// rent (floored at 0) and ends the dialogue.
								if (dayNumber % 7 == 0 && currentEvent == -1
										&& dialogScript.lines[dialogLine].equals("\u597d\uff0c\u60a8\u6162\u8d70\u3002")) {
									if ((money -= rent) < 0) {
										money = 0;
									}
									dialogLine += 100;
								}
								if (currentEvent == -4) {
									// payment for the purchase chosen in handleDialogChoice. The
									// stage was already raised there, so dayStage 3 or 5 tells
									// which price applies. lastCollectionDay starts the collection
									// count at event -2 from this day.
									if (dialogScript.lines[dialogLine].equals("........") && dayStage == 3) {
										money -= 3000;
										lastCollectionDay = dayNumber;
										setScreen(16);
									} else if (dialogScript.lines[dialogLine].equals("........") && dayStage == 5) {
										money -= 10000;
										setScreen(16);
									}
								}
							} catch (Exception e) {}
						}
					} else {
						// The list cursor stops at both ends instead of wrapping around.
						if (keyAction == -1 && --selectedItem < 0) {
							selectedItem = 0;
						}
						if (keyAction == -2 && ++selectedItem > shopItemNames.length - 1) {
							selectedItem = shopItemNames.length - 1;
						}
					}
					// while storyScene is set, each accepted press with the score inside a band adds
					// 5 and shows a bubble. After +5 the score has left the band, and presses are
					// ignored while the bubble shows, so each band gives one +5.
					if (storyScene) {
						if (currentEvent == -2 && (affectionXingmei > 20 && affectionXingmei < 25 || affectionXingmei > 60 && affectionXingmei < 65))
						{
							bubbleVisible = true;
							popupText = "好感＋5";
							affectionXingmei += 5;
						}
						if (currentEvent == -5 && (affectionJiayi > 20 && affectionJiayi < 25 || affectionJiayi > 60 && affectionJiayi < 65))
						{
							bubbleVisible = true;
							popupText = "好感＋5";
							affectionJiayi += 5;
						}
						if (currentEvent == -11 && (affectionWenjing > 20 && affectionWenjing < 25 || affectionWenjing > 60 && affectionWenjing < 65))
						{
							bubbleVisible = true;
							popupText = "好感＋5";
							affectionWenjing += 5;
						}
						if (currentEvent == -12 && (affectionWuPing > 20 && affectionWuPing < 25 || affectionWuPing > 60 && affectionWuPing < 65))
						{
							bubbleVisible = true;
							popupText = "好感＋5";
							affectionWuPing += 5;
						}
					}
				}
				// The same press then goes to handleDialogChoice, so a confirm acts on the option
				// after any navigation.
				handleDialogChoice();
				break;
			}
			// Before the event screen has finished loading, a key only resets dialogLine to 0.
			dialogLine = 0;
			return;
		case 18:
			switch (keyCode) {
			case -7:
				setScreen(previousScreen);
				break;
			case -6:
				new UrlLauncher("http://games.example/go");
				return;
			default:
				break;
			}
			return;
		case 19:
			switch (keyCode) {
			case -7:
				mainMIDlet.exitApp();
				break;
			case -6:
				new UrlLauncher("http://games.example/go");
				return;
			default:
				break;
			}
			return;
		case 101:
			return;
		case 102:
			// Sound question: the left soft key or left turns music on, the right soft key or
			// right turns it off.
			if (keyCode != -6 && keyAction != -3) {
				if (keyCode != -7 && keyAction != -4) {
					break;
				}
				musicEnabled = false;
				setScreen(103);
				return;
			}
			musicEnabled = true;
			setScreen(103);
			return;
		case 103:
			return;
		case 104:
			return;
		case 105:
			return;
		default:
			break;
		}
	}

	/**
	 * Clears images and state, then starts the intro (screen 11).
	 */
	private void startNewGame() {
		releaseImages();
		resetGame();
		setScreen(11);
	}

	/**
	 * Tests a map pixel position. Inside the 33 by 22 tile grid, only an eventMap value of 1
	 * blocks, so event tiles can be entered.
	 */
	private boolean isWalkable(int x, int y) {
		int col = x / 16;
		int row = y / 16;
		// x >= 0 is needed because integer division rounds towards zero: x = -8 would give column
		// 0.
		if (x >= 0 && col >= 0 && col < 33 && row >= 0 && row < 22) {
			switch (eventMap[row][col]) {
			case 1:
				return false;
			default:
				return true;
			}
		}
		return false;
	}

	/**
	 * Any key release stops walking and resets the walk frame.
	 */
	public final void keyReleased(int keyCode) {
		walkHeld = false;
		walkStep = 0;
	}

	/**
	 * Cycles the walk frame 0, 1, 2, 3 and stores it.
	 */
	private int nextWalkFrame()
	{
		walkStep = (walkStep + 1) % 4;
		return walkStep;
	}

	/**
	 * Builds the map tables on first use and shares them from then on.
	 */
	private static TileData tileData() {
		if (mapDataCache == null) {
			mapDataCache = new TileData();
		}
		return mapDataCache;
	}

	/**
	 * Starts the named MIDI resource from /res, looping indefinitely, when music is on and the app
	 * is not paused. With music off it stops the current player instead.
	 */
	private void playMusic(String name, int loopCount) {
		if (paused) {
			return;
		}
		if (musicEnabled) {
			try {
				musicPlayer = null;
				InputStream stream = getClass()
						.getResourceAsStream(new StringBuffer("/res/").append(name).append(".mid").toString());
				// createPlayer is repeated until it returns a player; an exception leaves without
				// music.
				while (musicPlayer == null) {
					musicPlayer = Manager.createPlayer(stream, "audio/midi");
				}
				musicPlayer.realize();
				musicPlayer.setLoopCount(-1);
				musicPlayer.start();
				return;
			} catch (Exception e) {
				return;
			}
		}
		if (musicPlayer != null) {
			try {
				musicPlayer.stop();
			} catch (Exception e) {}
		}
		System.gc();
	}

	/**
	 * Stops and closes the player only while music is on; otherwise it just asks for garbage
	 * collection.
	 */
	private void stopMusic() {
		if (musicEnabled) {
			try {
				if (musicPlayer == null) {
					return;
				}
				musicPlayer.stop();
				musicPlayer.close();
				return;
			} catch (Exception e) {
				return;
			}
		}
		System.gc();
	}

	/**
	 * Touch input: taps become cursor moves, soft-key codes or walking directions. The left
	 * soft-key area is x 0 to 119 within the bottom two font heights, and the right one is x 120
	 * to 239.
	 */
	public final void pointerPressed(int x, int y)
	{
		pendingKey = 0;
		keyAction = 0;
		if (paused) {
			if (UiHelper.hitTest(x, y, 1, 1, 0, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				resume();
			}
			return;
		}

		switch (screenState) {
		case 0:
			setScreen(1);
			return;
		case 1:
		{
			int itemHeight = menuWordImage.getHeight() / 9 + 4;
			int length = mainMenuItems.length;
			int menuStartY = 290 - itemHeight * length >> 1;
			if (UiHelper.hitTest(x, y, 1, 1, 240 - menuWordImage.getWidth() >> 1, menuStartY + 15, menuWordImage.getWidth(), length * itemHeight)) {
				// Row from the tap's height: with start 61, itemHeight 24 and y 130 the row is
				// (130 - 76) / 24 = 2.
				menuCursor = (y - menuStartY - 15) / itemHeight;
				return;
			}
			if (UiHelper.hitTest(x, y, 1, 1, 0, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				switch (menuCursor) {
				case 0:
					startNewGame();
					return;
				case 1:
					loadGame();
					if (--dayNumber <= 0) {
						dayNumber = 1;
					}
					setScreen(screenState);
					return;
				case 2:
					setScreen(3);
					return;
				case 3:
					setScreen(4);
					return;
				case 4:
					setScreen(5);
					return;
				case 5:
					setScreen(18);
					return;
				case 6:
					setScreen(6);
					break;
				default:
					break;
				}
				return;
			}
			break;
		}
		case 2:
			return;
		case 3:
			// A tap on the sound row at y 106 toggles music.
			if (UiHelper.hitTest(x, y, 1, 1, 0, 106, 240, lineHeight)) {
				musicEnabled = !musicEnabled;
				stopMusic();
				return;
			}
			if (UiHelper.hitTest(x, y, 1, 1, 0, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				setScreen(previousScreen);
				return;
			}
			break;
		case 4:
			// Taps on the top line scroll up, taps on the lower left area scroll down, and the
			// right soft key goes back.
			if (UiHelper.hitTest(x, y, 1, 1, 0, 0, 240, lineHeight)) {
				textScrollY += 20;
				if (textScrollY > 0) {
					textScrollY = 0;
					return;
				}
				break;
			}
			if (UiHelper.hitTest(x, y, 1, 1, 0, 320 - (lineHeight << 1), 160, lineHeight << 1)) {
				textScrollY -= 20;
				return;
			}
			if (UiHelper.hitTest(x, y, 1, 1, 120, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				textScrollY = 0;
				setScreen(previousScreen);
				return;
			}
			break;
		case 5:
			if (UiHelper.hitTest(x, y, 1, 1, 0, 0, 240, lineHeight)) {
				textScrollY += 20;
				if (textScrollY > 0) {
					textScrollY = 0;
					return;
				}
				break;
			}
			if (UiHelper.hitTest(x, y, 1, 1, 0, 320 - (lineHeight << 1), 160, lineHeight << 1)) {
				textScrollY -= 20;
				return;
			}
			if (UiHelper.hitTest(x, y, 1, 1, 120, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				textScrollY = 0;
				setScreen(previousScreen);
				return;
			}
			break;
		case 6:
			if (UiHelper.hitTest(x, y, 1, 1, 0, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				setScreen(19);
				return;
			}
			if (UiHelper.hitTest(x, y, 1, 1, 120, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				setScreen(previousScreen);
				return;
			}
			break;
		case 10:
			if (UiHelper.hitTest(x, y, 1, 1, 0, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				releaseImages();
				setScreen(1);
				return;
			}
			if (UiHelper.hitTest(x, y, 1, 1, 120, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				setScreen(previousScreen);
				return;
			}
			break;
		case 11:
			return;
		case 12:
			if (frameCounter >= 5 && !loading) {
				int itemHeight = menuWordImage.getHeight() / 9 + 4;
				int length = gameMenuItems.length;
				int menuStartY = 290 - itemHeight * length >> 1;
				if (UiHelper.hitTest(x, y, 1, 1, 240 - menuWordImage.getWidth() >> 1, menuStartY + 15, menuWordImage.getWidth(), length * itemHeight)) {
					menuCursor = (y - menuStartY - 15) / itemHeight;
					return;
				}
				if (UiHelper.hitTest(x, y, 1, 1, 0, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
					switch (menuCursor) {
					case 0:
						setScreen(10);
						return;
					case 1:
						loadGame();
						if (--dayNumber <= 0) {
							dayNumber = 1;
						}
						setScreen(screenState);
						return;
					case 2:
						setScreen(3);
						return;
					case 3:
						setScreen(4);
						return;
					case 4:
						setScreen(5);
						return;
					case 5:
						setScreen(13);
						return;
					case 6:
						setScreen(6);
						break;
					default:
						break;
					}
					return;
				}
				if (UiHelper.hitTest(x, y, 1, 1, 120, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
					pendingKey = 0;
					setScreen(14);
					return;
				}
			}
			break;
		case 13:
			if (UiHelper.hitTest(x, y, 1, 1, 120, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				setScreen(previousScreen);
				return;
			}
			break;
		case 14:
			// The left soft key opens the in-game menu; other taps start walking towards the tap.
			if (frameCounter >= 5 && !loading) {
				if (UiHelper.hitTest(x, y, 1, 1, 0, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
					pendingKey = 0;
					setScreen(12);
					return;
				}
				// walk towards the tapped point along the longer axis
				if (Math.abs(heroScreenX - x) > Math.abs(heroScreenY - y)) {
					if (heroScreenX > x) {
						keyAction = -3;
						walkHeld = true;
						return;
					}
					keyAction = -4;
					walkHeld = true;
					return;
				}
				if (heroScreenY > y) {
					keyAction = -1;
					walkHeld = true;
					return;
				}
				keyAction = -2;
				walkHeld = true;
				return;
			}
			break;
		case 15:
			if (frameCounter >= 5 && !loading) {
				if (UiHelper.hitTest(x, y, 1, 1, 0, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
					pendingKey = -6;
				} else if (UiHelper.hitTest(x, y, 1, 1, 120, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
					pendingKey = -7;
				} else {
					// a tap anywhere else counts as down, advancing the text or moving the choice
					// or list. Like the soft keys, the soft-key areas do neither.
					keyAction = -2;
				}
				if (keyAction == -2 && !bubbleVisible) {
					if (dialogMode != 2 && dialogMode != 3) {
						if (dialogMode == 1) {
							if (currentEvent == -9 && diceState == 1) {
								dialogMode = 1;
								if (keyAction == -1) {
									if (--choiceIndex < 0) {
										choiceIndex = 4;
									}
								} else if (keyAction == -2 && ++choiceIndex > 4) {
									choiceIndex = 0;
								}
							} else {
								if (keyAction == -1) {
									if (--choiceIndex < 0) {
										choiceIndex = 1;
									}
								} else if (keyAction == -2 && ++choiceIndex > 1) {
									choiceIndex = 0;
								}
								try {
									dialogScript = StoryScript.getDialogue(currentEvent);
								} catch (Exception e) {}
							}
						} else if (dialogLineCount - dialogLinePos > 2) {
							dialogLinePos += 2;
						} else {
							dialogLinePos = 0;
							dialogLine++;
							try {
								if (dayNumber % 7 == 0 && currentEvent == -1 && dialogScript.lines[dialogLine].equals("\u597d\uff0c\u60a8\u6162\u8d70\u3002")) {
									if ((money -= rent) < 0) {
										money = 0;
									}
									dialogLine += 100;
								}
								if (currentEvent == -4) {
									if (dialogScript.lines[dialogLine].equals("........") && dayStage == 3) {
										money -= 3000;
										lastCollectionDay = dayNumber;
										setScreen(16);
									} else if (dialogScript.lines[dialogLine].equals("........") && dayStage == 5) {
										money -= 10000;
										setScreen(16);
									}
								}
							} catch (Exception e) {}
						}
					} else {
						if (keyAction == -1 && --selectedItem < 0) {
							selectedItem = 0;
						}
						if (keyAction == -2 && ++selectedItem > shopItemNames.length - 1) {
							selectedItem = shopItemNames.length - 1;
						}
					}
					if (storyScene) {
						if (currentEvent == -2 && (affectionXingmei > 20 && affectionXingmei < 25 || affectionXingmei > 60 && affectionXingmei < 65))
						{
							bubbleVisible = true;
							popupText = "好感＋5";
							affectionXingmei += 5;
						}
						if (currentEvent == -5 && (affectionJiayi > 20 && affectionJiayi < 25 || affectionJiayi > 60 && affectionJiayi < 65))
						{
							bubbleVisible = true;
							popupText = "好感＋5";
							affectionJiayi += 5;
						}
						if (currentEvent == -11 && (affectionWenjing > 20 && affectionWenjing < 25 || affectionWenjing > 60 && affectionWenjing < 65))
						{
							bubbleVisible = true;
							popupText = "好感＋5";
							affectionWenjing += 5;
						}
						if (currentEvent == -12 && (affectionWuPing > 20 && affectionWuPing < 25 || affectionWuPing > 60 && affectionWuPing < 65))
						{
							bubbleVisible = true;
							popupText = "好感＋5";
							affectionWuPing += 5;
						}
					}
				}
				// As with keys, the tap's soft-key code or down move then goes to
				// handleDialogChoice.
				handleDialogChoice();
				return;
			}
			dialogLine = 0;
			return;
		case 16:
			return;
		case 17:
			// A tap on the left soft key leaves the ending for the main menu, as run does for the
			// keys.
			if (UiHelper.hitTest(x, y, 1, 1, 0, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				stopMusic();
				releaseImages();
				resetGame();
				setScreen(1);
			}
			break;
		case 18:
			if (UiHelper.hitTest(x, y, 1, 1, 0, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				new UrlLauncher("http://games.example/go");
				return;
			}
			if (UiHelper.hitTest(x, y, 1, 1, 120, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				setScreen(previousScreen);
				return;
			}
			break;
		case 19:
			if (UiHelper.hitTest(x, y, 1, 1, 0, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				new UrlLauncher("http://games.example/go");
				return;
			}
			if (UiHelper.hitTest(x, y, 1, 1, 120, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				mainMIDlet.exitApp();
				return;
			}
			break;
		case 101:
			return;
		case 102:
			if (UiHelper.hitTest(x, y, 1, 1, 0, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				musicEnabled = true;
				setScreen(103);
				return;
			}
			if (UiHelper.hitTest(x, y, 1, 1, 120, 320 - (UiHelper.font.getHeight() << 1), 120, UiHelper.font.getHeight() << 1)) {
				musicEnabled = false;
				setScreen(103);
				return;
			}
			break;
		case 103:
			return;
		case 104:
			return;
		case 105:
			return;
		default:
			break;
		}
	}

	/**
	 * Lifting the finger stops walking.
	 */
	public final void pointerReleased(int x, int y) {
		walkHeld = false;
		walkStep = 0;
	}

}
