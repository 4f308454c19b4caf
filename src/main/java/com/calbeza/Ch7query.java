/*
 * Shows every row of the customer table one at a time on the customer form, stopping at the end of
 * the cursor or when the user answers n. Rows are read into a record local to main, and the form
 * is placed in Custmenu.cust_form$f before the cursor opens. getInstance keeps one instance per
 * Application, and main relies on the window manager and error handler set by the constructor.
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
import com.calbeza.record.Customer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

//{ Ch7query displays customer records from the stores database
//   one at a time.  The user can refuse to see more customers.
//}

public class Ch7query {
	protected Application app;
	protected WindowManager windowManager;
	protected ErrorHandler errorHandler;

	/**
	 * Returns the single module registered for this Application under the Ch7query class, creating
	 * and registering it on first use.
	 */
	public static Ch7query getInstance(Application app) {
		Ch7query module = (Ch7query) app.getModule(ch7queryClass == null ? ch7queryClass = classForName("com.calbeza.Ch7query")
				: ch7queryClass);

		if (module == null) {
			app.addModule(ch7queryClass == null ? ch7queryClass = classForName("com.calbeza.Ch7query") : ch7queryClass,
					module = new Ch7query(app));
		}

		return module;
	}

	/**
	 * The GUIApplication cast means a non-GUI Application fails with ClassCastException here.
	 */
	protected Ch7query(Application owner) {
		app = owner;
		windowManager = ((GUIApplication) app).getWindowManager();
		errorHandler = app.getErrorHandler();
	}

	public static void main(final String[] args) {
		final Application app = AppFactory.create("Ch7query", args);
		app.start(new Runnable() {
			public void run() {
				Ch7query.getInstance(app).main();
			}
		}, true);

	}

	public void main() {

		// local variables
		Customer p_customer = new Customer();
		Char answer = new Char(1);

		boolean found_flag = false;
		ResultSet q_curs = null;
		PreparedStatement cursorStatement = null;
		// Every later statement and cursor comes from the connection installed here.
		app.setDBConnection(DatabaseConnection.getNewConnection("stores"));
		try {

			Custmenu.getInstance(app).cust_form$f = new com.calbeza.form.Customer();
			// The form must be in the current window before rows are displayed into its fields.
			windowManager.getCurrentWindow().add(Custmenu.getInstance(app).cust_form$f, AbstractWindow.FORM_CONSTRAINT);

			windowManager.message("Selecting all rows from the customer table . . .");
			app.sleep(3);
			windowManager.message("");

			cursorStatement = app.getDBConnection().prepareStatement(
					"SELECT * FROM customer");

			found_flag = false;
			// The cursor is unfiltered, so it yields the whole customer table in whatever order
			// the database returns.
			q_curs = app.getDBConnection().openCursor(cursorStatement);
			while (app.getDBConnection().moveNext(q_curs)) {
				Record rec$ = new Record(q_curs);
				// A NoMoreValuesException from set is swallowed so the row is still shown.
				try {
					p_customer.set(rec$);
				} catch (NoMoreValuesException e) {
				}
				found_flag = true;

				windowManager.displayTo(
						new FieldRef[] { Form.getFldRef("customer_num"), Form.getFldRef("fname"), Form.getFldRef("lname"), Form.getFldRef("company"),
						        Form.getFldRef("address1"), Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef("state"), Form.getFldRef("zipcode"),
						        Form.getFldRef("phone") }, new Object[] { p_customer });
				Prompt prompt = new Prompt("Do you want to see the next customer row (y/n) ? ");
				prompt.start();
				answer.set(prompt.getPrompt());

				// Only "n" breaks out and resets the status to 0; any other reply fetches the next
				// row.
				if (answer.equals("n")) {
					errorHandler.setStatus(0);
					break;
				}
			}
			app.getDBConnection().close(q_curs);
			// Nulled after closing so the finally block receives null for the cursor rather than
			// the closed one; the finally block still closes the statement.
			q_curs = null;
			// With rows found, "y" to the final prompt gives "No more rows"; "n" or any other
			// reply gives "End program."; an empty table gives "No rows found.".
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
	 * Lazily set Class key for the module registry.
	 */
	static Class ch7queryClass;

	/**
	 * Converts a ClassNotFoundException into an unchecked NoClassDefFoundError.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
