/*
 * Forwards the report-setup mute level one control's action event to that panel's onMuteLevelOne
 * handler, holding no other state.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReportSetupMuteLevelOneListener
    implements ActionListener {

    //INSTANCE VARIABLES
    private final ReportConfig.PanelReportSetup panel;

    //CONSTRUCTORS
    ReportSetupMuteLevelOneListener(ReportConfig.PanelReportSetup panel) {
        this.panel = panel;
    }


  public void actionPerformed(ActionEvent e) {
panel.onMuteLevelOne(e);
  }
}
