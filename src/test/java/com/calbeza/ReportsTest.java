/*
 * Runs each report program through UserSession and reads the pages it shows in the previewer
 * window instead of its screen text. pages finds the previewer by its window listener, collects
 * its Page components, and reads each page's header, body and trailer lines from private fields by
 * reflection. It then closes the window so the program can end. Each test checks the page count
 * and selected lines, often trimmed or with spaces collapsed so that only the wanted columns
 * matter.
 */
package com.calbeza;

import static org.junit.Assert.assertEquals;

import com.zaltefen.freedom.i4gl.report.output.ReportBlock;
import com.zaltefen.freedom.i4gl.report.output.ReportLine;
import com.zaltefen.freedom.i4gl.report.output.ReportPage;
import com.zaltefen.freedom.i4gl.report.output.printer.Page;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** The report programs, run as a user runs them: each shows its pages in the previewer. */
public class ReportsTest {
	@Before
	public void freshStores() throws Exception {
		// Reloading before every test undoes the customer that report1's test inserts.
		UserSession.freshStores();
	}

	/**
	 * Runs the program until its previewer shows, reads the lines of the pages it holds (one
	 * list per page: header, body, trailer), closes the previewer and waits for the end.
	 */
	private static List<List<String>> pages(Class program) throws Throwable {
		UserSession user = new UserSession().start(program);
		final List<List<String>> pages = new ArrayList<List<String>>();
		final Window[] previewer = new Window[1];
		long end = System.currentTimeMillis() + 30000;
		// Polls every 50 ms, up to 30 s, scanning the windows on the event thread because Swing
		// component state is read there.
		while (previewer[0] == null) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no previewer: " + UserSession.screen());
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++)
						if (windows[i].isShowing() && isPreviewer(windows[i]))
							previewer[0] = windows[i];
				}
			});
		}
		// A short pause before reading gives the previewer time to add its page components.
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					// the thumbnails, one per page, come before the page shown
					List<Page> shown = collect(previewer[0], new ArrayList<Page>());
					// The loop stops before the last Page, the one shown at full size; with no
					// Page found it adds nothing.
					for (int i = 0; i < shown.size() - 1; i++)
						pages.add(lines(shown.get(i)));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				// WINDOW_CLOSING is sent so the program can go on and end within the 15 s given to
				// end.
				previewer[0].dispatchEvent(new WindowEvent(previewer[0], WindowEvent.WINDOW_CLOSING));
			}
		});
		user.end(15);
		return pages;
	}

	/** The previewer's window is the one its output listens to. */
	private static boolean isPreviewer(Window window) {
		WindowListener[] listeners = window.getWindowListeners();
		for (int i = 0; i < listeners.length; i++)
			if (listeners[i].getClass().getName().endsWith("PreviewerOutput$1"))
				return true;
		return false;
	}

	/**
	 * Walks the component tree depth first and adds each Page before its children, so the pages
	 * come in component order.
	 */
	static List<Page> collect(Component c, List<Page> pages) {
		if (c instanceof Page)
			pages.add((Page) c);
		if (c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++)
				collect(children[i], pages);
		}
		return pages;
	}

	/** The lines of a page, blank lines as " ". */
	static List<String> lines(Page page) throws Exception {
		// The page, its blocks' elements and each line's text are private fields read by
		// reflection.
		ReportPage reportPage = (ReportPage) field(Page.class, "page").get(page);
		List<String> lines = new ArrayList<String>();
		ReportBlock[] blocks = { reportPage.getHeader(), reportPage.getBody(), reportPage.getTrailer() };
		for (int i = 0; i < blocks.length; i++) {
			List elements = (List) field(ReportBlock.class, "elements").get(blocks[i]);
			for (int j = 0; j < elements.size(); j++)
				if (elements.get(j) instanceof ReportLine)
					lines.add((String) field(ReportLine.class, "text").get(elements.get(j)));
		}
		return lines;
	}

	private static Field field(Class type, String name) throws Exception {
		// getDeclaredField finds only fields declared on that exact class, not inherited ones, and
		// throws NoSuchFieldException if the name is absent.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static String trimmed(List<String> lines, int i) {
		// Only trailing whitespace is removed, so leading spaces still show the column positions.
		return lines.get(i).replaceAll("\\s+$", "");
	}

	@Test(timeout = 60000)
	public void report1PrintsEveryCustomerOnALineOfItsOwn() throws Throwable {
		java.sql.Connection c = UserSession.connect();
		// The customer is inserted with number 0, yet the expected line shows 119, so the stored
		// number is not the one given.
		c.createStatement().execute("INSERT INTO customer (customer_num, fname, lname, city) VALUES (0, 'Ada', 'Quill', 'Reno')");
		c.close();
		List<List<String>> pages = pages(Report1.class);
		assertEquals(1, pages.size());
		List<String> page = pages.get(0);
		assertEquals(19, page.size());
		// Whitespace runs are collapsed to single spaces so column widths do not matter, and the
		// new customer is the 19th and last line.
		assertEquals("119Ada Quill Reno", page.get(18).replaceAll("\\s+", " ").trim());
	}

	@Test(timeout = 60000)
	public void report2ListsTheCustomersUnderItsHeaderWithThePageNumberBelow() throws Throwable {
		List<List<String>> pages = pages(Report2.class);
		assertEquals(1, pages.size());
		List<String> page = pages.get(0);
		// header 7 lines, 18 customers, trailer 1 line
		assertEquals(26, page.size());
		assertEquals("                        CUSTOMER LIST", page.get(0));
		assertEquals("                       August 26, 1986", page.get(2));
		assertEquals("Last Name                First Name              Company", page.get(5));
		assertEquals("Baxter                   Laura                   Baxter Outfitters", trimmed(page, 7));
		assertEquals("Smithers                 Walter                  Smithers & Sons", trimmed(page, 24));
		assertEquals("Confidential Information                              Page  1", page.get(25));
	}

	@Test(timeout = 60000)
	public void report3GroupsByCityWithTwoBlankLinesAfterEach() throws Throwable {
		List<List<String>> pages = pages(Report3.class);
		assertEquals(1, pages.size());
		List<String> page = pages.get(0);
		// no header or trailer: 18 cities of one customer, each followed by 2 blank lines
		assertEquals(54, page.size());
		assertEquals("Smythe           Smythe Supply         Albany              NY", page.get(0));
		assertEquals(" ", page.get(1));
		assertEquals(" ", page.get(2));
		assertEquals("Smithers         Smithers & Sons       Atlanta             GA", page.get(3));
		assertEquals("Mendes           Gulf Coast Sports     Tampa               FL", page.get(51));
	}

	@Test(timeout = 60000)
	public void report4SortsByCityAndBreaksPagesUnderHeaderAndTrailer() throws Throwable {
		List<List<String>> pages = pages(Report4.class);
		// the query is not ordered: the report sorts the rows by city
		assertEquals(2, pages.size());
		List<String> first = pages.get(0);
		// header 8 lines, a body of 66 - 3 - 3 - 8 - 1 = 51 lines, trailer 1 line
		assertEquals(60, first.size());
		assertEquals("                        CUSTOMER LIST", first.get(0));
		assertEquals("Last Name        Company               City                State", first.get(5));
		// Index 8 is the first body line, just after the 8-line header, and shows Albany, first by
		// city.
		assertEquals("Smythe           Smythe Supply         Albany              NY", first.get(8));
		assertEquals("Dubois                                 Seattle             WA", first.get(56));
		assertEquals("Confidential Information                              Page  1", first.get(59));
		List<String> second = pages.get(1);
		assertEquals("                        CUSTOMER LIST", second.get(0));
		// The second page starts again with the full header, and its body starts at the same index
		// 8.
		assertEquals("Mendes           Gulf Coast Sports     Tampa               FL", second.get(8));
		assertEquals("Confidential Information                              Page  2", second.get(second.size() - 1));
	}

	@Test(timeout = 60000)
	public void report5PrintsTheStockWithPricesRaisedBy15Percent() throws Throwable {
		List<List<String>> pages = pages(Report5.class);
		assertEquals(1, pages.size());
		List<String> page = pages.get(0);
		// header 3 lines, 15 stock rows
		assertEquals(18, page.size());
		assertEquals("Stock Number  Manufacturer   Description         Unit   New Unit Price", page.get(0));
		// 250.00 and 960.00 raised by 15 percent, as $$$$$.$$
		assertEquals("     1        ACM            baseball gloves     case    $287.50", page.get(3));
		assertEquals("     4        ACM            football            case   $1104.00", page.get(8));
	}

	@Test(timeout = 60000)
	public void report6EndsTheItemsOfStock5WithTheTotalQuantityAndCount() throws Throwable {
		List<List<String>> pages = pages(Report6.class);
		assertEquals(1, pages.size());
		List<String> page = pages.get(0);
		assertEquals("     5        EVR            tennis racquet      each          10", page.get(4));
		// The quantities of stock 5's items add up to 25, printed under its last item.
		assertEquals("                   Total Quantity on Order:            25", page.get(8));
		// Four orders hold stock 5, and its count is the last text line, with index 11 ending a
		// 12-line page.
		assertEquals("                   Total Number of Orders:              4", page.get(11));
		assertEquals(12, page.size());
	}

	@Test(timeout = 60000)
	public void report7TotalsTheQuantityOfEachStockNumber() throws Throwable {
		List<List<String>> pages = pages(Report7.class);
		assertEquals(2, pages.size());
		List<String> first = pages.get(0);
		assertEquals("     1        ACM            baseball gloves     case           1", first.get(3));
		// five items of stock 1, then its total; stock 2 starts after 2 blank lines
		assertEquals("                   Total Quantity on Order:             5", first.get(9));
		assertEquals("     2        ACM            baseball            case           1", first.get(12));
		// Stock 2's total is at index 15, three lines after its first item.
		assertEquals("                   Total Quantity on Order:             3", first.get(15));
		List<String> second = pages.get(1);
		// The last total is followed by 2 blank lines, so it sits third from the end of the second
		// page.
		assertEquals("                   Total Quantity on Order:             4", second.get(second.size() - 3));
	}
}
