package com.calbeza;

import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.calbeza.record.OrdersRecord;
import com.calbeza.record.StockRecord;

/**
 *  Global data shared by the program's modules.
 */
public class D4_Globals {
	protected Application app;

	protected WindowManager windowManager;

	protected ErrorHandler errorHandler;

	public OrdersRecord p_orders = new OrdersRecord( );

	/**
	 * Fixed capacity of 30 stock rows; Record.allocate fills the array before use.
	 */
	public StockRecord[] p_stock = (StockRecord[]) Record.allocate( new StockRecord[30] );

	/**
	 * Count of state rows loaded, starting at 0.
	 */
	public int state_cnt = 0;

	/**
	 * Count of p_stock entries in use, from 0 to 30.
	 */
	public int stock_cnt = 0;

	public Char print_option = new Char( 1 );

	/**
	 * Returns the D4_Globals module of the application, creating and registering it on first use.
	 */
	public static D4_Globals getInstance( final Application app ) {
		// Same per-application lookup as other modules: the first call creates and registers, and
		// later calls share one instance.
		D4_Globals module  = (D4_Globals) app.getModule( (d4GlobalsClass == null ? (d4GlobalsClass = classForName( "com.calbeza.D4_Globals" )) : d4GlobalsClass) );

		if (module == null)
			app.addModule( (d4GlobalsClass == null ? (d4GlobalsClass = classForName( "com.calbeza.D4_Globals" )) : d4GlobalsClass), module = new D4_Globals( app ) );

		return module;
	} // end of getInstance

	/**
	 * Creates the module for the given application.
	 */
	protected D4_Globals( final Application owner ) {
		super();

		this.app = owner;
		// The application must be a GUIApplication, or this cast throws ClassCastException.
		this.windowManager = ( (GUIApplication) this.app ).getWindowManager();
		this.errorHandler = this.app.getErrorHandler();
	} // end of D4_Globals

	/**
	 * Rethrows a missing class as an Error, so callers declare no checked exception.
	 */
	static Class classForName( final String className ) {
		try {
			return Class.forName( className );
		}

		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	} // end of classForName

	static Class d4GlobalsClass;
} // end of D4_Globals
