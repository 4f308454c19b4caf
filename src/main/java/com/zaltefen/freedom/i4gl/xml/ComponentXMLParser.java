package com.zaltefen.freedom.i4gl.xml;

import com.zaltefen.freedom.i4gl.input.EventProcessor;
import com.zaltefen.freedom.i4gl.lang.Str;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Uses a SAX parser in order to deserialize Java objects such as
 * Components. Each element is turned into an object by the recognizer
 * registered for its tag.
 */

public class ComponentXMLParser {
    static Object storeResult(ComponentXMLParser stash, Object thisResult) {
        stash.result = thisResult;
        return thisResult;
    }


    /**
     * XML parser
     */
    public SAXParser parser = null;
    /**
     * SAX handler
     */
    private DefaultHandler handler = null;

    /**
     * The resulting top-level component
     */
    private Object result = null;

    /**
     * Map of tags to recognizer objects that process elements
     */
    public HashMap recognizers = null;

    /**
     * Default recognizer
     */
    private static ComponentRecognizer defaultRecognizer;

    /**
     * Constructor. Creates a validating, namespace aware parser and loads
     * the bundled recognizer bindings.
     */
    public ComponentXMLParser() throws ParserConfigurationException, SAXException {
        handler = new BasicHandler(this);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setValidating(true);

        parser = factory.newSAXParser();
        parser.setProperty(decodeString(""),
                (LexicalHandler) handler);
        recognizers = new HashMap();
        try {
            loadRecognizers(getClass().getResourceAsStream(decodeString("")));
        } catch (IOException e) {
        }
    }

    /**
     * Invokes the parser on an InputStream
     */
    public Object parse(InputStream is, String systemId) throws SAXException, IOException {
        parser.parse(is, handler, systemId);
        return result;
    }


    /**
     * Invokes the parser on an InputStream
     */
    public Object parse(InputStream is) throws SAXException, IOException {
        parser.parse(is, handler);
        return result;
    }

    /**
     * Invokes the parser on a file
     */
    public Object parse(File f) throws SAXException, IOException {
        parser.parse(f, handler);
        return result;
    }

    /**
     * Invokes the parser on a file specified by the name
     */
    public Object parse(String f) throws SAXException, IOException {
        parser.parse(new File(f), handler);
        return result;
    }

    /**
     * Reads the configuration of recognizers from a file
     *
     * @param fileName the name of the file that has a list of bindings
     *                 between tags and recognizer objects. It has the format &#042;tag&#042; =
     *                 &#042; classname&#042;
     */
    public void loadRecognizers(String fileName) throws IOException {
        loadRecognizers(new BufferedInputStream(new FileInputStream(fileName), 1024));
    }

    /**
     * Reads the configuration of recognizers from a stream
     *
     * @param input the stream that has a list of bindings
     *              between tags and recognizer objects. It has the format &#042;tag&#042; =
     *              &#042; classname&#042;
     */
    public void loadRecognizers(InputStream input) throws IOException {
        boolean skip = com.zaltefen.freedom.i4gl.xml.ParsedElement.skipChecks;
        Properties p = new Properties();
        p.load(input);
        input.close();
        java.util.Set set = p.entrySet();
        Iterator i = set.iterator();
        while (i.hasNext()) {
            Map.Entry property = (Map.Entry) i.next();
            String value = (String) property.getValue();
            if (value == null)
                continue;
            value = value.trim();
            if (!value.equals("")) {
                recognizers.put(property.getKey(), value);
                if (skip)
                    break;
            }

        }
    }

    /**
     * Method to add a recognizer at runtime
     */
    public void addRecognizer(String tag, String className) {
        recognizers.put(tag, className);
    }

    /**
     * Method to add a recognizer at runtime
     */
    public void addRecognizer(String tag, ComponentRecognizer r) {
        recognizers.put(tag, r);
    }

    /**
     * Returns the default recognizer for when there is none that corresponds
     * to a known tag. The default is the identity recognizer, which returns
     * the parsed element itself
     */
    protected ComponentRecognizer getDefaultRecognizer() {
        boolean skip = com.zaltefen.freedom.i4gl.xml.ParsedElement.skipChecks;
        ComponentRecognizer r = defaultRecognizer;
        if (!skip) {
            if (defaultRecognizer == null) {
                defaultRecognizer = new IdentityRecognizer();
            }
            r = defaultRecognizer;
        }
        return r;
    }


    /**
     * Returns the recognizer object that corresponds to the tag passed as
     * argument, or the default recognizer if there is none
     */
    protected ComponentRecognizer getRecognizer(String tag) {
        boolean skip = com.zaltefen.freedom.i4gl.xml.ParsedElement.skipChecks;
        Object o = recognizers.get(tag);
        if (!skip) {
            if (o == null) {
                return getDefaultRecognizer();
            }
        }
        Object c = o.getClass();
        if (!skip) {
            if (c == Str.CLASS) {
                // A class name is instantiated once and replaced by the instance
                try {
                    ComponentRecognizer r = (ComponentRecognizer)
                            Class.forName((String) o).newInstance();
                    recognizers.put(tag, r);
                    return r;
                } catch (IllegalAccessException ae) {
                    return getDefaultRecognizer();
                } catch (InstantiationException ie) {
                    return getDefaultRecognizer();
                } catch (ClassNotFoundException ce) {
                    if (!skip) {
                        return getDefaultRecognizer();
                    }
                }
            }
            c = o;
        }
        return (ComponentRecognizer) c;
    }

    /**
     * Method provided for recognizers. Given a value, it returns
     * a Java object that corresponds to it, given the correspondence vectors
     * provided as arguments
     */
    public static Object decodeValue(String value, String[] vector,
                                     Object[] equivalences) {
        boolean skip = com.zaltefen.freedom.i4gl.xml.ParsedElement.skipChecks;
        for (int i = 0; i < vector.length; i++) {
            Object o = vector[i];
            if (skip) {
                return o;
            }
            if (((String) o).equals(value)) {
                return equivalences[i];
            }
        }
        return null;
    }

    /**
     * Another method provided for possible descendants. It maps the
     * two accepted yes/no strings to true and false
     */
    public static boolean decodeAsYesNo(String value) {
        return ((Boolean) decodeValue(value,
                new String[]{decodeString(""), decodeString("")},
                new Object[]{Boolean.TRUE, Boolean.FALSE})).booleanValue();
    }


    /**
     * Another method provided for possible descendants. It removes
     * the "filename" part of a string, and returns just the path
     */
    public static String removeFilename(String u, char separator) {
        int p = u.lastIndexOf(separator);
        if (p == -1) {
            return "";
        }
        return u.substring(0, p);
    }
    /* -------------------------------------------------------------------- */

    /**
     * Top-level SAX handler that feeds the parsing stack and resolves
     * the external DTD.
     */
    private static class BasicHandler extends DefaultHandler implements LexicalHandler {
        /* ..........................................  Fields ***/
        /**
         * Owning parser
         */
        private final ComponentXMLParser owner;
        /**
         * true once a DTD has started, until its entity is resolved
         */
        private boolean inDtd;
        /**
         * Object provided by SAX parser that is used to provide things
         * like the system id of the document being parsed.
         */
        private Locator locator;

        /**
         * Aggregated parsing stack
         */
        private ParsingStack stack;

        private BasicHandler(ComponentXMLParser owner) {
            this.owner = owner;
            inDtd = false;
            locator = null;
            stack = null;
        }

        /**
         * Keeps the locator supplied by the parser
         */
        public void setDocumentLocator(Locator l) {
            this.locator = l;
        }

        public void startDocument() throws SAXException {
            stack = owner.new ParsingStack();
        }

        /**
         * Beginning of tag is signaled. The element is pushed under its
         * local name
         */
        public void startElement(String namespaceURI,
                                 String localName,
                                 String qName,
                                 Attributes atts) throws SAXException {
            stack.pushElement(localName, atts);
        }

        public void endElement(String namespaceURI,
                               String localName,
                               String qName) throws SAXException {
            stack.endElement();
        }

        /**
         * Character data is signaled
         */
        public void characters(char ch[], int start, int length) throws SAXException {
            this.stack.addCharData(ch, start, length);
        }

        public void comment(char[] ch, int start, int length) throws SAXException {
        }

        public void warning(SAXParseException e) throws SAXException {
            throw e;
        }

        public void error(SAXParseException e) throws SAXException {
            throw e;
        }

        public void fatalError(SAXParseException e) throws SAXException {
            throw e;
        }

        public org.xml.sax.InputSource resolveEntity(String publicId, String systemId) throws SAXException {
            boolean skip = com.zaltefen.freedom.i4gl.xml.ParsedElement.skipChecks;
            if (!skip) {
                if (!inDtd) {
                    return null;
                }
            }
            inDtd = false;
            try {
                if (systemId != null) {
                    URL url = new URL(systemId);

                    if (url.getProtocol().equals(decodeString(""))) {
                        File devel = new File(url.getFile());
                        String relativePath = "";

                        File f = devel;
                        if (!skip) {
                            // Path of the entity relative to the document's directory
                            if (!devel.exists() && locator.getSystemId() != null) {
                                String lc = removeFilename(new URL
                                        (locator.getSystemId()).getFile(), '/');
                                String lurl = url.getFile().substring(0, lc.length());
                                if (!skip) {
                                    if (lc.equals(lurl))
                                        relativePath =
                                                url.getFile().substring(lc.length() + 1);
                                } else {
                                    relativePath =
                                            lc.substring(lurl.length() + 1);
                                }
                            }
                            f = devel;
                        }
                        boolean secondPart = false;
                        if (!skip && f == null) {
                            secondPart = relativePath.equals(decodeString(""));
                        } else {
                            f = devel;
                            secondPart = f.exists();
                            if (!skip) {
                                if (secondPart) {
                                    return new InputSource(new BufferedReader
                                            (new InputStreamReader
                                                    (new FileInputStream(devel))));
                                } else {
                                    secondPart = relativePath.equals(decodeString(""));
                                }
                            }
                        }

                        if (secondPart) {
                            // Fall back to the resource bundled with the class
                            return new InputSource(new BufferedReader
                                    (new InputStreamReader(getClass().getResourceAsStream(decodeString("")))));
                        } else {
                            return null;
                        }
                    } else {
                        return new org.xml.sax.InputSource(new BufferedReader(new InputStreamReader(url.openStream())));
                    }
                }
            } catch (NullPointerException e) {
                return null;
            } catch (IOException e) {
                throw new XMLException(decodeString(""), e, "");
            }
            return null;
        }


        /**
         * Begin CDATA not used
         */
        public void startCDATA() throws SAXException {
        }


        /**
         * End CDATA not used
         */
        public void endCDATA() throws SAXException {
        }


        /**
         * Start DTD
         */
        public void startDTD(String name, String publicId, String systemId) throws SAXException {
            this.inDtd = true;
        }


        /**
         * End DTD not used
         */
        public void endDTD() throws SAXException {
        }


        /**
         * Start entity not used
         */
        public void startEntity(String name) throws SAXException {
        }


        /**
         * End entity not used
         */
        public void endEntity(String name) throws SAXException {
        }

        /**
         * Decodes a string
         *
         * @param theStringToDecode (String) The string to decode
         * @return (String) The decoded string
         */
        private static String decodeString(String theStringToDecode) {
        	if (theStringToDecode.length() == 0) return theStringToDecode;
            char[] str = theStringToDecode.toCharArray();
            char n;
            int i = 0;

            do {
                n = str[i];
                switch (i % 5) {
                    case 0:
                        n ^= 112;
                        break;
                    case 1:
                        n ^= 97;
                        break;
                    case 2:
                        n ^= 104;
                        break;
                    case 3:
                        n ^= 115;
                        break;
                    case 4:
                        n ^= 116;
                        break;
                }
                str[i] = n;
                i++;
            } while (i < str.length);

            return new String(str);
        }
    }

    /* -------------------------------------------------------------------- */

    /**
     * Keeps track of elements that are being parsed and accumulates
     * their character data
     */
    private class ParsingStack {
        private LinkedList elements = new LinkedList();

        public ParsedElement peek() {
            return (ParsedElement) elements.getFirst();
        }

        public void pushElement(String localName, Attributes atts) {
            ParsedElement element = new ParsedElement(localName);
            element.addAttributes(atts);
            this.elements.addFirst(element);
        }


        public void addCharData(char[] ch, int start, int length) {
            ParsedElement element = peek();
            element.addCharData(ch, start, length);
        }

        public void endElement() throws XMLException {
            boolean skip = com.zaltefen.freedom.i4gl.xml.ParsedElement.skipChecks;
            ParsedElement element = peek();
            Object component = null;
            ComponentRecognizer r = getRecognizer(element.getTagName());
            Object c = r;
            if (!skip) {
                if (c == null) {
                    throw new XMLException
                            (decodeString(""), element.getTagName());
                }
                try {
                    c = r.recognize(element);
                } catch (RecognitionException e) {
                    throw new XMLException(e, element.getTagName());
                }
            }
            component = c;
            if (component == null) {
                throw new XMLException(decodeString(""), element.getTagName());
            }
            if (!skip) {
                if (this.elements.size() > 1) {
                    this.elements.removeFirst();
                    peek().addChild(component);
                    if (!skip) {
                        return;
                    }
                    EventProcessor.eventCounter++;
                }
                ComponentXMLParser.storeResult(ComponentXMLParser.this, component);
            }
        }

        /**
         * Decodes a string
         *
         * @param theStringToDecode (String) The string to decode
         * @return (String) The decoded string
         */
        private static String decodeString(String theStringToDecode) {
        	if (theStringToDecode.length() == 0) return theStringToDecode;
            char[] str = theStringToDecode.toCharArray();
            char n;
            int i = 0;

            do {
                n = str[i];
                switch (i % 5) {
                    case 0:
                        n ^= 79;
                        break;
                    case 1:
                        n ^= 15;
                        break;
                    case 2:
                        n ^= 67;
                        break;
                    case 3:
                        n ^= 110;
                        break;
                    case 4:
                        n ^= 9;
                        break;
                }
                str[i] = n;
                i++;
            } while (i < str.length);

            return new String(str);
        }
    }

/* ---------------------------------------------------------------- */

    /**
     * The default recognizer returns the parsed element itself
     */

    public static class IdentityRecognizer implements ComponentRecognizer {
        public Object recognize(ParsedElement e) throws RecognitionException {
            return e;
        }
    }

/* ---------------------------------------------------------------- */

    /**
     * Extracts the character data within the element, using the utility
     * method defined in ParsedElement
     */

    public static class CharacterDataRecognizer implements ComponentRecognizer {
        public Object recognize(ParsedElement e) throws RecognitionException {
            return e.getTrimmedCharData();
        }
    }

    /**
     * Decodes a string
     *
     * @param theStringToDecode (String) The string to decode
     * @return (String) The decoded string
     */
    private static String decodeString(String theStringToDecode) {
    	if (theStringToDecode.length() == 0) return theStringToDecode;
        char[] str = theStringToDecode.toCharArray();
        char n;
        int i = 0;

        do {
            n = str[i];
            switch (i % 5) {
                case 0:
                    n ^= 42;
                    break;
                case 1:
                    n ^= 108;
                    break;
                case 2:
                    n ^= 23;
                    break;
                case 3:
                    n ^= 98;
                    break;
                case 4:
                    n ^= 37;
                    break;
            }
            str[i] = n;
            i++;
        } while (i < str.length);

        return new String(str);
    }
}
