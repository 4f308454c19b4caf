/*
 * Lets the user type search conditions on the customer form and then steps through the matching
 * customer rows one at a time. main opens the "stores" connection, places a new Customer form in
 * the current window through the Custmenu module's cust_form$f field, and runs get_customer.
 * get_customer turns the typed conditions into the WHERE clause of a select, loads each fetched
 * row into g.p_customer, and displays it. After each row it asks whether to continue. The cursor
 * and prepared statement are handed to close in a finally block, whether the loop runs out, the
 * user stops it or an exception escapes.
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
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.calbeza.form.Customer;

import java.sql.PreparedStatement;

/*******************************************************************
*                                                                  *
*                    Program Ch12cust.java                          *
*                                                                  *
* Perform queries on the customer table.                           *
********************************************************************/
public class Ch12cust {
  /**
   * Supplies the database connection, the pauses and the module registry that every method here
   * relies on.
   */
  protected Application app;
  protected WindowManager wm;
  protected ErrorHandler eh;
  /**
   * Set in the constructor from Wind2.getInstance; its p_customer record receives each fetched
   * row.
   */
  protected Wind2 g = null; //globals

  /**
   * Returns the single instance registered on this Application, creating and registering it on the
   * first call, so later calls share the same fields.
   */
  public static Ch12cust getInstance(Application a) {
    Ch12cust m = (Ch12cust) a.getModule(Ch12cust.class);
    if (m == null) a.addModule(Ch12cust.class, m = new Ch12cust(a));
    return m;
  }

  /**
   * The window manager is obtained by casting, so the Application passed in must be a
   * GUIApplication.
   */
  protected Ch12cust(Application a) {
    app = a;
    wm = ((GUIApplication) app).getWindowManager();
    eh = app.getErrorHandler();
    g = Wind2.getInstance(a);
  }

  /**
   * Builds the application from the command-line arguments and runs the instance main inside
   * app.start.
   */
  public static void main(String args[]) { // Main
    final Application app = AppFactory.create("Ch12cust", args);
    app.start(new Runnable() {
      public void run() {
        Ch12cust.getInstance(app).main();
      }
    }, true);
  } // main

  public void main() { // top level function
    // Must come first, because every database call below goes through app.getDBConnection().
    app.setDBConnection(com.zaltefen.freedom.i4gl.sql.DatabaseConnection.getNewConnection("stores"));
    // The form is put in the window before get_customer runs, so that the query entry and the row
    // display go to its fields.
    Custmenu.getInstance(app).cust_form$f = new Customer();
    wm.getCurrentWindow().add(Custmenu.getInstance(app).cust_form$f,
        AbstractWindow.FORM_CONSTRAINT);
    // The braced block runs only after get_customer has returned.
    get_customer(); {
      wm.message("End program.");
      app.sleep(3);
      wm.setCurrent(wm.getScreen());
    }
  } // main

  // Function Definition statement
  public void get_customer() { // function get_customer

    // Local variable declarations
    Char s1 = new Char(300);
    // Both buffers hold 300 characters, and the final select adds a 29-character prefix to the
    // condition text.
    Char query_1 = new Char(300);
    // exist records whether any row was fetched; answer keeps the last reply. After the loop both
    // decide which closing message appears.
    short exist = 0;
    Char answer = new Char(1);
    // Declared outside the try so that the finally block can reach whichever of them was opened.
    PreparedStatement s_1 = null; // prepared select
    java.sql.ResultSet q_curs = null; // cursor

    try {
      // Statement block
      wm.message("Enter search criteria for one or more customers.");
      app.sleep(3);
      wm.message("");
      // Each column name pairs with the form field at the same index, so the two ten-entry arrays
      // must stay in the same order.
      Construct construct = new Construct(new String[] {
          "customer.customer_num", "customer.fname", "customer.lname", "customer.company", "customer.address1",
          "customer.address2", "customer.city", "customer.state", "customer.zipcode", "customer.phone"}
        , new FieldRef[] {
          Form.getFldRef("customer_num"), Form.getFldRef("fname"), Form.getFldRef("lname"), Form.getFldRef("company"), Form.getFldRef("address1"),
          Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef("state"), Form.getFldRef("zipcode"), Form.getFldRef("phone")
        }
      );
      construct.start();
      query_1.set(construct.getQuery());
      // rTrim drops the fixed-width padding of query_1 before it is appended to the select text.
      s1.set("SELECT * FROM customer WHERE " + query_1.rTrim());
      s_1 = app.getDBConnection().prepareStatement(Str.valueOf(s1));
      exist = 0;
      q_curs = app.getDBConnection().openCursor(s_1);
      // moveNext advances the cursor and returns false once no row remains, which ends the loop.
      while (app.getDBConnection().moveNext(q_curs)) {
        // Start Foreach loop
        Record rec = new Record(q_curs);
        // A NoMoreValuesException from set is caught and ignored, so the row is still displayed.
        try {
          g.p_customer.set(rec);
        } catch (NoMoreValuesException ex) {}
        exist = 1;
        wm.displayTo(new FieldRef[] {Form.getRecRef("customer")}, new Object[] {g.p_customer});
        Prompt prompt = new Prompt("Do you want to see the next customer (y/n) ?  ");
        prompt.start();
        answer.set(prompt.getPrompt());
        // Only a reply equal to "n" ends the loop early; any other reply fetches the next row.
        if (answer.equals("n")) {
          eh.setStatus(0);
          break;
        } // if
      } // foreach loop
      // Releases the cursor on the normal path; setting it to null marks it as already handled
      // before finally runs.
      app.getDBConnection().close(q_curs);
      q_curs = null;
      // With no rows the user sees "No rows found." If the last reply was "y", the rows ran out
      // and the exhausted message appears. If it was "n", no message is shown and only the pause
      // follows.
      if (exist == 0) {
        wm.message("No rows found.");
      } else {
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
  } // get_customer
} // class Ch12cust
