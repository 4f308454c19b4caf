/*
 * Runnable that resets GUIApplication.current to null.
 */
package com.zaltefen.freedom.i4gl.guiapp;

class WindowManager$20 implements Runnable {
    WindowManager$20() {
    }

    @Override // java.lang.Runnable
    public void run() {
        GUIApplication.current.set(null);
    }
}
