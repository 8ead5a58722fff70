/*
 * Covers ScoreCanvas, the high-score screen behind the main menu's item 3. It tests the table's
 * ordering and its storage in record store HS0, name entry by touch, and the parse helper. The
 * private arrays and methods are reached by reflection through table, tableInts and call. Each
 * array holds several tables, and these helpers read index 0, the one every test here uses.
 */
package com.minotra.zombiequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

public class ScoreTest
{
	static int keyboardRow()
	{
		MainCanvas game = ZombieQuest.game;
		// This is the y of the keyboard row: the screen height, less two button heights and two
		// ITEM_OFFSET gaps, plus 5 to land inside the row.
		return Player.HEIGHT - game.getBtnHeight() * 2 - game.ITEM_OFFSET * 2 + 5;
	}

	/** the table's own, private, arrays: tableScore, tableName, tablePos */
	static Object[] table(String name) throws Exception
	{
		Field field = ScoreCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Object[]) ((Object[]) field.get(ZombieQuest.scoreCanvas))[0];
	}

	static int[] tableInts(String name) throws Exception
	{
		Field field = ScoreCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return ((int[][]) field.get(ZombieQuest.scoreCanvas))[0];
	}

	static Object call(String name, Object... args) throws Exception
	{
		// A method is matched by name alone, and the first match is invoked with the arguments as
		// given; Method.invoke unboxes the int and boolean values.
		for (Method method : ScoreCanvas.class.getDeclaredMethods())
		{
			if (method.getName().equals(name))
			{
				method.setAccessible(true);
				return method.invoke(ZombieQuest.scoreCanvas, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	static ScoreCanvas openScore(MainCanvas game)
	{
		Player.touchMenuItem(game.menuItems, 3);
		Player.waitFor(() -> ZombieQuest.scoreCanvas != null && Display.getDisplay(ZombieQuest.singleton).getCurrent() == ZombieQuest.scoreCanvas);
		return ZombieQuest.scoreCanvas;
	}

	static void closeScore(MainCanvas game)
	{
		Player.touchLeftCorner();
		Player.waitFor(() -> Display.getDisplay(ZombieQuest.singleton).getCurrent() == game && game.mode == Defines.MODE_MAIN_MENU);
		// Closing drops ZombieQuest.scoreCanvas, so each openScore works on a newly shown canvas.
		assertNull(ZombieQuest.scoreCanvas);
	}

	@Test
	public void scoreShowsTheNineRowsWhoseHalvesMoveTheHighlightAndReturnsToTheMenu() throws Exception
	{
		MainCanvas game = Player.toMainMenu();
		ScoreCanvas scores = openScore(game);
		assertEquals(ScoreCanvas.MODE_SHOW_SCORES, scores.getMode());
		// The table shows nine rows numbered 1 to 9, and HS0 holds a single record.
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, tableInts("tablePos"));
		assertEquals(1, RecordStore.openRecordStore("HS0", false).getNumRecords());

		// Each touch at y 250, in the lower half, moves the highlight down one row, from 0 to 2; a
		// touch at y 30, in the upper half, moves it back to 1.
		Player.touch(120, 250);
		Player.touch(120, 250);
		assertEquals(2, scores.activeItem);
		Player.touch(120, 30);
		assertEquals(1, scores.activeItem);

		closeScore(game);
		Player.touchMenuItem(game.menuItems, 1);
		Player.waitFor(() -> game.mode == Defines.MODE_OPTIONS);
		Player.touchLeftCorner();
		Player.waitFor(() -> game.mode == Defines.MODE_MAIN_MENU);
	}

	@Test
	public void aQualifyingArcadeTotalAsksForANameThatIsStoredInTheTable() throws Exception
	{
		MainCanvas game = Player.toMainMenu();
		// A 150 for level 1 gives an arcade total that qualifies, so the screen opens asking for a
		// name.
		game.arcadeScore[0] = 150; // level 1 won for 150
		ScoreCanvas scores = openScore(game);
		assertEquals(ScoreCanvas.MODE_GET_NAME, scores.getMode());

		// These keyboard-row and corner touches type the name "AB", and the final left corner
		// confirms it.
		Player.touch(120, keyboardRow());
		Player.touch(230, keyboardRow());
		Player.touch(120, keyboardRow());
		Player.touchRightCorner();
		Player.touch(10, keyboardRow());
		Player.touch(10, keyboardRow());
		Player.touch(120, keyboardRow());
		Player.touchLeftCorner();
		Player.waitFor(() -> scores.getMode() == ScoreCanvas.MODE_SHOW_SCORES);
		assertEquals("AB", table("tableName")[scores.activeItem]);
		assertEquals(150, tableInts("tableScore")[scores.activeItem]);
		assertFalse(game.writeScore);

		closeScore(game);
		// Reopening the table reads the stored row back from HS0 and shows it at the top.
		ScoreCanvas again = openScore(game);
		assertEquals(ScoreCanvas.MODE_SHOW_SCORES, again.getMode());
		assertEquals("AB", table("tableName")[0]);
		assertEquals(150, tableInts("tableScore")[0]);
		closeScore(game);
	}

	@Test
	public void scoresLandInOrderTheLastDropsOutAndFourLocalRowsRaiseTheBar() throws Exception
	{
		MainCanvas game = Player.toMainMenu();
		try
		{
			RecordStore.deleteRecordStore("HS0"); // an empty table, whatever ran before
		}
		catch (RecordStoreNotFoundException e)
		{
		}
		ScoreCanvas scores = openScore(game);
		// With the table empty, a score of 0 still does not qualify.
		assertFalse(scores.isScoreForTable(0));
		for (int score : new int[] { 50, 90, 10, 70, 30, 80, 20, 60, 40 })
		{
			// Nine scores inserted in shuffled order come out sorted from highest to lowest.
			call("insertScoreToTable", -1, "", "", score, false, true);
		}
		assertArrayEquals(new int[] { 90, 80, 70, 60, 50, 40, 30, 20, 10 }, tableInts("tableScore"));
		// A score of 95 would go to position 0, while 5, below the last row of a full table, gets
		// -1.
		assertEquals(0, call("getPositionForScore", 95));
		assertEquals(-1, call("getPositionForScore", 5));

		// 55 goes in at index 4 and pushes the lowest score, 10, out of the table.
		call("insertScoreToTable", -1, "ME", "", 55, true, false);
		assertArrayEquals(new int[] { 90, 80, 70, 60, 55, 50, 40, 30, 20 }, tableInts("tableScore"));
		assertEquals("ME", table("tableName")[4]);
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, tableInts("tablePos"));

		assertTrue(scores.isScoreForTable(1));
		// After 85, 75 and 65, the table reads 90, 85, 80, 75, 70, 65, 60, 55, 50, with four rows
		// inserted this way.
		for (int score : new int[] { 85, 75, 65 })
		{
			call("insertScoreToTable", -1, "ME", "", score, true, false);
		}
		// four local rows: a score must beat the last row
		assertEquals(50, tableInts("tableScore")[8]);
		assertFalse(scores.isScoreForTable(50));
		assertTrue(scores.isScoreForTable(51));
		closeScore(game);
	}

	@Test
	public void parseSplitsAtTheDelimiterKeepsEmptyPartsAndTheLastPartWithoutOne()
	{
		Vector parts = ScoreCanvas.parse("7,,ZED,120", ',');
		assertEquals(4, parts.size());
		assertEquals("", parts.elementAt(1));
		assertEquals("120", parts.elementAt(3));
		assertEquals(2, ScoreCanvas.parse("A|B|", '|').size());
		assertEquals(0, ScoreCanvas.parse("", ',').size());
	}
}
