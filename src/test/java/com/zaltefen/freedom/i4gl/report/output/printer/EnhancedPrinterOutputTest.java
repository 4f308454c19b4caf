/*
 * Prints a report through EnhancedPrinterOutput to a PostScript stream print service that writes
 * into memory, with the print dialog turned off. It then counts the pages produced, both as
 * reported by the output and as found in the PostScript.
 */
package com.zaltefen.freedom.i4gl.report.output.printer;

import static org.junit.Assert.assertEquals;

import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.report.Context;
import com.zaltefen.freedom.i4gl.report.Report;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;

import org.junit.BeforeClass;
import org.junit.Test;

public class EnhancedPrinterOutputTest {

	@BeforeClass
	public static void setUpContext() {
		Context.setContext(new Context.DefaultContext());
	}

	/** Rows on pages of 10 body lines, with a new page asked for after row 12. */
	static class Rows extends Report {
		String text;

		Rows() {
			setFieldNames(new String[] { "text" });
			// A page length of 14, less the two margins, the header and the trailer, leaves 10
			// body lines per page.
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

	@Test
	public void reportPrintsItsPagesToAPrintService() throws Exception {
		Report report = new Rows();
		EnhancedPrinterOutput output = new EnhancedPrinterOutput((Frame) null, report.getDefaultTemplate());
		ByteArrayOutputStream postscript = new ByteArrayOutputStream();
		StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
		// Takes the first PostScript-producing stream service, which writes into the byte buffer.
		output.setSelectedPrinter(factories[0].getPrintService(postscript));
		output.showDialog(false);
		report.setOutput(output);
		report.start();
		for (int i = 1; i <= 25; i++)
			report.outputTo(new Record(new Object[] { "row " + i }));
		report.execute();
		// 10 rows, 2 rows then the new page, 10 rows, 3 rows
		assertEquals(4, output.getNumberOfPages());
		// Each PostScript page carries one %%Page: comment. Splitting with limit -1 keeps trailing
		// pieces, so the count is the array length less one.
		assertEquals(4, postscript.toString().split("%%Page:", -1).length - 1);
	}
}
