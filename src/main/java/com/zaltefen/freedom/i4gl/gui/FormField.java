/*
 * Contract for a form field: an adapter that sets and clears its value, the Swing component behind
 * it, a name, cloning, and shift-mode and default constants.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Component;

public interface FormField extends Cloneable {
    public static final int NOSHIFT = 1000;
    public static final int UPSHIFT = 1001;
    public static final int DOWNSHIFT = 1002;

    public static final int DEFAULT_TODAY = 2001;
    public static final int DEFAULT_DATE = 2001;

    FormFieldAdapter getAdapter();
    Component getComponent();
    void setName(String name);
    String getName();
    public Object clone();
}
