/*
 * Declares the callbacks a score screen uses to draw its background, the borders around score
 * items and the edit field, and its two soft buttons, plus border-size queries and a hook to hide
 * it.
 */
package com.minotra.zombiequest;

import javax.microedition.lcdui.Graphics;

public interface ScoreCanvasRendererInterface {

    public abstract void paintScoreBackground(Graphics g, ScoreCanvas canvas);

    public abstract void paintBorderScoreItem(Graphics g, int itemIndex, int y, int width, int height, int index, boolean first, boolean last, ScoreCanvas canvas);
    
    public abstract void paintBorderEdit(Graphics gg, int x, int y, int width, int height, ScoreCanvas canvas);
    
	public abstract int getBorderScoreItemSize();

	public abstract int getBorderEditSize();
	
	public abstract void hideScoreCanvas();

	public void paintRightButton(Graphics g, String text, ScoreCanvas canvas);
	public void paintLeftButton(Graphics g, String text, ScoreCanvas canvas);
}
