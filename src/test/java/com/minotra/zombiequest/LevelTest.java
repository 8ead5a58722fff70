/*
 * Plays levels through emulated touches: it goes from the main menu through mode and level select
 * onto a board. Each test then rewrites the live board and the static zombie arrays to force a
 * move, a line, a birth, a blocked path, a win or a loss. startLevel, layBoard and leaveTheLevel
 * are shared with MenuTest and SavedProgressTest. Each test ends at the main menu because every
 * test drives the same running game.
 */
package com.minotra.zombiequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest
{
	/**
	 * These are the positions of the items in the game-type menu, passed to touchMenuItem.
	 */
	static final int ARCADE = 0;
	static final int ACTION = 1;
	static final int RELAX = 2;

	/** main menu, New game, the mode, the level: waits for the board */
	static MainCanvas startLevel(int gameType, int level)
	{
		MainCanvas game = Player.toMainMenu();
		Player.touchMenuItem(game.menuItems, 0);
		Player.touchMenuItem(game.gameTypeItems, gameType);
		Player.touchLevel(level);
		Player.waitFor(() -> game.mode == Defines.MODE_GAME);
		return game;
	}

	/** plain ground everywhere but a block at blockCell (or none), no zombies but those given as {x, y, colour} */
	static void layBoard(MainCanvas game, int blockCell, int block, int[][] zombies)
	{
		// The block is written before the loop, and the loop skips its cell; clearing prepairBug
		// keeps the next birth from adding unplanned zombies.
		if (blockCell >= 0)
		{
			game.levelData.board[blockCell] = block;
		}
		for (int i = 0; i < 100; i++)
		{
			if (i != blockCell)
			{
				game.levelData.board[i] = 1;
			}
			MainCanvas.bug[i] = 0;
			MainCanvas.prepairBug[i] = 0;
		}
		for (int[] zombie : zombies)
		{
			// A zombie given as {x, y, colour} is stored at y * 10 + x, so {2, 5, 1} lands in cell
			// 52.
			MainCanvas.bug[zombie[1] * 10 + zombie[0]] = zombie[2];
		}
	}

	static int occupied(int[] cells)
	{
		int count = 0;
		for (int i = 0; i < 100; i++)
		{
			count += cells[i] != 0 ? 1 : 0;
		}
		return count;
	}

	static void leaveTheLevel(MainCanvas game)
	{
		Player.touchRightCorner();
		// The right corner opens the in-game menu, and its item 3 leaves to the main menu.
		Player.touchMenuItem(game.gameMenuItems, 3);
		Player.waitFor(() -> game.mode == Defines.MODE_MAIN_MENU);
	}

	@Test
	public void newGameStartsOnlyOpenedLevelsWithTheirBoardAndZombies()
	{
		MainCanvas game = Player.toMainMenu();
		Player.touchMenuItem(game.menuItems, 0);
		Player.waitFor(() -> game.mode == Defines.MODE_GAME_TYPE);
		Player.touchMenuItem(game.gameTypeItems, ARCADE);
		Player.waitFor(() -> game.mode == Defines.MODE_LEVEL_SELECT);

		// Level 2 counts as not opened here, so touching it must leave the level select showing.
		Player.touchLevel(2);
		assertEquals(Defines.MODE_LEVEL_SELECT, game.mode);
		Player.touchLevel(1);
		Player.waitFor(() -> game.mode == Defines.MODE_GAME);
		assertEquals(1, game.level);
		// The expected board comes from a fresh LevelData built the same way; the zombie count
		// must equal startPosition[1] = 5 + 1 / 3 = 5.
		LevelData levelOne = new LevelData();
		levelOne.makeLevel(1);
		assertArrayEquals(levelOne.board, game.levelData.board);
		assertEquals(levelOne.startPosition[1], occupied(MainCanvas.bug));

		leaveTheLevel(game);
	}

	@Test
	public void aZombieWalksToTheTouchedGroundAndItsLineVanishesForPoints()
	{
		MainCanvas game = startLevel(RELAX, 1);
		layBoard(game, -1, 0, new int[][] { { 0, 0, 1 }, { 1, 0, 1 }, { 2, 5, 1 } });

		// The first touch selects the zombie at (2, 5) and records its column in moveX; the second
		// sends it to (2, 0), completing the row with (0, 0) and (1, 0).
		Player.touchCell(2, 5);
		assertEquals(2, game.moveX);
		Player.touchCell(2, 0);
		Player.waitFor(() -> MainCanvas.score == 30);
		for (int cell : new int[] { 0, 1, 2, 52 })
		{
			assertEquals(0, MainCanvas.bug[cell]);
		}

		leaveTheLevel(game);
	}

	@Test
	public void aMoveWithoutALineLetsThePreparedZombiesBeBornAndPreparesMore()
	{
		MainCanvas game = startLevel(RELAX, 1);
		// A move that makes no line lets the zombies waiting in prepairBug at 99 and 9 be born,
		// then prepares addNext[1] = 3 + 1 / 10 = 3 more.
		layBoard(game, -1, 0, new int[][] { { 0, 5, 1 } });
		MainCanvas.prepairBug[99] = 2;
		MainCanvas.prepairBug[9] = 3;

		Player.touchCell(0, 5);
		Player.touchCell(0, 0);
		Player.waitFor(() -> MainCanvas.bug[99] == 2 && MainCanvas.bug[9] == 3);
		assertEquals(1, MainCanvas.bug[0]);
		assertEquals(LevelData.addNext[1], occupied(MainCanvas.prepairBug));

		leaveTheLevel(game);
	}

	@Test
	public void aTargetNoPathReachesLeavesTheZombieInPlaceAndSelected()
	{
		MainCanvas game = startLevel(RELAX, 1);
		// Zombies at (8, 9) and (9, 8) shut off the corner (9, 9), so the colour-4 zombie at (0,
		// 5) has no way there.
		layBoard(game, -1, 0, new int[][] { { 0, 5, 4 }, { 8, 9, 2 }, { 9, 8, 3 } });

		Player.touchCell(0, 5);
		Player.touchCell(9, 9);
		assertEquals(4, MainCanvas.bug[50]);
		assertEquals(0, MainCanvas.bug[99]);
		// After the failed move the zombie stays in cell 50 and stays selected; touching it again
		// clears moveX to INT_NULL.
		assertEquals(0, game.moveX);
		assertEquals(5, game.moveY);
		Player.touchCell(0, 5);
		assertEquals(MainCanvas.INT_NULL, game.moveX);
		assertEquals(4, MainCanvas.bug[50]);

		leaveTheLevel(game);
	}

	@Test
	public void arcadeIsWonWhenTwoLinesWearTheLastBlockDownAndTheNextLevelOpens()
	{
		MainCanvas game = startLevel(ARCADE, 1);
		// A block worn by two lines (3) sits in cell 2. The first row line wears it to 2; the
		// second line, built from colour-2 zombies at 0 and 1 and one walked up from (2, 6), wears
		// it to plain ground and wins.
		layBoard(game, 2, 3, new int[][] { { 0, 0, 1 }, { 1, 0, 1 }, { 2, 5, 1 } });
		Player.touchCell(2, 5);
		Player.touchCell(2, 0);
		Player.waitFor(() -> game.levelData.board[2] == 2 && MainCanvas.bug[2] == 0);
		assertEquals(Defines.MODE_GAME, game.mode);

		MainCanvas.bug[0] = 2;
		MainCanvas.bug[1] = 2;
		MainCanvas.bug[62] = 2;
		Player.touchCell(2, 6);
		Player.touchCell(2, 0);
		Player.waitFor(() -> game.mode == Defines.MODE_WIN && game.winCounter > 50);
		assertEquals(1, game.levelData.board[2]);
		// Slot 0 holds level 1's positive score, a 0 in slot 1 marks level 2 as opened, and the
		// saved record "B" exists.
		assertTrue(game.arcadeScore[0] > 0);
		assertEquals(0, game.arcadeScore[1]);
		assertTrue(State.canLoadGame("B"));

		Player.touchRightCorner();
		Player.waitFor(() -> game.mode == Defines.MODE_GAME);
		assertEquals(2, game.level);
		leaveTheLevel(game);
	}

	@Test
	public void relaxReachingTheTargetOfLevel30EndsTheModeWithItsCompletedScreen()
	{
		MainCanvas game = Player.toMainMenu();
		game.relaxScore[29] = 0; // level 30 opened, as by an earlier win of level 29
		startLevel(RELAX, 30);
		// Relax has no drain, so setting the score straight to level 30's target, 300 + 30 * 50 =
		// 1800, wins without a move.
		MainCanvas.score = game.levelData.actionScore[30];
		Player.waitFor(() -> game.mode == Defines.MODE_WIN && game.winCounter > 50);
		assertEquals(0, game.relaxScore[30]);

		Player.touchRightCorner();
		Player.waitFor(() -> game.mode == Defines.MODE_COMPLETED);
		assertTrue(game.strWin.indexOf("RELAX MODE") >= 0);
		Player.touchRightCorner();
		Player.waitFor(() -> game.mode == Defines.MODE_MAIN_MENU);
	}

	@Test
	public void aFullBoardIsGameOverWhoseRightCornerGoesBackToTheLevelSelect()
	{
		MainCanvas game = startLevel(RELAX, 1);
		for (int i = 0; i < 100; i++)
		{
			// Colour (x + 2y) % 4 + 1 fills all 100 cells with no three alike: a row cycles
			// through the four colours, and a column alternates two.
			MainCanvas.bug[i] = (i % 10 + 2 * (i / 10)) % 4 + 1;
		}
		Player.waitFor(() -> game.mode == Defines.MODE_GAME_OVER && game.winCounter > 50);

		Player.touchRightCorner();
		// From game over, the right corner returns to the level select, and two left-corner
		// touches lead from there back to the main menu.
		Player.waitFor(() -> game.mode == Defines.MODE_LEVEL_SELECT);
		Player.touchLeftCorner();
		Player.touchLeftCorner();
		Player.waitFor(() -> game.mode == Defines.MODE_MAIN_MENU);
	}

	@Test
	public void actionStartsAtHalfTheTargetAndIsLostWhenTheScoreDrainsToZero()
	{
		MainCanvas game = startLevel(ACTION, 1);
		// For level 1 the target is 350, so the starting score must be above 87 and at most 175.
		assertTrue(MainCanvas.score <= game.levelData.actionScore[1] / 2 && MainCanvas.score > game.levelData.actionScore[1] / 4);
		// With 3 points left, the drain of one point every actionDec[1] = 39 frames reaches zero,
		// and the game is lost.
		MainCanvas.score = 3;
		Player.waitFor(() -> game.mode == Defines.MODE_GAME_OVER);
		assertEquals(0, MainCanvas.score);

		Player.touchRightCorner();
		Player.touchLeftCorner();
		Player.touchLeftCorner();
		Player.waitFor(() -> game.mode == Defines.MODE_MAIN_MENU);
	}
}
