/*
 * Builds the customer entry form named "custform". It is a white form with a banner panel across
 * the top whose picture depends on how the form is used, and a bordered box below that holds a
 * second banner image. Ten customer fields and their labels are placed inside the box area. Each
 * constructor stores the usage code and then calls jbInit, which loads the usage image, styles and
 * types every field, places all components with WindowLayout rectangles, and finally registers the
 * ten fields under the screen record "customer". Unlike the other two forms, a failure during
 * setup is rethrown instead of ignored.
 */
package com.calbeza.form;

import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.gui.MaskedTextBox;
import com.zaltefen.freedom.i4gl.gui.ScreenRecord;
import com.zaltefen.freedom.i4gl.gui.TextBox;
import com.zaltefen.freedom.i4gl.gui.WindowLayout;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.lang.Char;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class Custform extends Form {
    // Form usage
    public static final int ADD_ONE=1;
    public static final int ADD_MANY=2;
    public static final int FIND=3;
    public static final int UPDATE=4;
    public static final int DELETE=5;
    /**
     * Usage code for this instance, one of the five constants above. It is ADD_ONE when the
     * no-argument constructor is used, and its only effect in this class is choosing the image in
     * jbInit.
     */
    private int formUse=ADD_ONE;
      
    private Cursor handCursor=new Cursor(Cursor.HAND_CURSOR);
    /**
     * Field initializers run before the constructor body, so the window manager is looked up with
     * this form before jbInit has given it a name, layout or children.
     */
    private WindowManager wm$=WindowManager.getWindowManager(this);

    String use=new String();

    JLabel label$1 = new JLabel();
    TextBox customer$customer_num = new TextBox();
    JLabel label$3 = new JLabel();
    TextBox customer$fname = new TextBox();
    TextBox customer$lname = new TextBox();
    JLabel label$5 = new JLabel();
    TextBox customer$company = new TextBox();
    JLabel label$7 = new JLabel();
    TextBox customer$address1 = new TextBox();
    TextBox customer$address2 = new TextBox();
    JLabel label$9 = new JLabel();
    TextBox customer$city = new TextBox();
    JLabel label$11 = new JLabel();
    TextBox customer$state = new TextBox();
    JLabel label$12 = new JLabel();
    TextBox customer$zipcode = new TextBox();
    JLabel label$13 = new JLabel();
    MaskedTextBox customer$phone = new MaskedTextBox();
    Border border1;
    ImageIcon image1 = null;
    /**
     * Loaded during field initialization through the system class loader, so this image must be
     * reachable from the class path before any constructor body runs. Unlike image1, it does not
     * vary with formUse.
     */
    ImageIcon image2 = new ImageIcon(ClassLoader.getSystemResource("demo/images/CustomerInfoBanner.gif"));

    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    public JLabel jLabel1 = new JLabel();
    ScreenRecord customer = new ScreenRecord();
    private JPanel jPanel1 = new JPanel();
    private WindowLayout windowLayout1 = new WindowLayout();
    private JPanel jPanel3 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JLabel jLabel2 = new JLabel();

    /**
     * Setup errors are wrapped in a RuntimeException, so construction fails outright instead of
     * returning a half-built form.
     */
    public Custform() {
        try {
            jbInit();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The usage code is stored before jbInit because the switch at the top of jbInit reads it to
     * pick the image. Assigning it afterwards would always show the ADD_ONE image.
     */
    public Custform(int use) {

      formUse = use;

      try {
        jbInit();
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    }

    private void jbInit() throws Exception {

    // jLabel1 image
    switch(formUse) {
      case ADD_ONE:
        image1 = new ImageIcon(ClassLoader.getSystemResource("demo/images/Customer_One.gif"));
        break;
      case ADD_MANY:
        image1 = new ImageIcon(ClassLoader.getSystemResource("demo/images/Customer_Many.gif"));
        break;
      case FIND:
        image1 = new ImageIcon(ClassLoader.getSystemResource("demo/images/Customer_Find.gif"));
        break;
      case UPDATE:
        image1 = new ImageIcon(ClassLoader.getSystemResource("demo/images/Customer_Modify.gif"));
        break;
      case DELETE:
        image1 = new ImageIcon(ClassLoader.getSystemResource("demo/images/Customer_Delete.gif"));
        break;
      // Any value outside 1 to 5, such as 0, falls through to here and gets the same image as
      // ADD_ONE.
      default:
        image1 = new ImageIcon(ClassLoader.getSystemResource("demo/images/Customer_One.gif"));
      }

      // Type 1 is a lowered bevel in the Swing border API. This single Border instance is shared
      // by every text box below.
      border1 = BorderFactory.createBevelBorder(1,Color.lightGray,Color.lightGray,Color.black,Color.darkGray);
      this.setBackground(Color.white);

      // set up form parameters
      this.setName("custform");
      this.setOpaque(true);
      this.setLayout(new WindowLayout());
      try
      {
          WindowLayout wl = (WindowLayout)this.getLayout();
          // The requested 17 by 63 size covers the layout below. The bordered box starts at row 3
          // and spans 11 rows, ending at row 13; it starts at column 1 and spans 61 columns,
          // ending at column 62.
          Dimension newSize = wl.getLayoutSize(this, 17, 63);
          this.setMinimumSize(newSize);
          this.setPreferredSize(newSize);
      } catch (java.lang.ClassCastException ce)
      { // Leave window alone - bad layout
      }

       jLabel1.setBackground(Color.white);
       jLabel1.setIcon(image1);
       label$1.setFont(new Font("Dialog", Font.PLAIN, 12));
       label$1.setForeground(Color.black);

              // Add the label$1
      label$1.setName("label$1");
      label$1.setText("Number");
      this.customer$customer_num.setName("customer_num");
      this.customer$customer_num.setBorder(border1);
      this.customer$customer_num.setNoEntry(true);
      this.customer$customer_num.setType(new Integer(0));
      this.customer$customer_num.setNotNull(true);
      this.customer$customer_num.setDefaultValue(null); // Default value is null
      this.customer$customer_num.setEnabled(false);  // Never in focus
      this.customer$customer_num.setLength(11);  // Field size
      label$3.setFont(new Font("Dialog", Font.PLAIN, 12));
      label$3.setForeground(Color.black);
      label$5.setFont(new Font("Dialog", Font.PLAIN, 12));
      label$5.setForeground(Color.black);
      label$7.setFont(new Font("Dialog", Font.PLAIN, 12));
      label$7.setForeground(Color.black);
      label$11.setFont(new Font("Dialog", Font.PLAIN, 12));
      label$11.setForeground(Color.black);
      label$9.setFont(new Font("Dialog", Font.PLAIN, 12));
      label$9.setForeground(Color.black);
      label$12.setFont(new Font("Dialog", Font.PLAIN, 12));
      label$12.setForeground(Color.black);
      label$13.setFont(new Font("Dialog", Font.PLAIN, 12));
      label$13.setForeground(Color.black);
      this.customer$fname.setBorder(border1);
      this.customer$lname.setBorder(border1);
      this.customer$company.setBorder(border1);
      this.customer$address1.setBorder(border1);
      this.customer$address2.setBorder(border1);
      this.customer$city.setBorder(border1);
      this.customer$zipcode.setBorder(border1);
      this.customer$phone.setBorder(border1);
      this.customer$state.setBorder(border1);
      // Add the label$3
      label$3.setName("label$3");
      label$3.setText("Owner Name");
      // Add the customer$fname
      this.customer$fname.setName("fname");
      this.customer$fname.setType(new Char(15));
      this.customer$fname.setDefaultValue(null); // Default value is null
      this.customer$fname.setEnabled(false);  // Never in focus
      this.customer$fname.setLength(15);  // Field size
      // Add the customer$lname
      this.customer$lname.setName("lname");
      this.customer$lname.setType(new Char(15));
      this.customer$lname.setDefaultValue(null); // Default value is null
      this.customer$lname.setEnabled(false);  // Never in focus
      this.customer$lname.setLength(15);  // Field size
      // Add the label$5
      label$5.setName("label$5");
      label$5.setText("Company");
      // Add the customer$company
      this.customer$company.setName("company");
      this.customer$company.setType(new Char(20));
      this.customer$company.setDefaultValue(null); // Default value is null
      this.customer$company.setEnabled(false);  // Never in focus
      this.customer$company.setLength(20);  // Field size
      // Add the label$7
      label$7.setName("label$7");
      label$7.setText("Address");
      // Add the customer$address1
      this.customer$address1.setName("address1");
      this.customer$address1.setType(new Char(20));
      this.customer$address1.setDefaultValue(null); // Default value is null
      this.customer$address1.setEnabled(false);  // Never in focus
      this.customer$address1.setLength(20);  // Field size
      // Add the customer$address2
      this.customer$address2.setName("address2");
      this.customer$address2.setType(new Char(20));
      this.customer$address2.setDefaultValue(null); // Default value is null
      this.customer$address2.setEnabled(false);  // Never in focus
      this.customer$address2.setLength(20);  // Field size
      // Add the label$9
      label$9.setName("label$9");
      label$9.setText("City");
      // Add the customer$city
      this.customer$city.setName("city");
      this.customer$city.setType(new Char(15));
      this.customer$city.setDefaultValue(null); // Default value is null
      this.customer$city.setEnabled(false);  // Never in focus
      this.customer$city.setLength(15);  // Field size
      // Add the label$11
      label$11.setName("label$11");
      label$11.setText("State");
      // Add the customer$state
      this.customer$state.setName("state");
      this.customer$state.setShiftState(1001);
      this.customer$state.setType(new Char(2));
      this.customer$state.setDefaultValue(null); // Default value is null
      this.customer$state.setEnabled(false);  // Never in focus
      this.customer$state.setLength(2);  // Field size
      // Add the label$12
      label$12.setName("label$12");
      label$12.setText("Zipcode");
      // Add the customer$zipcode
      this.customer$zipcode.setName("zipcode");
      this.customer$zipcode.setType(new Char(5));
      this.customer$zipcode.setDefaultValue(null); // Default value is null
      this.customer$zipcode.setEnabled(false);  // Never in focus
      this.customer$zipcode.setLength(5);  // Field size
      // Add the label$13
      label$13.setName("label$13");
      label$13.setText("Telephone");
      // Add the customer$phone
      this.customer$phone.setName("phone");
      // The mask is 18 characters long: 12 for the three digit groups with their hyphens, then a
      // space, then 5 more. This matches the Char(18) type, setLength(18) and the 18-wide
      // rectangle.
      this.customer$phone.setMask("###-###-#### XXXXX");
      this.customer$phone.setType(new Char(18));
      this.customer$phone.setDefaultValue(null); // Default value is null
      this.customer$phone.setEnabled(false);  // Never in focus
      this.customer$phone.setLength(18);  // Field size

      jPanel2.setLayout(borderLayout1);
      jPanel2.setBackground(Color.white);
      jPanel1.setBorder(BorderFactory.createLineBorder(Color.black));
      jPanel1.setOpaque(false);
      // jPanel1 gets its own WindowLayout, so the rectangle used when adding jPanel3 to it is
      // measured from jPanel1's corner, not from the form's.
      jPanel1.setLayout(windowLayout1);
      jPanel3.setBackground(Color.white);
      jPanel3.setOpaque(false);
      jPanel3.setLayout(borderLayout2);
      jLabel2.setBackground(Color.white);
      jLabel2.setIcon(image2);
      jPanel2.add(jLabel1, BorderLayout.CENTER);
      // Fields and labels are added to the form before jPanel1 and jPanel2. Swing paints a
      // container's children from last added to first, so these earlier components end up on top
      // of the overlapping panels.
      this.add(customer$customer_num,new Rectangle(21, 5, 15, 1));
      this.add(customer$address2,new Rectangle(21, 9, 32, 1));
      this.add(label$9,new Rectangle(16, 10, 4, 1));
      this.add(customer$state,new Rectangle(45, 10, 4, 1));
      this.add(label$13,new Rectangle(11, 12, 9, 1));
      this.add(label$5,new Rectangle(12, 7, 8, 1));
      this.add(customer$company,new Rectangle(21, 7, 20, 1));
      this.add(label$7,new Rectangle(13, 8, 7, 1));
      this.add(label$12,new Rectangle(13, 11, 7, 1));
      this.add(customer$address1,new Rectangle(21, 8, 32, 1));
      this.add(customer$phone,new Rectangle(21, 12, 18, 1));
      this.add(customer$lname,new Rectangle(38, 6, 15, 1));
      this.add(label$1,new Rectangle(13, 5, 7, 1));
      this.add(label$3,new Rectangle(9, 6, 11, 1));
      this.add(label$11,new Rectangle(38, 10, 6, 1));
      this.add(customer$fname,new Rectangle(21, 6, 15, 1));
      this.add(customer$zipcode,new Rectangle(21, 11, 5, 1));
      this.add(customer$city,new Rectangle(21, 10, 15, 1));
      // jPanel1 spans rows 3 to 13, the same rows as the fields above. It is non-opaque, so the
      // form's white background shows through around the fields.
      this.add(jPanel1,new Rectangle(1, 3, 61, 11));
      jPanel1.add(jPanel3,new Rectangle(2, 0, 57, 2));
      jPanel3.add(jLabel2, BorderLayout.CENTER);
      // This top panel holds jLabel1 in its center, so the usage image chosen in the switch fills
      // the three-row strip.
      this.add(jPanel2,new Rectangle(0, 0, 65, 3));

      // Make up screen records
      this.customer.setName("customer");
      // The ten fields are listed in form order, from customer number to phone. A field added to
      // the form but not listed here is left out of the customer record.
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
    }

}
