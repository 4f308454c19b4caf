/*
 * Runs an order-maintenance menu against the "stores" database. main opens the connection,
 * attaches an Order form and hands control to show_menu, whose Add, Query, Modify, Delete and Exit
 * commands drive enter_order, get_order, change_order and delete_order. These routines share the
 * order, customer and item buffers held by the Wind1 module, and move data between those buffers,
 * the form's fields and the orders, items and customer tables. The public chosen flag ties the
 * commands together: Modify and Delete act only after Add or a Query selection has set it to 1,
 * and a confirmed Delete clears it. Most calls between routines go through D4main$Linkage rather
 * than directly.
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
import com.zaltefen.freedom.i4gl.input.DisplayArray;
import com.zaltefen.freedom.i4gl.input.Input;
import com.zaltefen.freedom.i4gl.input.InputArray;
import com.zaltefen.freedom.i4gl.input.Menu;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.input.event.CommandAdapter;
import com.zaltefen.freedom.i4gl.input.event.InputArrayAdapter;
import com.zaltefen.freedom.i4gl.input.event.InputArrayEvent;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Shrt;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.form.Order;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Ordmenu {
    protected Application app;

    protected WindowManager windowManager;

    protected ErrorHandler errorHandler;

    /**
     * 1 when wind1.p_orders and wind1.p_items hold an order that was just added or picked in
     * get_order, 0 otherwise; the Modify and Delete handlers test it before touching the database.
     */
    public short chosen = (short)0;

    protected Ordmenu self = null;

    /**
     * Fetched once in the constructor; its p_orders, p_customer and p_items buffers are the shared
     * working data of every routine below.
     */
    protected Wind1 wind1 = null;

    /* -- constructor methods -- */
    // Returns the module registered with the application, creating and registering it on first use.
    public static Ordmenu getInstance(Application app) {
	// The Class object is looked up once and cached in ordmenuClass, and it is the key under which
	// the module is stored in and fetched from the application.
	Ordmenu module = (Ordmenu)app.getModule((Ordmenu.ordmenuClass == null) ? (Ordmenu.ordmenuClass = classForName("com.calbeza.Ordmenu")) : Ordmenu.ordmenuClass);
	if (module == null) { app.addModule((Ordmenu.ordmenuClass == null) ? (Ordmenu.ordmenuClass = classForName("com.calbeza.Ordmenu")) : Ordmenu.ordmenuClass, module = new Ordmenu(app)); }
	return module;
    }

    /**
     * The owner must be a GUIApplication, because the window manager is obtained through that
     * cast; any other Application fails here with a ClassCastException.
     */
    protected Ordmenu(Application owner) { app = owner;
	    windowManager = ((GUIApplication)app).getWindowManager();
	errorHandler = app.getErrorHandler();
	self = this;
	wind1 = Wind1.getInstance(app);
    }

    /**
     * Entry point: builds the application from the command-line arguments and runs this module's
     * main routine inside app.start.
     */
    public static void main(String[] args) {
	final Application app = AppFactory.create("Ordmenu", args);
	app.start(new Runnable() {
		public void run() {
		    Ordmenu.getInstance(app).main();
		}
	    }
, true);
    }

    public void main() {
	// The connection is set first because every routine below reaches the database through
	// app.getDBConnection().
	app.setDBConnection(DatabaseConnection.getNewConnection("stores"));
	// The Order form is kept in Wind1 and attached to the current window before the menu runs, so
	// the fields the commands read and display are on screen.
	Wind1.getInstance(app).orderform$f = new Order();
 	windowManager.getCurrentWindow().add(Wind1.getInstance(app).orderform$f, AbstractWindow.FORM_CONSTRAINT);
	self.chosen = 0;
	// The closing message and the switch back to the screen run only once show_menu returns, which
	// happens after Exit stops the menu.
	D4main$Linkage.getInstance(app).show_menu();  
	D4main$Linkage.getInstance(app).mess(Char.valueOf("End program."));
	windowManager.setCurrent(windowManager.getScreen());
    }

    public void show_menu() {
	// The answer lives in a holder object because the anonymous handlers below can capture only
	// final locals but must update the reply.
	final Show_Menu$Variables vars = new Show_Menu$Variables();


	final Menu menu = new Menu("ORDER");
	menu.addCommandListener(new CommandAdapter("Add", "Add a new order.") { 
		public void actionPerformed(ActionEvent ae) {
		    // Seeding answer with "y" makes the loop run at least once; it repeats only while the
		    // prompt reply equals "y".
		    vars.answer.set("y");
		while (vars.answer.equals("y")) {
		    D4main$Linkage.getInstance(app).enter_order();
		    
		    Prompt prompt = new Prompt("Do you want to enter another order (y/n) : ");
		    prompt.start();
		    vars.answer.set(prompt.getPrompt());
		}
		
		// The last entered order is still in wind1.p_orders, so marking it chosen lets Modify and
		// Delete act on it without a Query.
		self.chosen = (short)1;
		}
	    });
	menu.addCommandListener(new CommandAdapter("Query", "Search for an order.") { 
		public void actionPerformed(ActionEvent ae) {
		    D4main$Linkage.getInstance(app).get_order();
		}
	    });
	menu.addCommandListener(new CommandAdapter("Modify", "Change an order.") { 
		public void actionPerformed(ActionEvent ae) {
		    if (self.chosen == (short)1) {
		change_order();
		} 
		else { 
		    D4main$Linkage.getInstance(app).mess(Char.valueOf("No order has been chosen.")); 
		}
		}
	    });
	menu.addCommandListener(new CommandAdapter("Delete", "Delete an order.") { 
		public void actionPerformed(ActionEvent ae) {
		    if (self.chosen == (short)1) {
		    D4main$Linkage.getInstance(app).clear_menu();
		    
		    Prompt prompt = new Prompt("Are you sure you want to delete this order (y/n) : ");
		    prompt.start();
		    vars.answer.set(prompt.getPrompt());
		    
		    // Only a "y" reply deletes; chosen returns to 0 because the buffers no longer match a
		    // stored order.
		    if (vars.answer.equals("y")) {
			D4main$Linkage.getInstance(app).delete_order();
			self.chosen = (short)0;
		    }
		} 
		else { 
		    D4main$Linkage.getInstance(app).mess(Char.valueOf("No order has been chosen.")); 
		}
		}
	    });
	menu.addCommandListener(new CommandAdapter("Exit", "Exit the ORDER Menu.") { 
		public void actionPerformed(ActionEvent ae) {
		    // Stopping the menu ends the menu.start call below, which returns control to main.
		    menu.stop();
		}
	    });
	menu.start();
	}
/**
 * Collects a customer, the two dates and up to ten items into the Wind1 buffers, then writes the
 * order row and its item rows. The order row has to exist first, because the item rows need the
 * serial order number it receives.
 */
public void enter_order() {
    final Enter_Order$Variables vars = new Enter_Order$Variables();

    D4main$Linkage.getInstance(app).clear_menu();
    D4main$Linkage.getInstance(app).get_cust();
    D4main$Linkage.getInstance(app).mess(Char.valueOf("Enter an order date and a ship date."));
    Input input = new Input(new Object[] {wind1.p_orders.order_date, wind1.p_orders.ship_date},
	new FieldRef[] {Form.getFldRef("order_date"), Form.getFldRef("ship_date")});
    input.start();
    D4main$Linkage.getInstance(app).mess(Char.valueOf("Enter up to ten items."));

    InputArray inputArray = new InputArray(wind1.p_items, Form.getArrRef("s_items"));
    
    inputArray.addFocusListener(new FocusAdapter() { 
	    public void focusGained(FocusEvent fe) {
		windowManager.message( "Enter a stock number.");
	    }
	}

 ,  
	Form.getFldRef("s_items", "stock_num"));
    inputArray.addFocusListener(new FocusAdapter() { 
	    public void focusGained(FocusEvent fe) {
		windowManager.message( "Enter the code for a manufacturer.");
	    }
	}

 ,  
	Form.getFldRef("s_items", "manu_code"));

    
    inputArray.addFocusListener(new FocusAdapter() { 
	    public void focusGained(FocusEvent fe) {
		windowManager.message( "Enter a quantity.");
	    }

	    public void focusLost(FocusEvent fe) {
		windowManager.message( "");
		// The window manager's row index is 0-based and pa_curr is 1-based, so the third row
		// (index 2) gives pa_curr 3 and the buffer lookups use p_items[2].
		vars.pa_curr = (short)(windowManager.getArrayIndex() + 1);


		// A line total is computed only after stock number, manufacturer code and quantity are all
		// non-null.
		if (!Shrt.isNull(wind1.p_items[vars.pa_curr - 1].stock_num) && !wind1.p_items[vars.pa_curr - 1].manu_code.isNull() && !Shrt.isNull(wind1.p_items[vars.pa_curr - 1].quantity)) {
		    Wind1.getInstance(app).get_total();
		}
	    }
	}

 ,  
	Form.getFldRef("s_items", "quantity"));
    

    inputArray.addFocusListener(new FocusAdapter() { 

	    public void focusLost(FocusEvent fe) {
		windowManager.message( "");
		vars.pa_curr = (short)(windowManager.getArrayIndex() + 1);


		// Leaving the stock number or the manufacturer code looks the item up once both are
		// filled, and also refreshes the total if a quantity is already present.
		if (!Shrt.isNull(wind1.p_items[vars.pa_curr - 1].stock_num) && !wind1.p_items[vars.pa_curr - 1].manu_code.isNull()) {
		    D4main$Linkage.getInstance(app).get_item();
		    if (!Shrt.isNull(wind1.p_items[vars.pa_curr - 1].quantity)) {
			Wind1.getInstance(app).get_total();
		    }
		}
	    }
	}


 , new FieldRef[] { 
	Form.getFldRef("s_items", "stock_num"), 
	Form.getFldRef("s_items", "manu_code")
    });
    // Rows inserted or deleted in the middle of the array shift positions, so item numbers are
    // renumbered after each insert and delete.
    inputArray.addInputListener(new InputArrayAdapter() { 
	    public void beforeInsert(InputArrayEvent iae) {
		Wind1.getInstance(app).get_item_num();
	    }

	    public void afterInsert(InputArrayEvent iae) {
		D4main$Linkage.getInstance(app).renum_items();
	    }

	    public void afterDelete(InputArrayEvent iae) {
		D4main$Linkage.getInstance(app).renum_items();
	    }
	}

 );
    inputArray.start();      
    	      
   // Writing 0 into order_num lets the database assign the serial number, which the next line
   // reads back into p_orders.
   app.getDBConnection().executeSql("INSERT INTO orders (order_num, order_date, customer_num, ship_date) VALUES (0, ?, ?, ?)", new Object[] {wind1.p_orders.order_date, Int.toObject(wind1.p_customer.customer_num), wind1.p_orders.ship_date});

    wind1.p_orders.order_num = app.getDBConnection().getLastSerialNumber();
    windowManager.displayTo(new FieldRef[] { Form.getFldRef("order_num")}, new Object[] {Int.toObject(wind1.p_orders.order_num)} );




    // insert_items runs after order_num has been set, so the item rows carry the new order's
    // number.
    D4main$Linkage.getInstance(app).insert_items();
    D4main$Linkage.getInstance(app).mess(Char.valueOf("Order added."));



    return;
}
/**
 * Walks a customer's orders one at a time, showing each order with its items, until the user picks
 * one with "y" or the orders run out. On a pick, chosen is 1 and the Wind1 buffers hold that order
 * for Modify or Delete. The finally block closes both cursors and both statements on every exit
 * path, including the early return.
 */
public void get_order() {
    short counter = 0;
    short exist = 0;
    Char answer = new Char(1);

    ResultSet q_curs = null;
    PreparedStatement q_curs$p = null;
    ResultSet my_curs = null;
    PreparedStatement my_curs$p = null;
    try {
    
	D4main$Linkage.getInstance(app).clear_menu();
	D4main$Linkage.getInstance(app).get_cust();
	q_curs$p = app.getDBConnection().prepareStatement("SELECT order_num, order_date, ship_date FROM orders WHERE customer_num = ?");
	
	exist = (short)0;
	// Cleared up front so a query that ends without a pick leaves Modify and Delete disabled.
	self.chosen = (short)0;
	
	q_curs = app.getDBConnection().openCursor(q_curs$p, new Object[] {Int.toObject(wind1.p_customer.customer_num)});
	while (app.getDBConnection().moveNext(q_curs)) {
	    Record rec = new Record(q_curs);
	    try {
		wind1.p_orders.set(rec);
	    } catch (NoMoreValuesException nmve) {
	    }
	    exist = (short)1;
	    windowManager.clearField(Form.getRecRef("orders"));
	    // counter runs 1 to 4, so screen rows 0 to 3 of s_items are cleared before the next order
	    // is shown.
	    for (counter = (short)1;  counter <= 4; counter = (short)(counter + 1)) {
		windowManager.clearField(Form.getRecRef("s_items", counter - 1));
	    }
	    windowManager.displayTo(new FieldRef[] { Form.getRecRef("orders")}, new Object[] {wind1.p_orders} );

	    // The item statement is prepared on the first order only and reused for each later order.
	    if (my_curs$p == null) {
		my_curs$p = app.getDBConnection().prepareStatement("SELECT item_num, items.stock_num, items.manu_code, description, quantity, unit_price, total_price" +
		" FROM items, stock WHERE order_num = ? AND items.stock_num = stock.stock_num AND items.manu_code = stock.manu_code ORDER BY item_num");
		
	    }
	    
	    counter = (short)1;
	    my_curs = app.getDBConnection().openCursor(my_curs$p, new Object[] {Int.toObject(wind1.p_orders.order_num)});
	    while (app.getDBConnection().moveNext(my_curs)) {
		Record itemRec = new Record(my_curs);
		try {
		    wind1.p_items[counter - 1].set(itemRec);
		} catch (NoMoreValuesException nmve) {
		}
		counter = (short)(counter + 1);
		// counter is one past the rows stored, so after the tenth item it reaches 11, the loop
		// stops and the count set below is 10; with three items it ends at 4, giving a count of 3.
		if (Int.greater(counter, 10)) {
		    D4main$Linkage.getInstance(app).mess(Char.valueOf("Ten or more items."));
		    errorHandler.setStatus(0);
		    break;
		}
	    }
	    app.getDBConnection().close(my_curs); my_curs = null;
	    windowManager.setArrayCount(counter - 1);
	    windowManager.message("Press ESC when you finish viewing the items on order.");
	    DisplayArray displayArray = new DisplayArray(wind1.p_items, Form.getArrRef("s_items"));
	    displayArray.start();
	    windowManager.message("" );
	    Prompt prompt = new Prompt("Enter 'y' to select this order or RETURN to view next order: ");
	    prompt.start();
	    answer.set(prompt.getPrompt());
	    // Breaking out on "y" leaves wind1.p_orders and wind1.p_items holding the picked order.
	    if (answer.equals("y")) {
		self.chosen = (short)1;
		errorHandler.setStatus(0);
		break;
	    }
	}
	app.getDBConnection().close(q_curs); q_curs = null;
	// exist separates a customer with no orders from one whose orders were all viewed without a
	// pick.
	if (exist == 0) {
	    D4main$Linkage.getInstance(app).mess(Char.valueOf("No orders found for this customer."));
	    return;
	} else {
	    if (self.chosen == 0) {
		D4main$Linkage.getInstance(app).mess(Char.valueOf("There are no more orders for this customer."));
	    }
	}
    } finally {
    
	app.getDBConnection().close(q_curs); q_curs = null;
	app.getDBConnection().close(q_curs$p); q_curs$p = null;
	app.getDBConnection().close(my_curs); my_curs = null;
	app.getDBConnection().close(my_curs$p); my_curs$p = null;
    }
    return;
}
/**
 * Optionally re-edits the dates and the items of the chosen order, then writes them back. The
 * dates are always rewritten and the item rows are always replaced from wind1.p_items, even when
 * both answers are "n", so the buffers must still hold the chosen order.
 */
public void change_order() {
    final Change_Order$Variables vars = new Change_Order$Variables();

    
    Char answer = new Char(1);
    
    D4main$Linkage.getInstance(app).clear_menu();
    
    Prompt prompt = new Prompt("Do you want to change the order or ship date (y/n) : ");
    prompt.start();
    answer.set(prompt.getPrompt());
    if (answer.equals("y")) {
	Input input = new Input(new Object[] {wind1.p_orders.order_date, wind1.p_orders.ship_date},
	    new FieldRef[] {Form.getFldRef("order_date"), Form.getFldRef("ship_date")}, true);
	input.start();
    }
    
    
    Prompt prompt1 = new Prompt("Do you want to change any items (y/n) : ");
    prompt1.start();
    answer.set(prompt1.getPrompt());
    
    if (answer.equals("y")) {
	InputArray inputArray = new InputArray(wind1.p_items, Form.getArrRef("s_items"), true);
	
	inputArray.addFocusListener(new FocusAdapter() { 
		public void focusGained(FocusEvent fe) {
		    windowManager.message( "Enter a stock number.");
		}
	    }
	
	 ,  
	    Form.getFldRef("s_items", "stock_num"));
	inputArray.addFocusListener(new FocusAdapter() { 
		public void focusGained(FocusEvent fe) {
		    windowManager.message( "Enter the code for a manufacturer.");
		}
	    }
	
	 ,  
	    Form.getFldRef("s_items", "manu_code"));
	
	
	inputArray.addFocusListener(new FocusAdapter() { 
		public void focusGained(FocusEvent fe) {
		    windowManager.message( "Enter a quantity.");
		}
		
		public void focusLost(FocusEvent fe) {
		    windowManager.message( "");
		    vars.pa_curr = (short)(windowManager.getArrayIndex() + 1);
		    
		    
		    if (!Shrt.isNull(wind1.p_items[vars.pa_curr - 1].stock_num) && !wind1.p_items[vars.pa_curr - 1].manu_code.isNull() && !Shrt.isNull(wind1.p_items[vars.pa_curr - 1].quantity)) {
			Wind1.getInstance(app).get_total();
		    }
		}
	    }
	
	 ,  
	    Form.getFldRef("s_items", "quantity"));
	
	
	inputArray.addFocusListener(new FocusAdapter() { 
		
		public void focusLost(FocusEvent fe) {
		    windowManager.message( "");
		    vars.pa_curr = (short)(windowManager.getArrayIndex() + 1);
		    
		    
		    if (!Shrt.isNull(wind1.p_items[vars.pa_curr - 1].stock_num) && !wind1.p_items[vars.pa_curr - 1].manu_code.isNull()) {
			D4main$Linkage.getInstance(app).get_item();
			if (!Shrt.isNull(wind1.p_items[vars.pa_curr - 1].quantity)) {
			    Wind1.getInstance(app).get_total();
			}
		    }
		}
	    }
	
	
	 , new FieldRef[] { 
		Form.getFldRef("s_items", "stock_num"), 
		Form.getFldRef("s_items", "manu_code")
	    });
	inputArray.addInputListener(new InputArrayAdapter() { 
		public void beforeInsert(InputArrayEvent iae) {
		    Wind1.getInstance(app).get_item_num();
		}

		public void afterInsert(InputArrayEvent iae) {
		    D4main$Linkage.getInstance(app).renum_items();
		}

		public void afterDelete(InputArrayEvent iae) {
		    D4main$Linkage.getInstance(app).renum_items();
		}
	    }
	
	 );
	inputArray.start();
	
	
    }
    
    app.getDBConnection().executeSql("UPDATE orders SET order_date = ?, ship_date = ? WHERE order_num = ?", new Object[] {wind1.p_orders.order_date, wind1.p_orders.ship_date, Int.toObject(wind1.p_orders.order_num)});
    
    // Items are replaced, not updated: every row for the order is deleted and insert_items writes
    // the rows now in wind1.p_items.
    app.getDBConnection().executeSql("DELETE FROM items WHERE order_num = ?", new Object[] {Int.toObject(wind1.p_orders.order_num)});       
    
    
    
    D4main$Linkage.getInstance(app).insert_items();
    D4main$Linkage.getInstance(app).mess(Char.valueOf("Order changed."));




    return;
}

/**
 * Removes the order row and its item rows by the order number in wind1.p_orders, then blanks the
 * order fields and the four item rows on screen.
 */
public void delete_order() {
    short counter = 0;

    
    app.getDBConnection().executeSql("DELETE FROM orders WHERE order_num = ?", new Object[] {Int.toObject(wind1.p_orders.order_num)});       	    
    
    app.getDBConnection().executeSql("DELETE FROM items WHERE order_num = ?", new Object[] {Int.toObject(wind1.p_orders.order_num)});       
    
    
    
    
    windowManager.clearField(Form.getRecRef("orders"));
    for (counter = (short)1;  counter <= 4; counter = (short)(counter + 1)) {
	windowManager.clearField(Form.getRecRef("s_items", counter - 1));
    }
    
    D4main$Linkage.getInstance(app).mess(Char.valueOf("Order deleted."));

    return;
}

/**
 * Prompts for a customer number, copies the matching customer's fields from fname through phone
 * into wind1.p_customer and shows them in the customer record on the form.
 */
public void get_cust() {
    // Keep asking until a customer number matches a row.
    do {
	

	Prompt prompt = new Prompt("Enter a customer number:  ");
	prompt.start();
	wind1.p_customer.customer_num = Int.valueOf(prompt.getPrompt());
	
	Record rec = app.getDBConnection().selectInto("SELECT fname, lname, address1, address2, city, state, zipcode, phone FROM customer WHERE customer_num = ?", new Object[] {Int.toObject(wind1.p_customer.customer_num)});
	
		// When no row comes back, the customer buffer keeps its old name and address fields and
		// the loop asks again.
		if (rec != null) {
	    try {
		wind1.p_customer.getSubset("fname", "phone").set(rec);
	    } catch (NoMoreValuesException nmve) {
	    }
	}
    } while ((errorHandler.getStatus() != 0)  );
    


    windowManager.displayTo(new FieldRef[] { Form.getRecRef("customer")}, new Object[] {wind1.p_customer} );




    return;
}
/**
 * Has no body; callers in this file reach clear_menu only through D4main$Linkage.
 */
public void clear_menu() {
return;
    }

 /**
  * Cache for the Class object used as this module's registry key; it is filled the first time
  * getInstance runs.
  */
 static Class ordmenuClass;
 /**
  * Holder classes such as this one keep a routine's mutable locals in a final object that its
  * anonymous handlers can capture and update.
  */
 public class Show_Menu$Variables {
      public Char answer = new Char(1)  ;
 }
 public class Enter_Order$Variables {

     public short pa_curr = (short)0  ;
 }

 public class Change_Order$Variables {
     
     public short pa_curr = (short)0  ;
 }

/**
 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lookup
 * can run inside the expressions in getInstance.
 */
static Class classForName(String className) {
try {
return Class.forName(className);
} catch (ClassNotFoundException except) {
throw new NoClassDefFoundError(except.getMessage());
}
}

    }
