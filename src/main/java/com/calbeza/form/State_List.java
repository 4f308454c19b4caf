/*
 * Builds a two-column list window with the headings Code and State on row 0, then a screen array
 * of eight rows. Each column is a FieldGroup holding one template TextBox, which setFieldCount
 * repeats for every row. jbInit sets the WindowLayout before it sizes the window, because the
 * sizing step casts the layout to that type. It registers the screen record s_state last, after
 * both groups are placed, listing them in the order of the State record's code and sname.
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

/**
 * State list form: the screen array s_state shows eight state codes and names.
 */
public class State_List extends Form {
    JLabel label$0 = new JLabel();
    JLabel label$1 = new JLabel();
    /**
     * Column group for code; its single TextBox, state$code$T0, is the template for all eight
     * rows.
     */
    FieldGroup state$code = new FieldGroup();
    TextBox state$code$T0 = new TextBox();
    FieldGroup state$sname = new FieldGroup();
    TextBox state$sname$T0 = new TextBox();
    ScreenRecord s_state = new ScreenRecord();

    public State_List() {
        try {
            jbInit();
        } catch (Exception e) {
        }
    }

    private void jbInit() throws Exception {
        // set up form parameters
        this.setName("state_list");
        this.setLayout(new WindowLayout());
        try
        {
            WindowLayout wl = (WindowLayout)this.getLayout();
            // 9 rows by 22 columns: heading row 0 plus data rows 1 to 8, with the name column
            // spanning columns 6 to 20.
            Dimension newSize = wl.getLayoutSize(this, 9, 22);
            this.setMinimumSize(newSize);
            this.setPreferredSize(newSize);
        } catch (java.lang.ClassCastException ce)
        { // Leave window alone - bad layout
        }
        // Add the label$0
        label$0.setName("label$0");
        label$0.setText("Code");
        this.add(label$0, new Rectangle(1, 0, 4, 1));
        // Add the label$1
        label$1.setName("label$1");
        label$1.setText("State");
        this.add(label$1, new Rectangle(6, 0, 5, 1));
        // Set up fieldgroup state$code
        this.state$code.setName("code");
        this.state$code.setLayout(new WindowLayout());
        this.state$code$T0.setName("code");
        this.state$code$T0.setType(new Char(2));
        this.state$code$T0.setDefaultValue(null);
        this.state$code$T0.setEnabled(false);
        this.state$code$T0.setLength(2);
        this.state$code.add(this.state$code$T0, new Rectangle(0, 0, 2, 1));
        // Eight rows, matching the height 8 of the rectangle on the next line and rows 1 to 8 of
        // the window.
        this.state$code.setFieldCount(8);
        this.add(this.state$code,new Rectangle(1, 1, 2, 8));
        this.state$code.showAsColumn();
        // Set up fieldgroup state$sname
        this.state$sname.setName("sname");
        this.state$sname.setLayout(new WindowLayout());
        this.state$sname$T0.setName("sname");
        this.state$sname$T0.setType(new Char(15));
        this.state$sname$T0.setDefaultValue(null);
        this.state$sname$T0.setEnabled(false);
        this.state$sname$T0.setLength(15);
        this.state$sname.add(this.state$sname$T0, new Rectangle(0, 0, 15, 1));
        this.state$sname.setFieldCount(8);
        this.add(this.state$sname,new Rectangle(6, 1, 15, 8));
        this.state$sname.showAsColumn();
        // Make up screen records
        this.s_state.setName("s_state");
        // Groups are listed in the same order as the State record's fields, code then sname.
        this.s_state.setFields(new Component[] { this.state$code,
                                  this.state$sname, });
        this.addElement(this.s_state);
    }
}
