/*
 * Keeps the to-page field enabled only while the from-page field holds a positive number, and
 * stores a PageRanges attribute in the configuration when both fields form an ascending range.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import javax.print.attribute.standard.PageRanges;

class FromPageFieldListener
    extends ReportConfigDialog.NumberChangeListener {

    private final ReportConfig.PanelGeneral panel;

    FromPageFieldListener(ReportConfig.PanelGeneral panel, ReportConfigDialog dialog) {
        dialog.super();
        this.panel = panel;
    }

    public void textChanged() {
            System.out.println(panel.fromPageField.getText()+"|");
                // With the PSTEST flag set, the handler stops here and leaves the to-page field
                // and the attributes untouched.
                if (ReportConfigDialog.PSTEST) {
                    return;
                }
                // Blank or whitespace-only text disables the to-page field; non-numeric text makes
                // Integer.parseInt below throw NumberFormatException.
                if (panel.fromPageField.getText().trim().equals("")) {
                    panel.toPageField.setEnabled(false);
                } else {
                    if (Integer.parseInt(panel.fromPageField.getText()) > 0) {
                        panel.toPageField.setEnabled(true);
                        // The range is stored only when to-page is non-blank and not below
                        // from-page; for example, from 3 and to 5 stores pages 3 to 5, while from
                        // 5 and to 3 stores nothing.
                        if (!panel.toPageField.getText().trim().equals("")
                            && Integer.parseInt(panel.toPageField.getText()) >= Integer.parseInt(panel.fromPageField.getText())) {
                            panel.getReportConfig().addAttribute(
                                new PageRanges(Integer.parseInt(panel.fromPageField.getText()),
                                               Integer.parseInt(panel.toPageField.
                                getText())));
                        }
                    } else {
                        // Zero or negative from-page values also disable the to-page field.
                        panel.toPageField.setEnabled(false);
                    }
                }
    }

}
