/*
 * Walks every row of the customer table in the stores database through a cursor, showing each row
 * on the customer form and asking whether to delete it and whether to go on. Each fetched row is
 * copied into the p_customer record held by the Wind2 globals, and Custmenu.delete_row is then
 * called with no arguments, after that shared record holds the row on screen. getInstance keeps
 * one Ch7del per Application, and main relies on the window manager, error handler and globals
 * that the constructor binds.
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
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.form.Customer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

//{ Ch7del deletes customer records from the stores database
//   after confirming the deletion.
//   The current customer row is kept in the global variables.
//}

public class Ch7del {
	protected Application app;
	protected WindowManager windowManager;
	protected ErrorHandler errorHandler;
	protected Wind2 globals = null;

	/**
	 * Returns the module registered for this Application under the Ch7del class, creating and
	 * registering it on the first call so later calls get the same instance; the Class key is
	 * looked up by name once and cached in ch7delClass.
	 */
	public static Ch7del getInstance(Application app) {
		Ch7del module = (Ch7del) app.getModule(ch7delClass == null ? ch7delClass = classForName("com.calbeza.Ch7del")
				: ch7delClass);

		if (module == null) {
			app.addModule(ch7delClass == null ? ch7delClass = classForName("com.calbeza.Ch7del") : ch7delClass,
					module = new Ch7del(app));
		}

		return module;
	}

	/**
	 * The cast requires owner to be a GUIApplication; any other Application fails here with a
	 * ClassCastException.
	 */
	protected Ch7del(Application owner) {
		app = owner;
		windowManager = ((GUIApplication) app).getWindowManager();
		errorHandler = app.getErrorHandler();
		globals = Wind2.getInstance(app);
	}

	public static void main(final String[] args) {
		final Application app = AppFactory.create("Ch7del", args);
		app.start(new Runnable() {
			public void run() {
				Ch7del.getInstance(app).main();
			}
		}, true);

	}

	public void main() {

		// local variables
		Char answer = new Char(1);

		boolean found_flag = false;
		ResultSet q_curs = null;
		PreparedStatement cursorStatement = null;
		// The connection is installed before anything else because every later statement, cursor
		// and close goes through app.getDBConnection().
		app.setDBConnection(DatabaseConnection.getNewConnection("stores"));
		try {

			Custmenu.getInstance(app).cust_form$f = new Customer();
			// The new form is stored in Custmenu's cust_form$f and placed in the current window
			// before any row is displayed into its fields.
			windowManager.getCurrentWindow().add(Custmenu.getInstance(app).cust_form$f, AbstractWindow.FORM_CONSTRAINT);

			windowManager.message("Selecting all rows from the customer table . . .");
			app.sleep(3);
			windowManager.message("");

			cursorStatement = app.getDBConnection().prepareStatement(
					"SELECT * FROM customer");

			found_flag = false;
			q_curs = app.getDBConnection().openCursor(cursorStatement);
			while (app.getDBConnection().moveNext(q_curs)) {
				Record rec$ = new Record(q_curs);
				// A NoMoreValuesException from set is ignored, so the row is still counted and
				// displayed.
				try {
					globals.p_customer.set(rec$);
				} catch (NoMoreValuesException e) {
				}
				found_flag = true;

				windowManager.displayTo(
						new FieldRef[] { Form.getFldRef("customer_num"), Form.getFldRef("fname"), Form.getFldRef("lname"), Form.getFldRef("company"),
						        Form.getFldRef("address1"), Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef("state"), Form.getFldRef("zipcode"),
						        Form.getFldRef("phone") }, new Object[] { globals.p_customer });

				Prompt prompt = new Prompt("Do you want to delete this customer row (y/n) ?  ");
				prompt.start();
				answer.set(prompt.getPrompt());
				// Only an exact "y" deletes; any other reply keeps the row.
				if (answer.equals("y"))
					Custmenu.getInstance(app).delete_row();

				Prompt prompt1 = new Prompt("Do you want to see the next customer row (y/n) ? ");
				prompt1.start();
				answer.set(prompt1.getPrompt());
				// Only "n" ends the loop early and sets the status to 0; any other reply moves to
				// the next row, and the loop's normal end leaves the status untouched.
				if (answer.equals("n")) {
					errorHandler.setStatus(0);
					break;
				}
			}
			app.getDBConnection().close(q_curs);
			// Nulling the variable after this close means the finally block receives null for the
			// cursor instead of closing it a second time; on an exception the finally block does
			// both closes.
			q_curs = null;

			// answer holds the reply to the last "see next" prompt: with rows found, "y" on the
			// final row gives "No more rows", while "n" or any other reply gives "End program.";
			// with no rows the first branch wins.
			if (!found_flag)
				windowManager.message("No rows found.  End program.");
			else if (answer.equals("y"))
				windowManager.message("No more rows.  End program.");
			else
				windowManager.message("End program.");

			app.sleep(3);
			windowManager.setCurrent(windowManager.getScreen());
			return;
		} finally {
			/* close() closes a cursor or statement. */
			app.getDBConnection().close(q_curs);
			q_curs = null;
			app.getDBConnection().close(cursorStatement);
			cursorStatement = null;
		}

	} // end of main

	/**
	 * Lazily filled cache of the Class object used as this module's key.
	 */
	static Class ch7delClass;

	/**
	 * Turns a ClassNotFoundException into an unchecked NoClassDefFoundError, so a missing class
	 * surfaces as an error from getInstance.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
