/*
 * Draws a disabled, non-interactive etched border: a shadow outline and a highlight outline one
 * pixel apart, square or with rounded corners according to setRoundness. The border is inset by
 * half a character width and half a line height of a font taken from UIManager. The two colors
 * come from UIManager once, in the constructor, with gray and white as defaults.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class I4GLFrame extends JComponent {
   protected boolean roundness;
   Color shadowColor = Color.gray;
   Color highlightColor = Color.white;
   
   public I4GLFrame() {
      this.setEnabled(false);
      loadColors();
   }
   
   /**
    * A missing UIManager entry yields null, which is replaced by the default color.
    */
   private void loadColors() {
        shadowColor = (Color) UIManager.get(decrypt(""));
        highlightColor = (Color) UIManager.get(decrypt(""));
        if (shadowColor == null) shadowColor = Color.gray;
        if (highlightColor == null) highlightColor = Color.white;
    }
    
   public void setRoundness(boolean b) {
      roundness = b;
   }
   /**
    * For example, a line height of 16 and a '0' 8 pixels wide on a 200x100 component give a 192x84
    * outline at (4,8), with a corner arc of 16 when rounded. The graphics color is restored after
    * drawing.
    */
   public void paint(Graphics g) {
      Font f = (Font) javax.swing.UIManager.get(decrypt(""));
      FontMetrics fm = this.getFontMetrics(f);
      int fontHeight = (int)(fm.getHeight() / 2);
      int hInset = (int)(fm.charWidth('0') / 2);
      int vInset = fontHeight;
      Dimension d = this.getSize();
      Color c = g.getColor();
      if (roundness) {
         g.setColor(shadowColor);
         g.drawRoundRect(hInset, vInset, (int)d.getWidth() - (2 * hInset), (int)d.getHeight() - 2 * (vInset), 2 * (fontHeight), 2 * (fontHeight));
         g.setColor(highlightColor);
         // The highlight repeats the shadow shape shifted one pixel right and down, which gives
         // the etched look.
         g.drawRoundRect(hInset + 1, vInset + 1, (int)d.getWidth() - (2 * hInset), (int)d.getHeight() - 2 * (vInset), 2 * (fontHeight), 2 * (fontHeight));
         g.setColor(c);
      }  else {
         g.setColor(shadowColor);
         g.drawRect(hInset, vInset, (int)d.getWidth() - (2 * hInset), (int)d.getHeight() - 2 * (vInset));
         g.setColor(highlightColor);
         g.drawRect(hInset + 1, vInset + 1, (int)d.getWidth() - (2 * hInset), (int)d.getHeight() - 2 * (vInset));
         g.setColor(c);
      }
   }
   
   // XOR-decodes a string with a repeating five-value key
   private static String decrypt(String p_String) {
   	// Empty input returns unchanged, which the do-while needs to avoid indexing an empty array.
   	// Applying the same position-based XOR twice restores the input.
   	if (p_String.length() == 0) return p_String;
      char[] chars = p_String.toCharArray();
      int length = chars.length;
      int i = 0;
      do {
         int key;
         switch (i % 5) {
            case 0:
               key = 113;
               break;
            case 1:
               key = 123;
               break;
            case 2:
               key = 57;
               break;
            case 3:
               key = 79;
               break;
            default:
               key = 71;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      } while (i < length);
      return new String(chars);
   }
}
