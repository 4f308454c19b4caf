/*
 * Browses customers in the "stores" database by last name; main attaches the customer form and
 * runs query_data once. query_data prompts for a name and quits early if the CONTROL-E action set
 * stop_now. Otherwise it opens a cursor on a MATCHES query and shows each row in the form's
 * "customer" record until the rows run out or the user answers "n". Each row is copied into the
 * shared p_customer record from Wind2. The finally block closes the cursor and prepared statement
 * on every exit, including the early return and any exception.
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
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.form.Customer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Ch10key2  {

  protected Application app;
  protected WindowManager windowManager;
  protected ErrorHandler errorHandler;

  protected Wind2 globals = null;

  /**
   * Looks up this module on app and registers a new one on first use, so every call with the same
   * Application returns one instance.
   */
  public static Ch10key2 getInstance(Application app) {
    Ch10key2 module = (Ch10key2) app.getModule(
      (ch10key2Class == null)
        ? ch10key2Class = loadClass("com.calbeza.Ch10key2") : ch10key2Class);
    if (module == null) {
      app.addModule(
        (ch10key2Class == null)
          ? ch10key2Class = loadClass("com.calbeza.Ch10key2") : ch10key2Class,
        module = new Ch10key2(app));
    }
    return module;
  }

  protected Ch10key2(Application app) {
    this.app = app;
    this.windowManager = ((GUIApplication) app).getWindowManager();
    this.errorHandler = app.getErrorHandler();

    this.globals = Wind2.getInstance(app);
  }

  public static void main(final String[] args) {
    final Application app = AppFactory.create("Ch10key2", args);
    app.start(new Runnable() {
      public void run() {
        Ch10key2.getInstance(app).main();
      }
    }, true);
  }

  public void main() {
    app.setDBConnection(DatabaseConnection.getNewConnection("stores"));

    Custmenu.getInstance(app).cust_form$f = new Customer();
    windowManager.getCurrentWindow().add(
        Custmenu.getInstance(app).cust_form$f, AbstractWindow.FORM_CONSTRAINT);

    query_data();

    windowManager.message("End Program.");
    app.sleep(3);
    windowManager
        .setCurrent(windowManager.getScreen());

  }

  public void query_data()
  {
    // Holder so the anonymous key listener can change stop_now, which a captured local could not.
    final Ch10key2.QueryDataVariables variables = new Ch10key2.QueryDataVariables(
    );

    Char last_name = new Char(15);
    Char answer = new Char(1);
    short exist = 0;
    ResultSet cursor = null;
    PreparedStatement cursorStatement = null;

    try {

      variables.stop_now = 0;

      Prompt prompt4 = new Prompt("Enter last name or CONTROL-E to quit : ");
      // CONTROL-E aborts the query
      prompt4.addKeyAction(Key.getKey(69, 2),
          new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The listener only sets the flag; the flag is read after start returns with the typed
          // name.
          variables.stop_now = 1;
        }
      });
      prompt4.start();
      last_name.set(prompt4.getPrompt());

      if (variables.stop_now == 1) {
        windowManager.message("Query Aborted.");
        app.sleep(3);
        windowManager.message("");
        return;
      }

      windowManager.message(new String[] {
          "Selecting rows for customer with the last name ", Str.valueOf(last_name),
          ". . . "});
      app.sleep(3);
      windowManager.message("");

      // The typed name is bound as a MATCHES pattern, so wildcard characters in it can select
      // several customers.
      cursorStatement = app.getDBConnection().prepareStatement("SELECT * FROM customer WHERE lname MATCHES ?");
      exist = 0;
      cursor = app.getDBConnection().openCursor(cursorStatement, new Object[] {last_name} );
      while (app.getDBConnection().moveNext(cursor)) {
        Record rec = new Record(cursor);
        try {
          // A NoMoreValuesException from set is caught and ignored, so the row is still counted
          // and displayed.
          globals.p_customer.set(rec);
        } catch (NoMoreValuesException e) {
        }
        exist = 1;
        windowManager.displayTo(new FieldRef[] { Form.getRecRef("customer") }, new Object[] { globals.p_customer });

        Prompt prompt5 = new Prompt("Do you want to see the next customer (y/n) :  ");
        prompt5.start();
        answer.set(prompt5.getPrompt());
        // Only "n" stops the browse; any other reply moves on to the next row.
        if (answer.equals("n")) {
          errorHandler.setStatus(0);
          break;
        }

      }
      app.getDBConnection().close(cursor);
      // Nulling cursor after closing means the finally block passes null instead of the already
      // closed cursor.
      cursor = null;

      // Example: with three matches answered "y", "y", "y", the cursor runs out with answer "y"
      // and the no-more-rows message shows. After a break on "n", or a last reply that is neither,
      // no message appears when rows existed.
      if (exist == 0) {
        windowManager.message("No customer rows found.");
      }
      else if (answer.equals("y")) {
        windowManager.message("There are no more customer rows.");
      }
      app.sleep(3);
    }
    finally {
      app.getDBConnection().close(cursor);
      cursor = null;
      app.getDBConnection().close(cursorStatement);
      cursorStatement = null;
    }

  }

  public class QueryDataVariables {

    public QueryDataVariables() {
    }

    public short stop_now = 0;
  }

  static Class ch10key2Class;
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
