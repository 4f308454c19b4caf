/*
 * Message manager that shows comments for one window. display clears the label on an empty
 * message. Otherwise it picks the target line from the window itself when it is a Window, or else
 * from the owning WindowManager, and passes everything to configureLabel with this window as the
 * container. Unlike the error-line manager it does not beep.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.GUIUtilities;
import com.zaltefen.freedom.i4gl.gui.Window;
import com.zaltefen.freedom.i4gl.lang.Str;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

class WindowManager$15 implements AbstractWindow.MessageManager {
    /**
     * Shared with configureLabel across calls; starts at the origin with width -1 and height 1.
     */
    Rectangle bounds;
    private final Font plainFont;
    private final Color plainForeground;
    private final Color plainBackground;
    private final AbstractWindow window;
    private final GUIUtilities.SizedLabel label;
    private final WindowManager$14 outer;

    WindowManager$15(WindowManager$14 outer, GUIUtilities.SizedLabel label, AbstractWindow window, Color plainForeground, Color plainBackground, Font plainFont) {
        this.outer = outer;
        this.label = label;
        this.window = window;
        this.plainForeground = plainForeground;
        this.plainBackground = plainBackground;
        this.plainFont = plainFont;
        this.bounds = new Rectangle(0, 0, -1, 1);
    }

    @Override // com.zaltefen.freedom.i4gl.gui.AbstractWindow.MessageManager
    public void display(String message, Color foreground, Color background, Font font) {
        boolean verbose = WindowManager.verbose;
        // Opacity follows whether a background colour is supplied; without one the window shows
        // through the label.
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
            // An empty message only hides the label and empties its text.
            if (currentLine == 0) {
                clear();
                if (!verbose) {
                    return;
                }
            }
            // The 1 or 0 here records whether the window is a Window, which decides where the
            // comment line comes from.
            currentLine = this.window instanceof Window ? 1 : 0;
        }
        int targetLine;
        if (!verbose) {
            if (currentLine != 0) {
                targetLine = ((Window) this.window).getCommentLine();
                if (verbose) {
                    currentLine = WindowManager$14.getManager(this.outer).getCommentLine();
                    targetLine = currentLine;
                }
            } else {
                // A non-Window AbstractWindow falls back to the manager-wide comment line.
                currentLine = WindowManager$14.getManager(this.outer).getCommentLine();
                targetLine = currentLine;
            }
        } else {
            targetLine = currentLine;
        }
        // The plain colours and font from creation go along, for configureLabel to use when the
        // caller passes no style of its own.
        WindowManager$14.getManager(this.outer).configureLabel(this.label, message, foreground, background, font, this.window, this.bounds, targetLine, this.plainForeground, this.plainBackground, this.plainFont);
    }

    @Override // com.zaltefen.freedom.i4gl.gui.AbstractWindow.MessageManager
    public void clear() {
        this.label.setText("");
        this.label.setVisible(false);
    }
}
