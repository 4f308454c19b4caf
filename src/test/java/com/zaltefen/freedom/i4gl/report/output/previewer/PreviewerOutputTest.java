/*
 * Runs a twenty-row report with no output set, which shows it in a modal PreviewerOutput window,
 * and tests page navigation, zoom and closing. Because execute blocks while the window is open, a
 * helper thread waits for the window to show. It then runs the check on the Swing event thread and
 * cancels the preview so execute can return.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.report.Context;
import com.zaltefen.freedom.i4gl.report.Report;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class PreviewerOutputTest {

	@BeforeClass
	public static void setUpContext() {
		Context.setContext(new Context.DefaultContext());
	}

	/** 20 numbered lines on pages of 8 body lines, one header and one trailer line. */
	static class Lines extends Report {
		String text;

		Lines() {
			setFieldNames(new String[] { "text" });
			// A page length of 10 with no margins, one header line and one trailer line leaves 8
			// body lines, so 20 rows fill pages of 8, 8 and 4.
			setPageLength(10);
			setTopMargin(0);
			setBottomMargin(0);
			setHeaderLines(1);
			setTrailerLines(1);
		}

		protected void onParamLoad(Record row) {
			text = (String) row.getObject();
		}

		protected void onPageHeader() {
			println("LINES");
		}

		protected void onEveryRow() {
			println(text);
		}

		protected void onPageTrailer() {
			println("page " + getPageNumber());
		}
	}

	/** Runs the report to the default output and calls the check on the event thread once the previewer shows. */
	private static void preview(final Check check) throws Exception {
		Report report = new Lines();
		report.start();
		for (int i = 1; i <= 20; i++)
			report.outputTo(new Record(new Object[] { "line " + i }));
		final PreviewerOutput output = (PreviewerOutput) report.getOutput();
		final Exception[] failure = new Exception[1];
		Thread closer = new Thread() {
			public void run() {
				try {
					// Polls every 50 ms until the previewer exists and is on screen; by then
					// execute on the test thread is blocked.
					while (output.previewer == null || !output.previewer.isShowing())
						Thread.sleep(50);
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							try {
								check.run(output);
							} catch (Exception e) {
								failure[0] = e;
							} catch (AssertionError e) {
								failure[0] = new Exception(e);
							} finally {
								// Cancelling in finally closes the preview even when the check
								// fails, so execute returns and the test does not hang.
								output.cancel();
							}
						}
					});
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		};
		closer.start();
		report.execute();
		// Waits at most 10 seconds. A failure recorded on either thread is then rethrown here so
		// JUnit reports it.
		closer.join(10000);
		if (failure[0] != null)
			throw failure[0];
	}

	interface Check {
		void run(PreviewerOutput output) throws Exception;
	}

	@Test
	public void reportWithNoOutputSetShowsItsPagesInThePreviewer() throws Exception {
		preview(new Check() {
			public void run(PreviewerOutput output) {
				// Three components for the three pages. Page indexes start at 0, and moving past
				// the last page or before the first one stays put.
				assertEquals(3, output.browser.getComponentCount());
				assertEquals(0, PreviewerOutput.getCurrentPage(output));
				output.nextPage();
				assertEquals(1, PreviewerOutput.getCurrentPage(output));
				output.lastPage();
				assertEquals(2, PreviewerOutput.getCurrentPage(output));
				output.nextPage();
				assertEquals(2, PreviewerOutput.getCurrentPage(output));
				output.firstPage();
				output.previousPage();
				assertEquals(0, PreviewerOutput.getCurrentPage(output));
				// The End key on the display jumps to the last page.
				output.display.dispatchEvent(new KeyEvent(output.display, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
				assertEquals(2, PreviewerOutput.getCurrentPage(output));
			}
		});
	}

	@Test
	public void zoomStepsTypedZoomAndFitToPage() throws Exception {
		preview(new Check() {
			public void run(PreviewerOutput output) {
				// From 100 percent, one zoom step in gives 125, so the page width grows by five
				// quarters, within one pixel.
				output.applyZoomLevel(100);
				Dimension full = output.display.getComponent(0).getPreferredSize();
				output.zoom(true);
				assertEquals(125, PreviewerOutput.readZoomText(output));
				assertEquals(full.width * 5 / 4, output.display.getComponent(0).getPreferredSize().width, 1);
				output.zoomField.setText("abc");
				// Unparsable text reads as -1, and a trailing percent sign is accepted.
				// updateZoomScale then applies 50, halving the width.
				assertEquals(-1, PreviewerOutput.readZoomText(output));
				output.zoomField.setText("50%");
				assertEquals(50, PreviewerOutput.readZoomText(output));
				PreviewerOutput.updateZoomScale(output);
				assertEquals(full.width / 2, output.display.getComponent(0).getPreferredSize().width, 1);
				// Fit-to-page scales the page so that its height fits the viewport.
				PreviewerOutput.displayPage(output, true);
				Dimension view = ((javax.swing.JViewport) output.display.getParent()).getExtentSize();
				assertTrue(output.display.getComponent(0).getPreferredSize().height <= view.height);
			}
		});
	}

	@Test
	public void closingThePreviewerWindowEndsTheReport() throws Exception {
		preview(new Check() {
			public void run(PreviewerOutput output) {
				assertTrue(output.previewer.isModal());
				// A window-closing event must dispose the dialog; the cancel in the finally block
				// still runs afterwards.
				output.previewer.dispatchEvent(new WindowEvent(output.previewer, WindowEvent.WINDOW_CLOSING));
				assertFalse(output.previewer.isDisplayable());
			}
		});
	}
}
