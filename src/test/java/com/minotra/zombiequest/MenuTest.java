package com.minotra.zombiequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest
{
	@Test
	public void optionsToggleVibrationAndMusicWithTheirLabels()
	{
		MainCanvas game = Player.toMainMenu();
		Player.touchMenuItem(game.menuItems, 1);
		Player.waitFor(() -> game.mode == Defines.MODE_OPTIONS);

		Player.touchMenuItem(game.optionItems, 0);
		assertFalse(game.vibration);
		assertEquals("VIBRATION OFF", game.optionItems[0]);
		Player.touchMenuItem(game.optionItems, 1);
		assertFalse(ZombieQuest.soundManager.IsSoundOn());
		assertEquals("MUSIC OFF", game.optionItems[1]);
		Player.touchMenuItem(game.optionItems, 0);
		Player.touchMenuItem(game.optionItems, 1);
		assertTrue(game.vibration && ZombieQuest.soundManager.IsSoundOn());
		assertEquals("VIBRATION ON", game.optionItems[0]);
		assertEquals("MUSIC ON", game.optionItems[1]);

		Player.touchLeftCorner();
		Player.waitFor(() -> game.mode == Defines.MODE_MAIN_MENU);
	}

	@Test
	public void instructionsStartAtTheTopScrollByDragAndStayWithinTheirBounds()
	{
		MainCanvas game = Player.toMainMenu();
		Player.touchMenuItem(game.menuItems, 2);
		Player.waitFor(() -> game.mode == Defines.MODE_INSTRUCTIONS);
		assertEquals(0, game.tableMove);
		assertEquals(new Texts().getString("INSTRUCTIONS"), MainCanvas.strInstructions);
		assertTrue(MainCanvas.vecInstructions.size() > 2);
		assertTrue(game.cFontH > game.instructionH);

		Player.drag(120, 200, 150);
		Player.waitFor(() -> game.tableMove < -50);
		Player.drag(120, 280, -2000);
		Player.waitFor(() -> game.tableMove == -(game.cFontH - game.instructionH));
		Player.drag(120, 20, 3000);
		Player.waitFor(() -> game.tableMove == 0);

		Player.touchLeftCorner();
		Player.waitFor(() -> game.mode == Defines.MODE_MAIN_MENU);
	}

	@Test
	public void theInGameMenuContinuesTogglesAndLeavesTheLevel()
	{
		MainCanvas game = LevelTest.startLevel(LevelTest.RELAX, 1);
		Player.touchRightCorner();
		Player.waitFor(() -> game.mode == Defines.MODE_GAME_MENU);
		Player.touchMenuItem(game.gameMenuItems, 0);
		Player.waitFor(() -> game.mode == Defines.MODE_GAME);

		Player.touchRightCorner();
		Player.touchMenuItem(game.gameMenuItems, 1);
		Player.touchMenuItem(game.gameMenuItems, 2);
		assertEquals("VIBRATION OFF", game.gameMenuItems[1]);
		assertEquals("MUSIC OFF", game.gameMenuItems[2]);
		assertFalse(game.vibration || ZombieQuest.soundManager.IsSoundOn());
		Player.touchMenuItem(game.gameMenuItems, 1);
		Player.touchMenuItem(game.gameMenuItems, 2);
		assertEquals("VIBRATION ON", game.gameMenuItems[1]);
		assertEquals("MUSIC ON", game.gameMenuItems[2]);

		Player.touchMenuItem(game.gameMenuItems, 3);
		Player.waitFor(() -> game.mode == Defines.MODE_MAIN_MENU);
	}

	@Test
	public void aTurnedScreenShowsTheWarningAndTheGameGoesOnWhenTurnedBack()
	{
		MainCanvas game = Player.toMainMenu();
		Player.resize(Player.HEIGHT, Player.WIDTH);
		Player.waitFor(() -> MainCanvas.wrongSize);
		Player.resize(Player.WIDTH, Player.HEIGHT);
		Player.waitFor(() -> !MainCanvas.wrongSize);

		Player.touchMenuItem(game.menuItems, 1);
		Player.waitFor(() -> game.mode == Defines.MODE_OPTIONS);
		Player.touchLeftCorner();
		Player.waitFor(() -> game.mode == Defines.MODE_MAIN_MENU);
	}
}
