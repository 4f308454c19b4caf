/*
 * On each text change in the lines field, the raw, unparsed text goes to the configuration's
 * textLinesSizeChanged, which does any parsing or validation.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

class LinesChangeListener
    extends ReportConfigDialog.NumberChangeListener {

    //FINAL VARIABLES
    private final ReportConfig.PanelReportSetup panel;

    //CONSTRUCTORS
    LinesChangeListener(ReportConfig.PanelReportSetup panel,
                                 ReportConfigDialog dialog) {
        // The qualified super call gives the inner NumberChangeListener base class its enclosing
        // dialog instance.
        dialog.super();
        this.panel = panel;
    }

    //EVENTHANDLERS
    public void textChanged() {
        panel.getReportConfig().textLinesSizeChanged(panel.linesField.getText());
    }

}
