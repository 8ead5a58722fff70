package com.minotra.zombiequest;

/** Boards and figures of the levels, indexed by level number 1 to 30 */
public class LevelData
{
	/** slot 30 is written when level 30 is won */
	public static final int LEVEL_COUNT = 31;

	/** zombies born after each move */
	public static int[] addNext = new int[LEVEL_COUNT];

	/** zombies on the board at the start */
	public int[] startPosition = new int[LEVEL_COUNT];
	/** target score in Action and Relax */
	public int[] actionScore = new int[LEVEL_COUNT];
	/** frames between one-point drains in Action */
	public int[] actionDec = new int[LEVEL_COUNT];

	/** y*10+x: 0 no ground, 1 ground, 2 block worn by one line, 3 block worn by two */
	public int[] board = new int[100];

	static
	{
		for (int level = 1; level < LEVEL_COUNT; level++)
		{
			addNext[level] = 3 + level / 10;
		}
	}

	public LevelData()
	{
		for (int level = 1; level < LEVEL_COUNT; level++)
		{
			startPosition[level] = 5 + level / 3;
			actionScore[level] = 300 + level * 50;
			actionDec[level] = 40 - level;
		}
	}

	public void makeLevel(int level)
	{
		// every ten levels the corners lose more ground
		for (int y = 0; y < 10; y++)
		{
			for (int x = 0; x < 10; x++)
			{
				board[y * 10 + x] = Math.min(x, 9 - x) + Math.min(y, 9 - y) < (level - 1) / 10 ? 0 : 1;
			}
		}
		// level + 2 blocks spread over the ground, the first level / 3 of them worn by two lines
		int cell = level * 11 % 100;
		for (int i = 0; i < level + 2; cell = (cell + 37) % 100)
		{
			if (board[cell] == 1)
			{
				board[cell] = i < level / 3 ? 3 : 2;
				i++;
			}
		}
	}
}
