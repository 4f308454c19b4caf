/*
 * Forwards the page-setup mute level zero control's action event to the panel's onMuteLevelZero
 * handler, holding no other state.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MuteLevelZeroListener
    implements ActionListener {

    //INSTANCE VARIABLES
    private final ReportConfig.PanelPageSetup panel;

    //CONSTRUCTORS
    MuteLevelZeroListener(ReportConfig.PanelPageSetup panel) {
        this.panel = panel;
    }

    //EVENTHANDLERS
    public void actionPerformed(ActionEvent e) {
      panel.onMuteLevelZero(e);
    }

}
