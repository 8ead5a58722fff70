/*
 * Starts the MIDlet and answers the sounds dialog with the left corner, the opposite choice to
 * StartTest, so music stays off.
 */
package com.minotra.zombiequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartWithoutMusicTest
{
	@Test
	public void theSoundsDialogsLeftCornerOpensTheMainMenuWithMusicOff()
	{
		Player.launch();
		MainCanvas game = ZombieQuest.game;

		Player.touchLeftCorner();
		Player.waitFor(() -> game.mode == Defines.MODE_MAIN_MENU);
		assertFalse(ZombieQuest.soundManager.IsSoundOn());
		assertEquals("MUSIC OFF", game.optionItems[game.musicID]);
	}
}
