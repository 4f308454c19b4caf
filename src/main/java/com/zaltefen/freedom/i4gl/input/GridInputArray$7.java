/*
 * Runnable that installs the grid's own table model on its table, reaching both through the static
 * accessor on the focus controller.
 */
package com.zaltefen.freedom.i4gl.input;

class GridInputArray$7
        implements Runnable {

    private final GridInputArray.DefaultGridFocusController controller;

    GridInputArray$7(GridInputArray.DefaultGridFocusController controller) {
        this.controller = controller;
    }

    public void run() {
        GridInputArray.DefaultGridFocusController.getGridInputArray(controller).table.setModel(GridInputArray.DefaultGridFocusController.getGridInputArray(controller).tableModel);
    }
}
