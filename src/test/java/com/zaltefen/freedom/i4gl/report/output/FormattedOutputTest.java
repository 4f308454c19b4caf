/*
 * Drives FormattedOutput directly through a PreviewerOutput. Text, line-control calls and header
 * and trailer blocks are written, then the body is read back element by element. A long body is
 * also saved to a jar and reloaded from it.
 */
package com.zaltefen.freedom.i4gl.report.output;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltefen.freedom.i4gl.report.output.previewer.PreviewerOutput;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.junit.Test;

public class FormattedOutputTest {

	private static FormattedOutput output() {
		return new PreviewerOutput(ReportTemplate.getTemplate("", 80, 20, 0, 80, 0, 0, false, ' ', 1, 1, 1));
	}

	@Test
	public void bodyHoldsLinesAndMarkersWhilePageBlocksAreKeptApart() {
		FormattedOutput output = output();
		output.beginHeader();
		output.print("TITLE");
		output.println();
		output.endHeader();
		output.print("a");
		output.print("b");
		output.println();
		output.print("c");
		output.skipLines(3);
		output.needLines(4);
		output.skipToNewPage();
		output.beginTrailer();
		output.print("page 1");
		output.endTrailer();
		output.beginHeader();
		output.endHeader();

		// goToLine rewinds reading to the given body line. Header and trailer text stays out of
		// the body and is fetched per page.
		output.goToLine(1);
		assertEquals("ab", output.getNextBodyElement());
		assertEquals("c", output.getNextBodyElement());
		// Each skip, need-lines and new-page call comes back as an Integer marker, in call order,
		// after the text lines.
		assertEquals(new Integer(0x20000000 | 2), output.getNextBodyElement());
		assertEquals(new Integer(0x80000000 | 4), output.getNextBodyElement());
		assertEquals(new Integer(0x40000000), output.getNextBodyElement());
		// the trailer ends its page
		assertEquals(new Integer(0x40000000), output.getNextBodyElement());
		assertNull(output.getNextBodyElement());
		assertEquals(7, output.currentLineNumber());
		assertArrayEquals(new Object[] { "TITLE" }, output.getHeader(1));
		assertArrayEquals(new Object[] { "page 1" }, output.getTrailer(1));
		// Page 2's header was begun and ended with nothing in it, so it is an empty array. There
		// is no second trailer, so getTrailer gives null.
		assertArrayEquals(new Object[0], output.getHeader(2));
		assertNull(output.getTrailer(2));
		output.goToLine(2);
		assertEquals("c", output.getNextBodyElement());
	}

	@Test
	public void longBodyKeptPartlyInTempFilesComesBackInOrderFromAPrintFile() throws Exception {
		FormattedOutput output = output();
		for (int i = 1; i <= 12000; i++) {
			output.print("line " + i);
			output.println();
		}
		File file = File.createTempFile("report", ".jar");
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(file));
		output.saveData(jar);
		jar.close();

		FormattedOutput reopened = output();
		reopened.loadData(new JarFile(file));
		for (int i = 1; i <= 12000; i++)
			assertEquals("line " + i, reopened.getNextBodyElement());
		assertNull(reopened.getNextBodyElement());
		reopened.goToLine(5001);
		assertEquals("line 5001", reopened.getNextBodyElement());
	}
}
