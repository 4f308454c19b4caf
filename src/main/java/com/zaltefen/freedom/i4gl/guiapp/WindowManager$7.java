/*
 * Container model that puts GUI blocks straight into a fixed parent container: add and remove
 * forward to the parent, the application argument is not used, and setTitle has no effect.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import java.awt.Container;

class WindowManager$7 implements ContainerModel {
    private final Container parent;

    WindowManager$7(Container container) {
        this.parent = container;
    }

    @Override // com.zaltefen.freedom.i4gl.guiapp.ContainerModel
    public void setTitle(String title) {
    }

    @Override // com.zaltefen.freedom.i4gl.guiapp.ContainerModel
    public void add(GUIApplication app, Container guiBlock) {
        this.parent.add(guiBlock);
    }

    @Override // com.zaltefen.freedom.i4gl.guiapp.ContainerModel
    public void remove(Container guiBlock) {
        this.parent.remove(guiBlock);
    }
}
