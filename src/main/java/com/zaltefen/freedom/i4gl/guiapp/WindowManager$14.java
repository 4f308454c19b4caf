/*
 * Builds the comment-line message manager for a window. After validating the window, it makes a
 * non-focusable sized label in the window component's font and hands it, with the window's own
 * colours and font, to WindowManager$15.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.GUIUtilities;

import java.awt.Color;
import java.awt.Font;

class WindowManager$14 implements WindowManager.MessageManagerCreator {
    private final WindowManager outer;

    WindowManager$14(WindowManager outer) {
        this.outer = outer;
    }

    @Override // com.zaltefen.freedom.i4gl.guiapp.WindowManager.MessageManagerCreator
    public AbstractWindow.MessageManager create(AbstractWindow window) {
        AbstractWindow.validator.validate(window);
        GUIUtilities.SizedLabel label = new GUIUtilities.SizedLabel();
        Font font = window.getComponent().getFont();
        Color foreground = window.getComponent().getForeground();
        Color background = window.getComponent().getBackground();
        label.setFont(font);
        // Foreground and background are crossed, so the label draws in the window's colours
        // reversed; the uncrossed pair still goes to WindowManager$15 as the plain colours.
        label.setBackground(foreground);
        label.setForeground(background);
        label.setRequestFocusEnabled(false);
        return new WindowManager$15(this, label, window, foreground, background, font);
    }

    /**
     * Lets WindowManager$15 reach the owning WindowManager through its creator.
     */
    static WindowManager getManager(WindowManager$14 creator) {
        return creator.outer;
    }
}
