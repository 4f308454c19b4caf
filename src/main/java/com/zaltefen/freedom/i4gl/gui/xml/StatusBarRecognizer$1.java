/*
 * Defers building a status bar. It keeps a name and the parsed element, and each createComponent
 * call passes the element's children to StatusBarRecognizer.createStatusBar, so every call yields
 * a new bar. The no-argument form uses the stored name, while the array form lets a key/value pair
 * replace the name first.
 */
package com.zaltefen.freedom.i4gl.gui.xml;

import com.zaltefen.freedom.i4gl.xml.ComponentFactory;
import com.zaltefen.freedom.i4gl.xml.ParsedElement;

import java.awt.Component;

class StatusBarRecognizer$1
        implements ComponentFactory
{
    /**
     * Name given to each built bar unless an argument pair replaces it; getName also returns it.
     */
    private final String name;
    private final ParsedElement element;

    StatusBarRecognizer$1(String s, ParsedElement parsedelement)
    {
        this.name = s;
        this.element = parsedelement;
    }

    public String getName()
    {
        return this.name;
    }

    public Component createComponent()
    {
        // A fresh children iterator is taken on each call, so repeated calls each see every
        // section from the start.
        return StatusBarRecognizer.createStatusBar(this.name, this.element.getChildrenIterator());
    }

    public Component createComponent(Object aobj[])
    {
        int i = AttributesRecognizer.mode;
        String s = this.name;
        String s1;
        int j = 0;
        // arguments come as key/value pairs
        while(j + 1 < aobj.length)
        {
            // Keys are cast to String, and so is the value of a matching key, so a pair of other
            // types throws ClassCastException.
            String s2 = (String)aobj[j];
            Object obj = aobj[j + 1];
            if(i != 0)
                continue;
            s1 = decodeXorString("");
            if(i != 0)
                return StatusBarRecognizer.createStatusBar(s1, element.getChildrenIterator());
            // A pair whose key doesn't match is skipped. The first matching pair sets the name and
            // ends the scan, so later duplicates are ignored. With an odd-length array the last
            // element has no value and is never read.
            if(!s1.equals(s2))
            {
                j += 2;
                continue;
            }
            s = (String)obj;
            if(i != 0)
            {
                j += 2;
                continue;
            }
            break;
        }

        return StatusBarRecognizer.createStatusBar(s, element.getChildrenIterator());
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeXorString(String s)
    {
        // Empty input is returned unchanged. Otherwise each char is XORed with one of five key
        // values chosen by its index modulo 5, so the key repeats every five chars.
        if (s.length() == 0) return s;
        char ac[] = s.toCharArray();
        int i = 0;
        do
        {
            ac[i] = (char)(ac[i] ^ (i % 5 == 0 ? 68 : i % 5 == 1 ? 9 : i % 5 == 2 ? 8 : i % 5 == 3 ? 127 : 42));
            i++;
        } while (i < ac.length);

        return new String(ac);
    }

}
