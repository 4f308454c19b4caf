/*
 * Tests CONSTRUCT BY NAME over the customer record. construct builds the statement on the program
 * thread, adds an afterConstruct listener that counts its calls and can resume the statement once,
 * and stores the query built. Meanwhile the User thread types criteria into fields and presses the
 * accept key. criteriaOperators calls Construct.getCondition directly, without a program.
 */
package com.zaltefen.freedom.i4gl.input;

import static org.junit.Assert.assertEquals;

import com.calbeza.form.Customer;
import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.input.event.ConstructAdapter;
import com.zaltefen.freedom.i4gl.input.event.ConstructEvent;


import org.junit.Test;

public class ConstructTest {

	private Form form;

	private String query;

	/**
	 * Counts afterConstruct calls; the User thread polls it in
	 * continueConstructInAfterConstructKeepsItGoing.
	 */
	private int afterConstruct;

	/** Runs CONSTRUCT BY NAME over the customer record of the customer form. */
	private void construct(final boolean continueOnce, final User user) throws Throwable {
		user.with(new Runnable() {
			public void run() {
				form = new Customer();
				user.wm.getCurrentWindow().add(form, AbstractWindow.FORM_CONSTRAINT);
				Construct construct = new Construct(new String[] { "customer.customer_num", "customer.fname", "customer.lname",
						"customer.company", "customer.address1", "customer.address2", "customer.city", "customer.state",
						"customer.zipcode", "customer.phone" }, new FieldRef[] { Form.getRecRef("customer") });
				final Construct statement = construct;
				construct.addInputListener(new ConstructAdapter() {
					public void afterConstruct(ConstructEvent event) {
						// Only on the first call, and only when continueOnce is set, resume keeps
						// the statement running instead of ending it. A second accept is then
						// needed, which brings the count to 2.
						if (++afterConstruct == 1 && continueOnce)
							statement.resume();
					}
				});
				construct.start();
				query = construct.getQuery();
			}
		});
	}

	private void accept(User user) throws Exception {
		// The key code comes from the window manager's accept key, not a fixed key, and is pressed
		// on fname.
		User.press(form.getField("fname"), user.wm.getAcceptKey().getKeyStroke().getKeyCode());
	}

	@Test(timeout = 30000)
	public void typedCriteriaGiveTheWhereText() throws Throwable {
		construct(false, new User() {
			void act() throws Exception {
				waitForInput();
				type(form.getField("customer_num"), ">=101");
				type(form.getField("fname"), "A*");
				type(form.getField("state"), "CA|AZ");
				type(form.getField("zipcode"), "94000:94999");
				accept(this);
			}
		});
		// Criteria from different fields join with and. "CA|AZ" becomes a parenthesized or,
		// "94000:94999" becomes between, "A*" becomes matches, and ">=101" stays unquoted for the
		// numeric field.
		assertEquals("customer.customer_num>=101 and customer.fname matches 'A*'"
				+ " and (customer.state='CA' or customer.state='AZ') and customer.zipcode between '94000' and '94999'", query);
	}

	@Test(timeout = 30000)
	public void noCriteriaIsAlwaysTrue() throws Throwable {
		construct(false, new User() {
			void act() throws Exception {
				waitForInput();
				accept(this);
			}
		});
		// With no criteria, the query is a condition that is always true.
		assertEquals(" 1=1", query);
	}

	@Test(timeout = 30000)
	public void continueConstructInAfterConstructKeepsItGoing() throws Throwable {
		construct(true, new User() {
			void act() throws Exception {
				waitForInput();
				accept(this);
				// Waits for the first afterConstruct before calling waitForInput again, so the
				// second pass is not mistaken for the first.
				while (afterConstruct == 0)
					Thread.sleep(20);
				waitForInput();
				type(form.getField("lname"), "B*");
				accept(this);
			}
		});
		assertEquals(2, afterConstruct);
		assertEquals("customer.lname matches 'B*'", query);
	}

	@Test
	public void criteriaOperators() {
		// The third argument decides quoting: with true, "<>x" gives c<>'x', and an embedded quote
		// is doubled as in 'O''Brien'. With false, "<5" gives c<5. A bare "=" gives is null, and
		// "B[ao]?" holds wildcard characters, so it becomes matches.
		assertEquals("c is null", Construct.getCondition("c", "=", true));
		assertEquals("c<>'x'", Construct.getCondition("c", "<>x", true));
		assertEquals("c<5", Construct.getCondition("c", "<5", false));
		assertEquals("c=5", Construct.getCondition("c", "5", false));
		assertEquals("c matches 'B[ao]?'", Construct.getCondition("c", "B[ao]?", false));
		assertEquals("c='O''Brien'", Construct.getCondition("c", "O'Brien", true));
	}
}
