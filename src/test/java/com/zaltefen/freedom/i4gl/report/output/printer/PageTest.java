/*
 * Draws one report page into a white in-memory image through Page.print, then checks pixel by
 * pixel that the header and trailer text leave ink in their template areas while the empty body
 * area stays white. The template supplies the page format, the image size and every rectangle
 * checked. The first-header and trailer heights are set to two lines before the ReportPage is
 * built on it. A Page holding no report page answers NO_SUCH_PAGE.
 */
package com.zaltefen.freedom.i4gl.report.output.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltefen.freedom.i4gl.report.output.ReportBlock;
import com.zaltefen.freedom.i4gl.report.output.ReportLine;
import com.zaltefen.freedom.i4gl.report.output.ReportPage;
import com.zaltefen.freedom.i4gl.report.output.ReportTemplate;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

public class PageTest {

	/**
	 * Scans the rectangle column by column and returns at the first pixel that is not white; an
	 * area that is all white gives false.
	 */
	private static boolean inked(BufferedImage image, Rectangle area) {
		for (int x = area.x; x < area.x + area.width; x++)
			for (int y = area.y; y < area.y + area.height; y++)
				if (image.getRGB(x, y) != Color.white.getRGB())
					return true;
		return false;
	}

	private static ReportBlock block(int type, String text) {
		ReportBlock block = new ReportBlock(type);
		block.addElement(new ReportLine(text, 1));
		return block;
	}

	@Test
	public void pageDrawsHeaderBodyAndTrailerInTheirAreas() throws Exception {
		ReportTemplate template = ReportTemplate.getTemplate("", 80, 20, 0, 80, 1, 1, false, ' ', 2, 2, 2);
		// Two lines, converted to pixels, give the header and trailer areas the room for their one
		// line of text.
		template.setFirstHeaderHeight(ReportTemplate.linesToPixels(2));
		template.setTrailerHeight(ReportTemplate.linesToPixels(2));
		ReportPage reportPage = new ReportPage(1, template);
		reportPage.setHeaderBlock(block(ReportBlock.TYPE_HEADER, "HEADER"));
		reportPage.setBodyBlock(new ReportBlock(ReportBlock.TYPE_BODY));
		reportPage.setTrailerBlock(block(ReportBlock.TYPE_TRAILER, "TRAILER"));
		PageFormat pf = template.getPageFormat();
		BufferedImage image = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		// Filling the image white first means any pixel print draws counts as ink in inked.
		g.fillRect(0, 0, image.getWidth(), image.getHeight());

		assertEquals(Printable.PAGE_EXISTS, new Page(reportPage).print(g, pf, 0));
		assertTrue(inked(image, template.getHeaderRect(true)));
		// The body block has no lines, so nothing may be drawn in its area.
		assertFalse(inked(image, template.getBodyRect(true)));
		assertTrue(inked(image, template.getTrailerRect()));
		assertEquals(Printable.NO_SUCH_PAGE, new Page(null).print(g, pf, 1));
	}
}
