/*
 * Builds a four-column stock list window: headings on row 0, row 1 left empty, and a five-row
 * screen array on rows 2 to 6. Each column is a FieldGroup with one disabled template TextBox,
 * which setFieldCount repeats for each row, placed under its heading at the same x. s_stock ties
 * the four groups together once they are all added. The size passed to getLayoutSize covers those
 * seven rows and the rightmost heading.
 */
package com.calbeza.form;

import com.zaltefen.freedom.i4gl.gui.FieldGroup;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.gui.ScreenRecord;
import com.zaltefen.freedom.i4gl.gui.TextBox;
import com.zaltefen.freedom.i4gl.gui.WindowLayout;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Money;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * Stock list form: the screen array s_stock shows five stock rows below the
 * headings, after a blank row that takes the window's messages.
 */
public class Stock1 extends Form {
    JLabel label$0 = new JLabel();
    JLabel label$1 = new JLabel();
    JLabel label$2 = new JLabel();
    JLabel label$3 = new JLabel();
    FieldGroup stock$manu_name = new FieldGroup();
    TextBox stock$manu_name$T0 = new TextBox();
    FieldGroup stock$description = new FieldGroup();
    TextBox stock$description$T0 = new TextBox();
    FieldGroup stock$unit = new FieldGroup();
    TextBox stock$unit$T0 = new TextBox();
    FieldGroup stock$unit_price = new FieldGroup();
    TextBox stock$unit_price$T0 = new TextBox();
    ScreenRecord s_stock = new ScreenRecord();

    public Stock1() {
        try {
            jbInit();
        } catch (Exception e) {
        }
    }

    private void jbInit() throws Exception {
        // set up form parameters
        this.setName("stock1");
        this.setLayout(new WindowLayout());
        try
        {
            WindowLayout wl = (WindowLayout)this.getLayout();
            // 7 rows are heading row 0, the empty row 1 and data rows 2 to 6; the widest item is
            // the Unit Price heading, which spans columns 41 to 50.
            Dimension newSize = wl.getLayoutSize(this, 7, 52);
            this.setMinimumSize(newSize);
            this.setPreferredSize(newSize);
        } catch (java.lang.ClassCastException ce)
        { // Leave window alone - bad layout
        }
        // Add the label$0
        label$0.setName("label$0");
        label$0.setText("Manufacturer");
        // Each heading's x equals the x of the group below it (1, 18, 35 and 41), leaving two
        // empty columns between neighbouring groups, e.g. manu_name ends at 15 and description
        // starts at 18.
        this.add(label$0, new Rectangle(1, 0, 12, 1));
        // Add the label$1
        label$1.setName("label$1");
        label$1.setText("Description");
        this.add(label$1, new Rectangle(18, 0, 11, 1));
        // Add the label$2
        label$2.setName("label$2");
        label$2.setText("Unit");
        this.add(label$2, new Rectangle(35, 0, 4, 1));
        // Add the label$3
        label$3.setName("label$3");
        label$3.setText("Unit Price");
        this.add(label$3, new Rectangle(41, 0, 10, 1));
        // Set up fieldgroup stock$manu_name
        this.stock$manu_name.setName("manu_name");
        this.stock$manu_name.setLayout(new WindowLayout());
        this.stock$manu_name$T0.setName("manu_name");
        this.stock$manu_name$T0.setType(new Char(15));
        this.stock$manu_name$T0.setDefaultValue(null);
        // Disabled like every template here, so no list cell takes focus.
        this.stock$manu_name$T0.setEnabled(false);
        this.stock$manu_name$T0.setLength(15);
        this.stock$manu_name.add(this.stock$manu_name$T0, new Rectangle(0, 0, 15, 1));
        // Five rows, matching the height 5 of the rectangle on the next line and rows 2 to 6 of
        // the window.
        this.stock$manu_name.setFieldCount(5);
        this.add(this.stock$manu_name,new Rectangle(1, 2, 15, 5));
        this.stock$manu_name.showAsColumn();
        // Set up fieldgroup stock$description
        this.stock$description.setName("description");
        this.stock$description.setLayout(new WindowLayout());
        this.stock$description$T0.setName("description");
        this.stock$description$T0.setType(new Char(15));
        this.stock$description$T0.setDefaultValue(null);
        this.stock$description$T0.setEnabled(false);
        this.stock$description$T0.setLength(15);
        this.stock$description.add(this.stock$description$T0, new Rectangle(0, 0, 15, 1));
        this.stock$description.setFieldCount(5);
        this.add(this.stock$description,new Rectangle(18, 2, 15, 5));
        this.stock$description.showAsColumn();
        // Set up fieldgroup stock$unit
        this.stock$unit.setName("unit");
        this.stock$unit.setLayout(new WindowLayout());
        this.stock$unit$T0.setName("unit");
        this.stock$unit$T0.setType(new Char(4));
        this.stock$unit$T0.setDefaultValue(null);
        this.stock$unit$T0.setEnabled(false);
        this.stock$unit$T0.setLength(4);
        this.stock$unit.add(this.stock$unit$T0, new Rectangle(0, 0, 4, 1));
        this.stock$unit.setFieldCount(5);
        this.add(this.stock$unit,new Rectangle(35, 2, 4, 5));
        this.stock$unit.showAsColumn();
        // Set up fieldgroup stock$unit_price
        this.stock$unit_price.setName("unit_price");
        this.stock$unit_price.setLayout(new WindowLayout());
        this.stock$unit_price$T0.setName("unit_price");
        // The same Money(6, 2) type as unit_price in Stock and StockListRow; the length 9 equals
        // the width of the template and of its group.
        this.stock$unit_price$T0.setType(new Money(6, 2));
        this.stock$unit_price$T0.setDefaultValue(null);
        this.stock$unit_price$T0.setEnabled(false);
        this.stock$unit_price$T0.setLength(9);
        this.stock$unit_price.add(this.stock$unit_price$T0, new Rectangle(0, 0, 9, 1));
        this.stock$unit_price.setFieldCount(5);
        this.add(this.stock$unit_price,new Rectangle(41, 2, 9, 5));
        this.stock$unit_price.showAsColumn();
        // Make up screen records
        this.s_stock.setName("s_stock");
        // The order manu_name, description, unit, unit_price matches StockListRow's fields, which
        // have the same types and sizes as these templates.
        this.s_stock.setFields(new Component[] { this.stock$manu_name,
                                  this.stock$description,
                                  this.stock$unit,
                                  this.stock$unit_price, });
        this.addElement(this.s_stock);
    }
}
