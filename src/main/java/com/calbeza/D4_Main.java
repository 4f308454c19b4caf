/*
 * Boots the desktop GUI program. The static main creates the application and runs the instance
 * main. That method keeps showing a connection dialog until a database connection is set. It then
 * installs a status-bar message manager and an error-dialog manager, and builds a Swing menu bar,
 * toolbar and status bar around the window manager's inner container. Next it loads the state and
 * stock tables into shared arrays and registers the ring-menu commands before starting user input.
 * Menu items and toolbar buttons open customer, order and report forms, then post events to the
 * current input so that the D4_Cust, D4_Orders and D4_Report modules do the work inside the input
 * loop.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.Attribute;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.Key;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.input.BasicInput;
import com.zaltefen.freedom.i4gl.input.GridInputArray;
import com.zaltefen.freedom.i4gl.input.Menu;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.input.UserInput;
import com.zaltefen.freedom.i4gl.input.event.CommandAdapter;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.lang.Warning;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.form.Custform;
import com.calbeza.form.Orderform;

import demo.DialogDatabaseConnection;
import demo.Frame_AboutBox;

import java.awt.ActiveEvent;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * One instance is kept per Application through getInstance. The Swing components below are created
 * with the object, and init() assembles them into the desktop.
 */
public class D4_Main {
	
	// Framework Fields and Constructors
	//---------------------------------------------------------------------------------------
	protected Application						app;
	/**
	 * Obtained in the constructor by casting the application to GUIApplication, so the owning
	 * Application must be a GUIApplication.
	 */
	protected WindowManager						windowManager;
	/**
	 * Handlers read its status after cursor moves: the Previous and Next buttons act on status
	 * 100, and get_states and get_stocks reset it to 0 when they stop early.
	 */
	protected ErrorHandler						errorHandler;

	/**
	 * Shared module state: print_option, the state and stock counters, and the p_stock array that
	 * get_stocks fills.
	 */
	protected D4_Globals						globals = null;
	/**
	 * Holds the p_state array that get_states fills from the state table.
	 */
	protected Query1							query1 = null;
	//---------------------------------------------------------------------------------------
	
	public UserInput uI = null;
	/**
	 * These three are assigned at the end of init(). Menu and toolbar handlers dereference them,
	 * so they depend on init() having run that far.
	 */
	public D4_Cust d4Cust = null;
	public D4_Report d4Report = null;
	public D4_Orders d4Orders = null;
	
	//java rc stuff
	private JPanel jPanel1 = new JPanel();
	/**
	 * In init(), jPanel1 wraps the menu bar and jPanel2 wraps the toolbar. jPanel3 stacks those
	 * two at the top of the desktop, and jPanel4 holds the status label at the bottom.
	 */
	private JPanel jPanel2 = new JPanel();
	private JPanel jPanel3 = new JPanel();
	private JPanel jPanel4 = new JPanel();
	/**
	 * Its first three buttons (Cut, Copy, Paste) stay enabled. The navigation buttons that follow
	 * are switched on and off by setToolBarEnable.
	 */
	public JToolBar jToolBar1 = new JToolBar();

	/**
	 * Static, so every instance shares one menu bar. Many handlers call requestFocus on it to pull
	 * keyboard focus off forms after dialogs, messages and stopped inputs.
	 */
	public  static JMenuBar jMenuBar1 = new JMenuBar();
	public JMenu jMenu1 = new JMenu("File");
	private JMenuItem jMenuItem1 = new JMenuItem("Exit");
	private JMenu jMenu2 = new JMenu("Edit");
	private JMenuItem jMenuItem2 = new JMenuItem("Cut");
	private JMenuItem jMenuItem3 = new JMenuItem("Copy");
	private JMenuItem jMenuItem4 = new JMenuItem("Paste");
	/**
	 * Parent of the Customers, Orders, Stock and Reports submenus, which init() nests inside it.
	 */
	private JMenu jMenu3 = new JMenu("Modules");
	private JMenu jMenu4 = new JMenu("Customers");
	private JMenuItem jMenuItem5 = new JMenuItem("One Add");
	private JMenuItem jMenuItem6 = new JMenuItem("Many Add");
	private JMenuItem jMenuItem7 = new JMenuItem("Find");
	private JMenuItem jMenuItem8 = new JMenuItem("Update");
	private JMenuItem jMenuItem9 = new JMenuItem("Delete");
	private JMenu jMenu5 = new JMenu("Orders");
	private JMenuItem jMenuItem10 = new JMenuItem("Add");
	private JMenuItem jMenuItem11 = new JMenuItem("Find");
	private JMenuItem jMenuItem12 = new JMenuItem("Update");
	private JMenuItem jMenuItem13 = new JMenuItem("Delete");
	private JMenu jMenu6 = new JMenu("Stock");
	private JMenuItem jMenuItem14 = new JMenuItem("Add Stock");
	private JMenuItem jMenuItem15 = new JMenuItem("Find");
	private JMenuItem jMenuItem16 = new JMenuItem("Update");
	private JMenuItem jMenuItem17 = new JMenuItem("Delete");
	private JMenu jMenu7 = new JMenu("Reports");
	private JMenuItem jMenuItem18 = new JMenuItem("Labels");
	private JMenuItem jMenuItem19 = new JMenuItem("Accounts");
	private JMenuItem jMenuItem20 = new JMenuItem("BackLog");
	private JMenuItem jMenuItem21 = new JMenuItem("Stock List");
	private JMenu jMenu8 = new JMenu("Help");
	private JMenuItem jMenuItem23 = new JMenuItem("About");
	/**
	 * jButton1 to jButton3 are Cut, Copy and Paste. jButton4 to jButton9 are First, Previous,
	 * Next, Last, Select and Quit, which drive the customer cursor and selection.
	 */
	public JButton jButton1 = new JButton();
	public JButton jButton2 = new JButton();
	public JButton jButton3 = new JButton();
	public JButton jButton4 = new JButton();
	public JButton jButton5 = new JButton();
	public JButton jButton6 = new JButton();
	public JButton jButton7 = new JButton();
	public JButton jButton8 = new JButton();
	public JButton jButton9 = new JButton();
	/**
	 * Each image is resolved relative to the class loaded by loadClass. The conditional caches
	 * that Class in the static imagesClass, so only the first initializer to run does the lookup,
	 * and every later one reuses it.
	 */
	private ImageIcon image1 = new ImageIcon((imagesClass == null ? (imagesClass = loadClass("demo.images.Images")) : imagesClass).getResource("Cut16.gif"));
	private ImageIcon image2 = new ImageIcon((imagesClass == null ? (imagesClass = loadClass("demo.images.Images")) : imagesClass).getResource("Copy16.gif"));
	private ImageIcon image3 = new ImageIcon((imagesClass == null ? (imagesClass = loadClass("demo.images.Images")) : imagesClass).getResource("Paste16.gif"));
	private ImageIcon image4 = new ImageIcon((imagesClass == null ? (imagesClass = loadClass("demo.images.Images")) : imagesClass).getResource("First16.gif"));
	private ImageIcon image5 = new ImageIcon((imagesClass == null ? (imagesClass = loadClass("demo.images.Images")) : imagesClass).getResource("Previous16.gif"));
	private ImageIcon image6 = new ImageIcon((imagesClass == null ? (imagesClass = loadClass("demo.images.Images")) : imagesClass).getResource("Next16.gif"));
	private ImageIcon image7 = new ImageIcon((imagesClass == null ? (imagesClass = loadClass("demo.images.Images")) : imagesClass).getResource("Last16.gif"));
	private ImageIcon image8 = new ImageIcon((imagesClass == null ? (imagesClass = loadClass("demo.images.Images")) : imagesClass).getResource("Select16.gif"));
	private ImageIcon image9 = new ImageIcon((imagesClass == null ? (imagesClass = loadClass("demo.images.Images")) : imagesClass).getResource("Quit16.gif"));
	private ImageIcon image10 = new ImageIcon((imagesClass == null ? (imagesClass = loadClass("demo.images.Images")) : imagesClass).getResource("Artinsoft1.gif"));
	private ImageIcon image11 = new ImageIcon((imagesClass == null ? (imagesClass = loadClass("demo.images.Images")) : imagesClass).getResource("logoPequeno1.gif"));
	
	/**
	 * The single status bar line. Every message manager built in main writes into it, so the
	 * latest message from any window replaces the previous one.
	 */
	JLabel jLabel1 = new JLabel("StatusBar");
	private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	/**
	 * Shown while a connection attempt runs, hidden again if the attempt fails, and stopped once
	 * init() has built the desktop.
	 */
	private demo.SplashWindow splashW = new demo.SplashWindow();
	
	

	/**
	 * Gets the Singleton instance of D4_Main.
	 */
	public static D4_Main getInstance(Application app) {
		// Looks the module up in the application's table by its Class object, which is cached in
		// d4MainClass after the first load.
		D4_Main module = (D4_Main)app.getModule(d4MainClass == null ? (d4MainClass = loadClass("com.calbeza.D4_Main")) : d4MainClass);
		if (module == null ) {
			// Registers the new instance, so later calls with the same Application return this
			// same object instead of building another desktop.
			app.addModule(d4MainClass == null ? (d4MainClass = loadClass("com.calbeza.D4_Main")) : d4MainClass, module = new D4_Main(app));
		}
		return module;
	}

	/**
	 * Protected constructor called from the {@code getInstance()} factory method.
	 * 
	 * @param app Owner application.
	 * @see com.calbeza.D4_Main#getInstance
	 */
	protected D4_Main(Application app) {
		this.app = app;
		// The cast fails with ClassCastException if the Application is not a GUIApplication.
		this.windowManager = ((GUIApplication)this.app).getWindowManager();
		this.errorHandler = this.app.getErrorHandler();
		// Both are obtained through their own getInstance with this Application, so this module
		// shares them with other modules that do the same.
		this.globals = D4_Globals.getInstance(this.app);
		this.query1 = Query1.getInstance(this.app);
	
	}

	public static void main(String[] args) {
		// Creates the application named D4_Main from the command-line arguments.
		Application app = AppFactory.create("D4_Main", args);
		// The instance main() runs inside the Runnable given to start. The anonymous class can
		// capture app because that local is never reassigned.
		app.start(new Runnable() {
			@Override
			public void run() {
				getInstance(app).main();
			}
		}, true);
	}

	/**
	 * Main function for MAIN program module.
	 */
	public void main() {
		// Program variable definitions.
		boolean connected = false;

		// Statements.
		// Initialize the main desktop size (29 lines x 85 columns).
		windowManager.setInitialDesktopSize(29, 85);

		// Set desktop as not mouse constrained.
		windowManager.setMouseConstrained(false);

		//Connection with database ...
		splashW.start();
		
		// Repeats until a connection is set. Each pass builds a fresh dialog, and a failed attempt
		// shows an error and loops back here.
		do
		{
			//Show Connection dialog
			DialogDatabaseConnection ddc = new DialogDatabaseConnection(null, "Database Connection");
			// The flags accept, fromProperties and canceled are read right after setVisible
			// returns, so they must already hold the user's choice by then.
			ddc.setVisible(true);
						
			if (ddc.accept)
			{
				String databaseName = new String(ddc.getDatabaseName());
				String databaseInstanceName = new String(ddc.getDatabaseInstanceName());
				String databaseServerName = new String(ddc.getDatabaseServerName());
				String databaseServerPort = new String(ddc.getDatabaseServerPort());
				String driver = new String("com.informix.jdbc.IfxDriver");
				String url = new String("jdbc:informix-sqli://"+databaseServerName+":"+databaseServerPort+"/"+databaseName+":informixserver="+databaseInstanceName);
				String user = new String(ddc.getUserName());
				String password = new String(ddc.getPasswordName());
				try
				{
					splashW.setVisible(true);
					// Success sets connected and ends the loop. Any exception from
					// getNewConnection lands in the catch, which hides the splash and leaves
					// connected false.
					app.setDBConnection(DatabaseConnection.getNewConnection(databaseName, driver, url, user, password));
					connected = true;
				}
				catch(Exception ex)
				{
					splashW.setVisible(false);
					connected = false;
					showConnectionError();
				}
			}
			else if (ddc.fromProperties)
			{
				try
				{
					splashW.setVisible(true);
					// Uses the single-argument overload with the name stores instead of typed-in
					// values. Failures are handled the same way as the typed-in branch.
					app.setDBConnection(DatabaseConnection.getNewConnection("stores"));
					connected = true;
				}
				catch(Exception ex)
				{
					splashW.setVisible(false);
					connected = false;
					showConnectionError();
				}
			}
			else if (ddc.canceled)
			{
				// With no connection there is nothing to run, so a cancel or any other dialog
				// close ends the process with status 0.
				System.exit(0);
			}
			else
			{
				System.exit(0);
			}		
		}while (!connected);

		//	Define the user's error manager.
		AbstractWindow.MessageManager errorManager  = new AbstractWindow.MessageManager() {
			@Override
			public void display(String msg, java.awt.Color fore, java.awt.Color back, java.awt.Font font) {
				java.awt.Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(windowManager.getInnerContainer(), msg, "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
				jMenuBar1.requestFocus();
			}

			@Override
			public void clear() { }
		};

		// Define the message manager creator. Every message manager it creates
		// presents messages on the status bar at the bottom of the desktop.
		WindowManager.MessageManagerCreator msgCreator = new WindowManager.MessageManagerCreator() {
			@Override
			public AbstractWindow.MessageManager create(final AbstractWindow w) {
				AbstractWindow.MessageManager msgManager = new AbstractWindow.MessageManager() {
					@Override
					public void display(String msg, java.awt.Color fore, java.awt.Color back, java.awt.Font font) {
						// An empty message becomes a single space, matching clear(), so the label
						// never holds empty text.
						if ( msg.equals("") ) { msg = new String(" "); }
						jLabel1.setText(msg);
						jLabel1.setToolTipText(msg);
						jLabel1.setForeground(fore);
						jMenuBar1.requestFocus();
					}

					@Override
					public void clear() { 
						jLabel1.setText(" ");
						jLabel1.setToolTipText("");
						jMenuBar1.requestFocus();
					}
				};
				return msgManager;
			}
		};

		//----------------------------------------------
		// Start the menu. 
		// ----------------------------------------------

		//	Set the error manager.
		if ( windowManager.getParentWindow() instanceof JFrame ) {
			((JFrame)windowManager.getParentWindow()).setIconImage(image11.getImage());
		}
		// Sets an image as the background of the main screen behind the windows.
		windowManager.getScreen().setBackground(image10);
		// Both managers are installed before init() and before any module runs, so every message
		// and error from here on goes to the status bar or the error dialog.
		windowManager.setMessageManagerCreator(msgCreator);
		windowManager.setErrorManager(errorManager);

		// Set the interrupt key to Ctrl+Delete. This will allow the user to exit 
		// input statements.  
		windowManager.setInterruptKey(Key.getKey(127, InputEvent.CTRL_MASK));

		// Builds the menu bar, toolbar and status bar into the inner container and wires their
		// handlers. The splash is stopped only after that is done.
		init();
		splashW.stop();

		// Defer interrupts until Input statements. This will allow the user to throw 
		// interrupts using the "interrupt key" while other statements are being 
		// executed. 
		windowManager.setDeferInterrupt(true);
		//	Defines the help file for this application.
		windowManager.setHelpFile(this.getClass(), "com.calbeza.helpdemo");
		// Initialize Global Constants 
		globals.print_option.set("s");
		// Read the database and fill in two arrays:
		// 1) an array to hold the table of states 
		// 2) an array that holds the stock numbers and descriptions
		get_states();
		// Both tables are loaded before any menu command can run, so the modules see filled arrays
		// and final counts.
		get_stocks();
		// Print the menu.
		ring_menu();

			// Start the actual menu here. 
			final Menu menu = new Menu("MAIN");
			// Each named command runs its module's entry method and then calls ring_menu. The
			// third argument is the option's help number.
			menu.addCommandListener(new CommandAdapter("Customer", "Enter and maintain customer data", 101) {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					D4_Cust.getInstance(app).customer();
					ring_menu();
				}
			});
			menu.addCommandListener(new CommandAdapter("Orders", "Enter and maintain orders", 102) {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					D4_Orders.getInstance(app).orders();
					ring_menu();
				}
			});
			menu.addCommandListener(new CommandAdapter("Stock", "Enter and maintain stock list", 103) {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					D4_Stock.getInstance(app).stock();
					ring_menu();
				}
			});
			menu.addCommandListener(new CommandAdapter("Reports", "Print reports and mailing labels", 104) {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					D4_Report.getInstance(app).reports();
					ring_menu();
				}
			});

			// Unnamed option bound to the exclamation-mark key. After it runs, nextOption moves
			// the menu highlight back to Customer.
			menu.addCommandListener(new CommandAdapter() { // hidden option
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					bang();
					ring_menu();
					menu.nextOption("Customer");
				}
			}, Key.getKey(KeyEvent.VK_EXCLAMATION_MARK));
			// Unnamed option bound to the X key. It runs D4_Demo's demo and then returns the
			// highlight to Customer.
			menu.addCommandListener(new CommandAdapter() { // hidden option
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					D4_Demo.getInstance(app).demo();
					ring_menu();
					menu.nextOption("Customer");
				}
			}, Key.getKey(KeyEvent.VK_X));
			// Makes the screen current and clears it before app.exit, so no module window is left
			// drawn when the application ends.
			menu.addCommandListener(new CommandAdapter("Exit", "Exit program and return to operating system", 105) {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					windowManager.setCurrent(windowManager.getScreen());
					windowManager.getScreen().clear();
					app.exit(0);
				}
			});

		// Starts the user input object.
		uI = new UserInput();
		// Starts the user-input object once the menu's commands have all been registered.
		uI.start();

	}

	/**
	 * Clear the menu, then prompt for a command and run it, again and again,
	 * while the user answers "!" to the continue prompt.
	 */
	public void bang() {
		// cmd holds up to 80 characters of command text, and x holds the one-character answer to
		// the continue prompt.
		Char cmd = new Char(80);
		Char x = new Char(1);
		// Clears the ring menu through the linkage module before the command prompt appears.
		D4main$Linkage.getInstance(app).clear_menu(); 
		x.set("!");
		// x is seeded with an exclamation mark so the body runs at least once. Only an answer of
		// exactly an exclamation mark to the continue prompt runs it again, and any other answer
		// ends the loop.
		while ( x.equals("!") ) {
			Prompt prompt = new Prompt("!");
			prompt.start();
			cmd.set(prompt.getPrompt());

			Warning.warning("** W0107 **: Using Run instruction. Possible error while executing the command.");
			// Runs the typed text as a command through the application, after printing warning
			// W0107.
			app.execute(Str.valueOf(cmd), true); // run cmd
			Prompt prompt1 = new Prompt("Type RETURN to continue.", true);
			prompt1.start(); // prompt "Type RETURN to continue" 
			// The answer to the continue prompt decides whether another command is asked for.
			x.set(prompt1.getPrompt());
		}
	}
	/**
	 * Display a message on the screen.
	 */
	public void mess(Char str, short mrow) {
		// Shows the text in a modal information dialog centred over the desktop's inner container.
		javax.swing.JOptionPane.showMessageDialog(windowManager.getInnerContainer(), str.toString(), "Information Message", javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}


	public void ring_menu() {

	}

	public void unring_menu() {

	}

	public void get_states() {
			// Program variable definitions.
			ResultSet c_state = null;
			PreparedStatement c_stateStmt = null;

			// Statements.
			try {
			// Prepare and execute the query to read in states. 
			c_stateStmt = app.getDBConnection().prepareStatement("SELECT * FROM state ORDER BY sname");
			// state_cnt starts as a one-based next-slot index. Each row goes into
			// p_state[state_cnt-1].
			globals.state_cnt = 1;
			
			c_state = app.getDBConnection().openCursor(c_stateStmt);

			while( app.getDBConnection().moveNext(c_state) ) {
				Record rec = new Record(c_state);
				try {
					// A NoMoreValuesException from set is ignored, so the row is still counted and
					// reading continues.
					query1.p_state[globals.state_cnt-1].set(rec);
				} catch (NoMoreValuesException e) {
				}
				globals.state_cnt++;
				// Storing the 50th row raises the counter to 51, which resets the status to 0 and
				// stops the loop. At most 50 states are kept.
				if ( Int.greater(globals.state_cnt, 50) ) {
					 errorHandler.setStatus(0);
					break;
				}

			}
			// Closing and nulling the cursor here leaves only the statement for the finally block,
			// unless an exception skipped this step and left the cursor open.
			app.getDBConnection().close(c_state);
			c_state = null;

			// Turns the next-slot index into a row count. With 3 rows the counter ends at 4 and
			// becomes 3. With no rows it goes from 1 to 0, and with the cap it goes from 51 to 50.
			globals.state_cnt--;
			} finally {
			app.getDBConnection().close(c_state);
			c_state = null;
			app.getDBConnection().close(c_stateStmt);
			c_stateStmt = null;
			}
	}

	/**
	 * Loads stock rows joined with their manufacturer into globals.p_stock, ordered by stock
	 * number, using the same counting scheme as get_states.
	 */
	public void get_stocks() {
			// Program variable definitions.
			ResultSet stock_list = null;
			PreparedStatement stock_listStmt = null;

			// Statements.
			try {
			// Prepare and execute the query to read in stock list.
			stock_listStmt = app.getDBConnection().prepareStatement(""
				+ "SELECT "
				+ "stock_num, "
				+ "manufact.manu_code, "
				+ "manu_name, "
				+ "description, "
				+ "unit_price, "
				+ "unit_descr "
				+ "FROM stock, manufact "
				+ "WHERE stock.manu_code = manufact.manu_code "
				+ "ORDER BY stock_num");
			// One-based next-slot index. Each row is stored at p_stock[stock_cnt-1].
			globals.stock_cnt = 1;
			
			stock_list = app.getDBConnection().openCursor(stock_listStmt);
			while( app.getDBConnection().moveNext(stock_list) ) {
				Record rec = new Record(stock_list);
				try {
					globals.p_stock[globals.stock_cnt-1].set(rec);
				} catch (NoMoreValuesException e) {
				}
				globals.stock_cnt++;
				// After the 30th row the counter reaches 31, so the status is reset and reading
				// stops. At most 30 stock entries are kept.
				if ( Int.greater(globals.stock_cnt, 30) ) {
					 errorHandler.setStatus(0);
					break;
				}
			}
			app.getDBConnection().close(stock_list);
			stock_list = null;

			// Converts to a count: 12 rows leave 13, which becomes 12, and an empty result gives
			// 0.
			globals.stock_cnt--;
			} finally {
			app.getDBConnection().close(stock_list);
			stock_list = null;
			app.getDBConnection().close(stock_listStmt);
			stock_listStmt = null;
			}
	}
	public void init(){

			   // The whole build is in one try. An exception prints its stack trace and skips
			   // every later step, including the module assignments at the end.
			   try  {
				jPanel1.setLayout(new BorderLayout());
				jPanel2.setLayout(new BorderLayout());
				jPanel3.setLayout(new BorderLayout());
				jPanel4.setLayout(new BorderLayout());
				// The menu bar sits in jPanel1 and the toolbar in jPanel2. jPanel3 puts them in
				// the north and south, and jPanel4 holds the status label.
				jPanel1.add(jMenuBar1, BorderLayout.CENTER);
				jPanel2.add(jToolBar1, BorderLayout.CENTER);
				jPanel3.add(jPanel1, BorderLayout.NORTH);
				jPanel3.add(jPanel2, BorderLayout.SOUTH);
				jPanel4.add(jLabel1, BorderLayout.CENTER);
				jLabel1.setBorder(BorderFactory.createLoweredBevelBorder());

				// Keyboard mnemonics for the File, Edit, Modules and Help menus.
				jMenu1.setMnemonic(70);
				jMenu1.getAccessibleContext().setAccessibleDescription("File options");
				jMenu2.setMnemonic(69);
				jMenu2.getAccessibleContext().setAccessibleDescription("Edit options");
				jMenu3.setMnemonic(77);
				jMenu3.getAccessibleContext().setAccessibleDescription("Module options");
				jMenu8.setMnemonic(72);
				jMenu8.getAccessibleContext().setAccessibleDescription("About Stores Demo");


				jMenu1.add(jMenuItem1);
				jMenuBar1.add(jMenu1);

				jMenuItem2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,InputEvent.CTRL_MASK));
				jMenuItem2.getAccessibleContext().setAccessibleDescription("Cut");
				// The Edit items are not focusable, so choosing one does not take keyboard focus
				// from the text field it acts on.
				jMenuItem2.setFocusable(false);
				jMenuItem2.addActionListener(new ActionListener() {
				    @Override
				    public void actionPerformed(ActionEvent event) {
				    	// Acts on the permanent focus owner from BasicInput's focus manager, and
				    	// only when that owner is a text component. Otherwise nothing happens.
				    	Object o = BasicInput.getInputFocusManager().getPermanentFocusOwner();
				    	if (o != null && o instanceof javax.swing.text.JTextComponent) {
							((javax.swing.text.JTextComponent)o).cut();
						}
					}
				});
				jMenu2.add(jMenuItem2);
				
				jMenuItem3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_MASK));
				jMenuItem3.getAccessibleContext().setAccessibleDescription("Copy");
				jMenuItem3.setFocusable(false);
				jMenuItem3.addActionListener(new ActionListener() {
				    @Override
				    public void actionPerformed(ActionEvent event) {
				    	Object o = BasicInput.getInputFocusManager().getPermanentFocusOwner();
				    	if (o != null && o instanceof javax.swing.text.JTextComponent) {
							((javax.swing.text.JTextComponent)o).copy();
						}
					}
				});
				jMenu2.add(jMenuItem3);
				
				jMenuItem4.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.CTRL_MASK));
				jMenuItem4.getAccessibleContext().setAccessibleDescription("Paste");
				jMenuItem4.setFocusable(false);
				jMenuItem4.addActionListener(new ActionListener() {
				    @Override
				    public void actionPerformed(ActionEvent event) {
				    	windowManager.getCurrentInput();
				    	Object o = BasicInput.getInputFocusManager().getPermanentFocusOwner();
				    	if (o != null && o instanceof javax.swing.text.JTextComponent) {
							((javax.swing.text.JTextComponent)o).paste();
						}
					}
				});
				jMenu2.add(jMenuItem4);
				
				jMenuBar1.add(jMenu2);

				// Builds the nested Modules menu: Customers, Orders, Stock and Reports submenus,
				// each with its items in display order.
				jMenu3.add(jMenu4);
				  jMenu4.add(jMenuItem5);
				  jMenu4.add(jMenuItem6);
				  jMenu4.add(jMenuItem7);
				  jMenu4.add(jMenuItem8);
				  jMenu4.add(jMenuItem9);
				jMenu3.add(jMenu5);
				  jMenu5.add(jMenuItem10);
				  jMenu5.add(jMenuItem11);
				  jMenu5.add(jMenuItem12);
				  jMenu5.add(jMenuItem13);
				jMenu3.add(jMenu6);
				  jMenu6.add(jMenuItem14);
				  jMenu6.add(jMenuItem15);
				  jMenu6.add(jMenuItem16);
				  jMenu6.add(jMenuItem17);
				 jMenu3.add(jMenu7);
				 jMenu7.add(jMenuItem18);  
				 jMenu7.add(jMenuItem19);  
				 jMenu7.add(jMenuItem20);  
				 jMenu7.add(jMenuItem21);  
				jMenuBar1.add(jMenu3);

				 jMenu8.add(jMenuItem23); 
				 jMenuBar1.add(jMenu8);  

				// The names Cut, Copy and Paste matter: setToolBarEnable matches on them to keep
				// these three buttons enabled at all times.
				jButton1.setToolTipText("Cut, Ctrl + x");
				jButton1.setName("Cut");
				jButton1.setIcon(image1);
				jButton1.setCursor(handCursor);
				// Not focusable, so a click leaves focus in the edited field. getFocusOwner then
				// returns that field and not the button.
				jButton1.setFocusable(false);
				jButton1.addActionListener(new ActionListener() {
				    @Override
	                public void actionPerformed(ActionEvent event) {
	                        // Uses the parent window's focus owner, where the Edit menu items use
	                        // BasicInput's permanent focus owner.
	                        Object o = windowManager.getParentWindow().getFocusOwner();
	                        if (o != null && o instanceof javax.swing.text.JTextComponent) {
	                                ((javax.swing.text.JTextComponent)o).cut();
	                        }
					}
				});	
				jToolBar1.add(jButton1);
				
				jButton2.setToolTipText("Copy, Ctrl + c");
				jButton2.setName("Copy");
				jButton2.setIcon(image2);
				jButton2.setCursor(handCursor);
				jButton2.setFocusable(false);
				jButton2.addActionListener(new ActionListener() {
				    @Override
	                public void actionPerformed(ActionEvent event) {
	                        Object o = windowManager.getParentWindow().getFocusOwner();
	                        if (o != null && o instanceof javax.swing.text.JTextComponent) {
	                                ((javax.swing.text.JTextComponent)o).copy();
	                        }
					}
				});	
				jToolBar1.add(jButton2);
				
				jButton3.setToolTipText("Paste, Ctrl + v");
				jButton3.setName("Paste");
				jButton3.setIcon(image3);
				jButton3.setCursor(handCursor);
				jButton3.setFocusable(false);
				jButton3.addActionListener(new ActionListener() {
				    @Override
	                public void actionPerformed(ActionEvent event) {
	                        Object o = windowManager.getParentWindow().getFocusOwner();
	                        if (o != null && o instanceof javax.swing.text.JTextComponent) {
	                                ((javax.swing.text.JTextComponent)o).paste();
	                        }
					}
				});	
				jToolBar1.add(jButton3);
				
				// The separator counts as a toolbar component. Having no name, it is enabled or
				// disabled along with the navigation buttons.
				jToolBar1.addSeparator();
				
				// The navigation buttons get no name, so setToolBarEnable switches all of them
				// with its flag.
				jButton4.setToolTipText("First");
				jButton4.setIcon(image4);
				jButton4.setCursor(handCursor);
				jToolBar1.add(jButton4);

				jButton5.setToolTipText("Previous");
				jButton5.setIcon(image5);
				jButton5.setCursor(handCursor);
				jToolBar1.add(jButton5);

				jButton6.setToolTipText("Next");
				jButton6.setIcon(image6);
				jButton6.setCursor(handCursor);
				jToolBar1.add(jButton6);

				jButton7.setToolTipText("Last");
				jButton7.setIcon(image7);
				jButton7.setCursor(handCursor);
				jToolBar1.add(jButton7);

				jButton8.setToolTipText("Select");
				jButton8.setIcon(image8);
				jButton8.setCursor(handCursor);
				jToolBar1.add(jButton8);

				jButton9.setToolTipText("Quit");
				jButton9.setIcon(image9);
				jButton9.setCursor(handCursor);
				jToolBar1.add(jButton9);
				
				// Navigation buttons start disabled. Only Cut, Copy and Paste are usable until
				// some code enables the rest.
				setToolBarEnable(false);
			      
			    ((JPanel)windowManager.getInnerContainer()).add(jPanel3,BorderLayout.NORTH);
			    ((JPanel)windowManager.getInnerContainer()).add(jPanel4,BorderLayout.SOUTH);
			    
				// The screen is made unfocusable so focus stays on the menu bar. invalidate and
				// validate relay out the container after the two panels were added.
				windowManager.getScreen().setFocusable(false);
				jMenuBar1.requestFocus();
				windowManager.getInnerContainer().invalidate();
			    windowManager.getInnerContainer().validate();

			// Each menu item gets an anonymous listener that forwards to its handler method below.
			jMenuItem1.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jMenuItem1_actionPerformed(e);
				   }
				});

			jMenuItem5.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jMenuItem5_actionPerformed(e);
				   }
				});
			jMenuItem6.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jMenuItem6_actionPerformed(e);
				   }
				});
			jMenuItem7.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jMenuItem7_actionPerformed(e);
				   }
				});
			jMenuItem8.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jMenuItem8_actionPerformed(e);
				   }
				});
			jMenuItem9.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jMenuItem9_actionPerformed(e);
				   }
				});
			jMenuItem23.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jMenuItem23_actionPerformed(e);
				   }
				});
			jMenuItem10.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jMenuItem10_actionPerformed(e);
				   }
				});
			jMenuItem11.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jMenuItem11_actionPerformed(e);
				   }
				});
			// Orders Update and Delete, all Stock items, BackLog and Stock List all go to the
			// shared handler that shows a red error message.
			jMenuItem12.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      NotImplemented_actionPerformed(e);
				   }
				});
			jMenuItem13.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      NotImplemented_actionPerformed(e);
				   }
				});
			jMenuItem14.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      NotImplemented_actionPerformed(e);
				   }
				});
			jMenuItem15.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      NotImplemented_actionPerformed(e);
				   }
				});
			jMenuItem16.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      NotImplemented_actionPerformed(e);
				   }
				});
			jMenuItem17.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      NotImplemented_actionPerformed(e);
				   }
				});
			jMenuItem18.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jMenuItem18_actionPerformed(e);
				   }
				});

			jMenuItem19.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jMenuItem19_actionPerformed(e);
				   }
				});
			
			jMenuItem20.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      NotImplemented_actionPerformed(e);
				   }
				});

			jMenuItem21.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      NotImplemented_actionPerformed(e);
				   }
				});
			
			// Toolbar buttons 4 to 9 forward to their handlers. Each of those posts its work to
			// the current input.
			jButton4.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jButton4_actionPerformed(e);
				   }
				});

			jButton5.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jButton5_actionPerformed(e);
				   }
				});
			
			jButton6.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jButton6_actionPerformed(e);
				   }
				});
			
			jButton7.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jButton7_actionPerformed(e);
				   }
				});

			jButton8.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jButton8_actionPerformed(e);
				   }
				});

			jButton9.addActionListener(new ActionListener(){
				   public void actionPerformed(ActionEvent e)
				   {
				      jButton9_actionPerformed(e);
				   }
				});
			
			// Fetched last, so the handlers that dereference these fields depend on the rest of
			// init() having succeeded.
			d4Cust = D4_Cust.getInstance(app);
			d4Report = D4_Report.getInstance(app);
			d4Orders = D4_Orders.getInstance(app);

			   } catch(Exception ex)
			   {
			      // Only prints the trace. main() carries on with whatever parts were built.
			      ex.printStackTrace();
			   }
	}
	
	
	//	Menu principal - Evento Click item Exit principal
	void jMenuItem1_actionPerformed(ActionEvent e)
	{
	// Exits with status 0 only when the user answers Yes in getExitAnswer.
	if (getExitAnswer())
		{
			System.exit(0);
		}
	}
	
	//	Menu Opcion Modules - Sub menu Customer - Menu item Add One
	void jMenuItem5_actionPerformed(ActionEvent e)
	{
		  // If a customer was chosen with Select, the flag is cleared and the open window is
		  // closed, so the new form does not sit over the old one.
		  if (d4Cust.selection.chosen)
		  {
				d4Cust.selection.chosen = false;
				if (windowManager.getCurrentWindow() != null) 
				{
					windowManager.remove(windowManager.getCurrentWindow());
				}
		  }

			// The new form is stored in D4_Report's customerForm, so the report module and this
			// window share one form object.
			D4_Report.getInstance(app).customerForm = new Custform(1);
			Win win = new Win("Customer Maintenance", D4_Report.getInstance(app).customerForm);
			win.setFormLine(0);
			// After add, getCurrentWindow returns this new window, and the next line puts the form
			// at its top-left corner.
			windowManager.add(win, new Rectangle(11, 4, 63, 17));
			windowManager.getCurrentWindow().add(D4_Report.getInstance(app).customerForm, new Point(0, 0));
		    // Nulls the shared customer key so no previous record's number carries into the add.
		    d4Cust.globals.p_customer.customer_num = Int.getNull();
			
			//	Como se trata de un Add, se invoca al evento default de la ventana
		    windowManager.getCurrentInput().postEvent(new ActiveEvent() {
					
					//	Metodo ejecutable - Este metodo se ejecuta en posteventos
					@Override
					public void dispatch() {
						d4Cust.add_customer(0);
					}
				});
			
	}

	//	Menu Opcion Modules - Sub menu Customer - Menu item Many Add
	void jMenuItem6_actionPerformed(ActionEvent e)
	{
	  // The window is closed only when one exists and a customer is chosen. Unlike One Add, the
	  // chosen flag is left as it is.
	  if (windowManager.getCurrentWindow() != null && d4Cust.selection.chosen)
	  {
		windowManager.remove(windowManager.getCurrentWindow());
	  }
		
		D4_Report.getInstance(app).customerForm = new Custform(2);
		Win win = new Win("Customer Maintenance", D4_Report.getInstance(app).customerForm);
		win.setFormLine(0);
		windowManager.add(win, new Rectangle(11, 4, 63, 17));
		windowManager.getCurrentWindow().add(D4_Report.getInstance(app).customerForm, new Point(0, 0));
	    d4Cust.globals.p_customer.customer_num = Int.getNull();
		
		//	Como se trata de un Add, se invoca al evento default de la ventana
	    windowManager.getCurrentInput().postEvent(new ActiveEvent() {
				
				//	Metodo ejecutable - Este metodo se ejecuta en posteventos
				@Override
				public void dispatch() {
	                d4Cust.add_customer(1);
	            }  
			});
			
	}

	//	Menu Opcion Modules - Sub menu Customer - Menu item Find
	void jMenuItem7_actionPerformed(ActionEvent e)
	{
	  // Same form setup as the add items, but the posted work runs query_customer with the
	  // argument 23.
	  if (windowManager.getCurrentWindow() != null && d4Cust.selection.chosen)
	  {
		windowManager.remove(windowManager.getCurrentWindow());
	  }
	  	D4_Report.getInstance(app).customerForm = new Custform(3);
		Win win = new Win("Customer Maintenance", D4_Report.getInstance(app).customerForm);
		win.setFormLine(0);
		windowManager.add(win, new Rectangle(11, 4, 63, 17));
		windowManager.getCurrentWindow().add(D4_Report.getInstance(app).customerForm, new Point(0, 0));
	    d4Cust.globals.p_customer.customer_num = Int.getNull();
		
	    windowManager.getCurrentInput().postEvent(new ActiveEvent() {
				
				//	Metodo ejecutable - Este metodo se ejecuta en posteventos
				@Override
				public void dispatch() {
					d4Cust.query_customer((short)23);
	            }  
			});
	}

	//	Menu Opcion Modules - Sub menu Customer - Menu item Update
	void jMenuItem8_actionPerformed(ActionEvent e)
	{
		// For a customer form, swaps its header icon for the modify image and refreshes it. The
		// update itself then runs as posted work.
		if (windowManager.getCurrentWindow().getCurrentForm() instanceof Custform)
		{
			((Custform)windowManager.getCurrentWindow().getCurrentForm()).jLabel1.setIcon(new ImageIcon(ClassLoader.getSystemResource("demo/images/Customer_Modify.gif")));
			((Custform)windowManager.getCurrentWindow().getCurrentForm()).updateUI();
		}
	    windowManager.getCurrentInput().postEvent(new ActiveEvent() {
		
		//	Metodo ejecutable - Este metodo se ejecuta en posteventos
		@Override
		public void dispatch() {
	        d4Cust.update_customer();
	    }  
		});
	}

	//	Menu Opcion Modules - Sub menu Customer - Menu item Delete
	void jMenuItem9_actionPerformed(ActionEvent e)
	{
		// Shows the delete image on a customer form before posting delete_customer.
		if (windowManager.getCurrentWindow().getCurrentForm() instanceof Custform)
		{
			((Custform)windowManager.getCurrentWindow().getCurrentForm()).jLabel1.setIcon(new ImageIcon(ClassLoader.getSystemResource("demo/images/Customer_Delete.gif")));
			((Custform)windowManager.getCurrentWindow().getCurrentForm()).updateUI();
		}
		    windowManager.getCurrentInput().postEvent(new ActiveEvent() {
		
				//	Metodo ejecutable - Este metodo se ejecuta en posteventos
				@Override
				public void dispatch() {
			        d4Cust.delete_customer();
			    }  
				});
	}

	//	Menu Help - About
	void jMenuItem23_actionPerformed(ActionEvent e)
	{
		// Opens the about box over the screen and then returns focus to the menu bar.
		new Frame_AboutBox(null, windowManager.getScreen()).show();
		jMenuBar1.requestFocus();
	}

	//	Menu Opcion Modules - Sub menu Orders - Menu item Add
	void jMenuItem10_actionPerformed(final ActionEvent e)
	{
	  // If a grid array input is running, focus moves to the menu bar and that input is stopped
	  // before the form is replaced.
	  if (windowManager.getCurrentInput() instanceof GridInputArray)
	  {
		jMenuBar1.requestFocus();
		windowManager.getCurrentInput().stop();
	  }

	  // Any window with a form is closed. If the form was a customer form, the chosen flag is
	  // cleared first so later customer actions do not try to close it again.
	  Form fAux = (Form)windowManager.getCurrentWindow().getCurrentForm();
	  if (fAux != null)
	  {
		if (fAux instanceof Custform) d4Cust.selection.chosen = false;
		if (windowManager.getCurrentWindow() != null)
		{
			windowManager.remove(windowManager.getCurrentWindow());
		}
		
	  }
	   
	  Form order_form = null;
	  order_form = new Orderform(1);
	  
	  Win win = new Win("Orders Form", order_form);
	  win.setFormLine(0);
	  // Order windows use a larger area than customer windows: the rectangle 3, 1, 79, 24 against
	  // 11, 4, 63, 17.
	  windowManager.add(win, new Rectangle(3, 1, 79, 24));
	  windowManager.getCurrentWindow().add(order_form, new Point(0, 0));
	  
	  windowManager.getCurrentInput().postEvent(new ActiveEvent() {
		//	Metodo ejecutable - Este metodo se ejecuta en posteventos
		@Override
		public void dispatch() {
	        d4Orders.add_order();
	    }  
		});
	}

	//	Menu Opcion Modules - Sub menu Orders - Menu item Find
	void jMenuItem11_actionPerformed(ActionEvent e)
	{
		  // Same teardown as Orders Add, then opens the order form with argument 2 and posts
		  // get_order.
		  if (windowManager.getCurrentInput() instanceof GridInputArray)
		  {
			jMenuBar1.requestFocus();
			windowManager.getCurrentInput().stop();
		  }

		  Form fAux = (Form)windowManager.getCurrentWindow().getCurrentForm();
		  if (fAux != null)
		  {
			if (fAux instanceof Custform) d4Cust.selection.chosen = false;
			if (windowManager.getCurrentWindow() != null)
			{
				windowManager.remove(windowManager.getCurrentWindow());
			}
			
		  }
		   
		  Form order_form = null;
		  order_form = new Orderform(2);
		  
		  Win win = new Win("Orders Form", order_form);
		  win.setFormLine(0);
		  windowManager.add(win, new Rectangle(3, 1, 79, 24));
		  windowManager.getCurrentWindow().add(order_form, new Point(0, 0));
		  
		  windowManager.getCurrentInput().postEvent(new ActiveEvent() {
			//	Metodo ejecutable - Este metodo se ejecuta en posteventos
			@Override
			public void dispatch() {
		        d4Orders.get_order();
		    }  
			});
	}

	//	Menu Opcion Modules - Sub menu Orders - Menu item Update

	void jMenuItem12_actionPerformed(ActionEvent e)
	{
		  Form order_form = null;
		  order_form = new Orderform(3);

		  Win win = new Win("Orders Form", order_form);
		  win.setFormLine(0);
		  windowManager.add(win, new Rectangle(3, 1, 79, 23));
		  windowManager.getCurrentWindow().add(order_form, new Point(0, 0));
		  windowManager.getCurrentInput().postEvent(new ActiveEvent() {
			//	Metodo ejecutable - Este metodo se ejecuta en posteventos
			@Override
			public void dispatch() {
		        d4Orders.update_order();
		    }  
			});
	}

	//	Menu Opcion Modules - Sub menu Orders - Menu item Delete
	void jMenuItem13_actionPerformed(ActionEvent e)
	{
		Form order_form = null;
		order_form = new Orderform(4);
		  
		  Win win = new Win("Orders Form", order_form);
		  win.setFormLine(0);
		  windowManager.add(win, new Rectangle(3, 1, 79, 23));
		  windowManager.getCurrentWindow().add(order_form, new Point(0, 0));
		  windowManager.getCurrentInput().postEvent(new ActiveEvent() {
			//	Metodo ejecutable - Este metodo se ejecuta en posteventos
			@Override
			public void dispatch() {
		        d4Orders.delete_order();
		    }  
			});
	}	

	//	Metodo para las opciones de menu no implementadas aun
	void NotImplemented_actionPerformed(ActionEvent e)
	{
		  // Reports through the window manager's error call with the red attribute.
		  windowManager.error("This option has not been implemented", new Attribute(Attribute.RED));
	}
	
	//Menu Opcion Reports - Sub menu Report - Menu item Labels
	  void jMenuItem18_actionPerformed(ActionEvent e)
	  {
		  // Closes a chosen customer's window, then opens a customer form titled Customer
		  // Reporting and posts print_labels. The chosen flag is not cleared here.
		  if ( this.d4Cust.selection.chosen )
		  {
			  if (windowManager.getCurrentWindow() != null) 
			  {
				  windowManager.remove(windowManager.getCurrentWindow());
			  }
		  }

		  D4_Report.getInstance(app).customerForm = new Custform(1);

		  Win win = new Win("Customer Reporting", D4_Report.getInstance(app).customerForm);
		  win.setFormLine(0);
		  windowManager.add(win, new Rectangle(11, 4, 63, 17));
		  windowManager.getCurrentWindow().add(D4_Report.getInstance(app).customerForm, new Point(0, 0));
		  d4Cust.globals.p_customer.customer_num = Int.getNull();
		 
		  windowManager.getCurrentInput().postEvent(new ActiveEvent() {
			//	Metodo ejecutable - Este metodo se ejecuta en posteventos
			@Override
			public void dispatch() {
		        d4Report.print_labels();
		    }  
			});
	}
	
	//	Menu Opcion Reports - Sub menu Report - Menu item Accounts
	  void jMenuItem19_actionPerformed(ActionEvent e)
	  {
		  // Opens no new window. It only closes a chosen customer's window and posts print_ar.
		  if ( this.d4Cust.selection.chosen )
		  {
			  if (windowManager.getCurrentWindow() != null) 
			  {
				  windowManager.remove(windowManager.getCurrentWindow());
			  }
		  }
		  windowManager.getCurrentInput().postEvent(new ActiveEvent() {
			//	Metodo ejecutable - Este metodo se ejecuta en posteventos
			@Override
			public void dispatch() {
		        d4Report.print_ar();
		    }  
			});
	  }
	  
	//	Boton Toolbar Button first
	  void jButton4_actionPerformed(ActionEvent e)
	  {
		//	Metodo ejecutable - Este metodo se ejecuta en posteventos
		windowManager.getCurrentInput().postEvent(new ActiveEvent() {
			@Override
			public void dispatch() 
			{
				// Moves D4_Cust's customer cursor to its first row and copies that row into the
				// shared customer record. If the move fails, the record keeps its old values.
				if (app.getDBConnection().moveFirst(d4Cust.customer_set)) 
				{
					Record rec = new com.zaltefen.freedom.i4gl.lang.Record(d4Cust.customer_set);
					try
					{
						d4Cust.globals.p_customer.set(rec);
					} catch (NoMoreValuesException e) { }
				}
				
				// Shows the shared record's values in the ten named form fields, in the order
				// listed. This runs whether or not the move found a row.
				windowManager.displayTo(new FieldRef[] { 
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("customer_num"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("fname"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("lname"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("company"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address1"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address2"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("city"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("state"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("zipcode"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("phone") }, 
						new Object[] { d4Cust.globals.p_customer	});
			}
		});
	}

	//	Boton Toolbar Button prior
	void jButton5_actionPerformed(ActionEvent e)
	{
		//	Metodo ejecutable - Este metodo se ejecuta en posteventos
		windowManager.getCurrentInput().postEvent(new ActiveEvent() {
			@Override
			public void dispatch() 
			{
				// Steps back one row. The code treats status 100 after the move as passing the
				// start of the set.
				if (app.getDBConnection().movePrior(d4Cust.customer_set)) 
				{
					Record rec = new com.zaltefen.freedom.i4gl.lang.Record(d4Cust.customer_set);
					try
					{
						d4Cust.globals.p_customer.set(rec);
					} catch (NoMoreValuesException e) { }
				}
				// At the start, it shows an error and reloads the first row, so Previous keeps
				// showing the first customer.
				if (errorHandler.getStatus() == 100)
				{
					windowManager.error("No more customers in this direction", new Attribute(Attribute.RED | Attribute.REVERSE));
					if (app.getDBConnection().moveFirst(d4Cust.customer_set)) 
					{
						Record rec = new com.zaltefen.freedom.i4gl.lang.Record(d4Cust.customer_set);
						try
						{
							d4Cust.globals.p_customer.set(rec);
						} catch (NoMoreValuesException e) { }
					}
				}

				windowManager.displayTo(new FieldRef[] { 
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("customer_num"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("fname"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("lname"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("company"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address1"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address2"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("city"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("state"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("zipcode"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("phone") }, 
						new Object[] { d4Cust.globals.p_customer	});
			}
		});
	}

	//	Boton Toolbar Button Next
	void jButton6_actionPerformed(ActionEvent e)
	{
		//	Metodo ejecutable - Este metodo se ejecuta en posteventos
		windowManager.getCurrentInput().postEvent(new ActiveEvent() {
			@Override
			public void dispatch() 
			{
				// Steps forward one row. Status 100 afterwards means the end was passed.
				if (app.getDBConnection().moveNext(d4Cust.customer_set)) 
				{
					Record rec = new com.zaltefen.freedom.i4gl.lang.Record(d4Cust.customer_set);
					try
					{
						d4Cust.globals.p_customer.set(rec);
					} catch (NoMoreValuesException e) { }
				}
				// At the end, it reports the error and reloads the last row, so Next keeps showing
				// the last customer.
				if (errorHandler.getStatus() == 100)
				{
					windowManager.error("No more customers in this direction", new Attribute(Attribute.RED | Attribute.REVERSE));
					if (app.getDBConnection().moveLast(d4Cust.customer_set)) 
					{
						Record rec = new com.zaltefen.freedom.i4gl.lang.Record(d4Cust.customer_set);
						try
						{
							d4Cust.globals.p_customer.set(rec);
						} catch (NoMoreValuesException e) { }
					}
				}

				windowManager.displayTo(new FieldRef[] { 
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("customer_num"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("fname"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("lname"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("company"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address1"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address2"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("city"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("state"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("zipcode"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("phone") }, 
						new Object[] { d4Cust.globals.p_customer	});
			}
		});
	}

	//	Boton Toolbar Button Last
	void jButton7_actionPerformed(ActionEvent e)
	{
		//	Metodo ejecutable - Este metodo se ejecuta en posteventos
		windowManager.getCurrentInput().postEvent(new ActiveEvent() {
			@Override
			public void dispatch() 
			{
				// Jumps to the last row. With no row, the previous record is shown again.
				if (app.getDBConnection().moveLast(d4Cust.customer_set)) 
				{
					Record rec = new com.zaltefen.freedom.i4gl.lang.Record(d4Cust.customer_set);
					try
					{
						d4Cust.globals.p_customer.set(rec);
					} catch (NoMoreValuesException e) { }
				}

				windowManager.displayTo(new FieldRef[] { 
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("customer_num"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("fname"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("lname"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("company"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address1"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("address2"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("city"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("state"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("zipcode"),
						com.zaltefen.freedom.i4gl.gui.Form.getFldRef("phone") }, 
						new Object[] { d4Cust.globals.p_customer	});
			}
		});
	}
	//	button8
	void jButton8_actionPerformed(ActionEvent e)
	{
		//	Metodo ejecutable - Este metodo se ejecuta en posteventos
		windowManager.getCurrentInput().postEvent(new ActiveEvent() {
			@Override
			public void dispatch() 
			{
				// Marks the shown customer as chosen, re-enables the menus, disables navigation
				// and stops the current input. Later customer and order menu actions check this
				// flag before closing the window.
				d4Cust.selection.chosen = true;
				setMenuEnable(true);
				setToolBarEnable(false);
				jMenuBar1.requestFocus();
				windowManager.getCurrentInput().stop();
			}
		});
	}

	//	button 9
	void jButton9_actionPerformed(ActionEvent e)
	{
		//	Metodo ejecutable - Este metodo se ejecuta en posteventos
		windowManager.getCurrentInput().postEvent(new ActiveEvent() {
			@Override
			public void dispatch() 
			{
				// Same as Select except the chosen flag is cleared, so later menu actions do not
				// close the window on its account.
				d4Cust.selection.chosen = false;
				setMenuEnable(true);
				setToolBarEnable(false);
				jMenuBar1.requestFocus();
				windowManager.getCurrentInput().stop();
			}
		});
	}

	//	metodo publico para ajustar (habilitar-deshabilitar) las opciones del menu
	public void setMenuEnable(boolean bFlag)
	{
		// Finds menus by their text. Edit is always enabled and every other menu takes the flag,
		// so setMenuEnable(false) disables File, Modules and Help but leaves Edit usable.
		for (int i=0; i < jMenuBar1.getMenuCount(); i++)
		{
			if(jMenuBar1.getMenu(i).getText().equals("Edit"))
			{
				jMenuBar1.getMenu(i).setEnabled(true);
			}
			else
			{
				jMenuBar1.getMenu(i).setEnabled(bFlag);
			}
		}
		jMenuBar1.requestFocus();
	}

	//	metodo publico para ajustar (habilitar-deshabilitar) los botones del toolbar
	public void setToolBarEnable(boolean bFlag)
	{
		// Components named Cut, Copy or Paste are always enabled. Every other component, including
		// the separator and the unnamed navigation buttons, takes the flag.
		for (int i=0; i < jToolBar1.getComponentCount(); i++)
		{
			if(jToolBar1.getComponentAtIndex(i).getName() != null && 
			   (jToolBar1.getComponentAtIndex(i).getName().equals("Cut")||
					jToolBar1.getComponentAtIndex(i).getName().equals("Copy") ||
							jToolBar1.getComponentAtIndex(i).getName().equals("Paste")))
			{
				jToolBar1.getComponentAtIndex(i).setEnabled(true);
			}
			else
			{
				jToolBar1.getComponentAtIndex(i).setEnabled(bFlag);
			}
		}
		
		// Focus goes back to the menu bar only when disabling.
		if (!bFlag)
		{
			jMenuBar1.requestFocus();
		}	
	}
	
	/**
	 * Buttons whose text matches any entry in items get enabled, and all other buttons get the
	 * opposite. Components that are not buttons are left alone. For example, items {"A"} with true
	 * enables A and disables the rest.
	 */
	public void setToolBarItemsEnable(String[] items,boolean enabled) {
		for (int i=0; i < jToolBar1.getComponentCount(); i++) {
			if (!(jToolBar1.getComponentAtIndex(i) instanceof javax.swing.AbstractButton)) continue;
			boolean found = false;
			for (int j = 0; j < items.length; j++) {
				if (items[j].equals(((javax.swing.AbstractButton)jToolBar1.getComponentAtIndex(i)).getText())) {
					found = true;
				}
			}
			jToolBar1.getComponentAtIndex(i).setEnabled(found ? enabled : ! enabled);
		}
	}

	//	Funcion que deshabilita (o habilita) las opciones de Customers y los menus
	//	Orders, Stock y Reports dentro de la barra de menu principal
	public void setFindOption(boolean bFlag)
	{
		// Passing true disables One Add, Many Add and Find, and the whole Orders, Stock and
		// Reports menus. Passing false enables them again. Customer Update and Delete are not
		// touched.
		jMenuItem5.setEnabled(!bFlag);
		jMenuItem6.setEnabled(!bFlag);
		jMenuItem7.setEnabled(!bFlag);
		jMenu5.setEnabled(!bFlag);
		jMenu6.setEnabled(!bFlag);
		jMenu7.setEnabled(!bFlag);
	}
	
	//	Retorna una respuesta BOOLEANA sobre si se desa salir o no del programa
	//	mediante la exhibicion de una ventana tpo OpTion Dialog
	public boolean getExitAnswer()
	{
		java.awt.Toolkit.getDefaultToolkit().beep();

		// showConfirmDialog returns 0 for Yes. No and closing the dialog give other values, so
		// both lead to false.
		int opcion = JOptionPane.showConfirmDialog(windowManager.getInnerContainer(), "Would you like to exit application now ?", "Error", JOptionPane.YES_NO_OPTION);  
		  
		if (opcion == 0)
		{
		    return true;
		}
		return false;
	}

	
	public void showConnectionError()
	{
		// With a null parent the dialog is not tied to the desktop, which matters because it is
		// shown during the connection loop before the desktop is set up.
		JOptionPane.showMessageDialog(null, 
				"Impossible to stablish database connection.\nPlease check the information you entry and try again.",
				"Connection error",JOptionPane.ERROR_MESSAGE);
	}
	
	// FRAMEWORK METHODS
	//---------------------------------------------------------------------------------------

	
	static Class d4MainClass;
	/**
	 * Cached by the image field initializers on first use, so the images class is loaded at most
	 * once.
	 */
	static Class imagesClass;

	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError, an Error. This lets
	 * field initializers and expressions call it without handling an exception.
	 */
	static Class loadClass(String className) {
		try {
		return Class.forName(className);
		} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
