/*
 * When the right margin text changes, its value goes to the configuration as margin index 3, and
 * then the printable-area attribute is rebuilt from the panel and stored.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

class RightMarginChangeListener
    extends ReportConfigDialog.NumberChangeListener {

    private final ReportConfig.PanelPageSetup panel;

    RightMarginChangeListener(ReportConfig.PanelPageSetup panel, ReportConfigDialog dialog) {
        dialog.super();
        this.panel = panel;
    }

    public void textChanged() {
        // Index 3 marks the right margin; the top, bottom and left listeners pass 0, 1 and 2.
        panel.getReportConfig().marginsChanged(3, panel.rightMarginField.getValue(1));
        panel.getReportConfig().addAttribute(panel.buildPrintableArea());
    }

}
