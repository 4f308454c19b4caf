package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;

class WindowManager$4 implements Runnable {
    private final AbstractWindow val$window;
    private final WindowManager this$0;

    WindowManager$4(WindowManager this$0, AbstractWindow window) {
        this.this$0 = this$0;
        this.val$window = window;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Hides the window before removing it. The desktop is then validated and repainted so the
        // vacated area is redrawn.
        this.val$window.getComponent().setVisible(false);
        WindowManager.getDesktop(this.this$0).invalidate();
        WindowManager.getDesktop(this.this$0).remove(this.val$window.getComponent());
        WindowManager.getDesktop(this.this$0).validate();
        WindowManager.getDesktop(this.this$0).repaint();
    }
}
