/*
 * Drives the page-setup dialog from a second thread while the test thread waits in the dialog's
 * show call, then checks what the closed dialog wrote into the ReportTemplate. The helper waits
 * until the dialog is on screen, runs the test's edit on the event thread, and hands any failure
 * back to the test thread to rethrow. One test types margins and paper width and reads them back
 * from the page format in points. The other reads the previewer's margins for landscape.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import static org.junit.Assert.assertEquals;

import com.zaltefen.freedom.i4gl.report.output.ReportTemplate;

import java.awt.Frame;
import java.awt.print.PageFormat;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class LegacyReportConfigTest {

	interface Edit {
		void run(LegacyReportConfig dialog);
	}

	/** Shows the dialog on the template, runs the edit on the event thread, and returns the closed dialog. */
	private static LegacyReportConfig edit(ReportTemplate template, final Edit edit) throws Exception {
		final LegacyReportConfig dialog = new LegacyReportConfig((Frame) null, template);
		final Throwable[] failure = new Throwable[1];
		Thread editor = new Thread() {
			public void run() {
				try {
					// Polls every 50 ms so the edit does not run before the dialog is showing.
					while (!dialog.isShowing())
						Thread.sleep(50);
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							try {
								edit.run(dialog);
							} catch (Throwable t) {
								failure[0] = t;
								// Cancelling on failure closes the dialog, so show returns and the
								// failure is rethrown rather than left to the timeout.
								dialog.onCancel(null);
							}
						}
					});
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		};
		editor.start();
		dialog.show();
		// Waits at most ten seconds for the edit thread once the dialog has closed.
		editor.join(10000);
		if (failure[0] instanceof Exception)
			throw (Exception) failure[0];
		if (failure[0] != null)
			throw (Error) failure[0];
		return dialog;
	}

	private static void type(ReportConfigDialog.NumberField field, String text) {
		// Setting the text alone is not enough: the action event posted next is what lets the
		// field's listeners see the new value.
		field.setText(text);
		field.postActionEvent();
	}

	@Test
	public void typedMarginsAndPaperWidthReachTheTemplate() throws Exception {
		ReportTemplate template = ReportTemplate.getTemplate("", 80, 66, 0, 80, 3, 3, false, ' ', 0, 0, 0);
		final double height = template.getPageFormat().getHeight();
		LegacyReportConfig dialog = edit(template, new Edit() {
			public void run(LegacyReportConfig dialog) {
				LegacyReportConfig.PanelPageSetup page = (LegacyReportConfig.PanelPageSetup) dialog.pageSetupPanel;
				// the fields show inches until another unit is chosen
				type(page.leftMarginField, "1");
				type(page.topMarginField, "0.5");
				type(page.pageWidthField, "8.5");
				page.onCentimetersSelected(null);
				// One inch shown in centimeters reads 2.54.
				assertEquals("2.54", page.leftMarginField.getText());
				dialog.onPrint(null);
			}
		});
		PageFormat pf = template.getPageFormat();
		// The typed values are in inches at 72 points each: 1 inch gives an imageable X of 72 and
		// 0.5 inch a Y of 36. The 8.5-inch width gives 612, and the height stays as it was before
		// the dialog.
		assertEquals(72, pf.getImageableX(), 0.01);
		assertEquals(36, pf.getImageableY(), 0.01);
		assertEquals(612, pf.getWidth(), 0.01);
		assertEquals(height, pf.getHeight(), 0.01);
		assertEquals(6, dialog.getStatus());
	}

	@Test
	public void landscapeShowsThePaperMarginsTurned() throws Exception {
		ReportTemplate template = ReportTemplate.getTemplate("", 80, 66, 0, 80, 3, 3, false, ' ', 0, 0, 0);
		LegacyReportConfig dialog = edit(template, new Edit() {
			public void run(LegacyReportConfig dialog) {
				dialog.previewer.setPreviewerMargins(10, 20, 30, 40);
				// Each of the four margins set comes back on one of the landscape sides: top 30,
				// bottom 40, left 20 and right 10.
				assertEquals(30, dialog.previewer.getTop(PageFormat.LANDSCAPE), 0);
				assertEquals(40, dialog.previewer.getBottom(PageFormat.LANDSCAPE), 0);
				assertEquals(20, dialog.previewer.getLeft(PageFormat.LANDSCAPE), 0);
				assertEquals(10, dialog.previewer.getRight(PageFormat.LANDSCAPE), 0);
				dialog.onCancel(null);
			}
		});
		assertEquals(5, dialog.getStatus());
	}
}
