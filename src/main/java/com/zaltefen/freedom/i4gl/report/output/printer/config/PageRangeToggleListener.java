/*
 * Forwards the page-range option's action event to the general panel's onPageRangeToggled handler,
 * holding only a reference to that panel.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageRangeToggleListener
    implements ActionListener {

    private final ReportConfig.PanelGeneral panel;

    PageRangeToggleListener(ReportConfig.PanelGeneral panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onPageRangeToggled(e);
    }

}
