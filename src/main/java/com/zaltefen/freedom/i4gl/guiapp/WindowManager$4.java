/*
 * Runnable that hides a window's component and removes it from the desktop, invalidating
 * beforehand and validating and repainting afterwards so the vacated area is laid out and redrawn.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;

class WindowManager$4 implements Runnable {
    private final AbstractWindow window;
    private final WindowManager outer;

    WindowManager$4(WindowManager outer, AbstractWindow window) {
        this.outer = outer;
        this.window = window;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.window.getComponent().setVisible(false);
        WindowManager.getDesktop(this.outer).invalidate();
        WindowManager.getDesktop(this.outer).remove(this.window.getComponent());
        WindowManager.getDesktop(this.outer).validate();
        WindowManager.getDesktop(this.outer).repaint();
    }
}
