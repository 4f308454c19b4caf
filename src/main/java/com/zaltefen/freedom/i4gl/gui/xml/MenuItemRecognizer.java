/*
 * Turns a parsed menu-item element into either a ready JMenuItem or a ComponentFactory that builds
 * such items on demand. recognize reads the element's attributes, keeps the last Icon and
 * AttributesWrapper among its already-recognized children, and resolves an action through the
 * context's ActionRepository. One attribute, compared with a constant, picks between the two
 * results. Both paths end in createMenuItem, which applies the values in a fixed order so that
 * explicit text and icon take precedence over the action's own.
 */
package com.zaltefen.freedom.i4gl.gui.xml;

import com.zaltefen.freedom.i4gl.xml.AttributesWrapper;
import com.zaltefen.freedom.i4gl.xml.ComponentFactory;
import com.zaltefen.freedom.i4gl.xml.ComponentRecognizer;
import com.zaltefen.freedom.i4gl.xml.ParsedElement;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class MenuItemRecognizer implements ComponentRecognizer {
    public Object recognize(final ParsedElement element) {
        // Exact, case-sensitive match against a constant; any other value yields a plain JMenuItem
        // instead of a factory.
        final boolean factory = element.getAttribute(decodeString("")).equals(decodeString(""));
        final String attribute = element.getAttribute(decodeString(""));
        // An absent attribute gives null, which createMenuItem treats like empty text, leaving the
        // item's text untouched.
        final String textValue = (element.isAttributePresent(decodeString("")))?element.getAttribute(decodeString("")):null;
        final boolean enabledValue = element.getAttribute(decodeString("")).equals(decodeString(""));
        final boolean visibleValue = element.getAttribute(decodeString("")).equals(decodeString(""));
        final String actionKeyValue = (element.isAttributePresent(decodeString("")))?element.getAttribute(decodeString("")):null;
        Icon value1 = null;
        AttributesWrapper value2 = null;
        // Children arrive already recognized; when several Icons or wrappers appear the later one
        // overwrites the earlier, and children of any other type are skipped.
        for ( java.util.Iterator i = element.getChildrenIterator(); i.hasNext(); ) {
            final Object o = i.next();
            if ( o instanceof Icon ) {
                value1 = (Icon) o;
            } else if ( o instanceof AttributesWrapper ) {
                value2 = (AttributesWrapper) o;
            }
        }
        final Icon iconValue = value1;
        final AttributesWrapper wrapperValue = value2;
        // The action resolved here serves the direct path and createComponent(Object[]); the
        // no-argument factory method asks the repository again at each call.
        final com.zaltefen.freedom.i4gl.repository.ActionRepository actionRepository = com.zaltefen.freedom.i4gl.gui.Context.getContext().getActionRepository();
        final Action actionValue = (actionKeyValue != null)?actionRepository.get(actionKeyValue):null;
        if ( factory ) {
            return new ComponentFactory() {
                // Snapshots of the recognized values, fixed for the factory's lifetime; only name,
                // text, action and visibility can be replaced per call.
                private final String name = attribute;
                private final boolean visible = visibleValue;
                private final String actionKey = actionKeyValue;
                private final com.zaltefen.freedom.i4gl.repository.ActionRepository repository = actionRepository;
                private final Action action = actionValue;
                private final String text = textValue;
                private final Icon icon = iconValue;
                private final boolean enabled = enabledValue;
                private final AttributesWrapper wrapper = wrapperValue;

                public String getName() {
                    return name;
                }

                public java.awt.Component createComponent() {
                    // Looks the action up by key at creation time, so an action registered after
                    // recognition is still picked up, unlike the overload below, which starts from
                    // the action captured during recognition.
                    return createMenuItem(name, text, enabled, visible, repository.get(actionKey), icon, wrapper);
                }

                public java.awt.Component createComponent(final Object[] parameters) {
                    String xname = name;
                    String xtext = text;
                    Action xaction = action;
                    boolean xvisible = visible;
                    // Parameters are read as key/value pairs; with an odd length such as 5, len is
                    // 2, indexes 0 to 3 are used and the trailing element is ignored. Unknown keys
                    // are skipped, a repeated key keeps its last value, and a value of the wrong
                    // type fails its cast with ClassCastException.
                    for ( int i = 0, len = parameters.length / 2; i < len; i++ ) {
                        final String key = (String) parameters[i * 2];
                        final Object value = parameters[i * 2 + 1];
                        // These decodeString calls bind to the anonymous class's own method, which
                        // shadows the outer static one and uses a different mask cycle.
                        if ( decodeString("").equals(key) ) {
                            xtext = (String) value;
                        } else if ( decodeString("").equals(key) ) {
                            xaction = (Action) value;
                        } else if ( decodeString("").equals(key) ) {
                            xvisible = ((java.lang.Boolean) value).booleanValue();
                        } else if ( decodeString("").equals(key) ) {
                            xname = (String) value;
                        }
                    }
                    // The enabled flag, icon and wrapper come only from recognition and cannot be
                    // overridden per call.
                    return createMenuItem(xname, xtext, enabled, xvisible, xaction, icon, wrapper);
                }

                // XOR-decodes an obfuscated string literal
                private String decodeString(final String encoded) {
                	// Needed because the do-while below would otherwise touch index 0 of an empty
                	// array.
                	if (encoded.length() == 0) return encoded;
                    final char[] array = encoded.toCharArray();
                    final int length = array.length;
                    int i = 0;
                    do {
                        final int key;
                        // Masks repeat every five characters; index 7, for example, gives 7 % 5 =
                        // 2 and is XORed with 126.
                        switch ( i % 5 ) {
                            case 0:
                                key = 43;
                                break;
                            case 1:
                                key = 73;
                                break;
                            case 2:
                                key = 126;
                                break;
                            case 3:
                                key = 73;
                                break;
                            default:
                                key = 114;
                                break;
                        }
                        array[i] = (char) (array[i] ^ key);
                        i++;
                    } while ( i < length );
                    return new String(array);
                }

            };
        } else {
            // The direct path builds one item now, using the action resolved during recognition.
            return createMenuItem(attribute, textValue, enabledValue, visibleValue, actionValue, iconValue, wrapperValue);
        }
    }

    /**
     * Builds and configures one item; the order of the steps decides which source wins for each
     * property.
     */
    private static JMenuItem createMenuItem(final String name, final String text, final boolean enabled, final boolean visible, final Action action, final Icon icon, final AttributesWrapper wrapper) {
        final JMenuItem result = new JMenuItem();
        result.setName(name);
        result.setVisible(visible);
        // Swing's setAction copies the action's enabled state and other properties onto the item,
        // so the enabled argument is applied only when there is no action.
        if ( action != null ) {
            result.setAction(action);
        } else {
            result.setEnabled(enabled);
        }
        // Runs after setAction, so non-empty text replaces any text taken from the action, while
        // null or empty text keeps it.
        if ( text != null && !text.equals("") ) {
            result.setText(text);
        }
        if ( icon != null ) {
            result.setIcon(icon);
        }
        // Last step, so the wrapper can adjust anything set above.
        if ( wrapper != null ) {
            wrapper.configure(result);
        }
        return result;
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(final String encoded) {
    	// Empty input returns at once, since the do-while would otherwise touch index 0 of an
    	// empty array.
    	if (encoded.length() == 0) return encoded;
        final char[] array = encoded.toCharArray();
        final int length = array.length;
        int i = 0;
        do {
            final int key;
            // This five-step mask cycle differs from the factory's copy; index 3, for example, is
            // XORed with 17.
            switch ( i % 5 ) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 39;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
            i++;
        } while ( i < length );
        return new String(array);
    }

}
