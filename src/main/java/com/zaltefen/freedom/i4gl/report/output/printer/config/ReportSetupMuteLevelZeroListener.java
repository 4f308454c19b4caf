/*
 * Forwards the report-setup mute level zero control's action event to that panel's onMuteLevelZero
 * handler, holding only a reference to the panel.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReportSetupMuteLevelZeroListener
    implements ActionListener {

    //INSTANCE VARIABLES
    private final ReportConfig.PanelReportSetup panel;

    //CONSTRUCTORS
    ReportSetupMuteLevelZeroListener(ReportConfig.PanelReportSetup panel) {
        this.panel = panel;
    }

    //EVENTHANDLERS
public void actionPerformed(ActionEvent e) {
                panel.onMuteLevelZero(e);
            }


}
