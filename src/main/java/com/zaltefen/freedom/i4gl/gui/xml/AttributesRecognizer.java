/*
 * Turns parsed XML elements into AWT and Swing appearance values (sizes, borders, fonts, colors)
 * and gathers them into one AttributesWrapper. Each nested recognizer handles one element kind:
 * leaf recognizers read attributes and build a Dimension, Border, Font or Color, while
 * pass-through recognizers return the element's first child, which must already be the object
 * built for it. Background and foreground recognizers tag a child Color with its role in a private
 * ColorWrapper. The outer recognize then sorts the finished child objects by runtime type into the
 * wrapper, so children must be recognized before their parent.
 */
package com.zaltefen.freedom.i4gl.gui.xml;

import com.zaltefen.freedom.i4gl.xml.AttributesWrapper;
import com.zaltefen.freedom.i4gl.xml.ComponentRecognizer;
import com.zaltefen.freedom.i4gl.xml.ComponentXMLParser;
import com.zaltefen.freedom.i4gl.xml.ParsedElement;
import com.zaltefen.freedom.i4gl.xml.RecognitionException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Iterator;

import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Collects the already-recognized child objects of an attributes element into a single
 * AttributesWrapper.
 */
public class AttributesRecognizer implements ComponentRecognizer {

    public Object recognize(
      ParsedElement el
    ) throws RecognitionException {
        // A fresh wrapper per call, so nothing carries over between elements; properties with no
        // matching child stay at whatever AttributesWrapper starts with.
        AttributesWrapper w = new AttributesWrapper();
        Iterator iter = el.getChildrenIterator();
        Object o = null;
        while (iter.hasNext()) {
            o = iter.next();
            // Each check is a separate if, so a later child of the same kind overwrites an earlier
            // one: two Dimension children leave only the second size set. Children of any other
            // type are skipped silently.
            if (o instanceof Dimension) w.setSize((Dimension)o);
            if (o instanceof Font) w.setFont((Font)o);
            if (o instanceof Border) w.setBorder((Border)o);
            if (o instanceof ColorWrapper) {
                ColorWrapper cw = (ColorWrapper)o;
                // Only the BACKGROUND tag is tested, so any other type value, including
                // FOREGROUND, lands on the foreground color.
                if (cw.getType() == ColorWrapper.BACKGROUND) {
                    w.setBackgroundColor(cw.getColor());
                } else {
                    w.setForegroundColor(cw.getColor());
                }
            }
        }
        return w;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // SIZE RECOGNIZER:  returns a java.awt.Dimension
    //////////////////////////////////////////////////////////////////////////////////////////////
    public static class SizeRecognizer implements ComponentRecognizer {

        /**
         * Builds a Dimension from two integer attributes, each defaulting to 0 when absent, so an
         * element with neither yields a 0 by 0 size.
         */
        public Object recognize(
          ParsedElement el
        ) throws RecognitionException {
            try {
                int width = (el.isAttributePresent(decodeString("")) ? Integer.parseInt(el.getAttribute(decodeString(""))) : 0);
                int height = (el.isAttributePresent(decodeString("")) ? Integer.parseInt(el.getAttribute(decodeString(""))) : 0);
                return (new Dimension(width, height));
            } catch (NumberFormatException nfe) {
                // Only NumberFormatException is turned into a RecognitionException, keeping its
                // message, so text such as a decimal point fails here instead of reaching the
                // caller unchecked.
                throw new RecognitionException(nfe.getMessage());
            }
        }
        // XORs each character with a repeating five-value key
        private static String decodeString(String s) {
        	// Needed because the do-while runs its body once before testing, and would index c[0]
        	// on an empty array.
        	if (s.length() == 0) return s;
            char[] c = s.toCharArray();
            int len = c.length;
            int i = 0;
            do {
                // The key slot is the position modulo five, so index 7 uses slot 2 and index 10
                // starts again at slot 0; since XOR undoes itself, applying the same key twice
                // gives back the input.
                c[i] ^= ((i%5)==0)?0x24:
                  ((i%5)==1)?0x34:
                  ((i%5)==2)?0x41:
                  ((i%5)==3)?0x27:
                  1;
                i++;
            } while (i < len);
            // Works on a copy from toCharArray, so the argument string is left unchanged.
            return new String(c);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // BORDER RECOGNIZER : returns a javax.swing.border.Border
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static class BorderRecognizer implements ComponentRecognizer {

        /**
         * Looks up a border by name in the current Swing look-and-feel defaults; the name
         * attribute is required.
         */
        public Object recognize(
          ParsedElement el
        ) throws RecognitionException {
            String s = (!el.isAttributePresent(decodeString("")) ?
              null : el.getAttribute(decodeString("")));
            // A missing attribute fails here, while a name with no entry in the defaults is not an
            // error: UIManager.getBorder then returns null and that null is passed up.
            if (s == null) throw new RecognitionException(decodeString(""));
            Border b = UIManager.getBorder(s);
            return (b);
        }
        // XORs each character with a repeating five-value key
        private static String decodeString(String s) {
            // Same scheme as the other decoders in this class, but with its own five key values,
            // so strings are not interchangeable between classes.
            if (s.length() == 0) return s;
            char[] c = s.toCharArray();
            int len = c.length;
            int i = 0;
            do {
                c[i] ^= ((i%5)==0)?0x67:
                  ((i%5)==1)?0x28:
                  ((i%5)==2)?0x53:
                  ((i%5)==3)?0x62:
                  0x72;
                i++;
            } while (i < len);
            return new String(c);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // FONT INFO RECOGNIZER : inline recognized fonts
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static class FontDefinitionRecognizer implements ComponentRecognizer {

        /**
         * Builds a Font from separate name, style and size attributes; only the name is required.
         */
        public Object recognize(
          ParsedElement el
        ) throws RecognitionException {
            String name = (!el.isAttributePresent(decodeString("")) ?
              null : el.getAttribute(decodeString("")));
            // An absent style gives 0, which is Font.PLAIN; the three matched values 1, 2 and 3
            // are Font.BOLD, Font.ITALIC and their bitwise OR. The result of decodeValue is cast
            // to Integer, so it must produce one of the given objects.
            int style = (!el.isAttributePresent(decodeString("")) ? 0 :
              ((Integer)ComponentXMLParser.decodeValue(
              el.getAttribute(decodeString("")),
              new String[] {decodeString(""), decodeString(""),
              decodeString("")},
              new Object[] {new Integer(1), new Integer(2),
              new Integer(3)})).intValue());
            // An absent size gives 0, and text that is not an integer throws an unchecked
            // NumberFormatException, which this method does not wrap.
            int size = (!el.isAttributePresent(decodeString("")) ? 0 :
              Integer.parseInt(el.getAttribute(decodeString(""))));
            // The name is checked only after style and size are parsed, so bad numbers are
            // reported before a missing name.
            if (name != null) return (new Font(name, style, size));
            throw new RecognitionException(decodeString(""));
        }
        // XORs each character with a repeating five-value key
        private static String decodeString(String s) {
            if (s.length() == 0) return s;
            char[] c = s.toCharArray();
            int len = c.length;
            int i = 0;
            do {
                c[i] ^= ((i%5)==0)?0x16:
                  ((i%5)==1)?0x5c:
                  ((i%5)==2)?0x20:
                  ((i%5)==3)?0x0e:
                  0x75;
                i++;
            } while (i < len);
            return new String(c);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // BASIC FONT RECOGNIZER : decodes a font description with Font.decode
    //////////////////////////////////////////////////////////////////////////////////
    public static class BasicFontRecognizer implements ComponentRecognizer {

        /**
         * Builds a Font from one description string via the standard Font.decode.
         */
        public Object recognize(
          ParsedElement el
        ) throws RecognitionException {
            String sname = (!el.isAttributePresent(decodeString("")) ?
              null : el.getAttribute(decodeString("")));
            if (sname == null) throw new RecognitionException(decodeString(""));
            // Font.decode accepts forms like a name followed by style and point size, separated by
            // dashes or spaces, and falls back to its defaults for parts it cannot read, so most
            // non-null text yields some Font.
            Font f = Font.decode(sname);
            return (f);
        }
        // XORs each character with a repeating five-value key
        private static String decodeString(String s) {
            if (s.length() == 0) return s;
            char[] c = s.toCharArray();
            int len = c.length;
            int i = 0;
            do {
                c[i] ^= ((i%5)==0)?0x14:
                  ((i%5)==1)?0x43:
                  ((i%5)==2)?0x3f:
                  ((i%5)==3)?0x66:
                  0x2b;
                i++;
            } while (i < len);
            return new String(c);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // FONT RECOGNIZERS: extracts the first child of a ParsedElement and returns it
    //////////////////////////////////////////////////////////////////////////////////
    public static class FontRecognizer implements ComponentRecognizer {

        public Object recognize(
          ParsedElement el
        ) throws RecognitionException {
            // Returns whatever the first child was recognized as, with no type check; the parent
            // recognizer relies on it being a Font.
            return (el.getFirstChild());
        }
    }

    ///////////////////////////////////
    // INLINE COLOR RECOGNIZER
    ///////////////////////////////////
    public static class RGBColorRecognizer implements ComponentRecognizer {

        /**
         * Builds a Color from red, green and blue integer attributes, each defaulting to 0, so an
         * element without them gives black.
         */
        public Object recognize(
          ParsedElement el
        ) throws RecognitionException {
            // Parse failures throw NumberFormatException unwrapped, unlike SizeRecognizer which
            // converts them to RecognitionException.
            Integer iRed = new Integer(!el.isAttributePresent(decodeString("")) ?
              0 : Integer.parseInt(el.getAttribute(decodeString(""))));
            Integer iGreen = new Integer(!el.isAttributePresent(decodeString("")) ?
              0 : Integer.parseInt(el.getAttribute(decodeString(""))));
            Integer iBlue = new Integer(!el.isAttributePresent(decodeString("")) ?
              0 : Integer.parseInt(el.getAttribute(decodeString(""))));
            int red = iRed.intValue();
            int green = iGreen.intValue();
            int blue = iBlue.intValue();
            // The Color constructor throws IllegalArgumentException when any part lies outside 0
            // to 255, such as a red of 300.
            return (new Color(red, green, blue));
        }
        // XORs each character with a repeating five-value key
        private static String decodeString(String s) {
            if (s.length() == 0) return s;
            char[] c = s.toCharArray();
            int len = c.length;
            int i = 0;
            do {
                c[i] ^= ((i%5)==0)?0x09:
                  ((i%5)==1)?0x1d:
                  ((i%5)==2)?0x19:
                  ((i%5)==3)?0x22:
                  0x46;
                i++;
            } while (i < len);
            return new String(c);
        }
    }

    /////////////////////////////////////
    // BASIC COLOR RECOGNIZER
    /////////////////////////////////////
    public static class BasicColorRecognizer implements ComponentRecognizer {

        /**
         * Looks up a named color in the Swing look-and-feel defaults; the name attribute is
         * required.
         */
        public Object recognize(
          ParsedElement el
        ) throws RecognitionException {
            String name = (el.isAttributePresent(decodeString("")) ?
              el.getAttribute(decodeString("")) : null);
            if (name == null) throw new RecognitionException(decodeString(""));
            // UIManager.getColor returns null for a name with no color entry, and that null is
            // passed up as the result.
            Color c = UIManager.getColor(name);
            return (c);
        }
        // XORs each character with a repeating five-value key
        private static String decodeString(String s) {
            if (s.length() == 0) return s;
            char[] c = s.toCharArray();
            int len = c.length;
            int i = 0;
            do {
                c[i] ^= ((i%5)==0)?0x69:
                  ((i%5)==1)?0x4f:
                  ((i%5)==2)?0x5e:
                  ((i%5)==3)?0x52:
                  0x58;
                i++;
            } while (i < len);
            return new String(c);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // COLOR RECOGNIZER : opens the child and returns another Color object
    //////////////////////////////////////////////////////////////////////////////////////////////
    public static class ColorRecognizer implements ComponentRecognizer {

        public Object recognize(
          ParsedElement el
        ) throws RecognitionException {
            // Passes the first child up unchanged so the color recognized inside can be wrapped by
            // an enclosing background or foreground element.
            return (el.getFirstChild());
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // BACKGROUND COLOR RECOGNIZER : returns a ColorWrapper object
    /////////////////////////////////////////////////////////////////////////////////////
    public static class BackgroundColorRecognizer implements ComponentRecognizer {

        /**
         * Tags the first child as the background color for the outer recognize to route.
         */
        public Object recognize(
          ParsedElement el
        ) throws RecognitionException {
            int type = ColorWrapper.BACKGROUND;
            // The cast throws ClassCastException if the first child is not a Color; a null child
            // passes the cast and gives a wrapper holding null.
            return (new ColorWrapper(type, (Color)el.getFirstChild()));
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    // FOREGROUND COLOR RECOGNIZER : returns a ColorWrapper object
    /////////////////////////////////////////////////////////////////////////////////
    public static class ForegroundColorRecognizer implements ComponentRecognizer {

        /**
         * Same as the background form, but with the FOREGROUND tag.
         */
        public Object recognize(
          ParsedElement el
        ) throws RecognitionException {
            int type = ColorWrapper.FOREGROUND;
            return (new ColorWrapper(type, (Color)el.getFirstChild()));
        }
    }

    /////////////////////////////////////////////////////
    // INTERNAL CLASS USED FOR COLOR RECOGNIZERS
    /////////////////////////////////////////////////////
    private static class ColorWrapper {
        /**
         * Role tags compared by the outer recognize; only BACKGROUND is tested there, so any other
         * value counts as foreground.
         */
        static final int FOREGROUND = 0;
        static final int BACKGROUND = 1;

        /**
         * The initial -1 is always replaced, since the only constructor sets both fields.
         */
        private int type = -1;
        private Color color = null;

        ColorWrapper(int type, Color color) {
            this.type = type;
            this.color = color;
        }

        Color getColor() {return color;}
        int getType() {return type;}
    }
    public static int mode;
}
