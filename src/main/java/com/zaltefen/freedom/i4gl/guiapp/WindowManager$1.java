/*
 * Runnable that adds a window's component to the desktop in Desktop.WINDOW_LAYER with the given
 * constraints, then validates and repaints the desktop so the new window is laid out and drawn.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.Desktop;

class WindowManager$1 implements Runnable {
    private final WindowManager outer;
    private final Object constraints;
    private final AbstractWindow window;

    WindowManager$1(WindowManager outer, AbstractWindow window, Object constraints) {
        this.outer = outer;
        this.window = window;
        this.constraints = constraints;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Invalidating before the add marks the desktop's layout as stale, so the validate after
        // the add lays it out again.
        WindowManager.getDesktop(this.outer).invalidate();
        WindowManager.getDesktop(this.outer).add(this.window.getComponent(), this.constraints, Desktop.WINDOW_LAYER, 0);
        WindowManager.getDesktop(this.outer).validate();
        WindowManager.getDesktop(this.outer).repaint();
    }
}
