/*
 * Asks for a last name, then shows the customers whose lname matches it one at a time on the
 * customer form, stopping when the cursor runs out or the user answers n. Each row is copied into
 * a record local to main rather than a shared globals record, so the form placed in
 * Custmenu.cust_form$f is what this code puts into another module. getInstance keeps one instance
 * per Application, and main uses the window manager and error handler the constructor binds.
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
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.record.Customer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

//{ Ch7qry2 displays all customers with a given last name one
//   customer at a time.  The user is given the option of seeing
//   the next customer with the same last name.
//}

public class Ch7qry2 {
	protected Application app;
	protected WindowManager windowManager;
	protected ErrorHandler errorHandler;

	/**
	 * Looks up the module registered under the Ch7qry2 class and creates and registers one only
	 * when none exists, so every call for one Application returns the same instance.
	 */
	public static Ch7qry2 getInstance(Application app) {
		Ch7qry2 module = (Ch7qry2) app.getModule(ch7qry2Class == null ? ch7qry2Class = classForName("com.calbeza.Ch7qry2")
				: ch7qry2Class);

		if (module == null) {
			app.addModule(ch7qry2Class == null ? ch7qry2Class = classForName("com.calbeza.Ch7qry2") : ch7qry2Class,
					module = new Ch7qry2(app));
		}

		return module;
	}

	/**
	 * Requires a GUIApplication; the cast throws ClassCastException for any other Application.
	 */
	protected Ch7qry2(Application owner) {
		app = owner;
		windowManager = ((GUIApplication) app).getWindowManager();
		errorHandler = app.getErrorHandler();
	}

	/**
	 * Builds the application under the name Ch7qry2 and runs the instance's main through
	 * app.start.
	 */
	public static void main(final String[] args) {
		final Application app = AppFactory.create("Ch7qry2", args);
		app.start(new Runnable() {
			public void run() {
				Ch7qry2.getInstance(app).main();
			}
		}, true);

	}

	public void main() {

		// local variables
		Customer p_customer = new Customer();
		// The entered name is held in a 15-character value and later bound as the query pattern.
		Char last_name = new Char(15);
		Char answer = new Char(1);

		boolean found_flag = false;
		ResultSet q_curs = null;
		PreparedStatement cursorStatement = null;
		app.setDBConnection(DatabaseConnection.getNewConnection("stores"));
		try {

			// The customer form is created and added before any query runs, so rows have somewhere
			// to be displayed.
			Custmenu.getInstance(app).cust_form$f = new com.calbeza.form.Customer();
			windowManager.getCurrentWindow().add(Custmenu.getInstance(app).cust_form$f, AbstractWindow.FORM_CONSTRAINT);

			// Get the last name of the customers to be selected
			Prompt prompt = new Prompt("Enter a last name: ");
			prompt.start();
			last_name.set(prompt.getPrompt());

			// The message is passed as two parts, the fixed text and the entered name.
			windowManager.message(new String[] { "Selecting rows for customers with the last name: ", Str.valueOf(last_name) });
			app.sleep(3);
			windowManager.message("");

			cursorStatement = app.getDBConnection().prepareStatement(
					"SELECT * FROM customer WHERE lname MATCHES ?");
			found_flag = false;
			// last_name is bound to the MATCHES parameter, so the database treats the entry as a
			// pattern rather than testing it for equality.
			q_curs = app.getDBConnection().openCursor(cursorStatement, new Object[] { last_name });
			while (app.getDBConnection().moveNext(q_curs)) {
				Record rec$ = new Record(q_curs);
				// A NoMoreValuesException from set is ignored so the row is still marked found and
				// shown.
				try {
					p_customer.set(rec$);
				} catch (NoMoreValuesException e) {
				}
				found_flag = true;
				windowManager.displayTo(
						new FieldRef[] { Form.getFldRef("customer_num"), Form.getFldRef("fname"), Form.getFldRef("lname"), Form.getFldRef("company"),
						        Form.getFldRef("address1"), Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef("state"), Form.getFldRef("zipcode"),
						        Form.getFldRef("phone") }, new Object[] { p_customer });

				Prompt prompt1 = new Prompt("Do you want to see the next customer row (y/n) ? ");
				prompt1.start();
				answer.set(prompt1.getPrompt());
				// Only "n" stops early and resets the status to 0; any other reply continues to
				// the next matching row.
				if (answer.equals("n")) {
					errorHandler.setStatus(0);
					break;
				}
			}
			app.getDBConnection().close(q_curs);
			// After this explicit close the variable is nulled so the finally block receives null
			// for the cursor; the finally block covers the exception path.
			q_curs = null;

			// answer is the reply to the last prompt: no match gives "No rows found.", "y" on the
			// final match gives "No more rows", and "n" or any other reply gives "End program.".
			if (!found_flag)
				windowManager.message("No rows found.    End program.");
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
	 * Cached Class key for this module, filled on first use.
	 */
	static Class ch7qry2Class;

	/**
	 * Rethrows a ClassNotFoundException as NoClassDefFoundError so callers need no checked
	 * handler.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
