/*
 * Builds a Swing order screen with three sections: a banner picked by mode, a block of customer
 * fields, and an order section with header fields, a seven-column line-item table and a running
 * total. Both constructors store the mode and then run jbInit. jbInit sets each field's name,
 * type, length and flags, then places components by Rectangle into WindowLayout panels, and
 * finally groups the same field objects into named ScreenRecords registered on the form. Several
 * field objects are shared: each grid FieldGroup goes into both the table's column model and two
 * records, so a change to one field shows up everywhere it is used.
 */
package com.calbeza.form;

import com.zaltefen.freedom.i4gl.gui.DateBox;
import com.zaltefen.freedom.i4gl.gui.FieldGroup;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.gui.MaskedTextBox;
import com.zaltefen.freedom.i4gl.gui.ScreenRecord;
import com.zaltefen.freedom.i4gl.gui.TextBox;
import com.zaltefen.freedom.i4gl.gui.WindowLayout;
import com.zaltefen.freedom.i4gl.gui.grid.GridColumnModel;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Money;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Orderform
  * 
  * FORM:      orderform
  * 
  * TABLES:    customer orders items stock  
  */

public class Orderform extends Form
{
   
    /**
     * Mode codes for the constructor. jbInit reads them only to choose the banner image in
     * jLabel1, and any value outside 1 to 4 gets the same banner as ADD_ONE.
     */
    public static final int    ADD_ONE      = 1;
    public static final int    FIND         = 2;
    public static final int    UPDATE       = 3;
    public static final int    DELETE       = 4;
    
    /**
     * Read only by jbInit. It must hold its final value before jbInit runs, which is why the int
     * constructor assigns it first. The no-argument constructor leaves it at ADD_ONE.
     */
    private int    formUse     = ADD_ONE;

    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JLabel jLabel1 = new JLabel();
    /**
     * Column model for the line-item table jt. jbInit adds one FieldGroup per column together with
     * its header text.
     */
    GridColumnModel gcm = new GridColumnModel();
    JTable jt = new JTable();
    /**
     * jt is wrapped here at construction. jsp, not jt, is what goes into jPanel4, so the table
     * always sits inside a scroll pane.
     */
    JScrollPane jsp = new JScrollPane( jt );
    /**
     * Stays null until jbInit picks a mode banner. image2 and image3 are loaded from the system
     * class loader while the fields initialise, before either constructor body runs.
     */
    private ImageIcon     image1     = null;
    private ImageIcon     image2     = new ImageIcon( ClassLoader.getSystemResource("demo/images/CustomerInfoOrderBanner.gif"));
    private ImageIcon     image3     = new ImageIcon( ClassLoader.getSystemResource("demo/images/OrderInfoBanner.gif"));
    private JLabel jLabel3 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private WindowLayout windowLayout1 = new WindowLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JLabel jLabel2 = new JLabel();
    JLabel label$3 = new JLabel();
    TextBox customer$customer_num = new TextBox();
    JLabel label$4 = new JLabel();
    TextBox customer$fname = new TextBox();
    TextBox customer$lname = new TextBox();
    JLabel label$5 = new JLabel();
    TextBox customer$company = new TextBox();
    JLabel label$6 = new JLabel();
    TextBox customer$address1 = new TextBox();
    TextBox customer$address2 = new TextBox();
    JLabel label$7 = new JLabel();
    TextBox customer$city = new TextBox();
    JLabel label$8 = new JLabel();
    TextBox customer$state = new TextBox();
    JLabel label$9 = new JLabel();
    TextBox customer$zipcode = new TextBox();
    JLabel label$10 = new JLabel();
    MaskedTextBox customer$phone = new MaskedTextBox();
    JLabel label$12 = new JLabel();
    TextBox orders$order_num = new TextBox();
    JLabel label$13 = new JLabel();
    DateBox orders$order_date = new DateBox();
    JLabel label$14 = new JLabel();
    TextBox orders$po_num = new TextBox();
    TextBox orders$ship_instruct = new TextBox();
    /**
     * Each grid column is a FieldGroup holding one TextBox, named with the same suffix plus $T0.
     * jbInit places that box at (0,0) inside its group.
     */
    FieldGroup items$item_num = new FieldGroup();
    TextBox items$item_num$T0 = new TextBox();
    FieldGroup items$stock_num = new FieldGroup();
    TextBox items$stock_num$T0 = new TextBox();
    FieldGroup items$manu_code = new FieldGroup();
    TextBox items$manu_code$T0 = new TextBox();
    FieldGroup stock$description = new FieldGroup();
    TextBox stock$description$T0 = new TextBox();
    FieldGroup items$quantity = new FieldGroup();
    TextBox items$quantity$T0 = new TextBox();
    FieldGroup stock$unit_price = new FieldGroup();
    TextBox stock$unit_price$T0 = new TextBox();
    FieldGroup items$total_price = new FieldGroup();
    TextBox items$total_price$T0 = new TextBox();
    JLabel label$24 = new JLabel();
    TextBox formonly$t_price = new TextBox();
    /**
     * Records named after the tables whose columns they hold. s_items has no matching group of its
     * own and combines items and stock columns in table order.
     */
    ScreenRecord customer = new ScreenRecord();
    ScreenRecord orders = new ScreenRecord();
    ScreenRecord items = new ScreenRecord();
    ScreenRecord stock = new ScreenRecord();
    ScreenRecord formonly = new ScreenRecord();
    ScreenRecord s_items = new ScreenRecord();
    private JPanel jPanel4 = new JPanel();
    private WindowLayout windowLayout2 = new WindowLayout();
    private JPanel jPanel5 = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JLabel jLabel4 = new JLabel();

    /** Construct the form
     */
    public Orderform()
    {
       // jbInit declares Exception, so any setup failure is rethrown unchecked, and the caller
       // gets no half-built form.
       try
       {
          jbInit();
       }
       catch(Exception e)
       {
          // Pass setup errors on to the caller
          throw new RuntimeException( e );
       }
    }
    /**
     * Expects one of ADD_ONE, FIND, UPDATE or DELETE. Any other value still builds the form but
     * shows the add banner.
     */
    public Orderform( int use )
    {
        formUse = use;
       try
       {
          jbInit();
       }
       catch(Exception e)
       {
          // Pass setup errors on to the caller
          throw new RuntimeException( e );
       }
    }
    /** Component initialization */
    private void jbInit() throws Exception
    {
       
        // Example: new Orderform(3) hits UPDATE and loads Order_Modify.gif. new Orderform(7)
        // matches no case, falls to default and loads Order_Add.gif, the same as ADD_ONE.
        switch ( formUse )
        {
            case FIND:
              image1 = new ImageIcon( ClassLoader.getSystemResource("demo/images/Order_Find.gif"));
              break;
            case UPDATE:
              image1 = new ImageIcon( ClassLoader.getSystemResource("demo/images/Order_Modify.gif"));
              break;
            case DELETE:
              image1 = new ImageIcon( ClassLoader.getSystemResource("demo/images/Order_Delete.gif"));
              break;
            case ADD_ONE:
            default:
              image1 = new ImageIcon( ClassLoader.getSystemResource("demo/images/Order_Add.gif"));
              break;
        }
       // jLabel1 (mode banner) goes into jPanel1 at the top. jLabel2 (customer banner) goes into
       // jPanel3 inside jPanel2, and jLabel4 (order banner) into jPanel5 inside jPanel4.
       jLabel1.setIcon( image1 );
       jLabel2.setIcon( image2 );
       jLabel4.setIcon( image3 );
       //Create the forms GUI layout 
       setBackground( Color.white );
       setName( "orderform" );
       setOpaque( true );
       // The layout is set here and then read back by the cast below, so this call must come
       // before the sizing block.
       setLayout( new WindowLayout() );
       // If the layout does not cast to WindowLayout, the exception is swallowed and the minimum
       // and preferred sizes are simply left unset.
       try
       {
           WindowLayout wl = (WindowLayout)getLayout();
           // Minimum and preferred size are both the layout's size for the values 23 and 80, so
           // the form asks for the same size either way.
           Dimension newSize = wl.getLayoutSize(this, 23, 80);
           setMinimumSize(newSize);
           setPreferredSize(newSize);
       }
       catch (ClassCastException e) {}

       // The table is white, and gcm becomes its column model here. The columns themselves are
       // added to gcm further down.
       jt.setName( "grid" );
       jt.setBackground( Color.white );
       jt.setColumnModel( gcm );
       label$3.setName( "label$3" );
       label$3.setText( "Customer Number" );
       customer$customer_num.setName( "customer_num" );
       // Every input field in jbInit gets setEnabled(false), so the whole form starts disabled.
       // Customer number and order number are the only fields also marked not-null.
       customer$customer_num.setType( new Integer(0) );
       customer$customer_num.setNotNull( true );
       customer$customer_num.setDefaultValue( null );
       customer$customer_num.setNoEntry( true );
       customer$customer_num.setEnabled( false );
       customer$customer_num.setLength( 11 );
       label$4.setName( "label$4" );
       label$4.setText( "Contact Name" );
       customer$fname.setName( "fname" );
       customer$fname.setType( new Char(15) );
       customer$fname.setDefaultValue( null );
       customer$fname.setEnabled( false );
       customer$fname.setLength( 15 );
       customer$lname.setName( "lname" );
       customer$lname.setType( new Char(15) );
       customer$lname.setDefaultValue( null );
       customer$lname.setEnabled( false );
       customer$lname.setLength( 15 );
       label$5.setName( "label$5" );
       label$5.setText( "Company Name" );
       customer$company.setName( "company" );
       customer$company.setType( new Char(20) );
       customer$company.setDefaultValue( null );
       customer$company.setEnabled( false );
       customer$company.setLength( 20 );
       label$6.setName( "label$6" );
       label$6.setText( "Address" );
       customer$address1.setName( "address1" );
       customer$address1.setType( new Char(20) );
       customer$address1.setDefaultValue( null );
       customer$address1.setEnabled( false );
       customer$address1.setLength( 20 );
       customer$address2.setName( "address2" );
       customer$address2.setType( new Char(20) );
       customer$address2.setDefaultValue( null );
       customer$address2.setEnabled( false );
       customer$address2.setLength( 20 );
       label$7.setName( "label$7" );
       label$7.setText( "City" );
       customer$city.setName( "city" );
       customer$city.setType( new Char(15) );
       customer$city.setDefaultValue( null );
       customer$city.setEnabled( false );
       customer$city.setLength( 15 );
       label$8.setName( "label$8" );
       label$8.setText( "State" );
       customer$state.setName( "state" );
       // The same shift-state value is also given to manu_code further down.
       customer$state.setShiftState( 1001 );
       customer$state.setType( new Char(2) );
       customer$state.setDefaultValue( null );
       customer$state.setEnabled( false );
       customer$state.setLength( 2 );
       label$9.setName( "label$9" );
       label$9.setText( "Zip Code" );
       customer$zipcode.setName( "zipcode" );
       customer$zipcode.setType( new Char(5) );
       customer$zipcode.setDefaultValue( null );
       customer$zipcode.setEnabled( false );
       customer$zipcode.setLength( 5 );
       label$10.setName( "label$10" );
       label$10.setText( "Telephone" );
       customer$phone.setName( "phone" );
       // Mask length: "###-###-####" is 12 characters, plus 1 space, plus 5 X's, giving 18. That
       // matches Char(18) and setLength(18).
       customer$phone.setMask( "###-###-#### XXXXX" );
       customer$phone.setType( new Char(18) );
       customer$phone.setDefaultValue( null );
       customer$phone.setEnabled( false );
       customer$phone.setLength( 18 );
       label$12.setName( "label$12" );
       label$12.setText( "Order No" );
       orders$order_num.setName( "order_num" );
       orders$order_num.setType( new Integer(0) );
       orders$order_num.setNotNull( true );
       orders$order_num.setDefaultValue( null );
       orders$order_num.setNoEntry( true );
       orders$order_num.setEnabled( false );
       orders$order_num.setLength( 11 );
       label$13.setName( "label$13" );
       label$13.setText( "Order Date" );
       // The date box is given only a name and the disabled state here, with no type, length or
       // default value.
       orders$order_date.setName( "order_date" );
       orders$order_date.setEnabled( false );
       label$14.setName( "label$14" );
       label$14.setText( "PO Number" );
       orders$po_num.setName( "po_num" );
       orders$po_num.setType( new Char(10) );
       orders$po_num.setDefaultValue( null );
       orders$po_num.setEnabled( false );
       orders$po_num.setLength( 10 );
       orders$ship_instruct.setName( "ship_instruct" );
       orders$ship_instruct.setType( new Char(40) );
       orders$ship_instruct.setDefaultValue( null );
       orders$ship_instruct.setEnabled( false );
       orders$ship_instruct.setLength( 40 );
       // The group and its inner box share the name "item_num". The same pattern repeats for the
       // other six columns.
       items$item_num.setName( "item_num" );
       items$item_num.setLayout( new WindowLayout() );
       items$item_num$T0.setName( "item_num" );
       items$item_num$T0.setNoEntry( true );
       items$item_num$T0.setType( new Short((short)0) );
       items$item_num$T0.setDefaultValue( null );
       items$item_num$T0.setEnabled( false );
       items$item_num$T0.setLength( 6 );
       // All seven grid groups get the same field count, 4, and showAsColumn.
       items$item_num.setFieldCount( 4 );
       items$item_num.showAsColumn();
       items$stock_num.setName( "stock_num" );
       items$stock_num.setLayout( new WindowLayout() );
       items$stock_num$T0.setName( "stock_num" );
       items$stock_num$T0.setType( new Short((short)0) );
       items$stock_num$T0.setDefaultValue( null );
       items$stock_num$T0.setEnabled( false );
       items$stock_num$T0.setLength( 6 );
       items$stock_num.setFieldCount( 4 );
       items$stock_num.showAsColumn();
       items$manu_code.setName( "manu_code" );
       items$manu_code.setLayout( new WindowLayout() );
       items$manu_code$T0.setName( "manu_code" );
       items$manu_code$T0.setShiftState( 1001 );
       items$manu_code$T0.setType( new Char(3) );
       items$manu_code$T0.setDefaultValue( null );
       items$manu_code$T0.setEnabled( false );
       items$manu_code$T0.setLength( 3 );
       items$manu_code.setFieldCount( 4 );
       items$manu_code.showAsColumn();
       stock$description.setName( "description" );
       stock$description.setLayout( new WindowLayout() );
       stock$description$T0.setName( "description" );
       stock$description$T0.setNoEntry( true );
       stock$description$T0.setType( new Char(15) );
       stock$description$T0.setDefaultValue( null );
       stock$description$T0.setEnabled( false );
       stock$description$T0.setLength( 15 );
       stock$description.setFieldCount( 4 );
       stock$description.showAsColumn();
       items$quantity.setName( "quantity" );
       items$quantity.setLayout( new WindowLayout() );
       items$quantity$T0.setName( "quantity" );
       items$quantity$T0.setType( new Short((short)0) );
       items$quantity$T0.setDefaultValue( null );
       items$quantity$T0.setEnabled( false );
       items$quantity$T0.setLength( 6 );
       items$quantity.setFieldCount( 4 );
       items$quantity.showAsColumn();
       stock$unit_price.setName( "unit_price" );
       stock$unit_price.setLayout( new WindowLayout() );
       stock$unit_price$T0.setName( "unit_price" );
       stock$unit_price$T0.setNoEntry( true );
       // Lengths are precision plus three for the two item prices: Money(6,2) gets 9 and
       // Money(8,2) gets 11. The later Money(16,2) total gets 11 as well.
       stock$unit_price$T0.setType( new Money(6, 2) );
       stock$unit_price$T0.setDefaultValue( null );
       stock$unit_price$T0.setEnabled( false );
       stock$unit_price$T0.setLength( 9 );
       stock$unit_price.setFieldCount( 4 );
       stock$unit_price.showAsColumn();
       items$total_price.setName( "total_price" );
       items$total_price.setLayout( new WindowLayout() );
       items$total_price$T0.setName( "total_price" );
       items$total_price$T0.setNoEntry( true );
       items$total_price$T0.setType( new Money(8, 2) );
       items$total_price$T0.setDefaultValue( null );
       items$total_price$T0.setEnabled( false );
       items$total_price$T0.setLength( 11 );
       items$total_price.setFieldCount( 4 );
       items$total_price.showAsColumn();
       label$24.setName( "label$24" );
       label$24.setText( "Running Total including Tax and Shipping Charges:" );
       // The running total is the only field in the formonly record. Unlike the other fields, it
       // gets an explicit setNotNull(false) and no setDefaultValue call.
       formonly$t_price.setName( "t_price" );
       formonly$t_price.setType( new Money(16, 2) );
       formonly$t_price.setNotNull( false );
       formonly$t_price.setEnabled( false );
       formonly$t_price.setLength( 11 );
       // Panels are non-opaque and sit on the form's white background. jPanel2 and jPanel4 get
       // black line borders and WindowLayouts, while the banner holders jPanel1, jPanel3 and
       // jPanel5 use BorderLayout CENTER.
       jPanel1.setLayout( borderLayout1 );
       jLabel1.setBackground( Color.white );
       jPanel1.setBackground( Color.white );
       jPanel1.setOpaque( false );
       jLabel3.setText( "Instructions" );
       jPanel2.setBackground( Color.white );
       jPanel2.setBorder( BorderFactory.createLineBorder( Color.black ) );
       jPanel2.setOpaque( false );
       jPanel2.setLayout( windowLayout1 );
       jPanel3.setLayout( borderLayout2 );
       jPanel3.setOpaque( false );
       jPanel4.setBackground( Color.white );
       jPanel4.setBorder( BorderFactory.createLineBorder( Color.black ) );
       jPanel4.setOpaque( false );
       jPanel4.setLayout( windowLayout2 );
       jPanel5.setLayout( borderLayout3 );
       jPanel5.setBackground( Color.white );
       jPanel5.setOpaque( false );
       // The viewport is painted white, so the area below the last table row matches the
       // non-opaque table.
       jsp.getViewport().setBackground( Color.white );
       jt.setOpaque( false );
       // Rectangles are x, y, width and height in the WindowLayout's units. The mode banner spans
       // rows 0 to 2, and jPanel2 starts at y 3.
       add( jPanel1, new Rectangle( 0, 0, 92, 3 ) );
       jPanel1.add( jLabel1, BorderLayout.CENTER );
       // The customer fields are added to the form itself, not to jPanel2. Their y values 5 to 8
       // fall inside jPanel2's area, which covers y 3 to 10. Labels end at x 17 and the left
       // column of values starts at x 18.
       add( customer$fname, new Rectangle( 18, 6, 20, 1 ) );
       add( customer$city, new Rectangle( 49, 7, 15, 1 ) );
       add( label$8, new Rectangle( 69, 7, 5, 1 ) );
       add( label$4, new Rectangle( 5, 6, 12, 1 ) );
       add( label$3, new Rectangle( 2, 5, 15, 1 ) );
       add( label$7, new Rectangle( 45, 7, 3, 1 ) );
       add( label$9, new Rectangle( 41, 8, 7, 1 ) );
       add( customer$customer_num, new Rectangle( 18, 5, 20, 1 ) );
       add( customer$address2, new Rectangle( 49, 6, 28, 1 ) );
       add( customer$company, new Rectangle( 18, 8, 20, 1 ) );
       add( label$6, new Rectangle( 41, 5, 7, 1 ) );
       add( customer$address1, new Rectangle( 49, 5, 28, 1 ) );
       add( customer$state, new Rectangle( 75, 7, 2, 1 ) );
       add( customer$zipcode, new Rectangle( 49, 8, 5, 1 ) );
       add( customer$phone, new Rectangle( 64, 8, 13, 1 ) );
       add( label$5, new Rectangle( 4, 8, 13, 1 ) );
       add( customer$lname, new Rectangle( 18, 7, 20, 1 ) );
       add( label$10, new Rectangle( 55, 8, 9, 1 ) );
       // The order section covers y 11 to 20, directly below jPanel2's 3 to 10. Rectangles added
       // to jPanel4 are relative to that panel: its banner is at rows 0 to 1, the header fields at
       // row 2, instructions at row 3, the table at rows 4 to 8 and the total at row 9.
       add( jPanel4, new Rectangle( 1, 11, 77, 10 ) );
       jPanel4.add( jPanel5, new Rectangle( 2, 0, 73, 2 ) );
       jPanel5.add( jLabel4, BorderLayout.CENTER );
       jPanel4.add( jLabel3, new Rectangle( 5, 3, 10, 1 ) );
       jPanel4.add( orders$po_num, new Rectangle( 66, 2, 10, 1 ) );
       jPanel4.add( label$12, new Rectangle( 8, 2, 8, 1 ) );
       jPanel4.add( orders$ship_instruct, new Rectangle( 17, 3, 59, 1 ) );
       jPanel4.add( label$14, new Rectangle( 55, 2, 10, 1 ) );
       jPanel4.add( orders$order_num, new Rectangle( 17, 2, 11, 1 ) );
       jPanel4.add( label$24, new Rectangle( 22, 9, 41, 1 ) );
       jPanel4.add( formonly$t_price, new Rectangle( 65, 9, 11, 1 ) );
       jPanel4.add( label$13, new Rectangle( 30, 2, 9, 1 ) );
       jPanel4.add( orders$order_date, new Rectangle( 40, 2, 13, 1 ) );
       // Inner box widths match each column's setLength (6, 6, 3, 15, 6, 9, 11). The gcm.add calls
       // follow the same column order as the s_items field list.
       items$item_num.add( items$item_num$T0, new Rectangle( 0, 0, 6, 1 ) );
       gcm.add( items$item_num, "Item #" );
       items$stock_num.add( items$stock_num$T0, new Rectangle( 0, 0, 6, 1 ) );
       gcm.add( items$stock_num, "Stock #" );
       items$manu_code.add( items$manu_code$T0, new Rectangle( 0, 0, 3, 1 ) );
       gcm.add( items$manu_code, "Manufacture" );
       stock$description.add( stock$description$T0, new Rectangle( 0, 0, 15, 1 ) );
       gcm.add( stock$description, "Description" );
       items$quantity.add( items$quantity$T0, new Rectangle( 0, 0, 6, 1 ) );
       gcm.add( items$quantity, "Quantity" );
       stock$unit_price.add( stock$unit_price$T0, new Rectangle( 0, 0, 9, 1 ) );
       gcm.add( stock$unit_price, "Price" );
       items$total_price.add( items$total_price$T0, new Rectangle( 0, 0, 11, 1 ) );
       gcm.add( items$total_price, "Total Price" );
       // The table at rows 4 to 8 of jPanel4 fills the gap between the instructions row and the
       // running-total row.
       jPanel4.add( jsp, new Rectangle( 1, 4, 75, 5 ) );
       // jPanel2 is added after the customer fields and holds only the banner panel, with the
       // customer fields drawn over its bordered area.
       add( jPanel2, new Rectangle( 1, 3, 77, 8 ) );
       jPanel2.add( jPanel3, new Rectangle( 2, 0, 73, 2 ) );
       jPanel3.add( jLabel2, BorderLayout.CENTER );
       //Create the forms records 
       customer.setName( "customer" );
       // Records hold the same component objects that were placed in the layout, not copies made
       // here. The customer record lists ten fields in this order.
       customer.setFields( new Component[]{ customer$customer_num, customer$fname, customer$lname, customer$company, customer$address1, customer$address2, customer$city, customer$state, customer$zipcode, customer$phone } );
       addElement( customer );
       orders.setName( "orders" );
       orders.setFields( new Component[]{ orders$order_num, orders$order_date, orders$po_num, orders$ship_instruct } );
       addElement( orders );
       items.setName( "items" );
       // description and unit_price come from the stock table, so they are left out of items and
       // listed in the stock record instead.
       items.setFields( new Component[]{ items$item_num, items$stock_num, items$manu_code, items$quantity, items$total_price } );
       addElement( items );
       stock.setName( "stock" );
       stock.setFields( new Component[]{ stock$description, stock$unit_price } );
       addElement( stock );
       formonly.setName( "formonly" );
       formonly.setFields( new Component[]{ formonly$t_price } );
       addElement( formonly );
       s_items.setName( "s_items" );
       // Seven groups in table column order. Each one is also a member of items or stock, so every
       // grid field belongs to two records.
       s_items.setFields( new Component[]{ items$item_num, items$stock_num, items$manu_code, stock$description, items$quantity, stock$unit_price, items$total_price } );
       addElement( s_items );
    }
}
