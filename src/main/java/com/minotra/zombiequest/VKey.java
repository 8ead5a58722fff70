/*
 * Implements an on-screen letter picker. One static index into chars selects A to Z, moveLeft and
 * moveRight step it with wraparound, and getString returns the selected letter. paint draws a
 * scrolling letter strip on a button with arrow tabs at both screen edges. initVkey must run
 * before paint so the letter spacing is known, and setPosition sets the row's y.
 */
package com.minotra.zombiequest;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class VKey {

    static char[] chars = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
        'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W',
        'X', 'Y', 'Z'};
    
    private static int iPosY = 0;
    /**
     * Widest letter-plus-space width found by initVkey; it is never reset, so repeated calls can
     * only make it grow.
     */
    private static int maxW = 0;
    private static int actualChar = 0;

    public static void initVkey(int w, Font fnt) {
        for (int i = 0; i < chars.length; i++) {
            if(ZombieQuest.game.bmpFont.GetTextWidth(chars[i] + " ") > maxW) {
                maxW = ZombieQuest.game.bmpFont.GetTextWidth(chars[i] + " "); 
            }
        }
    }
    
    public static void setPosition(int y) {
        iPosY = y;
    }
    
    public static StringBuffer sb = new StringBuffer();
    
    public static String getString() {
        // Reuses the one shared buffer, so each call returns a fresh single-letter String.
        sb.setLength(0);
        return sb.append(chars[actualChar]).toString();
    }
    
    public static void paint(Graphics g) { 
         System.out.println("actual char " + actualChar);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        ZombieQuest.game.sprButton.setFrame(0);
        ZombieQuest.game.sprButton.setPosition((Defines.WIDTH - ZombieQuest.game.sprButton.getWidth()) >> 1, iPosY);
        ZombieQuest.game.sprButton.paint(g);
        // each letter is drawn three times so the strip wraps around on both sides
        for (int i = 0; i < chars.length; i++) {
            // Letter i lands at (i - actualChar) * maxW from WIDTH/2 - maxW/4. For example, WIDTH
            // 240, maxW 20 and actualChar 2 put C at 115 and B at 95, so the selected letter stays
            // centred.
            ZombieQuest.game.bmpFont.DrawText(g, -maxW * actualChar + maxW * i + (Defines.WIDTH >> 1) - (maxW >> 2), iPosY + ((ZombieQuest.game.sprButton.getHeight() - ZombieQuest.game.bmpFont.getHeight()) >> 1), "" + chars[i]);
            ZombieQuest.game.bmpFont.DrawText(g, -maxW * actualChar + maxW * (chars.length + i) + (Defines.WIDTH >> 1) - (maxW >> 2), iPosY + ((ZombieQuest.game.sprButton.getHeight() - ZombieQuest.game.bmpFont.getHeight()) >> 1), "" + chars[i]);
            ZombieQuest.game.bmpFont.DrawText(g, -maxW * actualChar + maxW * (i - chars.length) + (Defines.WIDTH >> 1) - (maxW >> 2), iPosY + ((ZombieQuest.game.sprButton.getHeight() - ZombieQuest.game.bmpFont.getHeight()) >> 1), "" + chars[i]);
        }
        ZombieQuest.game.sprButton.setFrame(0);
        // The side buttons are pushed mostly off screen, leaving a quarter of each visible; the
        // arrows below are centred within those quarters.
        ZombieQuest.game.sprButton.setPosition(-(ZombieQuest.game.sprButton.getWidth() / 4 * 3), iPosY);
        ZombieQuest.game.sprButton.paint(g);
        ZombieQuest.game.sprButton.setFrame(0);
        ZombieQuest.game.sprButton.setPosition(Defines.WIDTH - ZombieQuest.game.sprButton.getWidth() / 4, iPosY);
        ZombieQuest.game.sprButton.paint(g);
        ZombieQuest.game.bmpFont.DrawText(g, (ZombieQuest.game.sprButton.getWidth() / 4 - ZombieQuest.game.bmpFont.GetTextWidth("<")) >> 1, iPosY + ((ZombieQuest.game.sprButton.getHeight() - ZombieQuest.game.bmpFont.getHeight()) >> 1), "<");
        ZombieQuest.game.bmpFont.DrawText(g, Defines.WIDTH - ((ZombieQuest.game.sprButton.getWidth() / 4 + ZombieQuest.game.bmpFont.GetTextWidth(">")) >> 1), iPosY + ((ZombieQuest.game.sprButton.getHeight() - ZombieQuest.game.bmpFont.getHeight()) >> 1), ">");
        g.setColor(0);
        // Outlines a maxW-wide box at screen centre to mark the selected letter.
        g.drawRect((Defines.WIDTH - maxW) >> 1, iPosY, maxW, ZombieQuest.game.sprButton.getHeight());
    }
    
    public static void moveLeft() {
        // Advances to the next letter, wrapping from Z back to A; moveRight does the reverse.
        if (actualChar < chars.length - 1) {
            actualChar++;
        } else {
            actualChar = 0;
        }
    }
    
    public static void moveRight() {
        if (actualChar > 0) {
            actualChar--;
        } else {
            actualChar = chars.length - 1;
        }
    }
}
