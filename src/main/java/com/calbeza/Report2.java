/*
 * Prints a paged customer list of last name, first name and company. main selects three columns,
 * copies them into a Customer record, and sends each row to the report as a three-value record.
 * The report reads the values back in the order they were packed. It prints them in fixed columns
 * under a seven-line page header and above a one-line page trailer that carries the page number.
 * The report lives in cust_list only between create$cust_list and finish$cust_list.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.report.Report;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.record.Customer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Report2
{
	protected Application app$;
	protected WindowManager wm$;
	protected ErrorHandler eh$;

	private report$Cust_List cust_list;

	public static Report2 getInstance(Application app) {
		Report2 module = (Report2) app.getModule((report2Class == null ? (report2Class = loadClass("com.calbeza.Report2")) : report2Class));
		if (module == null)
			app.addModule((report2Class == null ? (report2Class = loadClass("com.calbeza.Report2")) : report2Class), module = new Report2(app));
		return module;
	}

	protected Report2(Application app) {
		app$ = app;
		wm$ = ((GUIApplication) app$).getWindowManager();
		eh$ = app$.getErrorHandler();

	}

	public static void main(String[] args) {
		final Application app = AppFactory.create("Report2", args);
		app.start(new Runnable() {
			public void run() {
				Report2.getInstance(app).main();
			}
		}, true);
	}

	public void main() {
		Customer p_customer = new Customer();
		ResultSet q_curs = null;
		PreparedStatement q_cursStmt = null;

		app$.setDBConnection(DatabaseConnection.getNewConnection("stores"));

		try {
			q_cursStmt = app$.getDBConnection().prepareStatement("SELECT fname, lname, company FROM customer");

			create$cust_list().start();

			q_curs = app$.getDBConnection().openCursor(q_cursStmt);
			while (app$.getDBConnection().moveNext(q_curs)) {
				Record rec$ = new Record(q_curs);
				try {
					// Values are read in select order: fname, lname, then company. Reordering the
					// select list requires reordering these reads and the record built below.
					p_customer.fname.set(rec$.getChar());
					p_customer.lname.set(rec$.getChar());
					p_customer.company.set(rec$.getChar());

				} catch (NoMoreValuesException e) {
				}

				// The packed order must match the reads in onParamLoad and the names given to
				// setFieldNames.
				output$cust_list(new Record(new Object[] { p_customer.fname, p_customer.lname, p_customer.company }));
			}
			app$.getDBConnection().close(q_curs);
			q_curs = null;

			finish$cust_list();
		}

		finally {
			app$.getDBConnection().close(q_curs);
			q_curs = null;

			app$.getDBConnection().close(q_cursStmt);
			q_cursStmt = null;
		}
	}

	public Report create$cust_list() {
		if (cust_list == null)
			cust_list = new report$Cust_List();

		return cust_list;
	}

	/**
	 * Requires a prior create$cust_list; executes the report and clears the field so a later
	 * create starts fresh.
	 */
	public void finish$cust_list() {
		cust_list.execute();
		cust_list = null;
	}

	public void output$cust_list(Record row) {
		cust_list.outputTo(row);
	}

	// local class: cust_list

	class report$Cust_List extends Report {
		/**
		 * Widths 15, 15 and 20 hold the values copied in onParamLoad.
		 */
		Char fname = new Char(15);
		Char lname = new Char(15);
		Char company = new Char(20);

		public report$Cust_List() {
			setReportOrdering(false);

			setFieldNames(new String[] { "fname", "lname", "company" });

			// Sets the number of trailer lines to pass at the end of each page
			setTrailerLines(1);

			// Seven lines match what onPageHeader emits: the title, one skipped line, a fixed text
			// line, two skipped lines, the heading and one more skipped line. Adding a header line
			// means raising this count.
			setHeaderLines(7);
		}

		public void onParamLoad(Record row) {
			fname.set(row.getChar());
			lname.set(row.getChar());
			company.set(row.getChar());
		}

		public void onPageHeader() {
			goToColumn(25);
			println("CUSTOMER LIST");

			skipLines(1);

			goToColumn(24);
			println("August 26, 1986");

			skipLines(2);

			print("Last Name");
			goToColumn(26);
			print("First Name");
			goToColumn(50);
			println("Company");

			skipLines(1);
		}

		/**
		 * Columns 26 and 50 line up with the heading printed in onPageHeader; the last name starts
		 * at the left margin.
		 */
		public void onEveryRow() {
			print(lname);
			goToColumn(26);
			print(fname);
			goToColumn(50);
			println(company);
		}

		/**
		 * Prints exactly one line, matching setTrailerLines(1); the page number is formatted with
		 * the Page ## pattern.
		 */
		public void onPageTrailer() {
			print("Confidential Information");
			goToColumn(55);
			println(Int.format(getPageNumber(), "Page ##"));
		}
	}

	//---------------------------------------------------------

	static Class report2Class;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
