package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.Form;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

/**
 * Rechecks the window mode when a Form is added. Any removal triggers the check, whatever the
 * removed child is.
 */
class WindowManager$2 implements ContainerListener {
    private final WindowManager this$0;

    WindowManager$2(WindowManager this$0) {
        this.this$0 = this$0;
    }

    @Override // java.awt.event.ContainerListener
    public void componentAdded(ContainerEvent e) {
        if (e.getChild() instanceof Form) {
            this.this$0.checkWindowMode();
        }
    }

    @Override // java.awt.event.ContainerListener
    public void componentRemoved(ContainerEvent e) {
        this.this$0.checkWindowMode();
    }
}
