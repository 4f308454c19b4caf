/*
 * Runnable that clears GUIApplication.current. When no WindowManager instances are counted, it
 * also saves the current Swing FocusManager on WindowManager and installs BasicInput's input focus
 * manager.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.input.BasicInput;

import javax.swing.FocusManager;

class WindowManager$8 implements Runnable {
    private final WindowManager outer;

    WindowManager$8(WindowManager outer) {
        this.outer = outer;
    }

    @Override // java.lang.Runnable
    public void run() {
        GUIApplication.current.set(null);
        // The count check and the swap run under one lock on the manager's runtime class, so code
        // synchronized on that class cannot change the count between them.
        synchronized (this.outer.getClass()) {
            if (WindowManager.verbose) {
                throw new IllegalMonitorStateException();
            }
            if (WindowManager.getInstanceCount() == 0) {
                WindowManager.setFocusManager(FocusManager.getCurrentManager());
                FocusManager.setCurrentManager(BasicInput.getInputFocusManager());
            }
        }
    }
}
