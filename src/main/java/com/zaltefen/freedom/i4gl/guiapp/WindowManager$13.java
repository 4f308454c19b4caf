/*
 * Message manager for the screen's error line. display treats an empty message as a clear; for any
 * other message it reads the manager's error line, clamps it into the screen, has
 * WindowManager.configureLabel place and style the label, and beeps. The label, plain colours and
 * font are fixed at construction and reused for every message.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.GUIUtilities;
import com.zaltefen.freedom.i4gl.lang.Str;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;

class WindowManager$13 implements AbstractWindow.MessageManager {
    /**
     * Handed to configureLabel on every display, so whatever it holds carries over between
     * messages; it starts at the origin with width -1 and height 1.
     */
    Rectangle bounds;
    private final Font plainFont;
    private final Color plainForeground;
    private final Color plainBackground;
    private final GUIUtilities.SizedLabel label;
    private final WindowManager outer;

    WindowManager$13(WindowManager outer, GUIUtilities.SizedLabel label, Color plainForeground, Color plainBackground, Font plainFont) {
        this.outer = outer;
        this.label = label;
        this.plainForeground = plainForeground;
        this.plainBackground = plainBackground;
        this.plainFont = plainFont;
        this.bounds = new Rectangle(0, 0, -1, 1);
    }

    @Override // com.zaltefen.freedom.i4gl.gui.AbstractWindow.MessageManager
    public void display(String message, Color foreground, Color background, Font font) {
        boolean verbose = WindowManager.verbose;
        // The label is opaque only when a background colour is given, so a null background lets
        // the screen show through.
        if (background != null) {
            this.label.setOpaque(true);
            if (verbose) {
                this.label.setOpaque(false);
            }
        } else {
            this.label.setOpaque(false);
        }
        int currentLine = Str.length(message);
        if (!verbose) {
            // An empty message hides the label and returns before the beep.
            if (currentLine == 0) {
                clear();
                if (!verbose) {
                    return;
                }
            }
            currentLine = this.outer.getErrorLine();
        }
        int targetLine = currentLine;
        if (!verbose) {
            WindowManager manager;
            if (targetLine > 0) {
                manager = this.outer;
                if (!verbose) {
                    // keep the error line inside the screen
                    if (WindowManager.getScreen(manager).getLineCount() > 0 && targetLine >= WindowManager.getScreen(this.outer).getLineCount()) {
                        this.outer.setErrorLine(targetLine = WindowManager.getScreen(this.outer).getLineCount() - 1);
                    }
                    manager = this.outer;
                }
            } else {
                manager = this.outer;
            }
            manager.configureLabel(this.label, message, foreground, background, font, WindowManager.getScreen(this.outer), this.bounds, targetLine, this.plainForeground, this.plainBackground, this.plainFont);
        }
        // Sounds for every non-empty message, but not for clears.
        Toolkit.getDefaultToolkit().beep();
    }

    @Override // com.zaltefen.freedom.i4gl.gui.AbstractWindow.MessageManager
    public void clear() {
        this.label.setText("");
        this.label.setVisible(false);
    }
}
