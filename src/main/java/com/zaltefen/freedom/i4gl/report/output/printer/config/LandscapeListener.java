/*
 * Forwards item state changes from the landscape option to the page-setup panel's onLandscape
 * handler.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class LandscapeListener
    implements ItemListener {

    private final ReportConfig.PanelPageSetup panel;

    LandscapeListener(ReportConfig.PanelPageSetup panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        panel.onLandscape(e);
    }

}
