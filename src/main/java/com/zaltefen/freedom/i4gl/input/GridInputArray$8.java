/*
 * Runnable that starts cell editing on the grid's table at the row and column of a focus record.
 */
package com.zaltefen.freedom.i4gl.input;

class GridInputArray$8 implements Runnable {

    private final GridInputArray.DefaultGridFocusController.FocusData focusData;
    private final GridInputArray.DefaultGridFocusController controller;

    GridInputArray$8(GridInputArray.DefaultGridFocusController controller, GridInputArray.DefaultGridFocusController.FocusData fd) {
        this.controller = controller;
        focusData = fd;
    }

    public void run() {
        // The record's row and column are read when this runs, not when the Runnable is built.
        GridInputArray.DefaultGridFocusController.getGridInputArray(controller).table.editCellAt(focusData.row, focusData.col);
    }

}
