/*
 * Contract for creating AWT components, optionally given listeners, under a name.
 */
package com.zaltefen.freedom.i4gl.xml;

import java.awt.Component;

public interface ComponentFactory {
    Component createComponent();
    Component createComponent(Object[] listeners);
    String getName();
}
