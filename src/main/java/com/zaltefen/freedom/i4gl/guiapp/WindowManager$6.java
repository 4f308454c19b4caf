/*
 * Runnable that moves a window's component to the front of the desktop, then validates and
 * repaints so the new stacking order is laid out and drawn.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;

class WindowManager$6 implements Runnable {
    private final AbstractWindow window;
    private final WindowManager outer;

    WindowManager$6(WindowManager outer, AbstractWindow window) {
        this.outer = outer;
        this.window = window;
    }

    @Override // java.lang.Runnable
    public void run() {
        WindowManager.getDesktop(this.outer).invalidate();
        WindowManager.getDesktop(this.outer).moveToFront(this.window.getComponent());
        WindowManager.getDesktop(this.outer).validate();
        WindowManager.getDesktop(this.outer).repaint();
    }
}
