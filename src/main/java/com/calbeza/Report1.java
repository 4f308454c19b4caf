/*
 * Produces a customer report from every row of the customer table. main opens the stores database,
 * starts the report, pushes each fetched row into it, and then executes it. The report object
 * lives in cust_list only between create$cust_list and finish$cust_list. Finishing executes the
 * report and clears the field, so the next create builds a fresh one.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.report.Report;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.record.Customer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Report1
{
	protected Application app$;
	protected WindowManager wm$;
	protected ErrorHandler eh$;

	private report$Cust_List cust_list;

	/**
	 * Reuses the module registered under this class, or creates and registers one on the first
	 * call.
	 */
	public static Report1 getInstance(Application app) {
		Report1 module = (Report1) app.getModule((report1Class == null ? (report1Class = loadClass("com.calbeza.Report1")) : report1Class));
		if (module == null)
			app.addModule((report1Class == null ? (report1Class = loadClass("com.calbeza.Report1")) : report1Class), module = new Report1(app));
		return module;
	}

	protected Report1(Application app) {
		app$ = app;
		wm$ = ((GUIApplication) app$).getWindowManager();
		eh$ = app$.getErrorHandler();

	}

	public static void main(String[] args) {
		final Application app = AppFactory.create("Report1", args);
		app.start(new Runnable() {
			public void run() {
				Report1.getInstance(app).main();
			}
		}, true);
	}

	public void main() {
		Customer p_customer = new Customer();
		ResultSet q_curs = null;
		PreparedStatement q_cursStmt = null;

		app$.setDBConnection(DatabaseConnection.getNewConnection("stores"));

		try {
			q_cursStmt = app$.getDBConnection().prepareStatement("SELECT * FROM customer");

			// The report is started before the cursor opens, so every fetched row has a running
			// report to go to.
			create$cust_list().start();

			q_curs = app$.getDBConnection().openCursor(q_cursStmt);
			while (app$.getDBConnection().moveNext(q_curs)) {
				Record rec$ = new Record(q_curs);
				// A row with fewer values than the record ends the copy early without stopping the
				// loop.
				try {
					p_customer.set(rec$);
				} catch (NoMoreValuesException e) {
				}

				output$cust_list(p_customer);
			}
			app$.getDBConnection().close(q_curs);
			q_curs = null;

			// Executes only after the cursor is closed, once all rows have been output.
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
	 * Requires a prior create$cust_list; executes the report on the rows output so far and clears
	 * the field.
	 */
	public void finish$cust_list() {
		cust_list.execute();
		cust_list = null;
	}

	/**
	 * Valid only between create$cust_list and finish$cust_list, while cust_list holds a report.
	 */
	public void output$cust_list(Record row) {
		cust_list.outputTo(row);
	}

	// local class: cust_list

	class report$Cust_List extends Report {
		Customer r_customer = new Customer();

		public report$Cust_List() {
			setReportOrdering(false);

			// The ten names follow, in order, the customer columns held in r_customer.
			setFieldNames(new String[] { "r_customer_customer_num", "r_customer_fname", "r_customer_lname", "r_customer_company",
					"r_customer_address1", "r_customer_address2", "r_customer_city", "r_customer_state", "r_customer_zipcode", "r_customer_phone" });
		}

		/**
		 * Copies each output row into r_customer in column order.
		 */
		public void onParamLoad(Record row) {
			r_customer.set(row);
		}

	}

	//---------------------------------------------------------

	static Class report1Class;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
