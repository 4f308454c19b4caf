/*
 * When the left margin text changes, its value goes to the configuration as margin index 2, and
 * then the printable-area attribute is rebuilt from the panel and stored.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

class LeftMarginChangeListener
    extends ReportConfigDialog.NumberChangeListener {

    private final ReportConfig.PanelPageSetup panel;

    LeftMarginChangeListener(ReportConfig.PanelPageSetup panel, ReportConfigDialog dialog) {
        dialog.super();
        this.panel = panel;
    }

    public void textChanged() {
        // Index 2 marks the left margin; the top, bottom and right listeners pass 0, 1 and 3.
        panel.getReportConfig().marginsChanged(2, panel.leftMarginField.getValue(1));
        panel.getReportConfig().addAttribute(panel.buildPrintableArea());
    }

}
