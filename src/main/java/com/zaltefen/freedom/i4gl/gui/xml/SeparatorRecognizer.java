package com.zaltefen.freedom.i4gl.gui.xml;

import com.zaltefen.freedom.i4gl.xml.ComponentRecognizer;
import com.zaltefen.freedom.i4gl.xml.ParsedElement;

import javax.swing.JSeparator;

public class SeparatorRecognizer implements ComponentRecognizer
{

    /**
     * Constructor.
     */
    public SeparatorRecognizer()
    {
    }

    /**
     * Creates a separator for the element.
     * @param element represents the current parse status.
     * @return a new JSeparator
     */
    public Object recognize(ParsedElement element)
    {
        return new JSeparator();
    }
}
