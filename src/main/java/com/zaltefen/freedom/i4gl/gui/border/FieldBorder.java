/*
 * Paints a flat field outline in three grey tones, with a fixed two-pixel margin on every side.
 */
package com.zaltefen.freedom.i4gl.gui.border;

import com.zaltefen.freedom.i4gl.input.EventProcessor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class FieldBorder extends AbstractBorder
{

	/**
	 * @see javax.swing.border.Border#paintBorder(Component, Graphics, int, int, int, int)
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		boolean tmp = WindowBorder.flipped;
		// Translating by (x, y) lets the drawing use coordinates relative to the border's corner,
		// and the shift is undone afterwards so the caller's Graphics is left as it was.
		g.translate(x, y);
		g.setColor(new Color(0x79, 0x79, 0x79));
		g.drawLine(0, 0, width - 1, 0);
		g.setColor(new Color(0xee, 0xee, 0xee));
		// The light rectangle sits one pixel inside the mid-grey one drawn next, so both stay
		// visible; for width 10, the outer spans columns 0-9 and the inner 1-8.
		g.drawRect(1, 2, width - 3, height - 4);
		g.setColor(new Color(0xc3, 0xc3, 0xc3));
		g.drawRect(0, 1, width - 1, height - 2);
		g.translate(-x, -y);
		if (tmp)
		{
			EventProcessor.eventCounter++;
		}
	}

	/**
	 * @see javax.swing.border.Border#getBorderInsets(Component)
	 */
	public Insets getBorderInsets(Component c)
	{
		// top, left, bottom and right
		return new Insets(2, 2, 2, 2);
	}

	public Insets getBorderInsets(Component c, Insets insets)
	{
		// Fills the caller's Insets in place instead of allocating a new one, with the same
		// two-pixel values as the one-argument overload.
		insets.bottom = insets.top = insets.right = insets.left = 2;
		return insets;
	}
}
