/*
 * Lists order items for stock number 5, joined with stock for description and unit, and ends with
 * the total quantity ordered and the number of orders. main selects the joined rows, starts the
 * report, sends each row as a Record through output$qty_rep2 and calls finish$qty_rep2 after the
 * cursor is closed. The inner report registers a sum over quantity and a count function in its
 * constructor, prints a header per page and a line per row, and onLastRow prints both totals.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Shrt;
import com.zaltefen.freedom.i4gl.report.CountFunction;
import com.zaltefen.freedom.i4gl.report.Report;
import com.zaltefen.freedom.i4gl.report.SumFunction;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.record.Items;
import com.calbeza.record.Stock;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Report6{
	protected Application app$;
	protected WindowManager wm$;
	protected ErrorHandler eh$;
	private report$Qty_Rep2 qty_rep2;
	public static Report6 getInstance(Application app) {
		Report6 module =(Report6)app.getModule(moduleClass == null ? (moduleClass = classForName("com.calbeza.Report6")) : moduleClass);
		if (module == null)
			app.addModule(moduleClass == null ? (moduleClass = classForName("com.calbeza.Report6")) : moduleClass, module = new Report6(app));
		return module;
	}
	protected Report6(Application owner) {
		 this.app$ = owner;
		 this.wm$ = ((GUIApplication) this.app$).getWindowManager();
		 this.eh$ = this.app$.getErrorHandler();
	}
	public static void main(String[] args) {
		final Application app = AppFactory.create("Report6", args);
		app.start(new Runnable() { public void run() { Report6.getInstance(app).main(); } }, true);
	}
	public void main(){
		Items p_items = new Items();
		Stock p_stock = new Stock();
		ResultSet q_curs = null;
		PreparedStatement q_curs$p = null;
		app$.setDBConnection(DatabaseConnection.getNewConnection("stores"));
		try{
			// The join matches on both stock_num and manu_code, and the fixed filter
			// items.stock_num = 5 means every returned row shares one stock_num value.
			q_curs$p = app$.getDBConnection().prepareStatement("SELECT items.stock_num, items.manu_code, quantity, description, unit FROM items, stock WHERE items.stock_num = stock.stock_num AND items.manu_code = stock.manu_code AND items.stock_num = 5");
			create$qty_rep2().start();
			q_curs = app$.getDBConnection().openCursor(q_curs$p);
			while(app$.getDBConnection().moveNext(q_curs)) {
				// Values come out in SELECT order: the first three go into p_items and the last
				// two into p_stock, and the same two objects are reused for every row.
				Record rec$ = new Record(q_curs);try {p_items.stock_num = rec$.getShort();
				p_items.manu_code.set(rec$.getChar());
				p_items.quantity = rec$.getShort();
				p_stock.description.set(rec$.getChar());
				p_stock.unit.set(rec$.getChar());
				} catch(NoMoreValuesException e) {}
				// Both shorts are wrapped with Shrt.toObject; the order here must match
				// onParamLoad, which reads short, char, short, char, char.
				output$qty_rep2(new Record(new Object[] { Shrt.toObject(p_items.stock_num), p_items.manu_code, Shrt.toObject(p_items.quantity), p_stock.description, p_stock.unit }));
			}
			app$.getDBConnection().close(q_curs);q_curs = null;
			finish$qty_rep2();
		} finally{
			app$.getDBConnection().close(q_curs);q_curs = null;
			app$.getDBConnection().close(q_curs$p);q_curs$p = null;
		}
	}
	public Report create$qty_rep2() { if (qty_rep2 == null) qty_rep2 = new report$Qty_Rep2(); return qty_rep2; }
	/**
	 * Clearing the field after execute makes the next create$qty_rep2 build a new report, and with
	 * it new quantitySum and orderCount objects.
	 */
	public void finish$qty_rep2() { qty_rep2.execute(); qty_rep2 = null; }
	public void output$qty_rep2(Record row){ qty_rep2.outputTo(row);};
	static Class moduleClass;
	static Class classForName(String className)  { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
	class report$Qty_Rep2 extends Report	{
		short stock_num = 0;
		Char manu_code = new Char(3);
		short quantity = 0;
		Char description = new Char(15);
		Char unit = new Char(4);
		public  report$Qty_Rep2() 		{
			super();			this.setReportOrdering(true);
			String[] fieldNames = new String[] {"stock_num", "manu_code", "quantity", "description", "unit"};
			this.setFieldNames(fieldNames);
			String[] groupNames = new String[] {"stock_num"};
			boolean[] groupFlags = new boolean[] {false};
			this.setGroupHierarchy(groupNames, groupFlags);
			this.setHeaderLines(3);
			// The anonymous SumFunction reads the report's quantity field whenever getValue is
			// called, so it sees whatever onParamLoad last stored.
			addReportFunction(quantitySum = new SumFunction() { public Decimal getValue() { return Decimal.valueOf(quantity); } });
			// quantitySum and orderCount are declared below without initializers, so these
			// assignments made in the constructor are not overwritten by field initialization.
			addReportFunction(orderCount = new CountFunction() );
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
		public void onLastRow() 		{
			this.skipLines(1);
			this.goToColumn(20);
			this.print("Total Quantity on Order: ");
			this.goToColumn(55);
			// The sum comes back as a Decimal and is formatted with its own format method, while
			// the count is an int formatted through Int.format.
			this.println(this.quantitySum.getSum().format("###"));
			this.skipLines(2);
			this.goToColumn(20);
			this.print("Total Number of Orders: ");
			this.goToColumn(55);
			this.println(Int.format(this.orderCount.getCount(), "###"));
		}
		SumFunction quantitySum;
		CountFunction orderCount;
	}
}
