/*
 * Iterator over a grid focus controller's form fields that reads the formFields array directly. It
 * advances its position inside hasNext rather than next, so the two calls must alternate.
 */
package com.zaltefen.freedom.i4gl.input;

import java.util.Iterator;

class GridInputArray$4 implements Iterator {

    int row;
    int column;
    private final GridInputArray.DefaultGridFocusController controller;

    GridInputArray$4(GridInputArray.DefaultGridFocusController controller) {
        this.controller = controller;
        row = 0;
        column = -1;
    }

    public boolean hasNext() {
        int i = FilteringProcessor.flowFlag;
        column++;
        // walks the grid row by row, wrapping to the next row after the last column
        if (i == 0) if (column == controller.columnCount) {
            column = 0;
            row++;
        }
        // With two rows and two columns, four calls yield cells (0,0), (0,1), (1,0) and (1,1). The
        // fifth call wraps to row 2 and returns false.
        return i != 0 ? column != controller.columnCount : row != controller.rowCount;
    }

    public Object next() {
        return controller.formFields[row][column];
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
