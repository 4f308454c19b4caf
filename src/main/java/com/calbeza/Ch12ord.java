/*
 * Lets the user type conditions across customer, order and item fields and then walks the matching
 * orders, one distinct order per step, in customer and order number order. get_order builds a
 * three-table join from the typed conditions and fills g.p_customer and g.p_orders from each row.
 * It shows those values in two groups of fields and asks whether to view the order's items.
 * get_items reads g.p_orders.order_num, so it depends on get_order having just loaded that row. It
 * fetches the order's item lines into g.p_items and shows them in the s_items screen array. Each
 * method closes its own cursor and statement in a finally block.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.input.Construct;
import com.zaltefen.freedom.i4gl.input.DisplayArray;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.calbeza.form.Order;

import java.sql.PreparedStatement;

/**************************************************************
*                                                             *
*                      Program Ch12ord.java                   *
*                                                             *
* Queries on joined tables.                                   *
***************************************************************/
public class Ch12ord {
  protected Application app;
  protected WindowManager wm;
  protected ErrorHandler eh;
  /**
   * Wind1 instance set in the constructor. get_order fills its p_customer and p_orders, and
   * get_items reads p_orders and fills p_items.
   */
  protected Wind1 g = null; //globals

  /**
   * Returns the instance registered on the Application, creating and registering it on the first
   * call.
   */
  public static Ch12ord getInstance(Application a) {
    Ch12ord m = (Ch12ord) a.getModule(Ch12ord.class);
    if (m == null) a.addModule(Ch12ord.class, m = new Ch12ord(a));
    return m;
  }

  /**
   * The Application passed in must be a GUIApplication, because of the window-manager cast.
   */
  protected Ch12ord(Application a) {
    app = a;
    wm = ((GUIApplication) app).getWindowManager();
    eh = app.getErrorHandler();
    g = Wind1.getInstance(a);
  }

  /**
   * Builds the application from the command-line arguments and runs the instance main inside
   * app.start.
   */
  public static void main(String args[]) { // Main
    final Application app = AppFactory.create("Ch12ord", args);
    app.start(new Runnable() {
      public void run() {
        Ch12ord.getInstance(app).main();
      }
    }, true);
  } // main

  public void main() {
    // The connection is set before any query runs, since both methods fetch it from app.
    app.setDBConnection(com.zaltefen.freedom.i4gl.sql.DatabaseConnection.getNewConnection("stores"));
    // The Order form is stored in Wind1's orderform$f and added to the window before get_order
    // runs.
    Wind1.getInstance(app).orderform$f = new Order();
    wm.getCurrentWindow().add(Wind1.getInstance(app).orderform$f, AbstractWindow.FORM_CONSTRAINT);
    get_order(); {
      wm.message("End program.");
      app.sleep(3);
      wm.setCurrent(wm.getScreen());
    }
  } // main

  // Function Definition statement
  public void get_order() { // function get_order
    // These buffers hold 800 characters, because the join text around the typed conditions is much
    // longer than a single-table select.
    Char query_1 = new Char(800);
    // Local variable declarations
    Char s1 = new Char(800);
    // exist and answer are read after the loop to choose the closing message.
    short exist = 0;
    Char answer = new Char(1);
    PreparedStatement s_1 = null; // prepared select
    java.sql.ResultSet q_curs = null; // cursor

    try {
      // Statement block
      wm.message("Enter search criteria for one or more orders.");
      app.sleep(3);
      wm.message("");
      // Sixteen column names are matched against six references: two whole screen records,
      // customer and orders, then four single item fields. The name list therefore has to follow
      // the order of the fields those references cover, with nine customer columns, then three
      // order columns, then four item columns.
      Construct construct = new Construct(new String[] {
          "customer.customer_num", "fname", "lname", "address1",
          "address2", "city", "state", "zipcode", "phone", "orders.order_num", "order_date",
          "ship_date", "items.stock_num", "items.manu_code", "quantity", "total_price"}
        ,
        new FieldRef[] {
          Form.getRecRef("customer"), Form.getRecRef("orders"), Form.getFldRef("stock_num"), Form.getFldRef("manu_code"), Form.getFldRef("quantity"),
          Form.getFldRef("total_price")
        }
      );
      construct.start();
      query_1.set(construct.getQuery());
      // The join with items lets conditions typed on item fields filter orders. UNIQUE collapses
      // the repeats that join produces, so an order with three matching item lines appears once,
      // not three times.
      s1.set("SELECT UNIQUE customer.customer_num, fname, lname, address1, address2, city," +
          " state, zipcode, phone, orders.order_num," +
          " order_date, ship_date FROM customer, orders, items" +
          " WHERE customer.customer_num = orders.customer_num" +
          " AND orders.order_num = items.order_num" +
          " AND " + query_1.rTrim() + " ORDER BY customer.customer_num, orders.order_num");
      s_1 = app.getDBConnection().prepareStatement(Str.valueOf(s1));
      exist = 0;
      q_curs = app.getDBConnection().openCursor(s_1);
      while (app.getDBConnection().moveNext(q_curs)) {
        // Start Foreach loop
        Record rec = new Record(q_curs);
        // The same row fills both records. If p_customer.set throws, p_orders.set is skipped and
        // the exception is ignored.
        try {
          g.p_customer.set(rec);
          g.p_orders.set(rec);
        } catch (NoMoreValuesException e) {
        }
        exist = 1;
        // The row is split across two displays: nine customer fields take p_customer and three
        // order fields take p_orders.
        wm.displayTo(new FieldRef[] {Form.getFldRef("customer_num"),
            Form.getFldRef("fname"), Form.getFldRef("lname"), Form.getFldRef("address1"),
            Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef("state"),
            Form.getFldRef("zipcode"), Form.getFldRef("phone")
            },
            new Object[] {g.p_customer}
          );
        wm.displayTo(new FieldRef[] {Form.getFldRef("order_num"),
            Form.getFldRef("order_date"), Form.getFldRef("ship_date")
            },
            new Object[] {g.p_orders}
          );
        Prompt prompt = new Prompt("Do you want to view the items for this order (y/n) : ");
        prompt.start();
        answer.set(prompt.getPrompt());
        // get_items runs before the next-order prompt, while g.p_orders still holds this row's
        // order number.
        if (answer.equals("y")) {
          get_items();
        } // if
        Prompt prompt1 = new Prompt("Do you want to see the next order (y/n) : ");
        prompt1.start();
        answer.set(prompt1.getPrompt());
        // Only "n" stops the walk; any other reply moves on to the next distinct order.
        if (answer.equals("n")) {
          eh.setStatus(0);
          break;
        } // if
      } // foreach loop
      app.getDBConnection().close(q_curs);
      q_curs = null;
      if (exist == 0) {
        wm.message("No rows satisfy the search criteria.");
      } else {
        // By this point answer holds the reply to the next-order prompt, because that prompt
        // overwrote the reply about items.
        if (answer.equals("y")) wm.message("No more rows satisfy the search criteria.");
      } // if
      app.sleep(3);
    } finally { // always close the open cursors
      app.getDBConnection().close(q_curs);
      q_curs = null;
      // always close the statements
      app.getDBConnection().close(s_1);
      s_1 = null;
    } // finally
  } // get_order

  // Function Definition statement
  public void get_items() { // function get_items
    // Local variable declarations
    short counter = 0;
    java.sql.ResultSet my_curs = null; // cursor
    PreparedStatement myCursStmt = null; // cursor statement

    try {
      // Statement block
      myCursStmt = app.getDBConnection().prepareStatement(
          "SELECT item_num, items.stock_num, items.manu_code, description," +
          " quantity, unit_price, total_price" +
          " FROM items, stock " +
          "WHERE order_num = ?" +
          " AND items.stock_num = stock.stock_num" +
          " AND items.manu_code = stock.manu_code" +
          " ORDER BY item_num");
      // counter is 1-based: row k goes into p_items[k-1], and after the loop counter is one past
      // the number of rows loaded.
      counter = 1;
      my_curs = app.getDBConnection().openCursor(myCursStmt, new Object[] {Int.toObject(g.p_orders.order_num)});
      while (app.getDBConnection().moveNext(my_curs)) {
        // Start Foreach loop
        Record rec = new Record(my_curs);
        try {
          // A NoMoreValuesException from set is ignored, and counter still advances for that row.
          g.p_items[counter - 1].set(rec);
        } catch (NoMoreValuesException e) {
        }
        counter++;
      } // foreach loop
      app.getDBConnection().close(my_curs);
      my_curs = null;
      // For example, three items leave counter at 4, so the count is 3; an order with no items
      // gives 0. Entries past the count are not cleared here.
      wm.setArrayCount(counter - 1);
      wm.message("Press ESC when you finish viewing the items.");
      // Shows p_items in the s_items screen array. Once start returns, the instruction message is
      // cleared.
      DisplayArray displayArray = new DisplayArray(g.p_items, Form.getArrRef("s_items"));
      displayArray.start();
      wm.message("");
    } finally { // always close the open cursors
      app.getDBConnection().close(my_curs);
      my_curs = null;
      // always close the statements
      app.getDBConnection().close(myCursStmt);
      myCursStmt = null;
    } // finally
  } // get_items
} // class Ch12ord
