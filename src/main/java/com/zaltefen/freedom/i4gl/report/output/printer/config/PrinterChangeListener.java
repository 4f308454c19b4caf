/*
 * Forwards item state changes from the printer selector to the general panel's onPrinterChanged
 * handler, holding only a reference to that panel.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PrinterChangeListener
    implements ItemListener {

    private final ReportConfig.PanelGeneral panel;

    PrinterChangeListener(ReportConfig.PanelGeneral panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        panel.onPrinterChanged(e);
    }

}
