/*
 * Builds the message-line manager for a window. After validating the window, it creates a
 * non-focusable sized label in the window component's font with colours reversed, and hands it,
 * with the window's original colours and font, to WindowManager$17.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.GUIUtilities;

import java.awt.Color;
import java.awt.Font;

class WindowManager$16 implements WindowManager.MessageManagerCreator {
    private final WindowManager outer;

    WindowManager$16(WindowManager outer) {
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
        // Foreground and background are swapped on the label only; WindowManager$17 receives them
        // unswapped as its plain colours.
        label.setBackground(foreground);
        label.setForeground(background);
        label.setRequestFocusEnabled(false);
        return new WindowManager$17(this, label, window, foreground, background, font);
    }

    /**
     * Gives WindowManager$17 access to the owning WindowManager through its creator.
     */
    static WindowManager getManager(WindowManager$16 creator) {
        return creator.outer;
    }
}
