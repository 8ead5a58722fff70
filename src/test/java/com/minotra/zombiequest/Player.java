package com.minotra.zombiequest;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/** Starts ZombieQuest in MicroEmulator, in this process, and touches its screen as a player does */
final class Player
{
	static final int WIDTH = 240;
	static final int HEIGHT = 320;

	/** starts the MIDlet, with a fresh record store in memory, and waits for the "enable sounds?" dialog */
	static void launch()
	{
		// "memory" starts with no saved progress and keeps none after the JVM ends.
		launch("memory");
	}

	/** starts the MIDlet with the record stores "memory" or "file" (under user.home) */
	static void launch(String recordStores)
	{
		// The system class loader lets the tests read the same statics (ZombieQuest.game,
		// MainCanvas.bug) that the MIDlet runs on.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", recordStores, "--resizableDevice", "" + WIDTH, "" + HEIGHT, "com.minotra.zombiequest.ZombieQuest" });
		waitFor(() -> ZombieQuest.game != null && ZombieQuest.game.mode == Defines.MODE_SOUNDS);
	}

	/** launches, once a JVM, and answers the sounds dialog with its bottom-right corner */
	static MainCanvas toMainMenu()
	{
		// One launch serves every test in a JVM; later tests get the game in whatever mode the
		// last one left it.
		if (ZombieQuest.game != null)
		{
			return ZombieQuest.game;
		}
		launch();
		touchRightCorner();
		waitFor(() -> ZombieQuest.game.mode == Defines.MODE_MAIN_MENU);
		return ZombieQuest.game;
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess(ZombieQuest.singleton).getDisplayAccess();
	}

	static void touch(int x, int y)
	{
		DisplayAccess display = display();
		// Press and release at the same point make a tap.
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
		settle(display);
	}

	static void drag(int x, int y, int toY)
	{
		DisplayAccess display = display();
		display.pointerPressed(x, y);
		display.pointerDragged(x, toY);
		display.pointerReleased(x, toY);
		settle(display);
	}

	/** waits until MicroEmulator has handed the canvas every event sent so far, or the MIDlet has ended */
	static void settle(DisplayAccess display)
	{
		boolean[] handled = new boolean[1];
		// callSerially runs after the events queued before it, and the ended-MIDlet check keeps a
		// quit from waiting forever.
		display.getDisplay().callSerially(() -> handled[0] = true);
		waitFor(() -> handled[0] || MIDletBridge.getMIDletContext(ZombieQuest.singleton) == null);
	}

	static void touchLeftCorner()
	{
		touch(5, HEIGHT - 5);
	}

	static void touchRightCorner()
	{
		touch(WIDTH - 5, HEIGHT - 5);
	}

	/** the middle of button i of a menu laid out by MainCanvas.paintMenuLayout */
	static void touchMenuItem(String[] items, int i)
	{
		int buttonHeight = ZombieQuest.game.getBtnHeight();
		// With buttons 40 high and 5 items: top = (320 - 5 * 44) / 2 = 50, so item 0's middle is
		// at 50 + 21 = 71.
		int top = (HEIGHT - items.length * (buttonHeight + 4)) >> 1;
		touch(WIDTH >> 1, top + (buttonHeight + 2) * i + ((buttonHeight + 2) >> 1));
	}

	/** the middle of a board cell */
	static void touchCell(int x, int y)
	{
		MainCanvas game = ZombieQuest.game;
		touch(game.LEFT_OFFSET + x * MainCanvas.LAND_SIZE + (MainCanvas.LAND_SIZE >> 1), game.TOP_OFFSET + y * MainCanvas.LAND_SIZE + (MainCanvas.LAND_SIZE >> 1));
	}

	/** the middle of a level's square on the 6 x 5 level select */
	static void touchLevel(int level)
	{
		int space = MainCanvas.LAND_SIZE / 4;
		// With LAND_SIZE 24: space 6, left = (240 - 144 - 30) / 2 = 33. Level 7 is column 0 of row
		// 1.
		int left = (WIDTH - MainCanvas.LAND_SIZE * 6 - 5 * space) >> 1;
		int top = (HEIGHT - MainCanvas.LAND_SIZE * 5 - 4 * space) >> 1;
		touch(left + (MainCanvas.LAND_SIZE + space) * ((level - 1) % 6) + (MainCanvas.LAND_SIZE >> 1), top + (MainCanvas.LAND_SIZE + space) * ((level - 1) / 6) + (MainCanvas.LAND_SIZE >> 1));
	}

	/** turns the emulated screen as MicroEmulator's Resize does */
	static void resize(int width, int height)
	{
		((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
		display().sizeChanged();
	}

	/** polls for a state, up to ten seconds */
	static void waitFor(BooleanSupplier state)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!state.getAsBoolean() && System.currentTimeMillis() < end)
		{
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
		// The state is read once more after time runs out, so a change just at the deadline still
		// passes.
		assertTrue("state not reached in time", state.getAsBoolean());
	}
}
