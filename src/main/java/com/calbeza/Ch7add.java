/*
 * Adds one customer row to the database. main opens the "stores" connection, places a new Customer
 * form in the window through Custmenu's cust_form$f field, shows a prompt and calls enter_cust.
 * enter_cust collects the fname-to-phone fields into the shared g.p_customer record and inserts
 * the whole record with customer_num set to zero. It then reads back the number the database
 * assigned and shows it in the customer_num field.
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
import com.zaltefen.freedom.i4gl.lang.Int;
import com.calbeza.form.Customer;

/*******************************************************************************
*                                                                              *
*                       Program Ch7add.java                                    *
*                                                                              *
* Adds one customer row to the customer table.                                 *
********************************************************************************/
public class Ch7add {
  protected Application app;
  protected WindowManager wm;
  protected ErrorHandler eh;
  /**
   * Wind2 instance set in the constructor; its p_customer record carries the row from input to
   * insert.
   */
  protected Wind2 g = null; //globals

  /**
   * Returns the instance registered on the Application, creating and registering it on the first
   * call.
   */
  public static Ch7add getInstance(Application a) {
    Ch7add m = (Ch7add) a.getModule(Ch7add.class);
    if (m == null) a.addModule(Ch7add.class, m = new Ch7add(a));
    return m;
  }

  /**
   * The Application passed in must be a GUIApplication, because of the window-manager cast.
   */
  protected Ch7add(Application a) {
    app = a;
    wm = ((GUIApplication) app).getWindowManager();
    eh = app.getErrorHandler();
    g = Wind2.getInstance(a);
  }

  public static void main(String args[]) { // Main
    final Application app = AppFactory.create("Ch7add", args);
    app.start(new Runnable() {
      public void run() {
        Ch7add.getInstance(app).main();
      }
    }, true);
  } // main

  public void main() {
    app.setDBConnection(com.zaltefen.freedom.i4gl.sql.DatabaseConnection.getNewConnection("stores"));
    Custmenu.getInstance(app).cust_form$f = new Customer();
    wm.getCurrentWindow().add(Custmenu.getInstance(app).cust_form$f, AbstractWindow.FORM_CONSTRAINT);
    // The braced block runs enter_cust and then the closing steps, in sequence.
    wm.message("Enter customer information."); {
      enter_cust();
      wm.message("End program.");
      app.sleep(3);
      wm.setCurrent(wm.getScreen());
    }
  } // main

  // Function Definition statement
  public void enter_cust() { // function enter_cust
    // Statement block
    Input input = new Input(new Object[] {g.p_customer.getSubset("fname", "phone")}
      , new FieldRef[] {Form.getFldRef("fname"), Form.getFldRef("lname"), Form.getFldRef("company"), Form.getFldRef("address1"),
        Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef("state"), Form.getFldRef("zipcode"),
        Form.getFldRef("phone")
      });
    // The Input above binds the fname-to-phone subset of p_customer to the nine form fields in the
    // same order; start collects the user's entries into that subset.
    input.start();
    // Zero is inserted as the key, and the line after the insert reads back the number actually
    // stored.
    g.p_customer.customer_num = 0;
    // Ten placeholders are filled from the whole record: customer_num plus the nine entered
    // fields, in table column order.
    app.getDBConnection().executeSql("INSERT INTO customer VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {g.p_customer});
    g.p_customer.customer_num = app.getDBConnection().getLastSerialNumber();
    // Int.toObject wraps the int key so that it can be passed in the Object array to displayTo.
    wm.displayTo(new FieldRef[] {Form.getFldRef("customer_num")}, new Object[] {Int.toObject(g.p_customer.customer_num)});
    wm.message("Row added.");
    app.sleep(3);
    wm.message("");
  } // enter_cust
} // class Ch7add
