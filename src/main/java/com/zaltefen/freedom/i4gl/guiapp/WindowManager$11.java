/*
 * Runnable that asks the held window to bring the given sized label to the front; it keeps no
 * state beyond the two references passed to its constructor.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.GUIUtilities;

class WindowManager$11 implements Runnable {
    private final GUIUtilities.SizedLabel label;
    private final AbstractWindow window;

    WindowManager$11(AbstractWindow window, GUIUtilities.SizedLabel label) {
        this.window = window;
        this.label = label;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.window.moveToFront(this.label);
    }
}
