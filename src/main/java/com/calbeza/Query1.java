/*
 * Lets a user search customers by example and step through the matches. It connects to the stores
 * database, loads up to 50 states into p_state and opens a bordered customer form. It then reads
 * criteria over ten customer columns, turns them into the WHERE clause of a customer query, and
 * shows the matching rows one at a time until the user declines or the rows run out. While
 * criteria are entered, one key pair shows per-field help through customer_help. Another pair,
 * only in the state field, opens a pick list built from p_state through statehelp, which writes
 * the chosen code into the customer record owned by the shared Wind2 module.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.Key;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.input.Construct;
import com.zaltefen.freedom.i4gl.input.DisplayArray;
import com.zaltefen.freedom.i4gl.input.Prompt;
import com.zaltefen.freedom.i4gl.input.event.InputAdapter;
import com.zaltefen.freedom.i4gl.input.event.InputEvent;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;
import com.calbeza.form.Custform;
import com.calbeza.form.State_List;
import com.calbeza.record.State;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Query1
{
	protected Application app$;
	protected WindowManager wm$;
	protected ErrorHandler eh$;

	/**
	 * Holds the state rows loaded by get_states; its 50 slots are the ceiling that get_states
	 * enforces with its stop test.
	 */
	public State[] p_state = (State[]) Record.allocate(new State[50]);
	/**
	 * Number of filled leading slots of p_state, set by get_states and passed to the pick list as
	 * its row count.
	 */
	public short state_cnt = 0;

	/**
	 * Shared module that owns p_customer, the record that both get_customer and statehelp write
	 * into.
	 */
	protected Wind2 wind2 = null;
	protected Query1 self = null;

	public Win w_state = null;

	/**
	 * Holds the reply to the yes/no prompts in get_customer; keeping it in an object lets the
	 * anonymous listener and the row loop read and write the same value.
	 */
	public class Get_Customer$Variables {

		// local memory holders

		public Char answer = new Char(1);
	}

	/**
	 * Returns the module registered with the application under this class, creating and
	 * registering one on the first call, so repeated calls with one application share p_state and
	 * state_cnt.
	 */
	public static Query1 getInstance(Application app) {
		Query1 module = (Query1) app.getModule((query1Class == null ? (query1Class = loadClass("com.calbeza.Query1")) : query1Class));
		if (module == null)
			app.addModule((query1Class == null ? (query1Class = loadClass("com.calbeza.Query1")) : query1Class), module = new Query1(app));
		return module;
	}

	protected Query1(Application app) {
		app$ = app;
		// The cast requires a GUI application; any other Application type fails here with a
		// ClassCastException.
		wm$ = ((GUIApplication) app$).getWindowManager();
		eh$ = app$.getErrorHandler();

		wind2 = Wind2.getInstance(app$);

		self = this;
	}

	public static void main(String[] args) {
		final Application app = AppFactory.create("Query1", args);
		app.start(new Runnable() {
			public void run() {
				Query1.getInstance(app).main();
			}
		}, true);
	}

	/**
	 * The connection must exist before get_states queries it, and states must be loaded before
	 * get_customer can open the state list.
	 */
	public void main() {
		Win custwind = null;

		app$.setDBConnection(DatabaseConnection.getNewConnection("stores"));

		wm$.setHelpFile(getClass(), "com.calbeza.helpdemo");
		wm$.setInputWrap(true);

		get_states();

		custwind = new Win("custwind", new Custform());
		custwind.setBorder();
		custwind.setMessageLine(0);

		wm$.add(custwind, new Point(8, 3));

		get_customer();

		wm$.message("End program.");
		app$.sleep(2);
		wm$.remove(custwind);

		return;
	}

	//----------------------------------------------------------------------

	public void get_customer() {
		Get_Customer$Variables v$ = new Get_Customer$Variables();

		Char s1 = new Char(300);
		Char query_1 = new Char(300);
		short exist = 0;
		PreparedStatement s_1 = null;
		ResultSet q_curs = null;

		try {
			// Each column name is paired by position with the form field at the same index, so
			// both arrays must keep the same length and order.
			Construct construct = new Construct(new String[] { "customer.customer_num", "customer.fname", "customer.lname", "customer.company",
					"customer.address1", "customer.address2", "customer.city", "customer.state", "customer.zipcode", "customer.phone" },

					new FieldRef[] { Form.getFldRef("customer_num"), Form.getFldRef("fname"), Form.getFldRef("lname"), Form.getFldRef("company"),
							Form.getFldRef("address1"), Form.getFldRef("address2"), Form.getFldRef("city"), Form.getFldRef("state"),
							Form.getFldRef("zipcode"), Form.getFldRef("phone") });

			construct.addInputListener(new InputAdapter() {
				public void beforeInput(InputEvent event) {
					wm$.message("Enter search criteria; press ESC to begin search; Press F1 or CTRL-W for field help.");
				}

				// If no field of the customer record was changed, the user confirms an
				// unrestricted search; n or N reopens criteria entry through resume, and any other
				// reply lets the empty criteria through.
				public void afterInput(InputEvent event) {
					if (!wm$.isFieldModified(Form.getRecRef("customer"))) {
						Prompt prompt = new Prompt("Do you really want to see all customer rows? (y/n) ", true);
						prompt.start();
						v$.answer.set(prompt.getPrompt());

						if (v$.answer.matches("[Nn]")) {
							wm$.message(new String[] { "Enter search criteria; ", "press ESC to begin search." });
							construct.resume();
						}
					}
				}
			});

			// Either of these keys shows help for whichever field has focus.
			construct.addKeyAction(new Key[] { Key.getKey(112), Key.getKey(87, 2) }, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					customer_help();
				}
			});

			construct.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					wm$.message("Press F2 or CTRL-B to display a list of states.");
				}

				public void focusLost(FocusEvent e) {
					wm$.message("Enter search criteria; press ESC to begin search.");
				}
			}, Form.getFldRef("state"));

			// The pick list opens only while the cursor is in the state field; elsewhere these
			// keys do nothing.
			construct.addKeyAction(new Key[] { Key.getKey(113), Key.getKey(66, 2) }, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (wm$.inField(Form.getFldRef("state"))) {
						statehelp();
					}
				}
			});

			construct.start();

			query_1.set(construct.getQuery());

			// The criteria are right-trimmed so that trailing blanks are not appended to the
			// statement.
			s1.set("SELECT * FROM customer WHERE ".concat(String.valueOf(query_1.rTrim())));

			s_1 = app$.getDBConnection().prepareStatement(Str.valueOf(s1));

			// Records whether at least one row was shown; the closing message depends on it.
			exist = 0;
			q_curs = app$.getDBConnection().openCursor(s_1);
			while (app$.getDBConnection().moveNext(q_curs)) {
				Record rec$ = new Record(q_curs);
				// A row with fewer values than the record ends the copy early without stopping the
				// loop.
				try {
					wind2.p_customer.set(rec$);
				} catch (NoMoreValuesException e) {
				}
				exist = 1;

				wm$.displayTo(new FieldRef[] { Form.getRecRef("customer") }, new Object[] { wind2.p_customer });

				Prompt prompt_;

				prompt_ = new Prompt("Do you want to see the next customer (y/n) ?  ", true);
				prompt_.start();
				v$.answer.set(prompt_.getPrompt());

				// Stopping on n or N leaves that reply in answer, and the closing-message test
				// below reads it.
				if (v$.answer.matches("[Nn]")) {
					/* get out of while ... */
					eh$.setStatus(0);
					break;
				}
			}
			app$.getDBConnection().close(q_curs);
			q_curs = null;

			if (exist == 0) {
				wm$.message("No rows found.");
			} else {
				// With rows shown, the exhausted message appears only when the last reply was not
				// n, meaning the cursor ran out rather than the user stopping.
				if (v$.answer.notMatches("[Nn]")) {
					wm$.message("No more rows satisfy the search criteria.");
				}
			}

			app$.sleep(2);
		}

		finally {
			// On the normal path the cursor reference is already null here; after an exception it
			// still holds the open cursor, and the statement is released in both cases.
			app$.getDBConnection().close(q_curs);
			q_curs = null;

			app$.getDBConnection().close(s_1);
			s_1 = null;
		}
	}

	/**
	 * Checks the focused field against each of the ten construct fields in turn and shows the help
	 * number paired with the first match; if none matches, nothing is shown.
	 */
	public void customer_help() {
		if (wm$.inField(Form.getFldRef("customer_num"))) {
			wm$.showHelp(1001);
		} else {
			if (wm$.inField(Form.getFldRef("fname"))) {
				wm$.showHelp(1002);
			} else {
				if (wm$.inField(Form.getFldRef("lname"))) {
					wm$.showHelp(1003);
				} else {
					if (wm$.inField(Form.getFldRef("company"))) {
						wm$.showHelp(1004);
					} else {
						if (wm$.inField(Form.getFldRef("address1"))) {
							wm$.showHelp(1005);
						} else {
							if (wm$.inField(Form.getFldRef("address2"))) {
								wm$.showHelp(1006);
							} else {
								if (wm$.inField(Form.getFldRef("city"))) {
									wm$.showHelp(1007);
								} else {
									if (wm$.inField(Form.getFldRef("state"))) {
										wm$.showHelp(1008);
									} else {
										if (wm$.inField(Form.getFldRef("zipcode"))) {
											wm$.showHelp(1009);
										} else {
											if (wm$.inField(Form.getFldRef("phone"))) {
												wm$.showHelp(1010);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	//----------------------------------------------------------------------

	public void get_states() {
		ResultSet c_state = null;
		PreparedStatement c_stateStmt = null;

		try {
			c_stateStmt = app$.getDBConnection().prepareStatement("SELECT * FROM state ORDER BY sname");

			// The count runs one ahead of the rows loaded: slot state_cnt - 1 receives each row,
			// then state_cnt is incremented. With 3 rows the loop ends at 4 and the decrement
			// leaves 3. With 60 rows the test stops after the 50th row at 51, leaving 50, so
			// p_state is never indexed past its last slot.
			self.state_cnt = 1;
			c_state = app$.getDBConnection().openCursor(c_stateStmt);
			while (app$.getDBConnection().moveNext(c_state)) {
				Record rec$ = new Record(c_state);
				try {
					self.p_state[self.state_cnt - 1].set(rec$);
				} catch (NoMoreValuesException e) {
				}
				self.state_cnt += 1;

				if (Int.greater(self.state_cnt, 50)) {
					/* get out of while ... */
					eh$.setStatus(0);
					break;
				}
			}
			app$.getDBConnection().close(c_state);
			c_state = null;
			self.state_cnt = (short) (self.state_cnt - 1);

			return;
		}

		finally {
			app$.getDBConnection().close(c_state);
			c_state = null;

			app$.getDBConnection().close(c_stateStmt);
			c_stateStmt = null;
		}
	}

	public void statehelp() {
		short idx = 0;

		wm$.message(new String[] { "Use arrow keys to move cursor; ", "press ESC to select state." });
		w_state = new Win("w_state", new State_List());
		w_state.setBorder();

		w_state.setFormLine(1);

		wm$.add(w_state, new Point(35, 6));

		// Limits the list to the states actually loaded rather than all 50 slots.
		wm$.setArrayCount(self.state_cnt);

		DisplayArray displayArray = new DisplayArray(self.p_state, Form.getArrRef("s_state"));

		displayArray.start();
		// The array index becomes a one-based idx, which is read back with idx - 1; an index of 0
		// gives idx 1 and selects p_state[0].
		idx = (short) (wm$.getArrayIndex() + 1);

		wm$.remove(w_state);

		// Copies the chosen code into the shared customer record and redraws only the state field
		// on the form.
		wind2.p_customer.state.set(self.p_state[idx - 1].code);

		wm$.displayTo(new FieldRef[] { Form.getFldRef("state") }, new Object[] { wind2.p_customer.state });

		return;
	}

	//---------------------------------------------------------

	static Class query1Class;

	/**
	 * Resolves a class by name and rethrows a missing class as the unchecked NoClassDefFoundError,
	 * so getInstance needs no checked-exception handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
