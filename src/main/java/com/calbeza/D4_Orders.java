/*
 * Runs the order screen, a menu whose commands add, find, update and delete orders of up to ten
 * item rows each. get_cust reads the customer into wind2.p_customer, the order header lives in
 * globals.p_orders, and the items live in p_items. The items are edited in a grid whose row count
 * and current row come from windowManager. get_order sets chosen, which update_order and
 * delete_order require, and add_order sets it after a save. Item inserts read
 * globals.p_orders.order_num, so a new order row must be inserted and its serial number read back
 * before its items are written. The calls named get_item, get_stock, insert_items and renum_items
 * are made through D4main$Linkage.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.Key;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.input.GridDisplayArray;
import com.zaltefen.freedom.i4gl.input.GridInputArray;
import com.zaltefen.freedom.i4gl.input.Input;
import com.zaltefen.freedom.i4gl.input.Menu;
import com.zaltefen.freedom.i4gl.input.DisplayArray;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.input.event.CommandAdapter;
import com.zaltefen.freedom.i4gl.input.event.InputArrayAdapter;
import com.zaltefen.freedom.i4gl.input.event.InputArrayEvent;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.Money;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Shrt;
import com.calbeza.form.Orderform;
import com.calbeza.form.Stock1;
import com.calbeza.record.StockListRow;
import com.calbeza.record.ItemRow;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * ORDERS module of the D4 program.
 */
public class D4_Orders {
	protected Application app;
	protected WindowManager windowManager;
	protected ErrorHandler errorHandler;

	/**
	 * Holds p_orders (the order header), p_stock and stock_cnt (the stock list used by get_stock).
	 */
	protected D4_Globals globals = null;
	/**
	 * Holds p_customer, the customer that get_cust reads and that the order belongs to.
	 */
	protected Wind2 wind2 = null;

	/**
	 * The items of the order on the form, one a row of the grid s_items.
	 */
	public ItemRow[] p_items = (ItemRow[]) Record.allocate(new ItemRow[10]);

	/**
	 * Running total of the items, shown in t_price.
	 */
	public Decimal t_price = new Money(16, 2);

	/**
	 * Whether the user picked the order shown.
	 */
	public boolean chosen = false;

	/**
	 * Returns the D4_Orders module of the application, creating and registering it on first use.
	 */
	public static D4_Orders getInstance(Application app) {
		// The Class object is loaded once and cached in d4OrdersClass; a module already registered
		// under it is returned as is.
		D4_Orders module = (D4_Orders) app.getModule(d4OrdersClass == null ? (d4OrdersClass = loadClass("com.calbeza.D4_Orders")) : d4OrdersClass);
		if (module == null) {
			app.addModule(d4OrdersClass == null ? (d4OrdersClass = loadClass("com.calbeza.D4_Orders")) : d4OrdersClass, module = new D4_Orders(app));
		}
		return module;
	}

	protected D4_Orders(Application app) {
		this.app = app;
		// The cast requires a GUIApplication; any other application throws ClassCastException.
		this.windowManager = ((GUIApplication) this.app).getWindowManager();
		this.errorHandler = this.app.getErrorHandler();
		this.globals = D4_Globals.getInstance(this.app);
		this.wind2 = Wind2.getInstance(this.app);
	}

	/**
	 * The ORDERS menu, on the order form.
	 */
	public void orders() {
		Win win = new Win("Orders Form", new Orderform(1));
		windowManager.add(win, new Rectangle(3, 1, 79, 24));
		final Menu menu = new Menu("ORDERS");
		menu.addCommandListener(new CommandAdapter("Add", "Add a new order") {
			public void actionPerformed(ActionEvent ae) {
				add_order();
			}
		});
		menu.addCommandListener(new CommandAdapter("Find", "Look up an order") {
			public void actionPerformed(ActionEvent ae) {
				get_order();
			}
		});
		menu.addCommandListener(new CommandAdapter("Update", "Change an order") {
			public void actionPerformed(ActionEvent ae) {
				update_order();
			}
		});
		menu.addCommandListener(new CommandAdapter("Delete", "Delete an order") {
			public void actionPerformed(ActionEvent ae) {
				delete_order();
			}
		});
		menu.addCommandListener(new CommandAdapter("Exit", "Return to the MAIN Menu") {
			public void actionPerformed(ActionEvent ae) {
				menu.stop();
			}
		});
		// menu.start returns once Exit calls menu.stop, and the window is removed only after that.
		menu.start();
		windowManager.remove(win);
	}

	/**
	 * Enters a new order on the order form: its customer, its header and its items.
	 */
	public void add_order() {
		// Menus stay disabled across every step. The single enable at the end runs whether
		// get_cust fails, an input is interrupted, or the order is saved.
		D4_Main.getInstance(app).setMenuEnable(false);
		if (get_cust()) {
			windowManager.message("Enter the order date, the PO number and the shipping instructions.");
			Input input = new Input(new Object[] {globals.p_orders.order_date, globals.p_orders.po_num, globals.p_orders.ship_instruct}, new FieldRef[] {Form.getFldRef("order_date"), Form.getFldRef("po_num"), Form.getFldRef("ship_instruct")});
			input.start();
			if (!interrupted()) {
				windowManager.message("Enter up to ten items.");
				input_items(false);
				if (!interrupted()) {
					// order_num 0 lets the database assign the serial. The customer number comes
					// from the customer get_cust just found.
					app.getDBConnection().executeSql("INSERT INTO orders (order_num, order_date, customer_num, po_num, ship_instruct) VALUES (0, ?, ?, ?, ?)", new Object[] {globals.p_orders.order_date, Int.toObject(wind2.p_customer.customer_num), globals.p_orders.po_num, globals.p_orders.ship_instruct});
					// Read back before insert_items runs, because every item row is written with
					// globals.p_orders.order_num.
					globals.p_orders.order_num = app.getDBConnection().getLastSerialNumber();
					windowManager.displayTo(new FieldRef[] {Form.getFldRef("order_num")}, new Object[] {Int.toObject(globals.p_orders.order_num)});
					// insert_items takes its row count from windowManager, so it must run while
					// that count is still the one left by input_items.
					D4main$Linkage.getInstance(app).insert_items();
					chosen = true;
					windowManager.message("Order added.");
				}
			}
		}
		D4_Main.getInstance(app).setMenuEnable(true);
	}

	/**
	 * Shows the orders of a customer one by one, with their items, until the user picks one.
	 */
	public void get_order() {
		// answer holds the y/RETURN reply, counter numbers the item rows from 1, and exist records
		// whether any order was read.
		Char answer = new Char(1);
		short counter = 0;
		boolean exist = false;

		ResultSet q_curs = null;
		PreparedStatement q_curs$p = null;
		ResultSet my_curs = null;
		PreparedStatement my_curs$p = null;
		D4_Main.getInstance(app).setMenuEnable(false);
		try {
			// Cleared before get_cust, so an interrupted customer prompt leaves no order chosen,
			// and update_order and delete_order then stop.
			chosen = false;
			if (!get_cust()) {
				// The finally block still closes the still-null cursors and enables the menus.
				return;
			}
			q_curs$p = app.getDBConnection().prepareStatement("SELECT * FROM orders WHERE customer_num = ?");
			my_curs$p = app.getDBConnection().prepareStatement("SELECT item_num, items.stock_num, items.manu_code, description, quantity, unit_price, total_price"
					+ " FROM items, stock WHERE order_num = ? AND items.stock_num = stock.stock_num AND items.manu_code = stock.manu_code ORDER BY item_num");
			q_curs = app.getDBConnection().openCursor(q_curs$p, new Object[] {Int.toObject(wind2.p_customer.customer_num)});
			while (app.getDBConnection().moveNext(q_curs)) {
				Record rec = new Record(q_curs);
				try {
					globals.p_orders.set(rec);
				} catch (NoMoreValuesException e) {
				}
				exist = true;
				windowManager.displayTo(new FieldRef[] {Form.getFldRef("order_num"), Form.getFldRef("order_date"), Form.getFldRef("po_num"), Form.getFldRef("ship_instruct")}, new Object[] {Int.toObject(globals.p_orders.order_num), globals.p_orders.order_date, globals.p_orders.po_num, globals.p_orders.ship_instruct});

				// counter is the next free row, numbered from 1. For example, an order with 3
				// items ends the inner loop at 4, and setArrayCount gets 3.
				counter = 1;
				my_curs = app.getDBConnection().openCursor(my_curs$p, new Object[] {Int.toObject(globals.p_orders.order_num)});
				while (app.getDBConnection().moveNext(my_curs)) {
					Record itemRec = new Record(my_curs);
					try {
						p_items[counter - 1].set(itemRec);
					} catch (NoMoreValuesException e) {
					}
					counter++;
					// After the tenth item counter is 11. The loop stops there before an eleventh
					// fetch could write p_items[10], which lies outside the array.
					if (Int.greater(counter, 10)) {
						windowManager.message("Ten or more items.");
						// Status is set to 0 as the read ends early, before the cursor reports
						// that no rows are left.
						errorHandler.setStatus(0);
						break;
					}
				}
				app.getDBConnection().close(my_curs);
				my_curs = null;
				// Rows above the count keep whatever an earlier order left in them; the count
				// limits which rows the grid shows.
				windowManager.setArrayCount(counter - 1);
				show_total();
				windowManager.message("Press ESC when you finish viewing the items on order.");
				GridDisplayArray displayArray = new GridDisplayArray(p_items, Form.getArrRef("s_items"));
				displayArray.start();
				windowManager.message("");
				Prompt prompt = new Prompt("Enter 'y' to select this order or RETURN to view next order: ");
				prompt.start();
				answer.set(prompt.getPrompt());
				// Only "y" picks the order. Any other reply moves on to the customer's next order,
				// if there is one.
				if (answer.equals("y")) {
					chosen = true;
					errorHandler.setStatus(0);
					break;
				}
			}
			// Closed here and again in finally; the first close is followed by setting q_curs to
			// null.
			app.getDBConnection().close(q_curs);
			q_curs = null;
			if (!exist) {
				windowManager.message("No orders found for this customer.");
			} else if (!chosen) {
				windowManager.message("There are no more orders for this customer.");
			}
		} finally {
			// Runs on every exit, including the early return and any exception, so both cursors
			// and both statements are closed and the menus are enabled again.
			app.getDBConnection().close(q_curs);
			q_curs = null;
			app.getDBConnection().close(q_curs$p);
			q_curs$p = null;
			app.getDBConnection().close(my_curs);
			my_curs = null;
			app.getDBConnection().close(my_curs$p);
			my_curs$p = null;
			D4_Main.getInstance(app).setMenuEnable(true);
		}
	}

	/**
	 * Finds an order, then lets the user change its header and its items.
	 */
	public void update_order() {
		// get_order does its own menu disabling and enabling. This method disables the menus again
		// only after an order was chosen.
		get_order();
		if (!chosen) {
			return;
		}
		D4_Main.getInstance(app).setMenuEnable(false);
		// The trailing true makes the input start from the order's current header values.
		Input input = new Input(new Object[] {globals.p_orders.order_date, globals.p_orders.po_num, globals.p_orders.ship_instruct}, new FieldRef[] {Form.getFldRef("order_date"), Form.getFldRef("po_num"), Form.getFldRef("ship_instruct")}, true);
		input.start();
		if (!interrupted()) {
			// true keeps the items get_order loaded, so they are edited rather than entered from
			// blank rows.
			input_items(true);
			if (!interrupted()) {
				app.getDBConnection().executeSql("UPDATE orders SET order_date = ?, po_num = ?, ship_instruct = ? WHERE order_num = ?", new Object[] {globals.p_orders.order_date, globals.p_orders.po_num, globals.p_orders.ship_instruct, Int.toObject(globals.p_orders.order_num)});
				// The item rows are replaced as a whole.
				app.getDBConnection().executeSql("DELETE FROM items WHERE order_num = ?", new Object[] {Int.toObject(globals.p_orders.order_num)});
				// Relies on the grid count left by input_items and on the order_num that is
				// unchanged from get_order.
				D4main$Linkage.getInstance(app).insert_items();
				windowManager.message("Order changed.");
			}
		}
		D4_Main.getInstance(app).setMenuEnable(true);
	}

	/**
	 * Finds an order and deletes it with its items after the user confirms.
	 */
	public void delete_order() {
		Char answer = new Char(1);

		get_order();
		if (!chosen) {
			return;
		}
		Prompt prompt = new Prompt("Are you sure you want to delete this order (y/n) : ");
		prompt.start();
		answer.set(prompt.getPrompt());
		// Only "y" deletes. The order row goes first, then all its items.
		if (answer.equals("y")) {
			app.getDBConnection().executeSql("DELETE FROM orders WHERE order_num = ?", new Object[] {Int.toObject(globals.p_orders.order_num)});
			app.getDBConnection().executeSql("DELETE FROM items WHERE order_num = ?", new Object[] {Int.toObject(globals.p_orders.order_num)});
			chosen = false;
			windowManager.clearField(Form.getRecRef("orders"));
			windowManager.message("Order deleted.");
		}
	}

	/**
	 * Inserts the items entered for the order in p_orders; false when one could not be inserted.
	 */
	public boolean insert_items() {
		short counter = 0;

		// Rows are numbered 1 to the grid's current count. An empty grid inserts nothing and
		// returns true.
		for (counter = 1; counter <= windowManager.getArrayCount(); counter++) {
			app.getDBConnection().executeSql("INSERT INTO items VALUES (?, ?, ?, ?, ?, ?)", new Object[] {Shrt.toObject(p_items[counter - 1].item_num), Int.toObject(globals.p_orders.order_num), Shrt.toObject(p_items[counter - 1].stock_num), p_items[counter - 1].manu_code, Shrt.toObject(p_items[counter - 1].quantity), p_items[counter - 1].total_price});
			// Stops at the first row that sets a non-zero status. Rows already inserted are kept.
			if (errorHandler.getStatus() != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Lets the user pick an item of the stock list read at start-up; returns its stock_num,
	 * manu_code, description and unit_price.
	 */
	public Record get_stock() {
		// The 30 display rows are filled from the first stock_cnt entries of globals.p_stock.
		StockListRow[] p_list = (StockListRow[]) Record.allocate(new StockListRow[30]);
		short counter = 0;

		for (counter = 1; counter <= globals.stock_cnt; counter++) {
			p_list[counter - 1].manu_name.set(globals.p_stock[counter - 1].manu_name);
			p_list[counter - 1].description.set(globals.p_stock[counter - 1].description);
			p_list[counter - 1].unit_price.set(globals.p_stock[counter - 1].unit_price);
		}
		Win w = new Win("w", new Stock1());
		w.setBorder();
		w.setMessageLine(0);
		windowManager.add(w, new Point(6, 8));
		windowManager.setArrayCount(globals.stock_cnt);
		windowManager.message("Highlight a stock item and press ESC");
		DisplayArray displayArray = new DisplayArray(p_list, Form.getArrRef("s_stock"));
		displayArray.start();
		// The highlighted row maps back to p_stock by position. For example, a highlighted third
		// row gives getArrayIndex 2 and counter 3, which is p_stock[2].
		counter = (short) (windowManager.getArrayIndex() + 1);
		windowManager.remove(w);
		// The order stock_num, manu_code, description, unit_price must match the getShort,
		// getChar, getChar, getDecimal reads in the CTRL-B handler.
		return new Record(new Object[] {Shrt.toObject(globals.p_stock[counter - 1].stock_num), globals.p_stock[counter - 1].manu_code, globals.p_stock[counter - 1].description, globals.p_stock[counter - 1].unit_price});
	}

	/**
	 * Numbers the items from the current row on, after a row was inserted or deleted.
	 */
	public void renum_items() {
		// Positions are 1-based here, as the array index is 0-based.
		short pa_curr = (short) (windowManager.getArrayIndex() + 1);
		short pa_total = (short) windowManager.getArrayCount();
		short k = 0;

		// Every row from the current one to the last is given its position as its number. With
		// pa_curr 3 and pa_total 5, the rows are numbered 3, 4 and 5.
		for (k = pa_curr; k <= pa_total; k++) {
			p_items[k - 1].item_num = k;
		}
		// The grid shows the other rows from p_items; the current row is displayed.
		windowManager.displayTo(new FieldRef[] {Form.getFldRef("s_items", "item_num", windowManager.getArrayLine())}, new Object[] {Shrt.toObject(p_items[pa_curr - 1].item_num)});
	}

	/**
	 * Reads the description and unit price of the stock item of the current row.
	 */
	public void get_item() {
		// pa_curr is the row in p_items, and sc_curr is the line on screen; they differ once the
		// grid scrolls.
		short pa_curr = (short) (windowManager.getArrayIndex() + 1);
		short sc_curr = (short) (windowManager.getArrayLine() + 1);

		Record rec = app.getDBConnection().selectInto("SELECT description, unit_price FROM stock WHERE stock.stock_num = ? AND stock.manu_code = ?", new Object[] {Shrt.toObject(p_items[pa_curr - 1].stock_num), p_items[pa_curr - 1].manu_code});
		// When no stock row matches, rec is null. The row then keeps its previous description and
		// price, which are displayed again below.
		if (rec != null) {
			try {
				p_items[pa_curr - 1].description.set(rec.getChar());
				p_items[pa_curr - 1].unit_price.set(rec.getDecimal());
			} catch (NoMoreValuesException e) {
			}
		}
		windowManager.displayTo(new FieldRef[] {Form.getFldRef("s_items", "description", sc_curr - 1), Form.getFldRef("s_items", "unit_price", sc_curr - 1)}, new Object[] {p_items[pa_curr - 1].description, p_items[pa_curr - 1].unit_price});
	}

	/**
	 * Prompts for a customer number until it names a customer, and shows the customer.
	 * False when the user interrupts.
	 */
	protected boolean get_cust() {
		do {
			Prompt prompt = new Prompt("Enter a customer number:  ");
			prompt.start();
			// Checked right after the prompt, so an interrupt returns before the reply is turned
			// into a number.
			if (interrupted()) {
				return false;
			}
			wind2.p_customer.customer_num = Int.valueOf(prompt.getPrompt());
			Record rec = app.getDBConnection().selectInto("SELECT * FROM customer WHERE customer_num = ?", new Object[] {Int.toObject(wind2.p_customer.customer_num)});
			if (rec != null) {
				try {
					wind2.p_customer.set(rec);
				} catch (NoMoreValuesException e) {
				}
			}
			// Any non-zero status after the lookup repeats the prompt. The loop ends only on a
			// lookup with status 0.
			if (errorHandler.getStatus() != 0) {
				windowManager.message("No customer with that customer number.");
			}
		} while (errorHandler.getStatus() != 0);
		windowManager.displayTo(new FieldRef[] {Form.getRecRef("customer")}, new Object[] {wind2.p_customer});
		return true;
	}

	/**
	 * The items grid: stock number and manufacturer give the description and price (CTRL-B
	 * picks from the stock list), the quantity gives the total price and the running total.
	 */
	protected void input_items(boolean withoutDefaults) {
		// withoutDefaults is false for a new order and true when update_order edits the loaded
		// items.
		final GridInputArray inputArray = new GridInputArray(p_items, Form.getArrRef("s_items"), withoutDefaults);

		inputArray.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent fe) {
				windowManager.message("Enter a stock number or press CTRL-B for help.");
			}
		}, Form.getFldRef("s_items", "stock_num"));
		inputArray.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent fe) {
				windowManager.message("Enter a quantity.");
			}

			// The total is computed only when stock number, manufacturer code and quantity are all
			// set. A row missing any of them keeps its old total_price.
			public void focusLost(FocusEvent fe) {
				windowManager.message("");
				short pa_curr = (short) (windowManager.getArrayIndex() + 1);
				if (!Shrt.isNull(p_items[pa_curr - 1].stock_num) && !p_items[pa_curr - 1].manu_code.isNull() && !Shrt.isNull(p_items[pa_curr - 1].quantity)) {
					get_total();
				}
			}
		}, Form.getFldRef("s_items", "quantity"));
		// One listener serves both key fields. The lookup needs both of them, and the total also
		// needs a quantity.
		inputArray.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent fe) {
				short pa_curr = (short) (windowManager.getArrayIndex() + 1);
				if (!Shrt.isNull(p_items[pa_curr - 1].stock_num) && !p_items[pa_curr - 1].manu_code.isNull()) {
					D4main$Linkage.getInstance(app).get_item();
					if (!Shrt.isNull(p_items[pa_curr - 1].quantity)) {
						get_total();
					}
				}
			}
		}, new FieldRef[] {Form.getFldRef("s_items", "stock_num"), Form.getFldRef("s_items", "manu_code")});
		inputArray.addKeyAction(Key.getKey(KeyEvent.VK_B, KeyEvent.CTRL_MASK), new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				short pa_curr = (short) (windowManager.getArrayIndex() + 1);
				// Each holder read takes the next value, in the order get_stock built the record.
				Record holder = D4main$Linkage.getInstance(app).get_stock();
				p_items[pa_curr - 1].stock_num = holder.getShort();
				p_items[pa_curr - 1].manu_code.set(holder.getChar());
				p_items[pa_curr - 1].description.set(holder.getChar());
				p_items[pa_curr - 1].unit_price.set(holder.getDecimal());
				windowManager.displayTo(new FieldRef[] {Form.getFldRef("s_items", "stock_num"), Form.getFldRef("s_items", "manu_code"), Form.getFldRef("s_items", "description"), Form.getFldRef("s_items", "unit_price")}, new Object[] {Shrt.toObject(p_items[pa_curr - 1].stock_num), p_items[pa_curr - 1].manu_code, p_items[pa_curr - 1].description, p_items[pa_curr - 1].unit_price});
				// Moves the cursor to quantity, since stock number, manufacturer, description and
				// price are now filled.
				inputArray.nextField(Form.getFldRef("quantity"));
			}
		});
		inputArray.addInputListener(new InputArrayAdapter() {
			public void beforeInsert(InputArrayEvent iae) {
				short pa_curr = (short) (windowManager.getArrayIndex() + 1);
				// A new row's number is its position in the array, such as 4 for a row inserted at
				// the fourth place.
				p_items[pa_curr - 1].item_num = pa_curr;
				windowManager.displayTo(new FieldRef[] {Form.getFldRef("s_items", "item_num")}, new Object[] {Shrt.toObject(pa_curr)});
			}

			public void afterInsert(InputArrayEvent iae) {
				// The rows after the insertion point shift down by one, so they are numbered again
				// from the current row.
				D4main$Linkage.getInstance(app).renum_items();
			}

			public void afterDelete(InputArrayEvent iae) {
				D4main$Linkage.getInstance(app).renum_items();
				// The total is summed again without the deleted row's price.
				show_total();
			}
		});
		inputArray.start();
	}

	/**
	 * Total price of the current row, then the running total.
	 */
	protected void get_total() {
		short pa_curr = (short) (windowManager.getArrayIndex() + 1);

		// total_price = quantity × unit_price. For example, quantity 3 at 12.50 gives 37.50.
		p_items[pa_curr - 1].total_price.set(Money.valueOf(p_items[pa_curr - 1].quantity).multiply(p_items[pa_curr - 1].unit_price));
		windowManager.displayTo(new FieldRef[] {Form.getFldRef("s_items", "total_price")}, new Object[] {p_items[pa_curr - 1].total_price});
		show_total();
	}

	/**
	 * Shows in t_price the sum of the total prices of the items.
	 */
	protected void show_total() {
		short counter = 0;

		// The total starts at 0 on each call, so repeated calls never count a row twice.
		t_price.set(Money.valueOf(0));
		for (counter = 1; counter <= windowManager.getArrayCount(); counter++) {
			// Rows without a price are skipped. For example, 37.50, a row with no price and 20.00
			// give 57.50.
			if (!p_items[counter - 1].total_price.isNull()) {
				t_price.set(t_price.add(p_items[counter - 1].total_price));
			}
		}
		windowManager.displayTo(new FieldRef[] {Form.getFldRef("t_price")}, new Object[] {t_price});
	}

	/**
	 * True, and the flag reset, when the user interrupted the last input.
	 */
	protected boolean interrupted() {
		if (windowManager.isInterruptFlag()) { // CTRL-C function
			// The flag is cleared so later checks do not see the same CTRL-C again. "Order
			// discarded." also appears when get_cust's prompt is interrupted.
			windowManager.setInterruptFlag(false);
			windowManager.message("Order discarded.");
			return true;
		}
		return false;
	}

	static Class d4OrdersClass;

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
