/*
 * Checks Texts lookups for a known and an unknown key. Also checks that each of the 30 generated
 * levels has a block, a positive target and drain, and room for its zombies.
 */
package com.minotra.zombiequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextsAndLevelsTest
{
	@Test
	public void textsGiveTheTextOfAKnownKeyAndNullForAnUnknownOne()
	{
		Texts texts = new Texts();
		assertEquals("NEW GAME", texts.getString("NEW_GAME"));
		assertNull(texts.getString("NO_SUCH_KEY"));
		assertNull(texts.getHashedString("NO_SUCH_KEY"));
	}

	@Test
	public void everyLevelHasABlockRoomForItsZombiesAndATarget()
	{
		LevelData levelData = new LevelData();
		for (int level = 1; level <= 30; level++)
		{
			levelData.makeLevel(level);
			int ground = 0;
			int blocks = 0;
			for (int i = 0; i < 100; i++)
			{
				if (levelData.board[i] > 0)
				{
					ground++;
				}
				if (levelData.board[i] > 1)
				{
					blocks++;
				}
			}
			assertTrue("level " + level, blocks > 0);
			// At level 30 the four corners lose 12 cells, leaving 88 of ground; 15 starting
			// zombies plus 6 births make 21, which is under 44.
			assertTrue("level " + level, levelData.startPosition[level] + LevelData.addNext[level] < ground / 2);
			assertTrue("level " + level, levelData.actionScore[level] > 0 && levelData.actionDec[level] > 0);
		}
	}
}
