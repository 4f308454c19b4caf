package com.zaltefen.freedom.i4gl.report.output;

import static org.junit.Assert.assertEquals;

import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.report.Context;
import com.zaltefen.freedom.i4gl.report.Report;
import com.zaltefen.freedom.i4gl.report.output.printer.EnhancedPrinterOutput;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;

import org.junit.BeforeClass;
import org.junit.Test;

public class FormattedOutputTest {

	@BeforeClass
	public static void setUpContext() {
		Context.setContext(new Context.DefaultContext());
	}

	/** Rows on pages of 10 body lines, with a header and a new page asked for after row 12. */
	static class Rows extends Report {
		String text;

		Rows() {
			setFieldNames(new String[] { "text" });
			setPageLength(14);
			setTopMargin(1);
			setBottomMargin(1);
			setHeaderLines(1);
			setTrailerLines(1);
		}

		protected void onParamLoad(Record row) {
			text = (String) row.getObject();
		}

		protected void onPageHeader() {
			println("ROWS");
		}

		protected void onEveryRow() {
			println(text);
			if (text.equals("row 12"))
				skipToNewPage();
		}

		protected void onPageTrailer() {
			println("page " + getPageNumber());
		}
	}

	private static ByteArrayOutputStream printTo(EnhancedPrinterOutput output) {
		ByteArrayOutputStream postscript = new ByteArrayOutputStream();
		StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
		output.setSelectedPrinter(factories[0].getPrintService(postscript));
		output.showDialog(false);
		return postscript;
	}

	private static int pages(ByteArrayOutputStream postscript) {
		return postscript.toString().split("%%Page:", -1).length - 1;
	}

	@Test
	public void reportPrintsItsPagesAndPrintsThemAgainFromAPrintFile() throws Exception {
		Report report = new Rows();
		EnhancedPrinterOutput output = new EnhancedPrinterOutput((Frame) null, report.getDefaultTemplate());
		ByteArrayOutputStream postscript = printTo(output);
		report.setOutput(output);
		report.start();
		for (int i = 1; i <= 25; i++)
			report.outputTo(new Record(new Object[] { "row " + i }));
		report.execute();
		// 10 lines, 2 lines then the new page, 10 lines, 3 lines
		assertEquals(4, pages(postscript));
		assertEquals(4, output.getNumberOfPages());

		File file = File.createTempFile("report", ".jar");
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(file));
		output.interpreter.savePrintFile(jar);
		jar.close();
		EnhancedPrinterOutput reopened = new EnhancedPrinterOutput((Frame) null, new ReportTemplate("other"));
		ByteArrayOutputStream again = printTo(reopened);
		reopened.interpreter.loadPrintFile(new JarFile(file));
		reopened.execute();
		assertEquals(4, pages(again));
	}
}
