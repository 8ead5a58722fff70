/*
 * Runs the game as a MIDlet and also serves as the drawing callback for the score screen. The
 * constructor registers four screen resolutions and loads the two music files into a SoundManager.
 * The first startApp builds the MainCanvas and puts it on the Display. startScoreCanvas builds a
 * ScoreCanvas sized from MainCanvas metrics the first time it is needed, and the paint methods
 * draw that canvas with the game's bitmap font, button sprite and menu background. The static
 * fields singleton, game and scoreCanvas are shared by every method, so startScoreCanvas and the
 * paint callbacks need startApp to have created game first.
 */
package com.minotra.zombiequest;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class ZombieQuest extends MIDlet implements ScoreCanvasRendererInterface
{
   /**
    * Set by the constructor; startApp, quitApp and the score methods use it to reach the Display
    * and to notify the platform.
    */
   static ZombieQuest singleton;
   /**
    * Holds 113 and 111 from the static block at the end of the class; ScoreCanvas receives their
    * absolute values.
    */
   static int FN_KEY_LEFT;
   static int FN_KEY_RIGHT;
   public static final String POW_GAME_NAME = "zombiequest";
   static MainCanvas game = null;
   public static SoundManager soundManager = null;
   public static ScoreCanvas scoreCanvas = null;
   public static final int SND_MENU = 0;
   public static final int SND_GAME = 1;
   /**
    * SND_MENU (0) and SND_GAME (1) are positions in this list.
    */
   private static final String[] GAME_SOUND_FILES = new String[] { "/menu.mid", "/game.mid" };

   private static final byte[] GAME_SOUND_FLAGS = { SoundManager.KSfxFlgResumeAfterInterrupt, SoundManager.KSfxFlgPlayIn2ndChannel, SoundManager.KSfxFlgPlayIn3rdChannel };

   public static int BG_C = 15988160;
   public static int LINE_C = 6435840;
   public static int FONT_C = 16777215;

   public static Font defaultFont;

   public ZombieQuest()
   {
      InlogicMidletActivity.addSupportedResolution(240, 320);
      InlogicMidletActivity.addSupportedResolution(240, 400);
      InlogicMidletActivity.addSupportedResolution(360, 640);
      InlogicMidletActivity.addSupportedResolution(480, 800);

      singleton = this;
      soundManager = new SoundManager(2);
      soundManager.LoadPlayList(GAME_SOUND_FILES, GAME_SOUND_FLAGS);
      defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
   }

   public void startApp()
   {
      // Only the first start creates the canvas; a later start after pauseApp repaints and calls
      // showNotify, pairing with hideNotify in pauseApp.
      if (game == null)
      {
         game = new MainCanvas();
         Display.getDisplay(singleton).setCurrent(game);
         game.startCanvas();
      }
      else
      {
         game.repaint();
         game.showNotify();
      }
   }
   public void pauseApp()
   {
         game.hideNotify();
   }
   public void destroyApp(boolean unconditional)
   {
   }
   static void quitApp()
   {
      singleton.destroyApp(true);
      singleton.notifyDestroyed();
   }

   public void startScoreCanvas(boolean showLocal)
   {
      if (scoreCanvas == null)
      {
         int spacing = 10;
         int dx = 10;
         int h = Defines.HEIGHT - game.ITEM_OFFSET - game.getBtnHeight();
         // Subtraction binds tighter than the shift, so the whole remainder is halved to centre
         // ten score rows; with HEIGHT 320, border 3, font height 14, button height 30 and
         // ITEM_OFFSET 5: 320 - (6+14)*10 - 30 - 5 = 85, halved to 42.
         int dy = Defines.HEIGHT - ((getBorderScoreItemSize() << 1) + game.bmpFont.getHeight()) * 10 - game.getBtnHeight() - game.ITEM_OFFSET >> 1;
         int w = Defines.WIDTH - (dx << 1);
         int nameTextX = 28;

         // On 128-pixel-wide screens the list fills the full width from the top-left corner with a
         // smaller inset.
         if (Defines.WIDTH == 128)
         {
            spacing = 5;
            dx = 0;
            h = Defines.HEIGHT - (game.bmpFont.getHeight() << 1);
            dy = 0;
            w = Defines.WIDTH;
            nameTextX = 0;
         }
         // The box is moved in by spacing on the left and top and shrunk by twice spacing, so the
         // inset matches on both sides.
         scoreCanvas = new ScoreCanvas(POW_GAME_NAME, this, defaultFont, Math.abs(FN_KEY_LEFT), Math.abs(FN_KEY_RIGHT), 1, dx + spacing, dy + spacing, w - spacing * 2, h - spacing * 2, Defines.WIDTH, Defines.HEIGHT);
         scoreCanvas.setNameTextX(nameTextX + 9);
         scoreCanvas.setNameTextY(scoreCanvas.editNameTextY);
         scoreCanvas.setPassTextX(nameTextX + 9);
         // Places the password label under the name box: box y, plus two edit borders (3 << 1 =
         // 6), plus the font height, plus 2.
         scoreCanvas.setPassTextY(scoreCanvas.editNameBoxY + (getBorderEditSize() << 1) + MainCanvas.fontSN.getHeight() + 2);
         scoreCanvas.editNameColor = FONT_C;
         scoreCanvas.editPassColor = FONT_C;
      }
      game.repaint();
      Display.getDisplay(singleton).setCurrent(scoreCanvas);
      scoreCanvas.repaintX();
   }

   public void hideScoreCanvas()
   {
      game.mode = Defines.MODE_MAIN_MENU;

      MainCanvas.lastRun = System.currentTimeMillis();
      MainCanvas.runLen = System.currentTimeMillis();
      Display.getDisplay(singleton).setCurrent(game);
      // Dropping the reference makes the next startScoreCanvas build a new ScoreCanvas.
      stopScoreCanvas();
   }
   public void stopScoreCanvas()
   {
      scoreCanvas = null;
      System.gc();
   }

   public void paintBorderEdit(Graphics g, int borderX, int borderY, int borderWidth, int borderHeight, ScoreCanvas canvas)
   {
      g.setColor(16777215);
      g.drawRect(borderX, borderY, borderWidth, borderHeight);
      g.setColor(16777215);
   }
   public int getBorderEditSize()
   {
      return 3;
   }

   public int getBorderScoreItemSize()
   {
      // Screens up to 176 wide get a 1-pixel item border and wider ones get 3; startScoreCanvas
      // uses this in its vertical centring.
      return Defines.WIDTH <= 176 ? 1 : 3;
   }

   public void paintDialogBackground(Graphics g)
   {
      // Insets the table by 2*ITEM_OFFSET on the left and top, reduces the width by 4*ITEM_OFFSET
      // so the margins match, and keeps two button heights clear at the bottom.
      game.paintTable(game.ITEM_OFFSET << 1, game.ITEM_OFFSET << 1, Defines.WIDTH - (game.ITEM_OFFSET << 2), Defines.HEIGHT - (game.getBtnHeight() << 1) - (game.ITEM_OFFSET << 2) - (game.ITEM_OFFSET << 1), g);
   }

   public void paintScoreBackground(Graphics g, ScoreCanvas canvas)
   {
      g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
      game.paintMenuBg(g);
   }

   public void paintRightButton(Graphics g, String text, ScoreCanvas canvas)
   {
      text = "  " + text + "  ";
      int w = game.bmpFont.GetTextWidth(text);
      game.sprButton.setFrame(0);
      // The sprite's left edge sits w pixels from the right screen edge, so the visible part of
      // the sprite matches the padded text width.
      game.sprButton.setPosition(Defines.WIDTH - w, Defines.HEIGHT - game.sprButton.getHeight());
      game.sprButton.paint(g);
      game.bmpFont.DrawText(g, Defines.WIDTH - game.bmpFont.GetTextWidth(text), Defines.HEIGHT - game.sprButton.getHeight() + (game.sprButton.getHeight() - game.bmpFont.getHeight() >> 1), text);
   }

   public void paintLeftButton(Graphics g, String text, ScoreCanvas canvas)
   {
      text = "  " + text + "  ";
      int w = game.bmpFont.GetTextWidth(text);
      game.sprButton.setFrame(0);
      // Moves the sprite left by its width minus w, so only its last w pixels show at the left
      // edge; (sprite height - font height) >> 1 centres the text vertically.
      game.sprButton.setPosition(-game.sprButton.getWidth() + w, Defines.HEIGHT - game.sprButton.getHeight());
      game.sprButton.paint(g);
      game.bmpFont.DrawText(g, 0, Defines.HEIGHT - game.sprButton.getHeight() + (game.sprButton.getHeight() - game.bmpFont.getHeight() >> 1), text);
   }

   public void paintBorderScoreItem(Graphics g, int borderX, int borderY, int borderWidth, int borderHeight, int pos, boolean isLocal, boolean active, ScoreCanvas canvas)
   {
      g.setColor(16777215);
      // Only the active item gets an outline; the two rectangles are offset, one inset more
      // vertically and one more horizontally, so the corner pixels stay undrawn.
      if (active)
      {
         g.setColor(16777215);
         g.drawRect(borderX + 1, borderY + 2, borderWidth - 2, borderHeight - 4);
         g.drawRect(borderX + 2, borderY + 1, borderWidth - 4, borderHeight - 2);
      }
      g.setColor(16777215);
   }

   static
   {
      FN_KEY_LEFT = 113;
      FN_KEY_RIGHT = 111;
   }
}
