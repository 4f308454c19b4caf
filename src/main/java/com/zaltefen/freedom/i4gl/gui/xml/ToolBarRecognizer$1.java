/*
 * Builds toolbars on demand. It holds a title, orientation, parsed element and optional attributes
 * wrapper, and each createComponent call hands them to ToolBarRecognizer.createToolBar with a
 * fresh iterator over the element's children. The array form first scans key/value pairs, where
 * one key replaces the title and another the orientation, and then builds.
 */
package com.zaltefen.freedom.i4gl.gui.xml;

import com.zaltefen.freedom.i4gl.xml.AttributesWrapper;
import com.zaltefen.freedom.i4gl.xml.ComponentFactory;
import com.zaltefen.freedom.i4gl.xml.ParsedElement;

import java.awt.Component;

class ToolBarRecognizer$1
        implements ComponentFactory
{
    private final String name;
    /**
     * Passed to the JToolBar constructor, which accepts only SwingConstants.HORIZONTAL or VERTICAL
     * and throws IllegalArgumentException for anything else.
     */
    private final int orientation;
    private final ParsedElement element;
    private final AttributesWrapper wrapper;

    ToolBarRecognizer$1(String s, int i, ParsedElement parsedelement, AttributesWrapper attributeswrapper)
    {
        this.name = s;
        this.orientation = i;
        this.element = parsedelement;
        this.wrapper = attributeswrapper;
    }

    public String getName()
    {
        return this.name;
    }

    public Component createComponent()
    {
        return ToolBarRecognizer.createToolBar(this.name, this.orientation, this.element.getChildrenIterator(), this.wrapper);
    }

    public Component createComponent(Object aobj[])
    {
        int i = AttributesRecognizer.mode;
        String s = this.name;
        int l = this.orientation;
        // arguments come as key/value pairs
        for(int j = 0; j + 1 < aobj.length; j += 2)
        {
            String s1 = (String)aobj[j];
            Object obj = aobj[j + 1];
            String s2 = decodeXorString("");
            if(i != 0)
                return ToolBarRecognizer.createToolBar(s2, l, element.getChildrenIterator(), wrapper);
            // A pair matching the title key sets the title from its value, cast to String, and
            // moves to the next pair. A pair matching the orientation key unboxes its value as an
            // Integer, so a value of another type throws ClassCastException. Unknown keys are
            // skipped, a later match overrides an earlier one, and a trailing unpaired element is
            // never read. For example, title "Edit" followed by orientation 1 gives a vertical bar
            // titled Edit.
            boolean flag1 = s2.equals(s1);
            if(i == 0)
            {
                if(flag1)
                {
                    s = (String)obj;
                    if(i == 0)
                        continue;
                }
                flag1 = decodeXorString("").equals(s1);
                if(i != 0)
                {
                    l = flag1 ? 1 : 0;
                    continue;
                }
            }
            if(flag1)
                l = (Integer)obj;
        }

        return ToolBarRecognizer.createToolBar(s, l, element.getChildrenIterator(), wrapper);
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeXorString(String s)
    {
        // Empty input is returned unchanged. Otherwise each char is XORed with a key value chosen
        // by its index modulo 5.
        if (s.length() == 0) return s;
        char ac[] = s.toCharArray();
        int i = 0;
        do
        {
            ac[i] = (char)(ac[i] ^ (i % 5 == 0 ? 111 : i % 5 == 1 ? 75 : i % 5 == 2 ? 26 : i % 5 == 3 ? 26 : 63));
            i++;
        } while (i < ac.length);

        return new String(ac);
    }
}
