/*
 * When the trailer section height text changes, the header, first-header and trailer values from
 * the report-setup panel go to the report configuration together through sectionsChanged.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

class TrailerHeightSectionsListener
    extends ReportConfigDialog.NumberChangeListener {

    //FINAL VARIABLES
    private final ReportConfig.PanelReportSetup panel;

    //CONSTRUCTORS
    TrailerHeightSectionsListener(ReportConfig.PanelReportSetup panel,
                                 ReportConfigDialog dialog) {
        // The inner NumberChangeListener base class needs the dialog as enclosing instance, passed
        // by this qualified super call.
        dialog.super();
        this.panel = panel;
    }

    //EVENTHANDLERS
    public void textChanged() {
        // All three values are reread each time, not only the trailer, so the configuration gets a
        // full consistent set.
        panel.getReportConfig().sectionsChanged(panel.headerField.getValue(1),
                                                panel.firstHeaderField.
                                                getValue(1),
                                                panel.trailerField.
                                                getValue(1));
    }

}
