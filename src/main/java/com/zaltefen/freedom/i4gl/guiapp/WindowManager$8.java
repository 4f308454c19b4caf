package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.input.BasicInput;

import javax.swing.FocusManager;

class WindowManager$8 implements Runnable {
    private final WindowManager this$0;

    WindowManager$8(WindowManager this$0) {
        this.this$0 = this$0;
    }

    @Override // java.lang.Runnable
    public void run() {
        GUIApplication.current.set(null);
        // The class lock serialises the instance-count check.
        synchronized (this.this$0.getClass()) {
            if (WindowManager.verbose) {
                throw new IllegalMonitorStateException();
            }
            // Only at count 0 is the current focus manager saved and the input focus manager
            // installed.
            if (WindowManager.getInstanceCount() == 0) {
                WindowManager.setFocusManager(FocusManager.getCurrentManager());
                FocusManager.setCurrentManager(BasicInput.getInputFocusManager());
            }
        }
    }
}
