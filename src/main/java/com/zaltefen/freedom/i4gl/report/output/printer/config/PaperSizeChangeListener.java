/*
 * Forwards item state changes from the paper size selector to the page-setup panel's
 * onPaperSizeChanged handler, holding only that panel reference.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PaperSizeChangeListener
    implements ItemListener {

    private final ReportConfig.PanelPageSetup panel;

    PaperSizeChangeListener(ReportConfig.PanelPageSetup panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        panel.onPaperSizeChanged(e);
    }

}
