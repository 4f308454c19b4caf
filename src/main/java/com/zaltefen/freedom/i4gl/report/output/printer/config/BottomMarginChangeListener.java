/*
 * When the bottom margin text changes, its value goes to the configuration as margin index 1, and
 * then the printable-area attribute is replaced with one the panel rebuilds.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

class BottomMarginChangeListener
    extends ReportConfigDialog.NumberChangeListener {

    private final ReportConfig.PanelPageSetup panel;

    BottomMarginChangeListener(ReportConfig.PanelPageSetup panel, ReportConfigDialog dialog) {
        dialog.super();
        this.panel = panel;
    }

    public void textChanged() {
        // Index 1 marks the bottom margin here; the top, left and right listeners pass 0, 2 and 3.
        panel.getReportConfig().marginsChanged(1, panel.bottomMarginField.getValue(1));
        panel.getReportConfig().addAttribute(panel.buildPrintableArea());
    }

}
