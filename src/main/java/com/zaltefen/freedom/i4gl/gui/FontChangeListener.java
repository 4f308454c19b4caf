/*
 * Rebuilds a window layout whenever the watched font property changes. It passes the new font,
 * plus the metrics that the layout's container reports for that font.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FontChangeListener implements PropertyChangeListener {
    private final WindowLayout layout;

     FontChangeListener(WindowLayout layout) {
        this.layout = layout;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // The event's new value is cast to Font, so this listener only suits a property whose
        // values are fonts.
        Font newFont = (Font)evt.getNewValue();
        layout.setupLayout(newFont, WindowLayout.getContainer(layout).getFontMetrics(newFont));
    }
}
