/*
 * Looks up one customer by number in the "stores" database and shows it. main attaches the
 * customer form, then repeatedly prompts for a number and selects the matching row into a local
 * record. The loop repeats while the error handler's status is nonzero after the lookup, so the
 * display of ten fields is reached only once a lookup leaves that status at zero.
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
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.record.Customer;

public class Ch10notf  {

  protected Application app;
  protected WindowManager windowManager;
  protected ErrorHandler errorHandler;

  /**
   * Returns the single module stored on app, creating and registering it on the first call.
   */
  public static Ch10notf getInstance(Application app) {
    Ch10notf module = (Ch10notf) app.getModule(
      (ch10notfClass == null)
        ? ch10notfClass = loadClass("com.calbeza.Ch10notf") : ch10notfClass);
    if (module == null) {
      app.addModule(
        (ch10notfClass == null)
          ? ch10notfClass = loadClass("com.calbeza.Ch10notf") : ch10notfClass,
        module = new Ch10notf(app));
    }
    return module;
  }

  protected Ch10notf(Application app) {
    this.app = app;
    this.windowManager = ((GUIApplication) app).getWindowManager();
    this.errorHandler = app.getErrorHandler();

  }

  public static void main(final String[] args) {
    final Application app = AppFactory.create("Ch10notf", args);
    app.start(new Runnable() {
      public void run() {
        Ch10notf.getInstance(app).main();
      }
    }, true);
  }

  public void main() {
    // A local record, not the shared Wind2 globals, so the found values stay within this method.
    Customer p_customer;
    p_customer = new Customer();

    app.setDBConnection(DatabaseConnection.getNewConnection("stores"));

    // Fully qualified because the imported Customer is the record type with the same simple name.
    Custmenu.getInstance(app).cust_form$f = new com.calbeza.form.Customer();
    windowManager.getCurrentWindow().add(
      Custmenu.getInstance(app).cust_form$f, AbstractWindow.FORM_CONSTRAINT);

    do {
      Prompt prompt1 = new Prompt("Enter a customer number:  ");
      prompt1.start();
      p_customer.customer_num = Int.valueOf(prompt1.getPrompt());

      Record rec = app.getDBConnection().selectInto("SELECT * FROM customer WHERE customer_num = ?", new Object[] {Int.toObject(p_customer.customer_num)});
      // When no row comes back the record keeps its earlier values and only the customer number
      // changes.
      if (rec != null) {
        try {
          p_customer.set(rec);
        } catch (NoMoreValuesException e) {
        }
      }
    } while ( errorHandler.getStatus() != 0 );

    windowManager.displayTo(new FieldRef[] { Form.getFldRef("customer_num"), Form.getFldRef("fname"), Form.getFldRef("lname"), Form.getFldRef("company"), Form.getFldRef("address1"), Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef("state"), Form.getFldRef("zipcode"), Form.getFldRef("phone") }, new Object[] { p_customer });
    app.sleep(3);
    windowManager.setCurrent(windowManager.getScreen());

  }

  static Class ch10notfClass;
  /**
   * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError so getInstance declares no
   * exception.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
