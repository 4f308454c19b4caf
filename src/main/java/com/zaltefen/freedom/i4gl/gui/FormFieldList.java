package com.zaltefen.freedom.i4gl.gui;

import java.awt.Component;

/**
 * Identifies a form based list of UI components
 */
public interface FormFieldList extends Scrollable
{
    public Component get(int i);

    /**
     * Return the number of fields in the group, or sub fields in a field list.
     */
    public int getFieldCount();
}
