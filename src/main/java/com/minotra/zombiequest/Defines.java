/*
 * Shared integer constants: screen-mode ids, key bit masks and direction codes, plus a screen
 * width and height that can change at run time.
 */
package com.minotra.zombiequest;

public final class Defines
{
	/** Game modes */
	public static final int MODE_GAME_CLASSIC	= 0;
	/**
	 * The mode ids run 0 to 18 with no repeats, so each one is a distinct value to compare or
	 * switch on.
	 */
	public static final int MODE_MAIN_MENU		= 1;
	public static final int MODE_GAME_TYPE		= 2;
	public static final int MODE_OPTIONS		= 3;
	public static final int MODE_SPLASH			= 4;
	public static final int MODE_INL_LOGO		= 5;
	public static final int MODE_POW_LOGO		= 6;
	public static final int MODE_SOUNDS			= 7;
	public static final int MODE_INSTRUCTIONS	= 8;
	public static final int MODE_GAME_OVER		= 9;
	public static final int MODE_GAME_ARCADE	= 10;
	public static final int MODE_LEVEL_SELECT	= 11;
	public static final int MODE_RESET			= 12;
	public static final int MODE_QUIT			= 13;
	public static final int MODE_GAME			= 14;
	public static final int MODE_WIN			= 15;
	public static final int MODE_GAME_MENU		= 16;
	public static final int MODE_LOADING		= 17;
	public static final int MODE_COMPLETED		= 18;
	
	/**
	 * WIDTH and HEIGHT are not final; they hold -9999 until code assigns them.
	 */
	public static int WIDTH						= -9999;
	public static int HEIGHT					= -9999;
	
	/** Key constants:  POSITIVE VALUES */
	public static final int LEFT_PRESSED = 4;
	/**
	 * Each key value is a single bit (2, 4, 32, 64, 256, 512, 1024, 4096), so several keys can be
	 * combined with | and tested with &.
	 */
	public static final int UP_PRESSED = 2;
	public static final int RIGHT_PRESSED = 32;
	public static final int DOWN_PRESSED = 64;
	public static final int FIRE_PRESSED = 256;
	public static final int GAME_B_PRESSED = 1024;
	public static final int GAME_A_PRESSED = 512;
	public static final int GAME_D_PRESSED = 4096;

	/** Direction CONSTANTS */
	public static final int DIR_UP = 1;
	/**
	 * Directions 0 to 3 are the four axes and 4 to 7 the diagonals.
	 */
	public static final int DIR_LEFT = 3;
	public static final int DIR_RIGHT = 2;
	public static final int DIR_DOWN = 0;
	public static final int DIR_UPLEFT = 4;
	public static final int DIR_UPRIGHT = 5;
	public static final int DIR_DOWNLEFT = 6;
	public static final int DIR_DOWNRIGHT = 7;
	public static final int DIR_NONE = 8; // Direction cannot be determined

	public static final int RUN_LENGTH = 25;
}
