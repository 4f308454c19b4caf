/*
 * Turns a parsed status-bar element into either a built StatusBar or a factory that builds one on
 * demand. SectionRecognizer turns each section child into a SectionParams, and buildStatusBar then
 * walks those children in order and adds one section for each. In recognize, an attribute compared
 * against a fixed value chooses between building at once and returning a StatusBarRecognizer$1
 * factory that rebuilds from the same element on each request.
 */
package com.zaltefen.freedom.i4gl.gui.xml;

import com.zaltefen.freedom.i4gl.gui.StatusBar;
import com.zaltefen.freedom.i4gl.xml.AttributesWrapper;
import com.zaltefen.freedom.i4gl.xml.ComponentRecognizer;
import com.zaltefen.freedom.i4gl.xml.ParsedElement;
import com.zaltefen.freedom.i4gl.xml.RecognitionException;

import java.awt.Insets;
import java.util.Iterator;

import javax.swing.JComponent;

public class StatusBarRecognizer
        implements ComponentRecognizer
{
    /**
     * Per-section settings passed from SectionRecognizer to buildStatusBar. Fields that are never
     * set stay at zero, false or null.
     */
    static class SectionParams
    {
        public float percent;
        public boolean autoAdjust;
        public int leftInset;
        public int rightInset;
        public AttributesWrapper aw;
        public int minSize;
    }


    public static class SectionRecognizer
            implements ComponentRecognizer
    {

        public SectionRecognizer()
        {
        }

        public Object recognize(ParsedElement parsedelement)
                throws RecognitionException
        {
            // Each numeric attribute is parsed in its own try block. A value that fails to parse
            // leaves only that field at zero, and the other attributes are still read.
            SectionParams sectionparams = new SectionParams();
            sectionparams.autoAdjust = parsedelement.getAttribute(decodeXorString("")).equals(decodeXorString(""));
            try
            {
                sectionparams.minSize = Integer.parseInt(parsedelement.getAttribute(decodeXorString("")));
            }
            catch(NumberFormatException _ex) { }
            try
            {
                sectionparams.percent = Float.parseFloat(parsedelement.getAttribute(decodeXorString("")));
            }
            catch(NumberFormatException _ex) { }
            try
            {
                sectionparams.leftInset = Integer.parseInt(parsedelement.getAttribute(decodeXorString("")));
            }
            catch(NumberFormatException _ex) { }
            try
            {
                sectionparams.rightInset = Integer.parseInt(parsedelement.getAttribute(decodeXorString("")));
            }
            catch(NumberFormatException _ex) { }
            Iterator iterator;
            // Only the first AttributesWrapper child is kept and later ones are ignored. With
            // none, aw stays null.
            for(iterator = parsedelement.getChildrenIterator(); iterator.hasNext();)
            {
                Object obj = iterator.next();
                if(obj instanceof AttributesWrapper)
                {
                    if(AttributesRecognizer.mode != 0)
                        return sectionparams;
                    sectionparams.aw = (AttributesWrapper)obj;
                    break;
                }
            }

            return sectionparams;
        }

        // XOR-decodes an obfuscated string literal
        private static String decodeXorString(String s)
        {
            if (s.length() == 0) return s;
            char ac[] = s.toCharArray();
            int i = 0;
            do
            {
                ac[i] = (char)(ac[i] ^ (i % 5 == 0 ? 79 : i % 5 == 1 ? 50 : i % 5 == 2 ? 126 : i % 5 == 3 ? 35 : 100));
                i++;
            } while (i < ac.length);

            return new String(ac);
        }
    }


    public StatusBarRecognizer()
    {
    }

    private static JComponent buildStatusBar(String s, Iterator iterator)
    {
        int i = AttributesRecognizer.mode;
        StatusBar c = new StatusBar();
        c.setName(s);
        while(iterator.hasNext())
        {
            // Every child is cast to SectionParams, so a child of another type throws
            // ClassCastException. Sections are added in iteration order.
            SectionParams sectionparams = (SectionParams)iterator.next();
            if (i != 0) return c;
            StatusBar.StatusBarSection statusbarsection = c.addSection(sectionparams.minSize, sectionparams.percent, sectionparams.autoAdjust);
            // The wrapper's attributes are applied to the section's component before its insets
            // are set.
            if(sectionparams.aw != null)
                sectionparams.aw.configure(statusbarsection.getComponent());
            // The cast assumes the section component is a StatusBarSectionImpl. Only the left and
            // right insets come from the attributes; for example, leftInset 4 and rightInset 2
            // give Insets(0, 4, 0, 2).
            StatusBar.StatusBarSectionImpl statusbarsectionimpl = (StatusBar.StatusBarSectionImpl) statusbarsection.getComponent();
            statusbarsectionimpl.setInsets(new Insets(0, sectionparams.leftInset, 0, sectionparams.rightInset));
        }

        return c;
    }

    public Object recognize(ParsedElement parsedelement)
            throws RecognitionException
    {
        boolean flag = parsedelement.getAttribute(decodeXorString("")).equals(decodeXorString(""));
        String s = parsedelement.getAttribute(decodeXorString(""));
        // The deferred branch keeps the element, so each later createComponent call builds a
        // separate bar. The other branch builds one bar now and returns it.
        if(flag)
        {
            return new StatusBarRecognizer$1(s, parsedelement);
        } else
        {
            return buildStatusBar(s, parsedelement.getChildrenIterator());
        }
    }

    /**
     * Package-level entry point for the factory class, which cannot call the private builder.
     */
    static JComponent createStatusBar(String s, Iterator iterator)
    {
        return buildStatusBar(s, iterator);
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
            ac[i] = (char)(ac[i] ^ (i % 5 == 0 ? 123 : i % 5 == 1 ? 2 : i % 5 == 2 ? 125 : i % 5 == 3 ? 78 : 59));
            i++;
        } while (i < ac.length);

        return new String(ac);
    }
}
