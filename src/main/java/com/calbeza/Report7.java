/*
 * Lists every order item joined with its stock description and unit, sorted by stock number, and
 * prints a quantity subtotal after each stock_num group. main follows the same sequence as the
 * other reports: open the connection, start the report, push one Record per cursor row through
 * output$qty_rep3, close the cursor, then finish$qty_rep3. The inner report declares stock_num as
 * its only group, registers a quantity sum under that group name, and onAfterGroup prints the
 * subtotal when that group ends.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Shrt;
import com.zaltefen.freedom.i4gl.report.Report;
import com.zaltefen.freedom.i4gl.report.SumFunction;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.record.Items;
import com.calbeza.record.Stock;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Report7{
	protected Application app$;
	protected WindowManager wm$;
	protected ErrorHandler eh$;
	private report$Qty_Rep3 qty_rep3;
	public static Report7 getInstance(Application app) {
		Report7 module =(Report7)app.getModule(moduleClass == null ? (moduleClass = classForName("com.calbeza.Report7")) : moduleClass);
		if (module == null)
			app.addModule(moduleClass == null ? (moduleClass = classForName("com.calbeza.Report7")) : moduleClass, module = new Report7(app));
		return module;
	}
	protected Report7(Application owner) {
		 this.app$ = owner;
		 this.wm$ = ((GUIApplication) this.app$).getWindowManager();
		 this.eh$ = this.app$.getErrorHandler();
	}
	public static void main(String[] args) {
		final Application app = AppFactory.create("Report7", args);
		app.start(new Runnable() { public void run() { Report7.getInstance(app).main(); } }, true);
	}
	public void main(){
		Items p_items = new Items();
		Stock p_stock = new Stock();
		ResultSet q_curs = null;
		PreparedStatement q_curs$p = null;
		app$.setDBConnection(DatabaseConnection.getNewConnection("stores"));
		try{
			// Unlike Report6 there is no fixed stock_num filter, so rows span many stock numbers,
			// and ORDER BY places rows with the same stock_num next to each other.
			q_curs$p = app$.getDBConnection().prepareStatement("SELECT items.stock_num, items.manu_code, quantity, description, unit FROM items, stock WHERE items.stock_num = stock.stock_num AND items.manu_code = stock.manu_code ORDER BY items.stock_num");
			create$qty_rep3().start();
			q_curs = app$.getDBConnection().openCursor(q_curs$p);
			while(app$.getDBConnection().moveNext(q_curs)) {
				Record rec$ = new Record(q_curs);try {p_items.stock_num = rec$.getShort();
				p_items.manu_code.set(rec$.getChar());
				p_items.quantity = rec$.getShort();
				p_stock.description.set(rec$.getChar());
				p_stock.unit.set(rec$.getChar());
				} catch(NoMoreValuesException e) {}
				// The Record's order (short, char, short, char, char) must match the reads in
				// onParamLoad.
				output$qty_rep3(new Record(new Object[] { Shrt.toObject(p_items.stock_num), p_items.manu_code, Shrt.toObject(p_items.quantity), p_stock.description, p_stock.unit }));
			}
			app$.getDBConnection().close(q_curs);q_curs = null;
			// finish$qty_rep3 runs only after the loop completes normally; if anything in the loop
			// throws, the finally block still closes the cursor and statement, but execute is not
			// called from here.
			finish$qty_rep3();
		} finally{
			app$.getDBConnection().close(q_curs);q_curs = null;
			app$.getDBConnection().close(q_curs$p);q_curs$p = null;
		}
	}
	public Report create$qty_rep3() { if (qty_rep3 == null) qty_rep3 = new report$Qty_Rep3(); return qty_rep3; }
	public void finish$qty_rep3() { qty_rep3.execute(); qty_rep3 = null; }
	public void output$qty_rep3(Record row){ qty_rep3.outputTo(row);};
	static Class moduleClass;
	static Class classForName(String className)  { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
	class report$Qty_Rep3 extends Report	{
		short stock_num = 0;
		Char manu_code = new Char(3);
		short quantity = 0;
		Char description = new Char(15);
		Char unit = new Char(4);
		public  report$Qty_Rep3() 		{
			// The query already sorts by stock_num and false is passed here, the reverse of
			// Report4, which passes true with an unsorted query.
			super();			this.setReportOrdering(false);
			String[] fieldNames = new String[] {"stock_num", "manu_code", "quantity", "description", "unit"};
			this.setFieldNames(fieldNames);
			String[] groupNames = new String[] {"stock_num"};
			boolean[] groupFlags = new boolean[] {false};
			this.setGroupHierarchy(groupNames, groupFlags);
			String[] usedGroups = new String[] {"stock_num"};
			this.setUsedGroups(usedGroups);
			this.setHeaderLines(3);
			// This overload ties the sum to the stock_num group name, whereas Report6 registers
			// its sum with no group name; getValue reads the current quantity field each time it
			// is called.
			addReportFunction("stock_num", quantitySum = new SumFunction() { public Decimal getValue() { return Decimal.valueOf(quantity); } });
		}
		public void onParamLoad(Record row) 		{
			this.stock_num = row.getShort();
			this.manu_code.set(row.getChar());
			this.quantity = row.getShort();
			this.description.set(row.getChar());
			this.unit.set(row.getChar());
		}
		public void onPageHeader() 		{
			this.print("Stock Number");
			this.goToColumn(15);
			this.print("Manufacturer");
			this.goToColumn(30);
			this.print("Description");
			this.goToColumn(50);
			this.print("Unit");
			this.goToColumn(60);
			this.println("Quantity");
			this.skipLines(2);
		}
		public void onEveryRow() 		{
			this.print(Shrt.toObject(this.stock_num));
			this.goToColumn(15);
			this.print(this.manu_code);
			this.goToColumn(30);
			this.print(this.description);
			this.goToColumn(50);
			this.print(this.unit);
			this.goToColumn(60);
			this.println(Shrt.toObject(this.quantity));
		}
		public void onAfterGroup(String groupName) 		{
			// Prints only for the stock_num group name; any other name passed in produces no
			// output.
			if (groupName.equals("stock_num")) {
				this.skipLines(1);
				this.goToColumn(20);
				this.print("Total Quantity on Order: ");
				this.goToColumn(55);
				// Reads quantitySum when the group ends and formats it with the same pattern
				// Report6 uses for its grand total.
				this.println(this.quantitySum.getSum().format("###"));
				this.skipLines(2);
			}
		}
		SumFunction quantitySum;
	}
}
