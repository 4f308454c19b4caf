package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.Desktop;

/**
 * Adds the window's component to the desktop in Desktop.WINDOW_LAYER at position 0. Invalidate,
 * validate and repaint bracket the add so the desktop is laid out again and redrawn.
 */
class WindowManager$1 implements Runnable {
    private final WindowManager this$0;
    private final Object val$constraints;
    private final AbstractWindow val$window;

    WindowManager$1(WindowManager this$0, AbstractWindow window, Object constraints) {
        this.this$0 = this$0;
        this.val$window = window;
        this.val$constraints = constraints;
    }

    @Override // java.lang.Runnable
    public void run() {
        WindowManager.getDesktop(this.this$0).invalidate();
        WindowManager.getDesktop(this.this$0).add(this.val$window.getComponent(), this.val$constraints, Desktop.WINDOW_LAYER, 0);
        WindowManager.getDesktop(this.this$0).validate();
        WindowManager.getDesktop(this.this$0).repaint();
    }
}
