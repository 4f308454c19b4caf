/*
 * Message manager that places messages for one window on its message line. An empty message hides
 * the label. Any other message goes on the window's own message line when the window is a Window,
 * or else on the owning WindowManager's message line. The text, style, window and persistent
 * bounds then go to configureLabel.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.GUIUtilities;
import com.zaltefen.freedom.i4gl.gui.Window;
import com.zaltefen.freedom.i4gl.lang.Str;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

class WindowManager$17 implements AbstractWindow.MessageManager {
    /**
     * Kept between display calls and given to configureLabel each time; starts at the origin with
     * width -1 and height 1.
     */
    Rectangle bounds;
    private final Font plainFont;
    private final Color plainForeground;
    private final Color plainBackground;
    private final AbstractWindow window;
    private final GUIUtilities.SizedLabel label;
    private final WindowManager$16 outer;

    WindowManager$17(WindowManager$16 outer, GUIUtilities.SizedLabel label, AbstractWindow window, Color plainForeground, Color plainBackground, Font plainFont) {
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
        // A label is painted opaque only for a non-null background.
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
            // Clearing here empties the text and hides the label rather than showing an empty
            // line.
            if (currentLine == 0) {
                clear();
                if (!verbose) {
                    return;
                }
            }
            // Records whether the window is a Window, since only a Window can report its own
            // message line.
            currentLine = this.window instanceof Window ? 1 : 0;
        }
        int targetLine;
        if (!verbose) {
            if (currentLine != 0) {
                targetLine = ((Window) this.window).getMessageLine();
                if (verbose) {
                    currentLine = WindowManager$16.getManager(this.outer).getMessageLine();
                    targetLine = currentLine;
                }
            } else {
                // Any other kind of AbstractWindow uses the manager-wide message line.
                currentLine = WindowManager$16.getManager(this.outer).getMessageLine();
                targetLine = currentLine;
            }
        } else {
            targetLine = currentLine;
        }
        // No beep follows, so ordinary messages appear silently.
        WindowManager$16.getManager(this.outer).configureLabel(this.label, message, foreground, background, font, this.window, this.bounds, targetLine, this.plainForeground, this.plainBackground, this.plainFont);
    }

    @Override // com.zaltefen.freedom.i4gl.gui.AbstractWindow.MessageManager
    public void clear() {
        this.label.setText("");
        this.label.setVisible(false);
    }
}
