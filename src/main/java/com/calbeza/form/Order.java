/*
 * Builds an order entry form: a title, customer fields, order fields, and a four-row grid of seven
 * item columns, each placed with a Rectangle on a WindowLayout. All setup happens in jbInit, which
 * the constructor calls, and the class has no other methods. Every text box starts disabled with a
 * null default value. Once every component is placed, jbInit groups the components into five named
 * screen records and registers each one with addElement; the item column groups each belong to two
 * records.
 */
package com.calbeza.form;

import com.zaltefen.freedom.i4gl.gui.FieldGroup;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.gui.ScreenRecord;
import com.zaltefen.freedom.i4gl.gui.TextBox;
import com.zaltefen.freedom.i4gl.gui.WindowLayout;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Date;
import com.zaltefen.freedom.i4gl.lang.Money;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * The Order Entry Window
 */
public class Order extends Form {
	JLabel titleLabel = new JLabel();

	JLabel topRule = new JLabel();

	JLabel customerNumberLabel = new JLabel();

	TextBox customerNumBox = new TextBox();

	JLabel fnameLabel = new JLabel();

	TextBox fnameBox = new TextBox();

	JLabel lnameLabel = new JLabel();

	TextBox lnameBox = new TextBox();

	JLabel addressLabel = new JLabel();

	TextBox address1Box = new TextBox();

	TextBox address2Box = new TextBox();

	JLabel cityLabel = new JLabel();

	TextBox cityBox = new TextBox();

	JLabel stateLabel = new JLabel();

	TextBox stateBox = new TextBox();

	JLabel zipLabel = new JLabel();

	TextBox zipcodeBox = new TextBox();

	JLabel phoneLabel = new JLabel();

	TextBox phoneBox = new TextBox();

	JLabel midRule = new JLabel();

	JLabel orderNoLabel = new JLabel();

	TextBox orderNumBox = new TextBox();

	JLabel orderDateLabel = new JLabel();

	TextBox orderDateBox = new TextBox();

	JLabel shipDateLabel = new JLabel();

	TextBox shipDateBox = new TextBox();

	JLabel itemNoLabel = new JLabel();

	JLabel stockNoLabel = new JLabel();

	JLabel codeLabel = new JLabel();

	JLabel descriptionLabel = new JLabel();

	JLabel quantityLabel = new JLabel();

	JLabel priceLabel = new JLabel();

	JLabel totalLabel = new JLabel();

	/**
	 * Each item column pairs a FieldGroup with one TextBox that shares the group's name; the box
	 * is placed inside the group rather than directly on the form.
	 */
	FieldGroup itemNumGroup = new FieldGroup();

	TextBox itemNumBox = new TextBox();

	FieldGroup stockNumGroup = new FieldGroup();

	TextBox stockNumBox = new TextBox();

	FieldGroup manuCodeGroup = new FieldGroup();

	TextBox manuCodeBox = new TextBox();

	FieldGroup descriptionGroup = new FieldGroup();

	TextBox descriptionBox = new TextBox();

	FieldGroup quantityGroup = new FieldGroup();

	TextBox quantityBox = new TextBox();

	FieldGroup unitPriceGroup = new FieldGroup();

	TextBox unitPriceBox = new TextBox();

	FieldGroup totalPriceGroup = new FieldGroup();

	TextBox totalPriceBox = new TextBox();

	JLabel bottomRule = new JLabel();

	/**
	 * The five records are filled in only at the end of jbInit, after every component they list
	 * has been configured and added.
	 */
	ScreenRecord customer = new ScreenRecord();

	ScreenRecord orders = new ScreenRecord();

	ScreenRecord items = new ScreenRecord();

	ScreenRecord stock = new ScreenRecord();

	ScreenRecord s_items = new ScreenRecord();

	/**
	 * All component setup runs in jbInit, called once for each new instance.
	 */
	public Order() {
		try {
			jbInit();
		} catch (Exception e) {
		}
	}

	private void jbInit() throws Exception {
		setName("order");
		setLayout(new WindowLayout());
		try {
			WindowLayout wl = (WindowLayout) getLayout();
			// The figures 21 and 79 are larger than the furthest placements below, row 19 for the
			// bottom rule and column 77 where the total column ends.
			Dimension newSize = wl.getLayoutSize(this, 21, 79);
			setMinimumSize(newSize);
			// The same computed Dimension becomes both the minimum and the preferred size.
			setPreferredSize(newSize);
		} catch (ClassCastException e) {
		}
		// Labels are named label$0 to label$21 in placement order, and each label's rectangle is
		// as wide as its text, e.g. "ORDER FORM" has 10 characters, so its width is 10 at x 30.
		titleLabel.setName("label$0");
		titleLabel.setText("ORDER FORM");
		add(titleLabel, new Rectangle(30, 1, 10, 1));
		topRule.setName("label$1");
		// The same rule string, with width 77, is reused at rows 2, 10 and 19 to split the form
		// into the customer, order and item sections.
		topRule.setText("-----------------------------------------------------------------------------");
		add(topRule, new Rectangle(0, 2, 77, 1));
		customerNumberLabel.setName("label$2");
		customerNumberLabel.setText("Customer Number:");
		add(customerNumberLabel, new Rectangle(18, 3, 16, 1));
		// Each box's name matches the screen field it represents; the Integer instance passed to
		// setType supplies the field's value type.
		customerNumBox.setName("customer_num");
		customerNumBox.setType(new Integer(0));
		// customer_num and order_num are the only boxes marked not-null; both are also marked
		// no-entry.
		customerNumBox.setNotNull(true);
		customerNumBox.setDefaultValue(null);
		customerNumBox.setNoEntry(true);
		customerNumBox.setEnabled(false);
		// The length and the rectangle width match for every box on the form, here 11 and 11.
		customerNumBox.setLength(11);
		add(customerNumBox, new Rectangle(37, 3, 11, 1));
		fnameLabel.setName("label$3");
		fnameLabel.setText("First Name:");
		add(fnameLabel, new Rectangle(3, 5, 11, 1));
		fnameBox.setName("fname");
		// Every Char field uses its Char size as both its length and its width, e.g. Char(15)
		// gives length 15 and width 15, and state gives Char(2) and width 2.
		fnameBox.setType(new Char(15));
		fnameBox.setDefaultValue(null);
		fnameBox.setEnabled(false);
		fnameBox.setLength(15);
		add(fnameBox, new Rectangle(17, 5, 15, 1));
		lnameLabel.setName("label$4");
		lnameLabel.setText("Last Name:");
		add(lnameLabel, new Rectangle(37, 5, 10, 1));
		lnameBox.setName("lname");
		lnameBox.setType(new Char(15));
		lnameBox.setDefaultValue(null);
		lnameBox.setEnabled(false);
		lnameBox.setLength(15);
		add(lnameBox, new Rectangle(50, 5, 15, 1));
		addressLabel.setName("label$5");
		addressLabel.setText("Address:");
		add(addressLabel, new Rectangle(6, 6, 8, 1));
		address1Box.setName("address1");
		address1Box.setType(new Char(20));
		address1Box.setDefaultValue(null);
		address1Box.setEnabled(false);
		address1Box.setLength(20);
		add(address1Box, new Rectangle(17, 6, 20, 1));
		// address2 has no label of its own; it sits at row 7 at the same x of 17, directly below
		// address1 under the single Address label.
		address2Box.setName("address2");
		address2Box.setType(new Char(20));
		address2Box.setDefaultValue(null);
		address2Box.setEnabled(false);
		address2Box.setLength(20);
		add(address2Box, new Rectangle(17, 7, 20, 1));
		cityLabel.setName("label$6");
		cityLabel.setText("City:");
		add(cityLabel, new Rectangle(9, 8, 5, 1));
		cityBox.setName("city");
		cityBox.setType(new Char(15));
		cityBox.setDefaultValue(null);
		cityBox.setEnabled(false);
		cityBox.setLength(15);
		add(cityBox, new Rectangle(17, 8, 15, 1));
		stateLabel.setName("label$7");
		stateLabel.setText("State:");
		add(stateLabel, new Rectangle(37, 8, 6, 1));
		stateBox.setName("state");
		stateBox.setType(new Char(2));
		stateBox.setDefaultValue(null);
		stateBox.setEnabled(false);
		stateBox.setLength(2);
		add(stateBox, new Rectangle(46, 8, 2, 1));
		zipLabel.setName("label$8");
		zipLabel.setText("Zip:");
		add(zipLabel, new Rectangle(53, 8, 4, 1));
		zipcodeBox.setName("zipcode");
		zipcodeBox.setType(new Char(5));
		zipcodeBox.setDefaultValue(null);
		zipcodeBox.setEnabled(false);
		zipcodeBox.setLength(5);
		add(zipcodeBox, new Rectangle(60, 8, 5, 1));
		phoneLabel.setName("label$9");
		phoneLabel.setText("Telephone:");
		add(phoneLabel, new Rectangle(4, 9, 10, 1));
		phoneBox.setName("phone");
		phoneBox.setType(new Char(18));
		phoneBox.setDefaultValue(null);
		phoneBox.setEnabled(false);
		phoneBox.setLength(18);
		add(phoneBox, new Rectangle(17, 9, 18, 1));
		midRule.setName("label$10");
		midRule.setText("-----------------------------------------------------------------------------");
		add(midRule, new Rectangle(0, 10, 77, 1));
		orderNoLabel.setName("label$11");
		orderNoLabel.setText("Order No:");
		add(orderNoLabel, new Rectangle(1, 11, 9, 1));
		orderNumBox.setName("order_num");
		orderNumBox.setType(new Integer(0));
		orderNumBox.setNotNull(true);
		orderNumBox.setDefaultValue(null);
		orderNumBox.setNoEntry(true);
		orderNumBox.setEnabled(false);
		orderNumBox.setLength(11);
		add(orderNumBox, new Rectangle(12, 11, 11, 1));
		orderDateLabel.setName("label$12");
		orderDateLabel.setText("Order Date:");
		add(orderDateLabel, new Rectangle(27, 11, 11, 1));
		// Both date fields use a length of 10.
		orderDateBox.setName("order_date");
		orderDateBox.setType(new Date());
		orderDateBox.setDefaultValue(null);
		orderDateBox.setEnabled(false);
		orderDateBox.setLength(10);
		add(orderDateBox, new Rectangle(40, 11, 10, 1));
		shipDateLabel.setName("label$13");
		shipDateLabel.setText("Ship Date:");
		add(shipDateLabel, new Rectangle(54, 11, 10, 1));
		shipDateBox.setName("ship_date");
		shipDateBox.setType(new Date());
		shipDateBox.setDefaultValue(null);
		shipDateBox.setEnabled(false);
		shipDateBox.setLength(10);
		add(shipDateBox, new Rectangle(66, 11, 10, 1));
		// The column headings sit on row 13, each starting near the x of the column group it
		// heads, e.g. "Item No." at 0 over the item_num group at 1.
		itemNoLabel.setName("label$14");
		itemNoLabel.setText("Item No.");
		add(itemNoLabel, new Rectangle(0, 13, 8, 1));
		stockNoLabel.setName("label$15");
		stockNoLabel.setText("Stock No.");
		add(stockNoLabel, new Rectangle(10, 13, 9, 1));
		codeLabel.setName("label$16");
		codeLabel.setText("Code");
		add(codeLabel, new Rectangle(21, 13, 4, 1));
		descriptionLabel.setName("label$17");
		descriptionLabel.setText("Description");
		add(descriptionLabel, new Rectangle(29, 13, 11, 1));
		quantityLabel.setName("label$18");
		quantityLabel.setText("Quantity");
		add(quantityLabel, new Rectangle(44, 13, 8, 1));
		priceLabel.setName("label$19");
		priceLabel.setText("Price");
		add(priceLabel, new Rectangle(56, 13, 5, 1));
		totalLabel.setName("label$20");
		totalLabel.setText("Total");
		add(totalLabel, new Rectangle(68, 13, 5, 1));
		itemNumGroup.setName("item_num");
		// A group gets its own WindowLayout, so the rectangle given to its box is relative to the
		// group: (0, 0) is the group's top-left corner.
		itemNumGroup.setLayout(new WindowLayout());
		itemNumBox.setName("item_num");
		// Among the columns, item_num, description, unit_price and total_price are no-entry, while
		// stock_num, manu_code and quantity are not.
		itemNumBox.setNoEntry(true);
		// item_num, stock_num and quantity all use a Short type with length 6.
		itemNumBox.setType(new Short((short) 0));
		itemNumBox.setDefaultValue(null);
		itemNumBox.setEnabled(false);
		itemNumBox.setLength(6);
		itemNumGroup.add(itemNumBox, new Rectangle(0, 0, 6, 1));
		// A field count of 4 matches the group's height of 4, so each column covers rows 15 to 18.
		itemNumGroup.setFieldCount(4);
		add(itemNumGroup, new Rectangle(1, 15, 6, 4));
		// showAsColumn is called after the group has been added to the form, and the other six
		// groups follow the same order.
		itemNumGroup.showAsColumn();
		stockNumGroup.setName("stock_num");
		stockNumGroup.setLayout(new WindowLayout());
		stockNumBox.setName("stock_num");
		stockNumBox.setType(new Short((short) 0));
		stockNumBox.setDefaultValue(null);
		stockNumBox.setEnabled(false);
		stockNumBox.setLength(6);
		stockNumGroup.add(stockNumBox, new Rectangle(0, 0, 6, 1));
		stockNumGroup.setFieldCount(4);
		add(stockNumGroup, new Rectangle(11, 15, 6, 4));
		stockNumGroup.showAsColumn();
		manuCodeGroup.setName("manu_code");
		manuCodeGroup.setLayout(new WindowLayout());
		manuCodeBox.setName("manu_code");
		manuCodeBox.setType(new Char(3));
		manuCodeBox.setDefaultValue(null);
		manuCodeBox.setEnabled(false);
		manuCodeBox.setLength(3);
		manuCodeGroup.add(manuCodeBox, new Rectangle(0, 0, 3, 1));
		manuCodeGroup.setFieldCount(4);
		add(manuCodeGroup, new Rectangle(21, 15, 3, 4));
		manuCodeGroup.showAsColumn();
		descriptionGroup.setName("description");
		descriptionGroup.setLayout(new WindowLayout());
		descriptionBox.setName("description");
		descriptionBox.setNoEntry(true);
		descriptionBox.setType(new Char(15));
		descriptionBox.setDefaultValue(null);
		descriptionBox.setEnabled(false);
		descriptionBox.setLength(15);
		descriptionGroup.add(descriptionBox, new Rectangle(0, 0, 15, 1));
		descriptionGroup.setFieldCount(4);
		add(descriptionGroup, new Rectangle(27, 15, 15, 4));
		descriptionGroup.showAsColumn();
		quantityGroup.setName("quantity");
		quantityGroup.setLayout(new WindowLayout());
		quantityBox.setName("quantity");
		quantityBox.setType(new Short((short) 0));
		quantityBox.setDefaultValue(null);
		quantityBox.setEnabled(false);
		quantityBox.setLength(6);
		quantityGroup.add(quantityBox, new Rectangle(0, 0, 6, 1));
		quantityGroup.setFieldCount(4);
		add(quantityGroup, new Rectangle(45, 15, 6, 4));
		quantityGroup.showAsColumn();
		unitPriceGroup.setName("unit_price");
		unitPriceGroup.setLayout(new WindowLayout());
		unitPriceBox.setName("unit_price");
		unitPriceBox.setNoEntry(true);
		// The length, 9, is three more than the Money type's first argument, 6; total_price
		// follows the same pattern with 8 and 11.
		unitPriceBox.setType(new Money(6, 2));
		unitPriceBox.setDefaultValue(null);
		unitPriceBox.setEnabled(false);
		unitPriceBox.setLength(9);
		unitPriceGroup.add(unitPriceBox, new Rectangle(0, 0, 9, 1));
		unitPriceGroup.setFieldCount(4);
		add(unitPriceGroup, new Rectangle(54, 15, 9, 4));
		unitPriceGroup.showAsColumn();
		totalPriceGroup.setName("total_price");
		totalPriceGroup.setLayout(new WindowLayout());
		totalPriceBox.setName("total_price");
		totalPriceBox.setNoEntry(true);
		totalPriceBox.setType(new Money(8, 2));
		totalPriceBox.setDefaultValue(null);
		totalPriceBox.setEnabled(false);
		totalPriceBox.setLength(11);
		totalPriceGroup.add(totalPriceBox, new Rectangle(0, 0, 11, 1));
		totalPriceGroup.setFieldCount(4);
		// The total column starts at x 66 and is 11 wide, so it ends at 77, the width of the rule
		// lines.
		add(totalPriceGroup, new Rectangle(66, 15, 11, 4));
		totalPriceGroup.showAsColumn();
		bottomRule.setName("label$21");
		bottomRule.setText("-----------------------------------------------------------------------------");
		// The bottom rule sits on row 19, directly below the four item rows.
		add(bottomRule, new Rectangle(0, 19, 77, 1));
		customer.setName("customer");
		// The nine customer boxes are listed in screen order, top to bottom and left to right.
		customer.setFields(new Component[] { customerNumBox, fnameBox, lnameBox, address1Box, address2Box, cityBox, stateBox, zipcodeBox,
				phoneBox });
		addElement(customer);
		orders.setName("orders");
		orders.setFields(new Component[] { orderNumBox, orderDateBox, shipDateBox });
		addElement(orders);
		items.setName("items");
		// items holds five of the seven columns; description and unit_price go to the stock record
		// instead.
		items.setFields(new Component[] { itemNumGroup, stockNumGroup, manuCodeGroup, quantityGroup, totalPriceGroup });
		addElement(items);
		stock.setName("stock");
		stock.setFields(new Component[] { descriptionGroup, unitPriceGroup });
		addElement(stock);
		s_items.setName("s_items");
		// s_items lists all seven column groups from left to right, reusing the same group objects
		// already in items and stock, so each group belongs to two records.
		s_items
				.setFields(new Component[] { itemNumGroup, stockNumGroup, manuCodeGroup, descriptionGroup, quantityGroup, unitPriceGroup, totalPriceGroup });
		addElement(s_items);
	}
}
