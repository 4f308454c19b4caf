/*
 * Runs a customer lookup program against the stores database. main opens the connection, puts a
 * Customer form in the current window, sets the screen lines and help, then hands control to
 * show_menu. query_data asks for a last-name pattern, opens a scrollable cursor over the matching
 * customer rows and shows the first one. view_cust then runs a BROWSE menu whose commands move
 * that same cursor and redisplay p_customer. The cursor and its statement live in fields so the
 * menu handlers can reach them, and the chosen flag in ordmenuGlobals is cleared for each query
 * and set by Choose.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.Key;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.input.Menu;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.input.event.CommandAdapter;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Shrt;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.form.Customer;

import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class C_Menu2 {
    protected Application app$;
    protected WindowManager wm$;
    protected ErrorHandler eh$;
    /**
     * Module that holds the chosen flag; it is resolved once in the constructor, so every query
     * and menu command updates the same instance.
     */
    protected Ordmenu ordmenuGlobals = null;
    protected Wind2 wind2Globals = null;
    /**
     * Open cursor over the current query's rows; it is non-null only while query_data runs,
     * because query_data closes and clears it before returning.
     */
    public ResultSet a_curs = null;
    /**
     * Prepared SELECT, built on the first query_data call and reused by later queries rather than
     * rebuilt.
     */
    public PreparedStatement a_curs$p = null;

    /**
     * Returns the one C_Menu2 registered with this Application, creating and registering it on
     * first use; the registry is keyed by the class object, which loadClass resolves lazily, so
     * two Applications get two separate modules.
     */
    public static C_Menu2 getInstance(Application app) {
        C_Menu2 module = (C_Menu2)app.getModule(moduleClass == null ? moduleClass = loadClass("com.calbeza.C_Menu2") : moduleClass);
        if (module == null)
            app.addModule(moduleClass == null ? moduleClass = loadClass("com.calbeza.C_Menu2") : moduleClass, module = new C_Menu2(app));
        return module;
    }

    /**
     * Caches the window manager, the error handler and the shared Ordmenu and Wind2 modules; the
     * owner must be a GUIApplication or the cast throws ClassCastException.
     */
    protected C_Menu2(Application owner) {
        this.app$ = owner;
        this.wm$ = ((GUIApplication)this.app$).getWindowManager();
        this.eh$ = this.app$.getErrorHandler();
        this.ordmenuGlobals = Ordmenu.getInstance(this.app$);
        this.wind2Globals = Wind2.getInstance(this.app$);
    }

    /**
     * Entry point: creates the application and runs the instance main inside app.start, so the
     * module is built with that application as its owner.
     */
    public static void main(String[] args) {
        final Application app = AppFactory.create("C_Menu2", args);
        app.start(new Runnable() {
                    public void run() {
                        C_Menu2.getInstance(app).main();
                    }
                }
        , true);
    }

    /**
     * Sets up the connection and the form, then blocks in show_menu; the end message, the
     * three-second pause and the switch back to the screen happen only after show_menu returns.
     */
    public void main() {
        // The connection must be set first, since query_data and every cursor call fetch it from
        // the application each time.
        this.app$.setDBConnection(DatabaseConnection.getNewConnection("stores"));
        // The form is stored on the Custmenu module and added to the current window, so the field
        // references used by displayTo resolve against it.
        Custmenu.getInstance(this.app$).cust_form$f = new Customer();
        this.wm$.getCurrentWindow().add(Custmenu.getInstance(this.app$).cust_form$f, com.zaltefen.freedom.i4gl.gui.AbstractWindow.FORM_CONSTRAINT);
        // Start with no customer chosen.
        this.ordmenuGlobals.chosen = Shrt.valueOf(false);
        this.wm$.setMessageLine(21);
        this.wm$.setPromptLine(20);
        this.wm$.setHelpFile(this.getClass(), "com.calbeza.custhelp");
        this.wm$.setHelpKey(Key.getKey(112));
        D4main$Linkage.getInstance(app$).show_menu();
        this.wm$.message("End program.");
        this.app$.sleep(3);
        this.wm$.setCurrent(this.wm$.getScreen());
    }

    public void query_data() {
        Char last_name = new Char(15);
        this.wm$.message("");
        // The entered text is bound as a MATCHES pattern, so wildcard characters typed by the user
        // widen the search.
        Prompt prompt$ = new Prompt("Enter a last name: ");
        prompt$.start();
        last_name.set(prompt$.getPrompt());
        this.wm$.message(new String[] {"Selecting rows for customer with last name ", Str.valueOf(last_name), ". . ."});
        this.app$.sleep(3);
        this.wm$.message("");
        // Prepared only once; the scroll-insensitive, read-only type lets the BROWSE commands move
        // backward and jump to first or last, not just forward.
        if (this.a_curs$p == null) {
            this.a_curs$p = this.app$.getDBConnection().prepareStatement("SELECT * FROM customer WHERE lname MATCHES ?", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        }
        // Each new query clears any earlier choice before rows are fetched.
        this.ordmenuGlobals.chosen = Shrt.valueOf(false);
        // A cursor left open by an earlier query is closed before the statement is opened again.
        if (this.a_curs != null)
            this.app$.getDBConnection().close(this.a_curs);
        this.a_curs = this.app$.getDBConnection().openCursor(this.a_curs$p, new Object[] {last_name});
        // Copies the first row into p_customer only if the move succeeds; a NoMoreValuesException
        // from the copy is ignored, leaving the fields that were already set.
        if (this.app$.getDBConnection().moveFirst(this.a_curs)) {
            com.zaltefen.freedom.i4gl.lang.Record rec$ = new com.zaltefen.freedom.i4gl.lang.Record(this.a_curs);
            try {
                this.wind2Globals.p_customer.set(rec$);
            } catch (com.zaltefen.freedom.i4gl.lang.NoMoreValuesException e$) {
            }
        }
        // Status 100 is taken as an empty result: the message is shown and the browse menu is
        // skipped.
        if (this.eh$.getStatus() == 100) {
            this.wm$.message("No customers found.");
            this.app$.sleep(3);
            this.wm$.message("");
        }
         else {
            // The ten customer field references receive the values of p_customer in this order;
            // browsing then starts from this first row.
            this.wm$.displayTo(new com.zaltefen.freedom.i4gl.gui.FieldRef [] {com.zaltefen.freedom.i4gl.gui.Form.getFldRef("customer_num"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("fname"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("lname"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("company"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address1"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address2"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("city"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("state"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("zipcode"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("phone")}, new Object[] {this.wind2Globals.p_customer});
            this.view_cust();
        }
        // Closing and clearing after view_cust returns means the menu commands can only use the
        // cursor while this call is in progress.
        this.app$.getDBConnection().close(this.a_curs);
        this.a_curs = null;
    }

    /**
     * Runs the BROWSE menu over the cursor opened by query_data, so a_curs must already be open
     * when this is called. Each move command copies the new current row into p_customer and
     * redisplays the same ten fields, and the menu keeps dispatching commands until Exit stops it.
     */
    public void view_cust() {
        Menu menu$ = new Menu("BROWSE");
        menu$.addCommandListener(new CommandAdapter("Next", "View the next customer in the list.") {
            public void actionPerformed(ActionEvent ae$) {
                // Steps forward; when the move fails, p_customer keeps the row it held before.
                if (C_Menu2.this.app$.getDBConnection().moveNext(C_Menu2.this.a_curs)) {
                    com.zaltefen.freedom.i4gl.lang.Record rec$ = new com.zaltefen.freedom.i4gl.lang.Record(C_Menu2.this.a_curs);
                    try {
                        C_Menu2.this.wind2Globals.p_customer.set(rec$);
                    } catch (com.zaltefen.freedom.i4gl.lang.NoMoreValuesException e$) {
                    }
                }
                // Status 100 means the step ran past the end: the user is told, and the cursor is
                // moved to the last row so that the display below shows a real row. Example: with
                // three rows and row 3 shown, Next fails, moveLast lands on row 3 and it is shown
                // again.
                if (C_Menu2.this.eh$.getStatus() == 100) {
                    C_Menu2.this.wm$.message("No more customers in this direction.");
                    C_Menu2.this.app$.sleep(3);
                    C_Menu2.this.wm$.message("");
                    if (C_Menu2.this.app$.getDBConnection().moveLast(C_Menu2.this.a_curs)) {
                        com.zaltefen.freedom.i4gl.lang.Record rec$ = new com.zaltefen.freedom.i4gl.lang.Record(C_Menu2.this.a_curs);
                        try {
                            C_Menu2.this.wind2Globals.p_customer.set(rec$);
                        } catch (com.zaltefen.freedom.i4gl.lang.NoMoreValuesException e$) {
                        }
                    }
                }
                C_Menu2.this.wm$.displayTo(new com.zaltefen.freedom.i4gl.gui.FieldRef [] {com.zaltefen.freedom.i4gl.gui.Form.getFldRef("customer_num"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("fname"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("lname"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("company"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address1"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address2"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("city"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("state"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("zipcode"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("phone")}, new Object[] {C_Menu2.this.wind2Globals.p_customer});
            }
        }
        );
        menu$.addCommandListener(new CommandAdapter("Previous", "View the previous customer in the list.") {
            public void actionPerformed(ActionEvent ae$) {
                // Mirrors Next: a step back from row 1 reports the end and returns to the first
                // row before the redisplay.
                if (C_Menu2.this.app$.getDBConnection().movePrior(C_Menu2.this.a_curs)) {
                    com.zaltefen.freedom.i4gl.lang.Record rec$ = new com.zaltefen.freedom.i4gl.lang.Record(C_Menu2.this.a_curs);
                    try {
                        C_Menu2.this.wind2Globals.p_customer.set(rec$);
                    } catch (com.zaltefen.freedom.i4gl.lang.NoMoreValuesException e$) {
                    }
                }
                if (C_Menu2.this.eh$.getStatus() == 100) {
                    C_Menu2.this.wm$.message("No more customers in this direction.");
                    C_Menu2.this.app$.sleep(3);
                    C_Menu2.this.wm$.message("");
                    if (C_Menu2.this.app$.getDBConnection().moveFirst(C_Menu2.this.a_curs)) {
                        com.zaltefen.freedom.i4gl.lang.Record rec$ = new com.zaltefen.freedom.i4gl.lang.Record(C_Menu2.this.a_curs);
                        try {
                            C_Menu2.this.wind2Globals.p_customer.set(rec$);
                        } catch (com.zaltefen.freedom.i4gl.lang.NoMoreValuesException e$) {
                        }
                    }
                }
                C_Menu2.this.wm$.displayTo(new com.zaltefen.freedom.i4gl.gui.FieldRef [] {com.zaltefen.freedom.i4gl.gui.Form.getFldRef("customer_num"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("fname"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("lname"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("company"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address1"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address2"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("city"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("state"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("zipcode"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("phone")}, new Object[] {C_Menu2.this.wind2Globals.p_customer});
            }
        }
        );
        menu$.addCommandListener(new CommandAdapter("First", "View the first customer in the list.") {
            public void actionPerformed(ActionEvent ae$) {
                // Jumps straight to row 1; when the move fails, p_customer is left unchanged and
                // is still redisplayed.
                if (C_Menu2.this.app$.getDBConnection().moveFirst(C_Menu2.this.a_curs)) {
                    com.zaltefen.freedom.i4gl.lang.Record rec$ = new com.zaltefen.freedom.i4gl.lang.Record(C_Menu2.this.a_curs);
                    try {
                        C_Menu2.this.wind2Globals.p_customer.set(rec$);
                    } catch (com.zaltefen.freedom.i4gl.lang.NoMoreValuesException e$) {
                    }
                }
                C_Menu2.this.wm$.displayTo(new com.zaltefen.freedom.i4gl.gui.FieldRef [] {com.zaltefen.freedom.i4gl.gui.Form.getFldRef("customer_num"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("fname"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("lname"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("company"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address1"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address2"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("city"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("state"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("zipcode"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("phone")}, new Object[] {C_Menu2.this.wind2Globals.p_customer});
            }
        }
        );
        menu$.addCommandListener(new CommandAdapter("Last", "View the last customer in the list.") {
            public void actionPerformed(ActionEvent ae$) {
                // Jumps straight to the last row, with the same handling of a failed move as
                // First.
                if (C_Menu2.this.app$.getDBConnection().moveLast(C_Menu2.this.a_curs)) {
                    com.zaltefen.freedom.i4gl.lang.Record rec$ = new com.zaltefen.freedom.i4gl.lang.Record(C_Menu2.this.a_curs);
                    try {
                        C_Menu2.this.wind2Globals.p_customer.set(rec$);
                    } catch (com.zaltefen.freedom.i4gl.lang.NoMoreValuesException e$) {
                    }
                }
                C_Menu2.this.wm$.displayTo(new com.zaltefen.freedom.i4gl.gui.FieldRef [] {com.zaltefen.freedom.i4gl.gui.Form.getFldRef("customer_num"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("fname"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("lname"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("company"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address1"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address2"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("city"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("state"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("zipcode"), com.zaltefen.freedom.i4gl.gui.Form.getFldRef("phone")}, new Object[] {C_Menu2.this.wind2Globals.p_customer});
            }
        }
        );
        menu$.addCommandListener(new CommandAdapter("Choose", "Choose the current customer.") {
            public void actionPerformed(ActionEvent ae$) {
                // Marks the customer now shown as chosen by setting the shared flag; the menu
                // stays open, so the user still leaves through Exit.
                C_Menu2.this.ordmenuGlobals.chosen = Shrt.valueOf(true);
                C_Menu2.this.wm$.message("This customer has been chosen.");
                C_Menu2.this.app$.sleep(3);
                C_Menu2.this.wm$.message("");
            }
        }
        );
        menu$.addCommandListener(new CommandAdapter("Exit", "Leave the menu.") {
            public void actionPerformed(ActionEvent ae$) {
                // Stopping the menu makes menu$.start return to query_data, which then closes the
                // cursor.
                menu$.stop();
            }
        }
        );
        // Blocks here while the user's commands are dispatched to the listeners added above.
        menu$.start();
    }

    // Lazily resolved class, used as this module's key in the application's module registry
    static Class moduleClass;

    /**
     * Resolves the module's class by name; a ClassNotFoundException is rethrown as
     * NoClassDefFoundError, an unchecked error, so getInstance needs no throws clause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
