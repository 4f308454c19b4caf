package com.calbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ResourceBundle;

import org.junit.Test;

public class ResourcesTest {

	@Test
	public void linkageTableSendsEachProgramsSharedCallsToItsModule() throws Exception {
		Method code = D4main$Linkageimp.class.getDeclaredMethod("getLinkageCode", new Class[] { String.class, String.class });
		code.setAccessible(true);
		String[][] calls = { { "Custmenu", "show_menu", "1" }, { "Custmenu", "query_data", "3" },
				{ "C_Menu2", "query_data", "4" }, { "Ordmenu", "show_menu", "2" }, { "Ordmenu", "enter_order", "2" },
				{ "Ordmenu", "get_item", "1" }, { "Wind1", "enter_order", "1" }, { "Wind1", "get_stock", "1" },
				{ "Wind2", "clear_menu", "2" }, { "Menu1", "clear_menu", "2" }, { "D4_Main", "clear_menu", "2" },
				{ "Ch12ord", "get_order", "1" } };
		for (int i = 0; i < calls.length; i++) {
			assertEquals(calls[i][0] + "#" + calls[i][1], Integer.parseInt(calls[i][2]),
					((Integer) code.invoke(null, new Object[] { calls[i][0], calls[i][1] })).intValue());
		}
	}

	@Test
	public void everyHelpNumberTheProgramsShowHasAText() {
		ResourceBundle demo = ResourceBundle.getBundle("com.calbeza.helpdemo");
		int[] numbers = { 101, 102, 103, 104, 105, 501, 502, 503, 504, 505, 506 };
		for (int i = 0; i < numbers.length; i++) {
			assertTrue(demo.getString(String.valueOf(numbers[i])).length() > 0);
		}
		for (int i = 1001; i <= 1010; i++) {
			assertTrue(demo.getString(String.valueOf(i)).length() > 0);
		}
		ResourceBundle cust = ResourceBundle.getBundle("com.calbeza.custhelp");
		for (int i = 1; i <= 5; i++) {
			assertTrue(cust.getString(String.valueOf(i)).length() > 0);
		}
	}
}
