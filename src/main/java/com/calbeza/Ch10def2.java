/*
 * Runs a single customer search against the stores database. main shows the Customer form with
 * interrupts deferred, then calls query_data once. query_data prompts for a last-name pattern and,
 * if the prompt was not interrupted, walks a cursor forward, shows each matching row from
 * p_customer and asks after each whether to go on. The cursor and its statement are local to the
 * call and are released in a finally block, so they are closed on every exit path.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.form.Customer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Ch10def2 {
    protected Application app$;
    protected WindowManager wm$;
    protected ErrorHandler eh$;
    protected Wind2 wind2Globals = null;

    public static Ch10def2 getInstance(Application app) {
        Ch10def2 module = (Ch10def2)app.getModule(moduleClass == null ? moduleClass = loadClass("com.calbeza.Ch10def2") : moduleClass);
        if (module == null)
            app.addModule(moduleClass == null ? moduleClass = loadClass("com.calbeza.Ch10def2") : moduleClass, module = new Ch10def2(app));
        return module;
    }

    protected Ch10def2(Application owner) {
        this.app$ = owner;
        this.wm$ = ((GUIApplication)this.app$).getWindowManager();
        this.eh$ = this.app$.getErrorHandler();
        this.wind2Globals = Wind2.getInstance(this.app$);
    }

    public static void main(String[] args) {
        final Application app = AppFactory.create("Ch10def2", args);
        app.start(new Runnable() {
                    public void run() {
                        Ch10def2.getInstance(app).main();
                    }
                }
        , true);
    }

    public void main() {
        this.app$.setDBConnection(DatabaseConnection.getNewConnection("stores"));
        this.wm$.setDeferInterrupt(true);
        Custmenu.getInstance(this.app$).cust_form$f = new Customer();
        this.wm$.getCurrentWindow().add(Custmenu.getInstance(this.app$).cust_form$f, com.zaltefen.freedom.i4gl.gui.AbstractWindow.FORM_CONSTRAINT);
        this.query_data();
        this.wm$.message("End Program.");
        this.app$.sleep(3);
        this.wm$.setCurrent(this.wm$.getScreen());
    }

    public void query_data() {
        Char last_name = new Char(15);
        Char answer = new Char(1);
        // Set to 1 once any row is fetched; it separates an empty result from a browse that the
        // user ended.
        short exist = 0;
        ResultSet a_curs = null;
        PreparedStatement a_curs$p = null;

        try {
            com.zaltefen.freedom.i4gl.lang.Warning.warning("** W0110 **: Assigning a value to the int_flag must be reviewed (let int_flag = 0). This may lead to unexpected results.");
            // Clearing the flag before the prompt makes the check below reflect only an interrupt
            // raised during this prompt.
            this.wm$.setInterruptFlag(false);
            Prompt prompt$ = new Prompt("Enter last name or DEL to quit : ");
            prompt$.start();
            last_name.set(prompt$.getPrompt());
            // A clear flag means the prompt completed, so the search runs; otherwise the query is
            // reported as aborted.
            if (!com.zaltefen.freedom.i4gl.lang.Int.notEquals(com.zaltefen.freedom.i4gl.lang.Int.valueOf(this.wm$.isInterruptFlag()), 0)) {
                this.wm$.message(new String[] {"Selecting rows for customer with the last name ", Str.valueOf(last_name), ". . . "});
                this.app$.sleep(3);
                this.wm$.message("");
                // Prepared without a scroll type, since this loop only calls moveNext.
                a_curs$p = this.app$.getDBConnection().prepareStatement("SELECT * FROM customer WHERE lname MATCHES ?");
                exist = 0;
                a_curs = this.app$.getDBConnection().openCursor(a_curs$p, new Object[] {last_name});
                // Each fetched row is copied into p_customer, shown through the customer screen
                // record and followed by a y/n prompt; only an answer equal to n leaves the loop
                // early.
                while (this.app$.getDBConnection().moveNext(a_curs)) {
                    com.zaltefen.freedom.i4gl.lang.Record rec$ = new com.zaltefen.freedom.i4gl.lang.Record(a_curs);
                    try {
                        this.wind2Globals.p_customer.set(rec$);
                    } catch (com.zaltefen.freedom.i4gl.lang.NoMoreValuesException e$) {
                    }
                    exist = 1;
                    this.wm$.displayTo(new com.zaltefen.freedom.i4gl.gui.FieldRef [] {com.zaltefen.freedom.i4gl.gui.Form.getRecRef("customer")}, new Object[] {this.wind2Globals.p_customer});
                    Prompt prompt1$ = new Prompt("Do you want to see the next customer (y/n) :  ");
                    prompt1$.start();
                    answer.set(prompt1$.getPrompt());
                    if (answer.equals("n")) {
                        this.eh$.setStatus(0);
                        break;
                    }
                }
                this.app$.getDBConnection().close(a_curs);
                a_curs = null;
                // Example: three matches answered y, y, y end the loop when moveNext fails, answer
                // is still y, and the no-more-rows message shows. Answering n at any row leaves
                // answer as n, so no message appears, and with no rows at all exist stays 0.
                if (exist == 0) {
                    this.wm$.message("No customer rows found.");
                }
                 else
                    if (answer.equals("y")) {
                        this.wm$.message("There are no more customer rows.");
                    }
                this.app$.sleep(3);
            }
             else {
                this.wm$.message("Query Aborted.");
                this.app$.sleep(3);
                this.wm$.message("");
            }
        }
        finally {
            // Runs on every exit path, including after the normal close above, and also releases
            // the prepared statement.
            this.app$.getDBConnection().close(a_curs);
            a_curs = null;
            this.app$.getDBConnection().close(a_curs$p);
            a_curs$p = null;
        }

    }

    // Lazily resolved class, used as this module's key in the application's module registry
    static Class moduleClass;

    /**
     * Same class lookup as the other modules: a ClassNotFoundException is rethrown as
     * NoClassDefFoundError.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
