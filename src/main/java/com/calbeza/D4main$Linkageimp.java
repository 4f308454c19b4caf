/*
 * Routes each function call to one of several modules, using a numeric code looked up by
 * application name and function name. When the class loads, D4main$Linkage.properties is read into
 * a static map shared by all instances. On its first call, each method looks up its code, stores
 * it in its own field and switches to the matching module's getInstance(app). A code that has no
 * case throws FreedomException -100028 carrying the function name.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.DefaultApplication;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.FreedomException;
import com.zaltefen.freedom.i4gl.lang.Record;

import java.io.InputStream;
import java.util.HashMap;

public class D4main$Linkageimp 
  extends D4main$Linkage
{
	/**
	 * Each field caches the code for one function, and 0 means not yet looked up. getLinkageCode
	 * also returns 0 when no mapping exists, so a missing mapping is looked up again on every call
	 * before the default case throws.
	 */
	int getOrderCode; 
	int insertItemsCode; 
	int getCustCode;
	int deleteOrderCode;
	int clearMenuCode;
	int getStockCode;
	int showMenuCode;
	int renumItemsCode;
	int messCode;
	int enterOrderCode;
	int queryDataCode;
	int getItemCode;
  
	public D4main$Linkageimp(Application app)
	{
		super(app);
		
		// Starting every code at 0 forces a map lookup on the first call of each function.
		getOrderCode = 0;
		insertItemsCode = 0;
		getCustCode = 0;
		deleteOrderCode = 0;
		clearMenuCode = 0;
		getStockCode = 0;
		showMenuCode = 0;
		renumItemsCode = 0;
		messCode = 0;
		enterOrderCode = 0;
		queryDataCode = 0;
		getItemCode = 0;
	}
	
	public void get_order()
	{
		// For example, if the map gives 3 for this application's get_order key, this and every
		// later call go to D4_Orders.
		if (getOrderCode == 0) getOrderCode = getLinkageCode(app.getName(), "get_order");
		switch (getOrderCode)
		{
			case 1: Ch12ord.getInstance(app).get_order(); break;
			case 2: Ordmenu.getInstance(app).get_order(); break;
			case 3: D4_Orders.getInstance(app).get_order(); break;
			default : throw new FreedomException(-100028, new String[]{"get_order"});
		}
	}
	
	public boolean insert_items()
	{
		if (insertItemsCode == 0) insertItemsCode = getLinkageCode(app.getName(), "insert_items");
		switch (insertItemsCode)
		{
			// Wind1's call is made only for its effect, and false is returned. Only case 2 passes
			// the module's boolean back.
			case 1: Wind1.getInstance(app).insert_items(); return false;
			case 2: return D4_Orders.getInstance(app).insert_items();
			default : throw new FreedomException(-100028, new String[]{"insert_items"});
		}
	}
	
	public void get_cust()
	{
		if (getCustCode == 0) getCustCode = getLinkageCode(app.getName(), "get_cust");
		// Four modules can serve get_cust; codes 1 to 4 pick Wind1, Ordmenu, Wind2 or Menu1.
		switch (getCustCode)
		{
			case 1: Wind1.getInstance(app).get_cust(); break;
			case 2: Ordmenu.getInstance(app).get_cust(); break;
			case 3: Wind2.getInstance(app).get_cust(); break;
			case 4: Menu1.getInstance(app).get_cust(); break;
			default : throw new FreedomException(-100028, new String[]{"get_cust"});
		}
	}
	
	public void delete_order()
	{
		if (deleteOrderCode == 0) deleteOrderCode = getLinkageCode(app.getName(), "delete_order");
		switch (deleteOrderCode)
		{
			case 1: Ordmenu.getInstance(app).delete_order(); break;
			case 2: D4_Orders.getInstance(app).delete_order(); break;
			default : throw new FreedomException(-100028, new String[]{"delete_order"});
		}
	}
	
	public void clear_menu()
	{
		if (clearMenuCode == 0) clearMenuCode = getLinkageCode(app.getName(), "clear_menu");
		switch (clearMenuCode)
		{
			case 1: Ordmenu.getInstance(app).clear_menu(); break;
			case 2: Menu1.getInstance(app).clear_menu(); break;
			default : throw new FreedomException(-100028, new String[]{"clear_menu"});
		}
	}
  	
	public Record get_stock()
	{
		if (getStockCode == 0) getStockCode = getLinkageCode(app.getName(), "get_stock");
		switch (getStockCode)
		{
			// The chosen module's Record is returned as is.
			case 1: return Wind1.getInstance(app).get_stock();
			case 2: return D4_Orders.getInstance(app).get_stock();
			default : throw new FreedomException(-100028, new String[]{"get_stock"});
		}
	}
	
	public void show_menu()
	{
		if (showMenuCode == 0) showMenuCode = getLinkageCode(app.getName(), "show_menu");
		// show_menu also takes codes 1 to 4, but code 1 goes to Custmenu rather than Wind1.
		switch (showMenuCode)
		{
			case 1: Custmenu.getInstance(app).show_menu(); break;
			case 2: Ordmenu.getInstance(app).show_menu(); break;
			case 3: Wind2.getInstance(app).show_menu(); break;
			case 4: Menu1.getInstance(app).show_menu(); break;
			default : throw new FreedomException(-100028, new String[]{"show_menu"});
		}
	}
	
	public void renum_items()
	{
		if (renumItemsCode == 0) renumItemsCode = getLinkageCode(app.getName(), "renum_items");
		switch (renumItemsCode)
		{
			case 1: Wind1.getInstance(app).renum_items(); break;
			case 2: D4_Orders.getInstance(app).renum_items(); break;
			default : throw new FreedomException(-100028, new String[]{"renum_items"});
		}
	}
	
	public void mess(Char message)
	{
		if (messCode == 0) messCode = getLinkageCode(app.getName(), "mess");
		// The message is forwarded to whichever module the code picks.
		switch (messCode)
		{
			case 1: Wind1.getInstance(app).mess(message); break;
			case 2: Wind2.getInstance(app).mess(message); break;
			case 3: Menu1.getInstance(app).mess(message); break;
			default : throw new FreedomException(-100028, new String[]{"mess"});
		}
	}
	
	public void enter_order()
	{
		if (enterOrderCode == 0) enterOrderCode = getLinkageCode(app.getName(), "enter_order");
		switch (enterOrderCode)
		{
			case 1: Wind1.getInstance(app).enter_order(); break;
			case 2: Ordmenu.getInstance(app).enter_order(); break;
			default : throw new FreedomException(-100028, new String[]{"enter_order"});
		}
	}
	
	public void query_data()
	{
		if (queryDataCode == 0) queryDataCode = getLinkageCode(app.getName(), "query_data");
		// query_data routes only to the Ch10def2, Ch10key2, Custmenu and C_Menu2 modules, none of
		// which appear in the other switches.
		switch (queryDataCode)
		{
			case 1: Ch10def2.getInstance(app).query_data(); break;
			case 2: Ch10key2.getInstance(app).query_data(); break;
			case 3: Custmenu.getInstance(app).query_data(); break;
			case 4: C_Menu2.getInstance(app).query_data(); break;
			default : throw new FreedomException(-100028, new String[]{"query_data"});
		}
	}
	
	public void get_item()
	{
		if (getItemCode == 0) getItemCode = getLinkageCode(app.getName(), "get_item");
		switch (getItemCode)
		{
			case 1: Wind1.getInstance(app).get_item(); break;
			case 2: D4_Orders.getInstance(app).get_item(); break;
			default : throw new FreedomException(-100028, new String[]{"get_item"});
		}
	}

	/**
	 * Filled once in the static block by loadLinkageMappings. Keys are "application#function"
	 * strings, and values are read back as Integer.
	 */
	private static HashMap linkageCodes = new HashMap();
	
	/**
	 * Caches the Class of D4main$Linkage, whose getResourceAsStream locates the properties file.
	 */
	static Class linkageClass;
	
	/**
	 * Runs once, when the class is loaded. The properties file is resolved relative to the
	 * com/calbeza package of D4main$Linkage. A missing file makes class loading fail with
	 * FreedomException -100039.
	 */
	static
	{
		InputStream in = (linkageClass == null ? (linkageClass = loadClass("com.calbeza.D4main$Linkage")) : linkageClass).getResourceAsStream("D4main$Linkage.properties");
		if (in == null) throw new FreedomException(-100039, new String[]{"D4main$Linkage.properties"});
		DefaultApplication.loadLinkageMappings(linkageCodes, in);
	}
  
	// Looks up the code mapped to "application#function"; 0 when there is none.
	private static int getLinkageCode(String applicationName, String functionName)
	{
		// String.valueOf turns a null application name into "null", giving a key such as
		// "null#mess". A name "orders" with function "mess" gives "orders#mess".
		Integer temp = (Integer) linkageCodes.get(String.valueOf(new StringBuffer(String.valueOf(applicationName)).append("#").append(functionName)));
		if (temp == null) return 0;
		else return temp.intValue();
	}
	
	/**
	 * Same conversion as in D4main$Linkage: a missing class becomes NoClassDefFoundError.
	 */
	static Class loadClass(String className)
	{
		try {return Class.forName(className);}
		catch(ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}			
	}
}
