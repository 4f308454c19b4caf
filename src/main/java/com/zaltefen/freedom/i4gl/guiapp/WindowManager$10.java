/*
 * One-shot listener: when the parent window opens, it gives keyboard focus to the screen's
 * component and then unregisters itself, so later openings leave focus alone.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowManager$10 extends WindowAdapter {
    private final WindowManager outer;

    WindowManager$10(WindowManager outer) {
        this.outer = outer;
    }

    @Override // java.awt.event.WindowAdapter, java.awt.event.WindowListener
    public void windowOpened(WindowEvent windowEvent) {
        WindowManager.getScreen(this.outer).getComponent().requestFocus();
        this.outer.getParentWindow().removeWindowListener(this);
    }
}
