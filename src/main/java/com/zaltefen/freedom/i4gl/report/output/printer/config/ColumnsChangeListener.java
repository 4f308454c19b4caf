/*
 * On each text change in the columns field, the raw, unparsed field text goes to the
 * configuration's textColumnSizeChanged, which does any parsing or validation.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

class ColumnsChangeListener
     extends ReportConfigDialog.NumberChangeListener {

    //FINAL VARIABLES
    private final ReportConfig.PanelReportSetup panel;

    //CONSTRUCTORS
    ColumnsChangeListener(ReportConfig.PanelReportSetup panel,
                                 ReportConfigDialog dialog) {
        // The qualified super call binds this listener to the dialog, which the inner
        // NumberChangeListener base class requires.
        dialog.super();
        this.panel = panel;
    }

    //EVENTHANDLERS
    public void textChanged() {
        panel.getReportConfig().textColumnSizeChanged(panel.columnsField.getText());
    }

}
