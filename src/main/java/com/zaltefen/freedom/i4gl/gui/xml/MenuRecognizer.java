/*
 * Turns a parsed menu element into a JMenu or JPopupMenu, or into a ComponentFactory that builds
 * one on demand. recognize reads a name, label text and popup flag from attributes, and one
 * attribute compared with a constant chooses between building now and returning a factory. Every
 * path ends in createMenu, which walks the element's already-recognized children and adds plain
 * items, factory-built items and separators in document order.
 */
package com.zaltefen.freedom.i4gl.gui.xml;

import com.zaltefen.freedom.i4gl.xml.ComponentFactory;
import com.zaltefen.freedom.i4gl.xml.ComponentRecognizer;
import com.zaltefen.freedom.i4gl.xml.ParsedElement;

import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class MenuRecognizer implements ComponentRecognizer {
    /**
     * Shared builder: popupMenu picks the container type, text is its label and name its component
     * name. It consumes the iterator, so each call needs a fresh one.
     */
    private static JComponent createMenu(final String name, final String text, final boolean popupMenu, final Iterator components) {
        final JMenu jMenu;
        final JPopupMenu jPopupMenu;
        if ( popupMenu ) {
            jPopupMenu = new JPopupMenu(text);
            jPopupMenu.setName(name);
            for ( ; components.hasNext(); ) {
                final Object child = components.next();
                // JMenu extends JMenuItem, so a nested submenu that was built directly also lands
                // in this branch.
                if ( child instanceof JMenuItem ) {
                    jPopupMenu.add((JMenuItem) child);
                } else if ( child instanceof ComponentFactory ) {
                    // Asks the child factory for a new component on every call and casts it to
                    // JMenuItem; a factory yielding any other component type throws
                    // ClassCastException.
                    jPopupMenu.add((JMenuItem) ((ComponentFactory) child).createComponent());
                } else if ( child instanceof JSeparator ) {
                    // Adds a new separator instead of the child instance itself; children of any
                    // other type, such as a JPopupMenu, are dropped.
                    jPopupMenu.addSeparator();
                }
            }
            return jPopupMenu;
        } else {
            // Same child handling as the popup branch, applied to a JMenu.
            jMenu = new JMenu(text);
            jMenu.setName(name);
            for ( ; components.hasNext(); ) {
                final Object child = components.next();
                if ( child instanceof JMenuItem ) {
                    jMenu.add((JMenuItem) child);
                } else if ( child instanceof ComponentFactory ) {
                    jMenu.add((JMenuItem) ((ComponentFactory) child).createComponent());
                } else if ( child instanceof JSeparator ) {
                    jMenu.addSeparator();
                }
            }
            return jMenu;
        }
    }

    public Object recognize(final ParsedElement element) {
        // Exact-match flag choosing factory mode over building the menu now.
        final boolean factory = element.getAttribute(decodeString("")).equals(decodeString(""));
        final String attribute = element.getAttribute(decodeString(""));
        // The label is read without a presence check and passed straight to the menu constructor.
        final String attributeText = element.getAttribute(decodeString(""));
        final boolean popupValue = element.getAttribute(decodeString("")).equals(decodeString(""));
        if ( factory ) {
            // The factory keeps the ParsedElement itself, not a snapshot of its children, and
            // walks them again on every createComponent.
            return new ComponentFactory() {
                private final String name = attribute;
                private final String text = attributeText;
                private final boolean popup = popupValue;

                public String getName() {
                    return name;
                }

                public java.awt.Component createComponent() {
                    // Plain JMenuItem children are the same instances on every call, and Swing
                    // moves a component to its latest parent, so they end up only in the newest
                    // menu; factory children give new items each time.
                    return createMenu(name, text, popup, element.getChildrenIterator());
                }

                public java.awt.Component createComponent(final Object[] parameters) {
                    String xname = name;
                    String xtext = text;
                    boolean xpopup = popup;
                    // Pairs are read in order: an odd trailing element is dropped, unknown keys
                    // are skipped, a later duplicate wins and a mistyped value fails its cast.
                    for ( int i = 0, len = parameters.length / 2; i < len; i++ ) {
                        final String key = (String) parameters[i * 2];
                        final Object value = parameters[i * 2 + 1];
                        // These calls resolve to the anonymous class's own decodeString, which
                        // shadows the outer static one.
                        if ( decodeString("").equals(key) ) {
                            xname = (String) value;
                        } else if ( decodeString("").equals(key) ) {
                            xtext = (String) value;
                        } else if ( decodeString("").equals(key) ) {
                            xpopup = ((java.lang.Boolean) value).booleanValue();
                        }
                    }
                    return createMenu(xname, xtext, xpopup, element.getChildrenIterator());
                }

                // XOR-decodes an obfuscated string literal
                private String decodeString(final String encoded) {
                	// Returns empty input unchanged, since the do-while would otherwise touch
                	// index 0 of an empty array.
                	if (encoded.length() == 0) return encoded;
                    final char[] array = encoded.toCharArray();
                    final int length = array.length;
                    int i = 0;
                    do {
                        final int key;
                        // Masks cycle every five characters; index 9, for example, gives 9 % 5 = 4
                        // and is XORed with 52.
                        switch ( i % 5 ) {
                            case 0:
                                key = 108;
                                break;
                            case 1:
                                key = 60;
                                break;
                            case 2:
                                key = 67;
                                break;
                            case 3:
                                key = 51;
                                break;
                            default:
                                key = 52;
                                break;
                        }
                        array[i] = (char) (array[i] ^ key);
                        i++;
                    } while ( i < length );
                    return new String(array);
                }

            };
        } else {
            // The direct path builds the menu once from the attributes read above.
            return createMenu(attribute, attributeText, popupValue, element.getChildrenIterator());
        }
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(final String encoded) {
    	// Same empty-input guard as the factory's copy.
    	if (encoded.length() == 0) return encoded;
        final char[] array = encoded.toCharArray();
        final int length = array.length;
        int i = 0;
        do {
            final int key;
            // This cycle differs from the factory's; index 5, for example, gives 5 % 5 = 0 and is
            // XORed with 96.
            switch ( i % 5 ) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 79;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
            i++;
        } while ( i < length );
        return new String(array);
    }

}
