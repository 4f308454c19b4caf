/*
 * Forwards item state changes from the portrait option to the page-setup panel's onPortrait
 * handler.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PortraitListener
    implements ItemListener {

    private final ReportConfig.PanelPageSetup panel;

    PortraitListener(ReportConfig.PanelPageSetup panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        panel.onPortrait(e);
    }

}
