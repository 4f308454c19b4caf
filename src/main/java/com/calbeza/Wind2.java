/*
 * Runs a two-window browser over the customer and orders tables of the "stores" database. main
 * opens the connection, builds an orders window and a customer window, each holding its own form,
 * then hands control to show_menu until the user exits. Query builds a SQL query from the current
 * window's form into the shared scroll cursor q_curs, and a BROWSE menu then moves that cursor,
 * copying each row into p_customer or p_orders and displaying it. Detail shows the related rows in
 * the other window, and Switch swaps the current window. The field cur (1 for customers, 2 for
 * orders) picks which window and table each command acts on, and it must stay in step with the
 * window manager's current window.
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
import com.zaltefen.freedom.i4gl.input.Construct;
import com.zaltefen.freedom.i4gl.input.Menu;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.input.event.CommandAdapter;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.form.Custcur;
import com.calbeza.form.Ordcur;
import com.calbeza.record.Customer;
import com.calbeza.record.Orders;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * One instance per Application acts as a module, and it also holds what the other methods share:
 * the cursor, the current rows and the windows.
 */
public class Wind2 {

	protected Application app;
	protected WindowManager windowManager;
	protected ErrorHandler errorHandler;

	/**
	 * Current customer and order rows, filled from the cursor or from a single select, and used as
	 * the source for every displayTo call.
	 */
	public Customer p_customer = new Customer();
	public Orders p_orders = new Orders();
	/**
	 * 1 while the customer window cw1 is current and 2 while the orders window ow2 is current;
	 * main sets it to 1 and change_wind flips it.
	 */
	public short cur = 0;

	/**
	 * Cached Class object used as the module key, loaded the first time getInstance runs.
	 */
	static Class wind2Class;

	/**
	 * Looks up the module registered under the Wind2 class, and creates and registers one only if
	 * none exists, so repeated calls on the same Application return the same object.
	 */
	public static Wind2 getInstance(Application a) {
		Wind2 m = (Wind2) a
				.getModule(wind2Class == null ? (wind2Class = classForName("com.calbeza.Wind2"))
						: wind2Class);
		if (m == null) {
			a.addModule(wind2Class == null ? (wind2Class = classForName("com.calbeza.Wind2"))
					: wind2Class, m = new Wind2(a));
		}
		return m;
	}

	/**
	 * The cast assumes the Application is a GUIApplication, because the window manager comes only
	 * from that type.
	 */
	protected Wind2(Application a) {
		app = a;
		windowManager = ((GUIApplication) app).getWindowManager();
		errorHandler = app.getErrorHandler();
		// Every globals.x access in this class therefore reaches this same instance's fields.
		globals = this;
	}

	/**
	 * Builds the application named "Wind2" and runs this module's main inside app.start.
	 */
	public static void main(String[] args) {
		final Application app = AppFactory.create("Wind2", args);
		app.start(new Runnable() {
			public void run() {
				Wind2.getInstance(app).main();
			}
		}, true);
	}

	/**
	 * The database connection must be set first, because set_curs and the detail methods all read
	 * it through app.getDBConnection().
	 */
	public void main() {
		app.setDBConnection(DatabaseConnection.getNewConnection("stores"));
		/* perform with customer order window */
		ow2 = new Win("ow2");
		ow2.setBorder();
		// ow2 is added before cw1, so after the second add cw1 is the current window; cur is set
		// to 1 below to match that.
		windowManager.add(ow2, new Rectangle(13, 8, 65, 13));
		ordcur$f = new Ordcur();
		// FORM_CONSTRAINT attaches the form to whatever window is current right now, which is why
		// each form is added right after its own window.
		windowManager.getCurrentWindow().add(ordcur$f,
				AbstractWindow.FORM_CONSTRAINT);
		/* perform with customer window */
		cw1 = new Win("cw1");
		cw1.setBorder();
		windowManager.add(cw1, new Rectangle(3, 3, 65, 13));
		custcur$f = new Custcur();
		windowManager.getCurrentWindow().add(custcur$f,
				AbstractWindow.FORM_CONSTRAINT);

		globals.cur = 1;
		show_menu();

		// Runs only after show_menu returns on Exit; the forms come out of the current window
		// before the windows themselves are removed.
		windowManager.getCurrentWindow().remove(custcur$f);
		windowManager.getCurrentWindow().remove(ordcur$f);
		windowManager.remove(cw1);
		windowManager.remove(ow2);

	}

	/**
	 * Holds the menu loop flag in an object so the anonymous command handlers below can change it.
	 */
	public class Show_Menu$Variables {
		public short win_flag = 0;
	}

	/**
	 * Each loop pass builds a fresh SEARCH menu; Switch stops the menu with win_flag set to 1, the
	 * window is changed and the loop builds the menu again, while Exit stops it with win_flag left
	 * at 0 and ends the loop.
	 */
	public void show_menu() {
		final Show_Menu$Variables vars = new Show_Menu$Variables();
		vars.win_flag = 1;
		while (vars.win_flag == 1) {
			// Cleared before each menu so that only Switch can bring the loop round again.
			vars.win_flag = 0;
			final Menu menu = new Menu("SEARCH");
			menu.addCommandListener(new CommandAdapter("Query",
					"Search for rows.") {
				public void actionPerformed(ActionEvent ae) {
					// Query searches the table shown in the current window.
					if (globals.cur == 1) {
						get_cust();
					} else {
						get_ord();
					}
				}
			});

			menu.addCommandListener(new CommandAdapter("Detail", "Get details.") {
				public void actionPerformed(ActionEvent ae) {
					// Detail works across windows: from customers it lists that customer's orders
					// in ow2, and from orders it shows the order's customer in cw1.
					if (globals.cur == 1) {
						det_ord();
					} else {
						det_cust();
					}
				}
			});

			menu.addCommandListener(new CommandAdapter("Switch",
					"Change the window.") {
				public void actionPerformed(ActionEvent ae) {
					vars.win_flag = 1;
					menu.stop();
				}
			});

			menu.addCommandListener(new CommandAdapter("Exit",
					"Leave the program.") {
				public void actionPerformed(ActionEvent ae) {
					menu.stop();
				}
			});

			menu.start();

			if (vars.win_flag == 1) {
				change_wind();
			}

		}

	}

	/**
	 * Scroll cursor shared by set_curs and the browse methods; it is null whenever no browse is
	 * active.
	 */
	public ResultSet q_curs = null;

	/**
	 * flag 1 and 2 read search criteria from the customer or orders form and flag 3 selects the
	 * orders of p_customer; each opens the result as a read-only scroll-insensitive cursor in
	 * q_curs.
	 */
	public void set_curs(short flag) {
		Char query_1 = new Char(300);
		Char query_str = new Char(300);
		PreparedStatement s_1 = null;

		// Construct lets the user fill the listed columns of the named screen record, and getQuery
		// returns the matching condition text.
		switch (flag) {
		case 1:
			Construct construct = new Construct(new String[] {
					"customer.customer_num", "customer.fname",
					"customer.lname", "customer.company",
					"customer.address1", "customer.address2",
					"customer.city", "customer.state", "customer.zipcode",
					"customer.phone" }, new FieldRef[] { 
					Form.getRecRef("customer") });
					construct.start();
					query_1.set(construct.getQuery());
					// If the Construct yields customer.state = 'CA', query_str becomes SELECT *
					// FROM customer WHERE customer.state = 'CA'; rTrim drops the padding of the
					// 300-character Char first.
					query_str.set("SELECT * FROM customer WHERE ".concat(String.valueOf(query_1.rTrim())));
			break;
		case 2: 
			construct = new Construct(new String[] { 
					"orders.order_num", "orders.order_date",
					"orders.customer_num", "orders.ship_instruct",
					"orders.backlog", "orders.po_num", "orders.ship_date",
					"orders.ship_weight", "orders.ship_charge",
					"orders.paid_date" }, new FieldRef[] { 
							Form.getRecRef("orders") });
							construct.start();
							query_1.set(construct.getQuery());
					query_str.set("SELECT * FROM orders WHERE ".concat(String.valueOf(query_1.rTrim())));
			break;
		case 3:
			// With p_customer.customer_num at 104 this gives SELECT * FROM orders WHERE
			// orders.customer_num = 104, so det_ord depends on p_customer already holding a row.
			query_str.set("SELECT * FROM orders WHERE orders.customer_num = ".concat(String.valueOf(globals.p_customer.customer_num)));
		}
		// The statement is prepared before any older cursor is closed; after that the previous
		// q_curs is closed so only one cursor stays open here.
		s_1 = app.getDBConnection().prepareStatement(
				Str.valueOf(query_str), ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
		if (q_curs != null) {
			app.getDBConnection().close(q_curs);
		}
		q_curs = app.getDBConnection().openCursor(s_1);

	}

	/**
	 * Clears the menu line, prompts, builds the customer cursor, then browses it; view_cust closes
	 * the cursor when it finishes.
	 */
	public void get_cust() {
		D4main$Linkage.getInstance(app).clear_menu();
		mess(Char.valueOf("Enter search criteria for one or more customers."));
		set_curs((short) 1);

		view_cust();

	}

	/**
	 * Loads the first row and shows it, then runs a BROWSE menu over q_curs until Select-and-exit,
	 * leaving the last row shown in p_customer.
	 */
	public void view_cust() {
		if ((app.getDBConnection().moveFirst(q_curs))) {
			Record currentRow_0 = new Record(q_curs);
			try
{				globals.p_customer.set(currentRow_0);
			}



			catch (NoMoreValuesException nme) {
			}



		}

		// Status 100 after moveFirst is treated as an empty result: the cursor is closed and
		// nulled and no menu is shown.
		if (errorHandler.getStatus() == 100) {
			mess(Char.valueOf("No customers found."));
			app.getDBConnection().close(q_curs);
			q_curs = null;
			return;
		}
		windowManager.displayTo(new FieldRef[] { Form.getFldRef("customer_num"), Form.getFldRef(
				"fname"), Form.getFldRef("lname"), Form.getFldRef("company"), Form.getFldRef(
				"address1"), Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef(
				"state"), Form.getFldRef("zipcode"), Form.getFldRef("phone") }, new Object[] { 
				globals.p_customer });
		// Every handler moves the same q_curs, copies the row into p_customer and shows it again
		// in the current window's customer fields.
		final Menu menu = new Menu("BROWSE");
		menu.addCommandListener(new CommandAdapter("Next",
				"View the next customer in the list.") {
			public void actionPerformed(ActionEvent ae) {

				if ((app.getDBConnection().moveNext(q_curs))) {
					Record currentRow_0 = new Record(q_curs);
					try
{						 		globals.p_customer.set(currentRow_0);
					}



					catch (NoMoreValuesException nme) {
					}



				}

				// At the end of the list the cursor is put back on the last row, so the screen
				// keeps a valid customer rather than a missing one.
				if (errorHandler.getStatus() == 100) {
					mess(Char
							.valueOf("No more customers in this direction."));
					if ((app.getDBConnection().moveLast(q_curs))) {
						Record currentRow_0 = new Record(q_curs);
						try
{							 		globals.p_customer.set(currentRow_0);
						}



						catch (NoMoreValuesException nme) {
						}



					}

				}
				windowManager.displayTo(new FieldRef[] { Form.getFldRef("customer_num"), Form.getFldRef(
						"fname"), Form.getFldRef("lname"), Form.getFldRef("company"), Form
						.getFldRef("address1"), Form.getFldRef("address2"), Form.getFldRef(
						"city"), Form.getFldRef("state"), Form.getFldRef("zipcode"), Form.getFldRef(
						"phone") }, new Object[] { 
						globals.p_customer });

			}
		});

		menu.addCommandListener(new CommandAdapter("Previous",
				"View the previous customer in the list.") {
			public void actionPerformed(ActionEvent ae) {

				if ((app.getDBConnection().movePrior(q_curs))) {
					Record currentRow_0 = new Record(q_curs);
					try
{						     		globals.p_customer.set(currentRow_0);
					}



					catch (NoMoreValuesException nme) {
					}



				}

				// Going back past the first row gives status 100; moveFirst then leaves the cursor
				// on row one.
				if (errorHandler.getStatus() == 100) {
					mess(Char
							.valueOf("No more customers in this direction."));
					if ((app.getDBConnection().moveFirst(q_curs))) {
						Record currentRow_0 = new Record(q_curs);
						try
{							 		globals.p_customer.set(currentRow_0);
						}



						catch (NoMoreValuesException nme) {
						}



					}

				}
				windowManager.displayTo(new FieldRef[] { Form.getFldRef("customer_num"), Form.getFldRef(
						"fname"), Form.getFldRef("lname"), Form.getFldRef("company"), Form
						.getFldRef("address1"), Form.getFldRef("address2"), Form.getFldRef(
						"city"), Form.getFldRef("state"), Form.getFldRef("zipcode"), Form.getFldRef(
						"phone") }, new Object[] { 
						globals.p_customer });

			}
		});

		menu.addCommandListener(new CommandAdapter("First",
				"View the first customer in the list.") {
			public void actionPerformed(ActionEvent ae) {

				// First and Last jump straight to a row and do not check the status.
				if ((app.getDBConnection().moveFirst(q_curs))) {
					Record currentRow_0 = new Record(q_curs);
					try
{						 		globals.p_customer.set(currentRow_0);
					}



					catch (NoMoreValuesException nme) {
					}



				}

				windowManager.displayTo(new FieldRef[] { Form.getFldRef("customer_num"), Form.getFldRef(
						"fname"), Form.getFldRef("lname"), Form.getFldRef("company"), Form
						.getFldRef("address1"), Form.getFldRef("address2"), Form.getFldRef(
						"city"), Form.getFldRef("state"), Form.getFldRef("zipcode"), Form.getFldRef(
						"phone") }, new Object[] { 
						globals.p_customer });

			}
		});

		menu.addCommandListener(new CommandAdapter("Last",
				"View the last customer in the list.") {
			public void actionPerformed(ActionEvent ae) {

				if ((app.getDBConnection().moveLast(q_curs))) {
					Record currentRow_0 = new Record(q_curs);
					try
{						 		globals.p_customer.set(currentRow_0);
					}



					catch (NoMoreValuesException nme) {
					}



				}

				windowManager.displayTo(new FieldRef[] { Form.getFldRef("customer_num"), Form.getFldRef(
						"fname"), Form.getFldRef("lname"), Form.getFldRef("company"), Form
						.getFldRef("address1"), Form.getFldRef("address2"), Form.getFldRef(
						"city"), Form.getFldRef("state"), Form.getFldRef("zipcode"), Form.getFldRef(
						"phone") }, new Object[] { 
						globals.p_customer });

			}
		});

		// Only this command stops the browse menu; p_customer keeps the row on screen for later
		// Detail calls.
		menu.addCommandListener(new CommandAdapter(
				"Select-and-exit", "Select the current customer.") {
			public void actionPerformed(ActionEvent ae) {
				D4main$Linkage.getInstance(app).clear_menu();
				menu.stop();
			}
		});

		// Blocks until Select-and-exit; afterwards the cursor is closed and nulled so the next
		// set_curs starts without an open cursor.
		menu.start();
		app.getDBConnection().close(q_curs);
		q_curs = null;

	}

	/**
	 * Same flow as get_cust but over orders, using flag 2 and view_ord.
	 */
	public void get_ord() {
		D4main$Linkage.getInstance(app).clear_menu();
		mess(Char.valueOf("Enter search criteria for one or more orders."));
		set_curs((short) 2);
		view_ord();

	}

	/**
	 * Matches view_cust step for step, except it fills p_orders and the order fields; it also
	 * serves det_ord, which browses one customer's orders.
	 */
	public void view_ord() {

		if ((app.getDBConnection().moveFirst(q_curs))) {
			Record currentRow_0 = new Record(q_curs);
			try
{				  		globals.p_orders.set(currentRow_0);
			}



			catch (NoMoreValuesException nme) {
			}



		}

		// No orders matched, so the cursor is released at once; in det_ord the later prompt still
		// runs.
		if (errorHandler.getStatus() == 100) {
			mess(Char.valueOf("No orders found."));
			app.getDBConnection().close(q_curs);
			q_curs = null;
			return;
		}
		windowManager.displayTo(new FieldRef[] { Form.getFldRef("order_num"), Form.getFldRef(
				"order_date"), Form.getFldRef("customer_num"), Form.getFldRef(
				"ship_instruct"), Form.getFldRef("backlog"), Form.getFldRef("po_num"), Form
				.getFldRef("ship_date"), Form.getFldRef("ship_weight"), Form.getFldRef(
				"ship_charge"), Form.getFldRef("paid_date") }, new Object[] { 
				globals.p_orders });
		final Menu menu = new Menu("BROWSE");

		menu.addCommandListener(new CommandAdapter("Next",
				"View the next order in the list.") {
			public void actionPerformed(ActionEvent ae) {

				if ((app.getDBConnection().moveNext(q_curs))) {
					Record currentRow_0 = new Record(q_curs);
					try
{						 		globals.p_orders.set(currentRow_0);
					}



					catch (NoMoreValuesException nme) {
					}



				}

				// Past the last order the cursor is moved back to the last row, which is displayed
				// again.
				if (errorHandler.getStatus() == 100) {
					mess(Char
							.valueOf("No more orders in this direction."));
					if ((app.getDBConnection().moveLast(q_curs))) {
						Record currentRow_0 = new Record(q_curs);
						try
{							 		globals.p_orders.set(currentRow_0);
						}



						catch (NoMoreValuesException nme) {
						}



					}

				}
				windowManager.displayTo(new FieldRef[] { Form.getFldRef("order_num"), Form.getFldRef(
						"order_date"), Form.getFldRef("customer_num"), Form.getFldRef(
						"ship_instruct"), Form.getFldRef("backlog"), Form.getFldRef("po_num"), Form
						.getFldRef("ship_date"), Form.getFldRef("ship_weight"), Form.getFldRef(
						"ship_charge"), Form.getFldRef("paid_date") }, new Object[] { 
						globals.p_orders });

			}
		});

		menu.addCommandListener(new CommandAdapter("Previous",
				"View the previous order in the list.") {
			public void actionPerformed(ActionEvent ae) {

				if ((app.getDBConnection().movePrior(q_curs))) {
					Record currentRow_0 = new Record(q_curs);
					try
{						    		globals.p_orders.set(currentRow_0);
					}



					catch (NoMoreValuesException nme) {
					}



				}

				// Past the first order the cursor is moved back to the first row.
				if (errorHandler.getStatus() == 100) {
					mess(Char
							.valueOf("No more orders in this direction."));
					if ((app.getDBConnection().moveFirst(q_curs))) {
						Record currentRow_0 = new Record(q_curs);
						try
{							 		globals.p_orders.set(currentRow_0);
						}



						catch (NoMoreValuesException nme) {
						}



					}

				}
				windowManager.displayTo(new FieldRef[] { Form.getFldRef("order_num"), Form.getFldRef(
						"order_date"), Form.getFldRef("customer_num"), Form.getFldRef(
						"ship_instruct"), Form.getFldRef("backlog"), Form.getFldRef("po_num"), Form
						.getFldRef("ship_date"), Form.getFldRef("ship_weight"), Form.getFldRef(
						"ship_charge"), Form.getFldRef("paid_date") }, new Object[] { 
						globals.p_orders });

			}
		});

		menu.addCommandListener(new CommandAdapter("First",
				"View the first order in the list.") {
			public void actionPerformed(ActionEvent ae) {

				if ((app.getDBConnection().moveFirst(q_curs))) {
					Record currentRow_0 = new Record(q_curs);
					try
{						 		globals.p_orders.set(currentRow_0);
					}



					catch (NoMoreValuesException nme) {
					}



				}

				windowManager.displayTo(new FieldRef[] { Form.getFldRef("order_num"), Form.getFldRef(
						"order_date"), Form.getFldRef("customer_num"), Form.getFldRef(
						"ship_instruct"), Form.getFldRef("backlog"), Form.getFldRef("po_num"), Form
						.getFldRef("ship_date"), Form.getFldRef("ship_weight"), Form.getFldRef(
						"ship_charge"), Form.getFldRef("paid_date") }, new Object[] { 
						globals.p_orders });

			}
		});

		menu.addCommandListener(new CommandAdapter("Last",
				"View the last order in the list.") {
			public void actionPerformed(ActionEvent ae) {

				if ((app.getDBConnection().moveLast(q_curs))) {
					Record currentRow_0 = new Record(q_curs);
					try
{						 		globals.p_orders.set(currentRow_0);
					}



					catch (NoMoreValuesException nme) {
					}



				}

				windowManager.displayTo(new FieldRef[] { Form.getFldRef("order_num"), Form.getFldRef(
						"order_date"), Form.getFldRef("customer_num"), Form.getFldRef(
						"ship_instruct"), Form.getFldRef("backlog"), Form.getFldRef("po_num"), Form
						.getFldRef("ship_date"), Form.getFldRef("ship_weight"), Form.getFldRef(
						"ship_charge"), Form.getFldRef("paid_date") }, new Object[] { 
						globals.p_orders });

			}
		});

		// Ends the browse with the selected order left in p_orders, which det_cust reads for its
		// customer_num.
		menu.addCommandListener(new CommandAdapter(
				"Select-and-exit", "Select the current order.") {
			public void actionPerformed(ActionEvent ae) {
				D4main$Linkage.getInstance(app).clear_menu();
				menu.stop();
			}
		});

		// Closing here means a caller such as det_ord gets no open cursor back.
		menu.start();
		app.getDBConnection().close(q_curs);
		q_curs = null;

	}

	/**
	 * Shows in cw1 the customer of the order in p_orders. If no row matches, p_customer keeps its
	 * previous contents and those are displayed. ow2 is made current again afterwards, and
	 * globals.cur is not changed.
	 */
	public void det_cust() {
		Char answer = new Char(1);
		// Makes cw1 current so Form.getFldRef below resolves to the customer form's fields.
		windowManager.setCurrent(cw1);
		Record rec = app
				.getDBConnection()
				.selectInto(
						"SELECT * FROM customer WHERE customer_num = ?",
						new Object[] { Int.toObject(globals.p_orders.customer_num) });
		// selectInto's result is checked for null before the copy, so p_customer is only
		// overwritten when a row came back.
		if (rec != null)
			try
{				globals.p_customer.set(rec);
			}



			catch (NoMoreValuesException nme) {
			}



		windowManager.displayTo(new FieldRef[] { Form.getFldRef("customer_num"), Form.getFldRef(
				"fname"), Form.getFldRef("lname"), Form.getFldRef("company"), Form.getFldRef(
				"address1"), Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef(
				"state"), Form.getFldRef("zipcode"), Form.getFldRef("phone") }, new Object[] { 
				globals.p_customer });
		final Prompt prompt = new Prompt(
				"Press RETURN to return to the other window: ");
		prompt.start();
		answer.set(prompt.getPrompt());
		// Puts the orders window back as current so that it matches cur, which is still 2.
		windowManager.setCurrent(ow2);

	}

	/**
	 * Called while cur is 1: shows the current customer's orders in ow2 through a full browse,
	 * waits for RETURN, then makes cw1 current again, leaving cur unchanged.
	 */
	public void det_ord() {
		Char answer = new Char(1);
		windowManager.setCurrent(ow2);
		// Must follow setCurrent(ow2), because view_ord displays into the fields of the current
		// window's form.
		set_curs((short) 3);
		view_ord();
		final Prompt prompt = new Prompt(
				"Press RETURN to return to the other window: ");
		prompt.start();
		answer.set(prompt.getPrompt());
		windowManager.setCurrent(cw1);

	}

	/**
	 * Flips both the current window and cur together, so Query and Detail keep acting on the
	 * window that is on top.
	 */
	public void change_wind() {
		D4main$Linkage.getInstance(app).clear_menu();

		if (globals.cur == 1) {

			windowManager.setCurrent(ow2);
			globals.cur = 2;

		} else {

			windowManager.setCurrent(cw1);
			globals.cur = 1;

		}

	}

	/**
	 * Takes a record's character value, copies it into a 50-character Char and passes it to
	 * mess(Char).
	 */
	public void mess(Record intermediateRecord) {
		Char holder_0 = new Char(50);
		holder_0.set(intermediateRecord.getChar());
		mess(holder_0);
	}

	/**
	 * Shows the text on the window manager's message line and then calls app.sleep(3), so every
	 * message briefly holds up the flow that called it.
	 */
	public void mess(Char str) {
		// Copies the argument into a fresh 50-character Char so the caller's Char is never
		// changed; rTrim then drops the trailing padding.
		str = new Char(50).set(str);
		windowManager.message(str.rTrim());
		app.sleep(3);
	}

	/**
	 * Customer window cw1 and orders window ow2; both are created in main and removed when it
	 * ends.
	 */
	public Win cw1 = null;
	public Win ow2 = null;
	/**
	 * Forms placed in ow2 and cw1; main keeps them so it can remove them at shutdown.
	 */
	public Form ordcur$f = null;
	public Form custcur$f = null;

	/**
	 * Set to this by the constructor.
	 */
	protected Wind2 globals = null;

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so the static
	 * getInstance needs no throws clause.
	 */
	static Class classForName(String containerName) {
		try {
			return Class.forName(containerName);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
