/*
 * Listener that asks the WindowManager to recheck its window mode when a Form is added or any
 * child is removed.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.Form;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

class WindowManager$2 implements ContainerListener {
    private final WindowManager outer;

    WindowManager$2(WindowManager outer) {
        this.outer = outer;
    }

    @Override // java.awt.event.ContainerListener
    public void componentAdded(ContainerEvent e) {
        // Additions of non-Form components are ignored, whereas every removal triggers the check
        // whatever the child's type.
        if (e.getChild() instanceof Form) {
            this.outer.checkWindowMode();
        }
    }

    @Override // java.awt.event.ContainerListener
    public void componentRemoved(ContainerEvent e) {
        this.outer.checkWindowMode();
    }
}
