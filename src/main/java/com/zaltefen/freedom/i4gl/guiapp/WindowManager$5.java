/*
 * Runnable that calls pack on the manager's parent window so it resizes to fit its contents.
 */
package com.zaltefen.freedom.i4gl.guiapp;

class WindowManager$5 implements Runnable {
    private final WindowManager outer;

    WindowManager$5(WindowManager outer) {
        this.outer = outer;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.outer.getParentWindow().pack();
    }
}
