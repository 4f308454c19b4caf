/*
 * Listener that, for each component added, stores a weak reference to the owning WindowManager in
 * WindowManager's window map, keyed by the added child.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.lang.ref.WeakReference;

class WindowManager$9 extends ContainerAdapter {
    WeakReference managerRef;
    private final WindowManager outer;

    WindowManager$9(WindowManager outer) {
        this.outer = outer;
        this.managerRef = null;
    }

    @Override // java.awt.event.ContainerAdapter, java.awt.event.ContainerListener
    public void componentAdded(ContainerEvent event) {
        WeakReference managerRefLocal = this.managerRef;
        if (!WindowManager.verbose) {
            if (managerRefLocal == null) {
                // The weak reference is created on the first addition and shared by all later
                // entries, so map entries alone do not keep the manager reachable.
                this.managerRef = new WeakReference<>(this.outer);
            }
            WindowManager.getWindowMap().put(event.getChild(), this.managerRef);
        }
    }
}
