/*
 * Runs a text-menu browser for customers and orders in the "stores" database, in two bordered
 * windows. The customer window cw1 holds the customer form and the order window ow2 holds an order
 * form, with a privileged variant. main asks whether the user is privileged, builds the windows
 * and forms, and creates the temporary per-order price totals with tot_price. It then hands
 * control to show_menu, whose actions go to customer routines when wind2.cur is 1 and to order
 * routines otherwise. The routines share the one open cursor q_curs, the exist flag that marks a
 * selected row, priv, and the records held by the Wind2 module. set_curs opens the cursor and the
 * view methods close it, and tot_price must run before set_curs builds an order query, because
 * those queries join the temp table price.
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
import com.zaltefen.freedom.i4gl.input.Input;
import com.zaltefen.freedom.i4gl.input.Menu;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.input.event.CommandAdapter;
import com.zaltefen.freedom.i4gl.input.event.InputAdapter;
import com.zaltefen.freedom.i4gl.input.event.InputEvent;
import com.zaltefen.freedom.i4gl.lang.Bool;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.Money;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.lang.Warning;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.form.Custcur;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Kept as one module per Application through getInstance. Inner listeners reach its state through
 * self.
 */
public class Menu1
	{
	// Core variables
	protected Application					app;
	/**
	 * Window manager of the owning GUIApplication; it holds the current window, which displayTo
	 * and the forms act on.
	 */
	protected WindowManager				windowManager;
	/**
	 * Supplies getStatus(); a status of 100 is what the browse code treats as "no row in that
	 * direction".
	 */
	protected ErrorHandler				errorHandler;

	// Other variables
	public Decimal								 t_price								= new Money(16, 2);
	/**
	 * Set to 1 once a customer or order has been fetched and shown, and back to 0 when a search
	 * finds nothing or a row is deleted. Update, Delete and Detail refuse to run while it is 0.
	 */
	public short																	exist									= ((short) 0);
	/**
	 * Set to 1 when the user answers y or Y at startup. It selects the p_ordcur form, the
	 * "PRIVILEGED SEARCH" menu name and the extra t_price display field.
	 */
	public short																	priv									= ((short) 0);
	/**
	 * Shared module holding cur, the two windows, the two forms and the p_customer and p_orders
	 * records that every routine here reads and writes.
	 */
	protected Wind2																wind2	= null;
	/**
	 * Same object as this; the anonymous listener classes use it to call back into the module.
	 */
	protected Menu1																self	= null;
	/**
	 * The single scrollable cursor shared by set_curs and the view and browse methods. It is null
	 * whenever no search result is open.
	 */
	public ResultSet															q_curs								= null;

	/**
	 * Caches the Class object on first use; both getInstance lookups fill it lazily through
	 * classForName.
	 */
	static Class menu1Class;

  /**
   * Returns the Menu1 registered with app, creating and registering one on the first call. Later
   * calls get that same instance, so state such as priv and q_curs lasts across calls.
   */
  public static Menu1 getInstance(Application app)
    {
    Menu1 module = (Menu1) app.getModule((menu1Class != null) ? menu1Class : (menu1Class = classForName("com.calbeza.Menu1")));
    if (module == null) app.addModule((menu1Class != null) ? menu1Class : (menu1Class = classForName("com.calbeza.Menu1")), module = new Menu1(app));
    return module;
    }

	/**
	 * Takes the window manager and error handler from the owner, which must be a GUIApplication or
	 * the cast fails. It also binds wind2 to the Wind2 module of the same application.
	 */
	protected Menu1(Application owner)
		{
    app            = owner;
    windowManager  = ((GUIApplication) app).getWindowManager();
    errorHandler   = app.getErrorHandler();
    wind2 = Wind2.getInstance(app);
    self = this;
		}

	/**
	 * Program entry: creates an Application named "Menu1" from the command-line arguments and
	 * starts it with a task that runs the instance main.
	 */
	public static void main(final String[] args)
		{
	  final Application app = AppFactory.create("Menu1", args);
	  app.start
	    (
	    new Runnable()
	      {
  		  public void run()
  		    {
	    		// getInstance registers the module inside the started application, so all later
	    		// getInstance calls from other modules find this object.
	    		Menu1.getInstance(app).main();
  		    }
	      },true
	    );
		}

	////////////////////////////////////////////////////////////////////////////////
	///
	///  Main processing.
	///
	////////////////////////////////////////////////////////////////////////////////
	public void main()
		{
		// Name of the order form to load, chosen from priv below.
		Char ordform = new Char(18);
		Char answer = new Char(1);
		   app.setDBConnection(DatabaseConnection.getNewConnection("stores"));
		windowManager.setPromptLine(-1);
		windowManager.setFormLine(0);
		windowManager.setMenuLine(-3);
		self.priv = 0;
		{
			// Blocks until the user answers. Only the first character is kept in answer, because
			// answer is a one-character Char.
			final Prompt prompt = new Prompt("Are you a privileged user (y/n)? ",true);
			prompt.start();
			answer.set(prompt.getPrompt());
		}
		if (answer.matches("[yY]"))
			{
			self.priv = 1;
			}
		// Order window first; its form is attached to the current window right after this window
		// is added, so the order of these calls pairs each form with its window.
		Wind2.getInstance(app).ow2 = new Win("ow2");
		Wind2.getInstance(app).ow2.setBorder();
		windowManager.add(Wind2.getInstance(app).ow2, new Rectangle(13,8,65,14));
		// The privileged form must carry a t_price field, because the privileged displays in
		// view_ord write to Form.getFldRef("t_price").
		if (Bool.valueOf(self.priv))
			{
			ordform.set("p_ordcur");
			}
		else
			{
			ordform.set("ordcur");
			}
Warning.warning("** W0132 **: The use of getForm method must be reviewed.  The form may be missing.");
		// Loads the order form by name at run time, unlike the customer form, which is built
		// directly as a Custcur object.
		Wind2.getInstance(app).ordcur$f = Form.getForm(Str.valueOf(ordform));
		windowManager.getCurrentWindow().add(Wind2.getInstance(app).ordcur$f,AbstractWindow.FORM_CONSTRAINT);
		Wind2.getInstance(app).cw1 = new Win("cw1");
		Wind2.getInstance(app).cw1.setBorder();
		windowManager.add(Wind2.getInstance(app).cw1, new Rectangle(3,3,65,14));
		Wind2.getInstance(app).custcur$f = new Custcur();
		windowManager.getCurrentWindow().add(Wind2.getInstance(app).custcur$f,AbstractWindow.FORM_CONSTRAINT);
		// cur is 1 because cw1 was added last; change_wind flips cur and the current window
		// together, so they stay in step.
		wind2.cur = 1;
		self.exist = 0;
		// Builds the temp table price (order_num, t_price) that set_curs cases 2 and 3 outer-join.
		// It must exist before any order search.
		tot_price();
		// Returns only when the user chooses Exit; the teardown that follows removes forms and
		// windows in the reverse order they were added.
		self.show_menu();
		windowManager.getCurrentWindow().remove(Wind2.getInstance(app).custcur$f);
		windowManager.getCurrentWindow().remove(Wind2.getInstance(app).ordcur$f);
		windowManager.remove(Wind2.getInstance(app).cw1);
		windowManager.remove(Wind2.getInstance(app).ow2);
		}


	/**
	 * Sums items.total_price per order_num into the temporary table price. An order with no items
	 * gets no row there, so it shows a null total through the outer join in set_curs.
	 */
	public void tot_price()
		{
		 app.getDBConnection().executeSql("SELECT order_num, SUM (total_price) AS t_price FROM items GROUP BY order_num INTO TEMP price");
		}


	/**
	 * Runs the main menu in a loop so that Switch can stop it, change the window and show a fresh
	 * menu. Exit stops it for good.
	 */
	public void show_menu()
		{
		// The menu name and flag live in an object because the anonymous listeners below cannot
		// assign to a local variable but may change fields of an object it refers to.
		ShowMenuVariables show_menu_vars = new ShowMenuVariables();
    show_menu_vars.win_flag = 1;
  	show_menu_vars.menu_name.set("SEARCH");
		// Loop rule: each pass clears win_flag. Only the Switch action sets it back to 1, so Exit,
		// or any stop that leaves it 0, ends the loop.
		while (show_menu_vars.win_flag == 1)
			{
			show_menu_vars.win_flag = 0;
			// The menu takes its title from menu_name at construction. The rename done in
			// beforeInput therefore shows only on the next pass, after a Switch.
			final Menu menu = new Menu(Str.valueOf(show_menu_vars.menu_name));
			menu.addInputListener
			   (
			   new InputAdapter()
			   	{
 			    // Runs before the menu appears and decides which options the user sees.
 			    public void beforeInput(InputEvent inputEvent)
 			      {
 			      // BEFORE MENU
 						menu.hideOption(0);
 						// Privileged users keep all options. Others see only Query, Detail, Switch
 						// and Exit, so they cannot reach Add, Update or Delete.
 						if (Bool.valueOf(self.priv))
 							{
 							show_menu_vars.menu_name.set("PRIVILEGED SEARCH");
 							menu.showOption(0);
 							}
 						else
 							{
 							menu.showOption(new String[]{"Query", "Detail", "Switch", "Exit"});
 							}
 			      }
 			    }
 			   );
      // Every action below uses wind2.cur to pick the customer routine (1) or the order routine
      // (2).
      menu.addCommandListener
            (
            new CommandAdapter("Query", "Search for rows.")
            {
            public void actionPerformed(ActionEvent actionEvent)
              {
	      			// ON ACTION
	      			if (wind2.cur == 1)
	      				{
	      				get_cust();
	      				}
	      			else
	      				{
	      				get_ord();
	      				}
              }
            }
            );
      menu.addCommandListener
            (
            new CommandAdapter("Add", "Add a new row.")
            {
            public void actionPerformed(ActionEvent actionEvent)
              {
	      			// ON ACTION
	      			if (wind2.cur == 1)
	      				{
	      				add_cust();
	      				}
	      			else
	      				{
	      				add_ord();
	      				}
              }
            }
            );
      // Update needs a selected row; with exist at 0 it only shows a message. Either way the
      // cursor is then moved to Query.
      menu.addCommandListener
            (
            new CommandAdapter("Update", "Update the current row.")
            {
            public void actionPerformed(ActionEvent actionEvent)
              {
	      			// ON ACTION
	      			if (wind2.cur == 1)
	      				{
	      				// exist is not reset by change_wind, so a row selected in one window still
	      				// counts after a switch.
	      				if (self.exist == 0)
	      					{
	      					mess(Char.valueOf("First select a customer."));
	      					}
	      				else
	      					{
	      					upd_cust();
	      					}
	      				}
	      			else
	      				{
	      				if (self.exist == 0)
	      					{
	      					mess(Char.valueOf("First select an order."));
	      					}
	      				else
	      					{
	      					upd_ord();
	      					}
	      				}
	      			menu.nextOption("Query");
              }
            }
            );
      menu.addCommandListener
            (
            new CommandAdapter("Delete", "Delete the current row.")
            {
            public void actionPerformed(ActionEvent actionEvent)
              {
	      			// ON ACTION
	      			if (wind2.cur == 1)
	      				{
	      				if (self.exist == 0)
	      					{
	      					mess(Char.valueOf("First select a customer."));
	      					}
	      				else
	      					{
	      					del_cust();
	      					}
	      				}
	      			else
	      				{
	      				if (self.exist == 0)
	      					{
	      					mess(Char.valueOf("First select an order."));
	      					}
	      				else
	      					{
	      					del_ord();
	      					}
	      				}
	      			menu.nextOption("Query");
              }
            }
            );
      // Detail works across windows: from the customer window it lists that customer's orders, and
      // from the order window it shows the order's customer.
      menu.addCommandListener
            (
            new CommandAdapter("Detail", "Get details.")
            {
            public void actionPerformed(ActionEvent actionEvent)
              {
	      			// ON ACTION
	      			if (wind2.cur == 1)
	      				{
	      				if (self.exist == 0)
	      					{
	      					mess(Char.valueOf("First select a customer."));
	      					}
	      				else
	      					{
	      					// det_ord searches orders by wind2.p_customer.customer_num, the
	      					// customer chosen in cw1.
	      					det_ord();
	      					}
	      				}
	      			else
	      				{
	      				if (self.exist == 0)
	      					{
	      					mess(Char.valueOf("First select an order."));
	      					}
	      				else
	      					{
	      					// det_cust looks up the customer by wind2.p_orders.customer_num, the
	      					// order chosen in ow2.
	      					det_cust();
	      					}
	      				}
	      			menu.nextOption("Query");
              }
            }
            );
      menu.addCommandListener
            (
            new CommandAdapter("Switch", "Change the window.")
            {
            public void actionPerformed(ActionEvent actionEvent)
              {
              // Flagging before stop lets the code after menu.start() see the switch request once
              // the menu has ended.
              show_menu_vars.win_flag = 1;
  	      		menu.stop();
              }
            }
            );
      menu.addCommandListener
            (
            new CommandAdapter("Exit", "Leave the program.")
            {
            public void actionPerformed(ActionEvent actionEvent)
              {
 	      		menu.stop();
              }
            }
            );
    	// DOMENU
    	menu.start();
 			// Reached after Switch or Exit; only Switch leaves win_flag at 1, so only Switch
 			// changes the window before the loop runs again.
 			if (show_menu_vars.win_flag == 1)
 				{
 				self.change_wind();
 				}
    	}
		}

	/**
	 * Per-call menu state shared with the listeners of one show_menu run.
	 */
	public class ShowMenuVariables
  	{
  	/**
  	 * Menu title, at most 20 characters; it starts as "SEARCH".
  	 */
  	public Char																		menu_name							= new Char(20);
  	/**
  	 * 1 means "run the menu again after switching windows"; 0 ends the loop.
  	 */
  	public short 																	win_flag								= ((short) 0);

  	public ShowMenuVariables()
      	{
  		  }
  	}



	/**
	 * Opens q_curs for one of three queries: 1 = customer search built from the form, 2 = order
	 * search built from the form, 3 = orders of the current customer.
	 */
	public void set_curs(final short action)
		{
		Char query_1 = new Char(300);
		Char query_str = new Char(300);
		PreparedStatement s_1 = null;
		// Cases 1 and 2 let the user fill the form with criteria through Construct; the resulting
		// condition, right-trimmed of padding, is appended after WHERE.
		switch(action)
			{
			case 1: // CASE 1
				{
				// The criteria come from the customer record fields on the current form, so the
				// customer window must be current.
				final Construct construct = new Construct(new String[]{"customer.customer_num","customer.fname","customer.lname","customer.company","customer.address1","customer.address2","customer.city","customer.state","customer.zipcode","customer.phone"},new FieldRef[]{Form.getRecRef("customer")});
				construct.start();
				query_1.set(construct.getQuery());
				query_str.set("SELECT * FROM customer WHERE ".concat(String.valueOf(query_1.rTrim())));
				break; // END CASE 1
				}
			case 2: // CASE 2
				{
				final Construct construct = new Construct(new String[]{"orders.order_num","orders.order_date","orders.customer_num","orders.ship_instruct","orders.backlog","orders.po_num","orders.ship_date","orders.ship_weight","orders.ship_charge","orders.paid_date"},new FieldRef[]{Form.getRecRef("orders")});
				construct.start();
				query_1.set(construct.getQuery());
				// OUTER price keeps orders that have no row in the temp table; their t_price comes
				// back null. The extra t_price column is last, which view_ord relies on when it
				// reads it after the order fields.
				query_str.set("SELECT orders.*, t_price FROM orders, OUTER price WHERE orders.order_num = price.order_num AND ".concat(String.valueOf(query_1.rTrim())));
				break; // END CASE 2
				}
			case 3: // CASE 3
				{
				// No user criteria here; the filter is the customer_num held in wind2.p_customer,
				// so a customer must have been fetched first.
				query_str.set("SELECT orders.*, t_price FROM orders, OUTER price WHERE orders.order_num = price.order_num AND orders.customer_num = ".concat(String.valueOf(wind2.p_customer.customer_num)));
				break; // END CASE 3
				}
			}
		// Scroll-insensitive and read-only because the browse menus move First, Prior, Next and
		// Last over the result.
		s_1 = app.getDBConnection().prepareStatement(Str.valueOf(query_str), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// Closes any previous result first, so only one cursor is ever held in q_curs.
		if (self.q_curs != null) app.getDBConnection().close(self.q_curs);
		self.q_curs = app.getDBConnection().openCursor(s_1);
		return;
		}


	/**
	 * Customer Query: collects criteria, opens the cursor with action 1, then browses the result
	 * in view_cust.
	 */
	public void get_cust()
		{
		self.clear_menu();
		self.mess(Char.valueOf("Enter search criteria for one or more customers."));
		self.set_curs((short) 1);
		self.view_cust();
		return;
		}


	/**
	 * Shows the first matching customer and runs a BROWSE menu over q_curs until Select-and-exit.
	 * It closes the cursor on every path that returns.
	 */
	public void view_cust()
		{
	 	// Fills p_customer only when a row exists. The status check below covers an empty result.
	 	if (app.getDBConnection().moveFirst(self.q_curs))
			{
			Record record = new Record(self.q_curs);
			try
				{
				wind2.p_customer.set(record);
				}
			catch (final NoMoreValuesException e)
				{
				}
			}
		// Empty result: the cursor is closed and nulled at once so set_curs will not close it
		// again, and exist is cleared.
		if (errorHandler.getStatus() == 100)
			{
			self.mess(Char.valueOf("No customers found."));
			app.getDBConnection().close( self.q_curs);
			q_curs = null;
			self.exist = 0;
			return;
			} 
		// All ten customer fields are written from the single p_customer record in field order.
		windowManager.displayTo(new FieldRef[]{Form.getFldRef("customer_num"),Form.getFldRef("fname"),Form.getFldRef("lname"),Form.getFldRef("company"),Form.getFldRef("address1"),Form.getFldRef("address2"),Form.getFldRef("city"),Form.getFldRef("state"),Form.getFldRef("zipcode"),Form.getFldRef("phone")},new Object[]{wind2.p_customer} );
		self.exist = 1;
		// On return p_customer still holds the row shown last, which is the row that Update,
		// Delete and Detail act on.
		final Menu menu = new Menu("BROWSE");
		menu.addCommandListener
      	(
      	new CommandAdapter("Next", "View the next customer in the list.")
      		{
      		public void actionPerformed(ActionEvent actionEvent)
        		{
	 			// Next past the last row sets status 100; the handler then reports it and moves to
	 			// the last row so a valid customer stays on screen.
	 			if (app.getDBConnection().moveNext(q_curs))
					{
					Record record = new Record(self.q_curs);
					try
						{
						wind2.p_customer.set(record);
						}
					catch (final NoMoreValuesException e)
						{
						}
					}
				if (errorHandler.getStatus() == 100)
					{
					mess(Char.valueOf("No more customers in this direction."));
		 			if (app.getDBConnection().moveLast(q_curs))
						{
						Record record = new Record(self.q_curs);
						try
							{
							wind2.p_customer.set(record);
							}
						catch (final NoMoreValuesException e)
							{
							}
						}
					}
					windowManager.displayTo(new FieldRef[]{Form.getFldRef("customer_num"),Form.getFldRef("fname"),Form.getFldRef("lname"),Form.getFldRef("company"),Form.getFldRef("address1"),Form.getFldRef("address2"),Form.getFldRef("city"),Form.getFldRef("state"),Form.getFldRef("zipcode"),Form.getFldRef("phone")},new Object[]{wind2.p_customer} );
	        }
	      });
		menu.addCommandListener
      	(
      	new CommandAdapter("Previous", "View the previous customer" + "in the list.")
      		{
      		public void actionPerformed(ActionEvent actionEvent)
        		{
	 			// Prior before the first row sets status 100; the handler reports it and falls
	 			// back to the first row.
	 			if (app.getDBConnection().movePrior(q_curs))
					{
					Record record = new Record(self.q_curs);
					try
						{
						wind2.p_customer.set(record);
						}
					catch (final NoMoreValuesException e)
						{
						}
					}
				if (errorHandler.getStatus() == 100)
					{
					mess(Char.valueOf("No more customers in this direction."));
		 			if (app.getDBConnection().moveFirst(q_curs))
						{
						Record record = new Record(self.q_curs);
						try
							{
							wind2.p_customer.set(record);
							}
						catch (final NoMoreValuesException e)
							{
							}
						}
					}
				windowManager.displayTo(new FieldRef[]{Form.getFldRef("customer_num"),Form.getFldRef("fname"),Form.getFldRef("lname"),Form.getFldRef("company"),Form.getFldRef("address1"),Form.getFldRef("address2"),Form.getFldRef("city"),Form.getFldRef("state"),Form.getFldRef("zipcode"),Form.getFldRef("phone")},new Object[]{wind2.p_customer} );
	        }
	      });
		// First and Last skip the status check, because each moves to an end of a non-empty
		// result.
		menu.addCommandListener
      	(
      	new CommandAdapter("First", "View the first customer in the list.")
      		{
      		public void actionPerformed(ActionEvent actionEvent)
        		{
 				if (app.getDBConnection().moveFirst(q_curs))
					{
					Record record = new Record(self.q_curs);
					try
						{
						wind2.p_customer.set(record);
						}
					catch (final NoMoreValuesException e)
						{
						}
					}
				windowManager.displayTo(new FieldRef[]{Form.getFldRef("customer_num"),Form.getFldRef("fname"),Form.getFldRef("lname"),Form.getFldRef("company"),Form.getFldRef("address1"),Form.getFldRef("address2"),Form.getFldRef("city"),Form.getFldRef("state"),Form.getFldRef("zipcode"),Form.getFldRef("phone")},new Object[]{wind2.p_customer} );
        		}
      		});
		menu.addCommandListener
      	(
      	new CommandAdapter("Last", "View the last customer in the list.")
      		{
      		public void actionPerformed(ActionEvent actionEvent)
        		{
 				if (app.getDBConnection().moveLast(q_curs))
					{
					Record record = new Record(self.q_curs);
					try
						{
						wind2.p_customer.set(record);
						}
					catch (final NoMoreValuesException e)
						{
						}
					}
				windowManager.displayTo(new FieldRef[]{Form.getFldRef("customer_num"),Form.getFldRef("fname"),Form.getFldRef("lname"),Form.getFldRef("company"),Form.getFldRef("address1"),Form.getFldRef("address2"),Form.getFldRef("city"),Form.getFldRef("state"),Form.getFldRef("zipcode"),Form.getFldRef("phone")},new Object[]{wind2.p_customer} );
        		}
      		});
		// Stops the browse and keeps the current row selected; exist was already set to 1 above.
		menu.addCommandListener
      	(
      	new CommandAdapter("Select-and-exit", "Select the current customer.")
      		{
      		public void actionPerformed(ActionEvent actionEvent)
        		{
 				self.clear_menu();
 				menu.stop();
        		}
      		});
		menu.start();
		// Browsing is done, so the cursor is closed and q_curs is nulled to keep "null means no
		// open cursor" true.
		app.getDBConnection().close(self.q_curs);
		q_curs = null;
		return;
		}


	/**
	 * Order Query: collects criteria, opens the cursor with action 2, then browses in view_ord.
	 */
	public void get_ord()
		{
			 self.clear_menu();
			 self.mess(Char.valueOf("Enter search criteria for one or more orders."));
			 self.set_curs((short) 2);
			 self.view_ord();
		}


	/**
	 * Works as view_cust does, for orders, and also reads the joined t_price into the t_price
	 * field. The privileged form gets it as an eleventh displayed field.
	 */
	public void view_ord()
		{
			if (app.getDBConnection().moveFirst(self.q_curs))
				{
				Record record = new Record(self.q_curs);
				try
					{
					wind2.p_orders.set(record);
					// getDecimal takes the value after the ten order columns, which is the t_price
					// column placed last in the set_curs queries. A null total from the outer join
					// arrives here.
					self.t_price.set(record.getDecimal());
					}
				catch (final NoMoreValuesException e)
					{
					}
				}
			// No orders found; the cursor is closed and exist cleared as in view_cust. det_ord
			// relies on this cleanup before it sets exist again.
			if (errorHandler.getStatus() == 100)
				{
				self.mess(Char.valueOf("No orders found."));
				app.getDBConnection().close(self.q_curs);
				q_curs = null;
				self.exist = 0;
				return;
				}
			// The privileged branch sends t_price to the form's t_price field; the other branch
			// leaves it out.
			if (Bool.valueOf(self.priv))
				{
				windowManager.displayTo(new FieldRef[]{Form.getFldRef("order_num"),Form.getFldRef("order_date"),Form.getFldRef("customer_num"),Form.getFldRef("ship_instruct"),Form.getFldRef("backlog"),Form.getFldRef("po_num"),Form.getFldRef("ship_date"),Form.getFldRef("ship_weight"),Form.getFldRef("ship_charge"),Form.getFldRef("paid_date"),Form.getFldRef("t_price")},new Object[]{wind2.p_orders,self.t_price} );
				}
			else
				{
				windowManager.displayTo(new FieldRef[]{Form.getFldRef("order_num"),Form.getFldRef("order_date"),Form.getFldRef("customer_num"),Form.getFldRef("ship_instruct"),Form.getFldRef("backlog"),Form.getFldRef("po_num"),Form.getFldRef("ship_date"),Form.getFldRef("ship_weight"),Form.getFldRef("ship_charge"),Form.getFldRef("paid_date")},new Object[]{wind2.p_orders} );
				}
			self.exist = 1;
			final Menu menu = new Menu("BROWSE");
			menu.addCommandListener
				(
				new CommandAdapter("Next", "View the next order in the list.")
					{
					public void actionPerformed(ActionEvent actionEvent)
						{
			 			// Next past the end reports it and moves to the last order; status 100
			 			// marks the end, as in the customer browse.
			 			if (app.getDBConnection().moveNext(q_curs))
							{
							Record record = new Record(self.q_curs);
							try
								{
								wind2.p_orders.set(record);
								self.t_price.set(record.getDecimal());
								}
							catch (final NoMoreValuesException e)
								{
								}
							}
						if (errorHandler.getStatus() == 100)
							{
							mess(Char.valueOf("No more orders in this direction."));
				 			// In this fallback only p_orders is reloaded from the last row.
				 			if (app.getDBConnection().moveLast(q_curs))
								{
								Record record = new Record(self.q_curs);
								try
									{
									wind2.p_orders.set(record);
									}
								catch (final NoMoreValuesException e)
									{
									}
								}
							}
						if (Bool.valueOf(self.priv))
							{
							windowManager.displayTo(new FieldRef[]{Form.getFldRef("order_num"),Form.getFldRef("order_date"),Form.getFldRef("customer_num"),Form.getFldRef("ship_instruct"),Form.getFldRef("backlog"),Form.getFldRef("po_num"),Form.getFldRef("ship_date"),Form.getFldRef("ship_weight"),Form.getFldRef("ship_charge"),Form.getFldRef("paid_date"),Form.getFldRef("t_price")},new Object[]{wind2.p_orders,self.t_price} );
							}
						else
							{
							windowManager.displayTo(new FieldRef[]{Form.getFldRef("order_num"),Form.getFldRef("order_date"),Form.getFldRef("customer_num"),Form.getFldRef("ship_instruct"),Form.getFldRef("backlog"),Form.getFldRef("po_num"),Form.getFldRef("ship_date"),Form.getFldRef("ship_weight"),Form.getFldRef("ship_charge"),Form.getFldRef("paid_date")},new Object[]{wind2.p_orders} );
							}
						}
					}
				);
			menu.addCommandListener
				(
				new CommandAdapter("Previous", "View the previous order in the list.")
					{
					public void actionPerformed(ActionEvent actionEvent)
						{
			 			// Previous before the first row reports it and moves back to the first
			 			// order.
			 			if (app.getDBConnection().movePrior(q_curs))
							{
							Record record = new Record(self.q_curs);
							try
								{
								wind2.p_orders.set(record);
								self.t_price.set(record.getDecimal());
								}
							catch (final NoMoreValuesException e)
								{
								}
							}
						if (errorHandler.getStatus() == 100)
							{
							mess(Char.valueOf("No more orders in this direction."));
				 			if (app.getDBConnection().moveFirst(q_curs))
								{
								Record record = new Record(self.q_curs);
								try
									{
									wind2.p_orders.set(record);
									}
								catch (final NoMoreValuesException e)
									{
									}
								}
							}
						if (Bool.valueOf(self.priv))
							{
							windowManager.displayTo(new FieldRef[]{Form.getFldRef("order_num"),Form.getFldRef("order_date"),Form.getFldRef("customer_num"),Form.getFldRef("ship_instruct"),Form.getFldRef("backlog"),Form.getFldRef("po_num"),Form.getFldRef("ship_date"),Form.getFldRef("ship_weight"),Form.getFldRef("ship_charge"),Form.getFldRef("paid_date"),Form.getFldRef("t_price")},new Object[]{wind2.p_orders,self.t_price} );
							}
						else
							{
							windowManager.displayTo(new FieldRef[]{Form.getFldRef("order_num"),Form.getFldRef("order_date"),Form.getFldRef("customer_num"),Form.getFldRef("ship_instruct"),Form.getFldRef("backlog"),Form.getFldRef("po_num"),Form.getFldRef("ship_date"),Form.getFldRef("ship_weight"),Form.getFldRef("ship_charge"),Form.getFldRef("paid_date")},new Object[]{wind2.p_orders} );
							}
						}
					}
				);
			// First and Last have no status check; each reloads both p_orders and t_price.
			menu.addCommandListener
				(
				new CommandAdapter("First", "View the first order in the list.")
					{
					public void actionPerformed(ActionEvent actionEvent)
						{
			 			if (app.getDBConnection().moveFirst(q_curs))
							{
							Record record = new Record(self.q_curs);
							try
								{
								wind2.p_orders.set(record);
								self.t_price.set(record.getDecimal());
								}
							catch (final NoMoreValuesException e)
								{
								}
							}
						if (Bool.valueOf(self.priv))
							{
							windowManager.displayTo(new FieldRef[]{Form.getFldRef("order_num"),Form.getFldRef("order_date"),Form.getFldRef("customer_num"),Form.getFldRef("ship_instruct"),Form.getFldRef("backlog"),Form.getFldRef("po_num"),Form.getFldRef("ship_date"),Form.getFldRef("ship_weight"),Form.getFldRef("ship_charge"),Form.getFldRef("paid_date"),Form.getFldRef("t_price")},new Object[]{wind2.p_orders,self.t_price} );
							}
						else
							{
							windowManager.displayTo(new FieldRef[]{Form.getFldRef("order_num"),Form.getFldRef("order_date"),Form.getFldRef("customer_num"),Form.getFldRef("ship_instruct"),Form.getFldRef("backlog"),Form.getFldRef("po_num"),Form.getFldRef("ship_date"),Form.getFldRef("ship_weight"),Form.getFldRef("ship_charge"),Form.getFldRef("paid_date")},new Object[]{wind2.p_orders} );
							}
						}
					}
				);
			menu.addCommandListener
				(
				new CommandAdapter("Last", "View the last order in the list.")
					{
					public void actionPerformed(ActionEvent actionEvent)
						{
			 			if (app.getDBConnection().moveLast(q_curs))
							{
							Record record = new Record(self.q_curs);
							try
								{
								wind2.p_orders.set(record);
								self.t_price.set(record.getDecimal());
								}
							catch (final NoMoreValuesException e)
								{
								}
							}
						if (Bool.valueOf(self.priv))
							{
							windowManager.displayTo(new FieldRef[]{Form.getFldRef("order_num"),Form.getFldRef("order_date"),Form.getFldRef("customer_num"),Form.getFldRef("ship_instruct"),Form.getFldRef("backlog"),Form.getFldRef("po_num"),Form.getFldRef("ship_date"),Form.getFldRef("ship_weight"),Form.getFldRef("ship_charge"),Form.getFldRef("paid_date"),Form.getFldRef("t_price")},new Object[]{wind2.p_orders,self.t_price} );
							}
						else
							{
							windowManager.displayTo(new FieldRef[]{Form.getFldRef("order_num"),Form.getFldRef("order_date"),Form.getFldRef("customer_num"),Form.getFldRef("ship_instruct"),Form.getFldRef("backlog"),Form.getFldRef("po_num"),Form.getFldRef("ship_date"),Form.getFldRef("ship_weight"),Form.getFldRef("ship_charge"),Form.getFldRef("paid_date")},new Object[]{wind2.p_orders} );
							}
						}
					}
				);
			// Ends browsing with the shown order kept in p_orders as the current selection.
			menu.addCommandListener
				(
				new CommandAdapter("Select-and-exit", "Select the current order.")
					{
					public void actionPerformed(ActionEvent actionEvent)
						{
			 			self.clear_menu();
			 			menu.stop();
						}
					}
				);
			// After the menu ends, the cursor is closed and q_curs nulled, as at the end of
			// view_cust.
			menu.start();
			app.getDBConnection().close(self.q_curs);
			q_curs = null;
		 	return;}


	/**
	 * Collects a new customer on the form, inserts it and shows the number the database assigned.
	 */
	public void add_cust()
		{
		 	self.clear_menu();
		 	self.mess(Char.valueOf("Enter customer information."));
		 	// Input fills the fname to phone part of p_customer; customer_num is not entered by
		 	// the user.
		 	final Input input = new Input(new Object[]{wind2.p_customer.getSubset("fname","phone")},new FieldRef[]{Form.getFldRef("fname"),Form.getFldRef("lname"),Form.getFldRef("company"),Form.getFldRef("address1"),Form.getFldRef("address2"),Form.getFldRef("city"),Form.getFldRef("state"),Form.getFldRef("zipcode"),Form.getFldRef("phone")});
		 	input.start();
			// Zero in the serial column makes the database assign the next number on insert.
			wind2.p_customer.customer_num = 0;
		 	// The whole p_customer record supplies the ten placeholders, with customer_num first.
		 	app.getDBConnection().executeSql("INSERT INTO customer VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{wind2.p_customer});
			// Reads back the generated serial so p_customer matches the stored row, for example
			// for a following Update.
			wind2.p_customer.customer_num = app.getDBConnection().getLastSerialNumber();
			windowManager.displayTo(new FieldRef[]{Form.getFldRef("customer_num")},new Object[]{Int.toObject(wind2.p_customer.customer_num)} );
			self.mess(Char.valueOf("Row added."));
		 	return;}


	/**
	 * Same flow as add_cust for orders. The user types the order fields from order_date to
	 * paid_date, and order_num comes from the database serial.
	 */
	public void add_ord()
		{
			 self.clear_menu();
			 self.mess(Char.valueOf("Enter order information."));
			 final Input input = new Input(new Object[]{wind2.p_orders.getSubset("order_date","paid_date")},new FieldRef[]{Form.getFldRef("order_date"),Form.getFldRef("customer_num"),Form.getFldRef("ship_instruct"),Form.getFldRef("backlog"),Form.getFldRef("po_num"),Form.getFldRef("ship_date"),Form.getFldRef("ship_weight"),Form.getFldRef("ship_charge"),Form.getFldRef("paid_date")});
			 input.start();
			// A zero order_num lets the database generate the serial, which is read back just
			// after the insert.
			wind2.p_orders.order_num = 0;
		 	app.getDBConnection().executeSql("INSERT INTO orders VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{wind2.p_orders});
			wind2.p_orders.order_num = app.getDBConnection().getLastSerialNumber();
			windowManager.displayTo(new FieldRef[]{Form.getFldRef("order_num")},new Object[]{Int.toObject(wind2.p_orders.order_num)} );
			self.mess(Char.valueOf("Row added."));
		 	return;}


	/**
	 * Edits the shown customer on the form and writes the nine editable columns back, keyed by
	 * customer_num.
	 */
	public void upd_cust()
		{
		 	 self.clear_menu();
		 	 self.mess(Char.valueOf("Update current customer information."));
		 	 // The last Input argument is true, unlike the Input in add_cust; the fields are the
		 	 // same fname to phone subset.
		 	 final Input input = new Input(new Object[]{wind2.p_customer.getSubset("fname","phone")},new FieldRef[]{Form.getFldRef("fname"),Form.getFldRef("lname"),Form.getFldRef("company"),Form.getFldRef("address1"),Form.getFldRef("address2"),Form.getFldRef("city"),Form.getFldRef("state"),Form.getFldRef("zipcode"),Form.getFldRef("phone")},true);
		 	 input.start();
		 	 // Values are bound in column order, and customer_num goes last for the WHERE
		 	 // placeholder.
		 	 app.getDBConnection().executeSql("UPDATE customer SET (fname, lname, company, address1, address2, city, state, zipcode, phone) = (?, ?, ?, ?, ?, ?, ?, ?, ?) WHERE customer_num = ?", new Object[]{wind2.p_customer.fname, wind2.p_customer.lname, wind2.p_customer.company, wind2.p_customer.address1, wind2.p_customer.address2, wind2.p_customer.city, wind2.p_customer.state, wind2.p_customer.zipcode, wind2.p_customer.phone, Int.toObject(wind2.p_customer.customer_num)});
		 	 self.mess(Char.valueOf("Row updated."));
		 	 return;}


	/**
	 * Edits the shown order and writes its nine editable columns back, keyed by order_num; the
	 * order_num placeholder is bound last.
	 */
	public void upd_ord()
		{
		 	 self.clear_menu();
		 	 self.mess(Char.valueOf("Update current order information."));
		 	 final Input input = new Input(new Object[]{wind2.p_orders.getSubset("order_date","paid_date")},new FieldRef[]{Form.getFldRef("order_date"),Form.getFldRef("customer_num"),Form.getFldRef("ship_instruct"),Form.getFldRef("backlog"),Form.getFldRef("po_num"),Form.getFldRef("ship_date"),Form.getFldRef("ship_weight"),Form.getFldRef("ship_charge"),Form.getFldRef("paid_date")},true);
		 	 input.start();
		 	 app.getDBConnection().executeSql("UPDATE orders SET (order_date, customer_num, ship_instruct, backlog, po_num, ship_date, ship_weight, ship_charge, paid_date) = (?, ?, ?, ?, ?, ?, ?, ?, ?) WHERE order_num = ?", new Object[]{wind2.p_orders.order_date, Int.toObject(wind2.p_orders.customer_num), wind2.p_orders.ship_instruct, wind2.p_orders.backlog, wind2.p_orders.po_num, wind2.p_orders.ship_date, wind2.p_orders.ship_weight, wind2.p_orders.ship_charge, wind2.p_orders.paid_date, Int.toObject(wind2.p_orders.order_num)});
		 	 self.mess(Char.valueOf("Row updated."));
		 	 return;}


	/**
	 * Deletes the selected customer only when no orders refer to it, and only after a y or Y
	 * answer.
	 */
	public void del_cust()
		{
		short num_orders = ((short) 0); Record record;
		Char answer = new Char(1); 
	 	// Counts the orders of this customer; the count becomes num_orders.
	 	record = app.getDBConnection().selectInto("SELECT COUNT(*) FROM orders WHERE customer_num = ?", new Object[]{Int.toObject(wind2.p_customer.customer_num)});
		if (record != null) try { num_orders = record.getShort(); } catch (final NoMoreValuesException e) { }
		// Any non-zero count blocks the delete. For example, a count of 3 shows the message and
		// returns before the prompt.
		if (Bool.valueOf(num_orders))
			{
			self.mess(Char.valueOf("This customer has orders and cannot be removed."));
			return;
			}
		 	self.clear_menu();
		 	final Prompt prompt = new Prompt("Do you really want to delete this record (y/n)? ",true);
		 	prompt.start();
		 	answer.set(prompt.getPrompt());
		 	// Any answer other than y or Y leaves the row and exist unchanged.
		 	if (answer.matches("[yY]"))
				{
		 		app.getDBConnection().executeSql("DELETE FROM customer WHERE customer_num = ?", new Object[]{Int.toObject(wind2.p_customer.customer_num)});
		 		self.mess(Char.valueOf("Record deleted."));
		 		// The deleted row no longer counts as selected, so Update, Delete and Detail ask
		 		// for a new search.
		 		self.exist = 0;
				}
		 	return;}


	/**
	 * Same guard for orders: an order that still has rows in items cannot be deleted. Otherwise
	 * the user confirms with y or Y.
	 */
	public void del_ord()
		{
		short num_items = ((short) 0); Record record;
		Char answer = new Char(1); 
		 	record = app.getDBConnection().selectInto("SELECT COUNT(*) FROM items WHERE order_num = ?", new Object[]{Int.toObject(wind2.p_orders.order_num)});
		if (record != null) try { num_items = record.getShort(); } catch (final NoMoreValuesException e) {}
		// A non-zero item count, such as 2, stops here with a message before any prompt.
		if (Bool.valueOf(num_items))
			{
			self.mess(Char.valueOf("This order has items and cannot be removed."));
			return;
			}
		 	self.clear_menu();
		 	final Prompt prompt = new Prompt("Do you really want to delete this record (y/n)? ",true);
		 	prompt.start();
		 	answer.set(prompt.getPrompt());
		 	if (answer.matches("[yY]"))
				{
		 		app.getDBConnection().executeSql("DELETE FROM orders WHERE order_num = ?", new Object[]{Int.toObject(wind2.p_orders.order_num)});
		 		self.mess(Char.valueOf("Record deleted."));
		 		self.exist = 0;
				}
		 	return;}


	/**
	 * Shows the customer of the selected order in the customer window, waits for RETURN, then
	 * makes the order window current again.
	 */
	public void det_cust()
		{
		Record record; Char answer = new Char(1);
		   // The customer window is made current before displayTo, so the customer fields are
		   // written to cw1's form.
		   windowManager.setCurrent(Wind2.getInstance(app).cw1);
		   record = app.getDBConnection().selectInto("SELECT * FROM customer WHERE customer_num = ?", new Object[]{Int.toObject(wind2.p_orders.customer_num)});
		   // When the lookup returns no record, p_customer keeps its earlier contents and those
		   // are displayed.
		   if (record != null) try { wind2.p_customer.set(record); } catch (final NoMoreValuesException e) { }
		windowManager.displayTo(new FieldRef[]{Form.getFldRef("customer_num"),Form.getFldRef("fname"),Form.getFldRef("lname"),Form.getFldRef("company"),Form.getFldRef("address1"),Form.getFldRef("address2"),Form.getFldRef("city"),Form.getFldRef("state"),Form.getFldRef("zipcode"),Form.getFldRef("phone")},new Object[]{wind2.p_customer} );
		{
			// The answer is stored but not checked; any input ends the wait.
			final Prompt prompt = new Prompt("Press RETURN to return to the other window. ");
			prompt.start();
			answer.set(prompt.getPrompt());
		}
		   windowManager.setCurrent(Wind2.getInstance(app).ow2);
		   return;
		}


	/**
	 * Lists the orders of the selected customer in the order window through set_curs action 3 and
	 * view_ord, then returns to the customer window.
	 */
	public void det_ord()
		{
		Char answer = new Char(1); 
		 	windowManager.setCurrent(Wind2.getInstance(app).ow2);
		 	// Action 3 filters on wind2.p_customer.customer_num, the customer chosen in cw1.
		 	self.set_curs((short) 3);
		 	self.view_ord();
		 	final Prompt prompt = new Prompt("Press RETURN to return to the other window. ");
		 	prompt.start();
		 	answer.set(prompt.getPrompt());
		 	// view_ord may have set exist to 0 when the customer has no orders. Setting it to 1
		 	// keeps the customer in cw1 selected.
		 	self.exist = 1;
		 	windowManager.setCurrent(Wind2.getInstance(app).cw1);
		 	return;}


	/**
	 * Switches between the two windows and keeps wind2.cur in step: 1 with cw1, 2 with ow2.
	 */
	public void change_wind()
		{
		 self.clear_menu();
		 if (wind2.cur == 1)
			{
			windowManager.setCurrent(Wind2.getInstance(app).ow2);
			wind2.cur = 2;
			}
		 else
			{
			windowManager.setCurrent(Wind2.getInstance(app).cw1);
			wind2.cur = 1;
			}
		 if (self.exist == 0)
			{
			}
		 }


	public void clear_menu()
		{
		return;
		}


	/**
	 * Takes the first value of the record as text, puts it into a 50-character holder and shows it
	 * through mess(Char).
	 */
	public void mess(final Record p_mess)
		{
		Char holder;
		holder = new Char(50);
		holder.set(p_mess.getChar());
		self.mess(holder);
		return;
	  }

	/**
	 * Shows a status message and pauses before returning, so each call holds the screen before the
	 * caller moves on.
	 */
	public void mess(Char p_mess)
	  {
		// The text is copied into a 50-character Char; longer text is bounded to that width before
		// it is shown.
		final Char tmp_1 = new Char(50);
		p_mess = tmp_1.set(p_mess);
		// Right-trimming drops the padding of the fixed-width Char before display.
		windowManager.message(p_mess.rTrim());
		app.sleep(3);
		return;
	  }

	/**
	 * Loads a class by name for getInstance; a missing class becomes a NoClassDefFoundError
	 * carrying the original message.
	 */
	static Class classForName(String className)
		{
		try
		  {
			return Class.forName(className);
		  }
		catch (ClassNotFoundException e)
			{
			throw new NoClassDefFoundError(e.getMessage());
			}
	  }
	}
