/*
 * Implementations take rows through addRow, then closeOutput, then hand them back through getRow.
 */
package com.zaltefen.freedom.i4gl.report;

interface ReportTempTable {
    void closeOutput();

    void closeInput();

    void addRow(Object[] row);

    Object[] getRow();
}
