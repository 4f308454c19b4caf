/*
 * Runnable that adds one to a grid table model's row count and announces that single row as
 * inserted to the owning table, between invalidate and validate calls on that table.
 */
package com.zaltefen.freedom.i4gl.input;

/**
 * 
 * @see javax.swing.table.AbstractTableModel#fireTableRowsInserted(int,
 *      int)
 */
class GridInputArray$1
        implements Runnable {
    private final int row;
    private final GridInputArray.DefaultGridTableModel model;

    GridInputArray$1(GridInputArray.DefaultGridTableModel model, int row) {
        this.model = model;
        this.row = row;
    }

    public void run() {
        // Raised before the event fires, so the count already includes the new row when the table
        // is notified.
        model.rowCount += 1;
        GridInputArray.DefaultGridTableModel.getGridInputArray(model).table.invalidate();
        model.fireTableRowsInserted(row, row);
        GridInputArray.DefaultGridTableModel.getGridInputArray(model).table.validate();
    }
}
