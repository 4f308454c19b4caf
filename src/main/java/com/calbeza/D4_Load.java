/*
 * Connects to the "stores" database and loads seven '|'-delimited files into the tables of the
 * same names, one after another. The static main creates the application and runs the instance
 * main inside it. getInstance keeps one D4_Load per Application, keyed by this class's Class
 * object, which is cached in moduleClass.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;

public class D4_Load {
    protected Application app$;
    protected WindowManager wm$;
    protected ErrorHandler eh$;
    static Class moduleClass;

    public static D4_Load getInstance(final Application app) {
        // The Class object is resolved by name only while moduleClass is still null, and is reused
        // after that.
        D4_Load module = (D4_Load)app.getModule((D4_Load.moduleClass != null) ? D4_Load.moduleClass : (D4_Load.moduleClass = classForName("com.calbeza.D4_Load")));
        if (module == null) {
            // The new module is registered under the same key, so later calls on this application
            // return this instance.
            app.addModule(((D4_Load.moduleClass != null) ? D4_Load.moduleClass : (D4_Load.moduleClass = classForName("com.calbeza.D4_Load"))), module = new D4_Load(app));
        }
        return module;
    }
    
    protected D4_Load(final Application owner) {
        this.app$ = owner;
        // A non-GUI Application fails this cast with a ClassCastException.
        this.wm$ = ((GUIApplication)this.app$).getWindowManager();
        this.eh$ = this.app$.getErrorHandler();
    }
    
    public static void main(final String[] args) {
        final Application app = AppFactory.create("D4_Load", args);
        app.start(new Runnable() {
            public void run() {
                D4_Load.getInstance(app).main();
            }
        }, true);
    }
    
    public void main() {
        // The connection must be set first, because each load below fetches it through
        // getDBConnection.
        this.app$.setDBConnection(DatabaseConnection.getNewConnection("stores"));
        // Each call pairs a file with an INSERT prefix for its table, using '|' as the separator.
        this.app$.getDBConnection().loadFromFile("stock.unl", "INSERT INTO stock ", '|');
        this.app$.getDBConnection().loadFromFile("items.unl", "INSERT INTO items ", '|');
        this.app$.getDBConnection().loadFromFile("manufact.unl", "INSERT INTO manufact ", '|');
        this.app$.getDBConnection().loadFromFile("orders.unl", "INSERT INTO orders ", '|');
        this.app$.getDBConnection().loadFromFile("customer.unl", "INSERT INTO customer ", '|');
        this.app$.getDBConnection().loadFromFile("state.unl", "INSERT INTO state ", '|');
        this.app$.getDBConnection().loadFromFile("syscolatt.unl", "INSERT INTO syscolatt ", '|');
    }
    
    // Resolves a class by name, turning a missing class into a linkage error.
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
