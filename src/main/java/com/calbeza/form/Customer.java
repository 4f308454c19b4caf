package com.calbeza.form;

import com.zaltefen.freedom.i4gl.gui.ScreenRecord;

import java.awt.Component;

/**
 * Single-record customer form: the Custcur form under its own name. The customer record names all
 * ten fields, sc_cust the nine after the number.
 */
public class Customer extends Custcur {
    ScreenRecord sc_cust = new ScreenRecord();

    public Customer() {
        try {
            jbInit();
        } catch (Exception e) {
        }
    }

    private void jbInit() throws Exception {
        // set up form parameters
        this.setName("customer");
        // Make up screen records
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
