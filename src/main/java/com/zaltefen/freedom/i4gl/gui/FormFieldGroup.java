package com.zaltefen.freedom.i4gl.gui;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Groups a number of form based fields together into a single UI component
 */
public class FormFieldGroup extends FieldGroup
{
    /**
     * Shows the group of fields as a column (or multi-select list box) to the user
     */
    public void showAsColumn()
    {
        columnMode = true;
        for(int i = 0, i0 = fields.size(); i < i0; i++)
            ((JComponent)fields.get(i)).setBorder(BorderFactory.createEmptyBorder());
    }

    public void paint(Graphics g) {
        if (columnMode) {
            WindowLayout layout = (WindowLayout) getLayout();
            int width = layout.getWidthMetrics();
            int height = layout.getHeightMetrics();

            g.setColor(getBackground());
            g.fillRect(width - 2, height, getWidth() - (width + 4) + 2, getHeight() - (height + 4) + 1 + height / 2);
            border.paintBorder(this, g, width - 2, height, getWidth() - (width + 4) + 2, getHeight() - (height + 4) + height / 2 - 2);
        }
        super.paint(g);
    }
}
