/*
 * Routes the dialog's print action event to the report configuration's onPrint handler, holding
 * only that configuration reference.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintListener
    implements ActionListener {
    private final ReportConfig config;

    PrintListener(ReportConfig config) {
        this.config = config;
    }

    public void actionPerformed(ActionEvent e) {
        config.onPrint(e);
    }
}
