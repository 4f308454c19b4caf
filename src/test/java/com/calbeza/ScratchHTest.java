package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.report.Report;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class ScratchHTest {
	static class R extends Report {
		R() { setFieldNames(new String[]{"a"}); setPageLength(10); setReportOrdering(false);}
		public void onParamLoad(Record row) { }
		public void onPageHeader() { println("HEADER"); println(new Object[]{"A", "B"}); }
		public void onEveryRow() { println("ROW"); }
	}
	@Test
	public void t() throws Throwable {
		GUIApplication.setFactory();
		final GUIApplication app = (GUIApplication) AppFactory.create("D4_Main", new String[0]);
		app.start(new Runnable() {
			public void run() {
				try {
				System.err.println("tab " + app.getReportTabSize() + " ctx " + com.zaltefen.freedom.i4gl.report.Context.getContext().getClass());
				R rep = new R();
				rep.setOutputToFile("x.out");
				rep.start();
				rep.outputTo(new Record(new Object[]{"v"}));
				rep.execute();
				} catch (Throwable t) { t.printStackTrace(); }
			}
		}, true);
		System.err.println("[" + new String(Files.readAllBytes(new File("x.out").toPath())) + "]");
	}
}
