/*
 * Mouse listener for the grid's table that acts on a press from a JTable only while the flow flag
 * is zero. It first runs the after-field step; if that fails, it refocuses through the controller
 * and returns, and otherwise it focuses the cell under the pointer.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class GridInputArray$9 extends MouseAdapter {

    private final GridInputArray outer;

    GridInputArray$9(GridInputArray gip) {
        outer = gip;
    }

    public void mousePressed(MouseEvent e) {
        int i = FilteringProcessor.flowFlag;
        if (e.getSource() instanceof JTable && i == 0) {
            if (!outer.afterFieldProcessing()) {
                System.out.println(decodeString(""));
                outer.focusController.focusComponent(4);
                // Always true inside this block, so a failed after-field step always ends the
                // handler.
                if (i == 0) return;
            }
            System.out.println(decodeString(""));
            Point p = e.getPoint();
            // Both lookups return -1 for a point outside the grid, and that value is passed on
            // unchanged.
            int rowNum = outer.table.rowAtPoint(p);
            int colNum = outer.table.columnAtPoint(p);
            outer.focusController.focusComponent(rowNum, colNum);
        }
    }

    // XORs each character with a repeating five-value key; the first character is always processed
    private static String decodeString(String encoded) {
    	// The do-while reads the first character before testing the length, so empty input must
    	// return here.
    	if (encoded.length() == 0) return encoded;
        char ca[] = encoded.toCharArray();
        int l = ca.length;
        int i = 0;
        do {
            ca[i] = (char) (ca[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 125 : 39 : 72 : 17 : 33));
            i++;
        } while (i < l);

        return new String(ca);
    }

}
