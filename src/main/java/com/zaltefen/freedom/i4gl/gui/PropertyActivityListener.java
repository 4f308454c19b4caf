/*
 * Watches property changes on one adapter's component. When the property name matches either of
 * two decoded names, it records the adapter's current active state as its initial one, marks the
 * adapter inactive and disables its style attribute. setDisplayAttributes then ignores new
 * attributes until setColors calls restoreActiveAttribute.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Deactivates the adapter's attribute when a watched property of the
 * component changes.
 */
class PropertyActivityListener
    implements PropertyChangeListener
{
    private final FormFieldAdapter adapter;
    
    PropertyActivityListener(FormFieldAdapter m) { adapter = m; }

    public void propertyChange(PropertyChangeEvent e) {
        String name = e.getPropertyName();
        // Saving the current state before clearing it lets restoreActiveAttribute bring back
        // whatever was in effect before the change.
        if (name.equals(decodeString(""))) {
            FormFieldAdapter.setInitialActive(adapter, FormFieldAdapter.isActiveState(adapter));
            FormFieldAdapter.setActiveState(adapter, false);
        } else if (name.equals(decodeString(""))) {
            FormFieldAdapter.setInitialActive(adapter, FormFieldAdapter.isActiveState(adapter));
            FormFieldAdapter.setActiveState(adapter, false);
        } else return;
        // Reached only when one of the branches matched, since any other property name returns
        // early.
        adapter.attr.setEnabled(false);
    }


    private static String decodeString(String str)
    {
        // The early return is needed because the do-while loop would otherwise read ac[0] of an
        // empty array.
        if (str.length() == 0) return str;
        char ac[] = str.toCharArray();
        int length = ac.length;
        int pos = 0;
        do
        {
            int key;
            // The key cycles through five values by position, e.g. position 7 uses 7 % 5 = 2, the
            // third key.
            switch(pos % 5)
            {
            case 0:
                key = 42;
                break;

            case 1:
                key = 103;
                break;

            case 2:
                key = 88;
                break;

            case 3:
                key = 71;
                break;

            default:
                key = 126;
                break;
            }
            ac[pos] = (char)(ac[pos] ^ key);
            pos++;
        }
        while(pos < length);

        return new String(ac);
    }
}
