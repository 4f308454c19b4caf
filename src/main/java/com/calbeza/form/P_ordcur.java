package com.calbeza.form;

import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.gui.ScreenRecord;
import com.zaltefen.freedom.i4gl.gui.TextBox;
import com.zaltefen.freedom.i4gl.gui.WindowLayout;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Date;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.Money;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * Order form for privileged users: the orders fields plus the order's total price.
 */
public class P_ordcur extends Form {
    JLabel label$0 = new JLabel();
    JLabel label$1 = new JLabel();
    TextBox orders$order_num = new TextBox();
    JLabel label$2 = new JLabel();
    TextBox orders$order_date = new TextBox();
    JLabel label$3 = new JLabel();
    TextBox orders$customer_num = new TextBox();
    JLabel label$4 = new JLabel();
    TextBox orders$po_num = new TextBox();
    JLabel label$5 = new JLabel();
    TextBox orders$ship_instruct = new TextBox();
    JLabel label$6 = new JLabel();
    TextBox orders$backlog = new TextBox();
    JLabel label$7 = new JLabel();
    TextBox orders$ship_date = new TextBox();
    JLabel label$8 = new JLabel();
    TextBox orders$ship_weight = new TextBox();
    JLabel label$9 = new JLabel();
    TextBox orders$ship_charge = new TextBox();
    JLabel label$10 = new JLabel();
    TextBox orders$paid_date = new TextBox();
    JLabel label$11 = new JLabel();
    TextBox formonly$t_price = new TextBox();
    ScreenRecord orders = new ScreenRecord();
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
        this.setLayout(new WindowLayout());
        try
        {
            WindowLayout wl = (WindowLayout)this.getLayout();
            Dimension newSize = wl.getLayoutSize(this, 10, 63);
            this.setMinimumSize(newSize);
            this.setPreferredSize(newSize);
        } catch (java.lang.ClassCastException ce)
        { // Leave window alone - bad layout
        }
        // Add the label$0
        label$0.setName("label$0");
        label$0.setText("ORDER FORM");
        this.add(label$0, new Rectangle(25, 0, 10, 1));
        // Add the label$1
        label$1.setName("label$1");
        label$1.setText("Order No:");
        this.add(label$1, new Rectangle(4, 2, 9, 1));
        // Add the orders$order_num
        this.orders$order_num.setName("order_num");
        this.orders$order_num.setType(new Integer(0));
        this.orders$order_num.setNotNull(true);
        this.orders$order_num.setDefaultValue(null); // Default value is null
        this.orders$order_num.setNoEntry(true);  // Read only field
        this.orders$order_num.setEnabled(false);  // Never in focus
        this.orders$order_num.setLength(11);  // Field size
        this.add(this.orders$order_num,new Rectangle(16, 2, 11, 1));
        // Add the label$2
        label$2.setName("label$2");
        label$2.setText("Order Date:");
        this.add(label$2, new Rectangle(35, 2, 11, 1));
        // Add the orders$order_date
        this.orders$order_date.setName("order_date");
        this.orders$order_date.setType(new Date());
        this.orders$order_date.setDefaultValue(null); // Default value is null
        this.orders$order_date.setEnabled(false);  // Never in focus
        this.orders$order_date.setLength(10);  // Field size
        this.add(this.orders$order_date,new Rectangle(49, 2, 10, 1));
        // Add the label$3
        label$3.setName("label$3");
        label$3.setText("Customer:");
        this.add(label$3, new Rectangle(4, 3, 9, 1));
        // Add the orders$customer_num
        this.orders$customer_num.setName("customer_num");
        this.orders$customer_num.setType(new Integer(0));
        this.orders$customer_num.setDefaultValue(null); // Default value is null
        this.orders$customer_num.setEnabled(false);  // Never in focus
        this.orders$customer_num.setLength(11);  // Field size
        this.add(this.orders$customer_num,new Rectangle(16, 3, 11, 1));
        // Add the label$4
        label$4.setName("label$4");
        label$4.setText("PO Number:");
        this.add(label$4, new Rectangle(36, 3, 10, 1));
        // Add the orders$po_num
        this.orders$po_num.setName("po_num");
        this.orders$po_num.setType(new Char(10));
        this.orders$po_num.setDefaultValue(null); // Default value is null
        this.orders$po_num.setEnabled(false);  // Never in focus
        this.orders$po_num.setLength(10);  // Field size
        this.add(this.orders$po_num,new Rectangle(49, 3, 10, 1));
        // Add the label$5
        label$5.setName("label$5");
        label$5.setText("Ship Instr:");
        this.add(label$5, new Rectangle(2, 4, 11, 1));
        // Add the orders$ship_instruct
        this.orders$ship_instruct.setName("ship_instruct");
        this.orders$ship_instruct.setType(new Char(40));
        this.orders$ship_instruct.setDefaultValue(null); // Default value is null
        this.orders$ship_instruct.setEnabled(false);  // Never in focus
        this.orders$ship_instruct.setLength(40);  // Field size
        this.add(this.orders$ship_instruct,new Rectangle(16, 4, 40, 1));
        // Add the label$6
        label$6.setName("label$6");
        label$6.setText("Backlog:");
        this.add(label$6, new Rectangle(5, 5, 8, 1));
        // Add the orders$backlog
        this.orders$backlog.setName("backlog");
        this.orders$backlog.setType(new Char(1));
        this.orders$backlog.setDefaultValue(null); // Default value is null
        this.orders$backlog.setEnabled(false);  // Never in focus
        this.orders$backlog.setLength(1);  // Field size
        this.add(this.orders$backlog,new Rectangle(16, 5, 1, 1));
        // Add the label$7
        label$7.setName("label$7");
        label$7.setText("Ship Date:");
        this.add(label$7, new Rectangle(36, 5, 10, 1));
        // Add the orders$ship_date
        this.orders$ship_date.setName("ship_date");
        this.orders$ship_date.setType(new Date());
        this.orders$ship_date.setDefaultValue(null); // Default value is null
        this.orders$ship_date.setEnabled(false);  // Never in focus
        this.orders$ship_date.setLength(10);  // Field size
        this.add(this.orders$ship_date,new Rectangle(49, 5, 10, 1));
        // Add the label$8
        label$8.setName("label$8");
        label$8.setText("Weight:");
        this.add(label$8, new Rectangle(6, 6, 7, 1));
        // Add the orders$ship_weight
        this.orders$ship_weight.setName("ship_weight");
        this.orders$ship_weight.setType(new Decimal(8, 2));
        this.orders$ship_weight.setDefaultValue(null); // Default value is null
        this.orders$ship_weight.setEnabled(false);  // Never in focus
        this.orders$ship_weight.setLength(10);  // Field size
        this.add(this.orders$ship_weight,new Rectangle(16, 6, 10, 1));
        // Add the label$9
        label$9.setName("label$9");
        label$9.setText("Ship Charge:");
        this.add(label$9, new Rectangle(34, 6, 12, 1));
        // Add the orders$ship_charge
        this.orders$ship_charge.setName("ship_charge");
        this.orders$ship_charge.setType(new Money(6, 2));
        this.orders$ship_charge.setDefaultValue(null); // Default value is null
        this.orders$ship_charge.setEnabled(false);  // Never in focus
        this.orders$ship_charge.setLength(9);  // Field size
        this.add(this.orders$ship_charge,new Rectangle(49, 6, 9, 1));
        // Add the label$10
        label$10.setName("label$10");
        label$10.setText("Paid Date:");
        this.add(label$10, new Rectangle(3, 7, 10, 1));
        // Add the orders$paid_date
        this.orders$paid_date.setName("paid_date");
        this.orders$paid_date.setType(new Date());
        this.orders$paid_date.setDefaultValue(null); // Default value is null
        this.orders$paid_date.setEnabled(false);  // Never in focus
        this.orders$paid_date.setLength(10);  // Field size
        this.add(this.orders$paid_date,new Rectangle(16, 7, 10, 1));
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
        this.orders.setName("orders");
        // The list follows the column order of the orders table.
        this.orders.setFields(new Component[] { this.orders$order_num,
                                  this.orders$order_date,
                                  this.orders$customer_num,
                                  this.orders$ship_instruct,
                                  this.orders$backlog,
                                  this.orders$po_num,
                                  this.orders$ship_date,
                                  this.orders$ship_weight,
                                  this.orders$ship_charge,
                                  this.orders$paid_date, });
        this.addElement(this.orders);
        this.formonly.setName("formonly");
        this.formonly.setFields(new Component[] { this.formonly$t_price, });
        this.addElement(this.formonly);
    }
}
