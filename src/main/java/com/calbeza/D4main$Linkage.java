/*
 * Gives callers a single shared dispatcher whose concrete class, D4main$Linkageimp, is found by
 * name when this class loads and is built by reflection with the Application. The static block
 * resolves the public constructor that takes an Application. getInstance calls that constructor on
 * first use and caches the result in instance. The abstract methods are the functions the
 * implementation routes to other modules.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Record;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class D4main$Linkage
{
	/**
	 * The app argument is used only when the instance is first built; later calls return the
	 * cached object whatever Application they pass.
	 */
	public static D4main$Linkage getInstance(Application app)
	{
		if (instance == null)
		{
			try
			{
				// On a reflective failure the exception is printed and instance stays null, so
				// null is returned and the next call tries construction again.
				instance = (D4main$Linkage)constructor.newInstance(new Object[]{app});
			}
			catch (InstantiationException e) {e.printStackTrace();}
			catch (IllegalAccessException e) {e.printStackTrace();}
			catch (IllegalArgumentException e) {e.printStackTrace();}
			catch (InvocationTargetException e) {e.printStackTrace();}
		}
		return instance;
	}
  
	Application app;
  
	protected D4main$Linkage(Application app)
	{
		this.app = app;
	}
	
	public abstract void get_order();
	public abstract boolean insert_items();
	public abstract void get_cust();
	public abstract void delete_order();
	public abstract void clear_menu();
	public abstract Record get_stock();
	public abstract void show_menu();
	public abstract void renum_items();
	public abstract void mess(Char c);
	public abstract void enter_order();
	public abstract void query_data();
	public abstract void get_item();
  
	private static D4main$Linkage instance;
	private static Constructor constructor;
  
	static Class applicationClass;

	static
	{
		try
		{
			Class clazz = Class.forName("com.calbeza.D4main$Linkageimp");
			// getConstructor finds public constructors only, and the parameter type must be
			// exactly Application to match.
			constructor = clazz.getConstructor(new Class[]{applicationClass == null ? (applicationClass = loadClass("com.zaltefen.freedom.i4gl.application.Application")) : applicationClass});
		}
		catch (NoSuchMethodException e) {e.printStackTrace();}
		catch (ClassNotFoundException e) {e.printStackTrace();}
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError, so callers need not handle a checked
	 * exception.
	 */
	static Class loadClass(String className)
	{
		try {return Class.forName(className);}
		catch(ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}			
	}
}
