/*
 * Runs a menu-driven customer maintenance screen against the "stores" database. main() opens the
 * connection, puts the Customer form in the current window, sets up the message line, prompt line
 * and help, then hands control to show_menu on D4main$Linkage. The menu commands share two pieces
 * of state. wind2.p_customer holds the current customer record, and ordmenu.chosen says whether a
 * query has picked a customer. Query sets chosen, Delete clears it, and Modify and Delete refuse
 * to act until it is true. enter_row, change_data and delete_row then insert, update or delete
 * customer rows from p_customer.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.Key;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.input.Input;
import com.zaltefen.freedom.i4gl.input.Menu;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.input.event.CommandAdapter;
import com.zaltefen.freedom.i4gl.lang.Bool;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Shrt;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.form.Customer;

import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The program to access customers.
 */
public class Custmenu {
  /**
   * Holds the one-character reply used by the Add and Delete listeners; show_menu creates a fresh
   * instance per call, and the anonymous listeners capture it.
   */
  public class ShowMenuVariables {
    public Char answer = new Char( 1 );
    } // end of ShowMenuVariables

  protected Application app;
  protected WindowManager windowManager;
  protected ErrorHandler errorHandler;
  /**
   * Filled in by the constructor; ordmenu.chosen is the shared "a customer was picked" flag.
   */
  protected Ordmenu ordmenu = null;
  protected Wind2 wind2 = null;

  /**
   * Stays null until main() builds the Customer form.
   */
  public Form cust_form$f = null;

  /**
   * Returns the Custmenu module of the application, creating and registering it on first use.
   */
  public static Custmenu getInstance( final Application app ) {
    // Looks the module up by its class, resolving and caching the Class in custmenuClass on first
    // use, so each Application holds at most one Custmenu.
    Custmenu module = (Custmenu) app.getModule( (custmenuClass == null ? (custmenuClass = classForName( "com.calbeza.Custmenu" )) : custmenuClass) );

    // When none is registered yet, the assignment inside the call both registers the new module
    // and makes it the value returned.
    if (module == null)
      app.addModule( (custmenuClass == null ? (custmenuClass = classForName( "com.calbeza.Custmenu" )) : custmenuClass), module = new Custmenu( app ) );

    return module;
  } // end of getInstance

  /**
   * Creates the module for the given application.
   */
  protected Custmenu( final Application owner ) {
    super();

    this.app = owner;
    // The owner must be a GUIApplication, or this cast throws ClassCastException.
    this.windowManager = ( (GUIApplication) this.app ).getWindowManager();
    this.errorHandler = this.app.getErrorHandler();
    // The collaborating modules come from their own getInstance, so they are the same objects any
    // other module of this application sees.
    ordmenu = Ordmenu.getInstance( this.app );
    wind2 = Wind2.getInstance( this.app );
    } // end of Custmenu

  /**
   * Starts the Custmenu program.
   */
  public static void main( String[] args ) {
    Application app = AppFactory.create( "Custmenu", args );
    app.start( new Runnable() { public void run() { com.calbeza.Custmenu.getInstance( app ).main(); } }, true );
    } // end of main

  /**
   * The main control section of the Custmenu program.
   */
  public void main() {
    // The connection has to be in place before any menu command runs SQL.
    this.app.setDBConnection( DatabaseConnection.getNewConnection( "stores" ) );

    cust_form$f = new Customer();
    windowManager.getCurrentWindow().add( cust_form$f,
                             AbstractWindow.FORM_CONSTRAINT );
    // Starting with chosen false makes Modify and Delete ask for a Query first.
    ordmenu.chosen = Shrt.valueOf( false );
    windowManager.setMessageLine( 21 );
    windowManager.setPromptLine( 20 );
    windowManager.setHelpFile( this.getClass(),
                              "com.calbeza.custhelp" );
    // F1 opens the help
    windowManager.setHelpKey( Key.getKey( 112 ) );
    // When this call returns, the program shows a closing message, pauses, and switches the
    // current window back to the screen.
    D4main$Linkage.getInstance( this.app ).show_menu();
    windowManager.message( "End program." );
    app.sleep( 3 );
    windowManager.setCurrent( windowManager.getScreen() );
    } // end of main

  /**
   * The show_menu function.
   */
  public void show_menu() {
    // Local to this call, but it stays alive inside the listeners for as long as the menu runs.
    final ShowMenuVariables show_menuVariables =
                                 new ShowMenuVariables();

    windowManager.message( new String[] {
        "Type the first letter of the option ",
        "you want to select or F1 for Help."
        } );

    Menu menu = new Menu( "CUSTOMER" );
    menu.addCommandListener( new CommandAdapter( "Add", "Add a new customer.", 1 ) {
      public void actionPerformed( ActionEvent event ) {
        // Presetting "y" makes the loop enter at least one row; after that it repeats only while
        // the prompt's reply equals "y".
        show_menuVariables.answer.set( "y" );
        while (show_menuVariables.answer.equals( "y" )) {
          enter_row();
          Prompt prompt  = new Prompt( "Do you want to enter another row (y/n) ?  " );
          prompt.start();
          show_menuVariables.answer.set( prompt.getPrompt() );
          }
        } // end of actionPerformed
      } );
    menu.addCommandListener( new CommandAdapter( "Query", "Search for a customer.", 2 ) {
      public void actionPerformed( ActionEvent event ) {
        // If the query left a customer chosen, Modify is offered as the next option.
        D4main$Linkage.getInstance( app ).query_data();

        if (Bool.valueOf( ordmenu.chosen ))
          menu.nextOption( "Modify" );
        } // end of actionPerformed
      } );
    menu.addCommandListener( new CommandAdapter( "Modify", "Modify a customer.", 3 ) {
      public void actionPerformed( ActionEvent event ) {
        // Without a chosen customer, p_customer may hold no row or an unselected one, so the user
        // is sent to Query instead.
        if (Bool.valueOf( ordmenu.chosen )) {
          change_data();
          }
        else {
          windowManager.message( new String[] {
              "No customer has been chosen. ",
              "Use the Query option to select ",
              "a customer."
              } );

          menu.nextOption( "Query" );
          }
        } // end of actionPerformed
      } );
    menu.addCommandListener( new CommandAdapter( "Delete", "Delete a customer.", 4 ) {
      public void actionPerformed( ActionEvent event ) {
        // Only the reply "y" deletes. Clearing chosen afterwards stops Modify or Delete from
        // acting on the removed row until a new query is made.
        if (Bool.valueOf( ordmenu.chosen )) {
          Prompt prompt= new Prompt( "Are you sure you want to delete this customer (y/n)?  " );
          prompt.start();
          show_menuVariables.answer.set( prompt.getPrompt() );

          if (show_menuVariables.answer.equals( "y" )) {
            delete_row();
            ordmenu.chosen = Shrt.valueOf( false );
            }
          }
        else {
          windowManager.message( new String[] {
              "No customer has been chosen. ",
              "Use the Query option to select ",
              "a customer."
              } );

          menu.nextOption( "Query" );
          }
        } // end of actionPerformed
      } );
    menu.addCommandListener( new CommandAdapter( "Exit", "Leave the CUSTOMER menu.", 5 ) {
      // stop() ends the loop run by menu.start() below, which lets show_menu return.
      public void actionPerformed( ActionEvent event ) { menu.stop(); }
      } );
    menu.start();
    } // end of show_menu

  /**
   * Reads a new customer from the form and inserts it into the database.
   */
  public void enter_row() {
    windowManager.message( "" );
    // The user edits the fname through phone fields of p_customer via the sc_cust screen record;
    // customer_num is not among them.
    Input enter_rowVariables = new Input( new Object[] { wind2.p_customer.getSubset( "fname", "phone" ) }, new FieldRef[] {Form.getRecRef( "sc_cust" )}  );
    enter_rowVariables.start();

    // 0 lets the database assign the serial customer number
    wind2.p_customer.customer_num = 0;
    // The whole record fills the ten placeholders, so its field order must match the customer
    // table's column order.
    app.getDBConnection().executeSql( "INSERT INTO customer VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { wind2.p_customer } );
    // Reads back the serial number the database assigned and shows it in the customer_num field.
    wind2.p_customer.customer_num = app.getDBConnection().getLastSerialNumber();
    windowManager.displayTo( new FieldRef[] {Form.getFldRef( "customer_num" )}, new Object[] { Int.toObject( wind2.p_customer.customer_num ) } );

    windowManager.message( "Row added." );
    app.sleep( 3 );
    windowManager.message( "" );
    } // end of enter_row

  /**
   * Lets the user pick a customer by last name.
   */
  public void query_data() {
    Char last_name  = new Char( 15 );
    Char answer  = new Char( 1 );
    boolean exist = false;
    ResultSet a_curs;
    a_curs = null;
    PreparedStatement cursorStatement  = null;

    try {
      windowManager.message( "" );
      Prompt prompt =  new Prompt( "Enter a last name: " );
      prompt.start();
      last_name.set( prompt.getPrompt() );
      windowManager.message( new String[] {
          "Selecting rows for customer with last name ",
          Str.valueOf( last_name ),
          ". . ."
          } );

      app.sleep( 3 );
      windowManager.message( "" );
      // The typed last name is used as the MATCHES pattern, so input such as Sm* can match several
      // customers.
      cursorStatement  = app.getDBConnection().prepareStatement( "SELECT * FROM customer WHERE lname MATCHES ?" );
      exist = false;
      // Reset before scanning, so a query that ends without a pick leaves no earlier selection
      // active.
      ordmenu.chosen = Shrt.valueOf( false );
      a_curs = app.getDBConnection().openCursor( cursorStatement, new Object[] { last_name } );

      // Each row is loaded into p_customer and shown. RETURN, or any reply other than "y", moves
      // on to the next row.
      while (app.getDBConnection().moveNext( a_curs )) {
        Record record  = new Record( a_curs );

        try {
          wind2.p_customer.set( record );
          }

        catch (NoMoreValuesException e1) {
          // ignored
          }

        // Marks that at least one row matched, which decides the message shown after the loop.
        exist = true;
        windowManager.displayTo( new FieldRef[] { Form.getFldRef( "customer_num" ), Form.getFldRef( "fname" ), Form.getFldRef( "lname" ), Form.getFldRef( "company" ), Form.getFldRef( "address1" ), Form.getFldRef( "address2" ), Form.getFldRef( "city" ), Form.getFldRef( "state" ), Form.getFldRef( "zipcode" ), Form.getFldRef( "phone" ) }, new Object[] { wind2.p_customer } );
        Prompt prompt1 =  new Prompt( "Enter 'y' to select this customer or RETURN to view next customer:  " );
        prompt1.start();
        answer.set( prompt1.getPrompt() );

        // Breaking here leaves p_customer holding the chosen row. If every row is declined,
        // p_customer keeps the last row shown while chosen stays false.
        if (answer.equals( "y" )) {
          ordmenu.chosen = Shrt.valueOf( true );
          errorHandler.setStatus( 0 );
          break;
          }
        }

      // The cursor is closed as soon as the scan ends and the variable is nulled; the finally
      // block still closes it if an exception leaves it open.
      app.getDBConnection().close( a_curs );
      a_curs = null;

        // Three outcomes: no match gives "No customer rows found.", matches with no pick give
        // "There are no more customer rows.", and a pick shows no message.
        if (!exist) {
          windowManager.message( "No customer rows found." );
          app.sleep( 3 );
          windowManager.message( "" );
          }

        else {
          if (Shrt.equals( ordmenu.chosen, Shrt.valueOf( false ) )) {
            windowManager.message( "There are no more customer rows." );
            app.sleep( 3 );
            windowManager.message( "" );
            }
          }
      }

    finally {
      /* clean up the cursor and its statement */
      app.getDBConnection().close( a_curs );
      a_curs = null;
      app.getDBConnection().close( cursorStatement );
      cursorStatement = null;
      }
    } // end of query_data

  /**
   * Lets the user edit the chosen customer and saves the changes.
   */
  public void change_data() {
    // The Input edits the chosen customer in place. customer_num is not editable, so the WHERE
    // clause below still targets the row the query selected.
    Input change_dataVariables = new Input( new Object[] { wind2.p_customer.getSubset( "fname", "phone" ) }, new FieldRef[] {Form.getRecRef( "sc_cust" )}, true  );
    change_dataVariables.start();
    app.getDBConnection().executeSql( "UPDATE customer SET (fname, lname, company, address1, address2, city, state, zipcode, phone) = (?, ?, ?, ?, ?, ?, ?, ?, ?) WHERE customer_num = ?", new Object[] { wind2.p_customer.fname, wind2.p_customer.lname, wind2.p_customer.company, wind2.p_customer.address1, wind2.p_customer.address2, wind2.p_customer.city, wind2.p_customer.state, wind2.p_customer.zipcode, wind2.p_customer.phone, Int.toObject( wind2.p_customer.customer_num ) } );

    windowManager.message( "Row updated." );
    app.sleep( 3 );
    windowManager.message( "" );
    } // end of change_data

  /**
   * Deletes the chosen customer from the database.
   */
  public void delete_row() {
    // Uses the customer_num of p_customer, which Delete only reaches after a query has chosen a
    // customer.
    app.getDBConnection().executeSql( "DELETE FROM customer WHERE customer_num = ?", new Object[] { Int.toObject( wind2.p_customer.customer_num ) } );
    windowManager.message( "Row deleted." );
    app.sleep( 3 );
    windowManager.message( "" );
    } // end of delete_row

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so getInstance needs no
   * throws clause.
   */
  static Class classForName( final String className ) {
    try {
      return Class.forName( className );
      }

    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError( e.getMessage() );
      }
    } // end of classForName

  /**
   * Cached Class for getInstance; null until the first lookup.
   */
  static Class custmenuClass;
  } // end of Custmenu
