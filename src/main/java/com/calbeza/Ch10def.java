/*
 * Runs a customer entry loop against the stores database. main shows the Customer form, defers
 * interrupts and repeats enter_cust for as long as the user answers y. enter_cust clears the
 * interrupt flag, takes input into the p_customer record held by the Wind2 module, and then either
 * inserts the row and shows its new number or reports it discarded, depending on whether the
 * interrupt flag was raised during input.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.input.Input;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.form.Customer;

public class Ch10def {
    protected Application app$;
    protected WindowManager wm$;
    protected ErrorHandler eh$;
    protected Wind2 wind2Globals = null;

    public static Ch10def getInstance(Application app) {
        Ch10def module = (Ch10def)app.getModule(moduleClass == null ? moduleClass = loadClass("com.calbeza.Ch10def") : moduleClass);
        if (module == null)
            app.addModule(moduleClass == null ? moduleClass = loadClass("com.calbeza.Ch10def") : moduleClass, module = new Ch10def(app));
        return module;
    }

    protected Ch10def(Application owner) {
        this.app$ = owner;
        this.wm$ = ((GUIApplication)this.app$).getWindowManager();
        this.eh$ = this.app$.getErrorHandler();
        this.wind2Globals = Wind2.getInstance(this.app$);
    }

    public static void main(String[] args) {
        final Application app = AppFactory.create("Ch10def", args);
        app.start(new Runnable() {
                    public void run() {
                        Ch10def.getInstance(app).main();
                    }
                }
        , true);
    }

    public void main() {
        Char answer = new Char(1);
        this.app$.setDBConnection(DatabaseConnection.getNewConnection("stores"));
        Custmenu.getInstance(this.app$).cust_form$f = new Customer();
        this.wm$.getCurrentWindow().add(Custmenu.getInstance(this.app$).cust_form$f, com.zaltefen.freedom.i4gl.gui.AbstractWindow.FORM_CONSTRAINT);
        // Interrupts are deferred so that the flag enter_cust reads after input, rather than an
        // interrupt itself, decides whether the row is kept.
        this.wm$.setDeferInterrupt(true);
        // Seeded with y so the loop runs at least once; any later answer not equal to y ends it.
        answer.set("y");
        while (answer.equals("y")) {
            this.enter_cust();
            Prompt prompt$ = new Prompt("Do you want to enter another row (y/n) ? ");
            prompt$.start();
            answer.set(prompt$.getPrompt());
        }
        this.wm$.message("End Program.");
        this.app$.sleep(3);
        this.wm$.setCurrent(this.wm$.getScreen());
    }

    public void enter_cust() {
        this.wm$.message("Press ESC to add.  Press DEL to discard.");
        com.zaltefen.freedom.i4gl.lang.Warning.warning("** W0110 **: Assigning a value to the int_flag must be reviewed (let int_flag = 0). This may lead to unexpected results.");
        // Cleared before each input so that an interrupt left from an earlier row does not cause
        // this row to be discarded.
        this.wm$.setInterruptFlag(false);
        // Only the part of p_customer delimited by fname and phone is bound to the sc_cust screen
        // record.
        Input input$ = new Input(new Object[] {this.wind2Globals.p_customer.getSubset("fname", "phone")}, new FieldRef [] {Form.getRecRef("sc_cust")});
        input$.start();
        // True when the flag is clear: false becomes 0, notEquals(0, 0) is false, and the negation
        // yields true, so the row is inserted.
        if (!com.zaltefen.freedom.i4gl.lang.Int.notEquals(com.zaltefen.freedom.i4gl.lang.Int.valueOf(this.wm$.isInterruptFlag()), 0)) {
            // customer_num is set to zero for the insert, then replaced by the serial value the
            // connection reports, and that value is shown in the customer_num field.
            this.wind2Globals.p_customer.customer_num = 0;
            this.app$.getDBConnection().executeSql("INSERT INTO customer VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {this.wind2Globals.p_customer});
            this.wind2Globals.p_customer.customer_num = this.app$.getDBConnection().getLastSerialNumber();
            this.wm$.displayTo(new com.zaltefen.freedom.i4gl.gui.FieldRef [] {com.zaltefen.freedom.i4gl.gui.Form.getFldRef("customer_num")}, new Object[] {com.zaltefen.freedom.i4gl.lang.Int.toObject(this.wind2Globals.p_customer.customer_num)});
            this.wm$.message("Row added.");
            this.app$.sleep(3);
            this.wm$.message("");
        }
         else {
            this.wm$.message("Row discarded.");
            this.app$.sleep(3);
            this.wm$.message("");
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
