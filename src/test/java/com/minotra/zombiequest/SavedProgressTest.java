/*
 * Checks that a Relax win survives a restart of the MIDlet on the "file" record store. user.home
 * points at a temporary folder, so the store starts empty and is thrown away afterwards. The first
 * run wins level 1 and quits, and the second launch must show the same scores.
 */
package com.minotra.zombiequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;

public class SavedProgressTest
{
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void aWinIsThereAfterTheMidletStartsAgainOnTheSameRecordStore()
	{
		System.setProperty("user.home", home.getRoot().getPath());
		Player.launch("file");
		MainCanvas first = ZombieQuest.game;
		Player.touchRightCorner();
		MainCanvas game = LevelTest.startLevel(LevelTest.RELAX, 1);
		// Relax has no drain, so setting the score to level 1's target of 350 wins without a move.
		MainCanvas.score = game.levelData.actionScore[1];
		Player.waitFor(() -> game.mode == Defines.MODE_WIN);
		int won = game.relaxScore[0];
		assertTrue(won >= game.levelData.actionScore[1]);

		// the player quits and starts the game again
		Player.touchRightCorner();
		LevelTest.leaveTheLevel(game);
		Player.touchMenuItem(game.menuItems, 4);
		Player.waitFor(() -> MIDletBridge.getMIDletContext(ZombieQuest.singleton) == null);
		// Player.launch waits for ZombieQuest.game to be non-null, so clearing it here makes the
		// wait see the new game.
		first.mainThread = null;
		ZombieQuest.game = null;
		Player.launch("file");

		assertNotSame(first, ZombieQuest.game);
		assertEquals(won, ZombieQuest.game.relaxScore[0]);
		// Slot 1 holds 0 because the win opened level 2; slot 2 stays INT_NULL because level 3 is
		// not opened.
		assertEquals(0, ZombieQuest.game.relaxScore[1]);
		assertEquals(MainCanvas.INT_NULL, ZombieQuest.game.relaxScore[2]);
	}
}
