/*
 * On text changes in a page-range field, stores the from and to pages as a PageRanges attribute
 * when to-page is non-blank and not below from-page.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import javax.print.attribute.standard.PageRanges;

class PageRangeTextListener
    extends ReportConfigDialog.NumberChangeListener {
    private final ReportConfig.PanelGeneral panel;

    PageRangeTextListener(ReportConfig.PanelGeneral panel, final ReportConfigDialog dialog) {
        dialog.super();
        this.panel = panel;
    }

    public void textChanged() {
        // Because && binds tighter than ||, a set PSTEST flag stores the range with no blank or
        // order check; both fields are still parsed, so blank or non-numeric text throws
        // NumberFormatException.
        if (ReportConfigDialog.PSTEST || !panel.toPageField.getText().trim().equals("")
            && Integer.parseInt(panel.toPageField.getText()) >= Integer.parseInt(panel.fromPageField.getText())) {
            panel.getReportConfig().addAttribute(
                new PageRanges(Integer.parseInt(panel.fromPageField.getText()),
                               Integer.parseInt(panel.toPageField.getText())));
        }
    }

}
