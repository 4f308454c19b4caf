/*
 * Adds customer rows one after another for as long as the user answers "y". main opens the
 * "stores" connection and places a Customer form in the window through Custmenu's cust_form$f
 * field. It then loops on a y/n prompt, calling enter_cust for each "y". enter_cust fills the
 * shared g.p_customer from the form, inserts it with customer_num zero, and shows the number the
 * database assigned.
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
import com.zaltefen.freedom.i4gl.input.Input;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.calbeza.form.Customer;

/*******************************************************************************
*                                                                              *
*                       Program Ch7add2.java                                   *
*                                                                              *
* Adds customer rows to the customer table for as long as the user asks to.    *
********************************************************************************/
public class Ch7add2 {
  protected Application app;
  protected WindowManager wm;
  protected ErrorHandler eh;
  /**
   * Wind2 instance set in the constructor; its p_customer is reused for every row entered.
   */
  protected Wind2 g = null; //globals

  /**
   * Returns the instance registered on the Application, creating and registering it on the first
   * call.
   */
  public static Ch7add2 getInstance(Application a) {
    Ch7add2 m = (Ch7add2) a.getModule(Ch7add2.class);
    if (m == null) a.addModule(Ch7add2.class, m = new Ch7add2(a));
    return m;
  }

  /**
   * The Application passed in must be a GUIApplication, because of the window-manager cast.
   */
  protected Ch7add2(Application a) {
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
    final Application app = AppFactory.create("Ch7add2", args);
    app.start(new Runnable() {
      public void run() {
        Ch7add2.getInstance(app).main();
      }
    }, true);
  } // main

  public void main() { // top level function
    // Local variable declarations
    Char answer = new Char(1);

    // The connection and form must be in place before the first prompt, because enter_cust uses
    // both.
    app.setDBConnection(com.zaltefen.freedom.i4gl.sql.DatabaseConnection.getNewConnection("stores"));
    Custmenu.getInstance(app).cust_form$f = new Customer();
    wm.getCurrentWindow().add(Custmenu.getInstance(app).cust_form$f, AbstractWindow.FORM_CONSTRAINT);

    // Statement block
    Prompt prompt = new Prompt("Do you want to enter a customer row (y/n) ?  ");
    prompt.start();
    answer.set(prompt.getPrompt());
    // Only a reply equal to "y" enters or continues the loop. If the first answer is anything
    // else, no row is added. For example, the replies y, y, n add two rows.
    while (answer.equals("y")) {
      enter_cust();
      Prompt prompt1 = new Prompt("Do you want to enter another customer row (y/n) ?  ");
      prompt1.start();
      answer.set(prompt1.getPrompt());
    } // while loop
    wm.message("End program.");
    app.sleep(3);
    wm.setCurrent(wm.getScreen());
  }

  // Function Definition statement
  public void enter_cust() { // function enter_cust
    // Statement block
    Input input = new Input(new Object[] {g.p_customer.getSubset("fname", "phone")}
    , new FieldRef[] {Form.getFldRef("fname"), Form.getFldRef("lname"), Form.getFldRef("company"), Form.getFldRef("address1"),
      Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef("state"), Form.getFldRef("zipcode"),
      Form.getFldRef("phone")
    });
    // p_customer is not reset between rows, so on the second and later passes it still holds the
    // previous row's values when this Input starts.
    input.start();
    // Zero goes in as the key; the real number is read back right after the insert.
    g.p_customer.customer_num = 0;
    // The ten placeholders take every field of p_customer, customer_num first and then the nine
    // entered fields.
    app.getDBConnection().executeSql("INSERT INTO customer VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {g.p_customer});
    g.p_customer.customer_num = app.getDBConnection().getLastSerialNumber();
    // Shows the key the database assigned in the customer_num field, which the Input does not
    // cover.
    wm.displayTo(new FieldRef[] {Form.getFldRef("customer_num")}, new Object[] {Int.toObject(g.p_customer.customer_num)});
    wm.message("Row added.");
    app.sleep(3);
    wm.message("");
  } // enter_cust
} // class Ch7add2
