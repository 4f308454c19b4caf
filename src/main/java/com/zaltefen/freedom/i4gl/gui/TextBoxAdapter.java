package com.zaltefen.freedom.i4gl.gui;

import javax.swing.JTextField;

/**
 * The adapter of a {@link TextBox}.
 */
public class TextBoxAdapter extends TextFieldAdapter
{
    public TextBoxAdapter(JTextField c)
    {
        super(c);
    }

    /**
     * Attaches the adapter to the text field, as after a clone
     *
     * @param c The text field
     */
    public void attach(JTextField c)
    {
        textSource = c;
    }

    /**
     * Shows the default value of the field, if it has one
     */
    public void displayDefaultValue()
    {
        Object v = getDefaultValue();
        if (v != null) setValue(v);
    }
}
