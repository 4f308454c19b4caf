package com.calbeza.form;

import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.gui.ScreenRecord;
import com.zaltefen.freedom.i4gl.gui.TextBox;
import com.zaltefen.freedom.i4gl.gui.WindowLayout;
import com.zaltefen.freedom.i4gl.lang.Char;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * Single-record customer form. The customer record names all ten fields, sc_cust the nine after
 * the number.
 */
public class Customer extends Form {
    JLabel label$0 = new JLabel();
    JLabel label$1 = new JLabel();
    TextBox customer$customer_num = new TextBox();
    JLabel label$2 = new JLabel();
    TextBox customer$fname = new TextBox();
    JLabel label$3 = new JLabel();
    TextBox customer$lname = new TextBox();
    JLabel label$4 = new JLabel();
    TextBox customer$company = new TextBox();
    JLabel label$5 = new JLabel();
    TextBox customer$address1 = new TextBox();
    TextBox customer$address2 = new TextBox();
    JLabel label$6 = new JLabel();
    TextBox customer$city = new TextBox();
    JLabel label$7 = new JLabel();
    TextBox customer$state = new TextBox();
    JLabel label$8 = new JLabel();
    TextBox customer$zipcode = new TextBox();
    JLabel label$9 = new JLabel();
    TextBox customer$phone = new TextBox();
    ScreenRecord customer = new ScreenRecord();
    ScreenRecord sc_cust = new ScreenRecord();

    public Customer() {
        // Exceptions from jbInit are caught here, so construction always returns. Setup stops at
        // whichever step threw.
        try {
            jbInit();
        } catch (Exception e) {
        }
    }

    private void jbInit() throws Exception {
        // set up form parameters
        this.setName("customer");
        this.setLayout(new WindowLayout());
        try
        {
            WindowLayout wl = (WindowLayout)this.getLayout();
            // The size must cover all Rectangles below. The lowest is on row 7 and the widest ends
            // at column 56+5=61, both inside 9 and 63.
            Dimension newSize = wl.getLayoutSize(this, 9, 63);
            this.setMinimumSize(newSize);
            this.setPreferredSize(newSize);
        } catch (java.lang.ClassCastException ce)
        { // Leave window alone - bad layout
        }
        // Add the label$0
        label$0.setName("label$0");
        label$0.setText("CUSTOMER FORM");
        this.add(label$0, new Rectangle(24, 0, 13, 1));
        // Add the label$1
        label$1.setName("label$1");
        label$1.setText("Number:");
        // Labels in the left column end at column 11 (here 4+7). That leaves a gap of three before
        // the fields at column 14, and every left label follows this rule.
        this.add(label$1, new Rectangle(4, 2, 7, 1));
        // Add the customer$customer_num
        this.customer$customer_num.setName("customer_num");
        // The type comes from a sample Integer value. The length of 11 below fits the widest int,
        // -2147483648.
        this.customer$customer_num.setType(new Integer(0));
        this.customer$customer_num.setNotNull(true);
        this.customer$customer_num.setDefaultValue(null); // Default value is null
        this.customer$customer_num.setNoEntry(true);  // Read only field
        this.customer$customer_num.setEnabled(false);  // Never in focus
        this.customer$customer_num.setLength(11);  // Field size
        this.add(this.customer$customer_num,new Rectangle(14, 2, 11, 1));
        // Add the label$2
        label$2.setName("label$2");
        label$2.setText("First Name:");
        this.add(label$2, new Rectangle(0, 3, 11, 1));
        // Add the customer$fname
        this.customer$fname.setName("fname");
        this.customer$fname.setType(new Char(15));
        this.customer$fname.setDefaultValue(null); // Default value is null
        this.customer$fname.setEnabled(false);  // Never in focus
        this.customer$fname.setLength(15);  // Field size
        this.add(this.customer$fname,new Rectangle(14, 3, 15, 1));
        // Add the label$3
        label$3.setName("label$3");
        label$3.setText("Last Name:");
        // Labels in the right-hand column also end three columns before their field: 33+10=43,
        // with the field at 46.
        this.add(label$3, new Rectangle(33, 3, 10, 1));
        // Add the customer$lname
        this.customer$lname.setName("lname");
        this.customer$lname.setType(new Char(15));
        this.customer$lname.setDefaultValue(null); // Default value is null
        this.customer$lname.setEnabled(false);  // Never in focus
        this.customer$lname.setLength(15);  // Field size
        this.add(this.customer$lname,new Rectangle(46, 3, 15, 1));
        // Add the label$4
        label$4.setName("label$4");
        label$4.setText("Company:");
        this.add(label$4, new Rectangle(3, 4, 8, 1));
        // Add the customer$company
        this.customer$company.setName("company");
        this.customer$company.setType(new Char(20));
        this.customer$company.setDefaultValue(null); // Default value is null
        this.customer$company.setEnabled(false);  // Never in focus
        this.customer$company.setLength(20);  // Field size
        this.add(this.customer$company,new Rectangle(14, 4, 20, 1));
        // Add the label$5
        label$5.setName("label$5");
        label$5.setText("Address:");
        this.add(label$5, new Rectangle(3, 5, 8, 1));
        // Add the customer$address1
        this.customer$address1.setName("address1");
        this.customer$address1.setType(new Char(20));
        this.customer$address1.setDefaultValue(null); // Default value is null
        this.customer$address1.setEnabled(false);  // Never in focus
        this.customer$address1.setLength(20);  // Field size
        this.add(this.customer$address1,new Rectangle(14, 5, 20, 1));
        // Add the customer$address2
        this.customer$address2.setName("address2");
        this.customer$address2.setType(new Char(20));
        this.customer$address2.setDefaultValue(null); // Default value is null
        this.customer$address2.setEnabled(false);  // Never in focus
        this.customer$address2.setLength(20);  // Field size
        // address2 has no label of its own. It shares row 5 with address1, starting three columns
        // after that field ends at 14+20=34.
        this.add(this.customer$address2,new Rectangle(37, 5, 20, 1));
        // Add the label$6
        label$6.setName("label$6");
        label$6.setText("City:");
        this.add(label$6, new Rectangle(6, 6, 5, 1));
        // Add the customer$city
        this.customer$city.setName("city");
        this.customer$city.setType(new Char(15));
        this.customer$city.setDefaultValue(null); // Default value is null
        this.customer$city.setEnabled(false);  // Never in focus
        this.customer$city.setLength(15);  // Field size
        this.add(this.customer$city,new Rectangle(14, 6, 15, 1));
        // Add the label$7
        label$7.setName("label$7");
        label$7.setText("State:");
        this.add(label$7, new Rectangle(33, 6, 6, 1));
        // Add the customer$state
        this.customer$state.setName("state");
        this.customer$state.setType(new Char(2));
        this.customer$state.setDefaultValue(null); // Default value is null
        this.customer$state.setEnabled(false);  // Never in focus
        this.customer$state.setLength(2);  // Field size
        // State holds two characters, and the type, length and Rectangle width all agree on 2.
        this.add(this.customer$state,new Rectangle(42, 6, 2, 1));
        // Add the label$8
        label$8.setName("label$8");
        label$8.setText("Zip:");
        this.add(label$8, new Rectangle(49, 6, 4, 1));
        // Add the customer$zipcode
        this.customer$zipcode.setName("zipcode");
        this.customer$zipcode.setType(new Char(5));
        this.customer$zipcode.setDefaultValue(null); // Default value is null
        this.customer$zipcode.setEnabled(false);  // Never in focus
        this.customer$zipcode.setLength(5);  // Field size
        this.add(this.customer$zipcode,new Rectangle(56, 6, 5, 1));
        // Add the label$9
        label$9.setName("label$9");
        label$9.setText("Phone:");
        this.add(label$9, new Rectangle(5, 7, 6, 1));
        // Add the customer$phone
        this.customer$phone.setName("phone");
        this.customer$phone.setType(new Char(18));
        this.customer$phone.setDefaultValue(null); // Default value is null
        this.customer$phone.setEnabled(false);  // Never in focus
        this.customer$phone.setLength(18);  // Field size
        this.add(this.customer$phone,new Rectangle(14, 7, 18, 1));
        // Make up screen records
        this.customer.setName("customer");
        // The list follows screen order, top to bottom and left to right.
        this.customer.setFields(new Component[] { this.customer$customer_num,
                                  this.customer$fname,
                                  this.customer$lname,
                                  this.customer$company,
                                  this.customer$address1,
                                  this.customer$address2,
                                  this.customer$city,
                                  this.customer$state,
                                  this.customer$zipcode,
                                  this.customer$phone, });
        this.addElement(this.customer);
        this.sc_cust.setName("sc_cust");
        this.sc_cust.setFields(new Component[] { this.customer$fname,
                                  this.customer$lname,
                                  this.customer$company,
                                  this.customer$address1,
                                  this.customer$address2,
                                  this.customer$city,
                                  this.customer$state,
                                  this.customer$zipcode,
                                  this.customer$phone, });
        this.addElement(this.sc_cust);
    }
}
