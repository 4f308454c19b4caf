/*
 * When the top margin text changes, its value goes to the configuration as margin index 0, and
 * then the printable-area attribute is rebuilt from the panel and stored.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

class TopMarginChangeListener
    extends ReportConfigDialog.NumberChangeListener {

    private final ReportConfig.PanelPageSetup panel;

    TopMarginChangeListener(ReportConfig.PanelPageSetup panel, ReportConfigDialog dialog) {
        dialog.super();
        this.panel = panel;
    }

    public void textChanged() {
        // Index 0 marks the top margin; the bottom, left and right listeners pass 1, 2 and 3.
        panel.getReportConfig().marginsChanged(0, panel.topMarginField.getValue(1));
        panel.getReportConfig().addAttribute(panel.buildPrintableArea());
    }

}
