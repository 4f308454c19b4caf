package com.calbeza.record;

import static org.junit.Assert.assertEquals;

import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Record;

import java.math.BigDecimal;

import org.junit.Test;

public class RecordsTest {

	@Test
	public void customerTakesACustomerRowInColumnOrder() {
		Customer c = new Customer();
		c.set(new Record(new Object[] { Integer.valueOf(101), "Ludwig", "Pauli", "All Sports Supplies",
				"213 Erstwild Court", "", "Sunnyvale", "CA", "94086", "408-789-8075" }));
		assertEquals(101, c.customer_num);
		assertEquals("Pauli", c.lname.rTrim());
		assertEquals("Sunnyvale", c.city.rTrim());
		assertEquals("408-789-8075", c.phone.rTrim());
		// Ch7upd updates fname..phone through this subset: the nine columns after the number.
		assertEquals(9, c.getSubset("fname", "phone").getCount());
	}

	@Test
	public void stockListRowFillsTheStockRecordThenItsKey() {
		// Wind1.get_stock reads manu_name, description, unit, unit_price, stock_num, manu_code
		// into p_stock and then, from where that stopped, into p_sn_mc.
		Record row = new Record(new Object[] { "Hero", "baseball gloves", "case", new BigDecimal("250.00"),
				Short.valueOf((short) 1), "HRO" });
		Rec002K01YOTR2X stock = new Rec002K01YOTR2X();
		Rec001601CNYUBV key = new Rec001601CNYUBV();
		try {
			stock.set(row);
			key.set(row);
		} catch (NoMoreValuesException e) {
		}
		assertEquals("baseball gloves", stock.description.rTrim());
		assertEquals(0, stock.unit_price.compareTo(new BigDecimal("250.00")));
		assertEquals(1, key.stock_num);
		assertEquals("HRO", key.manu_code.rTrim());
	}

	@Test
	public void customerPickListLeavesTheNumberForGetInt() {
		// Wind1.show_cust: fname, lname, company go to the record, customer_num is read after.
		Record row = new Record(new Object[] { "Ludwig", "Pauli", "All Sports Supplies", Integer.valueOf(101) });
		Rec001N01S7BIOM c = new Rec001N01S7BIOM();
		try {
			c.set(row);
		} catch (NoMoreValuesException e) {
		}
		assertEquals("All Sports Supplies", c.company.rTrim());
		assertEquals(101, row.getInt());
	}
}
