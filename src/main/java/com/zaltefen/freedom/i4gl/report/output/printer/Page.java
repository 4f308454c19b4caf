package com.zaltefen.freedom.i4gl.report.output.printer;

import com.zaltefen.freedom.i4gl.report.output.ReportBlock;
import com.zaltefen.freedom.i4gl.report.output.ReportPage;
import com.zaltefen.freedom.i4gl.report.output.ReportTemplate;
import com.zaltefen.freedom.i4gl.report.output.previewer.PreviewerPage;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

/**
 * One page of a formatted report, drawn in page coordinates: the header, body and trailer
 * blocks each in the area the template gives them. A page the report does not have (null)
 * tells the printer there is no such page.
 */
public class Page extends PreviewerPage {

    private ReportPage page;

    public Page(ReportPage page) {
        super(page == null ? -1 : page.getPageNumber());
        this.page = page;
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        if (page == null) {
            return NO_SUCH_PAGE;
        }
        return super.print(graphics, pageFormat, pageIndex);
    }

    protected void render(Graphics2D g2d) {
        ReportTemplate template = page.getReportTemplate();
        boolean first = page.getPageNumber() == 1;
        renderBlock(g2d, page.getHeader(), template.getHeaderRect(first));
        renderBlock(g2d, page.getBody(), template.getBodyRect(first));
        renderBlock(g2d, page.getTrailer(), template.getTrailerRect());
    }

    private void renderBlock(Graphics2D g2d, ReportBlock block, Rectangle area) {
        if (block == null) {
            return;
        }
        Graphics2D g = (Graphics2D) g2d.create();
        g.translate(area.x, area.y);
        block.render(g);
        g.dispose();
    }
}
