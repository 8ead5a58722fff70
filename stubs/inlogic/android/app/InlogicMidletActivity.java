/*
 * Stand-in for the Android port's activity (inlogic.android.app), which is served nowhere.
 * A MIDP host has no such activity; this one only keeps the resolutions the MIDlet names.
 */
package inlogic.android.app;

import java.util.Vector;

public class InlogicMidletActivity
{
	static Vector supportedResolutions = new Vector();

	public static void addSupportedResolution(int width, int height)
	{
		supportedResolutions.addElement(new int[] { width, height });
	}
}
