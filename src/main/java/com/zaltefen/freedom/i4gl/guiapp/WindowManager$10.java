package com.zaltefen.freedom.i4gl.guiapp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowManager$10 extends WindowAdapter {
    private final WindowManager this$0;

    WindowManager$10(WindowManager this$0) {
        this.this$0 = this$0;
    }

    @Override // java.awt.event.WindowAdapter, java.awt.event.WindowListener
    public void windowOpened(WindowEvent windowEvent) {
        WindowManager.getScreen(this.this$0).getComponent().requestFocus();
        this.this$0.getParentWindow().removeWindowListener(this);
    }
}
