/*
 * On a change in the page height field, the paper combo selects a string that the configuration
 * returns for a decoded key; the new height then goes to the configuration, which is asked to
 * resynchronise the report setup.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

class HeightChangeListener
    extends ReportConfigDialog.NumberChangeListener {

    private final ReportConfig.PanelPageSetup panel;

    HeightChangeListener(ReportConfig.PanelPageSetup panel, ReportConfigDialog dialog) {
        dialog.super();
        this.panel = panel;
    }

    public void textChanged() {
        // The combo is updated first, then the height is passed on, and then syncReportSetup runs,
        // in that fixed order.
        panel.paperCombo.setSelectedItem(panel.getReportConfig().getString(decode("")));
        panel.getReportConfig().pageHeightChanged(panel.heightField.getValue(1));
        panel.getReportConfig().syncReportSetup();
    }

    // Undoes the XOR masking of an obfuscated string literal.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The five keys repeat by character index modulo five, so index 7 takes the case 2
            // key, 21.
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 114;
                    break;
            }
            // XOR with the same key is its own inverse, so running decode on its own output
            // returns the original text.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
