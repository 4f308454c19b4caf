package com.zaltefen.freedom.i4gl.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * One element read by the parser: its tag name, its attributes, the
 * character data within it and the components recognized from its children,
 * in document order.
 */
public class ParsedElement {
    public static boolean skipChecks; // dummy flag, always false

    private String tagName;
    private Map attributes = new HashMap();
    private StringBuffer charData = new StringBuffer();
    private List children = new ArrayList();

    public ParsedElement(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Copies the attributes: the parser reuses the object it passes
     */
    public void addAttributes(Attributes atts) {
        if (atts == null) {
            return;
        }
        for (int i = 0; i < atts.getLength(); i++) {
            String name = atts.getLocalName(i);
            if (name == null || name.length() == 0) {
                name = atts.getQName(i);
            }
            attributes.put(name, atts.getValue(i));
        }
    }

    public void addCharData(char[] ch, int start, int length) {
        charData.append(ch, start, length);
    }

    public String getTagName() {
        return tagName;
    }

    public void addChild(Object child) {
        children.add(child);
    }

    public String getTrimmedCharData() {
        return charData.toString().trim();
    }

    /**
     * @return the value of the attribute, null when it is not present
     */
    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    public boolean isAttributePresent(String name) {
        return attributes.containsKey(name);
    }

    public Iterator getChildrenIterator() {
        return children.iterator();
    }

    /**
     * @return the first child, null when there is none
     */
    public Object getFirstChild() {
        return children.isEmpty() ? null : children.get(0);
    }

    /**
     * @return the last child, null when there is none
     */
    public Object getLastChild() {
        return children.isEmpty() ? null : children.get(children.size() - 1);
    }
}
