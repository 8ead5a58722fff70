/*
 * Checks MainCanvas's board rules directly on the running game, without touching the screen. It
 * covers pathfinding over the static path grid, line marking through bug and deleteBug, the
 * game-over check, and saving and loading scores through State. All tests share the one game that
 * Player.toMainMenu returns, so the static arrays carry over from test to test, and emptyBoard
 * resets them before each one.
 */
package com.minotra.zombiequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules under a level, called on the running game while it shows the main menu */
public class BoardRulesTest
{
	MainCanvas game;

	@Before
	public void emptyBoard()
	{
		// Player.toMainMenu launches the MIDlet once per JVM and afterwards returns the same game,
		// so leftovers from earlier tests must be cleared here.
		game = Player.toMainMenu();
		for (int i = 0; i < 100; i++)
		{
			// Every cell becomes plain ground with no zombie, so each rule sees only the zombies
			// its test lays.
			game.levelData.board[i] = 1;
			MainCanvas.bug[i] = 0;
		}
		MainCanvas.resetBugs();
	}

	@Test
	public void pathfindingGoesAroundAWallAndFindsNoWayIntoAWalledCellOrOffTheBoard()
	{
		for (int i = 0; i < 100; i++)
		{
			// The path grid is indexed [x][y]; this walls column x = 5 from row 0 to row 8,
			// leaving row 9 as the only way across.
			MainCanvas.path[i % 10][i / 10] = i % 10 == 5 && i / 10 < 9 ? 1 : 0;
		}
		pathfinding pathFinding = new pathfinding(10, 10);
		// From (2, 2) the way runs 7 steps down to row 9, 6 steps right to x = 8 and 7 steps up to
		// (8, 2), 20 in all.
		assertTrue(pathFinding.findPath(2, 2, 8, 2));
		// down to the last row, past the wall and up again; the steps are stored from the target back
		assertEquals(6 + 7 + 7, pathFinding.krokyCount);
		assertEquals(8, pathFinding.krokyX[1]);
		assertEquals(2, pathFinding.krokyY[1]);
		int x = 2;
		int y = 2;
		for (int step = pathFinding.krokyCount; step > 0; step--)
		{
			// Starting at (2, 2), each stored step must be exactly one cell up, down, left or
			// right of the previous one, and must land on an open cell.
			assertEquals(1, Math.abs(pathFinding.krokyX[step] - x) + Math.abs(pathFinding.krokyY[step] - y));
			x = pathFinding.krokyX[step];
			y = pathFinding.krokyY[step];
			assertEquals(0, MainCanvas.path[x][y]);
		}

		// Walling (8, 9) and (9, 8) closes both neighbours of the corner (9, 9), so no path can
		// reach it.
		MainCanvas.path[8][9] = 1;
		MainCanvas.path[9][8] = 1;
		pathFinding = new pathfinding(10, 10);
		assertFalse(pathFinding.findPath(2, 2, 9, 9));
		assertEquals("", pathFinding.sPath);
		// A target at x = 10 lies outside the 10-wide grid, and the search must answer false.
		assertFalse(pathFinding.findPath(2, 2, 10, 2));
	}

	@Test
	public void threeInARowOrColumnAreMarkedAndFourLeaveABonus()
	{
		// Cells 43, 44 and 45 are (3, 4), (4, 4) and (5, 4), a row of three through the checked
		// cell; the bitwise AND of their deleteBug marks must be 2.
		MainCanvas.bug[43] = MainCanvas.bug[44] = MainCanvas.bug[45] = 2;
		assertTrue(game.isHorizontal(4, 4, 2));
		assertEquals(2, MainCanvas.deleteBug[43] & MainCanvas.deleteBug[44] & MainCanvas.deleteBug[45]);

		MainCanvas.resetBugs();
		MainCanvas.bug[43] = MainCanvas.bug[45] = 0;
		// With the row neighbours cleared, (4, 3), (4, 4) and (4, 5) form a column, and the same
		// call must find it while leaving 43 unmarked.
		MainCanvas.bug[34] = MainCanvas.bug[54] = 2;
		assertTrue(game.isHorizontal(4, 4, 2));
		assertEquals(2, MainCanvas.deleteBug[34] & MainCanvas.deleteBug[44] & MainCanvas.deleteBug[54]);
		assertEquals(0, MainCanvas.deleteBug[43]);

		MainCanvas.resetBugs();
		// A fourth zombie at (4, 6) makes four in the column: the checked cell becomes a bonus, 7
		// or 8, and stays unmarked, while the other three are marked.
		MainCanvas.bug[64] = 2;
		assertTrue(game.isHorizontal(4, 4, 2));
		assertTrue(MainCanvas.bug[44] == 7 || MainCanvas.bug[44] == 8);
		assertEquals(0, MainCanvas.deleteBug[44]);
		assertEquals(2, MainCanvas.deleteBug[34] & MainCanvas.deleteBug[54] & MainCanvas.deleteBug[64]);

		MainCanvas.resetBugs();
		// Two alike are no line, so nothing is marked.
		MainCanvas.bug[10] = MainCanvas.bug[11] = 3;
		assertFalse(game.isHorizontal(1, 1, 3));
		assertEquals(0, MainCanvas.deleteBug[10] + MainCanvas.deleteBug[11]);
	}

	@Test
	public void aLineWithTheBlackBonusClearsItsWholeColour()
	{
		// Bonus 8 at (3, 4) completes the row 42–44, and the whole of colour 2 goes, including the
		// distant zombie at 99, which is also marked; colour 3 at cell 0 stays.
		MainCanvas.bug[42] = MainCanvas.bug[44] = MainCanvas.bug[99] = 2;
		MainCanvas.bug[43] = 8;
		MainCanvas.bug[0] = 3;
		assertTrue(game.isHorizontal(4, 4, 2));
		for (int cell : new int[] { 42, 43, 44, 99 })
		{
			assertEquals(0, MainCanvas.bug[cell]);
		}
		assertEquals(2, MainCanvas.deleteBug[99]);
		assertEquals(3, MainCanvas.bug[0]);
	}

	@Test
	public void theGameIsOverWhenAtMostOneGroundCellIsFree()
	{
		for (int i = 0; i < 98; i++)
		{
			// Colours 1 to 4 repeat along each row, and a cell and the one below differ by 2 mod
			// 4, so no three alike touch; cells 98 and 99 stay free, then removing the ground at
			// 98 leaves one.
			MainCanvas.bug[i] = i % 4 + 1;
		}
		assertFalse(game.checkGameOver());
		game.levelData.board[98] = 0;
		assertTrue(game.checkGameOver());
	}

	@Test
	public void stateSavesAndLoadsTheScoresOfEveryModeThroughTheRecordStore()
	{
		// One entry per mode plus the record are saved to record "B", then overwritten with 1, so
		// the asserts below can tell loaded values from kept ones.
		game.arcadeScore[4] = 120;
		game.actionScore[0] = 70;
		game.relaxScore[29] = 0;
		game.arcadeRecord = 120;
		game.state.saveGame("B");
		game.arcadeScore[4] = game.actionScore[0] = game.relaxScore[29] = game.arcadeRecord = 1;

		assertTrue(State.canLoadGame("B"));
		game.state.loadGame("B");
		assertEquals(120, game.arcadeScore[4]);
		assertEquals(70, game.actionScore[0]);
		assertEquals(0, game.relaxScore[29]);
		assertEquals(120, game.arcadeRecord);
		// An entry that holds no score loads back as INT_NULL.
		assertEquals(MainCanvas.INT_NULL, game.actionScore[1]);
	}
}
