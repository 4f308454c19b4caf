package com.calbeza.form;

import com.zaltefen.freedom.i4gl.gui.ScreenRecord;
import com.zaltefen.freedom.i4gl.gui.TextBox;
import com.zaltefen.freedom.i4gl.gui.WindowLayout;
import com.zaltefen.freedom.i4gl.lang.Money;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * Order form for privileged users: the Ordcur fields plus the order's total price on one more row.
 */
public class P_ordcur extends Ordcur {
    JLabel label$11 = new JLabel();
    TextBox formonly$t_price = new TextBox();
    ScreenRecord formonly = new ScreenRecord();

    public P_ordcur() {
        try {
            jbInit();
        } catch (Exception e) {
        }
    }

    private void jbInit() throws Exception {
        // set up form parameters
        this.setName("p_ordcur");
        try
        {
            WindowLayout wl = (WindowLayout)this.getLayout();
            Dimension newSize = wl.getLayoutSize(this, 10, 63);
            this.setMinimumSize(newSize);
            this.setPreferredSize(newSize);
        } catch (java.lang.ClassCastException ce)
        { // Leave window alone - bad layout
        }
        // Add the label$11
        label$11.setName("label$11");
        label$11.setText("Total Price:");
        this.add(label$11, new Rectangle(1, 8, 12, 1));
        // Add the formonly$t_price
        this.formonly$t_price.setName("t_price");
        this.formonly$t_price.setType(new Money(16, 2));
        this.formonly$t_price.setDefaultValue(null); // Default value is null
        this.formonly$t_price.setEnabled(false);  // Never in focus
        this.formonly$t_price.setLength(19);  // Field size
        this.add(this.formonly$t_price,new Rectangle(16, 8, 19, 1));
        // Make up screen records
        this.formonly.setName("formonly");
        this.formonly.setFields(new Component[] { this.formonly$t_price, });
        this.addElement(this.formonly);
    }
}
