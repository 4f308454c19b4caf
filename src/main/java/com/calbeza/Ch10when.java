/*
 * Repeats customer data entry into the "stores" database, inserting every completed input and
 * showing its generated number, with errors routed to a shared listener. main, enter_cust and
 * exit_now each save the current error listener, install errorListener and restore the saved one
 * in finally, so every exit path puts back what was there before. main also starts the "error_log"
 * log before the loop. When errorListener is called it prints the stack trace and calls exit_now,
 * which shows a Yes/No dialog and ends the application only on Yes.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorEvent;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.application.ErrorListener;
import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.input.Input;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.form.Customer;

import java.awt.Toolkit;

import javax.swing.JOptionPane;

public class Ch10when {

  protected Application app;
  protected WindowManager windowManager;
  protected ErrorHandler errorHandler;

  protected Wind2 globals = null;

  /**
   * Shared by the three methods that install it, so an error while any of them runs ends up in
   * exit_now.
   */
  ErrorListener errorListener = new ErrorListener() {
    @Override
    protected void wheneverError(ErrorEvent error) {
      error.getException().printStackTrace();
      exit_now();
    }
  };

  /**
   * Returns the one module stored on app, building and registering it on first use.
   */
  public static Ch10when getInstance(Application app) {
    Ch10when module = (Ch10when) app.getModule(
        (ch10whenClass == null)
        ? ch10whenClass = loadClass("com.calbeza.Ch10when") : ch10whenClass);
    if (module == null) {
      app.addModule(
          (ch10whenClass == null)
          ? ch10whenClass = loadClass("com.calbeza.Ch10when") : ch10whenClass,
          module = new Ch10when(app));
    }
    return module;
  }

  protected Ch10when(Application app) {
    this.app = app;
    // The cast requires app to be a GUIApplication.
    this.windowManager = ((GUIApplication) app).getWindowManager();
    this.errorHandler = app.getErrorHandler();
    this.globals = Wind2.getInstance(app);
  }

  public static void main(final String[] args) {
    final Application app = AppFactory.create("Ch10when", args);
    app.start(new Runnable() {
      public void run() {
        Ch10when.getInstance(app).main();
      }
    }, true);
  }

  public void main() {
    Char answer = new Char(1);

    app.setDBConnection(DatabaseConnection.getNewConnection("stores"));

    try {
      // Saving first lets finally restore the previous listener even when setup fails partway.
      errorHandler.saveErrorListener();
      errorHandler.startLog("error_log");
      errorHandler.setErrorListener(errorListener);

      Custmenu.getInstance(app).cust_form$f = new Customer();
      windowManager.getCurrentWindow().add(
          Custmenu.getInstance(app).cust_form$f, AbstractWindow.FORM_CONSTRAINT);

      answer.set("y");
      while (answer.equals("y")) {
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
    catch (Exception e) {
      errorHandler.handleException(e);
    }
    finally {
      errorHandler.restoreErrorListener();
    }
  }

  public void enter_cust() {
    try {
      errorHandler.saveErrorListener();
      errorHandler.setErrorListener(errorListener);

      Input input = new Input(new Object[] { globals.p_customer.getSubset("fname", "phone") },
          new FieldRef[] { Form.getRecRef("sc_cust") });
      input.start();

      // Zero in the serial column lets the database assign the number, which is read back after
      // the insert and shown in "customer_num".
      globals.p_customer.customer_num = 0;
      app.getDBConnection().executeSql(
          "INSERT INTO customer VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {globals.p_customer} );
      globals.p_customer.customer_num = app.getDBConnection().getLastSerialNumber();
      windowManager.displayTo(new FieldRef[] { Form.getFldRef("customer_num") }, new Object[] { Int.toObject(globals.p_customer.customer_num) });
      windowManager.message("Row added.");
      app.sleep(3);
      windowManager.message("");
    }
    catch (Exception e) {
      errorHandler.handleException(e);
    }
    finally {
      errorHandler.restoreErrorListener();
    }
  }

  public void exit_now() {
    try {
      errorHandler.saveErrorListener();
      errorHandler.setErrorListener(errorListener);

      windowManager.setCurrent(windowManager.getScreen());
      // Choosing No leaves the program running: exit_now returns to the listener it was called
      // from.
      if (showExitDialog("There is a serious problem.\nCall your applications designer for help.")) {
        app.exit(0);
      }
    }
    catch (Exception e) {
      errorHandler.handleException(e);
    }
    finally {
      errorHandler.restoreErrorListener();
    }
  }

  /**
   * Beeps, then asks a Yes/No question over the window manager's inner container; returns true
   * only for Yes, so No or closing the dialog gives false.
   */
  public boolean showExitDialog(String msg) {
    Toolkit.getDefaultToolkit().beep();
    int n = JOptionPane.showConfirmDialog(
        windowManager.getInnerContainer(),
        msg, "Error", JOptionPane.YES_NO_OPTION);
    if (n == JOptionPane.YES_OPTION) {
      return true;
    }
    return false;
  }

  static Class ch10whenClass;
  /**
   * Converts ClassNotFoundException to NoClassDefFoundError so callers of getInstance handle no
   * checked exception.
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
