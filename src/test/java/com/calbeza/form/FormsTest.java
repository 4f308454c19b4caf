package com.calbeza.form;

import static org.junit.Assert.assertEquals;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.gui.ScreenRecord;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;

import java.awt.Component;

import org.junit.BeforeClass;
import org.junit.Test;

public class FormsTest {

	@BeforeClass
	public static void application() {
		// forms take their settings from the running application
		GUIApplication.setFactory();
		AppFactory.create("FormsTest", new String[0]);
	}

	private static String names(Form form, String record) {
		ScreenRecord r = form.getRecord(record);
		Component[] fields = r.getFields();
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			b.append(i == 0 ? "" : " ").append(fields[i].getName());
		}
		return b.toString();
	}

	@Test
	public void customerFormEntersTheNineFieldsAfterTheNumberThroughScCust() {
		Customer f = new Customer();
		assertEquals("fname lname company address1 address2 city state zipcode phone", names(f, "sc_cust"));
		assertEquals("customer_num " + names(f, "sc_cust"), names(f, "customer"));
	}

	@Test
	public void orderFormsListTheOrdersColumnsInTableOrder() {
		String columns = "order_num order_date customer_num ship_instruct backlog po_num ship_date ship_weight ship_charge paid_date";
		assertEquals(columns, names(new Ordcur(), "orders"));
		P_ordcur p = new P_ordcur();
		assertEquals(columns, names(p, "orders"));
		assertEquals("t_price", names(p, "formonly"));
	}

	@Test
	public void listFormsHoldTheScreenArraysTheHelpWindowsShow() {
		assertEquals("manu_name description unit unit_price", names(new Stock1(), "s_stock"));
		assertEquals("code sname", names(new State_List(), "s_state"));
	}
}
