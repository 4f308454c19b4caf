/*
 * Builds a three-column customer list form named "cust". Each column has a heading label and,
 * below it, a field group for first name, last name or company. Each group holds one text box as
 * its first row, gets a field count of 4 and a four-row rectangle, and is shown as a column. The
 * same three groups are then registered under two screen records, "customer" and "s_cust". All
 * setup runs once, from the constructor through jbInit.
 */
package com.calbeza.form;

import com.zaltefen.freedom.i4gl.gui.FieldGroup;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.gui.ScreenRecord;
import com.zaltefen.freedom.i4gl.gui.TextBox;
import com.zaltefen.freedom.i4gl.gui.WindowLayout;
import com.zaltefen.freedom.i4gl.lang.Char;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;

public class Cust extends Form {
    JLabel label$0 = new JLabel();
    JLabel label$1 = new JLabel();
    JLabel label$2 = new JLabel();
    FieldGroup customer$fname = new FieldGroup();
    TextBox customer$fname$T0 = new TextBox();
    FieldGroup customer$lname = new FieldGroup();
    TextBox customer$lname$T0 = new TextBox();
    FieldGroup customer$company = new FieldGroup();
    TextBox customer$company$T0 = new TextBox();
    ScreenRecord customer = new ScreenRecord();
    ScreenRecord s_cust = new ScreenRecord();

    public Cust() {
        try {
            // Any exception thrown while building the form is caught and dropped, so a failure
            // leaves a partly built form instead of stopping construction.
            jbInit();
        } catch (Exception e) {
        }
    }

    private void jbInit() throws Exception {
        // set up form parameters
        this.setName("cust");
        this.setLayout(new WindowLayout());
        try
        {
            WindowLayout wl = (WindowLayout)this.getLayout();
            // The size is asked of the WindowLayout just installed, with 7 and 59 as arguments.
            // These cover the rectangles used below: the lowest reaches row 2+4=6, and the
            // rightmost ends at column 37+20=57.
            Dimension newSize = wl.getLayoutSize(this, 7, 59);
            this.setMinimumSize(newSize);
            this.setPreferredSize(newSize);
        } catch (java.lang.ClassCastException ce)
        { // Leave window alone - bad layout
        }
        // Add the label$0
        label$0.setName("label$0");
        label$0.setText("First Name");
        // Rectangles here are (x, y, width, height) handed to WindowLayout. Each heading sits on
        // row 0 above its column; for example, "First Name" is given width 10, its text length.
        this.add(label$0, new Rectangle(5, 0, 10, 1));
        // Add the label$1
        label$1.setName("label$1");
        label$1.setText("Last Name");
        this.add(label$1, new Rectangle(24, 0, 9, 1));
        // Add the label$2
        label$2.setName("label$2");
        label$2.setText("Company");
        this.add(label$2, new Rectangle(43, 0, 7, 1));
        // Set up fieldgroup customer$fname
        this.customer$fname.setName("fname");
        this.customer$fname.setLayout(new WindowLayout());
        this.customer$fname$T0.setName("fname");
        this.customer$fname$T0.setType(new Char(15));
        this.customer$fname$T0.setDefaultValue(null);
        this.customer$fname$T0.setEnabled(false);
        this.customer$fname$T0.setLength(15);
        // The text box is placed at the group's own origin because the group has its own
        // WindowLayout. Its width of 15 equals both setLength(15) and the Char(15) type.
        this.customer$fname.add(this.customer$fname$T0, new Rectangle(0, 0, 15, 1));
        this.customer$fname.setFieldCount(4);
        // The group's rectangle is 4 high, matching setFieldCount(4), and starts on row 2, leaving
        // row 1 empty between the headings and the data.
        this.add(this.customer$fname,new Rectangle(1, 2, 15, 4));
        // showAsColumn is called only after the group has its field count and has been added to
        // the form.
        this.customer$fname.showAsColumn();
        // Set up fieldgroup customer$lname
        this.customer$lname.setName("lname");
        this.customer$lname.setLayout(new WindowLayout());
        this.customer$lname$T0.setName("lname");
        this.customer$lname$T0.setType(new Char(15));
        this.customer$lname$T0.setDefaultValue(null);
        this.customer$lname$T0.setEnabled(false);
        this.customer$lname$T0.setLength(15);
        this.customer$lname.add(this.customer$lname$T0, new Rectangle(0, 0, 15, 1));
        this.customer$lname.setFieldCount(4);
        this.add(this.customer$lname,new Rectangle(19, 2, 15, 4));
        this.customer$lname.showAsColumn();
        // Set up fieldgroup customer$company
        this.customer$company.setName("company");
        this.customer$company.setLayout(new WindowLayout());
        this.customer$company$T0.setName("company");
        this.customer$company$T0.setType(new Char(20));
        this.customer$company$T0.setDefaultValue(null);
        this.customer$company$T0.setEnabled(false);
        this.customer$company$T0.setLength(20);
        this.customer$company.add(this.customer$company$T0, new Rectangle(0, 0, 20, 1));
        this.customer$company.setFieldCount(4);
        this.add(this.customer$company,new Rectangle(37, 2, 20, 4));
        this.customer$company.showAsColumn();
        // Make up screen records
        this.customer.setName("customer");
        // The trailing comma inside the array initializer adds no element, so the record holds
        // exactly these three groups.
        this.customer.setFields(new Component[] { this.customer$fname,
                                  this.customer$lname,
                                  this.customer$company, });
        this.addElement(this.customer);
        // s_cust is a second screen record over the same three group instances as customer, so
        // both names refer to the same fields.
        this.s_cust.setName("s_cust");
        this.s_cust.setFields(new Component[] { this.customer$fname,
                                  this.customer$lname,
                                  this.customer$company, });
        this.addElement(this.s_cust);
    }
}
