/*
 * Drives the options, instructions, in-game menu and screen-size warning through touches, and
 * exercises SoundManager and CFont directly. loaded reads SoundManager's private player array by
 * reflection so the tests can check the MMAPI player state that music settings cause.
 */
package com.minotra.zombiequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

public class MenuTest
{
	@Test
	public void optionsToggleVibrationAndMusicWithTheirLabels() throws Exception
	{
		MainCanvas game = Player.toMainMenu();
		Player.touchMenuItem(game.menuItems, 1);
		Player.waitFor(() -> game.mode == Defines.MODE_OPTIONS);
		javax.microedition.media.Player music = loaded(ZombieQuest.soundManager, ZombieQuest.SND_MENU);
		// The menu music is playing, so its player is STARTED.
		assertEquals(javax.microedition.media.Player.STARTED, music.getState());

		// Each option touch flips its setting and relabels its item; touching both items twice
		// turns both back on.
		Player.touchMenuItem(game.optionItems, 0);
		assertFalse(game.vibration);
		assertEquals("VIBRATION OFF", game.optionItems[0]);
		Player.touchMenuItem(game.optionItems, 1);
		assertFalse(ZombieQuest.soundManager.IsSoundOn());
		// Music off leaves the player PREFETCHED, stopped but still loaded, instead of closing it.
		assertEquals(javax.microedition.media.Player.PREFETCHED, music.getState());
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
	public void volumeZeroStopsASoundAndAChangedSoundPlaysOnItsOwnChannel() throws Exception
	{
		Player.toMainMenu();
		// A separate SoundManager holds a playlist of one sound flagged KSfxFlgPlayIn3rdChannel,
		// so the shared game's sounds are left alone.
		SoundManager sounds = new SoundManager(2);
		sounds.LoadPlayList(new String[] { "/menu.mid" }, new byte[] { SoundManager.KSfxFlgPlayIn3rdChannel });
		sounds.SetSoundOn(true);
		assertTrue(sounds.Play(0, -1));
		// After the sound at index 0 is swapped for another file, playing again must start the new
		// player; SetVolume(2, 0) then drops it to PREFETCHED.
		sounds.ChangeSfxInPlayList(0, "/game.mid", SoundManager.KSfxFlgPlayIn3rdChannel);
		assertTrue(sounds.Play(0, -1));
		javax.microedition.media.Player changed = loaded(sounds, 0);
		assertEquals(javax.microedition.media.Player.STARTED, changed.getState());

		sounds.SetVolume(2, 0);
		assertEquals(javax.microedition.media.Player.PREFETCHED, changed.getState());
	}

	/** the player that SoundManager loaded for a sound */
	static javax.microedition.media.Player loaded(SoundManager sounds, int sfx) throws Exception
	{
		// The player array is private, so it is read through reflection and indexed by the sound's
		// playlist position.
		Field players = SoundManager.class.getDeclaredField("iPlayerList");
		players.setAccessible(true);
		return ((javax.microedition.media.Player[]) players.get(sounds))[sfx];
	}

	@Test
	public void instructionsStartAtTheTopScrollByDragAndStayWithinTheirBounds()
	{
		MainCanvas game = Player.toMainMenu();
		Player.touchMenuItem(game.menuItems, 2);
		Player.waitFor(() -> game.mode == Defines.MODE_INSTRUCTIONS);
		// The instructions open at offset 0, and their text height cFontH must exceed the visible
		// height instructionH, or there is nothing to scroll.
		assertEquals(0, game.tableMove);
		assertEquals(new Texts().getString("INSTRUCTIONS"), MainCanvas.strInstructions);
		assertTrue(MainCanvas.vecInstructions.size() > 2);
		assertTrue(game.cFontH > game.instructionH);

		// Dragging from y 200 up to 150 scrolls the text up past offset -50; a drag far past
		// either end clamps the offset at -(cFontH - instructionH) or at 0.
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
	public void textWithAnUnknownTagIsLaidOutAndTagsAreDeletedAfresh()
	{
		Player.toMainMenu();
		CFont cFont = new CFont();
		cFont.setFont(MainCanvas.fontSN);
		Vector[] lines = new Vector[1];
		// Layout runs on a daemon thread while waitFor polls for its result; a line with the
		// unknown tag ~x must come out unchanged.
		Thread layout = new Thread(() -> lines[0] = cFont.preprocessText("A ~x B", 200));
		layout.setDaemon(true);
		layout.start();
		Player.waitFor(() -> lines[0] != null);
		assertEquals("A ~x B", lines[0].elementAt(0));

		// Two inputs that differ only after the tag must give different results, for CFont and
		// CFont2 alike.
		assertEquals("A", cFont.deleteTags("~bA"));
		assertEquals("B", cFont.deleteTags("~bB"));
		CFont2 cFont2 = new CFont2();
		assertEquals("A", cFont2.deleteTags("~bA"));
		assertEquals("B", cFont2.deleteTags("~bB"));
	}

	@Test
	public void theInGameMenuContinuesTogglesAndLeavesTheLevel()
	{
		MainCanvas game = LevelTest.startLevel(LevelTest.RELAX, 1);
		Player.touchRightCorner();
		Player.waitFor(() -> game.mode == Defines.MODE_GAME_MENU);
		// In the in-game menu, item 0 returns to the board, items 1 and 2 toggle vibration and
		// music with their labels, and item 3 leaves.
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
		// Swapping width and height turns the screen sideways, which sets wrongSize; turning it
		// back clears the flag, and the menus must still answer touches.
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
