package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;

class WindowManager$6 implements Runnable {
    private final AbstractWindow val$window;
    private final WindowManager this$0;

    WindowManager$6(WindowManager this$0, AbstractWindow window) {
        this.this$0 = this$0;
        this.val$window = window;
    }

    @Override // java.lang.Runnable
    public void run() {
        WindowManager.getDesktop(this.this$0).invalidate();
        // Brings the window's component to the front of the desktop. Layout and repaint follow so
        // the new stacking order shows.
        WindowManager.getDesktop(this.this$0).moveToFront(this.val$window.getComponent());
        WindowManager.getDesktop(this.this$0).validate();
        WindowManager.getDesktop(this.this$0).repaint();
    }
}
