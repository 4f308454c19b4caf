package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;

/**
 * Removes the window, then makes the first remaining window current.
 */
class WindowManager$3 implements Runnable {
    private final AbstractWindow val$window;
    private final WindowManager this$0;

    WindowManager$3(WindowManager this$0, AbstractWindow window) {
        this.this$0 = this$0;
        this.val$window = window;
    }

    @Override // java.lang.Runnable
    public void run() {
        WindowManager.removeWindow(this.this$0, this.val$window);
        WindowManager manager = this.this$0;
        if (!WindowManager.verbose) {
            // If no windows remain, nothing becomes current.
            if (WindowManager.getWindows(manager).isEmpty()) {
                return;
            } else {
                manager = this.this$0;
            }
        }
        manager.setCurrent((AbstractWindow) WindowManager.getWindows(this.this$0).get(0));
    }
}
