/*
 * Runnable that removes a window through the manager and then makes the first remaining window, at
 * index 0 of the manager's window list, the current one.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;

class WindowManager$3 implements Runnable {
    private final AbstractWindow window;
    private final WindowManager outer;

    WindowManager$3(WindowManager outer, AbstractWindow window) {
        this.outer = outer;
        this.window = window;
    }

    @Override // java.lang.Runnable
    public void run() {
        WindowManager.removeWindow(this.outer, this.window);
        WindowManager manager = this.outer;
        if (!WindowManager.verbose) {
            // Returning when no windows remain keeps get(0) from being called on an empty list and
            // leaves the current window unchanged.
            if (WindowManager.getWindows(manager).isEmpty()) {
                return;
            } else {
                manager = this.outer;
            }
        }
        manager.setCurrent((AbstractWindow) WindowManager.getWindows(this.outer).get(0));
    }
}
