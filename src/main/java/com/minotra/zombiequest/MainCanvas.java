/*
 * Runs the game's single screen: one Canvas that loads images from a folder named after the screen
 * size, runs a timed loop in run() that advances whatever mode is active, and paints that mode.
 * Play happens on a 10x10 board held in flat 100-entry arrays (levelData.board for tiles, bug for
 * placed zombies, prepairBug for zombies about to hatch), each indexed row*BOARD_ROW+col. Picking
 * a zombie and then a free tile asks pathFinding for a route; updateZombieMove walks it, checkBugs
 * and isHorizontal mark lines of three or more in deleteBug, deleteBugs clears and scores them,
 * and AnimateNewBugs hatches the announced zombies. Key input, and most taps, end in
 * keyPressed_Game, which switches on mode; changes that swap art first set MODE_LOADING and call
 * serviceRepaints before freeing and loading images. Best scores per level live in three arrays,
 * with INT_NULL marking a locked level, and are saved through State after each win or loss.
 */
package com.minotra.zombiequest;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The constructor stores itself in the static canvas field; the board arrays and key flags are
 * static, so every instance would share them.
 */
class MainCanvas extends Canvas implements Runnable
{

	public int actionRecord;
	public int arcadeRecord;
	public int relaxRecord;
	static MainCanvas canvas;
	public static int[] delete_full_color;

	/**
	 * Soft-key codes compared straight against keyCode: keyPressed and keyReleased skip
	 * getGameAction for them, and fnKeyTouch feeds them in for taps in the bottom corners. Left
	 * mostly steps back a screen, right confirms or opens the in-game menu.
	 */
	public static final int iLeftKey					= -6;
	public static final int iRightKey					= -7;

	public int cFontW,cFontH;
	public int scoreY;
	public static Vector vecInstructions;

	public static String strInstructions;
	public static pathfinding pathFinding;
	/**
	 * Grid rebuilt by generatePathFindingMap, indexed [x][y] (column first) unlike the row-major
	 * flat arrays: 0 marks a land tile with no zombie, 1 marks a hole or an occupied tile.
	 */
	public static int path[][] = new int[10][10];
	/**
	 * Pixels the walking zombie advances per move tick; modeGame resets it to LAND_SIZE/6, so with
	 * LAND_SIZE 24 it is 4 and one tile takes six ticks, which is twelve frames since
	 * updateZombieMove runs on every second frame.
	 */
	public static int STEP = 3;
	/**
	 * 1 while a route is shown or a zombie is walking, 0 otherwise; boardAction picks up a new
	 * zombie only when it is 0, and the arrival block in updateZombieMove clears it.
	 */
	public int finding;
	/**
	 * When false, the next AnimateNewBugs skips its checkAll pass once and sets it back to true.
	 */
	public static boolean checkAddedBugs = true;
	public static boolean showScore = false;

	public static int score;
	public int[] arcadeScore;
	public int[] actionScore;
	public int[] relaxScore;

	/**
	 * Frames the score button stays on screen after the pending points are counted out; addScore
	 * sets it to 20 and updateScore counts it down before sliding the button away.
	 */
	public int scoreDealy;
	/**
	 * One value 0..2 per tile, drawn once in initValues so the plain land and dirt frames chosen
	 * in paintBoard stay the same from frame to frame.
	 */
	public static int[] randomMap;
	/**
	 * Only row 0 is used: [0][0] is the board index of the bonus 8 piece that triggered a colour
	 * wipe in isHorizontal and [0][1] the colour wiped; deleteColor empties that cell.
	 */
	public static int[][] blackBonus = new int[6][2];
	/**
	 * Count of zombies removed by deleteBugs, reset to 0 by resetBugs.
	 */
	public static int actualbug = 0;

	public static long startTimeCounter;
	static long endTimer;
	static long startTimer;

	public int timePlay;
	public int turns;
	/**
	 * Value of getArcadeBlocks when an arcade level loads; updateProgress measures the remaining
	 * count against it.
	 */
	public static int startArcadeBlocks;

	public static Image img_land;
	public Image imgYesNo;
	public static Image img_menu;
	public static Image img_zombie_dead;
	public static Image img_add_zombie;
	public static Image img_zombie;
	public static Image img_path;
	public static Image img_cross;
	public static Image img_bonusy;
	public static Image selectedLand; //kocky_svetlejsie.png
	public static Image imgSelector;

	public static Sprite spr_land;
	public static Sprite spr_zombie;
	public static Sprite spr_zombie_dead;

	public static Sprite spr_add_zombie;
	public static Sprite spr_selected_land;
	public static Sprite spr_selector;
	public static Sprite spr_path;
	public static Sprite spr_bonusy;


	/**
	 * prepairBug and the arrays below hold 100 entries, one per board cell at index
	 * row*BOARD_ROW+col, allocated in initValues. prepairBug holds the colour of a zombie about to
	 * hatch on that cell, 0 for none; AnimateNewBugs moves it into bug.
	 */
	public static int[] prepairBug;
	/**
	 * 0 for an empty cell, a colour 1..6 for a zombie, or 7 and 8 for the two bonus pieces, which
	 * isHorizontal accepts as part of a run of any colour.
	 */
	public static int[] bug;
	/**
	 * Facing frame of a placed zombie: random 0..2 when it is generated or hatches, the walk
	 * direction when it arrives.
	 */
	public static int[] bug_frame;
	/**
	 * Nonzero while a cell's zombie is being removed, holding its colour so paintZombies picks the
	 * matching death frames; deleteBugs empties bug on every marked cell.
	 */
	public static int[] deleteBug;
	/**
	 * Death animation tick per cell: 1 starts it, updateDeleteZombies counts it up and at
	 * deleteDealy*4 clears it together with deleteBug.
	 */
	public static int[] deleteBugCounter;
	public static int[] delete_direction_y;
	public static int[] delete_direction_x;
	public static int[] delete_color;

	/**
	 * Resource folder named after the screen size, e.g. "/240x320" on a 240x320 display; every
	 * image path is built from it so each resolution has its own art.
	 */
	public static String source ="";
	public static Font fontSN = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	public String strWin;
	public int tableW,tableH,tableX,tableY;

	public static final int BOARD_ROW = 10;
	public static final int NEW_INCREMENT = 10;
	/**
	 * Sentinel meaning none: no picked zombie, the end of a route, a locked level's score, or a
	 * menu tap that hit no item.
	 */
	public static final int INT_NULL = -9999;

	/**
	 * 1-based; the score arrays are read at level-1, while levelData.actionScore, actionDec,
	 * startPosition and LevelData.addNext are read at level itself.
	 */
	public int level = 1;
	public static int[][][] arcadeLevel;
	public static int[][] classicLevel;

	public static int MAX_R = 7;
	static public int plocha[][] = new int[MAX_R][MAX_R];

	public static boolean wrongSize = false;
	public int ITEM_OFFSET = 10;
	public int FN_LEFT 	= 0;
	public int FN_RIGHT 	= 1;
	public int MAX_LEVELS = 35;

	public int FN_RESTART = 0;
	public int FN_YES = 1;
	public int FN_NO = 2;
	public int FN_SND_ON = 3;
	public int FN_SND_OFF = 4;
	public int FN_MENU = 5;
	public int FN_BACK = 6;
	public int FN_LOCK = 7;

	public int screenCounter = 0;
	public int screenDelay = 50;

	/**
	 * Also picks the win rule: type 0 wins by wearing every raised tile down to height 1, the
	 * others by filling the progress bar with score against levelData.actionScore; type 1 also
	 * drains the score over time and loses at 0.
	 */
	public int gameType;//0 arcade, 1 action 2 relaxs


	/**
	 * Pixel position of the board's top-left corner, set in loadGame to centre the 10x10 board and
	 * clamped at 0.
	 */
	public int LEFT_OFFSET = 0;
	public int TOP_OFFSET = 0;
	public static int LAND_SIZE = 0;

	public int menuSelected = 0;
	public int gameMenuSelected = 0;
	public int gameTypeSelected = 0;
	public int optionSelected = 0;

	/**
	 * Number of zombie colours in play, set by modeGame from the level: 4 up to level 10, 5 up to
	 * 20, 6 from 21.
	 */
	public static int COLOR_COUNT = 6;
	public int zombieYOff = 0;
	public int bornYOff = 0;

	/**
	 * Combo timer frame computed by updateMultiplikator; 0..4 are drawn (as sprite frames 1..5)
	 * and passing 4 ends the combo.
	 */
	public int multiplikatorFrame = 6;
	/**
	 * Height in pixels of the filled part of the progress bar, from 0 up to the sprite height.
	 */
	public int progressH = 0;

	/**
	 * Vertical scroll of the instruction text, kept between -(cFontH-instructionH) and 0 by
	 * runInstruction and pointerReleased.
	 */
	public int tableMove  = 0;
	/**
	 * Speed lost per frame by the instruction scroll while it coasts.
	 */
	public static int tableAccDec = 2;
	public static boolean instructionReleased = true;
	public int instructionH;
	public int instrY;
	/**
	 * Last pointer y seen while dragging the instructions; pointerDragged turns the change into a
	 * scroll step.
	 */
	public static int moveTableY = 0;
	public static int moveTableAcc = 0;

	public int levelX = 0;
	public int levelY = 0;

	public int winCounter = 0;

	/**
	 * Points earned by the last clearing but not yet shown; updateScore moves them into score 2 at
	 * a time, and modeWin and modeGameOver add any remainder at once.
	 */
	public static int addScore;

	/**
	 * Current combo count: setMultiplikator raises it on each line cleared, addScore multiplies by
	 * it, and updateMultiplikator sets it back to 0 when its timer runs out.
	 */
	public int multiplikator = 0;
	public int multipDelay = 0;
	/**
	 * Length in frames of the current combo window, shortened from baseMultipSpeed by
	 * setMultiplikator as the combo grows.
	 */
	public int multipSpeed = 160;
	public int baseMultipSpeed = 300;

	/**
	 * Selector animation frame, stepped on every second frame and wrapped at selectorFrames.
	 */
	public int selectorFrame = 0;
	public int selectorFrames = 4;

	/**
	 * Frame count used to pace work: runGame acts on every second frame, AnimateNewBugs on every
	 * third; run wraps it to 0 after 9999.
	 */
	public int runCounter = 0;
	public int decCounter = 0;
	/**
	 * Frames each death animation frame is held; four frames at 4 each give a 16-tick removal.
	 */
	public int deleteDealy = 4;

	/**
	 * Pixel position of the walking zombie relative to the board's corner; paintZombies adds
	 * LEFT_OFFSET and TOP_OFFSET.
	 */
	public static int mX = INT_NULL;
	public static int mY = INT_NULL;

	/**
	 * Destination tile of the current walk; the arrival block places moveColor there and runs
	 * checkBugs on it.
	 */
	public static int moveToX = INT_NULL;
	public static int moveToY = INT_NULL;

	/**
	 * Tile of the zombie picked for moving, or INT_NULL when none is picked; set and cleared by
	 * boardAction.
	 */
	public int moveX;
	public int moveY;
	public int multiplikatorX;
	public int multiplikatorY;
	/**
	 * Colour of the walking zombie, kept here because boardAction empties its start cell in bug
	 * until it arrives.
	 */
	public static int moveColor = INT_NULL;

	/**
	 * Destination of the last move; AnimateNewBugs runs checkAll there after hatching, since a new
	 * zombie may complete a line through it.
	 */
	public static int Check2X = INT_NULL;
	public static int Check2Y = INT_NULL;

	/**
	 * Arrow sprite frame per route step, parallel to show_turn_x and show_turn_y.
	 */
	public static int[] turn_path_frame = new int[100];
	/**
	 * Route tiles from the zombie toward the target, ended by INT_NULL, filled by generateTurnPath
	 * and drawn by paintPath.
	 */
	public static int[] show_turn_x;
	public static int[] show_turn_y;

	/**
	 * show_step alternates 1 and 0 on each move tick (step_dir flips whenever it hits either
	 * value) and is added on the axis across the walk, giving a one-pixel wobble.
	 */
	public static int show_step = 1;
	public static int step_dir = 1;
	/**
	 * Facing of the walking zombie, set by updateZombieMove from the step's direction and added to
	 * the colour's base frame.
	 */
	public static int dir = 1;
	/**
	 * Pixels already covered toward the next tile, from 0 up to below LAND_SIZE.
	 */
	public static int move;
	public static int select;
	/**
	 * Cursor tile; moved with wrap-around by the direction keys and set directly by taps in
	 * gamePressed.
	 */
	public static int selectX;
	public static int selectY;
	public int shadowY;

	public static int[] show_score;
	public static int[] show_score_x;
	public int progressX;
	public int progressY;

	static final Random randGenerator		= new Random();

	/**
	 * nextInt() can be negative, so this result lies in -(max-1)..max-1; getRandomUInt takes the
	 * absolute value for 0..max-1, e.g. max 3 gives 0, 1 or 2.
	 */
	static final int getRandomInt( int max ){ return randGenerator.nextInt() % max; }
	static final int getRandomUInt( int max ){ return Math.abs( randGenerator.nextInt() % max ); }
	public static boolean POW = false;

	public Image splash;
	public Image logoImage;
	public Image powImage;
	public Image background;

	public Sprite sprYesNo;

	public Image img_font;
	public BmpFont bmpFont;
	public BmpFont bmpFont2;

	/**
	 * Font tables; the XPos arrays are built in the constructor as running sums of the character
	 * widths.
	 */
	public static  short[] KFontChar;
	public static  short[] KFontCharXPos;
	public static byte[] KFontCharWidth;
  public Image imgBack;
  public Image imgGrass;

	public static byte[] KFontCharWidthOutlined;
	public static short[] KFontCharXPosOutlined;
  public Image imgConfet;
	public Sprite sprConfet;
	public Image bgWin;
	public Image bgLost;

	/**
	 * Screen state that drives both run() and paint(); starts at the logo, which run() advances to
	 * the splash and then to the sound prompt.
	 */
	public int mode = Defines.MODE_INL_LOGO;
	static boolean key_fn1;
	static boolean key_fn2;

	 public Image imgButton;
	public Sprite sprButton;

	 public Image imgMult;
	 public Sprite sprMult;
	 public Image gameBg;

	public Image imgProgress;
	public Sprite sprProgress;
	public Image imgShadow;
 	public Sprite sprShadow;

	 public Image imgDirt;
	 public Sprite sprDirt;
 public Image table;
	public Sprite sprTable;
	public Sprite sprBack;

	public static int delete_animation_step = 0;
	public static int shake = 0;

	public boolean writeScore = true;
	public boolean showCross = false;

	public boolean find_turn = false;
	public int wait_for_turn = 0;
	/**
	 * Strings indexed by the ScoreCanvas STRING_ constants, filled in the constructor.
	 */
	public String[] scoreStr = new String[13];

	/**
	 * Indices of the vibration and music entries in optionItems; gameMenuItems holds the same
	 * labels one slot further on because Continue comes first.
	 */
	public int musicID = INT_NULL;
	public int vibrationID = INT_NULL;
	public CFont cFont = new CFont();
	public Texts texts = new Texts();
	public LevelData levelData = new LevelData();
 public String keyText;
	/**
	 * Game action of the key being handled, or 9999 for none or for a soft key.
	 */
	static int gameKey = 9999;
	/**
	 * Bitmask of Defines *_PRESSED flags kept by keyPressed_Game and keyReleased; updateKeysForRun
	 * reads it once per frame.
	 */
	static int keyStates = 0;
	static int lastKeyStates = 0;

	static boolean key_fire;
	static boolean key_left;
	static boolean key_right;
	static boolean key_down;

	static boolean key_up;

	static boolean key_num0;
	static boolean key_num1;
	static boolean key_num2;
	static boolean key_num3;
	static boolean key_num4;
	static boolean key_num5;
	static boolean key_num6;
	static boolean key_num7;
	static boolean key_num8;
	static boolean key_num9;

	/**
	 * True between a key press and its release; updateKeys reports a key only while it is set.
	 */
	static boolean keyDown = false;
	static int actualKeyCode = 0;
	/**
	 * Direction flags copied from keyStates at the start of each frame; runInstruction reads up
	 * and down.
	 */
	boolean playerLeft;
	boolean playerRight;
	boolean playerUp;
	boolean playerDown;

	/**
	 * Confetti for the win screen: each piece has a position, a fall speed of 1..3 pixels per
	 * frame, a colour 0..3 and an animation offset.
	 */
	public int MAX_CONFETS = 40;
	public int[] confetX = new int[MAX_CONFETS];
	public int[] confetY = new int[MAX_CONFETS];
	public int[] confetSpeed = new int[MAX_CONFETS];
	public int[] confetFrame = new int[MAX_CONFETS];
	public int[] confetColor = new int[MAX_CONFETS];

  /**
   * Extra width each character gets in the outlined font tables, except the last character.
   */
  private static final int BUTTON_GAP = 2;
	/**
	 * Running totals while the font tables are built; after the loop each holds the full strip
	 * width.
	 */
	public static int controlLength = 0, controlLengthOutlined = 0;

	/**
	 * True while announced zombies hatch; runGame calls AnimateNewBugs each frame until its frame
	 * count reaches 3, which clears this.
	 */
	public boolean add_animation = false;
	public int add_animation_step;
	public int add_animation_frame;
	public boolean vibration = true;
	public boolean arcade = false;

	public String[] menuItems;
	public String[] gameMenuItems;
	public String[] gameTypeItems;
	public String[] optionItems;

	public State state;
	Thread mainThread;
	public Image landscape;

	/**
	 * Start time of the last frame and how long it took; run() waits until Defines.RUN_LENGTH has
	 * passed since lastRun.
	 */
	public static long lastRun;
	public static long runLen;

public MainCanvas()
{
	// Full screen is set before getWidth and getHeight are read, so the sizes and the resource
	// folder match the whole display.
	super.setFullScreenMode(true);
	canvas = this;
	Defines.WIDTH = getWidth();
	Defines.HEIGHT = getHeight();
		source = "/"+Defines.WIDTH+"x"+Defines.HEIGHT;
	// setPort must run before the font loop below, because it may swap Fnt.KFontChar and
	// Fnt.KFontCharWidth for this resolution.
	setPort();
	pathFinding = new pathfinding(BOARD_ROW, BOARD_ROW);


	// A failed load stops the rest of this block and is only traced, so later images stay null.
	try
	{
		trace("1");
		splash = Image.createImage( source+"/splash.png" );
		trace("2");
		logoImage = Image.createImage( source+"/l.png" );
		trace("3");
		powImage = Image.createImage( source+"/p.png" );
		trace("4");
		img_font = Image.createImage(source + "/sahara_font.png");
		trace("5");
		imgBack = Image.createImage( source+"/back.png" );

		imgYesNo = Image.createImage( source+"/yes_no.png" );
		// The sheet holds two frames side by side, so a frame is half the image wide; the field is
		// then cleared so the Sprite is the only holder of the image.
		sprYesNo = new Sprite( imgYesNo, imgYesNo.getWidth()>>1, imgYesNo.getHeight() );
		imgYesNo = null;
		System.gc();

		imgButton = Image.createImage( source+"/menu_button.png" );
		sprButton = new Sprite( imgButton, imgButton.getWidth()>>1, imgButton.getHeight() );
		imgButton = null;
		System.gc();

		table = Image.createImage( source+"/tabulka_sprite.png" );
		// Frames form a 3x3 grid: paintTable uses 0, 2, 6 and 8 for corners, 1 and 7 for the top
		// and bottom edges and 3 and 5 for the sides.
		sprTable = new Sprite( table, table.getWidth()/3, table.getHeight()/3 );
		table = null;
		System.gc();

		img_land = Image.createImage( source+"/land.png" );
		// The land strip has four tile frames, so a quarter of its width is the tile size; board
		// offsets, hit tests and the walking speed all derive from LAND_SIZE.
		LAND_SIZE = img_land.getWidth()/4;
		spr_land = new Sprite(img_land,img_land.getWidth()/4,img_land.getHeight());
		img_land = null;

	}
	catch ( Exception e )
	{
		trace( "Error load imgs :"+e );
	}

  strInstructions = texts.getHashedString( "INSTRUCTIONS" );
  menuItems = new String[] {
			texts.getHashedString( "NEW_GAME" ),
			texts.getHashedString( "OPTIONS" ),
			texts.getHashedString( "INST" ),
			texts.getHashedString( "SCORE" ),
  		texts.getHashedString( "QUIT" )
    };

  gameMenuItems = new String[] {
    texts.getHashedString( "CONTINUE" ),
		texts.getHashedString( "VIBRATION" )+" "+texts.getHashedString( "ON" ),
		texts.getHashedString( "MUSIC" )+" "+texts.getHashedString( "OFF" ),
    texts.getHashedString( "MAIN_MENU" )
   };

  // indices of the option items
  int ID = 0;
  // vibrationID becomes 0 and musicID 1, matching the order of optionItems below.
  vibrationID = ID++;
  musicID = ID++;

  gameTypeItems = new String[] {
	   texts.getHashedString( "MODE_1" ),
	   texts.getHashedString( "MODE_2" ),
     texts.getHashedString( "MODE_3" )

  };
  optionItems = new String[] {
    texts.getHashedString( "VIBRATION" )+" "+texts.getHashedString( "ON" ),
    texts.getHashedString( "MUSIC" )+" "+texts.getHashedString( "OFF" )
  };

  /*spacing between characters*/
 int space = 0;
 KFontCharXPos = new short[Fnt.KFontCharWidth.length];
 KFontCharWidthOutlined = new byte[Fnt.KFontCharWidth.length];
 KFontCharXPosOutlined = new short[Fnt.KFontCharWidth.length];


 // Builds pixel offsets into the font strip as a running sum: widths 5, 6 and 4 give offsets 0, 5
 // and 11. The outlined tables add BUTTON_GAP to every width but the last.
 for(int i = 0; i < Fnt.KFontCharWidth.length; i++)
 {

   if (i != Fnt.KFontCharWidth.length - 1) {
	KFontCharWidthOutlined[i] = (byte) (Fnt.KFontCharWidth[i] + BUTTON_GAP);
   } else {
	   KFontCharWidthOutlined[i] = Fnt.KFontCharWidth[i];
   }

   KFontCharXPos[i] = (short) controlLength;
   KFontCharXPosOutlined[i] = (short) controlLengthOutlined;
   controlLength += Fnt.KFontCharWidth[i];
   controlLengthOutlined += KFontCharWidthOutlined[i];



 }

 bmpFont = new BmpFont(img_font, Fnt.KFontChar, KFontCharXPos, Fnt.KFontCharWidth, space, false);

 scoreStr[ScoreCanvas.STRING_ENTER_NAME]=texts.getHashedString("ENTER_NAME");
 scoreStr[ScoreCanvas.STRING_ENTER_PASS]=texts.getHashedString("ENTER_PASS");
 scoreStr[ScoreCanvas.STRING_OK]=texts.getHashedString("OK");
 scoreStr[ScoreCanvas.STRING_CLEAR]=texts.getHashedString("CLEAR");
 scoreStr[ScoreCanvas.STRING_SEND]=texts.getHashedString("SEND");
 scoreStr[ScoreCanvas.STRING_ENTER_PASS_FOR_USERNAME]=texts.getHashedString("PASS_FOR_USER");
 scoreStr[ScoreCanvas.STRING_VERIFYING_USER_PASS]=texts.getHashedString("VERIFYING");
 scoreStr[ScoreCanvas.STRING_CANNOT_CONNECT_TO_SRV]=texts.getHashedString("CONNECT_ERR");
 scoreStr[ScoreCanvas.STRING_WRONG_PASSWORD]=texts.getHashedString("WRONG_PASS");
 scoreStr[ScoreCanvas.STRING_SENDING_SCORE]=texts.getHashedString("SENDING");
 scoreStr[ScoreCanvas.STRING_BACK]=texts.getHashedString("BACK");
 scoreStr[ScoreCanvas.STRING_SYNCHRONIZE]=texts.getHashedString("SYNCH");
 scoreStr[ScoreCanvas.STRING_SYNCHRONIZING]=texts.getHashedString("SYNCHRO");

 // initValues runs before the save is loaded, so stored scores replace the defaults rather than
 // the reverse.
 initValues();
 state = new State();
 if(State.canLoadGame(State.RS_LOADSAVE))
 {
	 state.loadGame(State.RS_LOADSAVE);
 }
}

/**
 * Starts the loop in run(); it keeps going only while mainThread is the thread running it.
 */
public void startCanvas()
{
	mainThread = new Thread(this);
  	mainThread.start();
	System.gc();
}

/**
 * Plays the menu track on menu screens and the game track during play or its menu, looping with
 * -1.
 */
protected void showNotify()
{
	 if(mode != Defines.MODE_GAME && mode != Defines.MODE_GAME_MENU)
  {
		  ZombieQuest.soundManager.Play( ZombieQuest.SND_MENU,-1 );
  }
  else ZombieQuest.soundManager.Play( ZombieQuest.SND_GAME,-1 );

}

/**
 * Hidden mid-game, the canvas also opens the in-game menu, since the right soft key in MODE_GAME
 * switches to MODE_GAME_MENU.
 */
protected void hideNotify()
{
	ZombieQuest.soundManager.Stop();
  if(mode == Defines.MODE_GAME)keyPressed_Game(iRightKey);
}

/**
 * Adds arcade level scores above 0, so locked levels (INT_NULL) and unplayed ones (0) count
 * nothing.
 */
public int getTotalScore()
{
  int totalScore = 0;
  for(int i = 0; i < LevelData.LEVEL_COUNT;i++)
  {
	  if(arcadeScore[i] > 0)
	  {
		  totalScore += arcadeScore[i];
	  }trace("score "+i+" : "+arcadeScore[i]);
  }
  return totalScore;
}

/**
 * Loads the board art; it must run before modeGame and paintGame, and nullGame frees the same set.
 * Each sheet is split into equal frames by its width.
 */
public void loadGame()
{
	try {

		imgGrass = Image.createImage( source+"/grass.png" );

		trace("1");
		img_zombie = Image.createImage( source+"/zombies_sprite.png" );
		// 24 frames: four facing frames per colour for six colours, read as (colour-1)*4 + facing.
		spr_zombie = new Sprite( img_zombie, img_zombie.getWidth()/24, img_zombie.getHeight() );
		img_zombie = null;
		 System.gc();
		 trace("1.5");
		img_zombie_dead = Image.createImage( source+"/zombies_dead_sprite.png" );
		spr_zombie_dead = new Sprite( img_zombie_dead, img_zombie_dead.getWidth()/24, img_zombie_dead.getHeight() );
		img_zombie_dead = null;
		 System.gc();
		 trace("3");
		selectedLand = Image.createImage( source+"/kocky_svetlejsie.png" );
		spr_selected_land = new Sprite( selectedLand, selectedLand.getWidth()/4, selectedLand.getHeight() );
		selectedLand = null;
		 System.gc();
		 trace("4");
		imgSelector = Image.createImage( source+"/selector.png" );
		spr_selector = new Sprite( imgSelector, imgSelector.getWidth()/4, imgSelector.getHeight() );
		imgSelector = null;
		 System.gc();
		// imgSelector is loaded again as a plain overlay that paintBoard draws over the picked
		// zombie.
		imgSelector = Image.createImage( source+"/selector_transparent.png" );
		 trace("5");
		img_add_zombie = Image.createImage( source+"/zombies_born_sprite.png" );
		// 18 frames: three hatching frames for each of six colours.
		spr_add_zombie = new Sprite( img_add_zombie, img_add_zombie.getWidth()/18, img_add_zombie.getHeight() );
		img_add_zombie = null;
		 System.gc();
		 trace("6");
		img_path = Image.createImage( source+"/sipka_sprite.png" );
		spr_path = new Sprite( img_path, img_path.getWidth()/8, img_path.getHeight() );
		img_path = null;
		 System.gc();
		 trace("7");
		img_bonusy = Image.createImage( source+"/bonus_sprite.png" );
		// 8 frames: four per bonus kind, read as (kind-7)*4 + facing.
		spr_bonusy = new Sprite( img_bonusy, img_bonusy.getWidth()/8, img_bonusy.getHeight() );
		img_bonusy = null;
		 System.gc();
		 trace("8");
		img_menu = Image.createImage( source+"/menu.png" );
		img_cross = Image.createImage( source+"/krizik.png" );

    gameBg = Image.createImage( source+"/enviroment_game.png" );
    trace("8.5");

		imgProgress = Image.createImage( source+"/progress.png" );
		sprProgress = new Sprite( imgProgress, imgProgress.getWidth()/2, imgProgress.getHeight() );
		imgProgress = null;
		 System.gc();

		 trace("9");
		imgMult = Image.createImage( source+"/multiplikator.png" );
		sprMult = new Sprite( imgMult, imgMult.getWidth()/6, imgMult.getHeight() );
		imgMult = null;
		 System.gc();

		 trace("10");
		imgShadow = Image.createImage( source+"/shadow.png" );
		sprShadow = new Sprite( imgShadow, imgShadow.getWidth()/4, imgShadow.getHeight() );
		imgShadow = null;
		 System.gc();

		 trace("11");
		imgDirt = Image.createImage( source+"/dirt.png" );
		sprDirt = new Sprite( imgDirt, imgDirt.getWidth()/2, imgDirt.getHeight() );
		imgDirt = null;
		 System.gc();

		// Centres the board in the space above the menu icon; e.g. height 320, icon height 30 and
		// LAND_SIZE 24 give (320-30-240)/2 = 25.
		TOP_OFFSET = ((Defines.HEIGHT-img_menu.getHeight() -(LAND_SIZE*BOARD_ROW))>>1);
		if(TOP_OFFSET < 0)TOP_OFFSET = 0;
		LEFT_OFFSET = (((Defines.WIDTH-(LAND_SIZE*BOARD_ROW)))>>1);
		trace("leftoffset = "+LEFT_OFFSET);
		if(LEFT_OFFSET < 0)LEFT_OFFSET = 0;
		trace("leftoffset = "+LEFT_OFFSET);
	}
	catch ( Exception e )
	{
		trace( "Error load game : "+e );
	}
}

/**
 * The confetti sheet holds 28 frames, seven animation frames for each of four colours.
 */
public void loadWin()
{
	try {
		trace("load win 1");
		imgConfet = Image.createImage( source+"/confettes.png" );

		sprConfet = new Sprite( imgConfet, imgConfet.getWidth()/28, imgConfet.getHeight() );


		imgConfet = null;
		System.gc();

		trace("load win 2");

		bgWin = Image.createImage( source+"/win.png" );
		trace("load win 3");
	}
	catch ( Exception e )
	{
		trace( "Error load win : "+e );
	}
}

public void loadGameOver()
{
	try {
		bgLost = Image.createImage( source+"/lost.png" );
	}
	catch ( Exception e )
	{
		trace( "Error load game over : "+e );
	}
}

/**
 * Frees the win screen art; loadWin must run again before paintWin.
 */
public void nullWin()
{
	sprConfet = null;
	bgWin = null;
	System.gc();
}

public void nullGameOver()
{
	bgLost = null;
	System.gc();
}

public void nullMenu()
{
	background = null;
	System.gc();
}

public int getBtnHeight()
{
	return sprButton!=null?sprButton.getHeight():0;
}

/**
 * Frees the board art when leaving play; anything painting the game afterwards needs loadGame
 * first.
 */
public void nullGame()
{
	spr_zombie = null;
	spr_zombie_dead = null;
	spr_selected_land = null;
	spr_selector = null;
	imgSelector = null;
	spr_add_zombie = null;
	spr_path = null;
	spr_bonusy = null;
	img_menu = null;
	img_cross = null;
	gameBg = null;
	imgProgress = null;
	sprMult = null;
	sprShadow = null;
	sprDirt = null;
	imgGrass = null;
	System.gc();
}
/**
 * Sets sprite offsets and font tables per screen size; sizes not listed keep the field defaults
 * and the current Fnt tables.
 */
public void setPort() {
	if (Defines.WIDTH == 128) {

		zombieYOff = -9;
		bornYOff = -8;
		shadowY = -1;

		Fnt.KFontChar = Fnt.KFontChar176;
		Fnt.KFontCharWidth = Fnt.KFontCharWidth176;

	} else if (Defines.WIDTH == 176 || (Defines.WIDTH == 320 && Defines.HEIGHT <= 240)) {

		zombieYOff = -12;
		bornYOff = -12;
		shadowY = -2;

		Fnt.KFontChar = Fnt.KFontChar176;
		Fnt.KFontCharWidth = Fnt.KFontCharWidth176;
		trace("set 176");

	} else if (Defines.WIDTH == 240) {

		zombieYOff = -15;
		bornYOff = -12;
		shadowY = -2;

	} else if (Defines.WIDTH == 480 && Defines.HEIGHT == 696) {

		zombieYOff = -40;
		bornYOff = -30;
		shadowY = -12;

		Fnt.KFontChar = Fnt.KFontChar480;
		Fnt.KFontCharWidth = Fnt.KFontCharWidth480;

	} else if (Defines.WIDTH == 480 && Defines.HEIGHT == 800) {

		zombieYOff = -40;
		bornYOff = -30;
		shadowY = -12;

		Fnt.KFontChar = Fnt.KFontChar480;
		Fnt.KFontCharWidth = Fnt.KFontCharWidth480;

	} else if (Defines.WIDTH == 360) {

		zombieYOff = -28;
		bornYOff = -20;
		shadowY = -7;

		Fnt.KFontChar = Fnt.KFontChar480;
		Fnt.KFontCharWidth = Fnt.KFontCharWidth480;

	}
}
/**
 * Any Throwable from the display call is swallowed, so a vibration request does not interrupt the
 * game.
 */
public void vibrate( int time )
{
	if (vibration) {
		try {
			Display.getDisplay(ZombieQuest.singleton).vibrate(time);
		} catch (Throwable e) {
		}
	}
}
/**
 * Scroll with inertia, run only while no pointer drag is in progress: each frame a held up or down
 * key sets the speed to 4 and one step is applied, losing tableAccDec; after release the rest
 * plays out, 4 then 2 giving 6 more pixels. Both ends are clamped and the speed zeroed when a
 * limit is hit.
 */
public void runInstruction()
{
	if ( playerUp )
		moveTableAcc = 4;
	else if ( playerDown )
		moveTableAcc = -4;

	if ( instructionReleased )
	{
		if ( moveTableAcc > 0 )
			{ tableMove += moveTableAcc; moveTableAcc -= tableAccDec; if ( moveTableAcc < 0 ) moveTableAcc = 0; if ( tableMove > 0 ) { tableMove = 0; moveTableAcc = 0; } }
		else
		if ( moveTableAcc < 0 )
			{ tableMove += moveTableAcc; moveTableAcc += tableAccDec; if ( moveTableAcc > 0 ) moveTableAcc = 0; if ( tableMove < -( cFontH-instructionH ) ) { tableMove = -( cFontH-instructionH ); moveTableAcc = 0; } }
	}
}
  /**
   * Draws a nine-slice panel: fills the inside with a flat colour, tiles the edge frames along
   * each side, then draws the corners last so they cover the ends of the tiled edges.
   */
  public void paintTable( int x, int y, int w, int h, Graphics g )
  {
	  //paint background

	  g.setColor( 0x6c5c54 );
	  g.fillRect(sprTable.getWidth()+x,sprTable.getHeight()+y,
			  w-(sprTable.getWidth()<<1),h-(sprTable.getHeight()<<1));



	  // w/width pieces are drawn per edge, so when the width is not a whole number of pieces the
	  // corner drawn at the far end covers the remainder.
	  for(int i = 0; i < w/sprTable.getWidth();i++)
	  {

		  sprTable.setFrame(1);
		  sprTable.setPosition(sprTable.getWidth()*i+x,y);
		  sprTable.paint(g);


		  sprTable.setFrame(7);
		  sprTable.setPosition(sprTable.getWidth()*i+x,y+h-sprTable.getHeight());
		  sprTable.paint(g);


	  }

	  for(int i=0;i<h/sprTable.getHeight(); i++)

	  {

		  sprTable.setFrame(3);
		  sprTable.setPosition(x,sprTable.getHeight()*i+y);
		  sprTable.paint(g);

		  sprTable.setFrame(5);
		  sprTable.setPosition(x+w-sprTable.getWidth(),sprTable.getHeight()*i+y);
		  sprTable.paint(g);
	  }


	  sprTable.setFrame(0);
	  sprTable.setPosition(x,y);
	  sprTable.paint(g);

	  sprTable.setFrame(2);
	  sprTable.setPosition(x+w-sprTable.getWidth(),y);
	  sprTable.paint(g);

	  sprTable.setFrame(6);
	  sprTable.setPosition(x,y+h-sprTable.getHeight());
	  sprTable.paint(g);

	  sprTable.setFrame(8);
	  sprTable.setPosition(x+w-sprTable.getWidth(),y+h-sprTable.getHeight());
	  sprTable.paint(g);
  }
  /**
   * Note the [x][y] order in path against the row-major y*BOARD_ROW+x of board and bug.
   */
  public void generatePathFindingMap() {
	  for (int y = 0; y < BOARD_ROW; y++) {
		  for (int x = 0; x < BOARD_ROW; x++) {
			  if (levelData.board[(y * BOARD_ROW) + x] != 0
					  && bug[(y * BOARD_ROW) + x] == 0) {

				  path[x][y] = 0;
			  } else {
				  path[x][y] = 1;
			  }
		  }
	  }
  }

	/**
	 * Builds the route preview from the picked zombie to the cursor, only when the cursor is on a
	 * free land tile. The steps are copied in reverse, then each step gets an arrow frame from the
	 * tile before it and the tile after it. A failed search shows the cross instead.
	 */
	public void generateTurnPath() {
	if (moveX != INT_NULL && levelData.board[selectY * BOARD_ROW + selectX] != 0 && bug[selectY * BOARD_ROW + selectX] == 0) {
		nullTurnPath();
		pathFinding.krokyCount = 0;
		pathFinding.findPath(moveX, moveY, selectX, selectY);

		if (!pathFinding.sPath.equals("")) {
			finding = 1;
			showCross = false;
			for (int i = 0; i < pathFinding.krokyCount; i++) {
				// Step i takes krokyX[krokyCount-i]; the highest index holds the end next to the
				// zombie, the same order updateZombieMove walks.
				show_turn_x[i] = pathFinding.krokyX[pathFinding.krokyCount - i];
				show_turn_y[i] = pathFinding.krokyY[pathFinding.krokyCount - i];
			}
			// pick the arrow frame from the previous and next step of the path
			for (int i = 0; show_turn_x[i] != INT_NULL; i++) {
				// The eight corner cases are tested first; if none fits, the frame follows the
				// direction from the previous tile alone. E.g. zombie at (2,5) with route
				// (3,5),(4,5): step 0 has the next x not equal to 3, so no corner matches, and
				// moveX < 3 gives frame 2.
				if (i == 0) {
					if (moveX == show_turn_x[i] && show_turn_x[i + 1] > show_turn_x[i]
							&& moveY < show_turn_y[i]) {
						turn_path_frame[i] = 3;

					} else if (moveX == show_turn_x[i] && show_turn_x[i + 1] > show_turn_x[i]
							&& moveY > show_turn_y[i]) {
						turn_path_frame[i] = 1;

					} else if (moveX == show_turn_x[i] && show_turn_x[i + 1] < show_turn_x[i]
							&& moveY < show_turn_y[i]) {
						turn_path_frame[i] = 5;

					} else if (moveX == show_turn_x[i] && show_turn_x[i + 1] < show_turn_x[i]
							&& moveY > show_turn_y[i]) {
						turn_path_frame[i] = 7;

					} else if (moveX < show_turn_x[i] && show_turn_x[i + 1] == show_turn_x[i]
							&& show_turn_y[i + 1] < show_turn_y[i]) {
						turn_path_frame[i] = 1;

					} else if (moveX < show_turn_x[i] && show_turn_x[i + 1] == show_turn_x[i]
							&& show_turn_y[i + 1] > show_turn_y[i]) {
						turn_path_frame[i] = 3;

					} else if (moveX > show_turn_x[i] && show_turn_x[i + 1] == show_turn_x[i]
							&& show_turn_y[i + 1] < show_turn_y[i]) {
						turn_path_frame[i] = 7;

					} else if (moveX > show_turn_x[i] && show_turn_x[i + 1] == show_turn_x[i]
							&& show_turn_y[i + 1] > show_turn_y[i]) {
						turn_path_frame[i] = 5;

					} else if (moveX < show_turn_x[i]) {
						turn_path_frame[i] = 2;

					} else if (moveX > show_turn_x[i]) {
						turn_path_frame[i] = 6;

					} else if (moveY < show_turn_y[i]) {
						turn_path_frame[i] = 4;

					} else if (moveY > show_turn_y[i]) {
						turn_path_frame[i] = 0;
					}

					//pre ostatne kroky v ceste
				} else if (i > 0) {
					if (show_turn_x[i - 1] == show_turn_x[i] && show_turn_x[i + 1] > show_turn_x[i]
							&& show_turn_y[i - 1] < show_turn_y[i]) {
						turn_path_frame[i] = 3;
					} else if (show_turn_x[i - 1] == show_turn_x[i] && show_turn_x[i + 1] > show_turn_x[i]
							&& show_turn_y[i - 1] > show_turn_y[i]) {
						turn_path_frame[i] = 1;
					} else if (show_turn_x[i - 1] == show_turn_x[i] && show_turn_x[i + 1] < show_turn_x[i]
							&& show_turn_y[i - 1] < show_turn_y[i]) {
						turn_path_frame[i] = 5;
					} else if (show_turn_x[i - 1] == show_turn_x[i] && show_turn_x[i + 1] < show_turn_x[i]
							&& show_turn_y[i - 1] > show_turn_y[i]) {
						turn_path_frame[i] = 7;
					} else if (show_turn_x[i - 1] < show_turn_x[i] && show_turn_x[i + 1] == show_turn_x[i]
							&& show_turn_y[i + 1] < show_turn_y[i]) {
						turn_path_frame[i] = 1;
					} else if (show_turn_x[i - 1] < show_turn_x[i] && show_turn_x[i + 1] == show_turn_x[i]
							&& show_turn_y[i + 1] > show_turn_y[i]) {
						turn_path_frame[i] = 3;
					} else if (show_turn_x[i - 1] > show_turn_x[i] && show_turn_x[i + 1] == show_turn_x[i]
							&& show_turn_y[i + 1] < show_turn_y[i]) {
						turn_path_frame[i] = 7;
					} else if (show_turn_x[i - 1] > show_turn_x[i] && show_turn_x[i + 1] == show_turn_x[i]
							&& show_turn_y[i + 1] > show_turn_y[i]) {
						turn_path_frame[i] = 5;

					} else if (show_turn_x[i - 1] < show_turn_x[i]) {
						turn_path_frame[i] = 2;

					} else if (show_turn_x[i - 1] > show_turn_x[i]) {
						turn_path_frame[i] = 6;

					} else if (show_turn_y[i - 1] < show_turn_y[i]) {
						turn_path_frame[i] = 4;

					} else if (show_turn_y[i - 1] > show_turn_y[i]) {
						turn_path_frame[i] = 0;
					}
				}
			}
		} else {
			nullTurnPath();
			showCross = true;
		}
		// Clears the search result so the next findPath call in boardAction starts from an empty
		// state.
		pathFinding.sPath = "";
		pathFinding.krokyCount = 0;
	} else {
		nullTurnPath();
	}
}

/**
 * Handles fire on the board in three cases: pick up a zombie when none is picked and none is
 * walking; with one picked and the cursor on free land, search a route and start the walk; fire on
 * the picked zombie again drops the selection.
 */
public void boardAction(){
	if (moveX == INT_NULL && bug[selectY * BOARD_ROW + selectX] != 0 && finding == 0) {

		moveX = selectX;
		moveY = selectY;

		generatePathFindingMap();
		trace("generate path finding map");
	} else if (moveX != INT_NULL && bug[selectY * BOARD_ROW + selectX] == 0
			&& levelData.board[selectY * BOARD_ROW + selectX] != 0) {
		nullTurnPath();
		// krokyCount starts at 1 here and the start tile is appended one slot past what findPath
		// leaves, so updateZombieMove, which walks from the top index down, begins at the zombie's
		// own tile.
		pathFinding.krokyCount = 1;
		pathFinding.findPath(moveX, moveY, selectX, selectY);

		mX = moveX * LAND_SIZE;
		mY = moveY * LAND_SIZE;
		pathFinding.krokyCount++;
		pathFinding.krokyX[pathFinding.krokyCount] = moveX;
		pathFinding.krokyY[pathFinding.krokyCount] = moveY;

		if (pathFinding.sPath != "") {

			// The zombie leaves its cell for the walk; moveColor keeps its colour until the
			// arrival block writes it back at moveToX, moveToY.
			moveColor = bug[moveY * BOARD_ROW + moveX];

			bug[moveY * BOARD_ROW + moveX] = 0;
			moveX = INT_NULL;
			moveY = INT_NULL;

			moveToX = selectX;
			moveToY = selectY;

			finding = 1;
			// Check2X and Check2Y remember the destination for the checkAll run after the next
			// hatch.
			Check2X = moveToX;
			Check2Y = moveToY;
		} else {
			pathFinding.krokyCount = 1;
		}
	} else if (moveX != INT_NULL && moveX == selectX && moveY == selectY) {
		moveX = INT_NULL;
		moveY = INT_NULL;
		nullTurnPath();
		finding = 0;
	}
}
  public void paintInlLogo( Graphics g )
  {
	  g.setColor(0 );
	  g.fillRect(0,0,Defines.WIDTH,Defines.HEIGHT);
			g.drawImage( logoImage,Defines.WIDTH>>1, Defines.HEIGHT>>1, Graphics.HCENTER | Graphics.VCENTER );
  }

public void paintPow( Graphics g )
  {
	  g.setColor(0 ); g.fillRect(0,0,Defines.WIDTH,Defines.HEIGHT);
	  g.drawImage( powImage,Defines.WIDTH>>1 , Defines.HEIGHT>>1 , Graphics.HCENTER | Graphics.VCENTER );

  }


	public void paintSplash( Graphics g )
	{
		g.drawImage( splash, Defines.WIDTH >> 1, Defines.HEIGHT >> 1, Graphics.HCENTER | Graphics.VCENTER );
	}

	public void paintMenuBg( Graphics g )
	{
		g.drawImage( background, Defines.WIDTH >> 1, Defines.HEIGHT >> 1, Graphics.HCENTER | Graphics.VCENTER );
	}

/**
 * Lays out 30 levels as 6 columns by 5 rows with a gap of LAND_SIZE/4; e.g. LAND_SIZE 24 gives a
 * 6-pixel gap and a grid 6*24+5*6 = 174 pixels wide, centred. Locked levels, whose score is
 * INT_NULL in the array for gameType, show "?".
 */
public void paintLevelSelect( Graphics g )
{
	paintMenuBg(g);
	int space = LAND_SIZE/4;
	int x = (Defines.WIDTH-(LAND_SIZE*6)-(5*space)) >> 1;
	int y = (Defines.HEIGHT-(LAND_SIZE*5)-(4*space))  >> 1;
	for(int i = 0; i < 5;i++)
	{
		for(int j = 0; j < 6;j++)
		{
			if(levelX == j && levelY == i)
			{
				spr_land.setFrame(2);
			}
			else spr_land.setFrame(0);
			spr_land.setPosition((LAND_SIZE+space)*j+x,(LAND_SIZE+space)*i+y);
			spr_land.paint(g);

			String lvl;
			int iScore = INT_NULL;
			if(gameType == 0)iScore = arcadeScore[(i*6)+j];
			else if(gameType == 1)iScore = actionScore[(i*6)+j];
			else if(gameType == 2)iScore = relaxScore[(i*6)+j];
			if(iScore != INT_NULL)
			{
				lvl = ""+((i*6)+j+1);
			}
			else lvl = "?";

			bmpFont.DrawText( g, (LAND_SIZE+space)*j+x+((LAND_SIZE-bmpFont.GetTextWidth(lvl))>>1), (LAND_SIZE+space)*i+y+((LAND_SIZE-bmpFont.getHeight())>>1), lvl );

		}
	}

	paintBack(g);
	paintYes(g);
}

/**
 * Every level score starts as INT_NULL (locked) except the first, set to 0 so level 1 opens
 * playable.
 */
public void initValues()
{
	arcadeScore  = new int[LevelData.LEVEL_COUNT];
	actionScore  = new int[LevelData.LEVEL_COUNT];
	relaxScore  = new int[LevelData.LEVEL_COUNT];

	randomMap = new int [100];
	for(int i = 0; i < 100; i++)
	{
		randomMap[i] = getRandomUInt(3);
	}

	for(int i = 0; i < LevelData.LEVEL_COUNT; i++)
	{
		arcadeScore[i] = INT_NULL;
		actionScore[i] = INT_NULL;
		relaxScore[i] = INT_NULL;
	}

	arcadeScore[0] = 0;
	actionScore[0] = 0;
	relaxScore[0] = 0;

	show_turn_x = new int[100];
	show_turn_y = new int[100];

	deleteBug = new int[100];
	deleteBugCounter = new int[100];
	delete_direction_y = new int[100];
	delete_direction_x = new int[100];
	delete_color = new int[100];
	bug = new int[100];
	prepairBug = new int[100];
	bug_frame = new int[100];

	for (int i = 0; i < 6; i++) {
		blackBonus[i][0] = INT_NULL;
	  }

}

/**
 * Each cursor move restarts a 10-frame wait before runGame rebuilds the route preview, so the
 * search runs only once the cursor rests.
 */
public void chckForTurn(){
	nullTurnPath();
	if (moveX != INT_NULL){
		wait_for_turn = 10;
		find_turn = true;
	}
}

/**
 * Filling both route arrays with INT_NULL ends the drawing loop in paintPath and the frame loop in
 * generateTurnPath.
 */
public static void nullTurnPath() {
	for (int i = 0; i < 100; i++) {
		show_turn_x[i] = INT_NULL;
		show_turn_y[i] = INT_NULL;
	}
}

public void newBugs()
{
	for(int i = 0; i < 100; i++)
	{
		bug[i] = 0;
		prepairBug[i] = 0;
	}
}

public static void resetBugs()
{
	int i;
	for(i = 0; i < 100;i++)
	{
		//animation deletion
		deleteBug[i] = 0;
		deleteBugCounter[i] = 0;

		delete_direction_y[i] = 0;
		delete_direction_x[i] = 0;
		delete_color[i] = 0;
	}
	actualbug = 0;
}

public void resetValuesForGame()
{
			level = 1;
			turns = 0;
		timePlay = 0;

			moveX = INT_NULL;
			moveY = INT_NULL;
			finding = 0;
		nullTurnPath();
		resetBugs();

		newBugs();

		add_animation = false;
		add_animation_step =0;
		add_animation_frame = 0;
}


public long now(){
return System.currentTimeMillis();

}

/**
 * Flattens all raised tiles to height 1; modes other than arcade call it on load, since only
 * arcade measures progress by tile height.
 */
public void deleteBlocks()
{
	for(int i = 0; i < 100;i++)
		{
		if(levelData.board[i] > 1)levelData.board[i] = 1;
	}
		}

/**
 * Counts hits still needed on raised tiles: value 2 adds 1 and value 3 adds 2, since deleteBugs
 * lowers a tile by one per cleared zombie. E.g. two tiles at 3 and one at 2 give 5.
 */
public int getArcadeBlocks()
{
	int count = 0;
	for(int i = 0; i < BOARD_ROW; i++)
	{
		for(int j = 0; j < BOARD_ROW; j++)
		{
			if( levelData.board[(j*BOARD_ROW)+i] == 2)count++;
			else if( levelData.board[(j*BOARD_ROW)+i] == 3)count += 2;
		}
	}
	return count;
}
public void deleteLevel()
{
	for(int i = 0; i < 100; i++)
	{
		bug[i] = 0;
		prepairBug[i] = 0;
	}
}

/**
 * Places pocet zombies on random free land cells, retrying until each draw lands on one; colours
 * come out as 1..COLOR_COUNT-1 and facing as 0..2.
 */
public void generateBugs(int pocet)
{


	int count = 0;
	while(count < pocet)
	{
		int rand = getRandomUInt(100);
		if(levelData.board[rand] != 0  && bug[rand] == 0)
		{
			bug[rand] = getRandomUInt(COLOR_COUNT-1)+1;

			bug_frame[rand] = getRandomUInt(3);

			count++;
		}
	}
}
/**
 * Announces up to pocet zombies for the next hatch, capped to the number of free land cells;
 * colours here range 1..COLOR_COUNT.
 */
public void prepairBugs(int pocet)
{
	int count = 0;
	int count2 = 0;
	for(int i = 0; i < 100; i ++)
	{
		if(levelData.board[i] >0  && bug[i] == 0)count2++;
	}
	if(count2 <  pocet)
	{
		pocet =  count2;
	}

		while(count < pocet)
	{
		int rand = getRandomUInt(100);
		if(levelData.board[rand] != 0  && bug[rand] == 0 && prepairBug[rand] == 0)
		{
			prepairBug[rand] = getRandomUInt(COLOR_COUNT)+1;
			count++;
		}
	}
}

/**
 * Order matters: makeLevel fills levelData.board first, arcade then counts blocks while other
 * modes flatten them, and only then are old zombies cleared and the opening set placed and
 * announced.
 */
public void loadLevel(int level)
{

	levelData.makeLevel(level);
	score = 0;

if(gameType == 0)
{
  startArcadeBlocks = getArcadeBlocks();
}
else if(gameType == 1)
{
  deleteBlocks();
  // Action mode starts halfway to its target, e.g. a target of 1000 starts the score at 500.
  score = (levelData.actionScore[level]>>1);
}
else if(gameType == 2)
{
	deleteBlocks();
}
		   deleteLevel();
		   generateBugs(levelData.startPosition[level]);
		   prepairBugs(levelData.startPosition[level]);
		// The cursor starts at column 6, row 6.
		selectX =6;
		selectY = 6;
}





	/**
	 * Per-mode totals over positive scores only, recomputed after each win or loss before saving.
	 */
	public void setRecords()
	{
		arcadeRecord = 0;
		actionRecord = 0;
		relaxRecord = 0;
		for(int i = 0; i < LevelData.LEVEL_COUNT;i++)
		{
			if(arcadeScore[i] > 0)arcadeRecord += arcadeScore[i];
			if(actionScore[i] > 0)actionRecord += actionScore[i];
			if(relaxScore[i] > 0)relaxRecord += relaxScore[i];
		}

		trace("arcadeRecord :"+arcadeRecord);
		trace("actionRecord :"+actionRecord);
		trace("relaxRecord :"+relaxRecord);
	}

	/**
	 * Starts the current level: sets COLOR_COUNT, resets the combo, loads the board, hides the
	 * score button above the top edge and restarts the timer.
	 */
	public void modeGame()
	{
		if(level < 11)COLOR_COUNT = 4;
		else if(level < 21)COLOR_COUNT = 5;
		else if(level >= 21)COLOR_COUNT = 6;

		multiplikator = 0;
		loadLevel(level);
		scoreY = -sprButton.getHeight();
		if(gameType==1)score=(levelData.actionScore[level]>>1);
		mode = Defines.MODE_GAME;
		startTimeCounter = now();
		STEP = (LAND_SIZE/6);

	}

	/**
	 * INT_NULL, which menuPressed returns for a tap off every button, is ignored.
	 */
	public void enterMainMenuItem( int selected )
	{
		if ( selected == INT_NULL ) return;
		menuSelected = selected;
		switch ( selected )
		{
			case 0:
				mode = Defines.MODE_GAME_TYPE;
				break;
			case 1:
				mode = Defines.MODE_OPTIONS;
				break;
			case 2:
			  cFont.bCentering = false;
        cFont.reset();
			  cFont.setFont( fontSN );
			  // Text width is the screen less both margins and both panel edges. cFontH is the
			  // text height counted as lines less two, e.g. 20 lines at 18 pixels give 18*18 =
			  // 324, and runInstruction clamps the scroll against it.
			  cFontW = Defines.WIDTH - ( ITEM_OFFSET << 1 )-(sprTable.getWidth()<<1);
			  vecInstructions = cFont.preprocessText( strInstructions, cFontW );
			  instrY = ITEM_OFFSET+(sprTable.getHeight()/2);
				instructionH = Defines.HEIGHT - imgBack.getHeight() - ( ITEM_OFFSET * 3 )-(sprTable.getHeight()<<1);
				cFontH = (( vecInstructions.size()-2 )*( bmpFont.getHeight() + cFont.iLineSpacing ));
				mode = Defines.MODE_INSTRUCTIONS;
				break;
			case 3:
				ZombieQuest.singleton.startScoreCanvas(false);
				// Offers name entry first only when the arcade total qualifies for the table and
				// writeScore is set; both branches open the score canvas.
				if(ZombieQuest.scoreCanvas.isScoreForTable(getTotalScore())&&writeScore)
				{
				  ZombieQuest.scoreCanvas.prepareForGetNewName(getTotalScore());
				  ZombieQuest.singleton.startScoreCanvas(true);
			}
			else ZombieQuest.singleton.startScoreCanvas(true);
				break;
			case 4:
				ZombieQuest.soundManager.Stop();
				ZombieQuest.quitApp();
				 break;
		}
	}


	/**
	 * Item 0 resumes, the last item leaves for the main menu, and the ones between map to options
	 * at selected-1, so 1 toggles vibration and 2 music.
	 */
	public void enterGameMenuItem( int selected )
	{
		if ( selected == INT_NULL ) return;
		gameMenuSelected = selected;
		if ( selected == 0 )
		{
			mode = Defines.MODE_GAME;
		}
		else
		if ( selected == gameMenuItems.length-1 ) //main menu item
			{ mode = Defines.MODE_LOADING; serviceRepaints(); nullGame(); loadMenuBg();
			// Runs after the loading screen is painted and the game art freed; the menu track is
			// restarted from a stop.
			ZombieQuest.soundManager.Stop();  ZombieQuest.soundManager.Play( ZombieQuest.SND_MENU,-1 );mode = Defines.MODE_MAIN_MENU; }
		else
			enterOptionItem( selected-1 );
	}


	public void enterGameTypeItem( int selected )
	{
		if ( selected == INT_NULL ) return;
		gameTypeSelected = selected;
		switch ( selected ){
		case 0:
			 resetValuesForGame();
				 gameType = 0;
			 mode = Defines.MODE_LEVEL_SELECT;
			break;
		case 1:
			 resetValuesForGame();
			 gameType = 1;
			 mode = Defines.MODE_LEVEL_SELECT;
		  break;
		case 2:
			 resetValuesForGame();
			 gameType = 2;
			 mode = Defines.MODE_LEVEL_SELECT;
		  break;
		}
	}

	/**
	 * Toggles the chosen option, rewrites its label and copies it into gameMenuItems one slot on,
	 * so both menus show the same state.
	 */
	public void enterOptionItem( int selected )
	{
		if ( selected == INT_NULL ) return;
		optionSelected = selected;
		if ( selected == vibrationID )
		{
			// vibrate(50) runs after vibration is set true, so switching it on gives a short pulse
			// as confirmation.
			if ( vibration )
			{ optionItems[vibrationID] = texts.getHashedString( "VIBRATION" )+" "+texts.getHashedString( "OFF" ); vibration = false; }
			else
			{ optionItems[vibrationID] = texts.getHashedString( "VIBRATION" )+" "+texts.getHashedString( "ON" ); vibration = true; vibrate( 50 ); }
			gameMenuItems[vibrationID+1] = optionItems[vibrationID];
		}
		else
			if( selected == musicID )
		{
				if ( ZombieQuest.soundManager.IsSoundOn() )
				{
				optionItems[musicID] = texts.getHashedString( "MUSIC" )+" "+texts.getHashedString( "OFF" );
												 ZombieQuest.soundManager.SetSoundOn( false ); ZombieQuest.soundManager.Stop();

			}
			else
			{
				optionItems[musicID] = texts.getHashedString( "MUSIC" )+" "+texts.getHashedString( "ON" );
				 ZombieQuest.soundManager.SetSoundOn( true );
				// Music turned on from the in-game menu starts the game track; anywhere else the
				// menu track.
				if ( mode == Defines.MODE_GAME_MENU )
					 ZombieQuest.soundManager.Play( ZombieQuest.SND_GAME,-1 );
				else
					 ZombieQuest.soundManager.Play( ZombieQuest.SND_MENU,-1 );
			}
				gameMenuItems[musicID+1] = optionItems[musicID];
		}
	}

	public void paintDialog( String str, Graphics g )
	{
	 sprButton.setFrame(1);
	 sprButton.setPosition( ( Defines.WIDTH-sprButton.getWidth() )>>1, ( Defines.HEIGHT-sprButton.getHeight() ) >> 1 );
	 sprButton.paint(g);
	 bmpFont.DrawText( g, (( Defines.WIDTH-bmpFont.GetTextWidth( str ) ) >> 1), (( Defines.HEIGHT-bmpFont.getHeight() ) >> 1), str );
	}

	public void paintYes( Graphics g )
	{
	  sprYesNo.setFrame(1);
	  sprYesNo.setPosition( Defines.WIDTH-sprYesNo.getWidth(), Defines.HEIGHT-sprYesNo.getHeight() );
	  sprYesNo.paint(g);
	}

	public void paintNo(  Graphics g )
	{
	  sprYesNo.setFrame(0);
	  sprYesNo.setPosition( 0, Defines.HEIGHT-sprYesNo.getHeight() );
	  sprYesNo.paint(g);
	}

	public void paintBack( Graphics g )
	{
	g.drawImage( imgBack, 0, Defines.HEIGHT-imgBack.getHeight(), 0 );
	}

	/**
	 * Adds any uncounted points, keeps the best score at index level-1 and unlocks the next level
	 * by turning index level from INT_NULL to 0; e.g. finishing level 3 writes index 2 and opens
	 * index 3. Then saves and lays out the result table.
	 */
	public void modeWin()
	{
		score += addScore;
		 mode = Defines.MODE_LOADING;
	  serviceRepaints(); nullGame(); loadWin();

		if(gameType == 0)
		{
			if(score > arcadeScore[level-1]){arcadeScore[level-1] = score; writeScore = true;}
			if(arcadeScore[level] == INT_NULL) arcadeScore[level] = 0;
		}
		else
		if(gameType == 1)
		{
			if(score > actionScore[level-1]){actionScore[level-1] = score;}
			if(actionScore[level] == INT_NULL) actionScore[level] = 0;
		}
		else
		if(gameType == 2)
		{
			if(score > relaxScore[level-1]){relaxScore[level-1] = score;}
			if(relaxScore[level] == INT_NULL) relaxScore[level] = 0;
		}

			setRecords();
		state.saveGame(State.RS_LOADSAVE);
		addScore = 0;

	scoreY = -sprButton.getHeight();

		tableX = Defines.WIDTH/8;
		   tableW = tableX * 6;

		cFont.bCentering = true;
		cFont.reset();
		cFont.setFont( fontSN );
		cFontW = tableW - ( sprTable.getWidth()<<1 );

		strWin = " \n "+texts.getHashedString("LEVEL" )+" "+level;
		strWin += " \n "+texts.getHashedString("COMPLETED" )+" \n ";

		if(gameType == 0)
		{
			strWin+=" "+texts.getHashedString("SCORE" )+" \n "+score;
			strWin += " \n "+texts.getHashedString("TOTAL" )+" \n "+getTotalScore()+" \n ";
		}

		trace("strWin : "+strWin);
		vecInstructions = cFont.preprocessText( strWin, cFontW );
		// Table height is the text lines less two, times the line height, plus two edge widths;
		// e.g. 7 lines of 18 pixels and 8-pixel edges give 5*18+16 = 106.
		tableH = ((vecInstructions.size()-2 )*( bmpFont.getHeight() + cFont.iLineSpacing ))+(sprTable.getWidth()<<1);

		// Minus binds tighter than the shift, so this is (HEIGHT-tableH)/2, centring the table.
		tableY=Defines.HEIGHT-tableH>>1;

		int i;
		// Clears any death animations so none carry over onto a later board.
		for(i = 0; i < 100;i++)
		{
			//animation deletion
			deleteBug[i] = 0;
			deleteBugCounter[i] = 0;

		}
		winCounter = 0;

		generateConfet();
		mode = Defines.MODE_WIN;
	}


		/**
		 * Final screen after level 30 of a mode: shows the given text in the same table layout as
		 * a win, without confetti or saving.
		 */
		public void modeCompleted(String str)
	{
			mode = Defines.MODE_LOADING;
		serviceRepaints(); nullGame(); loadWin();
		tableX = Defines.WIDTH/8;
		tableW = tableX * 6;
		cFont.bCentering = true;
		cFont.reset();
		cFont.setFont( fontSN );
		cFontW = tableW - ( sprTable.getWidth()<<1 );

		strWin = str;
		vecInstructions = cFont.preprocessText( strWin, cFontW );
		  tableH = ((vecInstructions.size()-2 )*( bmpFont.getHeight() + cFont.iLineSpacing ))+(sprTable.getWidth()<<1);

		tableY=Defines.HEIGHT-tableH>>1;

		int i;
		for(i = 0; i < 100;i++)
		{
			deleteBug[i] = 0;
			deleteBugCounter[i] = 0;

		}
		mode = Defines.MODE_COMPLETED;
	}

	/**
	 * A loss still keeps the score as the level's best if higher, then saves; the level after it
	 * stays locked.
	 */
	public void modeGameOver()
	{
			score+=addScore;
		mode = Defines.MODE_LOADING;
	  serviceRepaints(); nullGame(); loadGameOver();

		if(gameType==0)
		{
			if(score>arcadeScore[level-1])
				arcadeScore[level-1]=score;
		}
		else
			if(gameType==1)
		{
			if(score>actionScore[level-1])
				actionScore[level-1]=score;
		}
		else
			if(gameType==2)
		{
			if(score>relaxScore[level-1])
				relaxScore[level-1]=score;
		}

		setRecords();
		state.saveGame(State.RS_LOADSAVE);
		addScore=0;
		trace("game over 5");

	   scoreY=-sprButton.getHeight();
		tableX=Defines.WIDTH/8;
		 tableW=tableX*6;

	   cFont.bCentering=true;
	   cFont.reset();
	   cFont.setFont(fontSN);
	   trace("game over 6");
	   cFontW=tableW-(sprTable.getWidth()<<1);

	   strWin=" \n GAME OVER \n ";


	  vecInstructions=cFont.preprocessText(strWin,cFontW);

	  tableH=((vecInstructions.size()-2)*(bmpFont.getHeight()
		+cFont.iLineSpacing))+(sprTable.getWidth()<<1);

		tableY=Defines.HEIGHT-tableH>>1;
		trace("game over 7");

		int i;
		for(i=0;i<100;i++)
		{
			deleteBug[i]=0;
			deleteBugCounter[i]=0;
		}
		winCounter=0;
		mode=Defines.MODE_GAME_OVER;
		trace("game over 8");

	}

	public void nextLevel()
	{
			level++;
		modeGame();
	}

	public void paintFnKey( int btn, int side, Graphics g )
	{
	}

	public void trace( String str )
	{
		System.out.println(str) ;
	}

	public void paintMenuButton( int x, int y, String text, boolean selected, Graphics g )
	{
	  if (selected ) sprButton.setFrame( 0 ); else sprButton.setFrame( 1 );
	  sprButton.setPosition( x, y );
	  sprButton.paint( g );
	  bmpFont.DrawText( g, x+(( sprButton.getWidth()-bmpFont.GetTextWidth( text ) )>>1 ), y+(( sprButton.getHeight()-bmpFont.getHeight() ) >> 1), text );
	}

	/**
	 * Stacks buttons down the centre, shifting even items right and odd ones left by menuOffset;
	 * the block is centred using height+4 per item but drawn at height+2 steps. E.g. height 30 and
	 * three items: y = (H-102)/2, rows at y, y+32 and y+64.
	 */
	public void paintMenuLayout( String[] items, int selected, Graphics g )
	{
	  int menuOffset = 4;
	  int y = ( Defines.HEIGHT-( items.length*( sprButton.getHeight()+menuOffset ) ) ) >> 1;
	  int x = ( Defines.WIDTH-sprButton.getWidth() )>>1;

	  for ( int i = 0; i < items.length; i++ )
		paintMenuButton( x+(i%2==0?menuOffset:-menuOffset), y+( sprButton.getHeight()+2 )*i, items[i], i==selected, g );
	}

	public void loadMenuBg() {
		try {
			background = Image.createImage(source+"/enviroment_menu.png");
			System.gc();
		} catch (Exception e) {
			trace("Error loadMenuBG :" + e);

		}
	}

	public void paintLoading( Graphics g )
	{
	  paintMenuButton( ( Defines.WIDTH-sprButton.getWidth() )>>1, ( Defines.HEIGHT-sprButton.getHeight() ) >> 1, "LOADING", true, g );
	}

	public void paintMainMenu( Graphics g )
	{
	 paintMenuBg( g );
	  paintMenuLayout( menuItems, menuSelected, g );
		  paintYes(g);
	}

	public void paintGameMenu( Graphics g )
	{
	  paintGame( g );
	  paintMenuLayout( gameMenuItems, gameMenuSelected, g );
	}

	  public void paintGameType( Graphics g )
	  {
		paintMenuBg( g );
		paintMenuLayout(gameTypeItems, gameTypeSelected, g);
		  paintYes(g); paintBack(g);
	  }

	public void paintOptions( Graphics g )
	{
	  paintMenuBg( g );
	  paintMenuLayout( optionItems, optionSelected, g );
	  	  paintYes(g); paintBack(g);
	}

	/**
	 * The clip keeps scrolled text inside the panel; it is reset to the full screen afterwards so
	 * the back button is not cut off.
	 */
	public void paintInstructions( Graphics g )
	{
		paintMenuBg( g );
		paintTable(ITEM_OFFSET,
				ITEM_OFFSET,
				Defines.WIDTH-(ITEM_OFFSET<<1),
				Defines.HEIGHT-(ITEM_OFFSET*3)-imgBack.getHeight(),g);

	  g.setClip( ITEM_OFFSET+sprTable.getWidth(),
		  ITEM_OFFSET+sprTable.getHeight(),
		  Defines.WIDTH-((ITEM_OFFSET+sprTable.getWidth())<<1),
		  Defines.HEIGHT-((ITEM_OFFSET+sprTable.getHeight())<<1)-imgBack.getHeight()-ITEM_OFFSET );
		cFont.drawLineSeparatedText( vecInstructions, 0,
			ITEM_OFFSET+sprTable.getWidth(),
			tableMove+ITEM_OFFSET+sprTable.getHeight(), cFontW, cFontH,  g );


	  g.setClip( 0, 0, Defines.WIDTH, Defines.HEIGHT );
	  paintBack( g );

	}

	  public void paintGameBackground(Graphics g)
	  {
		  g.drawImage(gameBg, 0, 0, 0);
	  }

	  /**
	   * Arrows stop at the first INT_NULL in show_turn_x; the cross marks a target no route
	   * reaches.
	   */
	  public void paintPath(Graphics g)
	  {
		  if(finding == 1)
		  {
			  for (int i = 0; i < show_turn_x.length;i++)
			  {
				  if(show_turn_x[i] != INT_NULL)
				  {
					  spr_path.setFrame(turn_path_frame[i]);
					  spr_path.setPosition(LEFT_OFFSET+show_turn_x[i] * LAND_SIZE,
							  show_turn_y[i] * LAND_SIZE+TOP_OFFSET);
					  spr_path.paint(g);
				  }
				  else break;
			  }
		  }
		  if(showCross)
		  {
			  g.drawImage(img_cross,LEFT_OFFSET+(selectX*LAND_SIZE)+(LAND_SIZE>>1),
					  (selectY*LAND_SIZE)+(LAND_SIZE>>1)+TOP_OFFSET,
					  Graphics.HCENTER | Graphics.VCENTER);
		  }
	  }

	/**
	 * Frame 0 is the idle icon; during a combo, frames 1..5 show how much of its window has
	 * passed.
	 */
	public void paintMultiplikator( Graphics g )
	{
	  if ( multiplikator > 0 )
	  {
		sprMult.setFrame(multiplikatorFrame+1);
		sprMult.setPosition( 0, Defines.HEIGHT-sprMult.getHeight() );
		sprMult.paint(g);
	  }
	  else
	  {
		sprMult.setFrame(0);
		sprMult.setPosition( 0, Defines.HEIGHT-sprMult.getHeight() );
		sprMult.paint(g);
	  }
	}

	/**
	 * Draws the empty bar, then clips to the bottom progressH pixels and draws the full bar over
	 * it, so the bar fills from the bottom up.
	 */
	public void paintProgress( Graphics g )
	{
		sprProgress.setFrame(1);
		sprProgress.setPosition( (Defines.WIDTH-sprProgress.getWidth())>>1, Defines.HEIGHT-sprProgress.getHeight() );
		sprProgress.paint(g);

	  g.setClip( 0, Defines.HEIGHT-progressH, Defines.WIDTH, Defines.HEIGHT );
		sprProgress.setFrame(0);
		sprProgress.setPosition( (Defines.WIDTH-sprProgress.getWidth())>>1, Defines.HEIGHT-sprProgress.getHeight() );
		sprProgress.paint(g);
	  g.setClip( 0, 0, Defines.WIDTH, Defines.HEIGHT );
	}

	/**
	 * Tile value 1 shows one of two plain frames picked by randomMap; values 2 and 3 use their own
	 * number as the frame, so raised tiles look different; cells of value 0 show dirt.
	 */
	public void paintBoard( Graphics g )
	{
		int ID;
		for ( int i = 0; i < BOARD_ROW; i++ )
		{
		  for ( int j = 0; j < BOARD_ROW; j++ )
		  {
			ID = i*BOARD_ROW+j;
			if ( levelData.board[ID] != 0 )
			{

				if(levelData.board[ID] == 1)
				{
					if(randomMap[ID] == 0)
					spr_land.setFrame(0);
					else spr_land.setFrame(1);
				}
				else spr_land.setFrame(levelData.board[ID]);

				spr_land.setPosition(LEFT_OFFSET+(LAND_SIZE*j),LAND_SIZE*i+TOP_OFFSET);
				spr_land.paint(g);

			}
			else
			{
				if(randomMap[ID] == 0)
					 {sprDirt.setFrame(1);}
				 else {sprDirt.setFrame(0);}

				sprDirt.setPosition((LEFT_OFFSET+LAND_SIZE*j),LAND_SIZE*i+TOP_OFFSET);
				sprDirt.paint(g);
			}
		  }
		}
		spr_selector.setFrame(selectorFrame);
		spr_selector.setPosition(LEFT_OFFSET+selectX*LAND_SIZE, selectY*LAND_SIZE+TOP_OFFSET);
		spr_selector.paint(g);

		if(moveX != INT_NULL)
		g.drawImage(imgSelector, LEFT_OFFSET+moveX*LAND_SIZE,moveY*LAND_SIZE+TOP_OFFSET,0);

	}

  /**
   * Walks the zombie one STEP along the route in pathFinding's kroky arrays: krokyCount indexes
   * the tile it stands on and krokyCount-1 the next, so comparing the two picks axis and facing.
   * E.g. standing at x 3 heading to x 4 with LAND_SIZE 24 and move 8 gives mX = 3*24+8 = 80 and
   * dir 1.
   */
  public void updateZombieMove()
  {
	  // More than 2 steps left means the walk is under way; the arrival block below runs inside
	  // the call where the count drops.
	  if(pathFinding.krokyCount > 2)
	{
		if (pathFinding.krokyX[pathFinding.krokyCount] < pathFinding.krokyX
				  [pathFinding.krokyCount - 1]) {
				mX = pathFinding.krokyX[pathFinding.krokyCount] *
						LAND_SIZE + move;
			  mY = pathFinding.krokyY[pathFinding.krokyCount] *
			  LAND_SIZE + show_step;
			  dir = 1;
		  } else if (pathFinding.krokyX[pathFinding.krokyCount] >
					 pathFinding.krokyX[pathFinding.krokyCount - 1]) {
			mX = (pathFinding.krokyX[pathFinding.krokyCount] * LAND_SIZE) - move;
			mY = pathFinding.krokyY[pathFinding.krokyCount] *
					LAND_SIZE + show_step;
			dir = 0;
		  } else if (pathFinding.krokyY[pathFinding.krokyCount] <
					 pathFinding.krokyY[pathFinding.krokyCount - 1]) {
			  mY = pathFinding.krokyY[pathFinding.krokyCount] * LAND_SIZE +
					  move;
			  mX = pathFinding.krokyX[pathFinding.krokyCount] * LAND_SIZE +
					  show_step;
			dir = 3;
		  } else if (pathFinding.krokyY[pathFinding.krokyCount] >
		  pathFinding.krokyY[pathFinding.krokyCount - 1]) {
			mY = pathFinding.krokyY[pathFinding.krokyCount] * LAND_SIZE -
					move;
			mX = pathFinding.krokyX[pathFinding.krokyCount] * LAND_SIZE +
					show_step;
			dir = 2;
		}

		if(show_step == 1 || show_step == 0)
		  {
			  step_dir *= -1;
		  }
		  show_step += step_dir;

		  move += STEP;
		  // A full tile covered moves on to the next step and restarts the offset.
		  if(move >= LAND_SIZE)
		  {
			move = 0;
			pathFinding.krokyCount--;
		  }
		  // Reaching 2 counts as arriving, so it drops to 1 and the arrival block runs in this
		  // same tick.
		  if(pathFinding.krokyCount == 2)
		  {
			pathFinding.krokyCount = 1;
		  }
		  // Arrival: writes the colour and facing to the destination, clears any zombie announced
		  // there, then checks for lines and removes them before counting the turn and ending the
		  // walk.
		  if(pathFinding.krokyCount == 1)
		  {
			bug[(moveToY*BOARD_ROW)+moveToX] = moveColor;
			prepairBug[(moveToY*BOARD_ROW)+moveToX] = 0;

			bug_frame[(moveToY*BOARD_ROW)+moveToX] = dir;
			pathFinding.sPath = "";
			checkBugs(moveToX,moveToY);
			deleteBugs();

			turns++;
			if(gameType > 2)
			  {
				if(score >= levelData.actionScore[level])
				{
					trace("u win");
				}
			}
			pathFinding.krokyCount = 0;
			finding = 0;
		}


		}
  }

  /**
   * 10 points per cell marked in deleteBug, times the combo count; e.g. a first line of three,
   * after setMultiplikator made the combo 1, adds 30, and a second line of three straight after,
   * at combo 2, adds 60. With no combo the product is 0.
   */
  public void addScore()
  {
	int fscore = 0;
    for(int i = 0; i < 100;i++)
    {
		if(deleteBug[i] > 0)fscore+=10;
    }

	addScore += multiplikator*fscore;

  scoreDealy = 20;
  System.out.println("SCORE :"+score);
  }

  /**
   * Scores first, while deleteBug still marks the cells, then empties each marked cell and lowers
   * its tile by one if raised.
   */
  public void deleteBugs()
  {
	int i;
	addScore();

	for(i = 0; i < 100; i++)
	{

		if(deleteBug[i] > 0)
		{
		  bug[i] = 0;

		if(levelData.board[i] > 1)
		  {
			levelData.board[i]--;
		  }

		  actualbug = actualbug+1;
		}
	}

  }
  /**
   * Raises the combo and shrinks its window by 10 frames per step from 300, floored at 200 from
   * the tenth on; e.g. combo 3 gives 270 frames. The countdown restarts from the new length.
   */
  public void setMultiplikator()
  {
	multiplikator++;

	if(multiplikator < 11)multipSpeed = baseMultipSpeed-(multiplikator*10);
	else multipSpeed = baseMultipSpeed-(10*10);
    multipDelay = multipSpeed;
  }

  /**
   * Lost once at most one empty land tile remains.
   */
  public boolean checkGameOver()
  {
	  int count = 0;
	  for(int i = 0; i < 100; i++)
	  {
		  if(bug[i] == 0 && levelData.board[i] > 0)
		  {
			  count++;
		  }
	  }

	  if(count > 1)return false;
	  return true;
  }

  /**
   * Frame = elapsed/(window/5); e.g. a 270-frame window steps every 54 frames, and frame 5 at 270
   * elapsed ends the combo.
   */
  public void updateMultiplikator()
  {
    if (multiplikator > 0 )
	{
	  multipDelay--;
	  multiplikatorFrame = (multipSpeed-multipDelay)/(multipSpeed/5);
	  if ( multiplikatorFrame > 4 )multiplikator = 0;
	}
  }

  /**
   * Both branches scale by 8 fixed-point bits so small counts still divide. Arcade: height 100, 20
   * starting blocks and 5 left give 100-1280/51 = 75. Score modes: 400 of 1000 gives 102400/2560 =
   * 40. The win fires when the filled height equals the sprite height.
   */
  public void updateProgress()
  {
	  if(gameType == 0)
	  {
		progressH = sprProgress.getHeight()-((getArcadeBlocks()<<8)/((startArcadeBlocks<<8)/sprProgress.getHeight()));
		if(progressH == sprProgress.getHeight())
        {
          modeWin();
        }
	  }
	  else
	  {
		if(score < 0)score = 0;
		progressH = (score<<8)/((levelData.actionScore[level]
			  <<8)/sprProgress.getHeight());

		if(progressH == sprProgress.getHeight())
		{
				modeWin();
		}
	  }
  }

  /**
   * Counts pending points into score 2 per frame, sliding the score button down a quarter of its
   * height each frame until shown; e.g. 60 points take 30 frames. After scoreDealy frames it
   * slides back up.
   */
  public void updateScore()
  {
		if(addScore > 0)
		{
            if(scoreY < 0) scoreY+=sprButton.getHeight()/4;
			addScore -= 2;
			score += 2;
		}
		else
		{
			if(scoreDealy > 0)scoreDealy--;
			else
            {
             if(scoreY > -sprButton.getHeight())scoreY-=sprButton.getHeight()/4;

            }
		}

  }

	/**
	 * True while any zombie is on the board. With none left and none announced, it announces
	 * addNext[level] plus one per ten turns, e.g. 3 and 25 turns give 5, and reports false so
	 * checkBugs starts a hatch.
	 */
	public boolean isPlayable()
  {
	  int bigZombies = 0;
	  int smallZombies = 0;

	  for(int i = 0; i < 100; i++)
	  {
		  if(bug[i] > 0)bigZombies++;
		  if(prepairBug[i] > 0)smallZombies++;
	  }
	  if(bigZombies > 0) return true;
	  else
	  {
		  if(smallZombies == 0)
		  {
			  prepairBugs(LevelData.addNext[level]+(ZombieQuest.game.turns/10));
		  }
	  }
	  return false;
  }


	/**
	 * Runs after a walk ends at (selectX, selectY). A line through it raises the combo; a bonus
	 * piece that forms no line with any colour, or a zombie that forms none, starts a hatch
	 * instead, so clearing a line skips that turn's drop.
	 */
	public void checkBugs(int selectX, int selectY)
	{
		boolean chck = false;
		if(isHorizontal(selectX,selectY,bug[(selectY*BOARD_ROW)+selectX]))
		{
			setMultiplikator();
			vibrate(50);
		}else
		{
		  //if this is bonus
		  if(bug[(selectY*BOARD_ROW)+selectX] == 7 || bug[(selectY*BOARD_ROW)+selectX] == 8)
		  {
		   for(int i = 1; i < 7; i++)
		   {
			if(isHorizontal(selectX,selectY,i))chck = true;
		   }
		   if(!chck) {add_animation = true; }
		   else setMultiplikator();
		 }
		 else {

					add_animation = true;
                }
		}

		if(!isPlayable())
		{
			add_animation = true;

		}
	}

/**
 * Removes every zombie of the given colour and starts their death animations, then empties the
 * bonus cell stored in blackBonus[0][0] and lowers its tile.
 */
public void deleteColor(int color)
	{
	for(int i = 0; i < 100; i++)
	{
		if(bug[i] == color)
		{
			bug[i] = 0;
			deleteBug[i] = color;
			deleteBugCounter[i] = 1;
		}
	}
		bug[blackBonus[0][0]] = 0;
		bug_frame[blackBonus[0][0]] = 0;

		if(levelData.board[blackBonus[0][0]] > 1)
		  {
				levelData.board[blackBonus[0][0]]--;
		  }
	}

/**
 * Counts the run through (col, row) on each axis, accepting 7 and 8 in place of checkerType. Each
 * axis scans forward to the run's end, then back while counting, so Hcol and Vrow end one before
 * the run's first cell. E.g. row 2 with matches at columns 3..5 checked from column 4: the scan
 * stops at 6, counts 5, 4, 3, giving Hcount 3 and Hcol 2, and marking uses Hcol+i+1 for columns
 * 3..5.
 */
public boolean isHorizontal(int col,int row,int checkerType)
	{
	int frow = row;
	int fcol = col;
	int Hcount = 0;
	int Vcount = 0;

	int Hrow = 0;
	int Hcol = 0;

	int Vrow = 0;
	int Vcol = 0;
	boolean Hbonus = false;
	boolean Vbonus = false;
	int HbonusPos = 0;
	int VbonusPos = 0;
	trace("HORIZONTAL");

		while(col < BOARD_ROW && (bug[(row*BOARD_ROW)+col] == checkerType ||
		bug[(row*BOARD_ROW)+col] == 7||bug[(row*BOARD_ROW)+col] == 8))
		{
			col++;
			trace("		--> COUNT 1 : "+col);
		}

		col = col-1; //vrati to na BOARD_ROW pozadovanu poziciu

		while(col >= 0 && (bug[(row*BOARD_ROW)+col] == checkerType ||
		bug[(row*BOARD_ROW)+col] == 7||bug[(row*BOARD_ROW)+col] == 8))
		{
		  if(bug[(row*BOARD_ROW)+col] == 8)
		  {
			Hbonus = true;
			HbonusPos = (row*BOARD_ROW)+col;
		  }
		  Hcount++;
		  col = col-1;
		  Hrow = row;
		  Hcol = col;
		  trace("		--> COUNT 2 : "+col);
		}

		trace("	--> HORIZONTAL COUNT : "+Hcount );

		col = fcol;

		trace("VERTICAL");
		while(row < BOARD_ROW && (bug[(row*BOARD_ROW)+col] == checkerType ||
		bug[(row*BOARD_ROW)+col] == 7||
		bug[(row*BOARD_ROW)+col] == 8))
		{
		  row++;
		  trace("		--> COUNT 1 : "+row);
		}

		row = row-1; //vrati to na BOARD_ROW pozadovanu poziciu

		while(row >= 0 && (bug[(row*BOARD_ROW)+col] == checkerType ||
		bug[(row*BOARD_ROW)+col] == 7||bug[(row*BOARD_ROW)+col] == 8))
		{
		  if(bug[(row*BOARD_ROW)+col] == 8)
		  {
			Vbonus = true;
			VbonusPos = (row*BOARD_ROW)+col;
		  }
		  Vcount++;
		  row = row-1;
		  Vrow = row;
		  Vcol = col;
		  trace("		--> COUNT 2 : "+row);
		}

		trace("	--> VERTICAL COUNT : "+Vcount );

		boolean colorDeleted = false;

	// A run of three or more containing a bonus 8 wipes the whole colour from the board instead of
	// only the run.
	if (((Hcount > 2 && Hbonus) || (Vcount > 2 && Vbonus)))
		{
		if(Hcount > 2 && Hbonus)
		  {
			blackBonus[0][0] = HbonusPos;
			blackBonus[0][1] = checkerType;
		}
		else
		  if(Vcount > 2 && Vbonus)
		  {
			blackBonus[0][0] = VbonusPos;
			blackBonus[0][1] = checkerType;
		  }

	  deleteColor(checkerType);

	  colorDeleted = true;
		setMultiplikator();
		}

		if(Hcount > 2 && !colorDeleted)
		{
			int i;
			for(i = 0; i < Hcount; i++)
			{
			  deleteBug[(Hrow*BOARD_ROW)+Hcol+i+1] = checkerType;
			  deleteBugCounter[(Hrow*BOARD_ROW)+Hcol+i+1] = 1;
			}
		}

		if(Vcount > 2 && !colorDeleted)
		{
			int i;
			for(i =0; i < Vcount; i++)
			{
			  deleteBug[(Vrow+i+1)*BOARD_ROW+Vcol] = checkerType;
			  deleteBugCounter[(Vrow+i+1)*BOARD_ROW+Vcol] = 1;
			}
		}

		// A run of four or more turns the cell it was checked from into a random bonus 7 or 8,
		// spares it from removal and lowers its tile.
		if(Hcount > 3 || Vcount > 3)
		{
			int id = (frow*BOARD_ROW)+fcol;
			 bug[id] = getRandomUInt(2)+7; //random bonus
			deleteBug[id] = 0;

			if(levelData.board[id] > 1)
			{
			   levelData.board[id]--;
			}
		}
	   // True when either axis holds a run of three or more.
	   if (Hcount > 2 || Vcount > 2)return true;
	   else return false;
	}

	/**
	 * Draws in layers: hatching zombies, then the route, then per row each tile's shadow and
	 * zombie or bonus, any death frame, and the walking zombie when its y falls in that row, so
	 * pieces lower down overlap those above.
	 */
	public void paintZombies( Graphics g )
	{
		// Shift binds looser than minus, so this is (LAND_SIZE - sprite width)/2, centring the
		// sprite on a tile.
		int xOff = LAND_SIZE-spr_add_zombie.getWidth()>>1;
	int i;
	int j;
	for ( i = 0; i < BOARD_ROW; i++ )
		for ( j = 0; j < BOARD_ROW; j++ )
		{
		  int ID = i*BOARD_ROW+j;
		  if ( prepairBug[ID] != 0 )
		  {
			// Hatch frame = (colour-1)*3 + add_animation_frame; e.g. colour 2 in its second frame
			// uses 4.
			spr_add_zombie.setFrame(((prepairBug[ID]-1)*3)+add_animation_frame);
			spr_add_zombie.setPosition(LEFT_OFFSET+(LAND_SIZE*j)+xOff,
				LAND_SIZE*i+TOP_OFFSET+bornYOff);
			spr_add_zombie.paint(g);
		  }
		}



		paintPath(g);

		xOff = LAND_SIZE-spr_zombie.getWidth()>>1;
		int shadowX = LAND_SIZE-sprShadow.getWidth()>>1;


	for ( i = 0; i < BOARD_ROW; i++ )
		for ( j = 0; j < BOARD_ROW; j++ )
		{
		  int ID = i*BOARD_ROW+j;
		if ( bug[ID] != 0 && bug[ID]<7  )
		  {
				sprShadow.setFrame(2);
			  sprShadow.setPosition(LEFT_OFFSET+(LAND_SIZE*j)+shadowX,
				  LAND_SIZE*i+TOP_OFFSET+shadowY);
			  sprShadow.paint(g);

			// Standing zombies use facing frame 3 of their colour's four.
			spr_zombie.setFrame( ((bug[ID]-1)*4) + 3 );
				spr_zombie.setPosition(LEFT_OFFSET+(LAND_SIZE*j)+xOff,
					LAND_SIZE*i+TOP_OFFSET+zombieYOff);
				  spr_zombie.paint(g);

		  }
		else if (bug[ID] == 7 || bug[ID] == 8)
		  {

				sprShadow.setFrame(2);
			  sprShadow.setPosition(LEFT_OFFSET+(LAND_SIZE*j)+shadowX,
				  LAND_SIZE*i+TOP_OFFSET+shadowY);
			  sprShadow.paint(g);

			spr_bonusy.setFrame((bug[ID] -7)*4+3);
			spr_bonusy.setPosition(LEFT_OFFSET+(LAND_SIZE*j)+xOff,
				LAND_SIZE*i+TOP_OFFSET+zombieYOff);
			spr_bonusy.paint(g);
		  }

		if ( deleteBug[ID] > 0 )
		  {

				// Counter 1..15 divided by deleteDealy 4 gives death frames 0..3 of the colour's
				// four.
				spr_zombie_dead.setFrame( ((deleteBug[ID]-1)*4)+(deleteBugCounter[ID]/deleteDealy) );
				spr_zombie_dead.setPosition(LEFT_OFFSET+(LAND_SIZE*j)+xOff,
					LAND_SIZE*i+TOP_OFFSET+zombieYOff);
				  spr_zombie_dead.paint(g);
			}




		  if ( mY/LAND_SIZE == i && pathFinding.krokyCount > 1 && finding == 1 )
		  {

			if ( moveColor < 7 )
			{

			  if(dir != 0 && dir != 1)
			  {
				  sprShadow.setFrame(2);
			  }
			  else sprShadow.setFrame(0);

			  sprShadow.setPosition(mX+LEFT_OFFSET+shadowX, mY+TOP_OFFSET+shadowY);
			  sprShadow.paint(g);

				// Walking frame = colour base plus facing, e.g. colour 2 facing 1 gives 5.
				int frame = ((moveColor-1)<<2) + dir;
				spr_zombie.setFrame( frame );
				  spr_zombie.setPosition(mX+LEFT_OFFSET+xOff, mY+TOP_OFFSET+zombieYOff);
				spr_zombie.paint(g);
			}
			else
				{
					int frame = ((moveColor-7)<<2) + dir ;
				spr_bonusy.setFrame( frame );
				  spr_bonusy.setPosition(mX+LEFT_OFFSET+xOff, mY+TOP_OFFSET+zombieYOff);
				spr_bonusy.paint(g);
			}

		  }
		}
	}

    public void paintGrass(Graphics g)
    {
     g.drawImage(imgGrass,0, Defines.HEIGHT-imgGrass.getHeight(), 0);
    }


    public void paintMenuIcon( Graphics g )
    {
      g.drawImage( img_menu, Defines.WIDTH-img_menu.getWidth()
		  , Defines.HEIGHT-img_menu.getHeight(), 0 );
    }

	/**
	 * Paint order sets overlap: background, board, zombies, then the status pieces and grass on
	 * top.
	 */
	public void paintGame( Graphics g )
	{

	  paintGameBackground(g);
	  paintBoard( g );
		paintZombies( g );
		paintMultiplikator( g );
		paintProgress( g );
		paintScore(g);
		paintMenuIcon(g);
    paintGrass(g);
	}

	public void paintScore(Graphics g)
	{
		int x = (Defines.WIDTH-sprButton.getWidth())>>1;

		paintMenuButton(x,scoreY, ""+score,  true, g);
	}

	/**
	 * Starts each piece at a random height above the screen, -HEIGHT..-1, so they fall in at
	 * staggered times.
	 */
	public void generateConfet()
	{
	for(int i =0; i < MAX_CONFETS; i++)
	  {
		  confetX[i] = getRandomUInt(Defines.WIDTH);
			confetY[i] = getRandomUInt(Defines.HEIGHT)-Defines.HEIGHT;
			confetColor[i] = getRandomUInt(4);
		  confetFrame[i] = getRandomUInt(7);
			confetSpeed[i] = getRandomUInt(3)+1;
		}
	}

	/**
	 * The frame advances every second winCounter tick through seven frames per colour:
	 * ((offset+winCounter)%14)/2 + 7*colour.
	 */
	public void paintConfet(Graphics g)
	{
	  for(int i = 0; i < MAX_CONFETS;i++)
	  {
			sprConfet.setFrame(((confetFrame[i]+winCounter)%14)/2+(7*confetColor[i]));
			sprConfet.setPosition(confetX[i],confetY[i]);
			sprConfet.paint(g);
	  }
	}

	/**
	 * Shows the result table only after 50 frames so the background and confetti play first;
	 * confetti is drawn last, over the table.
	 */
	public void paintWin( Graphics g )
	{
	  g.drawImage( bgWin, Defines.WIDTH>>1, Defines.HEIGHT>>1, Graphics.HCENTER | Graphics.VCENTER );

	  if(winCounter > 50)
	  {
		paintTable(tableX,tableY,tableW,tableH,g);
	cFont.drawLineSeparatedText( vecInstructions, 0, tableX+sprTable.getWidth(),
		tableY+sprTable.getHeight(),
		cFontW,1000,g);
		trace("vectorLen "+vecInstructions.size());

		paintYes(g);
	  }
	paintConfet(g);

	}


	public void paintCompleted( Graphics g )
	{
	  g.drawImage( bgWin, Defines.WIDTH>>1, Defines.HEIGHT>>1, Graphics.HCENTER | Graphics.VCENTER );
	paintTable(tableX,tableY,tableW,tableH,g);
	cFont.drawLineSeparatedText( vecInstructions, 0, tableX+sprTable.getWidth(), tableY+sprTable.getHeight(), cFontW,100,g);
	  paintYes(g);
	}

	public void paintGameOver( Graphics g )
	{
	  g.drawImage( bgLost, Defines.WIDTH>>1, Defines.HEIGHT>>1, Graphics.HCENTER | Graphics.VCENTER );
	  if(winCounter > 50)
	  {
		paintTable(tableX,tableY,tableW,tableH,g);
	cFont.drawLineSeparatedText( vecInstructions, 0, tableX+sprTable.getWidth(), tableY+sprTable.getHeight(), cFontW,100,g);
	  paintYes(g);
	  }
	}

/**
 * Reads the size on every paint, so a display wider than high switches to the warning screen until
 * width is no longer greater than height.
 */
public void paint( Graphics graphics )
{
	Defines.WIDTH = getWidth();
	Defines.HEIGHT = getHeight();
	graphics.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);

	if (Defines.WIDTH > Defines.HEIGHT) {
		wrongSize = true;
			}
	else wrongSize = false;
	if (!wrongSize) {
		switch (mode) {
			case Defines.MODE_MAIN_MENU:
				paintMainMenu(graphics);
				break;
			case Defines.MODE_GAME_TYPE:
				paintGameType(graphics);
				break;
			case Defines.MODE_OPTIONS:
				paintOptions(graphics);
				break;
			case Defines.MODE_SPLASH:
				paintSplash(graphics);
				break;
			case Defines.MODE_INL_LOGO:
				paintInlLogo(graphics);
				break;
			case Defines.MODE_POW_LOGO:
				paintPow(graphics);
				break;


			case Defines.MODE_SOUNDS:
				paintSplash(graphics);
				paintDialog(texts.getHashedString("ENABLE_SOUNDS"), graphics);
				paintYes(graphics);
				paintNo(graphics);
				break;
			case Defines.MODE_INSTRUCTIONS:
				paintInstructions(graphics);
				break;

			case Defines.MODE_GAME_OVER:
				paintGameOver(graphics);
				break;
			case Defines.MODE_LEVEL_SELECT:
				paintLevelSelect(graphics);
				break;
			case Defines.MODE_GAME:
				paintGame(graphics);
				break;
			case Defines.MODE_WIN:
				paintWin(graphics);
				break;

			case Defines.MODE_GAME_MENU:
				paintGameMenu(graphics);
				break;
			case Defines.MODE_LOADING:
				paintLoading(graphics);
				break;
			case Defines.MODE_COMPLETED:
				paintCompleted(graphics);
				break;
		}
	} else {
		paintWarningLAndscape(graphics);
	}
}

/**
 * Loads the warning image the first time it is needed and keeps it.
 */
public void paintWarningLAndscape(Graphics g) {
	if (landscape == null) {
		try {
			landscape = Image.createImage(source+"/warning_landscape.png");

		} catch (IOException e) {
			trace("Exception :" + e);
		}
	}
	g.setColor(0);
	g.fillRect(0, 0, getWidth(), getHeight());
	g.drawImage(landscape, getWidth() - landscape.getWidth() >> 1, getHeight() - landscape.getHeight() >> 1, 0);
}

public void updateKeysForRun()
      {
     playerLeft			= ( (keyStates&Defines.LEFT_PRESSED) != 0 );
		  playerRight		= ( (keyStates&Defines.RIGHT_PRESSED) != 0 );
  		playerUp			= ( (keyStates&Defines.UP_PRESSED) != 0 );
  		playerDown		= ( (keyStates&Defines.DOWN_PRESSED) != 0 );
      }

/**
 * One game frame, in order: selector animation, walking on every second frame, hatching, the
 * delayed route preview, the action drain, death animations, score, combo timer and progress, then
 * the two losing checks.
 */
public void runGame()
{

	  if(runCounter % 2 == 0)
	  {
		selectorFrame++;
		if(selectorFrame == selectorFrames)selectorFrame = 0;
	  }

	  //animation movement zombie
		if(runCounter % 2 == 0)
		{
		updateZombieMove();
		}


			if (add_animation)
   {
   AnimateNewBugs();
	}



	  if(find_turn){

	    wait_for_turn--;
	    if (wait_for_turn == 0) {
	      generateTurnPath();
		  find_turn = false;
		}
	  }

	  if(gameType == 1)
      {
		  // The score drops by one every actionDec[level]+1 frames, since decCounter counts up to
		  // actionDec and resets; e.g. actionDec 9 drains a point every 10 frames.
		  if(decCounter >= levelData.actionDec[level])
		  {
			score--;
			decCounter = 0;
		  }
		  else decCounter++;

				if(score <= 0)score = 0;
      }
	  updateDeleteZombies();
	  updateScore();
	  updateMultiplikator();
	  updateProgress();
      if(score <= 0 && gameType == 1)
      {
					score = 0;
        modeGameOver();
      }
      if(checkGameOver())
      {
       	modeGameOver();
      }
}

/**
 * Advances each running death animation one tick and ends it at deleteDealy*4, clearing both
 * arrays for that cell.
 */
public void updateDeleteZombies()
{
	for(int i = 0; i < 100; i++)
	{
		if ( deleteBugCounter[i] > 0 )
		{
			deleteBugCounter[i]++;
			if(deleteBugCounter[i] >=
					deleteDealy*4)
			{
				deleteBugCounter[i] = 0;
			deleteBug[i] = 0;

			}
		}
	}
}

	/**
	 * Like checkBugs but without starting a hatch: used after hatching to clear any line through
	 * the last destination, trying every colour 1..6 when a bonus sits there.
	 */
	public void checkAll(int selectX, int selectY)
	{
		boolean check = false;

	if (bug[selectY*BOARD_ROW + selectX] == 7 ||
		bug[selectY*BOARD_ROW + selectX] == 8)
		{
			for (int i = 1; i < 7; i++) {

		if (isHorizontal(selectX, selectY, i)) {
			vibrate(50);
		  check = true;
		}
	  }
		} else {
			if (isHorizontal(selectX, selectY,
					bug[selectY*BOARD_ROW + selectX])) {
		vibrate(50);
		check = true;
	  }
	}
	if (check) {
	setMultiplikator();
	}
	}

  /**
   * Steps the hatch frame every third frame; at frame 3 the announced zombies move into empty
   * cells (those whose cell filled meanwhile are dropped), any line at Check2X/Y is checked, the
   * next batch is announced and marked cells are removed.
   */
  public void AnimateNewBugs()
  {
   	  if(runCounter % 3 == 0)
	  {
		add_animation_frame++;
	  }
   if(add_animation_frame == 3)
   {
		   add_animation = false;
	add_animation_step = 0;
	add_animation_frame = 0;
	//add zombies to screen
	 int i;
	 for(i = 0; i < 100; i++)
	 {
	   if(bug[i] == 0 && prepairBug[i] != 0)
		{
		 bug_frame[i] = getRandomUInt(3);
		 bug[i] = prepairBug[i];
	   }
	   prepairBug[i] = 0;
	 }
			if(checkAddedBugs)
			{
		checkAll(Check2X, Check2Y);
			}
			else checkAddedBugs = true;
          prepairBugs(LevelData.addNext[level]+
				  (ZombieQuest.game.turns/10));
	deleteBugs();
   }
  }

/**
 * Ticks only when this canvas is on screen and at least Defines.RUN_LENGTH ms have passed; the
 * loop polls without sleeping between ticks.
 */
public void run()
{
	while( mainThread == Thread.currentThread() )
	{
		long startRun = System.currentTimeMillis();
		if ( Display.getDisplay( ZombieQuest.singleton ).getCurrent() == this && startRun-lastRun >= Defines.RUN_LENGTH )
		{
			// A gap over 3 seconds restarts the sound through hideNotify and showNotify, which
			// during play also opens the game menu.
			if ( startRun-lastRun > 3000 )
			{
				hideNotify();
				showNotify();
			}

			updateKeysForRun();
			runCounter++;
			if(runCounter > 9999)runCounter = 0;
			switch ( mode )
			{
				case Defines.MODE_POW_LOGO:
					// Each logo and the splash stay for screenDelay ticks; the logo image is
					// dropped when its screen ends.
					if ( screenCounter < screenDelay ){ screenCounter++; }
					else
					{ screenCounter = 0; mode = Defines.MODE_SPLASH; powImage = null; System.gc();  }
					break;
				case Defines.MODE_INL_LOGO:
					if ( screenCounter < screenDelay ){ screenCounter++; }
					else
					{ screenCounter = 0; mode = Defines.MODE_SPLASH; logoImage = null; System.gc(); }
					break;
				case Defines.MODE_SPLASH:
					if ( screenCounter < screenDelay ){ screenCounter++; }
					else
					{ screenCounter = 0; mode = Defines.MODE_SOUNDS; System.gc(); }
					break;
				case Defines.MODE_INSTRUCTIONS:
					{ runInstruction();
				  break; }
				case Defines.MODE_GAME_OVER:
					  winCounter++;
					break;
				case Defines.MODE_WIN:
					  winCounter++;
					  //confet update
					  for(int i =0; i < MAX_CONFETS;i++)
					  {
						// Pieces that fall two sprite heights past the bottom restart just above
						// the top with a new colour and speed.
						confetY[i] += confetSpeed[i];
						if(confetY[i] > Defines.HEIGHT+(sprConfet.getHeight()*2))
						{
						  confetY[i] = -sprConfet.getHeight();
							confetColor[i] = getRandomUInt(4);
							confetSpeed[i] = getRandomUInt(3)+1;
						}
					  }
					break;
				case Defines.MODE_GAME:
					runGame();
					break;
			}
			repaint();
			lastRun = System.currentTimeMillis(); runLen = lastRun-startRun;
		}
	}
}

/**
 * Taps in the bottom band, twice the back image's height, act as soft keys: the left part, twice
 * its width, as the left key and the matching right part as the right key.
 */
public void fnKeyTouch(int x, int y) {
  if (y > Defines.HEIGHT - (imgBack.getHeight() << 1)) {
		if (x < imgBack.getWidth() << 1) {
	  keyPressed_Game(iLeftKey);
	} else if (x > Defines.WIDTH - (imgBack.getWidth() << 1)) {

		  keyPressed_Game(iRightKey);
		}

  }
}

/**
 * Clamps the instruction scroll and releases every number key code 7..16 and both soft keys, since
 * a tap may have stood in for any of them.
 */
protected void pointerReleased(int x, int y) {
	trace("POINTE RELEASED");

	switch (mode) {
		case Defines.MODE_INSTRUCTIONS:
			instructionReleased = true;
			if (tableMove > 0) {
				tableMove = 0;
				moveTableAcc = 0;
			}

			if (tableMove < -(cFontH - instructionH)) {
				tableMove = -(cFontH - instructionH);
				moveTableAcc = 0;
			}
			break;
	}
	instructionReleased = true;
  keyReleased(8);
  keyReleased(9);
  keyReleased(10);
  keyReleased(11);
  keyReleased(12);
  keyReleased(13);
  keyReleased(14);
  keyReleased(15);
  keyReleased(16);
  keyReleased(7);
  keyReleased(iLeftKey);
  keyReleased(iRightKey);

  keyDown = false;

  invalidateKeys();
}
/**
 * Returns INT_NULL whatever is tapped.
 */
public int menuTouch(int x, int y, String[] items) {
  return INT_NULL;
}

/**
 * Hit test matching paintMenuLayout's vertical layout but not its sideways stagger; rows are
 * height+2 apart and edges are excluded. E.g. height 30, three items, screen 320: itemY is 109, so
 * y 110..140 hits item 0.
 */
public int menuPressed(int x, int y, String[] items) {
  int menuOffset = 4;
  int itemY = (Defines.HEIGHT - (items.length * (sprButton.getHeight() + menuOffset)))
	  >> 1;
  int itemX = (Defines.WIDTH - sprButton.getWidth()) >> 1;

  for (int i = 0; i < items.length; i++) {
		if (x > itemX
				&& x < sprButton.getWidth() + itemX
				&& y > itemY + ((sprButton.getHeight() + 2) * i)
				&& y < itemY + ((i + 1) * (sprButton.getHeight() + 2))) {
	  return i;
	}
  }
  return INT_NULL;
}



	/**
	 * Uses paintLevelSelect's grid, each cell counting the gap after it. A hit moves the level
	 * cursor and sends code 12, so taps start levels through the same fire path as keys.
	 */
	public void levelSelectPressed( int x, int y )
	{
		int space = LAND_SIZE/4;
		int lvlX = (Defines.WIDTH-(LAND_SIZE*6)-(5*space)) >> 1;
		int lvlY = (Defines.HEIGHT-(LAND_SIZE*5)-(4*space))  >> 1;
		for(int i = 0; i < 5; i++)
		{
			for(int j = 0; j < 6; j++)
			{
				if ( x > (LAND_SIZE+space)*j+lvlX && x < (j+1)*(LAND_SIZE+space)+lvlX &&
				y > (LAND_SIZE+space)*i+lvlY && y < (i+1)*(LAND_SIZE+space)+lvlY )
				{
					levelX = j;
					levelY = i;
					keyPressed_Game(12);
				}
			}
		}
	}

/**
 * Moves the cursor to the tapped tile and sends code 12, so a tap is handled by boardAction just
 * like fire.
 */
public void gamePressed(int x, int y)
{
	for(int i = 0; i < BOARD_ROW; i++)
	{
		for(int j = 0; j < BOARD_ROW; j++)
		{
			if (x >= LEFT_OFFSET + LAND_SIZE * j && x < (j + 1) * LAND_SIZE + LEFT_OFFSET &&
					y >= LAND_SIZE * i + TOP_OFFSET && y <
					(i + 1) * LAND_SIZE + TOP_OFFSET) {
		  selectX = j;
		  selectY = i;
		  keyPressed_Game(12);
		  }
	  }
	}
}

/**
 * Clears any held key first so key flags do not mix with the tap.
 */
protected void pointerPressed( int x, int y )
{
	invalidateKeys();
  switch ( mode )
  {
	case Defines.MODE_GAME_TYPE:
	  fnKeyTouch( x, y );
	  enterGameTypeItem( menuPressed( x, y, gameTypeItems ) );
	  break;
	case Defines.MODE_OPTIONS:
	  fnKeyTouch( x, y );
	  enterOptionItem( menuPressed( x, y, optionItems ) );
	  break;
	case Defines.MODE_SOUNDS:
	  fnKeyTouch( x, y );
	  break;
	case Defines.MODE_QUIT:
		fnKeyTouch( x, y );
		break;

	case Defines.MODE_GAME:
		fnKeyTouch(x, y);
		gamePressed(x, y);
		break;

	case Defines.MODE_INSTRUCTIONS:
  {
	fnKeyTouch( x, y );
		moveTableY = y;
		instructionReleased = false;
	break;
  }
  case Defines.MODE_LEVEL_SELECT:
  {
	  fnKeyTouch( x, y );
	levelSelectPressed(x,y);
break;
  }

	case Defines.MODE_COMPLETED:
	case Defines.MODE_WIN:
  case Defines.MODE_GAME_OVER:
	  fnKeyTouch( x, y );
	break;

	case Defines.MODE_MAIN_MENU:
	  fnKeyTouch( x, y );
	  enterMainMenuItem( menuPressed( x, y, menuItems ) );
	  break;

	case Defines.MODE_GAME_MENU:
		fnKeyTouch( x, y );
	  enterGameMenuItem(menuPressed(x, y, gameMenuItems));
	break;
}
}

	/**
	 * Scrolls the instructions by the drag distance, e.g. from y 200 to 190 gives -10;
	 * instructionReleased stays false so runInstruction leaves the scroll alone, and after release
	 * the last step's speed carries on as inertia.
	 */
	protected void pointerDragged( int x, int y )
	{
		switch ( mode )
		{
			case Defines.MODE_INSTRUCTIONS:
			{
				if(y<moveTableY)moveTableAcc = -(moveTableY-y);
				else moveTableAcc = y-moveTableY;
				moveTableY = y;
				tableMove += moveTableAcc;
				instructionReleased = false;
				break;
			}
		}
	}

/**
 * Sets each flag only while keyDown holds; codes 7..16 map to key_num0..key_num9, and fire, left,
 * right and down also match gameKey values 23, 21, 22 and 20.
 */
static final void updateKeys(int keyCode)
{
     key_fn1		= keyDown&&iLeftKey==keyCode;
     key_fn2		= keyDown&&iRightKey==keyCode;

	key_fire	= keyDown&&(keyCode==12||gameKey==23);
	key_left	= keyDown&&(keyCode==11||gameKey==21);
	key_right	= keyDown&&(keyCode==13||gameKey==22);
	key_down	= keyDown&&(keyCode==15||gameKey==20);

  	key_num0	= keyDown&&keyCode==7;
  	key_num1	= keyDown&&keyCode==8;
  	key_num2	= keyDown&&keyCode==9;
  	key_num3	= keyDown&&keyCode==10;
  	key_num4	= keyDown&&keyCode==11;
  	key_num5	= keyDown&&keyCode==12;
  	key_num6	= keyDown&&keyCode==13;
  	key_num7	= keyDown&&keyCode==14;
  	key_num8	= keyDown&&keyCode==15;
  	key_num9	= keyDown&&keyCode==16;
}

/**
 * Soft keys skip getGameAction, so only their raw code is compared later.
 */
protected void keyPressed( int keyCode )
{
	keyDown			= true;
	actualKeyCode	= keyCode;
	gameKey			= 9999;

  if(actualKeyCode != iLeftKey && actualKeyCode != iRightKey)
	{
		gameKey	= getGameAction( actualKeyCode );
	}

  keyPressed_Game( keyCode );
}

/**
 * Central dispatcher for keys, taps and synthetic presses; each branch sets keyStates bits, then
 * acts by mode.
 */
void keyPressed_Game( int keyCode )
{
	updateKeys( keyCode );

	// Codes 16, 10, 14 and 8 only set diagonal direction bits, taking no menu or board action.
	if(keyCode == 16)
	{
		keyStates |= Defines.DOWN_PRESSED|Defines.RIGHT_PRESSED;
		keyStates &= ~Defines.UP_PRESSED;
		keyStates &= ~Defines.LEFT_PRESSED;
	}
	else
	if(keyCode == 10)
	{
		keyStates |= Defines.UP_PRESSED|Defines.RIGHT_PRESSED;
		keyStates &= ~Defines.DOWN_PRESSED;
		keyStates &= ~Defines.LEFT_PRESSED;
	}
	else
	if(keyCode == 14)
	{
		keyStates |= Defines.DOWN_PRESSED|Defines.LEFT_PRESSED;
		keyStates &= ~Defines.RIGHT_PRESSED;
		keyStates &= ~Defines.UP_PRESSED;
	}
	else
	if(keyCode == 8)
	{
		keyStates |= Defines.UP_PRESSED|Defines.LEFT_PRESSED;
		keyStates &= ~Defines.DOWN_PRESSED;
		keyStates &= ~Defines.RIGHT_PRESSED;
	}
	else
	if( keyCode == 15 || gameKey == 20 )
  {
	// Menus wrap from last to first, level select wraps rows 0..4 and the board cursor wraps rows
	// 0..9; each board move restarts the route preview wait and hides the cross.
	keyStates |= Defines.DOWN_PRESSED;
  switch(mode)
  {
   case Defines.MODE_MAIN_MENU:
      if ( menuSelected < menuItems.length-1 )
      {
       menuSelected++;
      }
      else
      {
       menuSelected = 0;
      }
	break;

   case Defines.MODE_GAME_TYPE:
      if ( gameTypeSelected < gameTypeItems.length-1 )
      {
       gameTypeSelected++;
      }
      else
      {
       gameTypeSelected = 0;
      }
     break;

      case Defines.MODE_OPTIONS:
			if ( optionSelected < optionItems.length-1 )
			{
				optionSelected++;
			}
      else
			{
				optionSelected = 0;
      }
     break;


    case Defines.MODE_LEVEL_SELECT:
     if(levelY < 4) levelY++;
     else levelY = 0;
     break;

    case Defines.MODE_GAME: //board
		if(selectY == 9)selectY = 0;
     else selectY++;

     chckForTurn();
	 showCross = false;
	 break;

    case Defines.MODE_GAME_MENU:
    	if ( gameMenuSelected < gameMenuItems.length-1 )
		{
        	gameMenuSelected = gameMenuSelected+1;
		}
    	else
    	{
    		gameMenuSelected = 0;
		}
		break;
	}

  }
  else
  if( keyCode == 9 || gameKey == 19 )
  {
	keyStates |= Defines.UP_PRESSED;
  switch(mode)
  {
  case Defines.MODE_MAIN_MENU:
    if ( menuSelected > 0 )
    {
      menuSelected--;
    }
	else
    {
    menuSelected = menuItems.length-1;
    }
    break;

   case Defines.MODE_GAME_TYPE:
    if ( gameTypeSelected > 0 )
    {
      gameTypeSelected--;
    }
    else
    {
      gameTypeSelected = gameTypeItems.length-1;
    }
   break;

     case Defines.MODE_OPTIONS:
       if ( optionSelected > 0 )
       {
         optionSelected = optionSelected-1;
       }
      else

      {
        optionSelected = optionItems.length-1;
      }
     break;

  case Defines.MODE_LEVEL_SELECT:
     if(levelY > 0) levelY--;
     else levelY  = 4;
     break;

   case Defines.MODE_GAME: //board
     if(selectY == 0)selectY= 9;
     else selectY--;

     chckForTurn();
	 showCross = false;
    break;

  case Defines.MODE_GAME_MENU:
    	if ( gameMenuSelected > 0 )
    	{
    		gameMenuSelected = gameMenuSelected-1;
    	}
    	else
    	{
    		gameMenuSelected = gameMenuItems.length-1;
    	}
	 break;
  }

  }
  else
  if( keyCode == 11 || gameKey == 21 )
  {
	keyStates |= Defines.LEFT_PRESSED;
    	keyStates &= ~Defines.RIGHT_PRESSED;
  switch(mode)
  {
  case Defines.MODE_LEVEL_SELECT:
     if(levelX > 0) levelX--;
     else levelX  = 5;
     break;

   case Defines.MODE_GAME: //board
     if(selectX == 0)selectX= 9;
     else selectX--;

     chckForTurn();
	 showCross = false;
    break;
  }

  }
  else
  if( keyCode == 13 || gameKey == 22 )
  {
	keyStates |= Defines.RIGHT_PRESSED;
	keyStates &= ~Defines.LEFT_PRESSED;

  switch(mode)
  {
		case Defines.MODE_LEVEL_SELECT:
		if(levelX < 5) levelX++;
		else levelX = 0;
			break;

   case Defines.MODE_GAME: //board
     if(selectX == 9)selectX= 0;
     else selectX++;

     chckForTurn();
		showCross = false;
    break;
   }
  }
  else
  if( keyCode == 12 || gameKey == 23 )
  {
    keyStates += Defines.FIRE_PRESSED;
    switch(mode)
    {
    case Defines.MODE_MAIN_MENU:
		enterMainMenuItem( menuSelected );
	 break;

     case Defines.MODE_GAME_TYPE:
		enterGameTypeItem( gameTypeSelected );
      break;

      case Defines.MODE_OPTIONS:
        enterOptionItem( optionSelected );
     break;

    // Level number = row*6 + column + 1, e.g. row 2, column 3 gives 16; it starts only if that
    // level's score is not INT_NULL.
    case Defines.MODE_LEVEL_SELECT:

		// start selected level
		level = (levelY * 6) + levelX + 1;

		int iScore = INT_NULL;

		if(gameType == 0)iScore = arcadeScore[(levelY*6)+levelX];
		else if(gameType == 1)iScore = actionScore[(levelY*6)+levelX];
		else if(gameType == 2)iScore = relaxScore[(levelY*6)+levelX];

			if(iScore != INT_NULL)
			{
				ZombieQuest.soundManager.Stop();
				// The loading screen is painted before the menu background is freed and the board
				// loaded.
				mode = Defines.MODE_LOADING;
				serviceRepaints();
				nullMenu();
				loadGame();
				modeGame();
				ZombieQuest.soundManager.Play( ZombieQuest.SND_GAME,-1 );
			}
     break;

      case Defines.MODE_GAME: //board
	 boardAction();
      break;

	case Defines.MODE_GAME_MENU:
		enterGameMenuItem( gameMenuSelected );
	 break;
    }

  }
  else
  if( keyCode == iLeftKey )
  {
    // The left soft key steps back a screen; at the sound prompt it goes to the menu without
    // changing the music setting.
    keyStates |= Defines.GAME_A_PRESSED;
  switch(mode)
  {
    case Defines.MODE_GAME_TYPE:
		mode = Defines.MODE_MAIN_MENU;
		break;
    case Defines.MODE_OPTIONS:
		mode = Defines.MODE_MAIN_MENU;
		break;
	case Defines.MODE_SOUNDS:
		splash = null;
		  System.gc();
		  loadMenuBg();
		mode = Defines.MODE_MAIN_MENU;
		break;
  case Defines.MODE_INSTRUCTIONS:
		mode = Defines.MODE_MAIN_MENU;
    break;
	case Defines.MODE_LEVEL_SELECT:
		mode = Defines.MODE_GAME_TYPE;
		break;
    }
  }
  else
  if( keyCode == iRightKey )
  {
    keyStates |= Defines.GAME_B_PRESSED;
  switch(mode)
  {
  case Defines.MODE_MAIN_MENU:
	  keyPressed_Game( 12 );
  break;
  case Defines.MODE_GAME_TYPE:
	  keyPressed_Game( 12 );
  break;
  case Defines.MODE_OPTIONS:
	  keyPressed_Game( 12 );
  break;
	case Defines.MODE_SOUNDS:
		// The right soft key at the sound prompt toggles the music option before moving on.
		enterOptionItem( musicID );
		splash = null;
		  System.gc();
		  loadMenuBg();
		mode = Defines.MODE_MAIN_MENU;
      break;
    case Defines.MODE_GAME_OVER:
		mode = Defines.MODE_LOADING;
	  // After a loss the player returns to level select, with the menu background loaded.
	  serviceRepaints(); nullGameOver(); loadMenuBg();
		mode = Defines.MODE_LEVEL_SELECT;
     break;
      case Defines.MODE_LEVEL_SELECT:
		keyPressed_Game( 12 );
    break;
    case Defines.MODE_GAME: //board
		gameMenuSelected = 0;
		mode = Defines.MODE_GAME_MENU;
      break;
    case Defines.MODE_WIN:
		mode = Defines.MODE_LOADING;
		serviceRepaints();
		nullWin();
				// After level 30 the mode is complete and the final text is shown; otherwise the
				// board art reloads and the next level begins.
				if ( level == 30 )
				{
				String str = " \n ";
				  if ( gameType == 0 )
					  str += texts.getHashedString("ARCADE_COMPLETED");
					else if(gameType == 1)str += texts.getHashedString("ACTION_COMPLETED");
					else str += texts.getHashedString("RELAX_COMPLETED");
				str += " \n ";
				  modeCompleted(str);
				}
				else
				{
					loadGame();
					nextLevel();
		}
      break;
        case Defines.MODE_COMPLETED:
		mode = Defines.MODE_LOADING;
		serviceRepaints();
		nullGame();
		loadMenuBg();


		ZombieQuest.soundManager.Stop();
		ZombieQuest.soundManager.Play( ZombieQuest.SND_MENU,-1 );
			mode = Defines.MODE_MAIN_MENU;
		  break;
    }
  }
}

/**
 * Clears key state and asks for a repaint.
 */
void keyReleasedHandled()
{
  invalidateKeys();
  repaint();
}

/**
 * Resets the codes to 9999 and recomputes the flags, all of which come out false.
 */
static final void invalidateKeys(){ actualKeyCode = 9999; gameKey = 9999; updateKeys( 9999 ); }

/**
 * Clears the released key's direction bits and keyDown in every branch, then recomputes the flags,
 * which are all false once keyDown is.
 */
protected void keyReleased( int keyCode )
{
	try
	{
		gameKey = 9999;
		lastKeyStates = keyStates;
		if(keyCode != iLeftKey && keyCode != iRightKey)
		{
			gameKey = getGameAction( keyCode );
		}

		if(keyCode == 16)
		{
			keyStates &= ~(Defines.DOWN_PRESSED|Defines.RIGHT_PRESSED);
			keyDown = false;
		}
		else
		if(keyCode == 10)
		{
			keyStates &= ~(Defines.UP_PRESSED|Defines.RIGHT_PRESSED);
			keyDown = false;
		}
		else
		if(keyCode == 14)
		{
			keyStates &= ~(Defines.DOWN_PRESSED|Defines.LEFT_PRESSED);
			keyDown = false;
		}
		else
		if(keyCode == 8)
		{
			keyStates &= ~(Defines.UP_PRESSED|Defines.LEFT_PRESSED);
			keyDown = false;
		}
		else
		if( keyCode == 15 || gameKey == 20 )
		{
			keyStates &= ~Defines.DOWN_PRESSED;
			keyDown = false;
		}
		else
		if( keyCode == 9 || gameKey == 19 )
		{
			keyStates &= ~Defines.UP_PRESSED;
			keyDown = false;
		}
		else
		if( keyCode == 11 || gameKey == 21 )
		{
			keyStates &= ~Defines.LEFT_PRESSED;
			keyDown = false;
		}
		else
		if( keyCode == 13 || gameKey == 22 )
		{
			keyStates &= ~Defines.RIGHT_PRESSED;
			keyDown = false;
		}
		else
		if( keyCode == 7 )
		{
			keyDown = false;
		}
		else
		if( keyCode == 12 || gameKey == 23 )
		{
			keyStates &= ~Defines.FIRE_PRESSED;
			keyDown = false;
		}
		else
		{
			keyDown = false;
		}

		updateKeys( keyCode );
	}
	catch ( Exception e )
	{
		trace( "keys released error: "+e );
	}
}

}
