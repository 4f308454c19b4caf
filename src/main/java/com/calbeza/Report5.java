/*
 * Lists every stock item from the stores database with its unit price raised by 15 percent. main
 * opens the connection, starts the report, turns each cursor row into a Record of stock number,
 * manufacturer code, description, unit and price, and passes it through output$qty_rep; after the
 * cursor is closed, finish$qty_rep runs the report. getInstance reuses a module already registered
 * on the Application. The inner report reads the Record values back in the same order in
 * onParamLoad, prints a column header on each page and one line per row.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.Money;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Shrt;
import com.zaltefen.freedom.i4gl.report.Report;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.record.Stock;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Report5{
	protected Application app$;
	protected WindowManager wm$;
	protected ErrorHandler eh$;
	private report$Qty_Rep qty_rep;
	public static Report5 getInstance(Application app) {
		Report5 module =(Report5)app.getModule(moduleClass == null ? (moduleClass = classForName("com.calbeza.Report5")) : moduleClass);
		if (module == null)
			app.addModule(moduleClass == null ? (moduleClass = classForName("com.calbeza.Report5")) : moduleClass, module = new Report5(app));
		return module;
	}
	protected Report5(Application owner) {
		 this.app$ = owner;
		 this.wm$ = ((GUIApplication) this.app$).getWindowManager();
		 this.eh$ = this.app$.getErrorHandler();
	}
	public static void main(String[] args) {
		final Application app = AppFactory.create("Report5", args);
		app.start(new Runnable() { public void run() { Report5.getInstance(app).main(); } }, true);
	}
	public void main(){
		Stock p_stock = new Stock();
		ResultSet q_curs = null;
		PreparedStatement q_curs$p = null;
		app$.setDBConnection(DatabaseConnection.getNewConnection("stores"));
		try{
			q_curs$p = app$.getDBConnection().prepareStatement("SELECT stock_num, manu_code, description, unit, unit_price FROM stock");
			create$qty_rep().start();
			q_curs = app$.getDBConnection().openCursor(q_curs$p);
			while(app$.getDBConnection().moveNext(q_curs)) {
				// stock_num is a primitive short and is assigned directly, whereas the other
				// fields are objects updated in place with set.
				Record rec$ = new Record(q_curs);try {p_stock.stock_num = rec$.getShort();
				p_stock.manu_code.set(rec$.getChar());
				p_stock.description.set(rec$.getChar());
				p_stock.unit.set(rec$.getChar());
				p_stock.unit_price.set(rec$.getDecimal());
				} catch(NoMoreValuesException e) {}
				// Shrt.toObject wraps the short so it fits in the Object array; the order here
				// must match the getShort, getChar and getDecimal order in onParamLoad.
				output$qty_rep(new Record(new Object[] { Shrt.toObject(p_stock.stock_num), p_stock.manu_code, p_stock.description, p_stock.unit, p_stock.unit_price }));
			}
			app$.getDBConnection().close(q_curs);q_curs = null;
			finish$qty_rep();
		} finally{
			app$.getDBConnection().close(q_curs);q_curs = null;
			app$.getDBConnection().close(q_curs$p);q_curs$p = null;
		}
	}
	public Report create$qty_rep() { if (qty_rep == null) qty_rep = new report$Qty_Rep(); return qty_rep; }
	public void finish$qty_rep() { qty_rep.execute(); qty_rep = null; }
	public void output$qty_rep(Record row){ qty_rep.outputTo(row);};
	static Class moduleClass;
	/**
	 * Turns a missing class into NoClassDefFoundError, an Error, so callers of getInstance need no
	 * checked-exception handling.
	 */
	static Class classForName(String className)  { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
	class report$Qty_Rep extends Report	{
		short stock_num = 0;
		Char manu_code = new Char(3);
		Char description = new Char(15);
		Char unit = new Char(4);
		Decimal unit_price = new Money(6, 2);
		public  report$Qty_Rep() 		{
			super();			this.setReportOrdering(false);
			String[] fieldNames = new String[] {"stock_num", "manu_code", "description", "unit", "unit_price"};
			this.setFieldNames(fieldNames);
			// Unlike Report4's list, no group hierarchy is configured and no onAfterGroup handler
			// exists here.
			this.setHeaderLines(3);
		}
		public void onParamLoad(Record row) 		{
			this.stock_num = row.getShort();
			this.manu_code.set(row.getChar());
			this.description.set(row.getChar());
			this.unit.set(row.getChar());
			this.unit_price.set(row.getDecimal());
		}
		public void onPageHeader() 		{
			this.print("Stock Number");
			// Columns leave room for the values below: a 3-character manufacturer code at 15 ends
			// before 30, a 15-character description at 30 ends by 45 before 50, and a 4-character
			// unit at 50 ends by 54 before 57.
			this.goToColumn(15);
			this.print("Manufacturer");
			this.goToColumn(30);
			this.print("Description");
			this.goToColumn(50);
			this.print("Unit");
			this.goToColumn(57);
			this.println("New Unit Price");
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
			this.goToColumn(57);
			// Multiplies by 1.15 for a 15 percent rise, so a price of 10.00 becomes 11.50 before
			// the format pattern is applied.
			this.println(this.unit_price.multiply(Decimal.valueOf(1.15)).format("$$$$$.$$"));
		}
	}
}
