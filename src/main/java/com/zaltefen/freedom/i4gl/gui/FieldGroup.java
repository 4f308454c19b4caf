/*
 * Panel that holds form field components in a list whose order is row order; scroll uses that
 * order to shift values between rows. Once setFieldCount gives a count, the first FormField
 * becomes a template. It is cloned into that many rows, each placed one row lower, starting from
 * the first Rectangle constraints passed to add. showAsColumn turns the panel into an opaque
 * column using a border and background read from UIManager keys built by xorString.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class FieldGroup extends JPanel
    implements FormFieldList {
    //~ Instance fields ------------------------------------------------------------------------------------------------

    ArrayList   fields;
    boolean     columnMode;
    Border      border;
    Color       background;
    /**
     * -1 means no replication; any other value is the number of rows replicateFields builds.
     */
    private int    fieldTotal = -1;
    /**
     * The first constraints passed to add, kept for replication; replicateFields casts them to
     * Rectangle.
     */
    private Object constraints = null;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public FieldGroup() {
        super();
        setOpaque( false );
        fields = new ArrayList(5);
        columnMode = false;
        border = (Border) javax.swing.UIManager.get(xorString(""));
        background = (Color) javax.swing.UIManager.get(xorString(""));
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public void add( java.awt.Component component, Object constraints ) {
        if( this.constraints == null ) {
            this.constraints = constraints;
        }

        // A field added without a name carries the group's name.
        if( component.getName() == null ) {
            component.setName( getName() );
        }

        if( fieldTotal == -1 ) {
            fields.add( component );
        }
        else {

            // With a count set and no field yet, the component becomes the template for all rows
            // and is not added again below.
            if( fields.isEmpty() ) {
                replicateFields( component );
                return;
            }
            fields.add( component );
        }
        // The cast requires a JComponent; a later field keeps its own constraints instead of a
        // computed row.
        super.add( (JComponent) component, constraints );
    }

    public void replicateFields( Component component ) {
        Component temp;

        // A component that is not a FormField leaves the group unchanged.
        if( !(component instanceof FormField) ) {
            return;
        }
        FormField field = (FormField) component;

        // Clears the panel and the list, so the template becomes row 0 at the stored constraints.
        removeAll();
        fields.clear();
        fields.add( component );
        super.add( component, constraints );

        // each copy sits one row below the previous one
        for( int i = 1; i < fieldTotal; i++ ) {
            // Example: a stored Rectangle(2, 5, 10, 1) and a count of 3 give rows at y 5, 6 and 7;
            // a count of 0 or 1 leaves only the template. A fresh Rectangle each time leaves the
            // stored one unchanged.
            java.awt.Rectangle newRect = new java.awt.Rectangle( (java.awt.Rectangle) constraints );
            newRect.y += i;
            temp = (Component) field.clone();

            super.add( (Component) temp, newRect );
            fields.add( temp );
        }
    }

    public void setFieldCount( int fieldTotal ) {
        // Setting -1 only stops replication for later adds; rows already built stay.
        this.fieldTotal = fieldTotal;

        if( this.fieldTotal == -1 ) {
            return;
        }

        if( fields.isEmpty() ) {
            return;
        }

        // The first field is replicated again, and every other row is discarded and rebuilt from
        // it.
        replicateFields( (Component) fields.get( 0 ) );
    }

    public Component get( int index ) {
        return (Component) fields.get( index );
    }

    /**
     * Counts the fields actually held, which can differ from the requested total, for example
     * before any field is added.
     */
    public int getFieldCount() {
        return fields.size();
    }

    public void showAsColumn() {
        columnMode = true;
        // The border is applied only when UIManager supplied one, while the background is set even
        // if null; each field's own border is replaced by an empty one, which requires JComponent
        // fields.
        if( border != null ) {
            setBorder( border );
        }
        setBackground( background );
        setOpaque( true );
        for( int i=0, j=fields.size(); i<j; i++)
            ((JComponent)fields.get( i )).setBorder( javax.swing.BorderFactory.createEmptyBorder() );
    }

    public void scroll( int nNumRecords, boolean forward ) {
        FormField sibling;

        // Forward: field i takes the value of field i+n, and fields with no source are cleared, so
        // A,B,C,D with n=1 becomes B,C,D,empty. Ascending order reads each source before it is
        // overwritten.
        if( forward ) {

            for( int i = 0; i <= (fields.size() - 1); i++ ) {
                try {
                    sibling = (FormField) fields.get( i + nNumRecords );
                }
                catch( IndexOutOfBoundsException _ex ) {
                    sibling = null;
                }

                if( sibling != null ) {
                    ((FormField) fields.get( i )).getAdapter().setValue( sibling.getAdapter().getValue() );
                }
                else {
                    ((FormField) fields.get( i )).getAdapter().clear();
                }
            }
            return;
        }
        // Backward runs from the last field down, so field i-n is read before it changes; A,B,C,D
        // with n=1 becomes empty,A,B,C, since a negative index throws and clears the field.
        for( int i = fields.size() - 1; i >= 0; i-- ) {
            try {
                sibling = (FormField) fields.get( i - nNumRecords );
            }
            catch( IndexOutOfBoundsException _ex ) {
                sibling = null;
            }

            if( sibling != null ) {
                ((FormField) fields.get( i )).getAdapter().setValue( sibling.getAdapter().getValue() );
            }
            else {
                ((FormField) fields.get( i )).getAdapter().clear();
            }
        }
    }
    /**
     * Uses the same cycling XOR as Desktop.xorString, with its own five constants.
     */
    private static String xorString(String str) {
        char[] c = str.toCharArray();
        int end = c.length;
        for (int i=0;i<end;i++)
        {
                switch(i%5)
                {
                        case 0: c[i] ^= 55; break;
                        case 1: c[i] ^= 119; break;
                        case 2: c[i] ^= 11; break;
                        case 3: c[i] ^= 68; break;
                        case 4: c[i] ^= 101; break;
                }
        }
        return new String(c);
    }
}
