/*
 * Iterator over a grid focus controller's form fields, fetched through getFormFieldAt in row-major
 * order. The position moves only inside hasNext, so each next call must follow exactly one hasNext
 * call. Calling next twice returns the same cell.
 */
package com.zaltefen.freedom.i4gl.input;

import java.util.Iterator;

class GridInputArray$3
        implements Iterator {
    int column;
    int row;
    private final GridInputArray.DefaultGridFocusController controller;

    GridInputArray$3(GridInputArray.DefaultGridFocusController controller) {
        this.controller = controller;
        column = -1;
        row = 0;
    }

    public boolean hasNext() {
        int i = FilteringProcessor.flowFlag;
        column++;
        // walks the grid row by row, wrapping to the next row after the last column
        if (i == 0) if (column == controller.columnCount) {
            column = 0;
            row++;
        }
        // When the flag is nonzero, the column never wraps and the row stays at zero, so only the
        // first row's columns are visited.
        return i != 0 ? column != controller.columnCount : row != controller.rowCount;
    }

    public Object next() {
        return controller.getFormFieldAt(row, column);
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
