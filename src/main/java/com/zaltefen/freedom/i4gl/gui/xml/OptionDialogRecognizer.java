/*
 * Turns a parsed option-dialog element into a Swing JDialog built around a JOptionPane, or into a
 * ComponentFactory that builds such a dialog later. The element's attributes give the message
 * type, title, a defer flag and a required name. Its children supply the rest: string children
 * become the message lines, an OptionsWrapper from InputOptionsRecognizer picks standard or custom
 * buttons, and an AttributesWrapper and an Icon may also appear. DefaultOptionsRecognizer maps a
 * default-option attribute to a JOptionPane constant. Several Class objects are loaded by name on
 * first use and cached in static fields shared by every instance.
 */
package com.zaltefen.freedom.i4gl.gui.xml;

import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.xml.AttributesWrapper;
import com.zaltefen.freedom.i4gl.xml.ComponentFactory;
import com.zaltefen.freedom.i4gl.xml.ComponentRecognizer;
import com.zaltefen.freedom.i4gl.xml.ComponentXMLParser;
import com.zaltefen.freedom.i4gl.xml.ParsedElement;
import com.zaltefen.freedom.i4gl.xml.RecognitionException;

import java.awt.Component;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Recognizer for the dialog element itself; it is stateless apart from the static class cache, so
 * one instance can serve any number of elements.
 */
public class OptionDialogRecognizer implements ComponentRecognizer
{

    /**
     * Holds the options collected from the children of an option dialog
     * element: either a standard option type or a custom list of options.
     */
    static class OptionsWrapper
    {
        /**
         * True only while the most recent call was setOptionType; addOption clears it, so
         * whichever kind of child came last decides the mode.
         */
        private boolean optionTypeSet;
        /**
         * Starts as DEFAULT_OPTION and keeps its last value even after custom options switch the
         * wrapper out of standard mode.
         */
        private int optionType;
        /**
         * Stays null until the first addOption, so getOptions can return null and callers must
         * check, as buildDialog does.
         */
        private LinkedList options;

        /**
         * Constructor.
         */
        OptionsWrapper()
        {
            optionTypeSet = false;
            optionType = JOptionPane.DEFAULT_OPTION;
            options = null;
        }

        /**
         * Flag that the dialog is to be created with one of the standard option
         * types.
         */
        void setOptionType(int type)
        {
            optionTypeSet = true;
            optionType = type;
        }

        /**
         * Flag that the dialog is to be created with a custom set of options.
         */
        void addOption(Object obj)
        {
            // Clearing the flag means a custom option after a type switches to custom mode:
            // children Int then Str leave isOptionTypeSet false and one entry in options.
            optionTypeSet = false;

            if (options == null)
            {
                options = new LinkedList();
            }

            // Appending keeps document order, which becomes the order of the custom buttons in the
            // pane.
            options.addLast(obj);
        }

        /**
         * Return true if the dialog is to be created with one of the standard
         * option types.
         */
        boolean isOptionTypeSet()
        {
            return optionTypeSet;
        }

        /**
         * Get option type.
         */
        int getOptionType()
        {
            return optionType;
        }

        /**
         * Get list of options.
         */
        LinkedList getOptions()
        {
            return options;
        }
    }


    /**
     * Collects the children of an options element into an OptionsWrapper.
     */
    public static class InputOptionsRecognizer implements ComponentRecognizer
    {

        /**
         * Constructor.
         */
        public InputOptionsRecognizer()
        {
        }

        /**
         * Builds the options from the children of the element.
         * @param element represents the current parse status.
         * @return an OptionsWrapper
         * @throws RecognitionException if the element is invalid.
         */
        public Object recognize(ParsedElement element) throws RecognitionException
        {
            // A fresh wrapper per element; with no usable children it stays in custom mode with a
            // null list, which buildDialog turns into the pane's default buttons.
            OptionsWrapper options = new OptionsWrapper();

            Object owner;
            Iterator it = element.getChildrenIterator();

            while (it.hasNext())
            {
                owner = it.next();

                // The runtime class is compared with Int.CLASS by identity, so only that exact
                // class matches; subclasses fall through.
                if (owner.getClass() == Int.CLASS)
                {
                    // With several integer children the last one wins, since each call overwrites
                    // optionType.
                    options.setOptionType(((Integer)owner).intValue());
                }
                else if ((owner.getClass() == Str.CLASS) ||
                         (owner instanceof Icon))
                {
                    // Icons are accepted as custom options alongside strings; any other child is
                    // ignored without error.
                    options.addOption(owner);
                }
            }

            return options;
        }
    }


    /**
     * Decodes the default option of an element into an Integer.
     */
    public static class DefaultOptionsRecognizer implements ComponentRecognizer
    {

        /**
         * Constructor.
         */
        public DefaultOptionsRecognizer()
        {
        }

        /**
         * Decodes the default option of the element.
         * @param element represents the current parse status.
         * @return the default option as an Integer, -1 if none is given
         * @throws RecognitionException if the element is invalid.
         */
        public Object recognize(ParsedElement element) throws RecognitionException
        {
            // Stays -1 when the attribute is absent, so callers can tell "no default" from a real
            // JOptionPane constant.
            Integer value = new Integer(-1);

            // Presence is checked first so getAttribute is only called for an attribute that
            // exists.
            if (element.isAttributePresent(decodeOptionString("")))
            {
                // The name array and the value array are parallel: the first name goes with
                // YES_OPTION, the second with NO_OPTION, the third with CANCEL_OPTION, and the
                // result is cast to Integer.
                value = (Integer)ComponentXMLParser.decodeValue(element.getAttribute(decodeOptionString("")),
                                   new String[] {decodeOptionString(""),
                                decodeOptionString(""),
                                decodeOptionString("")},
                                   new Object[] {new Integer(JOptionPane.YES_OPTION),
                                new Integer(JOptionPane.NO_OPTION),
                                new Integer(JOptionPane.CANCEL_OPTION)});
            }

            return value;
        }

        /**
         * Decodes an encoded string literal.
         */
        private static String decodeOptionString(String s)
        {
            // The guard is needed because the do-while below reads chars[0] before testing the
            // length, which would throw on an empty array.
            if (s.length() == 0) return s;
            char[] chars = s.toCharArray();
            int i = 0;

            do
            {
                int key;

                // The key cycles with period five over the character index: index 7 gives 7 % 5 =
                // 2, so that character is combined with the third key, 30.
                switch (i % 5)
                {
                    case 0:
                        key = 40;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 15;
                        break;
                    default:
                        key = 27;
                        break;
                }

                // XOR with the same key undoes itself, so each character is restored by one pass
                // with its position's key.
                chars[i] = (char)(chars[i] ^ key);
                i++;
            }
            while (i < chars.length);

            return new String(chars);
        }
    }


    /**
     * Shared by immediate and deferred creation; the message is the string children, while the
     * buttons come from the options wrapper.
     */
    private static JDialog buildDialog(LinkedList optionList,
                                       int messageType,
                                       OptionsWrapper options,
                                       Icon icon,
                                       AttributesWrapper attributes,
                                       String name,
                                       String title,
                                       Component parent)
    {
        JOptionPane pane;

        // In standard mode the options argument is null so the pane draws the buttons for the
        // option type; in custom mode the type is DEFAULT_OPTION and the custom array, or null if
        // none were given, supplies the buttons.
        if (options.isOptionTypeSet())
        {
            // Passing an Object[] as the message makes JOptionPane show each string as its own
            // row, in document order.
            pane = new JOptionPane(optionList.toArray(),
                                   messageType,
                                   options.getOptionType(),
                                   icon,
                                   null);
        }
        else
        {
            pane = new JOptionPane(optionList.toArray(),
                                   messageType,
                                   JOptionPane.DEFAULT_OPTION,
                                   icon,
                                   options.getOptions() == null ? null : options.getOptions().toArray());
        }

        // A null parent is allowed here; both the immediate path and the no-argument factory
        // method pass null.
        JDialog dialog = pane.createDialog(parent, title);
        // The pane becomes the whole content pane and pack then sizes the dialog to fit it.
        dialog.setContentPane(pane);
        dialog.pack();

        if (name != null)
        {
            dialog.setName(name);
        }

        if (title != null)
        {
            dialog.setTitle(title);
        }

        // Attributes are applied last so they can override the name, title and packed size set
        // above.
        if (attributes != null)
        {
            attributes.configure(dialog);
        }

        return dialog;
    }

    /**
     * Constructor.
     */
    public OptionDialogRecognizer()
    {
    }

    /**
     * Builds the option dialog described by the element.
     * @param element represents the current parse status.
     * @return a ComponentFactory if creation is deferred, else the dialog
     * @throws RecognitionException if the element is invalid.
     */
    public Object recognize(ParsedElement element) throws RecognitionException
    {
        Integer value;

        /**
         * Does we have a message type?
         */
        int messageType = JOptionPane.PLAIN_MESSAGE;

        // Without this attribute the message type stays PLAIN_MESSAGE.
        if (element.isAttributePresent(decodeString("")))
        {
            // The five names pair by position with ERROR, INFORMATION, WARNING, QUESTION and PLAIN
            // message types.
            value = (Integer)ComponentXMLParser.decodeValue(element.getAttribute(decodeString("")),
                                   new String[] {decodeString(""),
                                               decodeString(""),
                                               decodeString(""),
                                               decodeString(""),
                                               decodeString("")},
                                   new Object[] {new Integer(JOptionPane.ERROR_MESSAGE),
                                               new Integer(JOptionPane.INFORMATION_MESSAGE),
                                               new Integer(JOptionPane.WARNING_MESSAGE),
                                               new Integer(JOptionPane.QUESTION_MESSAGE),
                                               new Integer(JOptionPane.PLAIN_MESSAGE)});
            messageType = value.intValue();
        }

        /**
         * Does we have a message title?
         */
        String title = null;

        if (element.isAttributePresent(decodeString("")))
        {
            title = element.getAttribute(decodeString(""));
        }

        /**
         * Are we to defer instance creation until run-time?
         */
        boolean defer = false;

        // Without this attribute defer stays false and the dialog is built at parse time.
        if (element.isAttributePresent(decodeString("")))
        {
            defer = ComponentXMLParser.decodeAsYesNo(element.getAttribute(decodeString("")));
        }

        /**
         * Is the option dialog given a name? (mandator)
         */
        if (!element.isAttributePresent(decodeString("")))
        {
            // The name is required: a missing name fails the whole element before any children are
            // examined.
            throw new RecognitionException(decodeString(""));
        }

        String name = element.getAttribute(decodeString(""));

        // The options wrapper starts empty so buildDialog still works when no options child is
        // present.
        LinkedList optionList = new LinkedList();
        Icon icon = null;
        OptionsWrapper options = new OptionsWrapper();
        AttributesWrapper attributes = null;
        Object owner;
        Iterator it = element.getChildrenIterator();

        while (it.hasNext())
        {
            owner = it.next();

            // The class is loaded on the first child and then cached in a static field shared by
            // every instance.
            if (optionsWrapperClass == null)
            {
                optionsWrapperClass = loadClass(decodeString(""));
            }

            // Exact class identity is used, so with several options children the last one replaces
            // earlier ones.
            if (owner.getClass() == optionsWrapperClass)
            {
                options = (OptionsWrapper)owner;
            }
            else if (owner.getClass() == Str.CLASS)
            {
                // String children are collected in order as the message rows.
                optionList.addLast((String)owner);
            }
            else
            {
                // This class is only loaded when a child is neither an options wrapper nor a
                // string.
                if (attributesWrapperClass == null)
                {
                    attributesWrapperClass = loadClass(decodeString(""));
                }

                if (owner.getClass() == attributesWrapperClass)
                {
                    attributes = (AttributesWrapper)owner;
                }
                else if (owner instanceof Icon)
                {
                    // A later icon replaces an earlier one; children of any other type are
                    // ignored.
                    icon = (Icon)owner;
                }
            }
        }

        // Final copies let the anonymous factory capture them; the factory holds the same list and
        // wrapper, so every dialog it builds shares these objects.
        final String dialogName = name;
        final LinkedList opts = optionList;
        final int msgType = messageType;
        final OptionsWrapper fOptions = options;
        final Icon fIcon = icon;
        final AttributesWrapper fAttributes = attributes;
        final String dialogTitle = title;

        /**
         * We are now in a position to decide whether the dialog is to
         * be created at parse-time, or run-time.
         */
        Object o;

        // When deferring, no dialog exists yet; each createComponent call on the factory builds a
        // new one.
        if (defer == true)
        {
            ComponentFactory factory;

            factory = new ComponentFactory()
            {
                /**
                 * Return name of component given at creation.
                 */
                public String getName()
                {
                    // This stays the parse-time name even when createComponent(Object[]) builds a
                    // dialog under another name.
                    return dialogName;
                }

                /**
                 * Create an instance of a regular joptionpane window
                 * @return Component
                 */
                public Component createComponent()
                {
                    return createDialog(opts, msgType, fOptions, fIcon, fAttributes, dialogName, dialogTitle, null);
                }

                // The array is read as key/value pairs: even indexes hold keys and the following
                // odd index holds each value.
                public Component createComponent(Object[] attributes)
                {
                    String msg = dialogTitle;
                    String nme = dialogName;
                    Component parent = null;
                    int msg_type = msgType;

                    // With an odd length the last key has no value, so reading attributes[i + 1]
                    // throws and is caught; pairs already read are kept, e.g. length 3 applies the
                    // pair at 0 and stops at i = 2.
                    try
                    {
                        /**
                         * Process optional attributes here, given as key/value pairs.
                         */
                        for (int i = 0; i < attributes.length; i += 2)
                        {
                            // A value replaces the default only if its exact class matches;
                            // otherwise the pair falls through to the later key checks and is
                            // ignored if none matches.
                            if (decodeFactoryString("").equals(attributes[i]))
                            {
                                Class valueClass = attributes[i + 1].getClass();

                                if (stringClass == null)
                                {
                                    stringClass = loadClass(decodeFactoryString(""));
                                }

                                if (valueClass == stringClass)
                                {
                                    msg = (String)attributes[i + 1];
                                    // Continue skips the remaining key checks once a pair has been
                                    // used.
                                    continue;
                                }
                            }

                            if (decodeFactoryString("").equals(attributes[i]))
                            {
                                Class valueClass = attributes[i + 1].getClass();

                                if (integerClass == null)
                                {
                                    integerClass = loadClass(decodeFactoryString(""));
                                }

                                if (valueClass == integerClass)
                                {
                                    msg_type = ((Integer)attributes[i + 1]).intValue();
                                    continue;
                                }
                            }

                            if (decodeFactoryString("").equals(attributes[i]))
                            {
                                Class valueClass = attributes[i + 1].getClass();

                                if (stringClass == null)
                                {
                                    stringClass = loadClass(decodeFactoryString(""));
                                }

                                if (valueClass == stringClass)
                                {
                                    nme = (String)attributes[i + 1];
                                    continue;
                                }
                            }

                            // The parent check uses instanceof, so any Component subclass is
                            // accepted, unlike the exact-class checks above.
                            if (decodeFactoryString("").equals(attributes[i]) && (attributes[i + 1] instanceof Component))
                            {
                                parent = (Component)attributes[i + 1];
                            }
                        }
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    {
                    }

                    // Values not overridden by the pairs fall back to those captured at parse
                    // time.
                    return createDialog(opts, msg_type, fOptions, fIcon, fAttributes, nme, msg, parent);
                }

                /**
                 * Decodes an encoded string literal.
                 */
                private String decodeFactoryString(String s)
                {
                    // Same empty guard as the other decoders, needed for the same do-while reason.
                    if (s.length() == 0) return s;
                    char[] chars = s.toCharArray();
                    int i = 0;

                    do
                    {
                        int key;

                        // This decoder has its own five-key cycle, so its strings cannot be
                        // decoded with the other two tables.
                        switch (i % 5)
                        {
                            case 0:
                                key = 106;
                                break;
                            case 1:
                                key = 94;
                                break;
                            case 2:
                                key = 62;
                                break;
                            case 3:
                                key = 16;
                                break;
                            default:
                                key = 77;
                                break;
                        }

                        chars[i] = (char)(chars[i] ^ key);
                        i++;
                    }
                    while (i < chars.length);

                    return new String(chars);
                }
            };
            o = factory;
        }
        else
        {
            // The immediate path builds with a null parent, since no window is known at parse
            // time.
            o = buildDialog(optionList, messageType, options, icon, attributes,
                            name, title, null);
        }

        return o;
    }

    /**
     * The checked ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so callers
     * need not declare it and a missing class is not reported as a RecognitionException.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    static JDialog createDialog(LinkedList optionList,
                                int msg_type,
                                OptionsWrapper options,
                                Icon icon,
                                AttributesWrapper attributes,
                                String dialogName,
                                String dialogTitle,
                                Component parent)
    {
        // Package-level static entry point used by the anonymous factory; it only delegates to
        // buildDialog.
        return buildDialog(optionList, msg_type, options, icon, attributes,
                           dialogName, dialogTitle, parent);
    }

    /**
     * Decodes an encoded string literal.
     */
    private static String decodeString(String s)
    {
        if (s.length() == 0) return s;
        char[] chars = s.toCharArray();
        int i = 0;

        do
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 64;
                    break;
            }

            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        while (i < chars.length);

        return new String(chars);
    }

    // Classes loaded by name on first use, compared against child elements and attribute values.
    static Class integerClass;
    /**
     * Shared by two key checks in the factory; whichever runs first loads it.
     */
    static Class stringClass;
    static Class attributesWrapperClass;
    /**
     * Stays null until the first child of a dialog element is examined.
     */
    static Class optionsWrapperClass;
}
