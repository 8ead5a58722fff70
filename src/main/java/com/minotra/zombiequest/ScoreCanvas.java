/*
 * Shows per-game high-score tables on a full-screen canvas, lets the player type a name (and, for
 * online upload, a password) on a virtual keyboard, and uploads or synchronises scores with an
 * HTTP score service. The mode field steers everything: setMode switches it and starts or drops
 * the animation thread, paintX draws the matching screen, and keyPressed, called directly or
 * through pointerPressed's touch regions, moves between modes. Each table is a set of parallel
 * [table][row] arrays of TABLE_COUNT rows. loadRMS, saveRMS, insertScoreToTable and the network
 * methods act only on activeTable, so callers set activeTable before using them. Network work runs
 * on separate threads that write the same arrays and mode field the UI thread reads, and every
 * request is a comma-separated command, XOR-encoded by encodeString and written as hex by
 * chars2Hex after the service URL.
 */
package com.minotra.zombiequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class ScoreCanvas extends Canvas implements Runnable
{

	public static int mojaWidth;
	public static boolean chod = true;
	public static int scoreMusic = 0;
	public static int scoreNotifyMusic = 0;
	public static boolean scoreMenuMusic = false;
	public static int scoreResumeCounter = 0;
	
	/**
	 * True while the canvas is wider than tall; paintX then draws only the orientation warning.
	 */
	public static boolean WRONG_SIZE = false;
	public static boolean firstPaint = true;

	/**
	 * Name most recently confirmed; it is saved after the last table row in each record store and
	 * prefilled into a new local entry by prepareForGetNewName.
	 */
	private static String lastEditedName = "";

	// id vypisanych stringov

	public static int STRING_ENTER_NAME = 0;
	/**
	 * Together with STRING_ENTER_NAME these values index ZombieQuest.game.scoreStr, the texts
	 * drawn for labels, buttons and dialogs.
	 */
	public static int STRING_ENTER_PASS = 1;
	public static int STRING_OK = 2;
	public static int STRING_CLEAR = 3;
	public static int STRING_SEND = 4;
	public static int STRING_ENTER_PASS_FOR_USERNAME = 5;
	public static int STRING_VERIFYING_USER_PASS = 6;
	public static int STRING_CANNOT_CONNECT_TO_SRV = 7;
	public static int STRING_WRONG_PASSWORD = 8;
	public static int STRING_SENDING_SCORE = 9;
	public static int STRING_BACK = 10;
	public static int STRING_SYNCHRONIZE = 11;
	public static int STRING_SYNCHRONIZING = 12;

	/**
	 * Each request is this URL followed by the hex-encoded command; replies are compared against
	 * the five-character codes below, and doComm keeps only five characters unless told to accept
	 * the whole reply.
	 */
	private static String SERVICE_URL = "http://www.scores.example/scoreservice.php?a=";
	private static String SERVICE_RESULT_OK = "ss:OK";
	private static String SERVICE_RESULT_NO = "ss:NO";
	private static String SERVICE_RESULT_ER = "ss:ER";

	//aktivne moznosti
	private Graphics		 scoreCanvas		 = null;
	/**
	 * Animation thread: run() keeps looping only while this field still points at it, so assigning
	 * null or a new thread ends the previous loop.
	 */
	private Thread			blinkThread		 = null;
	private Font			 font					 = null;
	/**
	 * Lines of the current dialog text; paintDlgTextToCenter draws all but its last two entries.
	 */
	private Vector		   dlgStrings			 = null;
	private ScoreCanvasRendererInterface interface_ = null;
	/**
	 * Edit buffers for the name and password boxes; the cursor is always at the end of the focused
	 * one, at activeCharIndex.
	 */
	private StringBuffer	 name					 = new StringBuffer();
	private StringBuffer	 pass					 = new StringBuffer();
	private boolean		  blink				= false;
	private boolean		  scrollDialog		 = false;
	private String		   chars				= null;
	private String		   gameName			 = null;

	//premenne
	/* pozicia editu */
	public int				activeEdit  = EDIT_NAME;
	/**
	 * Index of the table shown and edited; the RMS, insert and network methods all work on this
	 * table.
	 */
	public int				activeTable = 0;
	/**
	 * Length of the text in the focused edit box, which is also the cursor position.
	 */
	private int			  activeCharIndex  = 0;
	/**
	 * Selected row of the active table, 0 to TABLE_COUNT - 1.
	 */
	public int				activeItem	 = 0;
	public boolean bLeft;
	public boolean bRight;

	private int				charOffsetIndex	  = 0;
	private int				countOfTables		= 0;
	/**
	 * Soft-key codes stored as absolute values; incoming codes are compared through Math.abs.
	 */
	private int				fnKeyLeft			  = 0;
	private int				fnKeyRight			  = 0;

	static public Thread mojt;
	
	public int				editBoxHeight		  = 0;
	public int				editNameTextY		  = 0;
	public int				editNameTextX		  = 0;
	public int				editNameColor		  = 0;
	public int				editNameBoxY		  = 0;
	public int				editNameBoxX		  = 0;
	public int				editNameBoxWidth	  = 0;
	public int				editNameMaxChar	   = 0;
	public int				editPassTextY		  = 0;
	public int				editPassTextX		  = 0;
	public int				editPassColor		  = 0;
	public int				editPassBoxY		  = 0;
	public int				editPassBoxX		  = 0;
	public int				editPassBoxWidth	  = 0;
	public int				editPassMaxChar	   = 0;
	public int				mode				  = 0;
	public int				screenWidth		  = 0;
	public int				screenHeight		  = 0;
	private int			   scrollOffset		 = 0;
	public int				scrollBarX			  = 0;
	public int				scrollBarY			  = 0;
	public int				scrollBarWidth	   = 0;
	public int				scrollBarColor	   = 0xffffff;
	private int			  sizeScrollBox		 = 0;
	private int			  stringPos			 = 0;
	private int			  tableOffsetY		  = 5;
	private int			  tableX				= 0;
	private int			  tableY				= 0;
	private int			  tableWidth		   = 0;
	private int			  tableHeight		  = 0;
	private int			  stringIdLeftKey	  = 0;
	/**
	 * Letters in keyboard row order plus a space, picked by pointerReleased through charCnt.
	 */
	private String[] alphabet = {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "A", "S", "D", "F","G","H","J","K","L","Z","X","C","V","B","N","M"," "};
	/**
	 * -99 means no letter is pending for pointerReleased.
	 */
	int charCnt=-99;

	// interne konstanty
	public static final int MODE_NONE			= -1;
	public static final int MODE_GET_NAME		= 0;
	public static final int MODE_GET_NAME_PASS   = 1;
	public static final int MODE_SHOW_SCORES	 = 2;
	public static final int MODE_VERIFY_ACCOUNT  = 3;
	public static final int MODE_ENTER_PASS_DLG  = 4;
	public static final int MODE_SENDING_SCORE   = 5;
	public static final int MODE_ERROR_CONNECT   = 6;
	public static final int MODE_WRONG_PASS	= 7;
	public static final int MODE_EDIT_LENGTH	 = 8;
	/**
	 * MODE_SYNCHRO shares the value 8 with MODE_EDIT_LENGTH, so the switch cases labelled
	 * MODE_EDIT_LENGTH in paintX and run handle synchronisation, while setCharToComponent uses the
	 * same constant as the maximum text length.
	 */
	public static final int MODE_SYNCHRO	 = 8;

	private static final int EDIT_NAME		   = 0;
	private static final int EDIT_PASS		   = 1;

	public static final int TABLE_COUNT		  = 9;
	public static final int TABLE_LOCAL_COUNT	= 4;

	public static final String RMS_SCORE		   = "S";
	/**
	 * Record store name prefix; each table uses its own store, HISCORE_STORE followed by the table
	 * index.
	 */
	private static final String HISCORE_STORE	 = "HS";

	private long			 lastKeyPressTime	   = 0;
	/**
	 * Record id of the single record in each table's store, -1 until loadRMS reads one or saveRMS
	 * adds one.
	 */
	private int			  RMSId[];

	// score
	private int				tableId[][]			 = null;
	/**
	 * Parallel per-row arrays indexed [table][row], kept in descending score order: server id (-1
	 * if none), displayed rank (-1 for unranked rows), name, password, score, whether entered on
	 * this device, and whether already sent. Every move of a row must copy all seven arrays.
	 */
	private int				tablePos[][]		  = null;
	private boolean			tableIsLocal[][]	  = null;
	private boolean			tableIsSent[][]	   = null;
	private String			tableName[][]		  = null;
	private String			tablePass[][]		  = null;
	private int				tableScore[][]		 = null;

	/**
	 * A score qualifies when it is positive and either beats the last row or fewer than
	 * TABLE_LOCAL_COUNT local rows exist; e.g. with the last row at 120 and four local rows, 100
	 * is rejected and 130 accepted.
	 */
	public boolean			isScoreForTable( int sc )
	{
		return ((tableScore[ activeTable ][ TABLE_COUNT - 1 ] < sc) || (getLocalCount() < TABLE_LOCAL_COUNT)) && (sc > 0);
	}

	/**
	 * Counts rows of the active table flagged as entered on this device.
	 */
	private int getLocalCount()
	{
		int localCount = 0;
		for( int cnt = TABLE_COUNT - 1; cnt >= 0; cnt-- )
		{
			if( tableIsLocal[ activeTable ][ cnt ] )
			{
				localCount++;
			}
		}
		return localCount;
	}

	/**
	 * Redraws at once so paintX re-checks the orientation after the screen size changes.
	 */
	protected void sizeChanged( int width, int height )
	{
		repaintX();
	}

	/**
	 * Inserts a local, unsent row with the last used name, which makes it the selected row, then
	 * loads that row's name into the edit buffer and labels the left key OK.
	 */
	public void prepareForGetNewName( int sc )
	{
		if( isScoreForTable( sc ) )
		{
			setMode( MODE_GET_NAME );
			insertScoreToTable( -1, lastEditedName, "", sc, true, false );
			setEditComponents( tableName[ activeTable ][ activeItem ], tablePass[ activeTable ][ activeItem ], EDIT_NAME );
			stringIdLeftKey = STRING_OK;
		}
	}

	/**
	 * Requests a repaint and blocks until it has been painted, so state changed just before is on
	 * screen before the caller goes on.
	 */
	public void repaintX()
	{
		repaint();
		serviceRepaints();
	}

	public void paint( Graphics g )
	{
		paintX( g );
	}

	/**
	 * Loads the warning image once into the shared game object, then draws it centred on black; a
	 * failed load leaves a black screen.
	 */
	public void paintWrongSize( Graphics g )
	{
		if( ZombieQuest.game.landscape==null )
		{
			try
			{
				ZombieQuest.game.landscape = Image.createImage("/warning_landscape.png");
			}
			catch( IOException e)
			{
				ZombieQuest.game.trace("Exception :"+e);
			}
		}

		g.setColor(0);
		g.fillRect( 0, 0, getWidth(), getHeight() );
		g.setColor( 0xffffff );
		if( ZombieQuest.game.landscape != null )g.drawImage( ZombieQuest.game.landscape , ( getWidth() - ZombieQuest.game.landscape.getWidth() ) >> 1  , ( getHeight() - ZombieQuest.game.landscape.getHeight() ) >> 1  , 0 );
	}
	
	private void paintKeyboard( Graphics g )
	{
	}
	/**
	 * Turning landscape calls hideNotify and turning back calls showNotify, so the animation
	 * thread stops and restarts with the orientation as well as with visibility.
	 */
	private void paintX( Graphics g )
	{
		if( getWidth() > getHeight() )
		{
		   if(!WRONG_SIZE){
			   hideNotify();
			}
			WRONG_SIZE = true;
		} else
		{
			if(WRONG_SIZE){
				showNotify();
			}
			WRONG_SIZE = false;
		}
		
		if(WRONG_SIZE==false){
			switch( mode )
			{
				case MODE_GET_NAME:
				case MODE_GET_NAME_PASS:
					interface_.paintScoreBackground( g, this );
					g.setFont( font );
					paintEnterNameComponent( g, (activeEdit == EDIT_NAME) );
					if( mode == MODE_GET_NAME_PASS )
					{
						g.setFont( font );
						paintEnterPassComponent( g, (activeEdit == EDIT_PASS) );
					}
					interface_.paintLeftButton( g, ZombieQuest.game.scoreStr[ STRING_OK ], this );
					// Right key reads Back while the focused box is empty and Clear otherwise,
					// matching keyPressed, which leaves the edit screen on an empty box and
					// deletes a character otherwise.
					interface_.paintRightButton( g, ZombieQuest.game.scoreStr[ ((activeCharIndex == 0)) ? (STRING_BACK) : (STRING_CLEAR) ], this );
					VKey.paint(g);
					break;

				case MODE_SHOW_SCORES:
					interface_.paintScoreBackground( g, this );
					paintScoreTable( g );
					break;

				case MODE_VERIFY_ACCOUNT:
				case MODE_SENDING_SCORE:
				case MODE_EDIT_LENGTH:
					interface_.paintScoreBackground( g, this );
					paintDlgTextToCenter( g );
					// Clips to a strip one box high; filled boxes alternate with gaps of the same
					// width and are shifted right by scrollOffset, which run() advances, so the
					// strip appears to move.
					g.setClip( scrollBarX, scrollBarY, scrollBarWidth, sizeScrollBox );
					boolean yes = true;
					g.setColor( scrollBarColor );
					// kresli scroll bar rectangles

					for( int i = 0; i <= (screenWidth / sizeScrollBox); i++ )
					{
						// With sizeScrollBox 20 the boxes sit at 0, 40, 80 and so on plus
						// scrollOffset; run() wraps the offset at 40, where the pattern looks the
						// same as at 0.
						if( yes ) g.fillRect( (sizeScrollBox * i) + scrollOffset, scrollBarY, sizeScrollBox, sizeScrollBox );
						if( yes )
						{
							yes = false;
						} else
						{
							yes = true;
						}
					}
					break;

				case MODE_ENTER_PASS_DLG:
				case MODE_ERROR_CONNECT:
				case MODE_WRONG_PASS:
					interface_.paintScoreBackground( g, this );
					paintDlgTextToCenter( g );
					interface_.paintRightButton( g, ZombieQuest.game.scoreStr[ STRING_OK ], this );
					break;
			}
		} else {
			paintWrongSize(g);
		}
	}

	/**
	 * Draws the rows of the active table inside tableX, tableY, tableWidth and tableHeight,
	 * scrolled so the selected row is visible, then the soft-key labels.
	 */
	private void paintScoreTable( Graphics g )
	{
		System.out.println("kreslim score table");
		int itemWidth	   = tableWidth;
		int itemHeight	  = (interface_.getBorderScoreItemSize() << 1) + ZombieQuest.game.bmpFont.getHeight();
		int playerNamePosX = interface_.getBorderScoreItemSize() + ZombieQuest.game.bmpFont.GetTextWidth( "999" ) + 3;
		int translateY	 = 0;

		// When the selected row would end below the table area, all rows shift up so its bottom
		// meets the table bottom; e.g. itemHeight 20, tableHeight 100, activeItem 6: 7 * 20 = 140,
		// so translateY = -40.
		if( ((activeItem + 1) * itemHeight) > tableHeight )
		{
			translateY += (tableHeight - ((activeItem + 1) * itemHeight));
		}
		if(translateY>0){
		   System.out.println("sipkaaa");
		}
		
		g.translate( tableX, (tableY + translateY) );
		g.setFont( font );
		// In translated coordinates the visible table starts at -translateY, so the clip still
		// covers screen rows tableY to tableY + tableHeight.
		g.setClip( 0, -translateY, tableWidth, tableHeight );

		boolean isDots		 = false;
		boolean noSentButton = false;

		int	 scorePosX	 = tableWidth - interface_.getBorderScoreItemSize() - 3;

		for( int i = 0; i < TABLE_COUNT; i++ )
		{
			int y = itemHeight * i;

			// The first row whose next row is unranked, or whose next rank is not consecutive, is
			// drawn as "..." in place of its own entry; isDots makes sure only one such row is
			// drawn.
			if( !isDots && ((i < (TABLE_COUNT - 1)) && (tablePos[ activeTable ][ i + 1 ] == -1  || tablePos[ activeTable ][ i + 1 ] > (tablePos[ activeTable ][ i ] + 1)) ) )
			{
				interface_.paintBorderScoreItem( g, 0, y, itemWidth, itemHeight, i, false, (i == activeItem), this );
				ZombieQuest.game.bmpFont.DrawText( g, playerNamePosX, interface_.getBorderScoreItemSize() + y, "..." );
				isDots = true;
				if( i == activeItem )
				{
					// Remembers whether the selected row is the dotted one, so the right key is
					// labelled Synchronize rather than Send.
					noSentButton = true;
				} else
				{
					noSentButton = false;
				}
			} else
			{
				interface_.paintBorderScoreItem( g, 0, itemHeight * i, itemWidth, itemHeight, i, (tableIsLocal[ activeTable ][ i ]), (i == activeItem), this );

				String scoreText   = String.valueOf( tableScore[ activeTable ][ i ] );
				int	scoreLength = ZombieQuest.game.bmpFont.GetTextWidth( scoreText );

				// Unranked rows (rank -1) get no rank number; ranks are right-aligned 3 pixels
				// left of the name column.
				if(tablePos[ activeTable ][ i ]!=-1){

					ZombieQuest.game.bmpFont.DrawText( g, playerNamePosX - 3 - ZombieQuest.game.bmpFont.GetTextWidth( String.valueOf(tablePos[ activeTable ][ i ]) ), interface_.getBorderScoreItemSize() + y, String.valueOf(tablePos[ activeTable ][ i ]) );
				}
				// The name gets the width between the name column and the score text, shortened by
				// getPlayerName.
				ZombieQuest.game.bmpFont.DrawText( g, playerNamePosX, interface_.getBorderScoreItemSize() + y, getPlayerName( tableName[ activeTable ][ i ], (scorePosX - scoreLength - playerNamePosX) ) );
				ZombieQuest.game.bmpFont.DrawText( g, scorePosX - ZombieQuest.game.bmpFont.GetTextWidth( scoreText ), interface_.getBorderScoreItemSize() + y, scoreText );
			}
		}

		// Undo the translation and reset the clip to the full screen before drawing the buttons in
		// screen coordinates.
		g.translate( -tableX, -tableY - translateY );
		g.setClip( 0, 0, screenWidth, screenHeight );
		interface_.paintLeftButton( g, ZombieQuest.game.scoreStr[ stringIdLeftKey ], this );
		// The right key appears only when ZombieQuest.game.POW is set.
		if(ZombieQuest.game.POW)
		   interface_.paintRightButton( g, ZombieQuest.game.scoreStr[ ((tableIsSent[ activeTable ][ activeItem ] == false) && !noSentButton) ? (STRING_SEND) : (STRING_SYNCHRONIZE) ], this );
	}

	/**
	 * Drops characters from the end, adding "..." once any are removed, until the text is narrower
	 * than maxWidth; e.g. "ABCDEF" tries "ABCDEF", "ABCDE...", "ABCD..." down to "A...". If none
	 * fits it returns at most the first three characters, and an empty name gives "".
	 */
	public String getPlayerName( String name, int maxWidth )
	{
		int	 length = name.length();
		String newName;
		for( int i = 0; i < length; i++ )
		{
			newName = name.substring( 0, length - i );
			if( i > 0 ) newName += "...";
			int scoreNameLength = ZombieQuest.game.bmpFont.GetTextWidth( newName );
			if( scoreNameLength < maxWidth ) return newName;
		}
		newName = name.substring( 0, (length < 3) ? (length) : (3) );
		return newName;
	}

	/**
	 * Centres the dialog lines vertically in the height left after two button heights and six
	 * ITEM_OFFSETs, then moves them down by two ITEM_OFFSETs; each line is centred horizontally.
	 */
	private void paintDlgTextToCenter( Graphics g )
	{
		int dlgH = Defines.HEIGHT -(ZombieQuest.game.getBtnHeight()<<1)- (ZombieQuest.game.ITEM_OFFSET<<2)-(ZombieQuest.game.ITEM_OFFSET<<1);
		int y	= (dlgH - (dlgStrings.size() - 2) * ZombieQuest.game.bmpFont.getHeight() >> 1)+(ZombieQuest.game.ITEM_OFFSET<<1);
		
		g.setColor( ZombieQuest.BG_C);
		// The last two entries of dlgStrings are not drawn; setMode's MODE_SYNCHRO branch adds two
		// "0" entries after its one text line, so only that line shows.
		for( int i = 0; i < dlgStrings.size() - 2; i++ )
		{
			ZombieQuest.game.bmpFont.DrawText( g, (screenWidth - ZombieQuest.game.bmpFont.GetTextWidth( (String) dlgStrings.elementAt( i ) )) >> 1, y, (String) dlgStrings.elementAt( i ) );
			y += ZombieQuest.game.bmpFont.getHeight();
		}
	}

	private void paintEnterNameComponent( Graphics g, boolean active )
	{

		g.setColor( 0xffffff);
		ZombieQuest.game.bmpFont.DrawText( g, editNameTextX, editNameTextY, ZombieQuest.game.scoreStr[ STRING_ENTER_NAME ] );
		interface_.paintBorderEdit( g, editNameBoxX, editNameBoxY, editNameBoxWidth, editBoxHeight, this );
		ZombieQuest.game.bmpFont.DrawText( g, editNameBoxX + interface_.getBorderEditSize(), editNameBoxY + interface_.getBorderEditSize(), name.toString() );
		// The cursor is a vertical line after the text, one font height tall, shown on alternate
		// run() ticks while this box has focus.
		if( active && blink )
		{
			int posX = editNameBoxX + interface_.getBorderEditSize() + ZombieQuest.game.bmpFont.GetTextWidth( name.toString() );
			g.drawLine( posX, editNameBoxY + interface_.getBorderEditSize(), posX, editNameBoxY + interface_.getBorderEditSize() + ZombieQuest.game.bmpFont.getHeight() );
		}
	}

	private void paintEnterPassComponent( Graphics g, boolean active )
	{
		g.setColor( 0xffffff );
		ZombieQuest.game.bmpFont.DrawText( g, editPassTextX, editPassTextY, ZombieQuest.game.scoreStr[ STRING_ENTER_PASS ] );
		interface_.paintBorderEdit( g, editPassBoxX, editPassBoxY, editPassBoxWidth, editBoxHeight, this );
		ZombieQuest.game.bmpFont.DrawText( g, editPassBoxX + interface_.getBorderEditSize(), editPassBoxY + interface_.getBorderEditSize(), pass.toString() );
		if( active && blink )
		{
			int posX = editPassBoxX + interface_.getBorderEditSize() + ZombieQuest.game.bmpFont.GetTextWidth( pass.toString() );
			g.drawLine( posX, (editPassBoxY + interface_.getBorderEditSize()), posX, (editPassBoxY + interface_.getBorderEditSize() + ZombieQuest.game.bmpFont.getHeight()) );
		}
	}

	/**
	 * Label at y and box one font height below it.
	 */
	public void setNameTextY( int y )
	{
		editNameTextY = y;
		editNameBoxY   = editNameTextY + ZombieQuest.game.bmpFont.getHeight();
	}

	/**
	 * Box at x, with the label indented by the edit border width so it lines up with the text
	 * inside the box.
	 */
	public void setNameTextX( int x )
	{
		editNameBoxX   = x;
		editNameTextX  = editNameBoxX + interface_.getBorderEditSize();
	}

	public void setPassTextY( int y )
	{
		// On 480-wide screens taller than 360 the password label moves 20 pixels further down.
		editPassTextY = ((Defines.WIDTH == 480) && (Defines.HEIGHT > 360)) ? (y + 20) : (y);
		editPassBoxY   = editPassTextY + ZombieQuest.game.bmpFont.getHeight();
	}

	public void setPassTextX( int x )
	{
		editPassBoxX   = x;
		editPassTextX  = editPassBoxX + interface_.getBorderEditSize();
	}

	//------------------------------------------------------------------------------
	
	private int row;
	private int boxSize;
	private int keyboardY;
	int diffX;
	int diffY;
	
	/**
	 * Builds every table with default rows, loads each from its record store, then lays out the
	 * edit boxes, the progress strip and the virtual keyboard.
	 */
	public ScoreCanvas( String gameName, ScoreCanvasRendererInterface renderer, Font font, int leftFnKeyCode, int rightFnKeyCode, int countOfTables, int tableX, int tableY, int tableWidth, int tableHeight, int screenWidth, int screenHeight )
	{
		setFullScreenMode(true);
		try
		{
			this.gameName = gameName;
			this.interface_ = renderer;
			this.font		= font;

			mode	= MODE_SHOW_SCORES;

			this.countOfTables = countOfTables;

			this.tableX	  = tableX;
			this.tableY	  = tableY;
			this.tableWidth  = tableWidth;
			this.tableHeight = tableHeight;

			this.screenWidth  = screenWidth;
			this.screenHeight = screenHeight;

			// Keyboard grid geometry: ten boxes across the width minus 20 pixels; e.g. width 240
			// gives boxSize 22, keyboardY 132 and diffX 10.
			boxSize=(screenWidth-20)/10;
			keyboardY=boxSize*6;

			diffX=((screenWidth-(boxSize*10))>>1);
			diffY=Defines.HEIGHT-keyboardY;
			
			stringIdLeftKey = STRING_BACK;

			// Stored as absolute values; the key handlers compare Math.abs(keyCode) against them.
			this.fnKeyLeft	= Math.abs( leftFnKeyCode );
			this.fnKeyRight   = Math.abs( rightFnKeyCode );

			chars = "";

			// Integer division comes first: width 240 gives 240 / 50 = 4, times 5 = 20 pixels.
			sizeScrollBox = getWidth() / 50 * 5;

			RMSId = new int[ countOfTables ];
			tableId			 = new int[ countOfTables ][ TABLE_COUNT ];
			tablePos		   = new int[ countOfTables ][ TABLE_COUNT ];
			tableIsLocal	   = new boolean[ countOfTables ][ TABLE_COUNT ];
			tableIsSent		= new boolean[ countOfTables ][ TABLE_COUNT ];
			tableName		  = new String[ countOfTables ][ TABLE_COUNT ];
			tablePass		  = new String[ countOfTables ][ TABLE_COUNT ];
			tableScore		 = new int[ countOfTables ][ TABLE_COUNT ];

			// Defaults every row to an empty, non-local, sent entry ranked i + 1, so a table with
			// no stored record still draws nine rows.
			for( int j = 0; j < countOfTables; j++ )
			{
				RMSId[ j ] = -1;
				for( int i = 0; i < TABLE_COUNT; i++ )
				{
					tableId[ j ][ i ]		 = -1;
					tablePos[ j ][ i ]	= i + 1;
					tableName[ j ][ i ]	 = " ";
					tablePass[ j ][ i ]	 = "";
					tableScore[ j ][ i ]	= 0;
					tableIsLocal[ j ][ i ]  = false;
					tableIsSent[ j ][ i ]   = true;
				}
			}


			// loadRMS works on activeTable, so activeTable is stepped through each table and reset
			// to 0 afterwards.
			loadRMS();

			for( int j = 1; j < countOfTables; j++ )
			{
				activeTable = j;
				loadRMS();
			}
			activeTable = 0;

			editBoxHeight = ZombieQuest.game.bmpFont.getHeight() + (interface_.getBorderEditSize() * 2);
			setNameTextX( 10 );
			setNameTextY( 0 );
			setPassTextX( 10 );
			// First layout: name label at the top and the password label one font height below the
			// name box.
			setPassTextY( editNameBoxY + editBoxHeight + 1 * ZombieQuest.game.bmpFont.getHeight() );
			int endDialogPix = editPassBoxY + editBoxHeight;
			// If both boxes fit above the table bottom, the spare space is split in thirds: e.g. a
			// table bottom of 300 and endDialogPix 150 give i = 50, so the name label is at 50 and
			// the gap from the name box to the password label is also 50.
			if( endDialogPix < (tableY + tableHeight) )
			{

				int i = (tableY + tableHeight - endDialogPix) / 3;
				setNameTextY( i );
				setPassTextY( i * 2 + editBoxHeight + 1 * ZombieQuest.game.bmpFont.getHeight() );
			} else
			{
				scrollDialog = true;
			}

			editNameColor		= 0xffffff;
			editNameBoxWidth	 = (screenWidth - (screenWidth >> 2));
			editPassColor		= 0xffffff;
			editPassBoxWidth	 = (screenWidth - (screenWidth >> 2));
			scrollBarX		   = sizeScrollBox + 2;
			// The progress strip sits two boxes plus 2 pixels above the bottom, inset one box plus
			// 2 pixels from each side.
			scrollBarY		   = screenHeight - (sizeScrollBox << 1) - 2;
			scrollBarWidth	   = screenWidth - (sizeScrollBox << 1) - 4;
			
			//vytvorim virtualnu klavesnicu
			VKey.initVkey(Defines.WIDTH,font);
			// The virtual keyboard row sits two button-sprite heights plus one ITEM_OFFSET above
			// the bottom.
			VKey.setPosition(Defines.HEIGHT-(ZombieQuest.game.sprButton.getHeight()<<1)-ZombieQuest.game.ITEM_OFFSET);
			
		} catch( Exception e )
		{
		}
	}

	public void vlaknoStojVlaknoNeberMiJu(){
	  
	}
	
	public void mojRun(){
		
	}
	
	/**
	 * Runs verification and upload on a new thread. Only an accepted account stores the name and
	 * password in the selected row and sends it, and the table is saved to RMS whatever send
	 * returned. A positive result from either call shows the wrong-password dialog and a negative
	 * one the connection error.
	 */
	private void sendScore()
	{
		Thread t = new Thread(){
		  public void run(){
			// setMode runs here on the worker thread and starts a new animation thread, so the
			// progress strip moves while the request blocks.
			setMode( MODE_VERIFY_ACCOUNT );
			int res = verify( name.toString(), pass.toString() );
			if( res == 0 )
			{
				// uloz do RMS user/heslo
				setMode( MODE_SENDING_SCORE );
				tableName[ activeTable ][ activeItem ]  = name.toString();
				tablePass[ activeTable ][ activeItem ]  = pass.toString();
				res = send( activeItem );
				if( res == 0 )
				{
					tableIsSent[ activeTable ][ activeItem ] = true;
				}
				saveRMS();
				if( res == 0 )
				{
					setMode( MODE_SHOW_SCORES );
				}
			}

			if( res > 0 )
			{
				setMode( MODE_WRONG_PASS );
			} else if( res < 0 )
			{
				setMode( MODE_ERROR_CONNECT );
			}	
			repaintX();
		  }
		};
		t.start();
	}

	/**
	 * Maps keypad digits and a few letters to the letters they cycle through; an unknown key
	 * returns false, and choosing a different group zeroes lastKeyPressTime.
	 */
	private boolean setChar( int keyCode )
	{
		boolean result	= true;
		String  oldChars = chars;

		switch( keyCode )
		{
			case '1':
				chars = "ER1";
				break;
			case '2':
				chars = "TY2";
				break;
			case '3':
				chars = "UI3";
				break;
			case '4':
				chars = "DF4";
				break;
			case '5':
				chars = "GH5";
				break;
			case '6':
				chars = "JK6";
				break;
			case '7':
				chars = "CV7";
				break;
			case '8':
				chars = "BN8";
				break;
			case '9':
				chars = "M9";
				break;
			case 'a':
				chars = "AS";
				break;
			case 'l':
				chars = "L";
				break;
			case 'o':
				chars = "OP";
				break;
			case 'q':
				chars = "QW";
				break;
			case 'z':
				chars = "ZX";
				break;
			default:
				result		  = false;
				lastKeyPressTime = 0;
				break;
		}

		if( !oldChars.equals( chars ) )
		{
			lastKeyPressTime = 0;
		}

		return result;
	}

	/**
	 * Appends chars[charOffsetIndex] while the text is shorter than MODE_EDIT_LENGTH (8); at 8
	 * characters append is turned off and the last character is replaced instead, so a ninth pick
	 * overwrites the eighth.
	 */
	private void setCharToComponent( int component, boolean append )
	{
		if( append && (activeCharIndex < MODE_EDIT_LENGTH) )
		{
			activeCharIndex++;
			charOffsetIndex = 0;
		} else
		{
			append = false;
		}
		
		switch( component )
		{
			case EDIT_NAME:
				if( append )
				{
					name.append( chars.charAt( charOffsetIndex ) );
				} else
				{
					try{
					   name.setCharAt( activeCharIndex - 1, chars.charAt( charOffsetIndex ) );
					}catch(Exception e){
						System.out.println("prepisujeme znak");
						System.out.println("activeCharIndex: "+activeCharIndex);
						System.out.println("charOffsetIndex: "+charOffsetIndex);
					}
				}
				break;

			case EDIT_PASS:
				if( append )
				{
					pass.append( chars.charAt( charOffsetIndex ) );
				} else
				{
					pass.setCharAt( activeCharIndex - 1, chars.charAt( charOffsetIndex ) );
				}
				break;
		}
	}

	/**
	 * Deletes the character before the cursor; since the cursor is always at the end this acts as
	 * backspace, and an empty box is left unchanged.
	 */
	private void removeCharFromComponent( int component )
	{
		switch( component )
		{
			case EDIT_NAME:
				if( activeCharIndex > 0 )
				{
					activeCharIndex--;
					name.deleteCharAt( activeCharIndex );
				}
				break;

			case EDIT_PASS:
				if( activeCharIndex > 0 )
				{
					activeCharIndex--;
					pass.deleteCharAt( activeCharIndex );
				}
				break;
		}
	}

	/**
	 * Returns the one non-empty password stored in local rows with this name, or null when there
	 * is none or two rows disagree; e.g. rows (BOB, x) and (BOB, "") give x, while (BOB, x) and
	 * (BOB, y) give null.
	 */
	private String getPasswordForUser( String u )
	{
		String foundPass = null;
		for( int i = 0; i < TABLE_COUNT; i++ )
		{
			if( (tableIsLocal[ activeTable ][ i ] == true) && (tableName[ activeTable ][ i ].equals( u ) == true) && (tablePass[ activeTable ][ i ].equals( "" ) == false) )
			{
				if( (foundPass != null) && (foundPass.equals( tablePass[ activeTable ][ i ] ) == false) )
				{
					return null;
				}
				foundPass = tablePass[ activeTable ][ i ];
			}
		}
		return foundPass;
	}

	/**
	 * Each pass repaints, then toggles the cursor every 20 ms in the edit modes or moves the
	 * progress strip one pixel every 100 ms in the verify, sending and synchronise modes; in any
	 * other mode it repaints without sleeping until blinkThread is replaced.
	 */
	public void run()
	{
		while( blinkThread == Thread.currentThread() )
		{
			Thread.yield();
			repaintX();
			switch( mode )
			{
				case MODE_GET_NAME:
				case MODE_GET_NAME_PASS:
					blink = !blink;
					try
					{
						Thread.sleep( 20 );
					} catch( Exception e )
					{
					}
					break;

				case MODE_VERIFY_ACCOUNT:
				case MODE_SENDING_SCORE:
				case MODE_EDIT_LENGTH:
					// Wraps at two box widths, one box plus one gap, which is the period of the
					// strip pattern.
					scrollOffset++;
					if( scrollOffset == (sizeScrollBox * 2) )
					{
						scrollOffset = 0;
					}
					try
					{
						Thread.sleep( 100 );
					} catch( Exception e )
					{
					}
					break;

			}
		}
	}

	/**
	 * Stops the animation thread when the canvas is hidden, except while verifying, where the
	 * thread started by the worker keeps running.
	 */
	protected void hideNotify()
	{
		if(mode!=MODE_VERIFY_ACCOUNT)blinkThread = null;
	}

	/**
	 * Calling setMode with the current mode starts a fresh animation thread and rebuilds
	 * dlgStrings; skipped while verifying because that thread was not stopped.
	 */
	protected void showNotify()
	{
		if(mode!=MODE_VERIFY_ACCOUNT)setMode( mode );
	}

	/**
	 * Out-of-range indices are ignored.
	 */
	public void setActiveTable( int tbl )
	{
		
		if( tbl >= 0 && tbl < countOfTables )
		{
			activeTable = tbl;
		}
	}

	public int getActiveTable()
	{
		return activeTable;
	}

	public int getMode()
	{
		return mode;
	}

	/**
	 * Each mode either starts a new animation thread, which ends the previous one through run()'s
	 * check, or sets blinkThread to null; the dialog modes also rebuild dlgStrings from their
	 * text, wrapped to the screen width less six ITEM_OFFSETs.
	 */
	private void setMode( int newMode )
	{
		mode = newMode;
		switch( newMode )
		{
			case MODE_GET_NAME:
			case MODE_GET_NAME_PASS:
				blinkThread = new Thread( this );
				blinkThread.start();
				break;

			case MODE_VERIFY_ACCOUNT:
				dlgStrings  = separateText( ZombieQuest.game.scoreStr[ STRING_VERIFYING_USER_PASS ], font, (screenWidth - ZombieQuest.game.ITEM_OFFSET * 6) );
				blinkThread = new Thread( this );
				blinkThread.start();
				break;

			case MODE_SENDING_SCORE:
				dlgStrings  = separateText( ZombieQuest.game.scoreStr[ STRING_SENDING_SCORE ], font, (screenWidth - ZombieQuest.game.ITEM_OFFSET * 6) );;
				blinkThread = new Thread( this );
				blinkThread.start();
				break;

			case MODE_ENTER_PASS_DLG:
				dlgStrings  = separateText( ZombieQuest.game.scoreStr[ STRING_ENTER_PASS_FOR_USERNAME ], font, (screenWidth - ZombieQuest.game.ITEM_OFFSET * 6) );;
				blinkThread = null;
				break;

			case MODE_ERROR_CONNECT:
				dlgStrings  = separateText( ZombieQuest.game.scoreStr[ STRING_CANNOT_CONNECT_TO_SRV ], font, (screenWidth - ZombieQuest.game.ITEM_OFFSET * 6) );;
				blinkThread = null;
				break;

			case MODE_WRONG_PASS:
				dlgStrings  = separateText( ZombieQuest.game.scoreStr[ STRING_WRONG_PASSWORD ], font, (screenWidth - ZombieQuest.game.ITEM_OFFSET * 6) );;
				blinkThread = null;
				break;

			case MODE_SYNCHRO:
				// One line of text followed by two "0" entries that paintDlgTextToCenter skips.
				dlgStrings  = new Vector();
				dlgStrings.addElement(ZombieQuest.game.scoreStr[ STRING_SYNCHRONIZING]);
				dlgStrings.addElement("0");
				dlgStrings.addElement("0");
				blinkThread = new Thread( this );
				blinkThread.start();
				break;
			default:
				blinkThread = null;
				break;
		}
	}

	/**
	 * Sets the shared cFont to centring and the given font, then returns the vector produced by
	 * its preprocessText for this width.
	 */
	public static final Vector separateText( String str, Font fnt, int width )
	{
		Vector result = new Vector();

		ZombieQuest.game.cFont.bCentering = true;
		ZombieQuest.game.cFont.reset();
		ZombieQuest.game.cFont.setFont( fnt );

		result = ZombieQuest.game.cFont.preprocessText( str, width );
		return result;
	}
	
	/**
	 * Returns 0 when the kept reply equals ss:OK, 1 for any other reply and -1 when the request
	 * failed; doComm keeps only five characters here, so a longer reply starting with ss:OK also
	 * counts as accepted.
	 */
	private int verify( String u, String p )
	{
		String url = SERVICE_URL + chars2Hex( encodeString( ( "valid," + u + "," + p).toCharArray() ) );
		String res = doComm( url ,false );
		return ((res == null) ? -1 : (res.toString().equals( SERVICE_RESULT_OK )) ? 0 : 1);
	}

	/**
	 * Uploads the row's name, password, game name and score. Returns -1 on failure or an ss:ER
	 * reply, 0 on ss:OK and 1 otherwise; on success the number after ss:OK becomes the server id
	 * of the row at activeItem, and a non-numeric remainder leaves that id unchanged.
	 */
	private int send( int item )
	{
		String url = SERVICE_URL + chars2Hex( encodeString( ( "add," + 
													  tableName[ activeTable ][ item ] + "," + 
													  tablePass[ activeTable ][ item ] + "," + 
													  getGameName() + "," + 
													  String.valueOf( tableScore[ activeTable ][ item ] )).toCharArray() ) );
		String res = doComm( url ,true );
		if( (res == null) || res.startsWith( SERVICE_RESULT_ER ) )
		{
			return -1;
		}
		if( res.startsWith( SERVICE_RESULT_OK ) )
		{
			try
			{
				tableId[ activeTable ][ activeItem ] = Integer.parseInt( res.substring( SERVICE_RESULT_OK.length() ) );
			} catch( Exception e )
			{
			}
			return 0;
		}
		return 1;
	}

	/**
	 * Fetches the server's list for this game, merges new entries in, then asks for the ranks of
	 * rows that have a server id but no rank. Returns -1 only when the first request fails,
	 * otherwise 1.
	 */
	private int synchronize( )
	{
		String url = SERVICE_URL + chars2Hex( encodeString( ( "synchronize,,,"  + getGameName() ).toCharArray() ) );
		String res = doComm( url  ,true );
		
		
		
		if( res == null )
		{
			return -1;
		} else {
		   if( res.startsWith( SERVICE_RESULT_OK ) )
		   {
			   // The reply after ss:OK is a '|'-separated list of id,name,score entries.
			   String table		= res.substring( SERVICE_RESULT_OK.length() );
			   Vector		strings	 = parse( table, '|' );
			   if( strings.size() == 0 )
			   {
				   return 1;
			   }
			   int localCount = getLocalCount();

			   // Keeps only as many server entries as there are rows not held by local entries,
			   // dropping from the end; with 3 local rows at most 6 remain.
			   for( ;strings.size() > (TABLE_COUNT - localCount ); )
			   {
				   strings.removeElementAt( strings.size() - 1 );
			   }
			   int activeItem = this.activeItem;
			   // vlozi do tabulky vsetky subory, ktore su na servri, ale nie su u nas v zozname
			   for( int idx = 0; idx < strings.size(); idx++ )
			   {
				   Vector v = parse( (String) strings.elementAt(idx), ',' );
				   // (id, name, score)
				   int	id	= Integer.parseInt( (String) v.elementAt( 0 ) );
				   String name = (String) v.elementAt( 1 );
				   int	sc	= Integer.parseInt( (String) v.elementAt( 2 ) );
				   // Entries already present by server id are skipped; new ones are inserted as
				   // non-local and sent, with no password.
				   int pos = checkItemById( id );
				   if( pos == -1 )
				   {
					   insertScoreToTable( id, name, "", sc, false, true );
				   }
			   }
	   
			   boolean needGetpos = false;

			   // ziska aktualne pozicie
			   url			= SERVICE_URL;
			   String getposUrl = "getpos";
			   Vector	ids	 = new Vector();
			   // Collects, from the bottom row up, rows with a server id but no rank into a
			   // getpos,id,id,... request, remembering each row index in the same order.
			   for( int idx = TABLE_COUNT - 1; idx >= 0; idx-- )
			   {
				   if( tablePos[ activeTable ][ idx ] == -1 && tableId[ activeTable ][ idx ] != -1 )
				   {
					   getposUrl += ( "," + tableId[ activeTable ][ idx ] );
					   ids.addElement( new Integer( idx ) );
					   needGetpos = true;
				   }
			   }
			   if( needGetpos )
			   {
				   res = doComm( url + chars2Hex( encodeString( getposUrl.toCharArray() ) )  ,true );
				   if( res != null )
				   {
					   // The first five characters of the reply are skipped and the rest is read
					   // as comma-separated ranks in request order; only positive ranks are
					   // written back, to the rows remembered in ids.
					   String positions = res.substring( SERVICE_RESULT_OK.length() );
					   strings			= parse(  positions, ',' );
					   for( int idx = 0; idx < strings.size(); idx++ )
					   {
						   if( idx < ids.size() )
						   {
							   int newId = Integer.parseInt( (String) strings.elementAt( idx ) );
							   if( newId > 0 )
							   {
								   tablePos[ activeTable ][ ((Integer) ids.elementAt( idx )).intValue() ] = newId;
							   }
						   }
					   }
				   }
			   }
	   
			   return 1;
		   }
		   return 1;
		}
	}

	/**
	 * Row index holding this server id in the active table, or -1.
	 */
	private int checkItemById( int itemId )
	{
		for( int i = 0; i < TABLE_COUNT; i++ )
		{
			if( tableId[ activeTable ][ i ] == itemId )
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Inserts an entry at its sorted place in the active table, selects it and renumbers the
	 * ranks. A local entry with fewer than TABLE_LOCAL_COUNT local rows, or a server entry with at
	 * most TABLE_LOCAL_COUNT, first removes the lowest non-local row to make room.
	 */
	private void insertScoreToTable( int id, String user, String pass, int sc, boolean local, boolean sent )
	{
		int k;

		int pos		   = getPositionForScore( sc );
		int localCount = getLocalCount();
		if( ( local && localCount < TABLE_LOCAL_COUNT) || (!local && localCount <= TABLE_LOCAL_COUNT) )
		{
			int cnt;
			// Finds the lowest non-local row by skipping local rows from the bottom; e.g. rows 7
			// and 8 local gives cnt 6.
			for( cnt = TABLE_COUNT - 1; tableIsLocal[ activeTable ][ cnt ];cnt-- )
			{
				;
			}
			// Rows below cnt move up one, removing row cnt; the last row keeps its other fields,
			// but its score is set to 0 so any positive score can take its place.
			for( k = cnt; k < TABLE_COUNT - 1; k++ )
			{
				tableId[ activeTable ][ k ]			= tableId[ activeTable ][ k + 1 ];
				tablePos[ activeTable ][ k ]		   = -1;
				tableName[ activeTable ][ k ]		  = tableName[ activeTable ][ k + 1 ];
				tablePass[ activeTable ][ k ]		  = tablePass[ activeTable ][ k + 1 ];
				tableScore[ activeTable ][ k ]		 = tableScore[ activeTable ][ k + 1 ];
				tableIsLocal[ activeTable ][ k ]	   = tableIsLocal[ activeTable ][ k + 1 ];
				tableIsSent[ activeTable ][ k ]		= tableIsSent[ activeTable ][ k + 1 ];
			}
			tableScore[ activeTable ][ TABLE_COUNT - 1 ] = 0;
			pos = getPositionForScore( sc );
		}
		// pos is -1 when the score beats no row, and then nothing is inserted.
		if( pos != -1 )
		{
			// Shifts rows pos to TABLE_COUNT - 2 down one; the old last row is dropped.
			for( k = TABLE_COUNT - 2; k >= pos; k-- )
			{
				tableId[ activeTable ][ k + 1 ]		   = tableId[ activeTable ][ k ];
				tablePos[ activeTable ][ k + 1 ]		  = tablePos[ activeTable ][ k ];
				tableName[ activeTable ][ k + 1 ]	  = tableName[ activeTable ][ k ];
				tablePass[ activeTable ][ k + 1 ]	  = tablePass[ activeTable ][ k ];
				tableScore[ activeTable ][ k + 1 ]		 = tableScore[ activeTable ][ k ];
				tableIsLocal[ activeTable ][ k + 1 ]	   = tableIsLocal[ activeTable ][ k ];
				tableIsSent[ activeTable ][ k + 1 ]		= tableIsSent[ activeTable ][ k ];
			}
			tableId[ activeTable ][ pos ]		  = id;
			tablePos[ activeTable ][ pos ]	= pos + 1;
			tableName[ activeTable ][ pos ]	 = user;
			tablePass[ activeTable ][ pos ]	 = pass;
			tableScore[ activeTable ][ pos ]	= sc;
			tableIsLocal[ activeTable ][ pos ]  = local;
			tableIsSent[ activeTable ][ pos ]   = sent;
			
			
			activeItem = pos;

			boolean flg = false;
			// Renumbers from the bottom: local rows at index 5 or above that lie below every
			// non-local row get rank -1 (shown unranked), and every other row gets index + 1. E.g.
			// rows 7 and 8 local and row 6 not: ranks 1 to 7, then -1, -1.
			for( int cnt = TABLE_COUNT - 1; cnt >= 0; cnt-- )
			{
				if( (cnt >= 5) && (flg == false) && (tableIsLocal[ activeTable ][ cnt ] == true) )
				{
					tablePos[ activeTable ][ cnt ] = -1;
				} else
				{
					tablePos[ activeTable ][ cnt ] = cnt + 1;
				}
				if( tableIsLocal[ activeTable ][ cnt ] == false )
				{
					flg = true;
				}
			}
		}
	}

	// take a string and encrypt it
	// does not do a sanity check, don't pass it crap
	//
	static final char[] encodeString( char[] string )
	{
		// Each char is XORed with the previous plain char, the first one with the array length,
		// and the array is changed in place and returned; e.g. "ab" (length 2): 97 ^ 2 = 99, then
		// 98 ^ 97 = 3.
		char b = (char) (string.length);
		char a;
		for( int i = 0; i < string.length; i++ )
		{
			a			= string[ i ];
			string[ i ] = (char) (a ^ b);
			b			= a;
		}
		return string;
	}

	// write the low byte of each char as two hex digits,
	// prefixed with "0x"
	//
	static final String chars2Hex( char[] string )
	{
		// Only the low eight bits of each char are written, as two upper-case hex digits; e.g.
		// chars 99 and 3 give "0x6303".
		String result = "0x";
		byte   half;

		for( int i = 0; i < string.length; i++ )
		{
			half = (byte) ((string[ i ] >> 4) & (0xF));
			if( half < 10 )
			{
				result += (char) (half + 48);
			} else
			{
				result += (char) (half + (65 - 10));
			}

			half = (byte) ((string[ i ]) & (0xF));
			if( half < 10 )
			{
				result += (char) (half + 48);
			} else
			{
				result += (char) (half + (65 - 10));
			}
		}
		return result;
	}

	/**
	 * Table 0 uses the plain game name and later tables append their 1-based number, so table 1
	 * sends gameName + "2".
	 */
	private String getGameName()
	{
		return gameName + ((activeTable > 0) ? (String.valueOf( activeTable + 1 )) : (""));
	}

	/**
	 * Returns the first row with a strictly lower score, so a tie goes below the existing entries,
	 * or -1 if the score beats none.
	 */
	private int getPositionForScore( int s )
	{
		for( int i = 0; i < TABLE_COUNT; i++ )
		{
			if( s > tableScore[ activeTable ][ i ] )
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Splits on delim, keeping empty fields between delimiters but not a trailing one; e.g.
	 * "a,,b," gives a, "", b, and an empty string gives an empty vector.
	 */
	public static Vector parse( String str, char delim )
	{
		Vector result = new Vector();

		char a[] = str.toCharArray();
		int lastIndex = 0;

		for( int i = 0; i < a.length; i++ )
		{
			if(a[i]==delim)
			{
			
				String s = new String(a, lastIndex , i-lastIndex);

				lastIndex = i + 1;

				result.addElement( s );
			}
		}

	//last element
		if(lastIndex < a.length)
		{
			String s = new String(a, lastIndex , a.length-lastIndex);
			result.addElement( s );
		}
		return result;
	}

	/**
	 * GETs the URL and returns the body as text, or null on any exception; without acceptAll only
	 * the first five characters are kept, though the whole body is still read. Stream and
	 * connection are closed on both paths.
	 */
	private String doComm( String url, boolean acceptAll )
	{
		HttpConnection			c	 = null;
		int						ch;
		InputStream				stream = null;
		StringBuffer result = new StringBuffer();

		try {

				c = (HttpConnection)Connector.open( url );
				if( c == null )
				{
					new Exception();
				}
				c.setRequestMethod( HttpConnection.GET );
						
				stream = c.openInputStream();
				while (true)
				{
					ch = stream.read();
					if( ch == -1 )
					{
						break;
					}
					if( result.length() < 5 || acceptAll)
					{
						result.append( (char) ch );
					}
				}
				Thread.yield();
			} catch( Exception e )
			{
				return null;
			} finally
			{
				try
				{
					if( stream != null )
					{
						stream.close();
					}
					if( c != null )
					{
						c.close();
					}
				} catch( IOException e1 )
				{
				}
			}
			return result.toString();
	}

	/**
	 * Reads the first record of the active table's store in the order saveRMS writes it: seven
	 * fields per row, then lastEditedName. Any failure, such as a missing store, runs saveRMS,
	 * which creates the store from the current rows.
	 */
	private void loadRMS()
	{
		RecordStore	  state		= null;
		try
		{
			state = RecordStore.openRecordStore( HISCORE_STORE + activeTable, false );
			RecordEnumeration e	   = state.enumerateRecords( null, null, false );
			RMSId[ activeTable ]	  = e.nextRecordId();
			byte[]			record = state.getRecord( RMSId[ activeTable ] );
			DataInputStream state2 = new DataInputStream( new ByteArrayInputStream( record ) );

			for( int i = 0; i < TABLE_COUNT; i++ )
			{
				tableId[ activeTable ][ i ]		  = state2.readInt();
				tablePos[ activeTable ][ i ]	= state2.readInt();
				tableName[ activeTable ][ i ]	 = state2.readUTF();
				tablePass[ activeTable ][ i ]	 = state2.readUTF();
				tableScore[ activeTable ][ i ]	= state2.readInt();
				tableIsLocal[ activeTable ][ i ]  = state2.readBoolean();
				tableIsSent[ activeTable ][ i ]   = state2.readBoolean();
			}
			lastEditedName = state2.readUTF();
		} catch( Exception e )
		{
			saveRMS();
		} finally
		{
			// state is still null when opening failed; the resulting exception is caught here
			// along with close errors.
			try
			{
				state.closeRecordStore();
			} catch( Throwable e1 )
			{
			}
		}
	}

	/**
	 * Writes the active table as one record, in the field order loadRMS reads; the first save adds
	 * the record and keeps its id, and later saves overwrite it.
	 */
	public void saveRMS()
	{
		RecordStore state = null;
		try
		{
			state = RecordStore.openRecordStore( HISCORE_STORE + activeTable, true );
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream	  state2 = new DataOutputStream( bytes );
			for( int i = 0; i < TABLE_COUNT; i++ )
			{
				state2.writeInt( tableId[ activeTable ][ i ] );
				state2.writeInt( tablePos[ activeTable ][ i ] );
				state2.writeUTF( tableName[ activeTable ][ i ] );
				state2.writeUTF( tablePass[ activeTable ][ i ] );
				state2.writeInt( tableScore[ activeTable ][ i ] );
				state2.writeBoolean( tableIsLocal[ activeTable ][ i ] );
				state2.writeBoolean( tableIsSent[ activeTable ][ i ] );
			}
			state2.writeUTF( lastEditedName );
			if( RMSId[ activeTable ] == -1 )
			{
				RMSId[ activeTable ] = state.addRecord( bytes.toByteArray(), 0, bytes.toByteArray().length );
			} else
			{
				state.setRecord( RMSId[ activeTable ], bytes.toByteArray(), 0, bytes.toByteArray().length );
			}
		} catch( Exception e )
		{
		} finally
		{
			try
			{
				state.closeRecordStore();
			} catch( Throwable e1 )
			{
			}
		}
	}

	protected void keyReleased( int keyCode )
	{
	}
	
	/**
	 * Commits the letter chosen through charCnt, if any, as an appended character, then calls
	 * keyReleased for the touch and soft-key codes; keyReleased is empty in this class.
	 */
	protected void pointerReleased(int x,int y)
	{
	   int i=y+55;
	   
	   if( charCnt!=-99){
			chars = alphabet[charCnt];
			charOffsetIndex = 0;
			setCharToComponent( activeEdit, true );
			charCnt = -99;
	   }
	   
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
	   
	   keyReleased(fnKeyLeft);
	   keyReleased(fnKeyRight);
	}

	/**
	 * Turns touches into key codes: the bottom strip gives the soft keys by half, in score mode
	 * the area above gives 9 (up) or 15 (down) by half, and in the edit modes the strip above the
	 * soft keys gives 11, 12 or 13 by third.
	 */
	protected void pointerPressed( int x, int y )
	{
		// soft keys along the bottom edge
		if( y > Defines.HEIGHT - ZombieQuest.game.getBtnHeight() - ZombieQuest.game.ITEM_OFFSET )
		{
			if( x < (Defines.WIDTH >> 1) )
			{
				keyPressed( fnKeyLeft );
			} else
			{
				keyPressed( fnKeyRight );
			}
		}
		// upper / lower half of the table scrolls up / down
		if( mode == MODE_SHOW_SCORES && y < Defines.HEIGHT - ZombieQuest.game.getBtnHeight() - ZombieQuest.game.ITEM_OFFSET )
		{
			if( y < ((Defines.HEIGHT - ZombieQuest.game.getBtnHeight() - ZombieQuest.game.ITEM_OFFSET) >> 1) )
			{
				keyPressed( 9 );
			} else
			{
				keyPressed( 15 );
			}
		}
		// virtual keyboard row: left, select, right
		if( (mode == MODE_GET_NAME_PASS || mode == MODE_GET_NAME) && y > Defines.HEIGHT - ZombieQuest.game.getBtnHeight() * 2 - ZombieQuest.game.ITEM_OFFSET * 2 && y < Defines.HEIGHT - ZombieQuest.game.getBtnHeight() - ZombieQuest.game.ITEM_OFFSET )
		{
			if( x < Defines.WIDTH / 3 )
			{
				keyPressed( 11 );
			} else if( x > Defines.WIDTH - Defines.WIDTH / 3 )
			{
				keyPressed( 13 );
			} else
			{
				keyPressed( 12 );
			}
		}
	}

	/**
	 * Handles keys by mode; soft keys are compared by absolute value, and the codes 9, 11, 12, 13
	 * and 15 are the ones pointerPressed sends for touches.
	 */
	protected void keyPressed( int keyCode )
	{
		if( mode != MODE_GET_NAME )
		{

		}
		
		bRight=false;
		bLeft=false;
		
		// key codes and game actions below are the platform's raw values
		switch( mode )
		{
			case MODE_GET_NAME:
			case MODE_GET_NAME_PASS:
				boolean setCh = false;
				// lastKeyPressTime is zeroed just before the 500 ms test, so the test always
				// passes, and setCh is false, so every key goes to the else branch.
				lastKeyPressTime = 0;
				if( (lastKeyPressTime + 500) < System.currentTimeMillis() )
				{
					if( setCh )
					{
						setCharToComponent( activeEdit, true );
					} else
					{
						int gameAction = 9999;
						
						// Soft keys are kept out of getGameAction so a soft-key code is never also
						// read as a direction.
						if( (Math.abs( keyCode ) != fnKeyLeft) && (Math.abs( keyCode ) != fnKeyRight) )
						{
							gameAction = getGameAction( keyCode );
						}
						if( (activeCharIndex == 0) && (Math.abs( keyCode ) == fnKeyRight) )
						{
							// si na zaciatku a stlacil si tlacidlo back
							setMode( MODE_SHOW_SCORES );
							repaintX();
						} else if( (Math.abs( keyCode ) == fnKeyRight) )
						{
							removeCharFromComponent( activeEdit );
						} else if( (gameAction == 22 || Math.abs( keyCode ) == 13) )
						{
							VKey.moveRight();
						} else if( (gameAction == 21 || Math.abs( keyCode ) == 11) )
						{
							VKey.moveLeft();
						} else if( (gameAction == 23 || Math.abs( keyCode ) == 12) )
						{
							// The highlighted virtual key's text becomes chars and its first
							// character is appended.
							chars					   = VKey.getString();
   							charOffsetIndex = 0;
							setCharToComponent( activeEdit, true );
						} else if( (gameAction == 20 || Math.abs( keyCode ) == 15) )
						{
							if( mode == MODE_GET_NAME_PASS && activeEdit == EDIT_NAME )
							{
								setEditComponents( name.toString(), pass.toString(), EDIT_PASS );
							}
						} else if( (gameAction == 19 || Math.abs( keyCode ) == 9) )
						{
							if( mode == MODE_GET_NAME_PASS && activeEdit == EDIT_PASS )
							{
								setEditComponents( name.toString(), pass.toString(), EDIT_NAME );
							}
						} else if( Math.abs( keyCode ) == fnKeyLeft )
						{
							// With a password box the left key uploads; otherwise it stores the
							// typed name in the selected row, saves, returns to the table and
							// clears writeScore.
							if( mode == MODE_GET_NAME_PASS )
							{
								lastEditedName = tableName[ activeTable ][ activeItem ];
								sendScore();
							} else
							{
								mode							= MODE_NONE;
								tableName[ activeTable ][ activeItem ] = name.toString();
								lastEditedName					= tableName[ activeTable ][ activeItem ];
								saveRMS();
								setMode( MODE_SHOW_SCORES );
								repaintX();
								ZombieQuest.game.writeScore=false;
							}
						}
					}
				}
				repaintX();
				lastKeyPressTime = System.currentTimeMillis();
				
				
				repaintX();
				lastKeyPressTime  = System.currentTimeMillis();
				break;

			case MODE_SHOW_SCORES:
				int gameAction = 9999;
				if( (Math.abs( keyCode ) != fnKeyLeft) && (Math.abs( keyCode ) != fnKeyRight) )
				{
					gameAction = getGameAction( keyCode );
				}
				// With POW set, the right key synchronises when the selected row is ranked and the
				// next is not, or when the row is already sent. Otherwise it uploads the row,
				// first borrowing a password from a local row with the same name, and asks for one
				// if none is found.
				if( Math.abs( keyCode ) == fnKeyRight )
				{
					if(ZombieQuest.game.POW)
					{
						boolean synchronize = false;
						if( (activeItem < TABLE_COUNT - 1 ) && (tablePos[ activeTable ][ activeItem ] != -1) && (tablePos[ activeTable ][ activeItem + 1 ] == -1) )
						{
							synchronize = true;
						} 
						if( (tableIsSent[ activeTable ][ activeItem ] == false) && ( synchronize == false) )
						{
							if( tablePass[ activeTable ][ activeItem ].equals( "" ) )
							{
								String p = getPasswordForUser( tableName[ activeTable ][ activeItem ] );
								if( p == null || p.equals( "" ))
								{
									setMode( MODE_ENTER_PASS_DLG );
									repaintX();
									break;
								}
								tablePass[ activeTable ][ activeItem ] = p;
							}
							name = new StringBuffer( tableName[ activeTable ][ activeItem ] );
							pass = new StringBuffer( tablePass[ activeTable ][ activeItem ] );
							sendScore();
						} else {
							// Synchronisation runs on its own thread while MODE_SYNCHRO shows the
							// moving strip, then saves and returns to the table whatever
							// synchronize returned.
							setMode( MODE_SYNCHRO );
							Thread t = new Thread(){
								public void run(){
									synchronize();
									saveRMS();
									setMode( MODE_SHOW_SCORES );
									repaintX();
								}
							};
							t.start();
						}
					}
				} else if( Math.abs( keyCode ) == fnKeyLeft )
				{
							// The left key clears mojt and leaves the score screen through the
							// renderer.
							mojt=null;
							interface_.hideScoreCanvas();
				} else if( gameAction == 20 || keyCode == 15 )
				{
					if( activeItem < TABLE_COUNT - 1 )
					{
						activeItem++;
						repaintX();
					}
				} else if( gameAction == 19 || keyCode == 9 )
				{
					if( activeItem > 0 )
					{
						activeItem--;
						repaintX();
					}
				} else if( gameAction == 21 )
				{
					// Left and right switch tables within 0 to countOfTables - 1; activeItem keeps
					// its index.
					if( activeTable > 0 )
					{
						activeTable--;
						repaintX();
					}
				} else if( gameAction == 22 )
				{
					if( (activeTable < countOfTables - 1) )
					{
						activeTable++;
						repaintX();
					}
				}
				break;

			case MODE_ENTER_PASS_DLG:
				if( Math.abs( keyCode ) == fnKeyRight )
				{
					// Opens the name and password screen with the password box focused.
					setMode( MODE_GET_NAME_PASS );
					setEditComponents( tableName[ activeTable ][ activeItem ], tablePass[ activeTable ][ activeItem ], EDIT_PASS );
					repaintX();
				}
				break;

			case MODE_ERROR_CONNECT:
				if( Math.abs( keyCode ) == fnKeyRight )
				{
					setMode( MODE_SHOW_SCORES );
					repaintX();
				}
				break;

			case MODE_WRONG_PASS:
				if( Math.abs( keyCode ) == fnKeyRight )
				{
					// A wrong password returns to the prompt, whose right key opens the password
					// box again.
					setMode( MODE_ENTER_PASS_DLG );
					repaintX();
				}
				break;
		}
	}

	/**
	 * Loads both buffers, focuses the given box and puts the cursor at the end of its text.
	 */
	private void setEditComponents( String n, String p, int edit )
	{
		name			= new StringBuffer( n );
		pass			= new StringBuffer( p );
		activeEdit	= edit;

		charOffsetIndex = 0;

		if( activeEdit == EDIT_NAME )
		{
			activeCharIndex = name.length();
		} else
		{
			// EDIT_PASS
			activeCharIndex = pass.length();
		}
	}
}
