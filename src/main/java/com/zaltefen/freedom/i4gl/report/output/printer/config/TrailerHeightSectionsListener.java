package com.zaltefen.freedom.i4gl.report.output.printer.config;

class TrailerHeightSectionsListener
    extends ReportConfigDialog.NumberChangeListener {

    //FINAL VARIABLES
    private final ReportConfig.PanelReportSetup panel;

    //CONSTRUCTORS
    TrailerHeightSectionsListener(ReportConfig.PanelReportSetup panel,
                                 ReportConfigDialog dialog) {
        dialog.super();
        this.panel = panel;
    }

    //EVENTHANDLERS
    public void textChanged() {
        panel.getReportConfig().sectionsChanged(panel.headerHeightField.getValue(1),
                                                panel.firstHeaderHeightField.
                                                getValue(1),
                                                panel.trailerHeightField.
                                                getValue(1));
    }

}
