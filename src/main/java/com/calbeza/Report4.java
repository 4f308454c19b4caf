/*
 * Reads each customer's last name, company, city and state from the stores database and feeds
 * every row into a page-formatted list grouped on city. The static entry point creates the
 * application and runs the instance method main through getInstance, which reuses a module already
 * registered on the Application. main opens the connection, starts the report with
 * create$cust_list, pushes one Record per cursor row through output$cust_list and ends with
 * finish$cust_list. The inner report class supplies hooks for the page header, each row, the page
 * trailer and the end of a city group.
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

public class Report4{
	protected Application app$;
	protected WindowManager wm$;
	protected ErrorHandler eh$;
	private report$Cust_List cust_list;
	/**
	 * Looks up this module on the Application and builds and registers a new one only when none is
	 * found, so repeated calls with the same Application return the same instance; moduleClass is
	 * resolved on first use and cached in the static field.
	 */
	public static Report4 getInstance(Application app) {
		Report4 module =(Report4)app.getModule(moduleClass == null ? (moduleClass = classForName("com.calbeza.Report4")) : moduleClass);
		if (module == null)
			app.addModule(moduleClass == null ? (moduleClass = classForName("com.calbeza.Report4")) : moduleClass, module = new Report4(app));
		return module;
	}
	protected Report4(Application owner) {
		 this.app$ = owner;
		 // The cast requires the owner to be a GUIApplication; any other Application makes this
		 // constructor throw ClassCastException.
		 this.wm$ = ((GUIApplication) this.app$).getWindowManager();
		 this.eh$ = this.app$.getErrorHandler();
	}
	public static void main(String[] args) {
		final Application app = AppFactory.create("Report4", args);
		app.start(new Runnable() { public void run() { Report4.getInstance(app).main(); } }, true);
	}
	public void main(){
		com.calbeza.record.Customer p_customer = new com.calbeza.record.Customer();
		ResultSet q_curs = null;
		PreparedStatement q_curs$p = null;
		app$.setDBConnection(DatabaseConnection.getNewConnection("stores"));
		try{
			q_curs$p = app$.getDBConnection().prepareStatement("SELECT lname, company, city, state FROM customer");
			// The report must exist before the loop starts, because output$cust_list dereferences
			// cust_list without a null check.
			create$cust_list().start();
			q_curs = app$.getDBConnection().openCursor(q_curs$p);
			while(app$.getDBConnection().moveNext(q_curs)) {
				// p_customer is reused for every row, so if reading stops early with
				// NoMoreValuesException, the fields not yet set keep the previous row's values.
				Record rec$ = new Record(q_curs);try {p_customer.lname.set(rec$.getChar());
				p_customer.company.set(rec$.getChar());
				p_customer.city.set(rec$.getChar());
				p_customer.state.set(rec$.getChar());
				} catch(NoMoreValuesException e) {}
				output$cust_list(new Record(new Object[] { p_customer.lname, p_customer.company, p_customer.city, p_customer.state }));
			}
			// Nulling q_curs after this close means the finally block passes null instead of the
			// already closed cursor.
			app$.getDBConnection().close(q_curs);q_curs = null;
			finish$cust_list();
		} finally{
			app$.getDBConnection().close(q_curs);q_curs = null;
			app$.getDBConnection().close(q_curs$p);q_curs$p = null;
		}
	}
	public Report create$cust_list() { if (cust_list == null) cust_list = new report$Cust_List(); return cust_list; }
	/**
	 * Clears cust_list after execute, so any further output$cust_list call throws
	 * NullPointerException until create$cust_list runs again.
	 */
	public void finish$cust_list() { cust_list.execute(); cust_list = null; }
	public void output$cust_list(Record row){ cust_list.outputTo(row);};
	static Class moduleClass;
	static Class classForName(String className)  { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
	class report$Cust_List extends Report	{
		Char lname = new Char(15);
		Char company = new Char(20);
		Char city = new Char(15);
		Char state = new Char(2);
		public  report$Cust_List() 		{
			super();			this.setReportOrdering(true);
			String[] fieldNames = new String[] {"lname", "company", "city", "state"};
			this.setFieldNames(fieldNames);
			String[] groupNames = new String[] {"city"};
			boolean[] groupFlags = new boolean[] {false};
			// One grouping level on city, with a false flag; onAfterGroup below checks for that
			// same name.
			this.setGroupHierarchy(groupNames, groupFlags);
			String[] usedGroups = new String[] {"city"};
			this.setUsedGroups(usedGroups);
			this.setTrailerLines(1);
			this.setHeaderLines(8);
		}
		public void onParamLoad(Record row) 		{
			this.lname.set(row.getChar());
			this.company.set(row.getChar());
			this.city.set(row.getChar());
			this.state.set(row.getChar());
		}
		public void onPageHeader() 		{
			this.goToColumn(25);
			this.println("CUSTOMER LIST");
			this.skipLines(1);
			this.goToColumn(24);
			this.println("August 26, 1986");
			this.skipLines(2);
			this.print("Last Name");
			this.goToColumn(18);
			this.print("Company");
			this.goToColumn(40);
			this.print("City");
			this.goToColumn(60);
			this.println("State");
			this.skipLines(2);
		}
		public void onEveryRow() 		{
			this.print(this.lname);
			this.goToColumn(18);
			this.print(this.company);
			this.goToColumn(40);
			this.print(this.city);
			this.goToColumn(60);
			this.println(this.state);
		}
		public void onPageTrailer() 		{
			this.print("Confidential Information");
			this.goToColumn(55);
			this.println(Int.format(this.getPageNumber(), "Page ##"));
		}
		public void onAfterGroup(String groupName) 		{
			if (groupName.equals("city")) {
				this.skipLines(2);
			}
		}
	}
}
