/*
 * Runs the customer-maintenance screen, a menu whose commands add, find, update and delete rows of
 * the customer table through a form. Each command works on globals.p_customer, taken from Wind2:
 * enter_row and query_customer fill it, and update_customer and delete_customer write it back by
 * its customer_num. query_customer resets selection.chosen and opens customer_set as a scroll
 * cursor for the toolbar to move through. Update and delete only show an error until
 * selection.chosen is true. Menu items are disabled while add, query and update input runs, and
 * enabled again afterwards.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.gui.Attribute;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.input.Construct;
import com.zaltefen.freedom.i4gl.input.Input;
import com.zaltefen.freedom.i4gl.input.Menu;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.input.UserInput;
import com.zaltefen.freedom.i4gl.input.event.CommandAdapter;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.calbeza.form.Custform;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * CUSTOMER module of the D4 program.
 */
public class D4_Cust {
	protected Application app;
	protected WindowManager windowManager;
	protected ErrorHandler errorHandler;

	/**
	 * Whether the user picked the customer shown (toolbar Select) or not (toolbar Quit).
	 */
	public class Selection {
		/**
		 * Starts false, so update and delete are refused until a customer is selected.
		 */
		public boolean chosen = false;
	}

	/**
	 * One Selection serves the module for its whole life. query_customer resets it, and
	 * delete_customer clears it after a delete.
	 */
	public Selection selection = new Selection();

	/**
	 * Global data; p_customer holds the customer on the form.
	 */
	protected Wind2 globals = null;

	/**
	 * Scroll cursor of the last customer query, moved by the toolbar.
	 */
	public ResultSet customer_set = null;

	/**
	 * Statement of customer_set.
	 */
	protected PreparedStatement customer_set$p = null;

	/**
	 * Returns the D4_Cust module of the application, creating and registering it on first use.
	 */
	public static D4_Cust getInstance(Application app) {
		// The Class object is loaded once and cached in d4CustClass. The module found under it is
		// returned if one is already registered.
		D4_Cust module = (D4_Cust) app.getModule(d4CustClass == null ? (d4CustClass = loadClass("com.calbeza.D4_Cust")) : d4CustClass);
		if (module == null) {
			app.addModule(d4CustClass == null ? (d4CustClass = loadClass("com.calbeza.D4_Cust")) : d4CustClass, module = new D4_Cust(app));
		}
		return module;
	}

	protected D4_Cust(Application app) {
		this.app = app;
		// The cast requires the application to be a GUIApplication; any other kind throws
		// ClassCastException here.
		this.windowManager = ((GUIApplication) this.app).getWindowManager();
		this.errorHandler = this.app.getErrorHandler();
		// globals is the Wind2 instance of this application, so p_customer is whatever customer it
		// currently holds.
		this.globals = Wind2.getInstance(this.app);
	}

	/**
	 * The CUSTOMER menu, on the customer form.
	 */
	public void customer() {
		// The new form is stored in the D4_Report module's customerForm field, and that same
		// object is shown in the window below.
		D4_Report.getInstance(app).customerForm = new Custform(1);
		Win win = new Win("Customer Maintenance", D4_Report.getInstance(app).customerForm);
		windowManager.add(win, new Rectangle(11, 4, 63, 17));
		final Menu menu = new Menu("CUSTOMER");
		menu.addCommandListener(new CommandAdapter("One-add", "Add a new customer to the database") {
			public void actionPerformed(ActionEvent ae) {
				add_customer(0);
			}
		});
		menu.addCommandListener(new CommandAdapter("Many-add", "Add several new customers to the database") {
			public void actionPerformed(ActionEvent ae) {
				add_customer(1);
			}
		});
		menu.addCommandListener(new CommandAdapter("Find-cust", "Look up specific customers") {
			public void actionPerformed(ActionEvent ae) {
				// 23 is the message row passed on as msgLine, where "No customers found." is
				// shown.
				query_customer((short) 23);
			}
		});
		menu.addCommandListener(new CommandAdapter("Update-cust", "Modify current customer information") {
			public void actionPerformed(ActionEvent ae) {
				update_customer();
			}
		});
		menu.addCommandListener(new CommandAdapter("Delete-cust", "Remove a customer from the database") {
			public void actionPerformed(ActionEvent ae) {
				delete_customer();
			}
		});
		menu.addCommandListener(new CommandAdapter("Exit", "Return to the MAIN Menu") {
			public void actionPerformed(ActionEvent ae) {
				menu.stop();
			}
		});
		// menu.start returns once Exit calls menu.stop; only then is the window removed.
		menu.start();
		windowManager.remove(win);
	}

	/**
	 * Adds one customer (many = 0) or customers until the user stops (many = 1).
	 */
	public void add_customer(int many) {
		Char answer = new Char(1);

		D4_Main.getInstance(app).setMenuEnable(false);
		// Starting at "y" makes the loop body run at least once. With many = 0 the answer is then
		// forced to "n", so exactly one row is entered.
		answer.set("y");
		while (answer.equals("y")) {
			enter_row();
			answer.set("n");
			if (many == 1) {
				Prompt prompt = new Prompt("Do you want to enter another row (y/n) ?  ");
				// Asked even when enter_row was interrupted. The loop goes on only while the reply
				// equals "y".
				prompt.start();
				answer.set(prompt.getPrompt());
			}
		}
		D4_Main.getInstance(app).setMenuEnable(true);
	}

	/**
	 * Reads a new customer from the form and inserts it; an interrupt discards the row.
	 */
	public void enter_row() {
		windowManager.message("Enter customer information.");
		// Binds the nine fields from fname to phone to the record subset of the same range, in the
		// same order. customer_num is not editable here.
		Input input = new Input(new Object[] {globals.p_customer.getSubset("fname", "phone")}, new FieldRef[] {Form.getFldRef("fname"), Form.getFldRef("lname"), Form.getFldRef("company"), Form.getFldRef("address1"), Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef("state"), Form.getFldRef("zipcode"), Form.getFldRef("phone")});
		input.start();

		// The flag is cleared so the next interrupt check does not see this CTRL-C again.
		if (windowManager.isInterruptFlag()) { // CTRL-C function
			windowManager.setInterruptFlag(false);
			windowManager.message("Row discarded.");
			return;
		}
		// 0 lets the database assign the serial customer number
		globals.p_customer.customer_num = 0;
		// The whole record supplies all ten placeholders, including the zero customer_num set
		// above.
		app.getDBConnection().executeSql("INSERT INTO customer VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {globals.p_customer});
		// The serial number assigned by the database is read back into the record and shown on the
		// form.
		globals.p_customer.customer_num = app.getDBConnection().getLastSerialNumber();
		windowManager.displayTo(new FieldRef[] {Form.getFldRef("customer_num")}, new Object[] {Int.toObject(globals.p_customer.customer_num)});
		windowManager.message("Row added.");
	}

	/**
	 * Queries customers by example and shows the first; msgLine is the message row.
	 * The toolbar then moves through customer_set until its Select or Quit stops the browse.
	 */
	public void query_customer(short msgLine) {
		// Sizes fit the built text: the 29-character "SELECT * FROM customer WHERE " plus up to
		// 200 characters of condition gives at most 229, within 250.
		Char wherePart = new Char(200);
		Char queryText = new Char(250);

		D4_Main.getInstance(app).setMenuEnable(false);
		windowManager.message("Use query-by-example to find customers");
		// The ten column names line up with the single customer screen record that the user fills
		// with search conditions.
		Construct construct = new Construct(new String[] {"customer.customer_num", "customer.fname", "customer.lname", "customer.company", "customer.address1", "customer.address2", "customer.city", "customer.state", "customer.zipcode", "customer.phone"}, new FieldRef[] {Form.getRecRef("customer")});
		construct.start();
		// The query is read before the interrupt check, but it is used only when the construct was
		// not interrupted.
		wherePart.set(construct.getQuery());

		if (windowManager.isInterruptFlag()) { // CTRL-C function
			windowManager.setInterruptFlag(false);
			windowManager.error("Customer query aborted", new Attribute(Attribute.RED | Attribute.REVERSE));
			D4_Main.getInstance(app).setMenuEnable(true);
			return;
		}
		windowManager.message("");
		// rTrim drops the trailing padding of the fixed-width Char(200) before it is appended.
		queryText.set("SELECT * FROM customer WHERE ".concat(String.valueOf(wherePart.rTrim())));
		// A scroll cursor, so the toolbar can move back and to the first and last rows.
		customer_set$p = app.getDBConnection().prepareStatement(Str.valueOf(queryText), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// Reset before the cursor opens, so a choice from an earlier query does not survive a
		// query that finds nothing or ends in Quit.
		selection.chosen = false;
		customer_set = app.getDBConnection().openCursor(customer_set$p);
		if (app.getDBConnection().moveFirst(customer_set)) {
			Record rec = new Record(customer_set);
			try {
				// A NoMoreValuesException is ignored, so any fields the row did not reach keep
				// their earlier values.
				globals.p_customer.set(rec);
			} catch (NoMoreValuesException e) {
			}
		}
		// 100 is the SQL not-found status, set when the first fetch finds no row. In that case
		// nothing is displayed and no browse starts.
		if (errorHandler.getStatus() == 100) {
			D4_Main.getInstance(app).mess(Char.valueOf("No customers found."), msgLine);
		} else {
			windowManager.displayTo(new FieldRef[] {Form.getRecRef("customer")}, new Object[] {globals.p_customer});
			windowManager.message("Use the toolbar to browse, then Select or Quit");
			D4_Main.getInstance(app).setToolBarEnable(true);
			// Waits until the toolbar's Select or Quit stops this input.
			new UserInput().start();
			windowManager.message("");
		}
		// The cursor and its statement are closed and set to null after the browse, so
		// customer_set is non-null only while the toolbar is browsing.
		app.getDBConnection().close(customer_set);
		customer_set = null;
		app.getDBConnection().close(customer_set$p);
		customer_set$p = null;
		D4_Main.getInstance(app).setMenuEnable(true);
	}

	/**
	 * Lets the user edit the chosen customer and saves the changes.
	 */
	public void update_customer() {
		// Update works only on a customer selected through Find and the toolbar's Select.
		if (!selection.chosen) {
			windowManager.error("No customer has been chosen. Use the Find option to select a customer.", new Attribute(Attribute.RED | Attribute.REVERSE));
			return;
		}
		D4_Main.getInstance(app).setMenuEnable(false);
		// Same nine fields as enter_row. The trailing true differs from enter_row's input, so the
		// current values are edited in place.
		Input input = new Input(new Object[] {globals.p_customer.getSubset("fname", "phone")}, new FieldRef[] {Form.getFldRef("fname"), Form.getFldRef("lname"), Form.getFldRef("company"), Form.getFldRef("address1"), Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef("state"), Form.getFldRef("zipcode"), Form.getFldRef("phone")}, true);
		input.start();
		// Menus are enabled again before the interrupt check, so both the interrupted and the
		// saved paths leave them enabled.
		D4_Main.getInstance(app).setMenuEnable(true);

		if (windowManager.isInterruptFlag()) { // CTRL-C function
			windowManager.setInterruptFlag(false);
			windowManager.message("Row not updated.");
			return;
		}
		// The nine edited fields fill the SET list, and the unchanged customer_num fills the WHERE
		// placeholder.
		app.getDBConnection().executeSql("UPDATE customer SET (fname, lname, company, address1, address2, city, state, zipcode, phone) = (?, ?, ?, ?, ?, ?, ?, ?, ?) WHERE customer_num = ?", new Object[] {globals.p_customer.fname, globals.p_customer.lname, globals.p_customer.company, globals.p_customer.address1, globals.p_customer.address2, globals.p_customer.city, globals.p_customer.state, globals.p_customer.zipcode, globals.p_customer.phone, Int.toObject(globals.p_customer.customer_num)});
		windowManager.message("Row updated.");
	}

	/**
	 * Deletes the chosen customer after the user confirms.
	 */
	public void delete_customer() {
		Char answer = new Char(1);

		if (!selection.chosen) {
			windowManager.error("No customer has been chosen. Use the Find option to select a customer.", new Attribute(Attribute.RED | Attribute.REVERSE));
			return;
		}
		Prompt prompt = new Prompt("Are you sure you want to delete this customer (y/n)?  ");
		prompt.start();
		answer.set(prompt.getPrompt());

		// Only "y" deletes; any other answer leaves the row and the selection as they are.
		if (answer.equals("y")) {
			app.getDBConnection().executeSql("DELETE FROM customer WHERE customer_num = ?", new Object[] {Int.toObject(globals.p_customer.customer_num)});
			// Cleared so update and delete are refused until another customer is selected. The
			// form is blanked, while p_customer keeps the old values.
			selection.chosen = false;
			windowManager.clearField(Form.getRecRef("customer"));
			windowManager.message("Row deleted.");
		}
	}

	static Class d4CustClass;

	/**
	 * Turns a ClassNotFoundException into NoClassDefFoundError, an unchecked error, so getInstance
	 * needs no throws clause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
