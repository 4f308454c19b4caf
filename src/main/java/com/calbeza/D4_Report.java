/*
 * Runs the reports menu of a character-style application and produces two database-driven reports:
 * mailing labels and an accounts-receivable statement. The menu handlers call print_labels or
 * print_ar. Each of these queries the database, creates and starts a report aimed at a file, a
 * printer or the screen according to globals.print_option, and pushes every fetched row into it.
 * It then finishes the report. A CTRL-C interrupt flag held by the window manager is checked
 * during the row loop and afterwards, so a long run can be abandoned.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.Attribute;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.input.Construct;
import com.zaltefen.freedom.i4gl.input.Menu;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.input.event.CommandAdapter;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Date;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.lang.Warning;
import com.zaltefen.freedom.i4gl.report.Report;
import com.zaltefen.freedom.i4gl.report.SumFunction;
import com.calbeza.record.Customer;
import com.calbeza.record.UnpaidOrderLine;

import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class D4_Report {
	
	protected Application application;
	protected WindowManager windowManager;
	protected ErrorHandler errorHandler;
	
	protected Wind2 wind2 = null;
	protected D4_Globals globals = null;
	public Form customerForm = null;
	
	// ----------------------------------------------------------------------------------------------
	// --  REPORTS
	// ----------------------------------------------------------------------------------------------
	// INITIALIZATION...
	// -----------------
	public static D4_Report getInstance(Application app) {
		// The Class object is looked up once and cached in reportClass, and the module registry is
		// keyed by that class. The first call for an application builds and registers the
		// instance, and later calls return the same object.
		D4_Report module = (D4_Report) app.getModule(reportClass == null? (reportClass = classForName("com.calbeza.D4_Report")): reportClass);
		if (module == null) {
			app.addModule(reportClass == null? (reportClass = classForName("com.calbeza.D4_Report")): reportClass, module = new D4_Report(app));
		}
		return module;
	}
	
	protected D4_Report(Application owner) {
		application = owner;
		// The cast requires the owner to be a GUIApplication; any other Application subtype fails
		// here with a ClassCastException.
		windowManager = ((GUIApplication)application).getWindowManager();
		errorHandler = application.getErrorHandler();
		wind2 = Wind2.getInstance(application);
		globals = D4_Globals.getInstance(application);
	}

	/**
	* The main control section for reports processing is started in this 
	* function.  The report menu is displayed and the requested
	* report is processed.
	* 
	* Processing - Displays menu options and calls sub menus according
	* to menu selection.
	*/
	public void reports() {
		// The main menu is rung while this submenu is active. Each handler unrings it before
		// running its action and rings it again after, so the main menu is back in the same state
		// when control returns here.
		D4_Main.getInstance(application).ring_menu();
		final Menu menu = new Menu("REPORTS");
		menu.addCommandListener(new CommandAdapter("Labels", "Print mailing labels from customer list", 501) {
			public void actionPerformed(ActionEvent ae) {
				D4_Main.getInstance(application).unring_menu();
				print_labels();
				// After a label run the screen is made current again, so a window left open by the
				// report is not the one the menu redraws over.
				windowManager.setCurrent(windowManager.getScreen());
				D4_Main.getInstance(application).ring_menu();
			}
		});
		menu.addCommandListener(new CommandAdapter("Accounts-receivable", "Print current unpaid orders", 502) {
			public void actionPerformed(ActionEvent ae) {
				D4_Main.getInstance(application).unring_menu();
				print_ar();
				windowManager.setCurrent(windowManager.getScreen());
				D4_Main.getInstance(application).ring_menu();
			}
		});
		menu.addCommandListener(new CommandAdapter("Backlog", "Print backlogged orders", 503) {
			public void actionPerformed(ActionEvent ae) {
				D4_Main.getInstance(application).unring_menu();
				print_backlog();
				D4_Main.getInstance(application).ring_menu();
			}
		});
		menu.addCommandListener(new CommandAdapter("Stock-list", "Print stock available", 504) {
			public void actionPerformed(ActionEvent ae) {
				D4_Main.getInstance(application).unring_menu();
				print_stock();
				D4_Main.getInstance(application).ring_menu();
			}
		});
		menu.addCommandListener(new CommandAdapter("Options", "Change the report output options", 505) {
			public void actionPerformed(ActionEvent ae) {
				D4_Main.getInstance(application).unring_menu();
				update_options();
				D4_Main.getInstance(application).ring_menu();
			}
		});
		menu.addCommandListener(new CommandAdapter("Exit", "Return to MAIN Menu", 506) {
			public void actionPerformed(ActionEvent ae) {
				windowManager.setCurrent(windowManager.getScreen());
				// Stopping the menu makes menu.start() below return, which ends reports() and
				// hands control back to the caller's menu.
				menu.stop();
			}
		});
		menu.start();
	}
	
	// -------------------------------------
	// --  PRINT MAILING LABELS --
	// -------------------------------------

	/**
	* The query by example screen is displayed.  The resulting
	* query is used to select customer mailing information
	* for one mailing label/customer on the customer table.
	* 
	* Processing - Displays form for query by example.  Uses
	* resulting data to form query.  Prints the labels to a file,
	* the printer or the screen, depending on the report option.
	*/
	public void print_labels() {
		try {
			Char wherePart = new Char(200);
			Char queryText = new Char(250);
			Char msg = new Char(50);
			Char fileName = new Char(20);
		
			PreparedStatement labelStatement = null;
			ResultSet labelList = null;
		
			try {
				// The main menu is disabled for the whole query-and-print sequence. Each exit path
				// that returns normally, whether aborted or completed, re-enables it.
				D4_Main.getInstance(application).setMenuEnable(false);
				windowManager.message("Use query-by-example to select customer list");
		
				// The column names and form field references are paired by position. The first
				// column maps to the first field and so on, so both arrays must be kept in the
				// same order when fields are added or removed.
				Construct construct = new Construct(new String[]{"customer.customer_num", "customer.fname", "customer.lname", "customer.company", "customer.address1", "customer.address2", "customer.city", "customer.state", "customer.zipcode", "customer.phone"}, new FieldRef[]{Form.getFldRef("customer_num"), Form.getFldRef("fname"), Form.getFldRef("lname"), Form.getFldRef("company"), Form.getFldRef("address1"), Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef("state"), Form.getFldRef("zipcode"), Form.getFldRef("phone")});
				construct.start();
				wherePart.set(construct.getQuery());
		
				//  Reset interrupt flag (form reset)
				if (windowManager.isInterruptFlag()) {  // CTRL-C function
					// The flag is cleared here, before returning, so a CTRL-C pressed during query
					// entry does not also abort the next report.
					windowManager.setInterruptFlag(false);
		
					windowManager.error("Label print request aborted", new Attribute(Attribute.RED | Attribute.REVERSE));
					D4_Main.getInstance(application).setMenuEnable(true);
					return;
				}
		
				windowManager.message(""); // Erase the prompt line
		
				// The user's criteria become the WHERE clause, and ordering by zipcode makes the
				// labels come out in postal-code order.
				queryText.set("select * from customer where " + wherePart.rTrim() + " order by zipcode");
		
				labelStatement = application.getDBConnection().prepareStatement(Str.valueOf(queryText));
		
				if (globals.print_option.equals("f")) { // Print to a file
					Prompt prompt = new Prompt(" Enter file name for labels >");
					prompt.start();
					fileName.set(prompt.getPrompt());
					// An empty answer at the prompt falls back to a fixed default name.
					if (fileName.isNull()) {
						fileName.set("labels.out");
					}
		
					windowManager.message(new String[]{"Printing mailing labels to ", fileName.rTrim(), " -- Please wait"});
		
					Warning.warning("** W0108 **: The use of report-to-file must be reviewed.");
					// The report must be created and started before any row is output, because
					// output$labels_report and finish$labels_report use the labelsReport field
					// directly.
					Report rep = create$labels_report();
					rep.setOutputToFile(fileName.rTrim());
					rep.start();
				} else if (globals.print_option.equals("p")) { // Print to a printer
					windowManager.message("Printing mailing labels -- Please wait");
					Report rep = create$labels_report();
					rep.setOutputToPrinter();
					rep.start();
				} else if (globals.print_option.equals("s")) { // Print to the screen
					Report rep = create$labels_report();
					rep.start();
				}
				labelList = application.getDBConnection().openCursor(labelStatement);
				while (application.getDBConnection().moveNext(labelList)) {
					Record rec = new Record(labelList);
					try {
						// A NoMoreValuesException from set is ignored, so the row is still output
						// with whatever fields were filled.
						wind2.p_customer.set(rec);
					} catch (NoMoreValuesException error) {
					}
					output$labels_report(wind2.p_customer);
		
					// The flag stays set at the break, so the check after finish$labels_report
					// reports the abort.
					if (windowManager.isInterruptFlag()) { // CTRL-C function
						// The status is reset to 0 before leaving the loop, so the early exit is
						// not seen as a database error.
						errorHandler.setStatus(0);
						break;
					}
		
				}
				// The cursor is closed and nulled on the normal path. The finally block therefore
				// mainly matters when an exception skips these lines.
				application.getDBConnection().close(labelList);
				labelList = null;
				// Finishing runs the report over the buffered rows, even after an interrupt, so
				// labels output before the break still appear.
				finish$labels_report();
		
				if (windowManager.isInterruptFlag()) { // CTRL-C function
					windowManager.setInterruptFlag(false);
		
					windowManager.error("Label printing aborted", new Attribute(Attribute.RED | Attribute.REVERSE));
					D4_Main.getInstance(application).setMenuEnable(true);
					return;
				} else {
					if (globals.print_option.equals("f")) {
						// With the 20-character file name, the message is at most 18 + 20 = 38
						// characters, which fits the 50-character msg.
						msg.set("Labels printed to ".concat(String.valueOf(fileName.rTrim())));
						D4_Main.getInstance(application).mess(msg, (short) 23);
					}
				}
				// A window that is an AbstractWindow, such as one opened for screen output, is
				// removed before the menu is re-enabled.
				if (windowManager.getCurrentWindow() != null && windowManager.getCurrentWindow() instanceof AbstractWindow) {
					windowManager.remove(windowManager.getCurrentWindow());
				}
				D4_Main.getInstance(application).setMenuEnable(true);
			} finally {
				application.getDBConnection().close(labelList);
				labelList = null;
				application.getDBConnection().close(labelStatement);
				labelStatement = null;
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	private LabelsReport labelsReport;
	/**
	 * The report object is reused until finish$labels_report clears it. Repeated create calls
	 * within one run therefore return the same instance.
	 */
	public Report create$labels_report() {
		if (labelsReport==null) {
			labelsReport = new LabelsReport();
		}
		return labelsReport;
	}
	public void finish$labels_report() {
		labelsReport.execute();
		// Nulling the field after execution makes the next print_labels build a fresh report with
		// empty state.
		labelsReport = null;
	}
	public void output$labels_report(Record row) {
		labelsReport.outputTo(row);
	}

	
	// -------------------------------------------
	// --  PRINT ACCOUNTS RECEIVABLE  --
	// -------------------------------------------

	/**
	* All unpaid orders are selected from the active orders table 
	* and printed on an accounts receivable statement, 
	* summarized, and ordered by customer.
	* 
	* Processing - Displays and prints accounts receivable report
	* depending on the menu option selected.
	*/
	public void print_ar() {
		try {
			UnpaidOrderLine r = new UnpaidOrderLine();
			Char fileName = new Char(20);
			Char msg = new Char(50);

			ResultSet arList = null;
			PreparedStatement arStatement = null;
			try {
				// The join with items yields one row per order item, so total_price is per item.
				// ORDER BY 1, 5 sorts by customer number and then by order number, matching the
				// report's group hierarchy so each group's rows arrive together.
				arStatement = application.getDBConnection().prepareStatement("SELECT customer.customer_num, fname, lname, company, orders.order_num, order_date, ship_date, paid_date, total_price FROM customer, orders, items WHERE customer.customer_num = orders.customer_num AND paid_date IS NULL AND orders.order_num = items.order_num ORDER BY 1, 5");
				D4main$Linkage.getInstance(application).clear_menu();
				// Each output option creates and starts the report before rows are read.
				if (globals.print_option.equals("f")) { // Print to a file
					Prompt prompt = new Prompt(" Enter file name for AR report >");
					prompt.start();
					fileName.set(prompt.getPrompt());
					if (fileName.isNull()) {
						fileName.set("ar.out");
					}
					Report rep = create$ar_report();
					rep.setOutputToFile(fileName.rTrim());
					rep.start();
				} else if (globals.print_option.equals("p")) { // Print to a printer
					Report rep = create$ar_report();
					rep.setOutputToPrinter();
					rep.start();
				} else if (globals.print_option.equals("s")) { // Print to the screen
					// Only the screen option disables the menu here. It is re-enabled after
					// finishing, whichever option ran.
					D4_Main.getInstance(application).setMenuEnable(false);
					create$ar_report().start();
				}
				arList = application.getDBConnection().openCursor(arStatement);
				while (application.getDBConnection().moveNext(arList)) {
					Record rec = new Record(arList);
					try {
						// As in the labels loop, a NoMoreValuesException is ignored and the partly
						// filled record is still output.
						r.set(rec);
					} catch (NoMoreValuesException error) {
					}
					output$ar_report(r);
					if (windowManager.isInterruptFlag()) { // CTRL-C function
						errorHandler.setStatus(0);
						break;
					}
				}
				application.getDBConnection().close(arList);
				arList = null;
				// The report is finished before the interrupt check, so an aborted run still
				// prints what was collected, and only then is the abort message shown.
				finish$ar_report();
				D4_Main.getInstance(application).setMenuEnable(true);
		
				if (windowManager.isInterruptFlag()) { // CTRL-C function
					windowManager.setInterruptFlag(false);
		
					windowManager.error("AR REPORT printing aborted", new Attribute(Attribute.RED | Attribute.REVERSE));
					return;
				}
			} finally {
				application.getDBConnection().close(arList);
				arList = null;
				application.getDBConnection().close(arStatement);
				arStatement = null;
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	private ArReport arReport;
	public Report create$ar_report() {
		if (arReport==null) {
			arReport = new ArReport();
		}
		return arReport;
	}
	public void finish$ar_report() {
		// Executing and then dropping the report gives the next print_ar new sum functions and
		// group state.
		arReport.execute();
		arReport = null;
	}
	public void output$ar_report(Record row) {
		arReport.outputTo(row);
	}

	
	// ------------------------------------------------------------------------------
	// --  Update report output options  --
	// ------------------------------------------------------------------------------

	/**
	* Lets the user choose where reports are sent: to a file,
	* to the printer or to the screen.
	* 
	* Processing - Displays the current option and a menu of options.
	*/

	public void update_options() {
		Char po = new Char(2);
		// The current option is shown with a leading space in a two-character field, for example "
		// f" for file output.
		po.set(" ".concat(String.valueOf(globals.print_option)));
		windowManager.message(Str.valueOf(po));

		final Menu menu = new Menu("REPORT OPTIONS");
		menu.addCommandListener(new CommandAdapter("File", "Send all reports to a file") {
			public void actionPerformed(ActionEvent ae) {
				// The menu only stores the choice in the shared globals. Every later print_labels
				// or print_ar reads it to pick the output target.
				globals.print_option.set("f");
				menu.stop();
			}
		});
		menu.addCommandListener(new CommandAdapter("Printer", "Send all reports to the printer") {
			public void actionPerformed(ActionEvent ae) {
				globals.print_option.set("p");
				menu.stop();
			}
		});
		menu.addCommandListener(new CommandAdapter("Screen", "Send all reports to the terminal screen") {
			public void actionPerformed(ActionEvent ae) {
				globals.print_option.set("s");
				menu.stop();
			}
		});
		menu.addCommandListener(new CommandAdapter("Exit", "Return to REPORT Menu") {
			public void actionPerformed(ActionEvent ae) {
				menu.stop();
			}
		});
		menu.start();
	}

	//****************************************************
	//  The backlog & stock reports are not implemented.
	//****************************************************
	public void print_backlog() {
		windowManager.error("This option has not been implemented", new Attribute(Attribute.RED));
	}
	
	public void print_stock() {
		windowManager.error("This option has not been implemented", new Attribute(Attribute.RED));
	}	

	// ----------------
	// -- AR Report
	// ----------------
	class ArReport extends Report {
		/**
		 * This record is separate from the one in print_ar. onParamLoad fills it from each row,
		 * and the page header, sums and group footers all read from it.
		 */
		UnpaidOrderLine r = new UnpaidOrderLine();
		Char nameText = new Char(80);
	
		SumFunction orderSum;
		SumFunction customerSum;
	
		public ArReport() {
			super();
			// Field names are matched by position to the query's nine columns, so customer_num is
			// r_customer_num and total_price is r_total_price.
			setReportOrdering(false);
			setFieldNames(new String[]{"r_customer_num","r_fname","r_lname","r_company","r_order_num","r_order_date","r_ship_date","r_paid_date","r_total_price"});
			// Customer is the outer group and order the inner one. A change of customer number
			// therefore also ends the current order group.
			setGroupHierarchy(new String[]{"r_customer_num","r_order_num"},new boolean[]{false,false});
			setUsedGroups(new String[]{"r_customer_num","r_order_num","r_customer_num"});
			setPageLength(22);
			setLeftMargin(0);
			setHeaderLines(7);
			
			// Both sums read the current row's item price. One is registered with the order group
			// and the other with the customer group, so order items of 10.00 and 5.50 give an
			// order line of 15.50.
			orderSum = new SumFunction() {
				public Decimal getValue() {
					return r.total_price;
				}
			};
			addReportFunction("r_order_num",orderSum);
			customerSum = new SumFunction() {
				public Decimal getValue() {
					return r.total_price;
				}
			};
			addReportFunction("r_customer_num",customerSum);
		}

		public void onParamLoad(Record row) {
			r.set(row);
		}

		
		public void onPageHeader() {
			println(new Object[]{Str.spaces(15), "West Coast Wholesalers, Inc."});
			println(new Object[]{Str.spaces(6), "Statement of ACCOUNTS RECEIVABLE - ", Date.getSystemDate().format("mmm dd, yyyy")});
			skipLines(1);
			// The header line is built from the row current when the page starts. Because each new
			// customer forces a new page, it names that customer, as "first last/company".
			nameText.set(String.valueOf(new StringBuffer(String.valueOf(r.fname.rTrim())).append(" ").append(r.lname.rTrim()).append("/").append(r.company.rTrim())));
			// The name is centred around column 29, half the 58-dash rule below. If length()
			// returns 20, for example, 29 - 10 = 19 leading spaces are printed.
			println(new Object[]{Str.spaces(29 - (nameText.length()/2)), nameText});
			skipLines(1);
			println(" Order Date   Order Number    Ship Date            Amount");
			println("----------------------------------------------------------");
		}
		
		public void onPageTrailer() {
			if (globals.print_option.equals("s")) {
				// no page trailer action
			}
		}

		public void onBeforeGroup(String groupName) {
			if (groupName.equals("r_customer_num")) {	// new customer
				// Each customer begins on a new page, so every statement page belongs to a single
				// customer.
				skipToNewPage();
			}
		}
		
		public void onAfterGroup(String groupName) {
			if (groupName.equals("r_order_num")) {
				// needLines(3) keeps the order line from being printed in the last lines of a
				// page, moving it to the next page instead.
				needLines(3);
				// One line is printed per order rather than per item, with the order's summed
				// amount. The number uses the ###& pattern and the amount the $$$$,$$$,$$$.&&
				// pattern.
				println(new Object[]{" ", r.order_date, Str.spaces(7), Int.format(r.order_num, "###&"), Str.spaces(8), r.ship_date, "  ", orderSum.getSum().format("$$$$,$$$,$$$.&&")});
			} else if (groupName.equals("r_customer_num")) {
				println(new Object[]{Str.spaces(42), "----------------"});
				// The customer total is printed under a rule aligned to the amount column, 42
				// spaces in.
				println(new Object[]{Str.spaces(42), customerSum.getSum().format("$$$$,$$$,$$$.&&")});
			}
		}
	}

	
	// ----------------
	// -- Labels Report
	// ----------------
	class LabelsReport extends Report {
		Customer rl = new Customer();
		
		public LabelsReport() {
			super();
			setReportOrdering(false);
			// The ten field names line up by position with the customer columns chosen by select
			// *, and the Customer record is filled from each row.
			setFieldNames(new String[]{"rl_customer_num","rl_fname","rl_lname","rl_company","rl_address1","rl_address2","rl_city","rl_state","rl_zipcode","rl_phone"});
			setTopMargin(0);
			setBottomMargin(0);
			// A six-line page with zero top and bottom margins makes each page one label.
			setPageLength(6);
		}


		public void onParamLoad(Record row) {
			rl.set(row);
		}

		public void onEveryRow() {
			// Starting every row on a new page places each customer on its own label. A label uses
			// at most five lines: name, company, address1, the optional address2 and the city
			// line.
			skipToNewPage();
			println(new Object[]{rl.fname.rTrim(), Str.spaces(1), rl.lname});
			println(rl.company);
			println(rl.address1);
			// address2 is printed only when set, so labels without it are one line shorter.
			if (!rl.address2.isNull()) {
				println(rl.address2);
			}
			println(new Object[]{rl.city.rTrim(), ", ", rl.state, Str.spaces(2), rl.zipcode});
			if (globals.print_option.equals("s")) {
				// no extra action per label
			}
		}
	}
	
	
	// ----------------------------------------------------

	static Class reportClass;
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is turned into an unchecked NoClassDefFoundError, so getInstance
			// needs no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T lets a checked exception pass through without being declared.
		// The RuntimeException return type lets callers write "throw rethrow(...)" so the compiler
		// treats the catch block as ending the method.
		throw (T) thrown;
	}

}
