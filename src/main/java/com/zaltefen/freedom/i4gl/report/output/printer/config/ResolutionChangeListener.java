/*
 * Forwards item state changes from the resolution selector to the appearance panel's
 * onResolutionChanged handler, holding only that panel reference.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ResolutionChangeListener
    implements ItemListener {

    private final ReportConfig.PanelAppearance panel;

    ResolutionChangeListener(ReportConfig.PanelAppearance panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        panel.onResolutionChanged(e);
    }

}
