/*
 * Forwards the collate control's action event to the general panel's onCollateToggled handler,
 * holding only a reference to that panel.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CollateToggleListener
    implements ActionListener {

    private final ReportConfig.PanelGeneral panel;

    CollateToggleListener(ReportConfig.PanelGeneral panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onCollateToggled(e);
    }

}
