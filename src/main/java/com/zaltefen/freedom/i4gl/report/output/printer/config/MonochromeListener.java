/*
 * Forwards the monochrome option's action event to the appearance panel's onMonochrome handler,
 * holding only that panel reference.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MonochromeListener
    implements ActionListener {

    private final ReportConfig.PanelAppearance panel;

    MonochromeListener(ReportConfig.PanelAppearance panel) {
        this.panel = panel;
    }


    public void actionPerformed(ActionEvent e) {
        panel.onMonochrome(e);
    }

}
