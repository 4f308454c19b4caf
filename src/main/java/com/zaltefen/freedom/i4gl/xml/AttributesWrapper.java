package com.zaltefen.freedom.i4gl.xml;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Only interested in border, size, font, bg color and fg color for now
 */
public class AttributesWrapper {
    private Border border = null;
    private Font font = null;
    private Dimension size = null;
    private Color backgroundColor = null;
    private Color foregroundColor = null;

    /**
     * @return Returns the border.
     */
    public Border getBorder() {
        return border;
    }

    /**
     * @param border The border to set.
     */
    public void setBorder(Border border) {
        this.border = border;
    }

    /**
     * @return Returns the font.
     */
    public Font getFont() {
        return font;
    }

    /**
     * @param font The font to set.
     */
    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * @return Returns the size.
     */
    public Dimension getSize() {
        return size;
    }

    /**
     * @param size The size to set.
     */
    public void setSize(Dimension size) {
        this.size = size;
    }

    /**
     * @return Returns the backgroundColor.
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @param backgroundColor The backgroundColor to set.
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * @return Returns the foregroundColor.
     */
    public Color getForegroundColor() {
        return foregroundColor;
    }

    /**
     * @param foregroundColor The foregroundColor to set.
     */
    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    /**
     * Only attributes that are set are applied, and border and preferred size need a JComponent.
     * pack runs last so that the font and border already applied count toward the window size.
     */
    public void configure(Component comp) {
        if(border != null) {
            if (comp instanceof JComponent) {
                ((JComponent)comp).setBorder(border);
            }
        }
        if(font != null) {
            comp.setFont(font);
        }
        if(backgroundColor != null) {
            comp.setBackground(backgroundColor);
        }
        if(foregroundColor != null) {
            comp.setForeground(foregroundColor);
        }
        // Swing layouts read the preferred size, while plain AWT components are resized directly.
        if(size != null) {
            if (comp instanceof JComponent) {
                ((JComponent)comp).setPreferredSize(size);
            } else {
                comp.setSize(size);
            }
        }
        else if (comp instanceof Window) {
            ((Window)comp).pack();
        }
    }
}
