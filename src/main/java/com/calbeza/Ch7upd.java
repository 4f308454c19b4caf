/*
 * Walks every row of the customer table in the stores database, showing each on the customer form
 * and offering to edit it before asking whether to continue. Each fetched row is copied into the
 * p_customer record in the Wind2 globals; change_row edits that same record on the form and then
 * writes its fields back with an UPDATE keyed on customer_num. getInstance keeps one instance per
 * Application, and the constructor must bind the globals before main or change_row runs.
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
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.form.Customer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

//{ Ch7upd modifies customer records from the stores database.
//}

public class Ch7upd {
	protected Application app;
	protected WindowManager windowManager;
	protected ErrorHandler errorHandler;
	protected Wind2 globals = null;

	/**
	 * Returns the one Ch7upd registered for this Application, creating and registering it on the
	 * first call; the Class key is resolved by name once and cached.
	 */
	public static Ch7upd getInstance(Application app) {
		Ch7upd module = (Ch7upd) app.getModule(ch7updClass == null ? ch7updClass = classForName("com.calbeza.Ch7upd")
				: ch7updClass);

		if (module == null) {
			app.addModule(ch7updClass == null ? ch7updClass = classForName("com.calbeza.Ch7upd") : ch7updClass,
					module = new Ch7upd(app));
		}

		return module;
	}

	/**
	 * The cast requires a GUIApplication; the globals are bound here because both main and
	 * change_row read and write them.
	 */
	protected Ch7upd(Application owner) {
		app = owner;
		windowManager = ((GUIApplication) app).getWindowManager();
		errorHandler = app.getErrorHandler();
		globals = Wind2.getInstance(app);
	}

	public static void main(final String[] args) {
		final Application app = AppFactory.create("Ch7upd", args);
		app.start(new Runnable() {
			public void run() {
				Ch7upd.getInstance(app).main();
			}
		}, true);

	}

	public void main() {

		// local variables
		Char answer = new Char(1);

		boolean found_flag = false;
		ResultSet q_curs = null;
		PreparedStatement cursorStatement = null;
		// The connection set here is the one both the cursor loop and the UPDATE in change_row
		// use.
		app.setDBConnection(DatabaseConnection.getNewConnection("stores"));
		try {

			Custmenu.getInstance(app).cust_form$f = new Customer();
			// The form is added before the loop so displayTo and change_row's Input both have its
			// fields on screen.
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
				try {
					// Because the row goes into the shared globals record, change_row sees it
					// without any argument; a NoMoreValuesException from set is ignored.
					globals.p_customer.set(rec$);
				} catch (NoMoreValuesException e) {
				}
				found_flag = true;

				windowManager.displayTo(
						new FieldRef[] { Form.getFldRef("customer_num"), Form.getFldRef("fname"), Form.getFldRef("lname"), Form.getFldRef("company"),
						        Form.getFldRef("address1"), Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef("state"), Form.getFldRef("zipcode"),
						        Form.getFldRef("phone") }, new Object[] { globals.p_customer });

				Prompt prompt = new Prompt("Do you want to add or change any information (y/n) ?  ");
				prompt.start();
				answer.set(prompt.getPrompt());
				// Only an exact "y" opens the edit; any other reply leaves the row unchanged.
				if (answer.equals("y")) {
					change_row();
				}

				Prompt prompt1 = new Prompt("Do you want to see the next customer row (y/n) ? ");
				prompt1.start();
				answer.set(prompt1.getPrompt());
				// answer is reused for this second prompt, so only "n" here ends the loop early
				// and sets the status to 0.
				if (answer.equals("n")) {
					errorHandler.setStatus(0);
					break;
				}
			}
			app.getDBConnection().close(q_curs);
			// Nulled after closing so the finally block receives null for the cursor and still
			// closes the statement.
			q_curs = null;
			// answer now holds the "see next" reply, not the edit reply: "y" on the last row gives
			// "No more rows", any other reply "End program.", and no rows at all "No rows found.".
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
	 * Precondition: globals.p_customer holds the row just displayed, as main's loop leaves it,
	 * since the UPDATE writes back whatever that record holds after editing.
	 */
	public void change_row() {

		// Allow the user to make changes.  You can only change
		// certain fields on the screen form--not the primary key.

		Input input = new Input(new Object[] { globals.p_customer.getSubset("fname", "phone") },
				new FieldRef[] { Form.getFldRef("fname"), Form.getFldRef("lname"), Form.getFldRef("company"),
				        Form.getFldRef("address1"), Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef("state"),
				        Form.getFldRef("zipcode"), Form.getFldRef("phone") }, true);
		input.start();

		// The nine bound values follow the SET list order, and customer_num, converted by
		// Int.toObject, is the tenth value for the WHERE clause.
		app.getDBConnection().executeSql(
				"UPDATE customer SET (fname, lname, company, "
						+ "address1, address2, city, state, zipcode, phone) "
						+ "= (?, ?, ?, ?, ?, ?, ?, ?, ?) WHERE customer_num = ?",
				new Object[] { globals.p_customer.fname, globals.p_customer.lname, globals.p_customer.company, globals.p_customer.address1,
				        globals.p_customer.address2, globals.p_customer.city, globals.p_customer.state, globals.p_customer.zipcode,
				        globals.p_customer.phone, Int.toObject(globals.p_customer.customer_num) });
		windowManager.message("Row updated.");
		app.sleep(3);
		windowManager.message("");
	}

	/**
	 * Cached Class key for this module, filled on first use.
	 */
	static Class ch7updClass;

	/**
	 * Rethrows ClassNotFoundException as NoClassDefFoundError, so a missing class fails
	 * getInstance with an unchecked error.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
