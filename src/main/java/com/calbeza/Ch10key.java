/*
 * Runs a customer data-entry loop against the "stores" database. main attaches a customer form to
 * the current window and calls enter_cust until the reply to the repeat prompt stops equaling "y".
 * enter_cust fills the subset of the shared p_customer record (from Wind2) named by "fname" and
 * "phone". It then either discards the row when the CONTROL-E action fires, or inserts it and
 * shows the generated customer number. The key listener and enter_cust share the stop_now flag
 * through an EnterCustVariables holder.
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
import com.zaltefen.freedom.i4gl.input.Input;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.form.Customer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class Ch10key  {

  protected Application app;
  protected WindowManager windowManager;
  protected ErrorHandler errorHandler;

  protected Wind2 globals = null;

  /**
   * Returns the module registered on app under this class, creating and registering one on the
   * first call so later calls share the same instance; the Class object is loaded once and cached
   * in ch10keyClass.
   */
  public static Ch10key getInstance(Application app) {
    Ch10key module = (Ch10key) app.getModule(
      (ch10keyClass == null)
        ? ch10keyClass = loadClass("com.calbeza.Ch10key") : ch10keyClass);
    if (module == null) {
      app.addModule(
        (ch10keyClass == null)
          ? ch10keyClass = loadClass("com.calbeza.Ch10key") : ch10keyClass,
        module = new Ch10key(app));
    }
    return module;
  }

  protected Ch10key(Application app) {
    this.app = app;
    // The cast means app must be a GUIApplication, otherwise construction fails with
    // ClassCastException.
    this.windowManager = ((GUIApplication) this.app).getWindowManager();
    this.errorHandler = app.getErrorHandler();

    this.globals = Wind2.getInstance(app);
  }

  public static void main(final String[] args) {
    final Application app = AppFactory.create("Ch10key", args);
    app.start(new Runnable() {
      public void run() {
        Ch10key.getInstance(app).main();
      }
    }, true);
  }

  public void main() {
    Char answer = new Char(1);

    app.setDBConnection(DatabaseConnection.getNewConnection("stores"));

    // The form is attached before the first enter_cust, whose input and display look up its
    // "sc_cust" and "customer_num" fields.
    Custmenu.getInstance(app).cust_form$f = new Customer();
    windowManager.getCurrentWindow().add(
        Custmenu.getInstance(app).cust_form$f, AbstractWindow.FORM_CONSTRAINT);

    answer.set("y");
    // Any reply other than "y", such as "n", ends the loop.
    while (answer
        .equals("y")) {
      enter_cust();
      Prompt prompt3 = new Prompt("Do you want to enter another row (y/n) ? ");
      prompt3.start();
      answer.set(prompt3.getPrompt());
    }

    windowManager.message("End Program.");
    app.sleep(3);
    windowManager
        .setCurrent(windowManager.getScreen());

  }

  public void enter_cust()
  {
    // A holder object rather than a local short, because the anonymous listener can only capture
    // final locals yet must change stop_now.
    final Ch10key.EnterCustVariables variables = new Ch10key.EnterCustVariables(
    );

    variables.stop_now = 0;

    windowManager.message("Press ESC to add.  Press CONTROL-E to discard.");
    final Input input = new Input(new Object[] { globals.p_customer.getSubset("fname", "phone") },
        new FieldRef[] { Form.getRecRef("sc_cust") });

    // CONTROL-E discards the row
    input.addKeyAction(Key.getKey(69, 2),
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            variables.stop_now = 1;
            // Stopping the input makes start return with stop_now already 1, so the row is
            // discarded instead of inserted.
            input.stop();
          }
        });
    input.start();

    if (variables.stop_now == 1) {
      windowManager.message("Row discarded.");
      app.sleep(3);
      windowManager.message("");
    }
    else {
      // Zeroing customer_num before the insert lets the serial column generate a new number, which
      // is then read back into the record and shown on the form.
      globals.p_customer.customer_num = 0;
      app.getDBConnection().executeSql(
          "INSERT INTO customer VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {globals.p_customer} );
      globals.p_customer.customer_num = app.getDBConnection().getLastSerialNumber();
    windowManager.displayTo(new FieldRef[] { Form.getFldRef("customer_num") }, new Object[] { Int.toObject(globals.p_customer.customer_num) });
      windowManager.message("Row added.");
      app.sleep(3);
      windowManager.message("");
    }
  }

  public class EnterCustVariables {

    public EnterCustVariables() {
    }

    public short stop_now = 0;
  }

  static Class ch10keyClass;
  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so getInstance
   * needs no throws clause.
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
