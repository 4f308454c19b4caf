/*
 * Prints customers grouped by city. main selects last name, company, city and state sorted by
 * city, and sends each row to the report as a four-value record. The report copies the values back
 * in the same order, prints each row in fixed columns, and leaves two blank lines after each city
 * group. Sorting in the query keeps each city's rows together for that grouping. The report exists
 * in cust_list only between create$cust_list and finish$cust_list.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.report.Report;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.record.Customer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Report3
{
	protected Application app$;
	protected WindowManager wm$;
	protected ErrorHandler eh$;

	private report$Cust_List cust_list;

	public static Report3 getInstance(Application app) {
		Report3 module = (Report3) app.getModule((report3Class == null ? (report3Class = loadClass("com.calbeza.Report3")) : report3Class));
		if (module == null)
			app.addModule((report3Class == null ? (report3Class = loadClass("com.calbeza.Report3")) : report3Class), module = new Report3(app));
		return module;
	}

	protected Report3(Application app) {
		app$ = app;
		wm$ = ((GUIApplication) app$).getWindowManager();
		eh$ = app$.getErrorHandler();

	}

	public static void main(String[] args) {
		final Application app = AppFactory.create("Report3", args);
		app.start(new Runnable() {
			public void run() {
				Report3.getInstance(app).main();
			}
		}, true);
	}

	public void main() {
		Customer p_customer = new Customer();
		ResultSet q_curs = null;
		PreparedStatement q_cursStmt = null;

		app$.setDBConnection(DatabaseConnection.getNewConnection("stores"));

		try {
			// ORDER BY city keeps the rows of one city adjacent, which the city grouping set up in
			// the report relies on.
			q_cursStmt = app$.getDBConnection().prepareStatement("SELECT lname, company, city, state FROM customer ORDER BY city");

			create$cust_list().start();

			q_curs = app$.getDBConnection().openCursor(q_cursStmt);
			while (app$.getDBConnection().moveNext(q_curs)) {
				Record rec$ = new Record(q_curs);
				try {
					// Values are read in select order, so the select list, these reads and the
					// record packed below must stay aligned.
					p_customer.lname.set(rec$.getChar());
					p_customer.company.set(rec$.getChar());
					p_customer.city.set(rec$.getChar());
					p_customer.state.set(rec$.getChar());

				} catch (NoMoreValuesException e) {
				}

				// The packed order must match the reads in onParamLoad and the names given to
				// setFieldNames.
				output$cust_list(new Record(new Object[] { p_customer.lname, p_customer.company, p_customer.city, p_customer.state }));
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
		 * Widths match the printed layout: a 2-character state code and up to 20 characters of
		 * company.
		 */
		Char lname = new Char(15);
		Char company = new Char(20);
		Char city = new Char(15);
		Char state = new Char(2);

		public report$Cust_List() {
			setReportOrdering(false);

			// The name city in this list is the one the group hierarchy and used-group calls refer
			// to, so renaming it means changing all three.
			setFieldNames(new String[] { "lname", "company", "city", "state" });

			// Set the group hierarchy for grouping within the report
			setGroupHierarchy(new String[] { "city" }, new boolean[] { false });

			// set the groups used to capture group header and group trailer data
			setUsedGroups(new String[] { "city" });
		}

		public void onParamLoad(Record row) {
			lname.set(row.getChar());
			company.set(row.getChar());
			city.set(row.getChar());
			state.set(row.getChar());
		}

		/**
		 * Columns leave room for each width. A 15-character last name ends before column 18, a
		 * 20-character company from 18 ends at 38 before 40, and a 15-character city from 40 ends
		 * at 55 before 60.
		 */
		public void onEveryRow() {
			print(lname);
			goToColumn(18);
			print(company);
			goToColumn(40);
			print(city);
			goToColumn(60);
			println(state);
		}

		/**
		 * Receives the name of the group that just ended; only city is registered, so any other
		 * name falls through.
		 */
		public void onAfterGroup(String groupName) {
			if (groupName.equals("city")) {
				// blank lines between city groups
				skipLines(2);
			}
		}
	}

	//---------------------------------------------------------

	static Class report3Class;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
