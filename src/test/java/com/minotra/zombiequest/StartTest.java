/*
 * Tests the first launch: test1 starts the MIDlet and answers the sounds dialog with the right
 * corner, and test2 quits from the main menu. NAME_ASCENDING keeps that order, since test2 ends
 * the MIDlet that test1 started.
 */
package com.minotra.zombiequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{
	@Test
	public void test1LogoAndSplashLeadToTheSoundsDialogWhoseRightCornerTurnsMusicOn()
	{
		Player.launch();
		MainCanvas game = ZombieQuest.game;
		// Until the dialog is answered, music counts as off.
		assertEquals("MUSIC OFF", game.optionItems[game.musicID]);

		Player.touchRightCorner();
		Player.waitFor(() -> game.mode == Defines.MODE_MAIN_MENU);
		assertTrue(ZombieQuest.soundManager.IsSoundOn());
		assertEquals("MUSIC ON", game.optionItems[game.musicID]);
		assertNotNull(game.background);
	}

	@Test
	public void test2QuitFromTheMainMenuDestroysTheMidlet()
	{
		MainCanvas game = Player.toMainMenu();
		assertNotNull(MIDletBridge.getMIDletContext(ZombieQuest.singleton));

		Player.touchMenuItem(game.menuItems, 4);
		Player.waitFor(() -> MIDletBridge.getMIDletContext(ZombieQuest.singleton) == null);
	}
}
