/*
 * Turns a parsed toolbar element into a JToolBar, either built at once or through a
 * ToolBarRecognizer$1 factory, chosen by an attribute compared against a fixed value. recognize
 * reads the title and orientation attributes and finds the first AttributesWrapper child.
 * buildToolBar then makes its own pass over the children, adds each item in order and applies the
 * wrapper to the finished bar.
 */
package com.zaltefen.freedom.i4gl.gui.xml;

import com.zaltefen.freedom.i4gl.xml.AttributesWrapper;
import com.zaltefen.freedom.i4gl.xml.ComponentFactory;
import com.zaltefen.freedom.i4gl.xml.ComponentRecognizer;
import com.zaltefen.freedom.i4gl.xml.ParsedElement;
import com.zaltefen.freedom.i4gl.xml.RecognitionException;

import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

public class ToolBarRecognizer
        implements ComponentRecognizer
{

    public ToolBarRecognizer()
    {
    }

    private static JToolBar buildToolBar(String s, int i, Iterator iterator, AttributesWrapper attributeswrapper)
    {
        int mode = AttributesRecognizer.mode;
        JToolBar jtoolbar = new JToolBar(s, i);
        do
        {
            if(!iterator.hasNext())
                break;
            Object obj = iterator.next();
            if(mode != 0 || mode != 0 || mode != 0)
                return jtoolbar;
            // Wrapper children are skipped because the wrapper is passed in separately and applied
            // after the loop. For a JSeparator child the toolbar adds a separator of its own
            // rather than that object.
            if(obj instanceof AttributesWrapper)
                continue;
            if(obj instanceof JSeparator)
            {
                jtoolbar.addSeparator();
                continue;
            }
            if(obj instanceof JButton)
            {
                jtoolbar.add((JButton)obj);
                continue;
            }
            // Any other child must be a ComponentFactory, or the cast throws ClassCastException.
            // The component it creates is added at that position.
            jtoolbar.add(((ComponentFactory)obj).createComponent());
            if(mode != 0)
                break;
        } while(true);
        // With no wrapper the bar is returned as built. Otherwise the wrapper configures the
        // toolbar only after every item has been added.
        if(mode == 0 && attributeswrapper == null)
            return jtoolbar;
        attributeswrapper.configure(jtoolbar);
        return jtoolbar;
    }

    public Object recognize(ParsedElement parsedelement)
            throws RecognitionException
    {
        boolean disp = parsedelement.getAttribute(decodeXorString("")).equals(decodeXorString(""));
        String titl = parsedelement.getAttribute(decodeXorString(""));
        AttributesWrapper attr = null;
        // Stays horizontal when the orientation attribute fails to parse as an integer.
        int oriantation = JToolBar.HORIZONTAL;
        try
        {
            oriantation = Integer.parseInt(parsedelement.getAttribute(decodeXorString("")));
        }
        catch(NumberFormatException _ex) { }
        // Only the first AttributesWrapper child is used, and the scan stops there.
        for(final Iterator iterator = parsedelement.getChildrenIterator(); iterator.hasNext();)
        {
            Object obj = iterator.next();
            if((obj instanceof AttributesWrapper))
            {
                attr = (AttributesWrapper)obj;
                if(AttributesRecognizer.mode != 0)
                    return buildToolBar(titl, oriantation, parsedelement.getChildrenIterator(), attr);
                break;
            }
        }

        if(disp)
        {
            AttributesWrapper attributeswrapper = attr;
            int i = oriantation;
            return new ToolBarRecognizer$1(titl, i, parsedelement, attributeswrapper);
        } else
        {
            return buildToolBar(titl, oriantation, parsedelement.getChildrenIterator(), attr);
        }

    }

    /**
     * Package-level entry point for the factory class, which cannot reach the private builder.
     */
    static JToolBar createToolBar(String s, int i, Iterator iterator, AttributesWrapper attributeswrapper)
    {
        return buildToolBar(s, i, iterator, attributeswrapper);
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeXorString(String s)
    {
        // Empty input is returned unchanged. Otherwise each char is XORed with a five-value key
        // picked by index modulo 5.
        if (s.length() == 0) return s;
        char ac[] = s.toCharArray();
        int i = 0;
        do
        {
            ac[i] = (char)(ac[i] ^ (i % 5 == 0 ? 3 : i % 5 == 1 ? 113 : i % 5 == 2 ? 31 : i % 5 == 3 ? 59 : 31));
            i++;
        } while (i < ac.length);

        return new String(ac);
    }

}
