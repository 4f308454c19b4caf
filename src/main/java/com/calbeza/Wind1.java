/*
 * Drives one interactive order entry against the "stores" database: main opens the connection,
 * places the order form in the current window, runs enter_order, shows a closing message and
 * switches back to the screen. enter_order selects a customer through get_cust (with an optional
 * pick list from show_cust), reads the order and ship dates, then runs an input array of item rows
 * whose focus, key and insert/delete hooks look up stock data, compute line totals and keep item
 * numbers sequential. Once the array input ends it inserts the orders row, reads back its serial
 * number and inserts one items row per array entry. The customer, dates, item rows and form are
 * instance fields reached through globals, which the constructor points at the instance itself.
 * The row helpers read the window manager's current array index and screen line, so they are
 * called from inside an active array input.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.Key;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.input.Construct;
import com.zaltefen.freedom.i4gl.input.DisplayArray;
import com.zaltefen.freedom.i4gl.input.Input;
import com.zaltefen.freedom.i4gl.input.InputArray;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.input.event.InputArrayAdapter;
import com.zaltefen.freedom.i4gl.input.event.InputArrayEvent;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.Money;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Shrt;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.form.Cust;
import com.calbeza.form.Order;
import com.calbeza.form.Stock1;
import com.calbeza.record.StockKey;
import com.calbeza.record.CustomerName;
import com.calbeza.record.OrderDates;
import com.calbeza.record.StockListRow;
import com.calbeza.record.ItemRow;
import com.calbeza.record.CustomerAddress;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * One instance per Application, created and cached by getInstance; the constructor is protected so
 * callers go through that method.
 */
public class Wind1 {
    protected Application app;

    protected WindowManager wm;

    protected ErrorHandler eh;

    public CustomerAddress  p_customer  = new CustomerAddress();

    public OrderDates      p_orders    = new OrderDates();

    /**
     * Backs the s_items input array; helpers address the current row as p_items[pa_curr - 1],
     * where pa_curr is the one-based array position.
     */
    public ItemRow[]                    p_items                 = (ItemRow[])Record.allocate(new ItemRow[10]);

    /**
     * Set to this in the constructor, so every globals.x access reads this same instance's fields.
     */
    protected Wind1 globals = null;

    public Form  orderform$f  = null;

    /**
     * Filled lazily by getInstance on its first call and reused afterwards.
     */
    static Class wind1Class;

    public static Wind1
    getInstance(Application app)
    {
        // Looks up the module registered for this class in the application; the first call creates
        // and registers it, so later calls with the same app return the same instance.
        Wind1 module = (Wind1)app.getModule(wind1Class == null ? (wind1Class = classForName("com.calbeza.Wind1")) : wind1Class);
        if (module == null)
        {
            app.addModule(wind1Class == null ? (wind1Class = classForName("com.calbeza.Wind1")) : wind1Class,
                    module = new Wind1(app));
        }
        return module;
    }
    
    protected
    Wind1(Application app)
    {
        this.app = app;
        // The cast requires the application to be a GUIApplication; any other Application type
        // raises ClassCastException here.
        this.wm  = ((GUIApplication) app).getWindowManager();
        this.eh  = this.app.getErrorHandler();
        this.globals = this;
    }
    
    public static void
    main(String args[])
    {
        final Application app = AppFactory.create("Wind1", args);
        
        app.start(new Runnable()
            {
                public void run()
                {
                    // Runs the instance main(), which holds the whole session, inside the
                    // application's start.
                    Wind1.getInstance(app).main();
                }

            }, true);
    }
    
    public void
    main() 
    {
    
        // Must come first: every query below goes through app.getDBConnection(), which returns
        // this connection.
        globals.app.setDBConnection(DatabaseConnection.getNewConnection("stores"));
        globals.orderform$f = new Order();
        // Puts the order form into the current window so the order, customer and item fields used
        // by enter_order are on screen.
        globals.wm.getCurrentWindow().add(globals.orderform$f,
                                          AbstractWindow.FORM_CONSTRAINT);
        D4main$Linkage.getInstance(this.app).enter_order();
        D4main$Linkage.getInstance(this.app).mess(Char.valueOf("End program."));
    
        // Leaves the order window and returns to the screen once the order has been stored.
        this.wm.setCurrent(this.wm.getScreen());
    
        return;
    
    }
    
    

    public void
    enter_order()
    {
        // Declared final so the anonymous listeners below can reach it; they write the current row
        // into v.pa_curr because a plain local could not be assigned from inside them.
        final Enter_Order$Variables v = new Enter_Order$Variables();
    
        boolean  sc_curr       = false;
        boolean  stock         = false;
        Char  ans  = new Char(3);
    
    
        D4main$Linkage.getInstance(this.app).get_cust();
    
        D4main$Linkage.getInstance(this.app).mess(Char.valueOf("Enter an order date and a ship date."));
    
        // Binds the two date values to the two form fields by position, so order_date edits
        // p_orders.order_date and ship_date edits p_orders.ship_date.
        Input input = new Input(new Object[] {
                                   globals.p_orders.order_date, globals.p_orders.ship_date
                               }, 
                               new FieldRef[] {
                                   Form.getFldRef("order_date"), Form.getFldRef("ship_date")
                               });
        input.start();
        
        D4main$Linkage.getInstance(this.app).mess(Char.valueOf("Enter up to ten items."));
    
        // Edits p_items in place through the s_items screen array; the listeners and key action
        // below must be attached before start.
        final InputArray inputArray = new InputArray(globals.p_items, 
                               Form.getArrRef("s_items"));
        
        inputArray.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent fe)
            {
                wm.message("Enter a stock number or press CTRL-B for help.");
            }
        }, Form.getFldRef("s_items", "stock_num"));
        
        inputArray.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent fe)
            {
                wm.message(new String[]{"Enter the manufacturing code or ", "press CTRL-B for help."});
            }
        }, Form.getFldRef("s_items", "manu_code"));
    
        inputArray.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent fe)
            {
                wm.message("Enter a quantity.");
            }

            public void focusLost(FocusEvent fe)
            {
                wm.message("");
                // getArrayIndex is zero-based and pa_curr one-based; on the third row the index is
                // 2, pa_curr becomes 3 and the row read is p_items[2].
                v.pa_curr = (short)(wm.getArrayIndex() + 1);
                
                // The total is computed only when stock number, manufacturer code and quantity are
                // all filled; if any is null the row keeps its old total.
                if (!(Shrt.isNull(globals.p_items[v.pa_curr - 1].stock_num)) && 
                    !(globals.p_items[v.pa_curr - 1].manu_code.isNull()) && 
                    !(Shrt.isNull(globals.p_items[v.pa_curr - 1].quantity)))
                {
                    get_total();
                }
            }
        }, Form.getFldRef("s_items", "quantity"));
    
        // CTRL-B only acts while the cursor is in stock_num or manu_code; after stock_help fills
        // the row from the pick list the cursor jumps to quantity, since both key fields are then
        // set.
        inputArray.addKeyAction(Key.getKey(KeyEvent.VK_B, KeyEvent.CTRL_MASK), 
                           new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (wm.inField(Form.getFldRef("stock_num")) ||
                    wm.inField(Form.getFldRef("manu_code")))
                {
                    stock_help();
                    inputArray.nextField(Form.getFldRef("quantity"));
                }
            }
        });
    
        inputArray.addFocusListener(new FocusAdapter()
        {
            // Leaving either key field refreshes description and price once both keys are present,
            // and recomputes the total if a quantity is already there, so changing a stock number
            // on a finished row updates its total.
            public void focusLost(FocusEvent fe)
            {
                wm.message("");
                v.pa_curr = (short)(wm.getArrayIndex() + 1);
    
                if (!(Shrt.isNull(globals.p_items[v.pa_curr - 1].stock_num)) && 
                    !(globals.p_items[v.pa_curr - 1].manu_code.isNull()))
                {
                    D4main$Linkage.getInstance(app).get_item();
                    if (!(Shrt.isNull(globals.p_items[v.pa_curr - 1].quantity)))
                    {
                        get_total();
                    }
                }
            }
        }, new FieldRef[] {
               Form.getFldRef("s_items", "stock_num"), Form.getFldRef("s_items", "manu_code")
           });
        
        // A new row gets its number before insertion; after an insert or delete, rows from the
        // current one down are renumbered so item numbers stay 1, 2, 3 and so on in array order.
        inputArray.addInputListener(new InputArrayAdapter()
        {
            public void beforeInsert(InputArrayEvent iae)
            {
                get_item_num();
            }

            public void afterInsert(InputArrayEvent iae)
            {
                D4main$Linkage.getInstance(app).renum_items();
            }

            public void afterDelete(InputArrayEvent iae)
            {
                D4main$Linkage.getInstance(app).renum_items();
            }
        });
    
        inputArray.start();
    
        // Passes 0 for order_num and reads the generated value back on the next line; the customer
        // number comes from the record filled by get_cust.
        this.app.getDBConnection().executeSql("INSERT INTO orders (order_num, order_date, "
                                 +
                                 "customer_num, ship_date) "
                                 +
                                 "VALUES (0, ?, ?, ?)", new Object[] {
                                     globals.p_orders.order_date,
                                     Int.toObject(globals.p_customer.customer_num),
                                     globals.p_orders.ship_date
                                 });
        // Must run right after the insert and before insert_items, which writes this number into
        // every items row.
        globals.p_orders.order_num = this.app.getDBConnection().getLastSerialNumber();
    
        // Shows the new order number in the form's order_num field.
        this.wm.displayTo(new FieldRef[] {
                          Form.getFldRef("order_num")
                      }, 
                      new Object[] {
                          Int.toObject(globals.p_orders.order_num)
                      });
    
        // Stores the item rows; relies on the window manager's array count still describing the
        // item array that just ended.
        D4main$Linkage.getInstance(this.app).insert_items();
    
        D4main$Linkage.getInstance(this.app).mess(Char.valueOf("Order added."));
    
        return;
    
    }
    
    

    public void
    get_cust()
    {
    
        // Repeats the prompt until the customer lookup ends with error status 0; any other status
        // shows a message and asks again.
        while  (true) 
        
        {
            Prompt prompt = new Prompt("Enter a customer number or press CTRL-B for help:  ");
            // CTRL-B opens the customer pick list and stores the chosen customer number directly
            // in the record.
            prompt.addKeyAction(Key.getKey(KeyEvent.VK_B, KeyEvent.CTRL_MASK), new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    globals.p_customer.customer_num = show_cust();
                }
            });
            prompt.start();
            // after CONTROL-B nothing is typed: the number show_cust set stays
            if (prompt.getPrompt().length() > 0)
            globals.p_customer.customer_num = Int.valueOf(prompt.getPrompt());
        
            // When no record comes back the customer fields keep their previous values; the loop
            // decides on the error status, not on rec.
            Record rec = this.app.getDBConnection().selectInto("SELECT fname, lname, address1, "
                                              +
                                              "address2, city, state, zipcode, phone "
                                              +
                                              "FROM customer WHERE customer_num = ?", 
                                              new Object[] {
                                                  Int.toObject(globals.p_customer.customer_num)
                                              });
            if (rec != null)    {
                try {
                    // Copies the selected columns in order into the fields from fname to phone; a
                    // NoMoreValuesException from running out of values is ignored.
                    globals.p_customer.getSubset("fname", "phone").set(rec);                
                } catch (NoMoreValuesException e){}
            }
        
            if  (this.eh.getStatus() == 0) 
            {
                break;
            }
        
            else 
            {
                D4main$Linkage.getInstance(this.app).mess(Char.valueOf("No customer with that customer number."));
            }
        
        }
        
        // Shows the whole customer record in the form's customer fields.
        this.wm.displayTo(new FieldRef[] {
                          Form.getRecRef("customer")
                      },
                      new Object[] {
                          globals.p_customer
                      });
        return;
        
        
    }

    public int
    show_cust()
    {
    
        // Holds up to 25 customers; p_custnum is parallel to p_cust, so the row highlighted in the
        // display maps back to its customer number by the same index.
        CustomerName[] p_cust = (CustomerName[])Record.allocate(new CustomerName[25]);
    
        int p_custnum [] = new int[25];
    
        short arr_size     = 25;
        short counter      = 0;
        Win cwindo  = null;
        ResultSet cust_list = null;
        
        PreparedStatement custListStmt = null;
    
        try {
        cwindo = new Win("cwindo", new Cust());
        cwindo.setBorder();
        cwindo.setMessageLine(0);
    
        // Opens the bordered pick-list window at position (13, 8) over the current window.
        this.wm.add(cwindo, new Point(13, 8));
    
    custListStmt = this.app.getDBConnection().prepareStatement("SELECT fname, lname, company, customer_num FROM customer");
    // counter is the one-based next free slot, so after the loop counter - 1 rows are filled;
    // three customers leave counter at 4 and an array count of 3.
    counter = 1;
    cust_list = this.app.getDBConnection().openCursor(custListStmt);
        while (this.app.getDBConnection().moveNext(cust_list)){
               Record rec = new Record(cust_list);
      try{
        p_cust[counter - 1].set(rec);
        // Read after set has taken the name columns, so it picks up the next value; the select
        // lists customer_num last.
        p_custnum[counter - 1] =rec.getInt(); 
      } catch (NoMoreValuesException e){}
            counter++;
            // After the 25th row counter reaches 26, so loading stops there, leaving at most 25
            // rows, and the status is set to 0.
            if  (Int.greater(counter, arr_size)) 
            {
                this.eh.setStatus(0);
                break;
            }
        
        }
    
            
    this.app.getDBConnection().close(cust_list);
    cust_list = null;
    
        this.wm.setArrayCount(counter - 1);
        this.wm.message("Highlight a customer name and press ESC");
    
        DisplayArray displayArray = new DisplayArray(p_cust, Form.getArrRef("s_cust"));
        displayArray.start();
        // Converts the highlighted zero-based row back to one-based, then uses it to pick the
        // matching entry from p_custnum.
        counter = (short)(this.wm.getArrayIndex() + 1);
        this.wm.remove(cwindo);
        return p_custnum[counter - 1];
        }finally{
            // Runs on return and on exceptions; the cursor was already closed and set to null
            // above, and the prepared statement is closed only here.
            this.app.getDBConnection().close(cust_list);
            cust_list = null;            
            this.app.getDBConnection().close(custListStmt);
            custListStmt = null;
        }
        
    }
    
    

    public void
    stock_help()
    {
    
        short pa_curr = 0;
        short sc_curr = 0;
    
        Record holder_0;
        
        // Screen line and array position differ once the array has scrolled: the sixth item shown
        // on the fourth screen line gives pa_curr 6 and sc_curr 4, and fields are addressed by
        // sc_curr - 1 while data uses pa_curr - 1.
        sc_curr = (short)(this.wm.getArrayLine() + 1);
        pa_curr = (short)(this.wm.getArrayIndex() + 1);
    
        // The record is read in the order get_stock builds it: stock number, manufacturer code,
        // description, unit price.
        holder_0 = D4main$Linkage.getInstance(this.app).get_stock();
    globals.p_items[pa_curr - 1].stock_num = holder_0.getShort();
        globals.p_items[pa_curr - 1].manu_code.set(holder_0.getChar());
    
        globals.p_items[pa_curr - 1].description.set(holder_0.getChar());
    
        globals.p_items[pa_curr - 1].unit_price.set(holder_0.getDecimal());
        this.wm.displayTo(new FieldRef[] {
                          Form.getFldRef("s_items", "stock_num", sc_curr - 1), 
                          Form.getFldRef("s_items", "manu_code", sc_curr - 1), 
                          Form.getFldRef("s_items", "description", sc_curr - 1), 
                          Form.getFldRef("s_items", "unit_price", sc_curr - 1)
                      }, 
                      new Object[] {
                          Shrt.toObject(globals.p_items[pa_curr - 1].stock_num),
                          globals.p_items[pa_curr - 1].manu_code,
                          globals.p_items[pa_curr - 1].description,
                          globals.p_items[pa_curr - 1].unit_price
                      });
    
        return;
    
    }

    
    public Record
    get_stock()
{
    // Rows shown in the pick list; p_sn_mc below holds the keys of the same rows at the same
    // indexes.
    StockListRow[] p_stock;  
    
    p_stock = (StockListRow[])Record.allocate(new StockListRow[25]);

    // stock_num and manu_code of each listed item
    StockKey[] p_sn_mc;
    
    p_sn_mc = (StockKey[])Record.allocate(new StockKey[25]);

    short arr_size = 25;

    short counter = 0;

    Char query_1 = new Char(500);
    Char sel_stmt = new Char(500);

    Win w = null;
    PreparedStatement s1 = null;
    ResultSet stock_list = null;


    try {
    w = new Win("w", new Stock1());
    w.setBorder();
    w.setMessageLine(0);

    this.wm.add(w, new Point(6, 8));

    

    while  (true) 
    
    {
        this.wm.message("Enter search criteria for one or more items.");
    
        // Lets the user enter criteria on four stock columns; getQuery returns a condition that is
        // appended to the join below.
        Construct construct = new Construct(new String[] {
                          "manu_name", "description", "unit", "unit_price"
                      },
                      new FieldRef[] {
                          Form.getRecRef("s_stock", 0)
                      });
        construct.start();
        
        query_1.set(construct.getQuery());
        		// rTrim drops the padding of the 500-character Char before the criteria are joined
        		// to the fixed select.
        		sel_stmt.set(
                "SELECT manu_name, description, unit, unit_price, stock_num, stock.manu_code "
                +
                "FROM stock, manufact "
                +
                "WHERE stock.manu_code = manufact.manu_code AND " + query_1.rTrim()
            );
        
        // On a retry the statement prepared in the previous pass is closed before a new one
        // replaces it.
        if (s1 != null)
            this.app.getDBConnection().close(s1);
        
        s1 = this.app.getDBConnection().prepareStatement(Str.valueOf(sel_stmt));
    
        counter = 1;
        stock_list = this.app.getDBConnection().openCursor(s1);
    
        while (this.app.getDBConnection().moveNext(stock_list)){
               Record rec = new Record(stock_list);
                try{
                    // Both arrays are filled from the same row record, keeping display row and
                    // keys aligned by index.
                    p_stock[counter - 1].set(rec);
                    p_sn_mc[counter - 1].set(rec);
                } catch (NoMoreValuesException e){}
                counter++;
            if  (Int.greater(counter, arr_size)) 
            {
                this.eh.setStatus(0);
                break;
            }
        
        }
    
    this.app.getDBConnection().close(stock_list);
    stock_list = null;
 
        // counter still at 1 means no row matched; the user sees a message for three seconds and
        // enters new criteria.
        if  (counter != 1) 
        {
            break;
        }
        
        else 
        {
            this.wm.message("No items satisfy the search criteria.");
            this.app.sleep((short)3);
        }
    
    }
    
    this.wm.setArrayCount(counter - 1);
    this.wm.message("Highlight a stock item and press ESC");
    
    DisplayArray displayArray = new DisplayArray(p_stock, Form.getArrRef("s_stock"));
    displayArray.start();

    counter = (short)(this.wm.getArrayIndex() + 1);

    this.wm.remove(w);
    // Field order matters: stock_help reads this record as short, char, char, decimal.
    return new Record(new Object[] {
                      Shrt.toObject(p_sn_mc[counter - 1].stock_num), p_sn_mc[counter - 1].manu_code, p_stock[counter - 1].description, p_stock[counter - 1].unit_price
                  });
    }finally{
        this.app.getDBConnection().close(stock_list);
        stock_list = null;
        
        this.app.getDBConnection().close(s1);
        s1 = null;
    }
}



    
    public void
    get_item()
    {
    
        short pa_curr = 0;
        short sc_curr = 0;
    
        // Uses the row the input array is on, so it is meant to run from the array's focus
        // listener.
        pa_curr = (short)(wm.getArrayIndex() + 1);
        sc_curr = (short)(wm.getArrayLine() + 1);
    
        Record rec = this.app.getDBConnection().selectInto("SELECT description, unit_price "
                                              +
                                              "FROM stock "
                                              +
                                              "WHERE stock.stock_num = ? AND "
                                              +
                                              "stock.manu_code = ?", 
                                              new Object[] {
                                                  Shrt.toObject(globals.p_items[pa_curr - 1].stock_num), globals.p_items[pa_curr - 1].manu_code
                                              });
        // When no stock row matches, description and price keep their old values and are shown
        // unchanged.
        if (rec != null){
            try{
                globals.p_items[pa_curr - 1].description.set(rec.getChar());
                globals.p_items[pa_curr - 1].unit_price.set(rec.getDecimal());
            }catch (NoMoreValuesException e){}
            
        }
        
    
        this.wm.displayTo(new FieldRef[] {
                          Form.getFldRef("s_items", "description", sc_curr - 1), 
                          Form.getFldRef("s_items", "unit_price", sc_curr - 1)
                      },
                      new Object[] {
                          globals.p_items[pa_curr - 1].description, globals.p_items[pa_curr - 1].unit_price
                      });
    
        return;
    
    }
    
    

    
    public void
    get_total()
    {
    
        short pa_curr = 0;
        short sc_curr = 0;
    
        pa_curr = (short)(wm.getArrayIndex() + 1);
        sc_curr = (short)(wm.getArrayLine() + 1);
    
        // Total is quantity times unit price as Money; 3 units at 12.50 give 37.50 in the current
        // row's total_price.
        globals.p_items[pa_curr - 1].total_price.set(Money.valueOf(globals.p_items[pa_curr - 1].quantity)
                                      .multiply(
                                      globals.p_items[pa_curr - 1].unit_price));
    
        wm.displayTo(new FieldRef[] {
                          Form.getFldRef("s_items", "total_price", sc_curr - 1)
                      },
                      new Object[] {
                          globals.p_items[pa_curr - 1].total_price
                      });
    
        return;
    
    }
    
    


    public void
    get_item_num()
    {
    
        short pa_curr = 0;
        short sc_curr = 0;
    
       
        pa_curr = (short)(this.wm.getArrayIndex() + 1);
        sc_curr = (short)(this.wm.getArrayLine() + 1);
    
        // The item number is the row's one-based array position, so the fourth row gets 4.
        this.globals.p_items[pa_curr - 1].item_num = pa_curr;
    
        this.wm.displayTo(new FieldRef[] {
                          Form.getFldRef("s_items", "item_num", sc_curr - 1)
                      },
                      new Object[] {
                          Shrt.toObject(pa_curr)
                      });
    
        return;
    
    }
    
    
    
    public void
    renum_items()
    {
    
        short pa_curr = 0;
        short pa_total = 0;
        short sc_curr = 0;
        short sc_total = 0;
        short k = 0;
    
        pa_curr = (short)(this.wm.getArrayIndex() + 1);
        pa_total = (short)this.wm.getArrayCount();
        sc_curr = (short)(this.wm.getArrayLine() + 1);
        // Only screen lines up to 4 are redrawn; rows further down get their new item_num in the
        // data but not on screen.
        sc_total = 4;
        for (k = pa_curr; k <= pa_total; k++) 
        {
        
            this.globals.p_items[k - 1].item_num = k;
        
            if  (Shrt.lessOrEqual(sc_curr, sc_total)) 
            {
                this.wm.displayTo(new FieldRef[] {
                         Form.getFldRef("s_items", "item_num", sc_curr - 1)
                     },
                     new Object[] {
                         Shrt.toObject(k)
                     });
                sc_curr++;
            }
        
        }
        
        return;
      
    }
    
    

    public void
    insert_items()
    {
    
        short counter = 0;
    
        // One insert per array row counted by the window manager, from row 1 up to getArrayCount.
        for (counter = 1; counter <= this.wm.getArrayCount(); counter++) 
        {
            
        	// Values match the items table by position: item number, order number, stock number,
        	// manufacturer code, quantity, total price.
        	this.app.getDBConnection().executeSql("INSERT INTO items VALUES "
                                     +
                                     "(?, ?, ?, ?, ?, ?)", 
                                     new Object[] {
                                         Shrt.toObject(this.globals.p_items[counter - 1].item_num),
                                         Int.toObject(this.globals.p_orders.order_num),
                                         Shrt.toObject(this.globals.p_items[counter - 1].stock_num),
                                         this.globals.p_items[counter - 1].manu_code,
                                         Shrt.toObject(this.globals.p_items[counter - 1].quantity),
                                         this.globals.p_items[counter - 1].total_price
                                     });
        
        }
        
        return;
        
    }
    
    

    public void
    mess(Record intermediateRecord)
    {
    
        // Takes the next Char from the record into a 50-character buffer and shows it through
        // mess(Char).
        Char holder_0 = new Char(50);
        holder_0.set(intermediateRecord.getChar());
        mess(holder_0);
        return;
    
    }
    
    

    public void
    mess(Char str)
    {
    
        // Pads the text into a 50-character Char, then rTrim removes the trailing spaces before
        // the message is shown.
        str = new Char(50).set(str);//complete size by spaces
        this.wm.message(str.rTrim());
        // Holds the message for three seconds before control returns.
        this.app.sleep((short)3);
        return;
    
    }

    
    static Class
    classForName(String className)
    {
        try
        {
            // A missing class is rethrown as NoClassDefFoundError, an Error, so getInstance need
            // not handle a checked exception.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // State shared between enter_order and its input listeners
    public class Enter_Order$Variables
    {
        /**
         * Written by the item array's focus listeners with the one-based row being left; they then
         * read p_items[pa_curr - 1].
         */
        public short  pa_curr = 0;
    }

}
