package com.zaltefen.freedom.i4gl.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Record;

import java.io.File;
import java.io.FileWriter;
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

	/** A report by name on pages of 8 lines: margins 1, header 2, trailer 1, so 3 body lines. */
	static class NameList extends Report {
		List printed = new ArrayList();
		String name;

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
			name = row.getObject() + " " + row.getObject();
		}

		protected void onPageHeader() {
			println("NAMES");
			skipLines(1);
		}

		protected void onEveryRow() {
			printed.add(name);
			println(name);
		}

		protected void onPageTrailer() {
			println("page " + getPageNumber());
		}
	}

	private static List run(NameList report, File file, boolean append, Object[][] rows) throws Exception {
		if (append)
			report.setOutputToFile(file.getPath(), true);
		else
			report.setOutputToFile(file.getPath());
		report.start();
		for (int i = 0; i < rows.length; i++)
			report.outputTo(new Record(rows[i]));
		report.execute();
		return Files.readAllLines(file.toPath());
	}

	private static Object[][] rows(int count) {
		Object[][] rows = new Object[count][];
		for (int i = 0; i < count; i++)
			rows[i] = new Object[] { Char.valueOf("n" + (char) ('a' + (i * 7) % 26) + (char) ('a' + (i * 11) % 26)), new Integer(i) };
		return rows;
	}

	@Test
	public void fileOutputFillsEveryPageToItsLength() throws Exception {
		File file = File.createTempFile("names", ".txt");
		// two pages of 8 lines: 3 body lines on the first page, 1 on the second
		assertEquals(16, run(new NameList(false), file, false, rows(4)).size());
	}

	@Test
	public void appendKeepsWhatTheFileHeld() throws Exception {
		File file = File.createTempFile("names", ".txt");
		FileWriter writer = new FileWriter(file);
		writer.write("before\n");
		writer.close();
		List lines = run(new NameList(false), file, true, rows(1));
		assertEquals("before", lines.get(0));
		assertEquals(9, lines.size());
	}

	@Test
	public void orderedReportSortsRowsSpilledToSeveralTempFiles() throws Exception {
		File file = File.createTempFile("names", ".txt");
		NameList report = new NameList(true);
		Object[][] rows = rows(2500);
		run(report, file, false, rows);
		List names = new ArrayList();
		for (int i = 0; i < rows.length; i++)
			names.add(rows[i][0].toString());
		Collections.sort(names);
		assertEquals(rows.length, report.printed.size());
		int previousSeq = -1;
		for (int i = 0; i < rows.length; i++) {
			String[] parts = ((String) report.printed.get(i)).split(" ");
			assertEquals(names.get(i), parts[0]);
			int seq = Integer.parseInt(parts[1]);
			// rows with the same name keep their arrival order within one temp file (1000 rows each)
			if (i > 0 && parts[0].equals(names.get(i - 1)) && seq / 1000 == previousSeq / 1000)
				assertTrue(seq > previousSeq);
			previousSeq = seq;
		}
	}
}
