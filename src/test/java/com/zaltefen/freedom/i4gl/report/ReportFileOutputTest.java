/*
 * Runs small reports through Report to a file and to the screen, and checks page layout, sorting
 * and append mode. Each run sets the output, calls start, feeds rows with outputTo and finishes
 * with execute. The file is then read back line by line.
 */
package com.zaltefen.freedom.i4gl.report;

import static org.junit.Assert.assertEquals;

import com.zaltefen.freedom.i4gl.lang.Record;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReportFileOutputTest {

	@BeforeClass
	public static void setUpContext() {
		Context.setContext(new Context.DefaultContext());
	}

	/** A report with a header, a trailer and small pages, written by name. */
	static class NameList extends Report {
		String name;

		/**
		 * A page length of 8, less a top margin of 1, a bottom margin of 1, two header lines and
		 * one trailer line, leaves three body lines per page.
		 */
		NameList(boolean ordered) {
			setReportOrdering(ordered);
			setFieldNames(new String[] { "name", "seq" });
			setGroupHierarchy(new String[] { "name" }, new boolean[] { false });
			setPageLength(8);
			setTopMargin(1);
			setBottomMargin(1);
			setLeftMargin(2);
			setHeaderLines(2);
			setTrailerLines(1);
		}

		protected void onParamLoad(Record row) {
			// Each getObject call reads the next column, so name ends up as the name and seq
			// joined by a blank, such as "ann 1".
			name = (String) row.getObject();
			name = name + " " + row.getObject();
		}

		protected void onPageHeader() {
			println("NAMES");
			skipLines(1);
		}

		protected void onEveryRow() {
			println(name);
		}

		protected void onPageTrailer() {
			print("page ");
			println(String.valueOf(getPageNumber()));
		}
	}

	private static List run(Report report, String file, Object[][] rows) throws Exception {
		return run(report, file, false, rows);
	}

	private static List run(Report report, String file, boolean append, Object[][] rows) throws Exception {
		// The output must be chosen before start. append decides whether the file keeps its
		// existing lines.
		report.setOutputToFile(file, append);
		report.start();
		for (int i = 0; i < rows.length; i++)
			report.outputTo(new Record(rows[i]));
		report.execute();
		return Files.readAllLines(new File(file).toPath());
	}

	@Test
	public void fileOutputHoldsPagesWithMarginsHeaderAndTrailer() throws Exception {
		File file = File.createTempFile("names", ".txt");
		List lines = run(new NameList(false), file.getPath(),
				new Object[][] { { "ann", new Integer(1) }, { "bob", new Integer(2) }, { "cy", new Integer(3) }, { "di", new Integer(4) } });
		// Page 1 holds the top-margin blank, the header, the blank from skipLines, three rows, the
		// trailer and the bottom margin. Page 2 has one row, so two body lines stay blank before
		// its trailer.
		String[] expected = { "", "  NAMES", "", "  ann 1", "  bob 2", "  cy 3", "  page 1", "",
				"", "  NAMES", "", "  di 4", "", "", "  page 2", "" };
		assertEquals(java.util.Arrays.asList(expected), lines);
	}

	@Test
	public void aPageStartedForNeededLinesOnTheScreenCountsItsLinesFromTheTop() {
		final List numbers = new ArrayList();
		Report report = new NameList(false) {
			protected void onEveryRow() {
				// Each row asks for 3 lines and a page holds only 3 body lines. After ann, bob
				// therefore forces a new page, and both rows see the same line number.
				needLines(3);
				numbers.add(new Integer(getLineNumber()));
				println(name);
			}
		};
		report.setOutputToScreen();
		report.start();
		report.outputTo(new Record(new Object[] { "ann", new Integer(1) }));
		report.outputTo(new Record(new Object[] { "bob", new Integer(2) }));
		// the first body line of each page
		assertEquals(java.util.Arrays.asList(new Integer[] { new Integer(3), new Integer(3) }), numbers);
	}

	@Test
	public void orderedReportSortsRowsSpilledToSeveralTempFiles() throws Exception {
		File file = File.createTempFile("names", ".txt");
		List names = new ArrayList();
		Object[][] rows = new Object[2500][];
		for (int i = 0; i < rows.length; i++) {
			// Both letters depend only on i mod 26, so there are 26 distinct names, each repeated
			// about 96 times, in scrambled order.
			String name = "n" + (char) ('a' + (i * 7) % 26) + (char) ('a' + (i * 11) % 26);
			rows[i] = new Object[] { name, new Integer(i) };
			names.add(name);
		}
		List lines = run(new NameList(true), file.getPath(), rows);
		List body = new ArrayList();
		for (int i = 0; i < lines.size(); i++) {
			String line = ((String) lines.get(i)).trim();
			// Only body lines start with a lowercase n, so the NAMES header and the page trailer
			// are skipped.
			if (line.startsWith("n"))
				body.add(line);
		}
		Collections.sort(names);
		assertEquals(rows.length, body.size());
		int previousSeq = -1;
		for (int i = 0; i < body.size(); i++) {
			String[] parts = ((String) body.get(i)).split(" ");
			assertEquals(names.get(i), parts[0]);
			int seq = Integer.parseInt(parts[1]);
			// rows with the same name keep their arrival order within one temp file
			if (i > 0 && parts[0].equals(((String) body.get(i - 1)).split(" ")[0]) && seq / 1000 == previousSeq / 1000)
				org.junit.Assert.assertTrue(seq > previousSeq);
			previousSeq = seq;
		}
	}

	@Test
	public void appendingKeepsTheFileAndWritingAnewReplacesIt() throws Exception {
		File file = File.createTempFile("names", ".txt");
		Files.write(file.toPath(), java.util.Arrays.asList("earlier", "lines", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o"));
		Object[][] rows = { { "ann", new Integer(1) } };
		List appended = run(new NameList(false), file.getPath(), true, rows);
		assertEquals(java.util.Arrays.asList("earlier", "lines", "a"), appended.subList(0, 3));
		// The 17 earlier lines plus one 8-line page.
		assertEquals(17 + 8, appended.size());
		List anew = run(new NameList(false), file.getPath(), false, rows);
		assertEquals(appended.subList(17, 25), anew);
	}
}
