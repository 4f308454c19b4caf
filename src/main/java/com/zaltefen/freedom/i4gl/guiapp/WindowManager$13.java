package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.GUIUtilities;
import com.zaltefen.freedom.i4gl.lang.Str;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Error-message manager for the screen. It places the label on the manager's error line and beeps
 * on every non-empty message.
 */
class WindowManager$13 implements AbstractWindow.MessageManager {
    Rectangle bounds;
    private final Font val$font;
    private final Color val$foreground;
    private final Color val$plainBackground;
    private final GUIUtilities.SizedLabel val$label;
    private final WindowManager this$0;

    WindowManager$13(WindowManager this$0, GUIUtilities.SizedLabel label, Color plainForeground, Color plainBackground, Font plainFont) {
        this.this$0 = this$0;
        this.val$label = label;
        this.val$foreground = plainForeground;
        this.val$plainBackground = plainBackground;
        this.val$font = plainFont;
        // The same Rectangle goes to configureLabel on every display, so it is reused across
        // messages.
        this.bounds = new Rectangle(0, 0, -1, 1);
    }

    @Override // com.zaltefen.freedom.i4gl.gui.AbstractWindow.MessageManager
    public void display(String message, Color foreground, Color background, Font font) {
        boolean verbose = WindowManager.verbose;
        // A null background leaves the label transparent; any other background makes it opaque.
        if (background != null) {
            this.val$label.setOpaque(true);
            if (verbose) {
                this.val$label.setOpaque(false);
            }
        } else {
            this.val$label.setOpaque(false);
        }
        // currentLine first holds the message length and is later reused for the error line.
        int currentLine = Str.length(message);
        if (!verbose) {
            // An empty message only hides the label and returns, so no beep sounds.
            if (currentLine == 0) {
                clear();
                if (!verbose) {
                    return;
                }
            }
            currentLine = this.this$0.getErrorLine();
        }
        int targetLine = currentLine;
        if (!verbose) {
            WindowManager manager;
            if (targetLine > 0) {
                manager = this.this$0;
                if (!verbose) {
                    // keep the error line inside the screen
                    if (WindowManager.getScreen(manager).getLineCount() > 0 && targetLine >= WindowManager.getScreen(this.this$0).getLineCount()) {
                        // Clamps the error line to the last screen line. Example: with 24 lines
                        // and error line 30, it becomes 23 and is stored back. A line of 0 or
                        // less, or a screen with no lines, skips the clamp.
                        this.this$0.setErrorLine(targetLine = WindowManager.getScreen(this.this$0).getLineCount() - 1);
                    }
                    manager = this.this$0;
                }
            } else {
                manager = this.this$0;
            }
            manager.configureLabel(this.val$label, message, foreground, background, font, WindowManager.getScreen(this.this$0), this.bounds, targetLine, this.val$foreground, this.val$plainBackground, this.val$font);
        }
        // Beeps after every non-empty message.
        Toolkit.getDefaultToolkit().beep();
    }

    @Override // com.zaltefen.freedom.i4gl.gui.AbstractWindow.MessageManager
    public void clear() {
        this.val$label.setText("");
        this.val$label.setVisible(false);
    }
}
